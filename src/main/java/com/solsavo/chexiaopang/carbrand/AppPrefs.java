/*
 * Keeps the app's local settings in one private SharedPreferences file, and every write is
 * committed synchronously with commit(). Plain values are stored as strings, ints, longs or
 * booleans. Objects and lists go through putObject, which turns them into Java-serialized bytes
 * stored as a Base64 string; getObject reverses this and yields null for a missing or unreadable
 * entry. Per-user entries append the user id to a prefix, so several accounts on one device keep
 * separate data. Cached car pages pair a list key with an update-time key built from the same user
 * id and cache key, so saveCache and removeCache keep the two in step.
 */
package com.solsavo.chexiaopang.carbrand;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.solsavo.chexiaopang.data.BasicConfig;
import com.solsavo.chexiaopang.data.BrandIndex;
import com.solsavo.chexiaopang.data.CacheEntry;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.data.CityStat;
import com.solsavo.chexiaopang.data.VoiceMessage;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.util.DateFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 本地设置：当前用户、关注地区、更新时间、列表缓存、搜索历史、群提醒等，存于 SharedPreferences。
 * 对象和列表以序列化后的 Base64 字符串保存；按用户区分的项目以 "_用户id" 结尾。
 */
public class AppPrefs {

	/**
	 * Name of the single preferences file; changing it makes every previously stored value
	 * unreachable.
	 */
	static final String PREFS_NAME = "chexiaopang_prefs";

	static final String KEY_USER = "user_info";
	static final String KEY_SEARCH_HISTORY = "search_history";
	static final String KEY_ALERT_GROUPS = "alert_group_ids";
	static final String KEY_BLOCKED_GROUPS = "blocked_group_ids";
	static final String KEY_NO_NOTIFY_GROUPS = "no_notify_group_ids";
	static final String KEY_WEBSET = "webset";
	static final String KEY_WITHDRAW_NAME = "withdraw_name";
	static final String KEY_WITHDRAW_ACCOUNT = "withdraw_account";
	static final String KEY_WITHDRAW_BANK = "withdraw_bank";
	static final String KEY_VERSION = "version";
	static final String KEY_SHARE_ENABLED = "share_enabled";
	static final String KEY_LATEST_URGENT_ID = "latest_urgent_id";
	static final String KEY_UNREAD_SALE = "unread_sale_count";
	static final String KEY_UNREAD_BUY = "unread_buy_count";
	static final String KEY_CHAT_PATTERN = "chat_pattern";
	static final String KEY_CONTENT_PATTERN = "content_pattern";

	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Shared by all methods; each write opens its own editor and commits it before returning.
	 */
	final SharedPreferences prefs;

