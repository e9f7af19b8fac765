/*
 * Dialog listener for a ChatGroupSetting cancel choice; it does nothing, so the dialog's own
 * behaviour is all that happens.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

/**
 * 聊天群设置页面取消事件处理
 *
 */
class ChatGroupSettingCancelClick implements DialogInterface.OnClickListener {
    final ChatGroupSetting activity;

    ChatGroupSettingCancelClick(ChatGroupSetting activity) {
        this.activity = activity;
    }

    /**
     * The body is intentionally empty; the activity reference is kept but not used.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
