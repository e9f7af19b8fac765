/*
 * Runnable tied to a ChatActivity.GroupChangeListener. When string s equals the activity's
 * chatUsername, it shows a fixed notice and closes any open ChatGroupSetting, then closes the
 * ChatActivity.
 */
package com.solsavo.chexiaopang.personal.activity;

/**
 * 已从群聊中移除事件
 *
 */
class GroupRemovedNotifier implements Runnable {
    final ChatActivity.GroupChangeListener parent;
    private final String s;
    String ss;

    GroupRemovedNotifier(ChatActivity.GroupChangeListener parent, String s) {
        this.parent = parent;
        this.s = s;
        ss = "你被群创建者从此群中移除";
    }

    @Override
    public void run() {
        // Notices for any other chat are ignored.
        if (parent.activity.chatUsername.equals(s)) {
            parent.activity.showToastInfo(ss);
            // ChatGroupSetting.instance is static; when it is null only the chat screen is
            // finished.
            if (ChatGroupSetting.instance != null)
                ChatGroupSetting.instance.finish();
            parent.activity.finish();
        }
    }
}
