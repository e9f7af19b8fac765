/*
 * Shows the splash image and starts the start-up work: an InitDataTask always, a UserInfoTask only
 * when no logged-in user is cached, and a location lookup only when no user is stored at all, each
 * handed the same handler. gotoMain moves on to MainActivity only once userLoaded and serviceReady
 * are both true. When a user is stored at that point, it starts ChexiaopangService and, if
 * cityInfo has been set, writes the city back through share. The back key ends the whole process
 * rather than just this screen.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.service.ChexiaopangService;
import com.solsavo.chexiaopang.personal.service.InitDataTask;
import com.solsavo.chexiaopang.personal.service.LocationManager;
import com.solsavo.chexiaopang.personal.service.UserInfoTask;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.StoragePaths;

public class SplashActivity extends BaseActivity {
	
	ImageView splashImage; //闪屏页面图片
	
	UserInfoData userInfo;
	/**
	 * Starts true only when a logged-in user is already cached; otherwise gotoMain keeps waiting
	 * until this is set.
	 */
	boolean userLoaded = false;
	boolean serviceReady = false;
	boolean hasLocalUser = false;
	
	CityInfo cityInfo = null;
	
	/**
	 * The same handler is given to InitDataTask, UserInfoTask and LocationManager below.
	 */
	Handler handler = new Handler(new SplashHandler(this));

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read once here so the login check and the location check below see the same cached user.
		userInfo = share.getUserInfo();
		setContentView(R.layout.splash);
		
		splashImage = (ImageView) this.findViewById(R.id.img);
		
		splashImage.setImageBitmap(AppUtils.readBitmap(this, R.drawable.splash_bg));

		//初始化本地目录
		StoragePaths.initDirectories();
				
		//初始化数据
		Log.v("test", String.valueOf(System.currentTimeMillis()));
		new InitDataTask(this, handler, share).execute();
				
		//获取最新个人信息
		if (share.isLoggedIn() && userInfo!=null) {
			userLoaded = true;
		} else {
			userLoaded = false;
			new UserInfoTask(this, handler).execute();
		}

		// Location is requested only when no user is stored at all, independent of the login check
		// above.
		if (userInfo==null) {
			//获取地理位置
			LocationManager.getInstance(this, handler).start();
			hasLocalUser = false;
		} else {
			hasLocalUser = true;
		}
	}
	
	void gotoMain() {
		
		//init数据完成 & 用户数据读取完成, 才进入主页面
		if (userLoaded && serviceReady) {
			
			// Re-read from share instead of reusing the field from onCreate, so a user saved since
			// then is used.
			userInfo = share.getUserInfo();
			
			if (userInfo!=null) {
				startService(new Intent(this, ChexiaopangService.class));
				
				
				if (cityInfo!=null) {
					// With status above 0 the city also becomes the user's own city and the user
					// is saved, e.g. areaId 5 gives cid 5 and saveCities(id, "5", name); otherwise
					// only the city list is saved.
					if (cityInfo.status>0) {
						userInfo.cid = cityInfo.areaId;
						userInfo.cityname = cityInfo.areaName;
						share.saveUserInfo(userInfo);	
						//更新城市
						share.saveCities(userInfo.id, String.valueOf(cityInfo.areaId), cityInfo.areaName);
					} else {
						share.saveCities(userInfo.id, String.valueOf(cityInfo.areaId), cityInfo.areaName);
					}
				}
			}
			
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
	
	/**
     * 退出应用程序
     */
    private void exitApp() {
        // finish alone would only close this screen; System.exit(0) then ends the process,
        // including any start-up tasks still running.
        finish();
        System.exit(0);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back never goes to the default handling here; it always exits the app.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		
	}
}
