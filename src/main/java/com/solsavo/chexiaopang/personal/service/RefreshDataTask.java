/*
 * Runs the home-page refresh in the background. It fetches homeData for the logged-in user and
 * reads the parts of the reply list by position. Each part is stored in its own place: home
 * carousel ads in AdDao, per-slot ads through AdManager, web apps in WebAppDao, and counters and
 * basic config in AppPrefs. Only when all of this has run without error does onPostExecute send
 * the four refresh broadcasts, so screens reload from local storage.
 */
package com.solsavo.chexiaopang.personal.service;

import android.content.Intent;
import android.os.AsyncTask;

import com.solsavo.chexiaopang.dao.AdDao;
import com.solsavo.chexiaopang.dao.WebAppDao;
import com.solsavo.chexiaopang.data.AdInfo;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.AppItem;
import com.solsavo.chexiaopang.data.BasicConfig;
import com.solsavo.chexiaopang.data.CityStat;
import com.solsavo.chexiaopang.data.PvStat;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.activity.HomeActivity;
import com.solsavo.chexiaopang.personal.util.AdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新首页数据（homeData：广告、统计、应用、交易、基础配置），保存到本地后广播
 * refresh_ad / refresh_pv / refresh_webapp（首页）和 refresh_ad_sub（车市列表的广告）。
 */
public class RefreshDataTask extends AsyncTask<Void, Void, Boolean> {

	final HomeActivity activity;

	public RefreshDataTask(HomeActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			UserInfoData user = activity.share.getUserInfo();
			if (user == null) {
				return false;
			}
			ApiResult result = activity.client.getHomeData(user.id, user.sessionid, activity);
			// Any unsuccessful reply, including data that is not a list, returns false and sends
			// no broadcasts.
			if (result == null || result.head == null || result.head.code != 0 || !(result.data instanceof List)) {
				return false;
			}
			// 依次为广告列表、统计、应用列表、交易、基础配置
			List<Object> data = (List<Object>) result.data;
			List<AdInfo> ads = (List<AdInfo>) data.get(0);
			PvStat pv = (PvStat) data.get(1);
			List<AppItem> apps = (List<AppItem>) data.get(2);
			// Reading index 4 needs at least five entries; a shorter list or an entry of the wrong
			// type throws and is reported as false by the catch below.
			BasicConfig basic = (BasicConfig) data.get(4);

			// Only TYPE_HOME ads go to AdDao, while the full list goes to AdManager, which keeps
			// the first ad of each other slot.
			List<AdInfo> homeAds = new ArrayList<AdInfo>();
			if (ads != null) {
				for (AdInfo ad : ads) {
					if (ad != null && ad.type == AdManager.TYPE_HOME) {
						homeAds.add(ad);
					}
				}
			}
			AdDao.getInstance(activity).saveAds(homeAds);
			AdManager.saveAds(activity, ads);
			WebAppDao.getInstance(activity).saveApps(user.id, apps);
			// A missing counter or config leaves the previously saved value in place.
			if (pv != null) {
				CityStat stat = new CityStat();
				stat.todayNewCarNum = pv.carNum;
				stat.weekPvNum = pv.clickNum;
				activity.share.saveCityStat(user.id, stat);
			}
			if (basic != null) {
				activity.share.saveBasicConfig(basic);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		if (saved) {
			// All four actions are sent in the same pass, so every listener reloads data saved by
			// the same refresh.
			for (String action : new String[] { "chexiaopang.refresh_ad", "chexiaopang.refresh_pv",
					"chexiaopang.refresh_webapp", "chexiaopang.refresh_ad_sub" }) {
				activity.sendBroadcast(new Intent(action));
			}
		}
	}
}
