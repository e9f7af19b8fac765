/*
 * Keeps one ad for each non-home slot in the private "ads" preferences and opens ads as web pages.
 * saveAds walks SLOT_TYPES and picks the first ad of each type from the server list. It
 * Java-serializes that ad and stores it Base64-encoded under a per-type key. getAd, getTradeAd and
 * loadChatAd read an ad back through load, and they ignore their AppPrefs argument. openAd picks
 * an http or https address from content or title and starts WebAppActivity with it.
 */
package com.solsavo.chexiaopang.personal.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.data.AdInfo;
import com.solsavo.chexiaopang.personal.activity.WebAppActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 广告位。首页数据（homeData 的 ads）里每条广告的 type 是它的广告位：
 * 1 首页轮播图、2 车市列表顶部图片、3 车源管理页文字、4 聊天页文字。
 * 首页数据刷新时 saveAds 保存每个广告位的第一条；页面从这里取。
 * 点开广告：title 或 content 是网址时在网页里打开。
 */
public class AdManager {

	public static final int TYPE_HOME = 1;
	public static final int TYPE_MARKET = 2;
	public static final int TYPE_TRADE = 3;
	public static final int TYPE_CHAT = 4;

	static final String PREFS_NAME = "ads";
	/**
	 * TYPE_HOME is not in this list because home carousel ads are kept by AdDao; load(TYPE_HOME)
	 * therefore finds nothing.
	 */
	static final int[] SLOT_TYPES = { TYPE_MARKET, TYPE_TRADE, TYPE_CHAT };

	/** 保存首页数据里各文字/图片广告位的广告（每个位置第一条；没有的清掉） */
	public static void saveAds(Context context, List<AdInfo> ads) {
		// All slots are written through one editor with a single commit, so the three slots change
		// together.
		SharedPreferences.Editor editor = prefs(context).edit();
		for (int type : SLOT_TYPES) {
			AdInfo found = null;
			if (ads != null) {
				for (AdInfo ad : ads) {
					if (ad != null && ad.type == type) {
						found = ad;
						break;
					}
				}
			}
			// A slot with no ad in the new list is removed, so a withdrawn ad stops showing
			// instead of the old one staying.
			if (found == null) {
				editor.remove(key(type));
			} else {
				editor.putString(key(type), encode(found));
			}
		}
		editor.commit();
	}

	/** 车市列表顶部的图片广告；没有时为 null */
	public static AdInfo getAd(Context context, AppPrefs share) {
		return load(context, TYPE_MARKET);
	}

	/** 车源管理页的文字广告；没有时为 null */
	public static AdInfo getTradeAd(Context context, AppPrefs share) {
		return load(context, TYPE_TRADE);
	}

	/** 聊天页的文字广告；没有时为 null */
	public static AdInfo loadChatAd(Context context, AppPrefs share) {
		return load(context, TYPE_CHAT);
	}

	/** 在网页里打开广告；广告没有网址时什么也不做 */
	public static void openAd(Context context, AdInfo ad) {
		if (ad == null) {
			return;
		}
		// When both content and title are web addresses, the address in content is used.
		String url = isWebUrl(ad.content) ? ad.content : (isWebUrl(ad.title) ? ad.title : null);
		if (url == null) {
			return;
		}
		Intent intent = new Intent(context, WebAppActivity.class);
		intent.putExtra("__extra_web_url", url);
		// A title that is itself the address is not shown as the page title; an empty title is
		// passed instead.
		intent.putExtra("__extra_web_title", isWebUrl(ad.title) ? "" : ad.title);
		context.startActivity(intent);
	}

	static boolean isWebUrl(String text) {
		return !TextUtils.isEmpty(text) && (text.startsWith("http://") || text.startsWith("https://"));
	}

	static AdInfo load(Context context, int type) {
		String text = prefs(context).getString(key(type), null);
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			// Base64 uses NO_WRAP on both sides. Any decoding or deserialization failure is logged
			// and reads as no ad.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			try {
				return (AdInfo) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static String encode(AdInfo ad) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(ad);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			// A serialization failure is rethrown unchecked. saveAds does not catch it, so the
			// save stops before commit and none of the slots change.
			throw new IllegalArgumentException(e);
		}
	}

	static String key(int type) {
		// Example: TYPE_CHAT gives the key "ad_4".
		return "ad_" + type;
	}

	static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
