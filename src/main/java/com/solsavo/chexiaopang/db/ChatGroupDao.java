/*
 * Caches chat group data in chat_group, one row per IM group id, holding the serialized group
 * beside its type and update time. Reads decode the data column through query. getUpdateStamp
 * gives the newest stored update time for incremental sync, and saveGroups merges the server's
 * answer by replacing rows with the same group id.
 */
package com.solsavo.chexiaopang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsavo.chexiaopang.data.ChatGroupData;

import java.util.ArrayList;
import java.util.List;

/** 聊天群资料（地区群 t=1、服务群 t=2），保存在本地库 */
public class ChatGroupDao {

	final DbOpenHelper helper;

	public static ChatGroupDao getInstance(Context context) {
		return new ChatGroupDao(DbOpenHelper.getInstance(context));
	}

	ChatGroupDao(DbOpenHelper helper) {
		this.helper = helper;
	}

	/** 按 IM 群 id 取群；没有时为 null */
	public ChatGroupData getGroup(String groupId) {
		// A null id returns null without touching the database.
		if (groupId == null) {
			return null;
		}
		List<ChatGroupData> list = query("groupid = ?", new String[] { groupId });
		return list.isEmpty() ? null : list.get(0);
	}

	/** 取这些 IM 群 id 中本地有资料的群，顺序同 groupIds */
	public List<ChatGroupData> getGroups(ArrayList<String> groupIds) {
		List<ChatGroupData> list = new ArrayList<ChatGroupData>();
		if (groupIds != null) {
			// This runs one query per id. Ids with no stored row are dropped, so the result can be
			// shorter than groupIds, and a null list gives an empty one.
			for (String groupId : groupIds) {
				ChatGroupData group = getGroup(groupId);
				if (group != null) {
					list.add(group);
				}
			}
		}
		return list;
	}

	public List<ChatGroupData> getGroupsByType(int type) {
		return query("type = ?", new String[] { String.valueOf(type) });
	}

	/** 本地群资料的最新更新时间，向服务器只要此后的变化；没有时为空串 */
	public String getUpdateStamp() {
		// MAX over the TEXT column compares values as text. An empty table still yields one row
		// whose value is NULL, which becomes an empty string.
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT MAX(updatetime) FROM " + DbOpenHelper.T_CHAT_GROUP,
				null);
		try {
			String stamp = c.moveToFirst() ? c.getString(0) : null;
			return stamp == null ? "" : stamp;
		} finally {
			c.close();
		}
	}

	/** 新增或更新这些群 */
	public void saveGroups(List<ChatGroupData> groups) {
		if (groups == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (ChatGroupData group : groups) {
				// groupid is the primary key, so a group without one cannot be stored and is
				// skipped.
				if (group == null || group.groupid == null) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("groupid", group.groupid);
				values.put("type", group.t);
				values.put("updatetime", group.updatetime);
				values.put("data", DbOpenHelper.toBytes(group));
				// REPLACE first deletes any row with the same groupid, so each group is kept once
				// with its latest data.
				db.insertWithOnConflict(DbOpenHelper.T_CHAT_GROUP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	List<ChatGroupData> query(String selection, String[] args) {
		List<ChatGroupData> list = new ArrayList<ChatGroupData>();
		Cursor c = helper.getReadableDatabase().query(DbOpenHelper.T_CHAT_GROUP, new String[] { "data" }, selection,
				args, null, null, null);
		try {
			while (c.moveToNext()) {
				ChatGroupData group = (ChatGroupData) DbOpenHelper.fromBytes(c.getBlob(0));
				if (group != null) {
					list.add(group);
				}
			}
		} finally {
			c.close();
		}
		return list;
	}
}
