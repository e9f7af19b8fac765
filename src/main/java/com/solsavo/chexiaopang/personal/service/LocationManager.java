/*
 * Performs a one-shot Baidu location fix for the splash screen and turns the reported city name
 * into a CityInfo from the region table. getInstance keeps a single listener and rebinds it to the
 * current activity and handler. start creates and configures the LocationClient on first use and
 * starts it if it is not already running. onReceiveLocation stops the client and checks the fix
 * type against LOCATED_TYPES. It then resolves the city with findCity and posts 832 with the city
 * to the handler captured at that moment.
 */
package com.solsavo.chexiaopang.personal.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.personal.activity.SplashActivity;

/**
 * 闪屏时定位一次：定位到的城市在地区表里找得到时，给闪屏发 832，
 * Bundle "__extra_city" 为该城市（status 1 表示定位所得）。定位失败或城市不在表里时不发消息。
 */
public class LocationManager implements BDLocationListener {

	/** 定位成功的类型：GPS、缓存、离线、网络 */
	static final int[] LOCATED_TYPES = { BDLocation.TypeGpsLocation, 65, 66, 68, BDLocation.TypeNetWorkLocation };

	private static LocationManager instance;

	SplashActivity activity;
	Handler handler;
	LocationClient client;

	/**
	 * Each call replaces the activity and handler, so only the latest caller receives the result.
	 */
	public static synchronized LocationManager getInstance(SplashActivity activity, Handler handler) {
		if (instance == null) {
			instance = new LocationManager();
		}
		instance.activity = activity;
		instance.handler = handler;
		return instance;
	}

	/** 开始定位（只定位一次） */
	public void start() {
		// The client is built and the listener registered only on the first call; later calls
		// reuse the same client.
		if (client == null) {
			client = new LocationClient(activity.getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("gcj02");
			option.setAddrType("all");
			client.setLocOption(option);
			client.registerLocationListener(this);
		}
		// A start call while a fix is already in progress adds no second request.
		if (!client.isStarted()) {
			client.start();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// The handler is taken and the references are cleared before anything else, so only the
		// first callback can deliver a city. After it, the splash activity is no longer
		// referenced. A later callback finds target null and sends nothing.
		Handler target = handler;
		handler = null;
		activity = null;
		if (client != null) {
			client.stop();
		}
		if (location == null || !isLocated(location.getLocType())) {
			return;
		}
		CityInfo city = findCity(location.getCity());
		if (city == null || target == null) {
			return;
		}
		city.status = 1;
		Message message = target.obtainMessage(832);
		Bundle bundle = new Bundle();
		bundle.putSerializable("__extra_city", city);
		message.setData(bundle);
		target.sendMessage(message);
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	static boolean isLocated(int type) {
		for (int t : LOCATED_TYPES) {
			if (t == type) {
				return true;
			}
		}
		return false;
	}

	/** 地区表里的城市：先按原名找，再去掉末尾的“市”找 */
	static CityInfo findCity(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		CityInfo city = RegionData.findCityByName(name);
		// Example: "北京市" is looked up as is, then as "北京". The length check keeps a name that is
		// only "市" from being shortened to an empty string.
		if (city == null && name.endsWith("市") && name.length() > 1) {
			city = RegionData.findCityByName(name.substring(0, name.length() - 1));
		}
		return city;
	}
}
