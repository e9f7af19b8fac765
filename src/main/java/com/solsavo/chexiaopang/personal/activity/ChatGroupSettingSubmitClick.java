package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

/**
 * 聊天群设置页面确定提交事件处理
 *
 */
class ChatGroupSettingSubmitClick implements DialogInterface.OnClickListener {
    final ChatGroupSetting activity;

    ChatGroupSettingSubmitClick(ChatGroupSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The chat history is cleared only after the user confirms. Each click creates a new
        // ClearConversationTask object.
        activity.new ClearConversationTask().execute(new String[0]);
    }
}
