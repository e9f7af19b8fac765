/*
 * Deletes one regular file by path. It does nothing for an empty path, a directory or a missing
 * file, and does not report whether deletion succeeded.
 */
package com.solsavo.chexiaopang.personal.util;

import android.text.TextUtils;

import java.io.File;

/** 文件操作 */
public class FileHelper {

	/** 删除一个文件；不存在或是目录时什么也不做 */
	public static void deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}
}
