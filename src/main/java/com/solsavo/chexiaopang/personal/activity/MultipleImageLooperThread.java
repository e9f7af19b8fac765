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
		// The runnable runs on the handler's own thread, not here; loop() then keeps this thread
		// alive.
		activity.handler.post(new MultipleImagePostRunnable(this));
		Looper.loop();
	}
}
