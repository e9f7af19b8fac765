/*
 * Runnable tied to a ChatActivity.GroupChangeListener. When string s equals the activity's
 * chatUsername, it shows a fixed notice, then finishes any open ChatGroupSetting and the
 * ChatActivity itself.
 */
package com.solsavo.chexiaopang.personal.activity;

/**
 * 群已解散事件
 *
 */
class GroupDissolvedNotifier implements Runnable {
    final ChatActivity.GroupChangeListener parent;
    private final String s;
    String ss;

    GroupDissolvedNotifier(ChatActivity.GroupChangeListener parent, String s) {
        this.parent = parent;
        this.s = s;
        ss = "当前群聊已被群创建者解散";
    }

    @Override
    public void run() {
        // A mismatch with the open chat makes the whole run a no-op.
        if (parent.activity.chatUsername.equals(s)) {
            parent.activity.showToastInfo(ss);
            // ChatGroupSetting.instance is a static field; a null value skips this step.
            if (ChatGroupSetting.instance != null)
                ChatGroupSetting.instance.finish();
            parent.activity.finish();
        }
    }
}
