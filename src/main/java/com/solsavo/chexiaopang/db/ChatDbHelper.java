/*
 * Deletes the chat messages stored for one conversation, matching both the owning user id and the
 * other side's IM user name.
 */
package com.solsavo.chexiaopang.db;

import android.content.Context;

/** 本地保存的聊天消息 */
public class ChatDbHelper {

	final DbOpenHelper helper;

	public static ChatDbHelper getInstance(Context context) {
		return new ChatDbHelper(DbOpenHelper.getInstance(context));
	}

	ChatDbHelper(DbOpenHelper helper) {
		this.helper = helper;
	}

	/** 删除用户 userId 与 username 之间的本地消息 */
	public void deleteMessages(String username, int userId) {
		helper.getWritableDatabase().delete(DbOpenHelper.T_CHAT_MESSAGE, "uid = ? AND username = ?",
				new String[] { String.valueOf(userId), username });
	}
}
