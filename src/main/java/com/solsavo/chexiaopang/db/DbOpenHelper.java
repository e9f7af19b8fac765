/*
 * Owns the app's single SQLite database and the shared pieces every store class uses. getInstance
 * hands out one helper per application context. onCreate runs the SCHEMA statements once, when the
 * database file is first created. Each row keeps its whole object as Java-serialized bytes written
 * by toBytes and read by fromBytes, while the columns used for lookups and ordering sit beside it.
 * putCatalogRow and latestUpdateTime serve the brand, series and model tables, whose newest
 * update_time acts as the catalog version.
 */
package com.solsavo.chexiaopang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地数据库（一个库，所有表）。每行的完整对象以序列化字节存在 data 列，
 * 查询和更新用到的字段另有自己的列。
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	static final String DB_NAME = "chexiaopang.db";
	/**
	 * onCreate does not run again for an existing database file, so a schema change only reaches
	 * existing installs through a higher version and onUpgrade.
	 */
	static final int DB_VERSION = 1;

	/** 订阅（定制）条件：用户id + 定制id */
	public static final String T_CUSTOM = "custom_filter";
	/** 注册时的 token */
	public static final String T_TOKEN = "user_token";
	/** 聊天用户资料 */
	public static final String T_CHAT_USER = "chat_user";
	/** 好友：用户id + 好友id */
	public static final String T_FRIEND = "friend";
	/** 聊天群 */
	public static final String T_CHAT_GROUP = "chat_group";
	/** 本地保存的聊天消息 */
	public static final String T_CHAT_MESSAGE = "chat_message";
	/** 收藏的车源 */
	public static final String T_COLLECT = "collect";
	/** 本地车源与发布队列（草稿） */
	public static final String T_CAR_TASK = "car_task";
	/** 等待审核的发布 */
	public static final String T_PENDING_RELEASE = "pending_release";
	/** 首页轮播广告 */
	public static final String T_AD = "ad";
	/** 首页的网页应用，按用户 */
	public static final String T_WEB_APP = "web_app";
	/** 车型库：品牌、车系、车型 */
	public static final String T_BRAND = "brand";
	public static final String T_CHEXI = "chexi";
	public static final String T_CHEXING = "chexing";

	/**
	 * The statements run in array order, so each index comes after the table it is built on.
	 */
	static final String[] SCHEMA = {
			"CREATE TABLE " + T_CUSTOM + " (uid INTEGER NOT NULL, id INTEGER NOT NULL, data BLOB, "
					+ "PRIMARY KEY (uid, id))",
			"CREATE TABLE " + T_TOKEN + " (uid INTEGER PRIMARY KEY, token TEXT)",
			"CREATE TABLE " + T_CHAT_USER + " (id INTEGER PRIMARY KEY, username TEXT, data BLOB)",
			"CREATE TABLE " + T_FRIEND + " (uid INTEGER NOT NULL, fid INTEGER NOT NULL, data BLOB, "
					+ "PRIMARY KEY (uid, fid))",
			"CREATE TABLE " + T_CHAT_GROUP + " (groupid TEXT PRIMARY KEY, type INTEGER, updatetime TEXT, data BLOB)",
			"CREATE TABLE " + T_CHAT_MESSAGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER NOT NULL, "
					+ "username TEXT NOT NULL, msg_id TEXT, content TEXT, time INTEGER)",
			"CREATE TABLE " + T_COLLECT + " (uid INTEGER NOT NULL, car_id INTEGER NOT NULL, data BLOB, "
					+ "insert_time TEXT, PRIMARY KEY (uid, car_id))",
			"CREATE TABLE " + T_CAR_TASK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER NOT NULL, "
					+ "status INTEGER NOT NULL DEFAULT 1, server_id INTEGER NOT NULL DEFAULT 0, data BLOB, "
					+ "update_time INTEGER)",
			"CREATE TABLE " + T_PENDING_RELEASE + " (car_id INTEGER NOT NULL, uid INTEGER NOT NULL, "
					+ "create_time TEXT, PRIMARY KEY (car_id, uid))",
			"CREATE TABLE " + T_BRAND + " (id INTEGER PRIMARY KEY, name TEXT, seq INTEGER, update_time TEXT, data BLOB)",
			"CREATE TABLE " + T_CHEXI + " (id INTEGER PRIMARY KEY, brand_id INTEGER, name TEXT, seq INTEGER, "
					+ "update_time TEXT, data BLOB)",
			"CREATE TABLE " + T_CHEXING + " (id INTEGER PRIMARY KEY, chexi_id INTEGER, name TEXT, seq INTEGER, "
					+ "update_time TEXT, data BLOB)",
			"CREATE TABLE " + T_AD + " (seq INTEGER PRIMARY KEY, data BLOB)",
			"CREATE TABLE " + T_WEB_APP + " (uid INTEGER NOT NULL, seq INTEGER NOT NULL, data BLOB, "
					+ "PRIMARY KEY (uid, seq))",
			"CREATE INDEX idx_car_task_uid ON " + T_CAR_TASK + " (uid, status)",
			"CREATE INDEX idx_chexi_brand ON " + T_CHEXI + " (brand_id)",
			"CREATE INDEX idx_chexing_chexi ON " + T_CHEXING + " (chexi_id)" };

	private static DbOpenHelper instance;

	final Context appContext;

	/** 同一个应用只开一个库；应用换了（如测试里重建）就重新打开 */
	public static synchronized DbOpenHelper getInstance(Context context) {
		// Holding the application context keeps the helper from holding an activity. A context
		// whose getApplicationContext is null is used as it is.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different application object replaces the cached helper, so later callers get a helper
		// bound to the new one.
		if (instance == null || instance.appContext != app) {
			instance = new DbOpenHelper(app);
		}
		return instance;
	}

	private DbOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		appContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : SCHEMA) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有第 1 版
	}

	/** 车型库表（品牌/车系/车型）的最新更新时间，即本地库版本；空表为空串 */
	public String latestUpdateTime(String table) {
		// table is concatenated into the SQL, so it must be one of the table constants. On an
		// empty table MAX returns one NULL row, which gives "".
		Cursor c = getReadableDatabase().rawQuery("SELECT MAX(update_time) FROM " + table, null);
		try {
			String time = c.moveToFirst() ? c.getString(0) : null;
			return time == null ? "" : time;
		} finally {
			c.close();
		}
	}

	/**
	 * 新增或覆盖车型库的一行。parentColumn 为上级id列（车系 brand_id、车型 chexi_id），品牌表为 null。
	 */
	public static void putCatalogRow(SQLiteDatabase db, String table, String parentColumn, int id, int parentId,
			String name, int seq, String updateTime, Serializable data) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		// The brand table has no parent column, so the key is left out rather than naming a column
		// that does not exist.
		if (parentColumn != null) {
			values.put(parentColumn, parentId);
		}
		values.put("name", name);
		values.put("seq", seq);
		values.put("update_time", updateTime);
		values.put("data", toBytes(data));
		// REPLACE on the id primary key makes a resent catalog entry overwrite the stored one.
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 对象序列化为字节；null 得到 null */
	public static byte[] toBytes(Serializable value) {
		if (value == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			// Closing the stream flushes it before the bytes are taken.
			oos.close();
			return bos.toByteArray();
		} catch (Exception e) {
			// Any failure, such as a field inside value that cannot be serialized, becomes an
			// unchecked IllegalArgumentException that names the class.
			throw new IllegalArgumentException("not serializable: " + value.getClass().getName(), e);
		}
	}

	/** 字节还原为对象；读不出来时为 null */
	public static Object fromBytes(byte[] data) {
		// Empty input counts as missing, the same as null.
		if (data == null || data.length == 0) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			// Unreadable bytes, for example after a class changed incompatibly, give null. The
			// callers shown skip or return such rows as absent.
			e.printStackTrace();
			return null;
		}
	}
}
