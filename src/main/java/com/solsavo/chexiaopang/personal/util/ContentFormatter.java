/*
 * Converts a server-side HTML description into plain text for an edit box. br tags and paragraph
 * boundaries become newlines, all other tags are dropped, and a few entities are unescaped.
 */
package com.solsavo.chexiaopang.personal.util;

/**
 * 服务器上的车源描述（HTML 换行与转义字符）转成编辑框里的纯文字。
 */
public class ContentFormatter {

	public static String format(String html) {
		if (html == null) {
			return "";
		}
		String text = html.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("(?i)</p>\\s*<p[^>]*>", "\n")
				.replaceAll("<[^>]+>", "");
		// &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<".
		text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
		return text;
	}
}
