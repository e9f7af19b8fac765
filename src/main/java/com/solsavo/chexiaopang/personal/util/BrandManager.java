/*
 * Reads the local car catalogue from DbOpenHelper's brand, chexi and chexing tables, where each
 * row keeps a serialized object in its data column. Brands are written back during catalogue
 * updates. The static lookups all go through findById or list, which deserialize with
 * DbOpenHelper.fromBytes, and the typed getters cast the results. Instances wrap a DbOpenHelper
 * for the update path (getLatestVersion, saveAll). createAllBrand and createAllChexi build
 * in-memory "全部" entries with id 0 for filter lists.
 */
package com.solsavo.chexiaopang.personal.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.CarModel;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.db.DbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地车型库（品牌、车系、车型）的查询。数据由 BaseActivity 的车型库更新任务写入
 * 本地数据库的 brand / chexi / chexing 表，每行的 data 列是完整对象。
 * 查不到时返回 null（单个）或空列表（列表）。
 */
public class BrandManager {

	/** “全部品牌”一项的 id */
	static final int ALL_ID = 0;
	static final String ALL_NAME = "全部";

	/** 品牌 */
	public static BrandInfo getBrand(int brandId, Context context) {
		// The cast assumes the brand table holds only BrandInfo objects; a row of another type
		// would throw ClassCastException here.
		return (BrandInfo) findById(context, DbOpenHelper.T_BRAND, brandId);
	}

	/** 车系 */
	public static ChexiItem getChexi(int chexiId, Context context) {
		return (ChexiItem) findById(context, DbOpenHelper.T_CHEXI, chexiId);
	}

	/** 车型 */
	public static CarModel getModel(int modelId, Context context) {
		return (CarModel) findById(context, DbOpenHelper.T_CHEXING, modelId);
	}

	/** 全部品牌，按排序号（大的在前） */
	@SuppressWarnings("unchecked")
	public static List<BrandInfo> getBrands(Context context) {
		// The cast goes through List<?> because List<Object> cannot be cast straight to
		// List<BrandInfo>. Element types are not checked here, so a wrong type only fails when an
		// element is read.
		return (List<BrandInfo>) (List<?>) list(context, DbOpenHelper.T_BRAND, null, 0);
	}

	/** 一个品牌下的车系，按排序号（大的在前） */
	@SuppressWarnings("unchecked")
	public static List<ChexiItem> getSeriesList(int brandId, Context context) {
		return (List<ChexiItem>) (List<?>) list(context, DbOpenHelper.T_CHEXI, "brand_id", brandId);
	}

	/** 一个车系下的车型，按排序号（大的在前） */
	@SuppressWarnings("unchecked")
	public static List<CarModel> getModels(int chexiId, Context context) {
		return (List<CarModel>) (List<?>) list(context, DbOpenHelper.T_CHEXING, "chexi_id", chexiId);
	}

	/** 筛选用的“全部品牌”项（id 0） */
	public static BrandInfo createAllBrand() {
		BrandInfo brand = new BrandInfo();
		brand.id = ALL_ID;
		brand.name = ALL_NAME;
		return brand;
	}

	/** 筛选用的某品牌“全部车系”项（id 0）；brand 为 null 时属于“全部品牌” */
	public static ChexiItem createAllChexi(BrandInfo brand) {
		ChexiItem chexi = new ChexiItem();
		chexi.id = ALL_ID;
		// The series entry carries its brand id so it can be matched to the chosen brand. A null
		// brand maps it to the "全部品牌" entry, id 0.
		chexi.pinpaiId = brand == null ? ALL_ID : brand.id;
		chexi.name = ALL_NAME;
		return chexi;
	}

	// ---- 车型库更新（BaseActivity）：本地品牌的版本与保存

	final DbOpenHelper helper;

	BrandManager(DbOpenHelper helper) {
		this.helper = helper;
	}

	public static BrandManager getInstance(Context context) {
		// Each call builds a new wrapper around the helper returned by DbOpenHelper.getInstance.
		return new BrandManager(DbOpenHelper.getInstance(context));
	}

	/** 本地品牌的版本（最新的更新时间）；没有品牌时为空串 */
	public String getLatestVersion() {
		// The latest update time among brand rows serves as the catalogue version.
		return helper.latestUpdateTime(DbOpenHelper.T_BRAND);
	}

	/** 新增或更新服务器返回的品牌 */
	public void saveAll(List<BrandInfo> brands) {
		if (brands == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// A single transaction means the list is written either fully or not at all. If any row
		// throws, setTransactionSuccessful is skipped and endTransaction rolls back every row.
		db.beginTransaction();
		try {
			for (BrandInfo brand : brands) {
				// The parent column is null and the parent id is 0 because brands have no parent
				// row.
				DbOpenHelper.putCatalogRow(db, DbOpenHelper.T_BRAND, null, brand.id, 0, brand.name, brand.seq,
						brand.updateTime, brand);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	static Object findById(Context context, String table, int id) {
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query(table, new String[] { "data" }, "id = ?", new String[] { String.valueOf(id) },
				null, null, null);
		try {
			if (cursor.moveToFirst()) {
				// Only the first matching row is used. A blob that fromBytes cannot read looks the
				// same as a missing id.
				return DbOpenHelper.fromBytes(cursor.getBlob(0));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	static List<Object> list(Context context, String table, String parentColumn, int parentId) {
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getReadableDatabase();
		// A null parent column selects the whole table, which is how all brands are listed.
		// Otherwise only rows whose parent column equals parentId are read.
		String selection = parentColumn == null ? null : parentColumn + " = ?";
		String[] args = parentColumn == null ? null : new String[] { String.valueOf(parentId) };
		// Higher seq comes first, and ties fall back to ascending id so the order is stable.
		Cursor cursor = db.query(table, new String[] { "data" }, selection, args, null, null, "seq DESC, id");
		List<Object> items = new ArrayList<Object>();
		try {
			while (cursor.moveToNext()) {
				Object item = DbOpenHelper.fromBytes(cursor.getBlob(0));
				// Rows that fail to deserialize are skipped instead of being added as null.
				if (item != null) {
					items.add(item);
				}
			}
		} finally {
			cursor.close();
		}
		return items;
	}
}