	public AppPrefs(Context context) {
		// Uses the application context so a long-lived AppPrefs does not hold on to an Activity.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	// ------------------------------------------------------------------ 用户

	public void saveUserInfo(UserInfoData user) {
		putObject(KEY_USER, user);
	}

	/** 当前用户；没有保存时为 null */
	public UserInfoData getUserInfo() {
		// Missing or undecodable data comes back as null, and casting null is harmless; a
		// ClassCastException arises only if another type was stored under this key.
		return (UserInfoData) getObject(KEY_USER);
	}

	public void clearUserInfo() {
		prefs.edit().remove(KEY_USER).commit();
	}

	/** 保存的用户带有会话 id 时为已登录 */
	public boolean isLoggedIn() {
		UserInfoData user = getUserInfo();
		// Deserializes the whole saved user on each call; a user whose session id is null or empty
		// counts as logged out.
		return user != null && !TextUtils.isEmpty(user.sessionid);
	}

	/** 当前用户的等级，没有用户时为 0 */
	public int getSourceFlag() {
		UserInfoData user = getUserInfo();
		return user != null ? user.level : 0;
	}

	public void saveAccessToken(int userId, String accessToken, String refreshToken) {
		// Tokens are keyed per user, so user 42 gets access_token_42 and refresh_token_42, both
		// written in one commit.
		prefs.edit().putString("access_token_" + userId, accessToken)
				.putString("refresh_token_" + userId, refreshToken).commit();
	}

	public void saveImAccount(int userId, String imAccount, String imToken) {
		prefs.edit().putString("im_account_" + userId, imAccount)
				.putString("im_token_" + userId, imToken).commit();
	}

	// ------------------------------------------------------------------ 禁言

	public boolean isBanned(int userId) {
		// Defaults to false, so a user never marked is not banned; clearChatBan removes the key
		// rather than writing false.
		return prefs.getBoolean("chat_ban_" + userId, false);
	}

	public void setChatBan(int userId) {
		prefs.edit().putBoolean("chat_ban_" + userId, true).commit();
	}

	public void clearChatBan(int userId) {
		prefs.edit().remove("chat_ban_" + userId).commit();
	}

	public String getLastBanMsgId(int userId) {
		// Empty string when no ban message id has been recorded for this user.
		return prefs.getString("chat_ban_msgid_" + userId, "");
	}

	public void setLastBanMsgId(int userId, String msgId) {
		prefs.edit().putString("chat_ban_msgid_" + userId, msgId).commit();
	}

	/** 聊天内容的非法词正则 */
	public String getIllegalWordsPattern() {
		return prefs.getString(KEY_CHAT_PATTERN, "");
	}

	/** 发布内容的非法词正则 */
	public String getIllegalWordsRegex() {
		return prefs.getString(KEY_CONTENT_PATTERN, "");
	}

	/** 保存首页数据里的基础配置：聊天和发布内容的非法词正则 */
	public void saveBasicConfig(BasicConfig config) {
		// Null patterns are written as empty strings, which is also what the two getters return
		// when nothing was saved.
		prefs.edit().putString(KEY_CHAT_PATTERN, config.chatPattern == null ? "" : config.chatPattern)
				.putString(KEY_CONTENT_PATTERN, config.contentPattern == null ? "" : config.contentPattern).commit();
	}

	// ------------------------------------------------------------------ 关注地区

	/** 保存关注城市，ids/names 以 "#" 连接 */
	public void saveCities(int userId, String cityIds, String cityNames) {
		// Null arguments are stored as empty strings, so these getters give non-null text.
		prefs.edit().putString("city_ids_" + userId, cityIds == null ? "" : cityIds)
				.putString("city_names_" + userId, cityNames == null ? "" : cityNames).commit();
	}

	public void saveProvinces(int userId, String provinceIds, String provinceNames) {
		prefs.edit().putString("province_ids_" + userId, provinceIds == null ? "" : provinceIds)
				.putString("province_names_" + userId, provinceNames == null ? "" : provinceNames).commit();
	}

	public String getCityIds(int userId) {
		return prefs.getString("city_ids_" + userId, "");
	}

	public String getCityNames(int userId) {
		return prefs.getString("city_names_" + userId, "");
	}

	public String getProvinceIds(int userId) {
		return prefs.getString("province_ids_" + userId, "");
	}

	public String getProvinceNames(int userId) {
		return prefs.getString("province_names_" + userId, "");
	}

	/** 最近使用的城市 */
	@SuppressWarnings("unchecked")
	public List<CityInfo> getUserCities(int userId) {
		return (List<CityInfo>) getObject("user_cities_" + userId);
	}

	public void saveUserCities(int userId, List<CityInfo> cities) {
		// Copied into an ArrayList because putObject needs a Serializable value and the List
		// interface is not one; a null list deletes the entry.
		putObject("user_cities_" + userId, cities == null ? null : new ArrayList<CityInfo>(cities));
	}

	public CityStat getCityStat(int userId) {
		return (CityStat) getObject("city_stat_" + userId);
	}

	/** 首页统计（今日新车、本周浏览） */
	public void saveCityStat(int userId, CityStat stat) {
		putObject("city_stat_" + userId, stat);
	}

	// ------------------------------------------------------------------ 更新时间与缓存

	/** 记下此刻为 (用户, key) 的更新时间 */
	public void saveUpdateTime(int userId, int key) {
		// Stores epoch milliseconds; both getUpdateTime overloads treat 0 or a missing key as no
		// record.
		prefs.edit().putLong(timeKey(userId, key), System.currentTimeMillis()).commit();
	}

	/** 更新时间按 format 格式化；没有记录时为 null */
	public String getUpdateTime(int userId, int key, String format) {
		long time = prefs.getLong(timeKey(userId, key), 0L);
		if (time <= 0L) {
			return null;
		}
		// The pattern comes from the caller, for example TIME_FORMAT; Locale.CHINA fixes the
		// locale used for formatting.
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
	}

	/** 用于"更新于"标签的更新时间（如"5分钟前"）；没有记录时为空串 */
	public String getUpdateTime(int userId, int key) {
		long time = prefs.getLong(timeKey(userId, key), 0L);
		// The relative text comes from DateFormatter; the empty string lets the label show
		// nothing.
		return time <= 0L ? "" : DateFormatter.formatFriendly(new Date(time));
	}

	/** 保存一页车源缓存，同时记下它的更新时间 */
	public void saveCache(int userId, CacheEntry entry) {
		if (entry == null) {
			return;
		}
		// The list and its time share one key: for user 7 and cache key 1 they are cache_7_1 and
		// update_time_7_1. A null data list deletes the cached page but still records the time.
		int key = cacheKey(entry);
		List<CarInfo> data = entry.data;
		putObject(listKey(userId, key), data == null ? null : new ArrayList<CarInfo>(data));
		saveUpdateTime(userId, key);
	}

	public void removeCache(int userId, int key) {
		// Both keys are removed in a single commit, so a page and its time disappear together.
		prefs.edit().remove(listKey(userId, key)).remove(timeKey(userId, key)).commit();
	}

	/** 删除某个定制的车源缓存（key 与 NewCarListActivity 相同：2989897 + 定制id） */
	public void removeCustom(int userId, int customId) {
		// For user 7 and custom id 3 this clears cache_7_2989900 and update_time_7_2989900.
		removeCache(userId, 2989897 + customId);
	}

	public void saveUrgentList(int userId, List<VoiceMessage> list) {
		putObject("urgent_list_" + userId, list == null ? null : new ArrayList<VoiceMessage>(list));
	}

	@SuppressWarnings("unchecked")
	public List<VoiceMessage> getUrgentList(int userId) {
		return (List<VoiceMessage>) getObject("urgent_list_" + userId);
	}

	// ------------------------------------------------------------------ 急售提醒

	public void setLatestUrgentId(int id) {
		prefs.edit().putInt(KEY_LATEST_URGENT_ID, id).commit();
	}

	/** 未读急售数 */
	public void setUrgentCount(int count) {
		// This key is written by this setter and read back by getUnreadSaleCount, which defaults
		// to 0.
		prefs.edit().putInt(KEY_UNREAD_SALE, count).commit();
	}

	public int getUnreadSaleCount() {
		return prefs.getInt(KEY_UNREAD_SALE, 0);
	}

	public int getUnreadBuyCount() {
		return prefs.getInt(KEY_UNREAD_BUY, 0);
	}

	// ------------------------------------------------------------------ 搜索历史

	@SuppressWarnings("unchecked")
	public ArrayList<String> getSearchHistory() {
		return (ArrayList<String>) getObject(KEY_SEARCH_HISTORY);
	}

	public void saveSearchHistory(ArrayList<String> keywords) {
		putObject(KEY_SEARCH_HISTORY, keywords == null ? null : new ArrayList<String>(keywords));
	}

	public void clearSearchHistory() {
		// Removing the key makes getSearchHistory return null rather than an empty list.
		prefs.edit().remove(KEY_SEARCH_HISTORY).commit();
	}

	// ------------------------------------------------------------------ 群设置

	/** 开启消息提醒的群 */
	@SuppressWarnings("unchecked")
	public List<String> getAlertGroupIds() {
		return (List<String>) getObject(KEY_ALERT_GROUPS);
	}

	public void saveAlertGroupIds(List<String> ids) {
		putObject(KEY_ALERT_GROUPS, ids == null ? null : new ArrayList<String>(ids));
	}

	@SuppressWarnings("unchecked")
	public boolean isGroupBlocked(String groupId) {
		List<String> ids = (List<String>) getObject(KEY_BLOCKED_GROUPS);
		// False when the list is absent or unreadable; contains compares ids with equals.
		return ids != null && ids.contains(groupId);
	}

	@SuppressWarnings("unchecked")
	public void setGroupBlocked(boolean blocked, String groupId) {
		// Read, modify, write: the id is removed first so blocking twice leaves a single copy,
		// then added back only when blocked is true. Unblocking an id that is not in the list
		// rewrites the list unchanged.
		List<String> ids = (List<String>) getObject(KEY_BLOCKED_GROUPS);
		if (ids == null) {
			ids = new ArrayList<String>();
		}
		ids.remove(groupId);
		if (blocked) {
			ids.add(groupId);
		}
		putObject(KEY_BLOCKED_GROUPS, new ArrayList<String>(ids));
	}

	/** 不提醒的群 */
	public void saveNoNotifyGroups(List<String> ids) {
		putObject(KEY_NO_NOTIFY_GROUPS, ids == null ? null : new ArrayList<String>(ids));
	}

	// ------------------------------------------------------------------ 同步网站

	@SuppressWarnings("unchecked")
	public List<BrandIndex> getWebSetList(int userId) {
		return (List<BrandIndex>) getObject("webset_list_" + userId);
	}

	public void saveWebSetList(int userId, List<BrandIndex> items) {
		putObject("webset_list_" + userId, items == null ? null : new ArrayList<BrandIndex>(items));
	}

	/** 选中的同步网站 id，以 "#" 连接 */
	public void setWebSet(String webset) {
		// Read back by getReleaseOptions under the same key, which gives an empty string when it
		// was never set.
		prefs.edit().putString(KEY_WEBSET, webset).commit();
	}

	/** 发布车源时带上的同步网站（setWebSet 保存的值） */
	public String getReleaseOptions() {
		return prefs.getString(KEY_WEBSET, "");
	}

	// ------------------------------------------------------------------ 提现

	public String getWithdrawName() {
		return prefs.getString(KEY_WITHDRAW_NAME, "");
	}

	public String getWithdrawAccount() {
		return prefs.getString(KEY_WITHDRAW_ACCOUNT, "");
	}

	public String getWithdrawBank() {
		return prefs.getString(KEY_WITHDRAW_BANK, "");
	}

	public void setWithdrawName(String name) {
		prefs.edit().putString(KEY_WITHDRAW_NAME, name).commit();
	}

	public void setWithdrawAccount(String account) {
		prefs.edit().putString(KEY_WITHDRAW_ACCOUNT, account).commit();
	}

	public void setWithdrawBank(String bank) {
		prefs.edit().putString(KEY_WITHDRAW_BANK, bank).commit();
	}

	// ------------------------------------------------------------------ 其他

	public void saveVersion(String version) {
		prefs.edit().putString(KEY_VERSION, version).commit();
	}

	public void setShareEnabled(boolean enabled) {
		prefs.edit().putBoolean(KEY_SHARE_ENABLED, enabled).commit();
	}

	/** 分享按钮开关（设置页），默认打开 */
	public boolean isShareEnabled() {
		// Defaults to true, so sharing stays on until setShareEnabled(false) is called.
		return prefs.getBoolean(KEY_SHARE_ENABLED, true);
	}

	// ------------------------------------------------------------------ 内部

	static String timeKey(int userId, int key) {
		return "update_time_" + userId + "_" + key;
	}

	static String listKey(int userId, int key) {
		return "cache_" + userId + "_" + key;
	}

	static int cacheKey(CacheEntry entry) {
		return entry.key;
	}

	void putObject(String key, Serializable value) {
		// A null value deletes the key, so getObject then returns null.
		if (value == null) {
			prefs.edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			oos.close();
			// NO_WRAP keeps the Base64 text on one line, and getObject decodes it with the same
			// flag. If serialization throws, the exception is only printed and the earlier stored
			// value stays in place.
			prefs.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Object getObject(String key) {
		String text = prefs.getString(key, null);
		// A missing key and an empty string both mean there is no object.
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			try {
				// Returns whatever object was stored; each caller casts it to the type it expects.
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			// 数据类结构变了，旧值读不出来：当作没有
			e.printStackTrace();
			return null;
		}
	}
}
