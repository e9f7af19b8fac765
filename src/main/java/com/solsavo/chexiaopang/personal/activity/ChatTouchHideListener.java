/*
 * On any touch, closes ChatActivity's input extras. It hides the keyboard and the more, face and
 * button panels, and resets the emoticon toggle to its normal icon.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 聊天页面触摸事件处理
 *
 */
class ChatTouchHideListener implements View.OnTouchListener {
    final ChatActivity activity;

    ChatTouchHideListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard();
        activity.moreContainer.setVisibility(View.GONE);
        activity.emoticonsNormalIcon.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the checked icon's space in the layout, unlike GONE.
        activity.emoticonsCheckedIcon.setVisibility(View.INVISIBLE);
        activity.faceContainer.setVisibility(View.GONE);
        activity.buttonContainer.setVisibility(View.GONE);
        // Returning false lets the touched view still handle the event itself.
        return false;
    }
}
