/*
 * Runs on the UI thread after ShowBigImage's download succeeds: decodes the file at imagePath,
 * then shows it or the placeholder, caches it and dismisses the dialog.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.util.DisplayMetrics;

import com.solsavo.chexiaopang.personal.util.ImageCache;
import com.easemob.util.ImageUtils;

class ImageDecodeTask implements Runnable {
	final ImageDownloadCallback task;
	
	ImageDecodeTask(ImageDownloadCallback task) {
		this.task = task;
	}

	@Override
	public void run() {
		DisplayMetrics metrics = new DisplayMetrics();
		task.image.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// The display size in pixels is the target size given to decodeScaleImage.
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		// 刷新界面
		task.image.bitmap = ImageUtils.decodeScaleImage(task.image.imagePath, screenWidth, screenHeight);
		
		// A null bitmap means the decode failed, so the placeholder is shown, nothing is cached
		// and imageCached keeps its old value.
		if (task.image.bitmap == null) {
			task.image.imageView.setImageResource(task.image.placeholderRes);
		}else {
			task.image.imageView.setImageBitmap(task.image.bitmap);
			// The cache key is imagePath, so later lookups must use that same path.
			ImageCache.getInstance().put(task.image.imagePath, task.image.bitmap);
			task.image.imageCached = true;
		}
		// progressDialog may be null here, so it is checked before dismiss.
		if (task.image.progressDialog != null) {
			task.image.progressDialog.dismiss();
		}
	}
}
