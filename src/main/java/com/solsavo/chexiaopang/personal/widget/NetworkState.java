package com.solsavo.chexiaopang.personal.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.solsavo.chexiaopang.personal.App;

/**
 * Questions about the platform and the network that list and grid screens ask while scrolling.
 */
public class NetworkState {

	private NetworkState() {
	}

	/** True on Android 4.1 (API 16) and later. */
	public static boolean isJellyBeanOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/** True while the active network is a connected Wi-Fi network. */
	public static boolean isWifiConnected() {
		ConnectivityManager manager = (ConnectivityManager) App.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
