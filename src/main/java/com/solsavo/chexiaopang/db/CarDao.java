/*
 * Reads and deletes one user's rows in the car_task table, decoding them through CarTaskDb.query
 * so a draft comes back in the same form as a queued or published car.
 */
package com.solsavo.chexiaopang.db;

import android.content.Context;

import com.solsavo.chexiaopang.data.CarInfo;

import java.util.List;

/** 草稿箱：用户的本地车源（与 CarTaskDb 同一张表） */
public class CarDao {

	final DbOpenHelper helper;

	public static CarDao getInstance(Context context) {
		return new CarDao(DbOpenHelper.getInstance(context));
	}

	CarDao(DbOpenHelper helper) {
		this.helper = helper;
	}

	/** 用户的全部本地车源，最近的在前 */
	public List<CarInfo> getCars(int userId) {
		// No status filter is applied, so every row of the user is returned, whether it is unsent
		// or already on the server, with the newest local id first.
		return CarTaskDb.query(helper.getReadableDatabase(), "uid = ?", new String[] { String.valueOf(userId) },
				"_id DESC", null);
	}

	public void delete(int userId, int carId) {
		helper.getWritableDatabase().delete(DbOpenHelper.T_CAR_TASK, "uid = ? AND _id = ?",
				new String[] { String.valueOf(userId), String.valueOf(carId) });
	}
}
