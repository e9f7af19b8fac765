/*
 * Stores each local car as one car_task row that holds the serialized CarInfo beside columns for
 * user, status and server id, and moves the car through the publishing states. Single-car lookups
 * go through where and args, which match on server_id when the car has a server id and on the
 * local _id otherwise. query decodes the rows and lets the column values override the stored
 * object's fields. save tries update before insert, so a car that is already stored is replaced
 * rather than added twice.
 */
package com.solsavo.chexiaopang.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsavo.chexiaopang.data.CarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地车源与发布队列。行的 _id 是车源的本地 id（CarInfo.id），status 为本地状态（CarInfo.state）：
 * 1 未发布，2 待传图片，3 正在传图片，4 图片已传、待发布，6 已提交服务器；从服务器刷新的车源为服务器状态 + 6。
 * server_id 为服务器上的 id（CarInfo.remoteId）。
 */
public class CarTaskDb {

	/**
	 * The order of these columns matters, because query reads them by index 0 to 4.
	 */
	static final String[] COLUMNS = { "_id", "uid", "status", "server_id", "data" };

	final DbOpenHelper helper;

	public static CarTaskDb getInstance(Context context) {
		return new CarTaskDb(DbOpenHelper.getInstance(context));
	}

	CarTaskDb(DbOpenHelper helper) {
		this.helper = helper;
	}

	/** 用户最近的一辆还没到服务器的车源（状态 1–5）；没有时为 null */
	public CarInfo getCar(int userId) {
		List<CarInfo> cars = query(helper.getReadableDatabase(), "uid = ? AND status < 6",
				new String[] { String.valueOf(userId) }, "_id DESC", "1");
		return cars.isEmpty() ? null : cars.get(0);
	}

	/** car 在本地的那一行（有服务器 id 时按服务器 id 找，否则按本地 id）；car 或那一行没有时为 null */
	public CarInfo getCar(int userId, CarInfo car) {
		if (car == null) {
			return null;
		}
		List<CarInfo> cars = query(helper.getReadableDatabase(), where(car), args(userId, car), "_id DESC", "1");
		return cars.isEmpty() ? null : cars.get(0);
	}

	/**
	 * 发布表单的车源：intent 带来的 "__extra_carinfo"（"__extra_source" 为 2 时来自“我的车源”，id 是服务器 id），
	 * 本地有它的行时取那一行；没带车源时为 getCar(userId)。
	 */
	public CarInfo getFormCar(int userId, Intent intent) {
		CarInfo car = (CarInfo) intent.getSerializableExtra("__extra_carinfo");
		if (car == null) {
			return getCar(userId);
		}
		// From the user's own list the id is a server id. For example, id 5012 with server state 1
		// becomes remoteId 5012, id 0 and state 7, so getCar looks it up by server_id.
		if (intent.getIntExtra("__extra_source", 0) == 2) {
			car.remoteId = car.id;
			car.id = 0;
			car.state += 6;
		}
		// A stored row wins over the copy in the intent, so changes saved locally are kept.
		CarInfo stored = getCar(userId, car);
		return stored != null ? stored : car;
	}

	/** 用户某个状态的车源，先加入的在前 */
	public List<CarInfo> getCarsByStatus(int userId, int status) {
		return query(helper.getReadableDatabase(), "uid = ? AND status = ?",
				new String[] { String.valueOf(userId), String.valueOf(status) }, "_id ASC", null);
	}

	/** 加入一辆车源，返回它的本地 id（失败为 -1） */
	public int insert(int userId, CarInfo car) {
		car.mid = userId;
		ContentValues values = new ContentValues();
		values.put("uid", userId);
		values.put("status", car.state);
		values.put("server_id", car.remoteId);
		values.put("data", DbOpenHelper.toBytes(car));
		values.put("update_time", System.currentTimeMillis());
		long id = helper.getWritableDatabase().insert(DbOpenHelper.T_CAR_TASK, null, values);
		// insert gives -1 on failure, so car.id is set only for a real row; the returned cast
		// leaves -1 unchanged.
		if (id > 0) {
			car.id = (int) id;
		}
		return (int) id;
	}

	/** 有 car 的那一行（见 update）就替换它，否则新加一行；写成了返回 true */
	public boolean save(int userId, CarInfo car) {
		// The || short-circuits, so insert runs only when update changed no row. A new car with id
		// 0 and no server id, for example, matches nothing and is inserted.
		return update(userId, car) > 0 || insert(userId, car) > 0;
	}

