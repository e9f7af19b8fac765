/*
 * Derives local thumbnail paths for chat images inside the Easemob image directory.
 */
package com.solsavo.chexiaopang.personal.tools;

import com.easemob.util.PathUtil;

import java.io.File;

/** 聊天文件的本地路径 */
public class ChatFilePathUtil {

	/** 聊天图片的缩略图：聊天图片目录下的 "th" + 原文件名 */
	public static String getThumbnailPath(String imagePath) {
		// Only the last path part is kept, so "/x/y/pic.jpg" maps to "thpic.jpg" in the chat image
		// directory.
		String name = new File(imagePath).getName();
		return new File(PathUtil.getInstance().getImagePath(), "th" + name).getAbsolutePath();
	}
}
