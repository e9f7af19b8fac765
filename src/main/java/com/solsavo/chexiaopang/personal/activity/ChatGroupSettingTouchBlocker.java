/*
 * Touch listener that consumes every touch on the view it is set on, so the view's own touch
 * handling never runs.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 禁用屏幕点击事件
 *
 */
class ChatGroupSettingTouchBlocker implements View.OnTouchListener {
    final ChatGroupSetting activity;

    ChatGroupSettingTouchBlocker(ChatGroupSetting activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks each touch event as handled, whatever its action.
        return true;
    }
}
