/*
 * Keeps the local car-series table in step with the server. getLatestVersion reports the newest
 * stored update_time for incremental fetches. saveAll writes each returned series as a row keyed
 * by series id, with the brand id as its parent.
 */
package com.solsavo.chexiaopang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solsavo.chexiaopang.data.ChexiItem;

import java.util.List;

/** 本地车型库中的车系 */
public class CarSeriesManager {

	final DbOpenHelper helper;

	public static CarSeriesManager getInstance(Context context) {
		return new CarSeriesManager(DbOpenHelper.getInstance(context));
	}

	CarSeriesManager(DbOpenHelper helper) {
		this.helper = helper;
	}

	/** 本地车系的版本（最新的更新时间）；没有车系时为空串 */
	public String getLatestVersion() {
		return helper.latestUpdateTime(DbOpenHelper.T_CHEXI);
	}

	/** 新增或更新服务器返回的车系 */
	public void saveAll(List<ChexiItem> items) {
		if (items == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// One transaction for the whole batch: either every series in the list is stored or none
		// is, so the version stays consistent with the rows.
		db.beginTransaction();
		try {
			for (ChexiItem item : items) {
				DbOpenHelper.putCatalogRow(db, DbOpenHelper.T_CHEXI, "brand_id", item.id, item.pinpaiId, item.name,
						item.seq, item.updateTime, item);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
