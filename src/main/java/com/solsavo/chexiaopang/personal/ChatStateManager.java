/*
 * A single shared list of chat screens, guarded by the instance lock: pushing puts a screen at the
 * end, which is the top, and popping removes it from wherever it sits.
 */
package com.solsavo.chexiaopang.personal;

import com.solsavo.chexiaopang.personal.activity.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在前台的聊天页（onResume 时压入，onStop 时弹出），最上面的是当前聊天页。
 */
public class ChatStateManager {

	private static final ChatStateManager INSTANCE = new ChatStateManager();

	private final List<ChatActivity> activities = new ArrayList<ChatActivity>();

	public static ChatStateManager getInstance() {
		return INSTANCE;
	}

	public synchronized void pushActivity(ChatActivity activity) {
		// Removing first keeps each screen in the list once, so a screen that resumes again moves
		// back to the top.
		activities.remove(activity);
		activities.add(activity);
	}

	public synchronized void popActivity(ChatActivity activity) {
		activities.remove(activity);
	}
}
