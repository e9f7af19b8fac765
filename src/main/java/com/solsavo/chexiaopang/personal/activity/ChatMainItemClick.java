/*
 * Routes taps on ChatMainActivity's list by the TalkUser type of the tapped row. It either starts
 * a contact refresh, opens a chat through the activity, or starts ChatHistoryActivity.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;

/**
 * 聊天Item点击事件
 *
 */
class ChatMainItemClick implements AdapterView.OnItemClickListener {
    final ChatMainActivity activity;

    ChatMainItemClick(ChatMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose item is not a TalkUser, including null, are ignored.
        if (parent.getItemAtPosition(position) instanceof TalkUser) {
            TalkUser c = (TalkUser) parent.getItemAtPosition(position);
            // Type -2 (the refresh row) reloads the friends only when a chat user name is set.
            // Types 0, 4 and 5 open a chat, type 1 opens chat history, and other types do nothing.
            switch (c.getType()) {
                case -2:
                    // The chat user name is read from the App singleton. A null or empty name only
                    // shows the chat_not_login message.
                    if (!TextUtils.isEmpty(App.getInstance().getChatUserName())) {
                        // Every qualifying tap creates a new RefreshContactsTask, with no TalkUser
                        // arguments.
                        activity.new RefreshContactsTask().execute(new TalkUser[0]);
                    } else {
                        activity.showToastInfo(activity.getString(R.string.chat_not_login));
                    }
                    break;
                case 0:
                case 4:
                case 5:
                    activity.openChat(c);
                    break;
                case 1:
                    // ChatHistoryActivity is started with no extras.
                    Intent it = new Intent(activity, ChatHistoryActivity.class);
                    activity.startActivity(it);
                    break;
            }
        }
    }
}
