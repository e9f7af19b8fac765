/*
 * Static helpers used across the app: regex checks of form input, system intents, toasts and
 * status-bar notifications, bitmap and path handling, time arithmetic over "yyyy-MM-dd HH:mm:ss"
 * text, and a text description of a saved CustomFilter. Time reading goes through
 * DateFormatter.parse, so formatDate, toMillis and the hour and day differences share its strict,
 * non-lenient parsing. getCustomDesc builds its text from addNames, describeRange and
 * getEmissionName. No state is kept between calls; the only fields are constants.
 */
package com.solsavo.chexiaopang.personal.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solsavo.chexiaopang.data.CustomFilter;
import com.solsavo.chexiaopang.personal.storage.SdCardUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用工具：输入校验、时间、文件名、网络、通知等。
 */
public class AppUtils {

	static final String TAG = "chexiaopang";
	/**
	 * Every time string exchanged here uses this format; toMillis accepts only this one, and
	 * formatDate tries it first.
	 */
	static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Anchored at both ends, so a country prefix or inner spaces fail. An 11-digit string starting
	 * with 15 matches; one starting with 12 fails on the second digit.
	 */
	static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
	/**
	 * {2,6} counts characters in the basic CJK range, so a 7-character name, or one with a middle
	 * dot, fails.
	 */
	static final Pattern CONTACT_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]{2,6}$");
	static final Pattern BANK_ACCOUNT = Pattern.compile("^\\d{12,19}$");
	static final Pattern NUMERIC = Pattern.compile("^\\d+$");

	/**
	 * Array index equals the digit, so getEmissionName can look up codes 1 to 9 directly.
	 */
	static final String[] CHINESE_DIGITS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/**
	 * Id of the single channel used on API 26+. Its visible name is the title passed by whichever
	 * notification first creates it.
	 */
	static final String NOTIFICATION_CHANNEL = "chexiaopang";

	// ------------------------------------------------------------------ 校验

	/** 11 位手机号，1 开头，第二位 3-9 */
	public static boolean isMobile(String text) {
		// Trimming before the match lets stray spaces from an input field pass. Null returns false
		// instead of throwing.
		return text != null && MOBILE.matcher(text.trim()).matches();
	}

	/** 只含汉字的姓名 */
	public static boolean isChineseName(String text) {
		return text != null && CHINESE.matcher(text.trim()).matches();
	}

	/** 联系人：2-6 个汉字 */
	public static boolean isContactName(String text) {
		return text != null && CONTACT_NAME.matcher(text.trim()).matches();
	}

	/** 银行卡号：12-19 位数字（可带空格） */
	public static boolean isBankAccount(String text) {
		// Only ordinary spaces are removed, so card numbers grouped in fours pass. Tabs or dashes
		// still make the match fail.
		return text != null && BANK_ACCOUNT.matcher(text.replace(" ", "")).matches();
	}

	/** 全是数字 */
	public static boolean isNumeric(String text) {
		// Unlike the other checks there is no trim, so " 12" fails. An empty string also fails,
		// because + needs at least one digit.
		return text != null && NUMERIC.matcher(text).matches();
	}

	// ------------------------------------------------------------------ 网络与设备

	public static boolean isNetworkAvailable(Context context) {
		// Any exception while querying the system service is logged and reported as no network.
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 能否上传本地图片：上传前要把图片压缩到外部存储的临时目录 */
	public static boolean canUpload() {
		// Depends only on external storage being available as reported by SdCardUtil; the network
		// is not checked here.
		return SdCardUtil.isSdCardAvailable();
	}

	/** 打开系统的无线网络设置 */
	public static void openWifiSettings(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		// If no activity handles the Wi-Fi settings action, startActivity throws and the general
		// settings screen is opened instead.
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
	}

	/** 打开拨号界面并填好号码；flags 加在 Intent 上（0 为不加） */
	public static void callPhone(Context context, String number, int flags) {
		if (TextUtils.isEmpty(number)) {
			return;
		}
		// ACTION_DIAL only fills in the dialer and does not place the call. Trimming keeps stray
		// spaces out of the tel: URI.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
		intent.addFlags(flags);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
		// startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 每个页面创建时调用：进入页面时软键盘默认不弹出 */
	public static void onActivityCreated(Activity activity) {
		activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/** 在主线程显示一个提示（也可在其他线程调用） */
	public static void showToast(final Context context, final String text, final int duration) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		};
		// On the main thread the toast is shown at once. From any other thread it is posted to the
		// main looper, because a Toast needs a thread with a Looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	/** 发一条状态栏通知，点击后打开 intent */
	public static void showNotification(int icon, String title, String text, Intent intent, Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		// With request code 0 and FLAG_UPDATE_CURRENT, intents that compare equal (same action,
		// data and component) share one PendingIntent. The latest call replaces that
		// PendingIntent's extras, including for notifications already shown.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			// FLAG_IMMUTABLE exists from API 23. From API 31, each PendingIntent must declare
			// itself either immutable or mutable.
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent, flags);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// The channel is created only once; later titles do not rename it.
			if (manager.getNotificationChannel(NOTIFICATION_CHANNEL) == null) {
				manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, title,
						NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, NOTIFICATION_CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setTicker(text)
				.setContentIntent(pending).setAutoCancel(true).setWhen(System.currentTimeMillis());
		// The id is the current time in milliseconds, masked to its low 31 bits so it is never
		// negative. Each call therefore posts a separate notification instead of replacing the
		// last. Two calls in the same millisecond share an id.
		manager.notify((int) (System.currentTimeMillis() & 0x7fffffff), builder.build());
	}

	// ------------------------------------------------------------------ 图片与文件

	/** 读取资源图片，用 RGB_565 省内存 */
	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so transparent areas of
		// the resource are not kept.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			// The stream is closed in finally, whether decoding succeeds, returns null or throws.
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** uri 对应的本地文件路径：file:// 直接取路径，content:// 查媒体库；都取不到时为 null */
	public static String getPathFromUri(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A URI without a scheme is treated like a file URI, so a bare path wrapped by Uri.parse
		// comes back as itself.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				// Only the MediaStore DATA column is requested. A provider without it yields a
				// missing column (index -1), no row, or an exception; each of these ends in null.
				cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0) {
						return cursor.getString(index);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/** 文件后缀，带点，如 ".jpg"；没有后缀时为空串 */
	public static String getFileSuffix(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		// The suffix comes from the last path segment only, so dots in directory names don't
		// count. For example, "img/car.JPG?w=1" gives ".JPG" with its case kept, and "a.tar.gz"
		// gives ".gz".
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot) : "";
	}

	/** 路径或网址的最后一段（去掉 ? 之后的参数） */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		String name = path;
		// The query is cut off before searching for the slash, so a '/' inside the query cannot
		// split the name. For example, "a/b.png?x=c/d" gives "b.png".
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		int slash = name.lastIndexOf('/');
		return slash >= 0 ? name.substring(slash + 1) : name;
	}

	// ------------------------------------------------------------------ 时间

	/** 当前时间按 pattern 格式化；空 pattern 得到空串 */
	public static String getCurrentTime(String pattern) {
		// A new SimpleDateFormat is built on each call because instances are not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** from 到 to 相隔的小时数（两者都是 yyyy-MM-dd HH:mm:ss）；读不出时抛 IllegalArgumentException */
	public static double getHoursBetween(String from, String to) {
		// The result is fractional and is negative when to is earlier than from. For example,
		// 08:00:00 to 09:30:00 on the same day gives 1.5.
		return (toMillis(to) - toMillis(from)) / 3600000.0d;
	}

	/** from 到 to 相隔的天数（两者都是 yyyy-MM-dd HH:mm:ss）；读不出时抛 IllegalArgumentException */
	public static double daysBetween(String from, String to) {
		// Divides elapsed milliseconds by 86400000, not counting calendar days; 36 hours apart
		// gives 1.5.
		return (toMillis(to) - toMillis(from)) / 86400000.0d;
	}

	/** 把 yyyy-MM-dd HH:mm:ss（或 yyyy-MM-dd）的时间按 pattern 重新格式化；读不出时原样返回 */
	public static String formatDate(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		// DateFormatter.parse accepts a matching prefix, so the full pattern must be tried first.
		// If the date-only pattern went first, it would read a full timestamp and drop its time.
		// Text matching neither pattern is returned unchanged.
		Date date = DateFormatter.parse(time, TIME_PATTERN);
		if (date == null) {
			date = DateFormatter.parse(time, "yyyy-MM-dd");
		}
		return date == null ? time : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	static long toMillis(String time) {
		// Unlike formatDate there is no date-only fallback, so a date without a time throws here.
		Date date = DateFormatter.parse(time, TIME_PATTERN);
		if (date == null) {
			throw new IllegalArgumentException("not a time: " + time);
		}
		return date.getTime();
	}

	// ------------------------------------------------------------------ 文字

	/** 排放标准代码的名称：3 为“国三”；0 及以下为空串 */
	public static String getEmissionName(int code) {
		if (code <= 0) {
			return "";
		}
		// Codes 1 to 9 become Chinese numerals, and 10 and above keep Arabic digits. For example,
		// 5 gives 国五 and 12 gives 国12.
		return "国" + (code < CHINESE_DIGITS.length ? CHINESE_DIGITS[code] : String.valueOf(code));
	}

	/** 定制条件的描述：地区、品牌车系、价格、车龄、排放、来源，以“ | ”分隔；id 为 0 的是“全部” */
	public static String getCustomDesc(CustomFilter filter, Context context) {
		if (filter == null || filter.id == 0) {
			return "全部";
		}
		List<String> parts = new ArrayList<String>();
		// Region names, then brand and series names, each become at most one part; addNames drops
		// a part when both of its fields are empty.
		addNames(parts, filter.pidName, filter.cidName);
		addNames(parts, filter.pinpaiName, filter.chexiName);
		if (filter.priceMax > 0) {
			// 9999 is the open upper bound for price and 99 for vehicle age. For example, price 0
			// to 10 gives "10万以下", 10 to 20 gives "10-20万", and 30 to 9999 gives "30万以上".
			parts.add(describeRange(filter.priceMin, filter.priceMax, 9999, "万", "以下"));
		}
		if (filter.chelingMax > 0) {
			parts.add(describeRange(filter.chelingMin, filter.chelingMax, 99, "年", "以内"));
		}
		if (filter.paifang > 0) {
			parts.add(getEmissionName(filter.paifang));
		}
		// Only 0 and 1 add a source label; any other value adds nothing.
		if (filter.isCompany == 0) {
			parts.add("个人");
		} else if (filter.isCompany == 1) {
			parts.add("商家");
		}
		return TextUtils.join(" | ", parts);
	}

	/**
	 * Each field may itself hold several names separated by '#', and those become "、" as well. For
	 * example, "北京#上海" with an empty second field gives "北京、上海".
	 */
	static void addNames(List<String> parts, String first, String second) {
		String names = "";
		for (String group : new String[] { first, second }) {
			if (!TextUtils.isEmpty(group)) {
				// The separator goes only between non-empty groups, so the text never starts with
				// "、".
				names = names + (names.length() > 0 ? "、" : "") + group.replace("#", "、");
			}
		}
		if (names.length() > 0) {
			parts.add(names);
		}
	}

	/** min#max 区间的文字：0 起为“max单位以下/以内”，达到 open 为“min单位以上”，其余“min-max单位” */
	static String describeRange(int min, int max, int open, String unit, String belowWord) {
		// The open bound is checked first, so a range from 0 to the open bound reads as "0万以上"
		// rather than a "以下" form.
		if (max >= open) {
			return min + unit + "以上";
		}
		if (min <= 0) {
			return max + unit + belowWord;
		}
		return min + "-" + max + unit;
	}

	// ------------------------------------------------------------------ 日志

	public static void log(String message) {
		// Logged at error level whatever the content. String.valueOf turns a null message into the
		// text "null".
		Log.e(TAG, String.valueOf(message));
	}
}
