/*
 * Runs the chat manager's asyncFetchMessage for the owner's message on an AsyncTask worker thread.
 * Back on the UI thread, it then tells the owner's adapter that its data changed, so the rows
 * redraw.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.os.AsyncTask;

import com.easemob.chat.EMChatManager;

class FetchMessagesTask extends AsyncTask<Void, Void, Void> {
	final MessageRowHandler owner;

	FetchMessagesTask(MessageRowHandler owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... params) {
		EMChatManager.getInstance().asyncFetchMessage(owner.message);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		owner.adapter.notifyDataSetChanged();
	}

}
