/*
 * Updates the microphone image to one recording-animation frame per message.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Handler;
import android.os.Message;

class ChatMessageHandler extends Handler {

	final ChatActivity activity;

	ChatMessageHandler(ChatActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		// msg.what is the frame index, so senders must keep it inside recordAnimFrames.
		activity.micImage.setImageDrawable(activity.recordAnimFrames[msg.what]);
	}
}
