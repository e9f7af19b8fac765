/*
 * UI-thread step after a failed image download: closes the progress dialog and shows the
 * placeholder image.
 */
package com.solsavo.chexiaopang.personal.activity;

class ImageDownloadFailedTask implements Runnable {
	final ImageDownloadCallback task;
	
	ImageDownloadFailedTask(ImageDownloadCallback task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.image.progressDialog.dismiss();
		task.image.imageView.setImageResource(task.image.placeholderRes);
	}
}
