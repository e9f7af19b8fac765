/*
 * Closes the chat's extra panels on click. The more, emoticon and button containers are hidden,
 * the emoticon icon is reset to its normal state, and the input bar is shown as active.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

import com.solsavo.chexiaopang.personal.R;

class ChatPanelSwitchListener implements View.OnClickListener {
	final ChatActivity activity;

	ChatPanelSwitchListener(ChatActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.inputBarLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
		activity.moreContainer.setVisibility(8);
		activity.emoticonsNormalIcon.setVisibility(View.VISIBLE);
		activity.emoticonsCheckedIcon.setVisibility(View.INVISIBLE);
		activity.faceContainer.setVisibility(8);
		activity.buttonContainer.setVisibility(View.GONE);
	}
}
