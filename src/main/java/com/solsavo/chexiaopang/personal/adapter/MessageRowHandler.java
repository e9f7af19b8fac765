package com.solsavo.chexiaopang.personal.adapter;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

/**
 * A chat row whose received file (picture, voice, video thumbnail) is not on the device yet:
 * fetch() downloads it in the background and redraws the adapter when done.
 */
class MessageRowHandler {
	final EMMessage message;
	final BaseAdapter adapter;

	MessageRowHandler(EMMessage message, BaseAdapter adapter) {
		this.message = message;
		this.adapter = adapter;
	}

	void fetch() {
		new FetchMessagesTask(this).execute();
	}
}
