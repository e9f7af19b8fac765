package com.solsavo.chexiaopang.personal.activity;

import android.content.DialogInterface;

/**
 * 聊天群设置页面退出群聊处理
 *
 */
class ChatGroupSettingLeaveClick implements DialogInterface.OnClickListener {
    final ChatGroupSetting activity;

    ChatGroupSettingLeaveClick(ChatGroupSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The group owner may not quit and only sees a notice. Any other member starts a new
        // ExitGroupTask.
        if (activity.chatUser.getGroup().groupowner != activity.userInfo.id)
            activity.new ExitGroupTask().execute(new String[0]);
        else
            activity.showToastInfo("群主不能退群");
    }
}
