/*
 * Orders contacts for the chat history list by the time of the last message in each contact's
 * conversation, newest first. Each conversation is looked up by username in the EMChatManager
 * singleton.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.Comparator;

/**
 * 聊天记录比较
 *
 */
class ChatHistoryConversationComparator implements Comparator {
    final ChatHistoryActivity activity;

    ChatHistoryConversationComparator(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object object1, Object object2) {
        // This is a raw Comparator, so every element must be an EMContact or the cast throws
        // ClassCastException.
        return compareConversations((EMContact) object1, (EMContact) object2);
    }

    public int compareConversations(EMContact object1, EMContact object2) {
        EMConversation con1 = EMChatManager.getInstance().getConversation(object1.getUsername());
        EMConversation con2 = EMChatManager.getInstance().getConversation(object2.getUsername());
        // Both conversations are expected to hold at least one message, because the last message
        // is read directly.
        EMMessage last1 = con1.getLastMessage();
        EMMessage last2 = con2.getLastMessage();
        // 最近的会话排在前面
        if (last2.getMsgTime() == last1.getMsgTime()) {
            return 0;
        } else if (last2.getMsgTime() > last1.getMsgTime()) {
            // When the second contact is newer it sorts ahead. For example, times 200 for object2
            // and 100 for object1 give 1.
            return 1;
        } else {
            return -1;
        }
    }
}