	/**
	 * 用 car 替换本地的那一行：有服务器 id 时按服务器 id 找，否则按本地 id（car.id）找。返回改动的行数。
	 */
	public int update(int userId, CarInfo car) {
		String where = where(car);
		String[] args = args(userId, car);
		car.mid = userId;
		ContentValues values = new ContentValues();
		values.put("status", car.state);
		// Only a positive server id is written, so an update never resets a known server_id back
		// to 0.
		if (car.remoteId > 0) {
			values.put("server_id", car.remoteId);
		}
		values.put("data", DbOpenHelper.toBytes(car));
		values.put("update_time", System.currentTimeMillis());
		return helper.getWritableDatabase().update(DbOpenHelper.T_CAR_TASK, values, where, args);
	}

	public void delete(int userId, int carId) {
		helper.getWritableDatabase().delete(DbOpenHelper.T_CAR_TASK, "uid = ? AND _id = ?",
				new String[] { String.valueOf(userId), String.valueOf(carId) });
	}

	/** 服务器上已删除的车源：去掉它在本地的那一行 */
	public void deleteByServerId(int userId, int serverId) {
		helper.getWritableDatabase().delete(DbOpenHelper.T_CAR_TASK, "uid = ? AND server_id = ?",
				new String[] { String.valueOf(userId), String.valueOf(serverId) });
	}

	public void updateStatus(int status, int carId, int userId) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("update_time", System.currentTimeMillis());
		helper.getWritableDatabase().update(DbOpenHelper.T_CAR_TASK, values, "uid = ? AND _id = ?",
				new String[] { String.valueOf(userId), String.valueOf(carId) });
	}

	/** 图片传完：记下状态和服务器上的图片地址（"##" 分隔，存入 CarInfo.pics） */
	public void updateStatusAndImages(int status, String images, int carId, int userId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The read and the write share one transaction, so the blob and the status column are
			// rewritten from the same row. When no row matches, nothing is written.
			List<CarInfo> cars = query(db, "uid = ? AND _id = ?",
					new String[] { String.valueOf(userId), String.valueOf(carId) }, null, null);
			if (!cars.isEmpty()) {
				CarInfo car = cars.get(0);
				car.pics = images;
				car.state = status;
				ContentValues values = new ContentValues();
				values.put("status", status);
				values.put("data", DbOpenHelper.toBytes(car));
				values.put("update_time", System.currentTimeMillis());
				db.update(DbOpenHelper.T_CAR_TASK, values, "_id = ?", new String[] { String.valueOf(carId) });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 发布成功：记下服务器上的 id */
	public void updateServerId(int carId, int serverId) {
		ContentValues values = new ContentValues();
		values.put("server_id", serverId);
		values.put("update_time", System.currentTimeMillis());
		helper.getWritableDatabase().update(DbOpenHelper.T_CAR_TASK, values, "_id = ?",
				new String[] { String.valueOf(carId) });
	}

	/**
	 * The server id takes precedence: remoteId 5012 gives the server_id clause, while remoteId 0
	 * falls back to the local _id. args must make the same choice so the placeholders line up.
	 */
	static String where(CarInfo car) {
		return car.remoteId > 0 ? "uid = ? AND server_id = ?" : "uid = ? AND _id = ?";
	}

	static String[] args(int userId, CarInfo car) {
		return new String[] { String.valueOf(userId), String.valueOf(car.remoteId > 0 ? car.remoteId : car.id) };
	}

	/** 读出车源；本地 id、用户、状态和服务器 id 以列为准 */
	static List<CarInfo> query(SQLiteDatabase db, String where, String[] args, String orderBy, String limit) {
		List<CarInfo> cars = new ArrayList<CarInfo>();
		Cursor c = db.query(DbOpenHelper.T_CAR_TASK, COLUMNS, where, args, null, null, orderBy, limit);
		try {
			while (c.moveToNext()) {
				// A row whose blob is missing or cannot be decoded is skipped instead of failing
				// the whole list.
				CarInfo car = (CarInfo) DbOpenHelper.fromBytes(c.getBlob(4));
				if (car == null) {
					continue;
				}
				car.id = c.getInt(0);
				car.mid = c.getInt(1);
				car.state = c.getInt(2);
				// server_id stays 0 until publishing succeeds. Skipping the 0 value keeps the
				// object's own remoteId from being wiped.
				if (c.getInt(3) > 0) {
					car.remoteId = c.getInt(3);
				}
				cars.add(car);
			}
		} finally {
			c.close();
		}
		return cars;
	}
}
