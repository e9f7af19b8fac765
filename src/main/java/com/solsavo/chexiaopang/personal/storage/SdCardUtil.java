/*
 * Reports whether external storage is mounted for reading and writing.
 */
package com.solsavo.chexiaopang.personal.storage;

import android.os.Environment;

/** 外部存储（SD 卡） */
public class SdCardUtil {

	/** 外部存储已挂载、可读写 */
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
