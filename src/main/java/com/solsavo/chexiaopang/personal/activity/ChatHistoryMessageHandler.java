/*
 * Handler callback for ChatHistoryActivity that reacts only to message code 805. When the
 * message's obj is a TalkUser of type 0, it starts PersonalActivity with that user in the
 * "__extra_chat_user" extra.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solsavo.chexiaopang.data.TalkUser;

/**
 * 聊天消息
 *
 */
class ChatHistoryMessageHandler implements Handler.Callback {
    final ChatHistoryActivity activity;

    ChatHistoryMessageHandler(ChatHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 805:
                // A null obj or any other type is ignored. An obj that is not a TalkUser would
                // fail this cast.
                final TalkUser talkUserDetail = (TalkUser) msg.obj;
                if (talkUserDetail != null) {
                    if (talkUserDetail.getType() == 0) {
                        Intent intent = new Intent(activity, PersonalActivity.class);
                        intent.putExtra("__extra_chat_user", talkUserDetail);
                        activity.startActivity(intent);
                    }
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run afterwards.
        return false;
    }
}
