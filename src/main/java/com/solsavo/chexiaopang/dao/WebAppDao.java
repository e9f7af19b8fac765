/*
 * Keeps each user's home web apps in the T_WEB_APP table as serialized blobs, keyed by uid with a
 * seq column for order. saveApps replaces one user's rows in a single transaction, and getApps
 * reads them back sorted by seq.
 */
package com.solsavo.chexiaopang.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsavo.chexiaopang.data.AppItem;
import com.solsavo.chexiaopang.db.DbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** 首页的网页应用（每个用户一组），首页数据刷新时整体替换 */
public class WebAppDao {

	final DbOpenHelper helper;

	public static WebAppDao getInstance(Context context) {
		return new WebAppDao(DbOpenHelper.getInstance(context));
	}

	WebAppDao(DbOpenHelper helper) {
		this.helper = helper;
	}

	/** 用户的网页应用，按原来的顺序；没有时为空列表 */
	public List<AppItem> getApps(int userId) {
		List<AppItem> apps = new ArrayList<AppItem>();
		// The user id is bound as a string argument to the uid filter.
		Cursor c = helper.getReadableDatabase().query(DbOpenHelper.T_WEB_APP, new String[] { "data" }, "uid = ?",
				new String[] { String.valueOf(userId) }, null, null, "seq ASC");
		try {
			while (c.moveToNext()) {
				// Rows whose blob fromBytes turns into null are skipped.
				AppItem app = (AppItem) DbOpenHelper.fromBytes(c.getBlob(0));
				if (app != null) {
					apps.add(app);
				}
			}
		} finally {
			c.close();
		}
		return apps;
	}

	/** 用这些应用替换用户保存的应用 */
	public void saveApps(int userId, List<AppItem> apps) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Only this user's rows are deleted; other users' apps stay untouched.
			db.delete(DbOpenHelper.T_WEB_APP, "uid = ?", new String[] { String.valueOf(userId) });
			if (apps != null) {
				// seq restarts at 0 for each save and skips null items, e.g. [a, null, b] gives 0
				// and 1.
				int seq = 0;
				for (AppItem app : apps) {
					if (app == null) {
						continue;
					}
					ContentValues values = new ContentValues();
					values.put("uid", userId);
					values.put("seq", seq++);
					values.put("data", DbOpenHelper.toBytes(app));
					db.insert(DbOpenHelper.T_WEB_APP, null, values);
				}
			}
			// An exception before this point makes endTransaction roll back, keeping the user's
			// previous apps.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
