/*
 * Swaps the chat input bar background between its active and normal drawables as the watched view
 * gains or loses focus.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

import com.solsavo.chexiaopang.personal.R;

class ChatInputFocusListener implements View.OnFocusChangeListener {
	final ChatActivity activity;

	ChatInputFocusListener(ChatActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.inputBarLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
		} else {
			activity.inputBarLayout.setBackgroundResource(R.drawable.input_bar_bg_normal);
		}
	}
}
