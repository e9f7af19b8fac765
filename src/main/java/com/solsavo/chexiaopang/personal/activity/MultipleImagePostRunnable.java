/*
 * Posted to the activity's handler, it queries images and hands the result to the adapter on the
 * handler's thread.
 */
package com.solsavo.chexiaopang.personal.activity;

class MultipleImagePostRunnable implements Runnable {

	final MultipleImageLooperThread thread;

	MultipleImagePostRunnable(MultipleImageLooperThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.activity.imageAdapter.setData(thread.activity.queryImages());
	}
}
