/*
 * Application object that ties together the current user, the IM account and a per-user cache of
 * car list pages. The current user is read from AppPrefs on every call, so getCurrentUserId
 * follows login and logout as soon as the preferences change. Login and logout both clear the list
 * cache. Chat names map to member ids through the "m" + id rule in getChatUserName and getUserId.
 * The toTalkUser and account methods build TalkUser contacts for members, groups, the service
 * account and the system account.
 */
package com.solsavo.chexiaopang.personal;

import android.app.Application;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.util.HanziToPinyin;
import com.solsavo.chexiaopang.AccountSession;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.ChatGroupData;
import com.solsavo.chexiaopang.data.PushMessage;
import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.ChatHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用：当前用户（来自 AppPrefs）、聊天帐号与聊天对象、内存中的车源列表缓存、登录与退出。
 * IM 用户名为 "m" + 会员id（服务器分配 hx_username 时用同样的规则）。
 */
public class App extends Application {

	/** IM 用户名 = CHAT_NAME_PREFIX + 会员id */
	static final String CHAT_NAME_PREFIX = "m";

	/**
	 * List names form the first part of the cache keys; LIST_CUSTOM keys also carry the filter id.
	 */
	static final String LIST_CAR = "car";
	static final String LIST_ALL_CUSTOM = "allcustom";
	static final String LIST_CUSTOM = "custom";
	static final String LIST_URGENT_ALL = "urgentall";
	static final String LIST_URGENT_CUSTOM = "urgentcustom";

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static App instance;

	/** 内存中的列表，键为 "列表名_用户id" 或 "custom_定制id_用户id" */
	private final Map<String, List<CarInfo>> lists = new ConcurrentHashMap<String, List<CarInfo>>();

	/** 最近收到、等待主界面处理的推送 */
	PushMessage pushMessage;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	// ------------------------------------------------------------------ 当前用户

	UserInfoData currentUser() {
		// Nothing is cached: each call builds an AppPrefs and reads the stored user again.
		return new AppPrefs(this).getUserInfo();
	}

	/** 当前用户的id，没有用户时为 0 */
	public int getCurrentUserId() {
		UserInfoData user = currentUser();
		return user != null ? user.id : 0;
	}

	/** 登录或注册成功、用户已保存之后调用：换掉上个用户的缓存，并登录聊天 */
	public void onLoginSuccess() {
		// Every cached list is dropped, whichever user it belongs to.
		lists.clear();
		UserInfoData user = currentUser();
		// Skips the IM login when this account is already logged in. For example, with hx_username
		// "m42" and the IM service reporting "m42", no new login is made.
		if (user != null && !TextUtils.isEmpty(user.hx_username)
				&& !user.hx_username.equals(EMChatManager.getInstance().getCurrentUser())) {
			ChatHelper.getInstance(this).login(user);
		}
	}

	/** 退出：退出聊天，清除当前用户和内存缓存 */
	public void logout() {
		// The IM logout runs before the stored user is cleared.
		EMChatManager.getInstance().logout();
		new AppPrefs(this).clearUserInfo();
		lists.clear();
		pushMessage = null;
	}

	public void setPushMessage(PushMessage message) {
		pushMessage = message;
	}

	public PushMessage getPushMessage() {
		return pushMessage;
	}

	// ------------------------------------------------------------------ 聊天帐号

	/** 已登录聊天的 IM 用户名；没有登录时为空串 */
	public String getChatUserName() {
		String name = EMChatManager.getInstance().getCurrentUser();
		return name == null ? "" : name;
	}

	/** 会员的 IM 用户名 */
	public String getChatUserName(int userId) {
		UserInfoData user = currentUser();
		// Only the current user's server-assigned name is used. Any other id falls back to the
		// prefix rule, so 42 gives "m42".
		if (user != null && user.id == userId && !TextUtils.isEmpty(user.hx_username)) {
			return user.hx_username;
		}
		return CHAT_NAME_PREFIX + userId;
	}

