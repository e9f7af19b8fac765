/*
 * UI-thread step that writes the download percentage into the progress dialog message; a progress
 * of 42 shows as 42% after the label.
 */
package com.solsavo.chexiaopang.personal.activity;

class ImageProgressTask implements Runnable {
	final ImageDownloadCallback task;
	
	final private int progress;
	
	ImageProgressTask(ImageDownloadCallback task, int progress) {
		this.task = task;
		this.progress = progress;
	}

	@Override
	public void run() {
		task.image.progressDialog.setMessage("下载图片: " + progress + "%");
	}
}
