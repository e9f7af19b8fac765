/*
 * Stores a user's favourite cars in the collect table, keyed by user and car id, with the
 * serialized car and the text time at which it was saved.
 */
package com.solsavo.chexiaopang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsavo.chexiaopang.data.CarInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** 收藏的车源，按用户保存在本地库 */
public class CollectDb {

	final DbOpenHelper helper;

	public static CollectDb getInstance(Context context) {
		return new CollectDb(DbOpenHelper.getInstance(context));
	}

	CollectDb(DbOpenHelper helper) {
		this.helper = helper;
	}

	/** 用户的收藏，最近收藏的在前；没有时为空列表 */
	public List<CarInfo> getCollects(int userId) {
		List<CarInfo> list = new ArrayList<CarInfo>();
		Cursor c = helper.getReadableDatabase().query(DbOpenHelper.T_COLLECT, new String[] { "data" }, "uid = ?",
				new String[] { String.valueOf(userId) }, null, null, "insert_time DESC, rowid DESC");
		try {
			while (c.moveToNext()) {
				CarInfo car = (CarInfo) DbOpenHelper.fromBytes(c.getBlob(0));
				if (car != null) {
					list.add(car);
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 收藏一辆车源（已收藏的更新为新的资料和时间） */
	public void save(int userId, CarInfo car) {
		ContentValues values = new ContentValues();
		values.put("uid", userId);
		values.put("car_id", car.id);
		values.put("data", DbOpenHelper.toBytes(car));
		// REPLACE removes the old row for this user and car and inserts a new one. Saving again
		// therefore refreshes the data, the time and the rowid, which moves the car to the top of
		// getCollects.
		values.put("insert_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		helper.getWritableDatabase().insertWithOnConflict(DbOpenHelper.T_COLLECT, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void delete(int userId, int carId) {
		helper.getWritableDatabase().delete(DbOpenHelper.T_COLLECT, "uid = ? AND car_id = ?",
				new String[] { String.valueOf(userId), String.valueOf(carId) });
	}
}
