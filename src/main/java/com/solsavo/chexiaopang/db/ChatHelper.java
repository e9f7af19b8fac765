/*
 * Logs the current user into the IM service and keeps a chat_user cache of user data keyed by
 * member id. login is asynchronous: the user is cached only from the success callback, and a
 * failure is only logged. saveUser, saveContact and saveUsers all write through put, which
 * replaces any row with the same id.
 */
package com.solsavo.chexiaopang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.solsavo.chexiaopang.data.UserInfoData;

import java.util.List;

/** 聊天：登录 IM，并在本地库缓存聊天对方的资料 */
public class ChatHelper {

	static final String TAG = "ChatHelper";

	final DbOpenHelper helper;

	public static ChatHelper getInstance(Context context) {
		return new ChatHelper(DbOpenHelper.getInstance(context));
	}

	ChatHelper(DbOpenHelper helper) {
		this.helper = helper;
	}

	/** 用用户的 IM 帐号登录聊天，成功后把自己的资料存入缓存 */
	public void login(final UserInfoData user) {
		// Without an IM user name there is nothing to log in with, so the call stops here.
		if (user == null || TextUtils.isEmpty(user.hx_username)) {
			Log.w(TAG, "no chat account");
			return;
		}
		EMChatManager.getInstance().login(user.hx_username, user.hx_password, new EMCallBack() {
			@Override
			public void onSuccess() {
				saveUser(user);
			}

			@Override
			public void onError(int code, String message) {
				Log.w(TAG, "chat login failed: " + code + " " + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** 缓存的用户资料；没有时为 null */
	public UserInfoData getUser(int userId) {
		Cursor c = helper.getReadableDatabase().query(DbOpenHelper.T_CHAT_USER, new String[] { "data" }, "id = ?",
				new String[] { String.valueOf(userId) }, null, null, null);
		try {
			return c.moveToFirst() ? (UserInfoData) DbOpenHelper.fromBytes(c.getBlob(0)) : null;
		} finally {
			c.close();
		}
	}

	/** 新增或更新一个用户 */
	public void saveUser(UserInfoData user) {
		if (user != null) {
			put(helper.getWritableDatabase(), user);
		}
	}

	/** 保存聊天对象；原来没有这个用户时返回 true */
	public boolean saveContact(UserInfoData user) {
		if (user == null) {
			return false;
		}
		// The existence check must run before saveUser, because afterwards the row always exists.
		boolean isNew = getUser(user.id) == null;
		saveUser(user);
		return isNew;
	}

	public void saveUsers(List<UserInfoData> users) {
		if (users == null) {
			return;
		}
		// The batch runs in one transaction, and null entries are skipped.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (UserInfoData user : users) {
				if (user != null) {
					put(db, user);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Replaces on the id primary key. The username column carries the IM name beside the
	 * serialized data.
	 */
	static void put(SQLiteDatabase db, UserInfoData user) {
		ContentValues values = new ContentValues();
		values.put("id", user.id);
		values.put("username", user.hx_username);
		values.put("data", DbOpenHelper.toBytes(user));
		db.insertWithOnConflict(DbOpenHelper.T_CHAT_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
