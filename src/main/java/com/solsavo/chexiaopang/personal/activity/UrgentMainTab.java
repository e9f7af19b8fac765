/*
 * Hosts two tabs that both run UrgentSaleListActivity, the second with __extra_urgent_all set to
 * true, switched by a radio group rather than tab indicators. setCustomList decides from the
 * user's customs whether the area tab is offered. It is called once in initViews with the customs
 * read from CustomDao, and again from UrgentCustomChangeReceiver. onCreate registers that receiver
 * after the views exist, and onDestroy unregisters it.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.data.CustomFilter;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.CustomDao;
import com.solsavo.chexiaopang.personal.R;

import java.util.List;

/**
 * 好友急售：“关注地区”（按我的定制里的地区）与“全部”两个标签页，都是 UrgentSaleListActivity。
 * 没有带地区的定制时提示去设置；定制有变化（chexiaopang.custom_change）时更新提示。
 */
public class UrgentMainTab extends TabActivity implements ActivityCallback {

	TabHost tabHost;
	RadioGroup tabGroup;
	RadioButton areaRadio;
	RadioButton allRadio;
	TextView noCityText;

	UserInfoData userInfo;
	UrgentCustomChangeReceiver customReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.urgent_main_tab);
		// userInfo may be null; then no customs are read and the area tab is hidden.
		userInfo = new AppPrefs(this).getUserInfo();
		initViews();

		customReceiver = new UrgentCustomChangeReceiver(this);
		registerReceiver(customReceiver, new IntentFilter("chexiaopang.custom_change"));
	}

	@SuppressWarnings("deprecation")
	void initViews() {
		TextView titleText = (TextView) findViewById(R.id.top_title);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.foot_urgent);
		ImageView backButton = (ImageView) findViewById(R.id.top_btn_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tabHost = getTabHost();
		// The tag strings double as indicators; the visible switch is the radio group.
		tabHost.addTab(tabHost.newTabSpec("__tab__area").setIndicator("__tab__area")
				.setContent(new Intent(this, UrgentSaleListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("__tab__all").setIndicator("__tab__all")
				.setContent(new Intent(this, UrgentSaleListActivity.class).putExtra("__extra_urgent_all", true)));

		areaRadio = (RadioButton) findViewById(R.id.rdb_area);
		allRadio = (RadioButton) findViewById(R.id.rdb_all);
		noCityText = (TextView) findViewById(R.id.txt_no_city);
		noCityText.setOnClickListener(new CustomOpenListener(this));
		tabGroup = (RadioGroup) findViewById(R.id.columns);
		tabGroup.setOnCheckedChangeListener(new UrgentTabCheckListener(this));

		// setCustomList must run after tabHost and the radio buttons are assigned above.
		List<?> customs = userInfo != null ? CustomDao.getInstance(this).getCustoms(userInfo.id) : null;
		// 有带地区的定制时先看关注地区，否则看全部
		if (setCustomList(customs)) {
			// Without an area, setCustomList has already checked the all radio and switched to
			// that tab.
			areaRadio.setChecked(true);
			tabHost.setCurrentTabByTag("__tab__area");
		}
	}

	/**
	 * 定制列表（地区）有变化：没有一个定制带地区时（同 UrgentSaleList2xActivity.buildAreaLabel）显示去设置的提示，
	 * 不显示关注地区，转到全部。返回是否有地区。
	 */
	@SuppressWarnings("rawtypes")
	boolean setCustomList(List customs) {
		boolean hasArea = false;
		if (customs != null) {
			for (Object custom : customs) {
				// Every element must be a CustomFilter, or this cast throws.
				CustomFilter filter = (CustomFilter) custom;
				// Either pidName or cidName counts, and one filter with an area is enough. For
				// example, customs [no names, cidName set] give true.
				hasArea |= !TextUtils.isEmpty(filter.pidName) || !TextUtils.isEmpty(filter.cidName);
			}
		}
		noCityText.setVisibility(hasArea ? View.GONE : View.VISIBLE);
		areaRadio.setVisibility(hasArea ? View.VISIBLE : View.GONE);
		if (!hasArea) {
			allRadio.setChecked(true);
			tabHost.setCurrentTabByTag("__tab__all");
		}
		return hasArea;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(customReceiver);
		super.onDestroy();
	}
}
