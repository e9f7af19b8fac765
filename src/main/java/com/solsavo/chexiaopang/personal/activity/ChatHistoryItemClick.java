/*
 * Opens the chat for a tapped ChatHistoryActivity row. It reads the row's TalkUser from the
 * activity's adapter and passes it to openChat.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.TalkUser;

/**
 * 加载Item点击事件处理
 *
 */
class ChatHistoryItemClick implements AdapterView.OnItemClickListener {
    final ChatHistoryActivity activity;

    ChatHistoryItemClick(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is used directly as the adapter index.
        TalkUser t = (TalkUser) activity.adapter.getItem(position);
        activity.openChat(t);
    }
}
