package com.solsavo.chexiaopang.db;

import android.content.Context;
import android.database.Cursor;

import com.solsavo.chexiaopang.data.CarInfo;

import java.util.ArrayList;
import java.util.List;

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

	public void delete(int userId, int carId) {
		helper.getWritableDatabase().delete(DbOpenHelper.T_COLLECT, "uid = ? AND car_id = ?",
				new String[] { String.valueOf(userId), String.valueOf(carId) });
	}
}
