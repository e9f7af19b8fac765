/*
 * Returns the shared Universal Image Loader instance, initializing it with the default
 * configuration on first use. The method is synchronized so two threads cannot both initialize it.
 * The application context is preferred so the loader does not keep an Activity.
 */
package com.solsavo.chexiaopang.personal.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全应用共用的网络图片加载器；第一次取用时用默认配置初始化。
 */
public class ImageLoaderHelper {

	public static synchronized ImageLoader getImageLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext() != null
					? context.getApplicationContext() : context));
		}
		return loader;
	}
}
