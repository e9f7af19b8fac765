/*
 * Maps chat emoticon codes to drawables by reflection. keys() reads the public static String
 * fields of SmileUtils once and caches code → field name. getSmiledText then looks for each cached
 * code in a message and covers every occurrence with an ImageSpan of the drawable named after that
 * field.
 */
package com.solsavo.chexiaopang.personal.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.solsavo.chexiaopang.util.SmileUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聊天表情文字（SmileUtils 的字段值，如 "[ee_1]"）与表情图片（同名 drawable，如 ee_1）的对应。
 */
public class ExpressionUtils {

	/** 表情文字 → 表情名 */
	private static Map<String, String> keys;

	/**
	 * Synchronized so that two threads calling at the same time cannot both build the map; every
	 * later call returns the cached map.
	 */
	static synchronized Map<String, String> keys() {
		if (keys == null) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			for (Field field : SmileUtils.class.getFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
					try {
						// The field value is the code as typed in chat and the field name is the
						// drawable name; if two fields hold the same code, the field read last
						// wins.
						map.put((String) field.get(null), field.getName());
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			keys = map;
		}
		return keys;
	}

	/** 是否是一个表情文字 */
	public static boolean containsKey(String text) {
		return text != null && keys().containsKey(text);
	}

	/**
	 * 把文字里的表情文字显示成表情图片（有同名 drawable 的才换）；没有表情时就是原文字。
	 */
	public static CharSequence getSmiledText(Context context, String text) {
		if (text == null) {
			return "";
		}
		Spannable spannable = new SpannableString(text);
		// Icons are 20 dp square, so on a screen with density 2.0 they are 40 px.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		for (Map.Entry<String, String> entry : keys().entrySet()) {
			String key = entry.getKey();
			int start = text.indexOf(key);
			if (start < 0) {
				continue;
			}
			int resId = context.getResources().getIdentifier(entry.getValue(), "drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}
			// Each occurrence gets its own Drawable and span. The search resumes right after the
			// matched code, so "[ee_1][ee_1]" gets spans over 0–6 and 6–12.
			while (start >= 0) {
				Drawable drawable = context.getResources().getDrawable(resId);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + key.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = text.indexOf(key, start + key.length());
			}
		}
		return spannable;
	}
}
