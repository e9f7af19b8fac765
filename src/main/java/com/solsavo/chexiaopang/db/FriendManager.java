/*
 * Stores each user's friends in the friend table, keyed by user and friend id, with the friend's
 * serialized data. getFriends turns stored friends into chat contacts through
 * App.getInstance().toTalkUser, so it needs the application object to exist. saveFriends swaps the
 * whole list in one transaction, while addFriend and deleteFriend change one row each.
 */
package com.solsavo.chexiaopang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.App;

import java.util.ArrayList;
import java.util.List;

/** 好友列表，按用户保存在本地库 */
public class FriendManager {

	final DbOpenHelper helper;

	public static FriendManager getInstance(Context context) {
		return new FriendManager(DbOpenHelper.getInstance(context));
	}

	FriendManager(DbOpenHelper helper) {
		this.helper = helper;
	}

	/** 用户的好友（聊天对象形式）；没有时为空列表 */
	public List<TalkUser> getFriends(int userId) {
		List<TalkUser> list = new ArrayList<TalkUser>();
		Cursor c = helper.getReadableDatabase().query(DbOpenHelper.T_FRIEND, new String[] { "data" }, "uid = ?",
				new String[] { String.valueOf(userId) }, null, null, "fid ASC");
		try {
			while (c.moveToNext()) {
				UserInfoData friend = (UserInfoData) DbOpenHelper.fromBytes(c.getBlob(0));
				if (friend != null) {
					// App.getInstance() is set in App.onCreate and is null before that.
					list.add(App.getInstance().toTalkUser(friend));
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 是好友时返回好友资料，否则为 null */
	public UserInfoData findFriend(int userId, int friendId) {
		Cursor c = helper.getReadableDatabase().query(DbOpenHelper.T_FRIEND, new String[] { "data" },
				"uid = ? AND fid = ?", new String[] { String.valueOf(userId), String.valueOf(friendId) }, null, null,
				null);
		try {
			return c.moveToFirst() ? (UserInfoData) DbOpenHelper.fromBytes(c.getBlob(0)) : null;
		} finally {
			c.close();
		}
	}

	public void addFriend(int userId, UserInfoData friend) {
		if (friend != null) {
			put(helper.getWritableDatabase(), userId, friend);
		}
	}

	public void deleteFriend(int userId, int friendId) {
		helper.getWritableDatabase().delete(DbOpenHelper.T_FRIEND, "uid = ? AND fid = ?",
				new String[] { String.valueOf(userId), String.valueOf(friendId) });
	}

	/** 用服务器返回的好友替换该用户的全部好友 */
	public void saveFriends(int userId, List<UserInfoData> friends) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting first makes the stored list equal the server's. With null friends the user
			// ends up with none.
			db.delete(DbOpenHelper.T_FRIEND, "uid = ?", new String[] { String.valueOf(userId) });
			if (friends != null) {
				for (UserInfoData friend : friends) {
					if (friend != null) {
						put(db, userId, friend);
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	static void put(SQLiteDatabase db, int userId, UserInfoData friend) {
		ContentValues values = new ContentValues();
		values.put("uid", userId);
		values.put("fid", friend.id);
		values.put("data", DbOpenHelper.toBytes(friend));
		// Adding the same friend twice replaces its row instead of failing on the key.
		db.insertWithOnConflict(DbOpenHelper.T_FRIEND, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