	/** IM 用户名对应的会员id；特殊帐号（客服、系统）等不是会员的名字为 0 */
	public int getUserId(String chatUserName) {
		if (chatUserName == null) {
			return 0;
		}
		// Scans back from the end over digits. "m42" leaves start at 1 with prefix "m", giving 42.
		// "m" has no digits, "mm42" has the prefix "mm", and an all-digit name has an empty
		// prefix; each of these gives 0.
		int start = chatUserName.length();
		while (start > 0 && Character.isDigit(chatUserName.charAt(start - 1))) {
			start--;
		}
		if (start == chatUserName.length() || !chatUserName.substring(0, start).equals(CHAT_NAME_PREFIX)) {
			return 0;
		}
		try {
			// A run of digits too long for an int throws here and also gives 0.
			return Integer.parseInt(chatUserName.substring(start));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	AccountSession accounts() {
		AccountSession session = AccountSession.getInstance();
		// The session is loaded only while either account name is still missing.
		if (session.serviceUserName == null || session.systemAccount == null) {
			session.load(this);
		}
		return session;
	}

	// ------------------------------------------------------------------ 聊天对象

	/** 会员作为聊天对象（type 0） */
	public TalkUser toTalkUser(UserInfoData user) {
		String name;
		if (!TextUtils.isEmpty(user.hx_username)) {
			name = user.hx_username;
		} else {
			// Without an IM name, a positive id gets the prefix rule; otherwise the name is empty.
			name = user.id > 0 ? getChatUserName(user.id) : "";
		}
		TalkUser talkUser = new TalkUser(name);
		talkUser.setType(0);
		talkUser.setUser(user);
		// The real name is preferred, with the mobile number otherwise. The header letter comes
		// from whichever one is used.
		talkUser.setNick(!TextUtils.isEmpty(user.realname) ? user.realname : user.mobile);
		talkUser.setHeader(headerOf(talkUser.getNick()));
		return talkUser;
	}

	/** 群作为聊天对象（type 5，用户名为 IM 群id） */
	public TalkUser toTalkUser(ChatGroupData group) {
		TalkUser talkUser = new TalkUser(group.groupid);
		talkUser.setType(5);
		talkUser.setGroup(group);
		talkUser.setNick(group.groupname);
		// A stored pinyin index, when present, decides the header instead of the group name.
		talkUser.setHeader(!TextUtils.isEmpty(group.pyindex) ? headerOf(group.pyindex) : headerOf(group.groupname));
		return talkUser;
	}

	/** 本地没有资料的会话对象，只有用户名 */
	public TalkUser createTalkUserByName(String chatUserName) {
		TalkUser talkUser = new TalkUser(chatUserName);
		talkUser.setType(0);
		talkUser.setNick(chatUserName);
		talkUser.setHeader(headerOf(chatUserName));
		return talkUser;
	}

	/** 客服（主程序）帐号 */
	public TalkUser getServiceChatUser() {
		TalkUser talkUser = new TalkUser(accounts().serviceUserName);
		talkUser.setType(4);
		talkUser.setNick(getString(R.string.contacts_top_service));
		talkUser.setHeader("");
		return talkUser;
	}

	/** 系统通知帐号：只能看、不能回复（type -1） */
	public EMContact getSystemContact() {
		TalkUser talkUser = new TalkUser(accounts().systemAccount);
		talkUser.setType(-1);
		talkUser.setNick(getString(R.string.chat_system_contact));
		talkUser.setHeader("");
		return talkUser;
	}

	/** 排序用的首字母：名字第一个字的拼音首字母（大写），不是字母时为 "#" */
	static String headerOf(String name) {
		if (TextUtils.isEmpty(name)) {
			return "#";
		}
		// Only the first character matters. When the pinyin lookup gives a target, the target's
		// first letter replaces that character.
		String first = name.substring(0, 1);
		try {
			List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(first);
			if (tokens != null && !tokens.isEmpty() && !TextUtils.isEmpty(tokens.get(0).target)) {
				first = tokens.get(0).target.substring(0, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Anything outside A to Z after upper-casing, such as a digit, gives "#".
		char c = Character.toUpperCase(first.charAt(0));
		return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
	}

	// ------------------------------------------------------------------ 车源状态

	/** 车源在服务器上的状态名（0 待审核 … 4 已售）；未知状态为空串 */
	public String getCarStatusName(int state) {
		String[] names = getResources().getStringArray(R.array.car_state_names);
		// A state out of range, such as -1 or one past the end of the array, gives an empty
		// string.
		return state >= 0 && state < names.length ? names[state] : "";
	}

	// ------------------------------------------------------------------ 内存中的列表（第一页）

	void putList(String key, List<CarInfo> list) {
		// A null list removes the entry rather than storing null, which ConcurrentHashMap does not
		// accept.
		if (list == null) {
			lists.remove(key);
		} else {
			// A copy is stored, and getList returns a copy, so callers can change their lists
			// without touching the cache.
			lists.put(key, new ArrayList<CarInfo>(list));
		}
	}

	List<CarInfo> getList(String key) {
		List<CarInfo> list = lists.get(key);
		return list == null ? null : new ArrayList<CarInfo>(list);
	}

	/** 车源列表 */
	public List<CarInfo> getCachedCarList(int userId) {
		return getList(LIST_CAR + "_" + userId);
	}

	public void setCachedCarList(List<CarInfo> list) {
		// Setters key by the current user while getters take userId, so reading for another user
		// finds nothing set here.
		putList(LIST_CAR + "_" + getCurrentUserId(), list);
	}

	/** 全部定制的车源 */
	public List<CarInfo> getAllCustomCars(int userId) {
		return getList(LIST_ALL_CUSTOM + "_" + userId);
	}

	public void setAllCustomCars(List<CarInfo> list) {
		putList(LIST_ALL_CUSTOM + "_" + getCurrentUserId(), list);
	}

	/** 一个定制的车源 */
	public List<CarInfo> getCustomCars(int userId, int customId) {
		return getList(LIST_CUSTOM + "_" + customId + "_" + userId);
	}

	public void setCustomCars(int customId, List<CarInfo> list) {
		putList(LIST_CUSTOM + "_" + customId + "_" + getCurrentUserId(), list);
	}

	/** 定制删除后丢掉它的车源，全部定制的车源也要重新取 */
	public void removeCustom(int userId, int customId) {
		lists.remove(LIST_CUSTOM + "_" + customId + "_" + userId);
		// The all-filters list also holds this filter's cars, so it is dropped too.
		lists.remove(LIST_ALL_CUSTOM + "_" + userId);
	}

	/** 丢掉该用户所有定制的车源 */
	public void clearCustoms(int userId) {
		lists.remove(LIST_ALL_CUSTOM + "_" + userId);
		// Removing through the iterator is allowed on the key set of a ConcurrentHashMap.
		Iterator<String> keys = lists.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			// This matches "custom_<id>_<userId>". Keys starting with "allcustom_" do not start
			// with "custom_", which is why they are removed separately above. For userId 2,
			// "custom_5_12" does not end with "_2" and stays.
			if (key.startsWith(LIST_CUSTOM + "_") && key.endsWith("_" + userId)) {
				keys.remove();
			}
		}
	}

	/** 急售：全国 */
	public List<CarInfo> getUrgentAllList(int userId) {
		return getList(LIST_URGENT_ALL + "_" + userId);
	}

	public void setUrgentAllList(List<CarInfo> list) {
		putList(LIST_URGENT_ALL + "_" + getCurrentUserId(), list);
	}

	/** 急售：关注地区 */
	public List<CarInfo> getUrgentCustomList(int userId) {
		return getList(LIST_URGENT_CUSTOM + "_" + userId);
	}

	public void setUrgentCustomList(List<CarInfo> list) {
		putList(LIST_URGENT_CUSTOM + "_" + getCurrentUserId(), list);
	}
}
