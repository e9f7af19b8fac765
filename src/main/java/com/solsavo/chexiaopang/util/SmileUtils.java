/*
 * Holds one public static String per chat emoticon, ee_1 through ee_35. Each value is its field's
 * own name wrapped in square brackets; for example, ee_7 holds "[ee_7]".
 */
package com.solsavo.chexiaopang.util;

/**
 * 聊天表情：每个表情名（ee_1 .. ee_35，表情面板的格子名）对应一个公有静态字段，
 * 值是插入输入框、随消息发出的文字。表情面板按名字反射读取这些字段。
 */
public class SmileUtils {
	/**
	 * Every value keeps the same pattern: an opening bracket, the field name, then a closing
	 * bracket. A new emoticon should follow it, so that the text it sends can be derived from its
	 * name alone.
	 */
	public static final String ee_1 = "[ee_1]";
	public static final String ee_2 = "[ee_2]";
	public static final String ee_3 = "[ee_3]";
	public static final String ee_4 = "[ee_4]";
	public static final String ee_5 = "[ee_5]";
	public static final String ee_6 = "[ee_6]";
	public static final String ee_7 = "[ee_7]";
	public static final String ee_8 = "[ee_8]";
	public static final String ee_9 = "[ee_9]";
	public static final String ee_10 = "[ee_10]";
	public static final String ee_11 = "[ee_11]";
	public static final String ee_12 = "[ee_12]";
	public static final String ee_13 = "[ee_13]";
	public static final String ee_14 = "[ee_14]";
	public static final String ee_15 = "[ee_15]";
	public static final String ee_16 = "[ee_16]";
	public static final String ee_17 = "[ee_17]";
	public static final String ee_18 = "[ee_18]";
	public static final String ee_19 = "[ee_19]";
	public static final String ee_20 = "[ee_20]";
	public static final String ee_21 = "[ee_21]";
	public static final String ee_22 = "[ee_22]";
	public static final String ee_23 = "[ee_23]";
	public static final String ee_24 = "[ee_24]";
	public static final String ee_25 = "[ee_25]";
	public static final String ee_26 = "[ee_26]";
	public static final String ee_27 = "[ee_27]";
	public static final String ee_28 = "[ee_28]";
	public static final String ee_29 = "[ee_29]";
	public static final String ee_30 = "[ee_30]";
	public static final String ee_31 = "[ee_31]";
	public static final String ee_32 = "[ee_32]";
	public static final String ee_33 = "[ee_33]";
	public static final String ee_34 = "[ee_34]";
	/**
	 * The numbering runs from 1 to 35 without gaps, with ee_35 as the last field.
	 */
	public static final String ee_35 = "[ee_35]";
}
