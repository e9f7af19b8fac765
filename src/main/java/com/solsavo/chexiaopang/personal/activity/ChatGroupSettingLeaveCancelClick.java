/*
 * Dialog listener for cancelling the leave-group prompt in ChatGroupSetting; it does nothing
 * beyond what the dialog does by itself.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

/**
 * 聊天群设置页面退出群聊取消事件处理
 *
 */
class ChatGroupSettingLeaveCancelClick implements DialogInterface.OnClickListener {
    final ChatGroupSetting activity;

    ChatGroupSettingLeaveCancelClick(ChatGroupSetting activity) {
        this.activity = activity;
    }

    /**
     * The body is empty, so the group membership is left unchanged.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
