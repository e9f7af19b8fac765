/*
 * Reads and removes a user's submitted releases in pending_release, one row per car and user, each
 * with its submit time.
 */
package com.solsavo.chexiaopang.db;

import android.content.Context;
import android.database.Cursor;

import com.solsavo.chexiaopang.data.PendingRelease;

import java.util.ArrayList;
import java.util.List;

/** 已提交、等待结果的发布（车源本地id + 用户id + 提交时间） */
public class PendingReleaseDb {

	final DbOpenHelper helper;

	public static PendingReleaseDb getInstance(Context context) {
		return new PendingReleaseDb(DbOpenHelper.getInstance(context));
	}

	PendingReleaseDb(DbOpenHelper helper) {
		this.helper = helper;
	}

	public List<PendingRelease> getByUser(int userId) {
		List<PendingRelease> list = new ArrayList<PendingRelease>();
		Cursor c = helper.getReadableDatabase().query(DbOpenHelper.T_PENDING_RELEASE,
				new String[] { "car_id", "uid", "create_time" }, "uid = ?", new String[] { String.valueOf(userId) },
				null, null, "create_time ASC");
		try {
			while (c.moveToNext()) {
				// Each row becomes a new PendingRelease filled only from these three columns.
				PendingRelease item = new PendingRelease();
				item.carId = c.getInt(0);
				item.userId = c.getInt(1);
				item.createTime = c.getString(2);
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void delete(int carId, int userId) {
		helper.getWritableDatabase().delete(DbOpenHelper.T_PENDING_RELEASE, "car_id = ? AND uid = ?",
				new String[] { String.valueOf(carId), String.valueOf(userId) });
	}
}
