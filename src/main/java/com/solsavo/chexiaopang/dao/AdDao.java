/*
 * Keeps the home ad list in the T_AD table as serialized blobs, one row per ad, with a seq column
 * that preserves list order. saveAds wipes and rewrites the whole table in one transaction, and
 * getAds reads it back sorted by seq.
 */
package com.solsavo.chexiaopang.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsavo.chexiaopang.data.AdInfo;
import com.solsavo.chexiaopang.db.DbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** 首页轮播广告，首页数据刷新时整体替换 */
public class AdDao {

	final DbOpenHelper helper;

	/**
	 * Each call builds a new DAO; only the helper from DbOpenHelper.getInstance is shared.
	 */
	public static AdDao getInstance(Context context) {
		return new AdDao(DbOpenHelper.getInstance(context));
	}

	AdDao(DbOpenHelper helper) {
		this.helper = helper;
	}

	/** 保存的广告，按原来的顺序；没有时为空列表 */
	public List<AdInfo> getAds() {
		List<AdInfo> ads = new ArrayList<AdInfo>();
		Cursor c = helper.getReadableDatabase().query(DbOpenHelper.T_AD, new String[] { "data" }, null, null, null,
				null, "seq ASC");
		try {
			while (c.moveToNext()) {
				// If fromBytes yields null the row is skipped, so the list can be shorter than the
				// row count.
				AdInfo ad = (AdInfo) DbOpenHelper.fromBytes(c.getBlob(0));
				if (ad != null) {
					ads.add(ad);
				}
			}
		} finally {
			c.close();
		}
		return ads;
	}

	/** 用这些广告替换保存的广告 */
	public void saveAds(List<AdInfo> ads) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(DbOpenHelper.T_AD, null, null);
			if (ads != null) {
				// seq counts only stored ads, so nulls leave no gaps: [a, null, b] is stored as
				// seq 0 and 1.
				int seq = 0;
				for (AdInfo ad : ads) {
					if (ad == null) {
						continue;
					}
					ContentValues values = new ContentValues();
					values.put("seq", seq++);
					values.put("data", DbOpenHelper.toBytes(ad));
					db.insert(DbOpenHelper.T_AD, null, values);
				}
			}
			// Without this mark endTransaction rolls back, so an exception before this point
			// leaves the old ads in place.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
