/*
 * Keeps the local car-model table in step with the server. getLatestVersion reports the newest
 * stored update_time, which a caller can send to ask only for later changes. saveAll writes the
 * returned models as whole rows keyed by model id.
 */
package com.solsavo.chexiaopang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solsavo.chexiaopang.data.CarModel;

import java.util.List;

/** 本地车型库中的车型 */
public class CarModelManager {

	final DbOpenHelper helper;

	public static CarModelManager getInstance(Context context) {
		return new CarModelManager(DbOpenHelper.getInstance(context));
	}

	CarModelManager(DbOpenHelper helper) {
		this.helper = helper;
	}

	/** 本地车型的版本（最新的更新时间）；没有车型时为空串 */
	public String getLatestVersion() {
		return helper.latestUpdateTime(DbOpenHelper.T_CHEXING);
	}

	/** 新增或更新服务器返回的车型 */
	public void saveAll(List<CarModel> items) {
		if (items == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// The whole list is written in one transaction, so a failure part way writes none of the
		// batch and the stored version does not move ahead.
		db.beginTransaction();
		try {
			for (CarModel item : items) {
				DbOpenHelper.putCatalogRow(db, DbOpenHelper.T_CHEXING, "chexi_id", item.id, item.chexiId, item.name,
						item.seq, item.updateTime, item);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
