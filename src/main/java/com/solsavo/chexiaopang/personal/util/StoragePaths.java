/*
 * Resolves the app's image, download and temp directories under the app-specific external files
 * directory, or under the internal files directory when no external one is returned. Every getter
 * goes through dir, which takes its context from App.getInstance() and creates the directory if it
 * is missing, so callers can write to the returned path directly.
 */
package com.solsavo.chexiaopang.personal.util;

import android.content.Context;

import com.solsavo.chexiaopang.personal.App;

import java.io.File;

/**
 * 应用自己的本地目录，都在应用的外部文件目录下（外部存储不可用时在内部文件目录下）：
 * image（拍照、编辑后的图片）、download（下载的文件）、temp（上传前压缩的图片）。
 */
public class StoragePaths {

	static final String IMAGE = "image";
	static final String DOWNLOAD = "download";
	static final String TEMP = "temp";

	/** 建好全部目录 */
	public static void initDirectories() {
		getImageDir();
		getDownloadDir();
		getTempDir();
	}

	/** 图片目录 */
	public static String getImageDir() {
		return dir(IMAGE);
	}

	/** 下载目录 */
	public static String getDownloadDir() {
		return dir(DOWNLOAD);
	}

	/** 上传前压缩图片的临时目录 */
	static String getTempDir() {
		return dir(TEMP);
	}

	static String dir(String name) {
		File dir = new File(baseDir(App.getInstance()), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	static File baseDir(Context context) {
		File base = null;
		try {
			// getExternalFilesDir returns null when external storage is unavailable. That result,
			// and any exception, fall back to getFilesDir.
			base = context.getExternalFilesDir(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return base != null ? base : context.getFilesDir();
	}
}
