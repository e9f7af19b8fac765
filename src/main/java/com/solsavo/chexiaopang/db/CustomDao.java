/*
 * Keeps each user's subscription filters in custom_filter, keyed by user and filter id with the
 * serialized filter as data, and keeps the registration token in user_token. Single writes and the
 * bulk save both go through put, which replaces a row with the same key. save deletes the user's
 * rows first, so the stored set matches the login answer exactly.
 */
package com.solsavo.chexiaopang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsavo.chexiaopang.data.CustomFilter;

import java.util.ArrayList;
import java.util.List;

/** 用户的定制（订阅）条件，按用户保存在本地库 */
public class CustomDao {

	final DbOpenHelper helper;

	public static CustomDao getInstance(Context context) {
		return new CustomDao(DbOpenHelper.getInstance(context));
	}

	CustomDao(DbOpenHelper helper) {
		this.helper = helper;
	}

	/** 保存注册返回的 token */
	public void saveToken(int userId, String token) {
		ContentValues values = new ContentValues();
		values.put("uid", userId);
		values.put("token", token);
		// uid is the primary key of the token table, so each user keeps only the latest token.
		helper.getWritableDatabase().insertWithOnConflict(DbOpenHelper.T_TOKEN, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 该用户的全部定制，按定制id排列；没有时为空列表 */
	public List<CustomFilter> getCustoms(int userId) {
		List<CustomFilter> list = new ArrayList<CustomFilter>();
		Cursor c = helper.getReadableDatabase().query(DbOpenHelper.T_CUSTOM, new String[] { "data" }, "uid = ?",
				new String[] { String.valueOf(userId) }, null, null, "id ASC");
		try {
			while (c.moveToNext()) {
				CustomFilter item = (CustomFilter) DbOpenHelper.fromBytes(c.getBlob(0));
				if (item != null) {
					list.add(item);
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 一条定制；没有时为 null */
	public CustomFilter getCustom(int userId, int customId) {
		Cursor c = helper.getReadableDatabase().query(DbOpenHelper.T_CUSTOM, new String[] { "data" },
				"uid = ? AND id = ?", new String[] { String.valueOf(userId), String.valueOf(customId) }, null, null,
				null);
		try {
			return c.moveToFirst() ? (CustomFilter) DbOpenHelper.fromBytes(c.getBlob(0)) : null;
		} finally {
			c.close();
		}
	}

	public int getCount(int userId) {
		// COUNT(*) always yields one row; the 0 fallback only covers an empty cursor.
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + DbOpenHelper.T_CUSTOM
				+ " WHERE uid = ?", new String[] { String.valueOf(userId) });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** 新增或覆盖一条定制（以 item.id 为键） */
	public void insert(CustomFilter item, int userId) {
		put(helper.getWritableDatabase(), item, userId);
	}

	public void delete(int userId, int customId) {
		helper.getWritableDatabase().delete(DbOpenHelper.T_CUSTOM, "uid = ? AND id = ?",
				new String[] { String.valueOf(userId), String.valueOf(customId) });
	}

	/** 用登录返回的定制替换该用户的全部定制 */
	public void save(int userId, List<CustomFilter> items) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction, so a failure keeps the old
			// filters. Null items leaves the user with no filters.
			db.delete(DbOpenHelper.T_CUSTOM, "uid = ?", new String[] { String.valueOf(userId) });
			if (items != null) {
				for (CustomFilter item : items) {
					put(db, item, userId);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	static void put(SQLiteDatabase db, CustomFilter item, int userId) {
		ContentValues values = new ContentValues();
		values.put("uid", userId);
		values.put("id", item.id);
		values.put("data", DbOpenHelper.toBytes(item));
		// Replacing on (uid, id) makes a filter saved twice end up as a single row.
		db.insertWithOnConflict(DbOpenHelper.T_CUSTOM, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
