package com.solsavo.chexiaopang.personal.activity;

import android.os.Looper;

class MultipleImageLooperThread extends Thread {

	final MultipleImageActivity activity;

	MultipleImageLooperThread(MultipleImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Looper.prepare();
		// The runnable runs on the handler's own thread, not here; the looper is quit first, so
		// loop() returns at once and this thread ends.
		activity.handler.post(new MultipleImagePostRunnable(this));
		Looper.myLooper().quit();
		Looper.loop();
	}
}
