/*
 * Shows the wallet's three screens (balance, coupons and gold coins) as tabs of a TabHost, using a
 * RadioGroup as the visible switcher. initViews sets the title and back button, adds each tab
 * under a fixed tag, attaches the check listener, and then calls selectTab(currentTab). selectTab
 * checks the matching radio button and shows the tab with that tag.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;

/**
 * 钱包首页
 * 
 */
public class WalletMainTab extends TabActivity implements ActivityCallback {

	TextView titleText;
	ImageView backButton;

	TabHost tabHost;

	RadioGroup tabGroup;
	RadioButton balanceRadio;
	RadioButton voucherRadio;
	RadioButton goldcoinRadio;

	UserInfoData user;
	AppPrefs prefs;

	/**
	 * 0 selects balance, 1 coupons and 2 gold coins; it is read once, when the views are set up.
	 */
	int currentTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wallet_main);
		initViews();
	}

	/** 初始化视图 */
	@SuppressWarnings("deprecation")
	void initViews() {
		titleText = (TextView) findViewById(R.id.top_title);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.mywallet);
		
		backButton = (ImageView) findViewById(R.id.top_btn_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new WalletMainTabBackListener(this));

		balanceRadio = (RadioButton) findViewById(R.id.rdb_balance);
		voucherRadio = (RadioButton) findViewById(R.id.rdb_voucher);
		goldcoinRadio = (RadioButton) findViewById(R.id.rdb_goldcoin);

		tabHost = getTabHost();

		// 余额
		tabHost.addTab(tabHost
				.newTabSpec("__tab__balance")
				.setIndicator("__tab__balance")
				.setContent(
						new Intent(this,
								WalletBalanceActivity.class)));

		// 券
		tabHost.addTab(tabHost
				.newTabSpec("__tab__voucher")
				.setIndicator("__tab__voucher")
				.setContent(
						new Intent(this,
								WalletCouponActivity.class)));

		// 金币
		tabHost.addTab(tabHost
				.newTabSpec("__tab__goldcoin")
				.setIndicator("__tab__goldcoin")
				.setContent(
						new Intent(this,
								WalletGoldcoinActivity.class)));

		tabGroup = (RadioGroup) findViewById(R.id.columns);
		// 设置监听器
		tabGroup.setOnCheckedChangeListener(new WalletMainTabCheckListener(this));

		// 初始化选择位置
		selectTab(currentTab);
	}

	/** 选择标签 */
	private void selectTab(int tab) {
		// Any value other than 1 or 2, including 0, falls through to the balance tab.
		if (tab == 1) {
			voucherRadio.setChecked(true);
			tabHost.setCurrentTabByTag("__tab__voucher");
		} else if (tab == 2) {
			goldcoinRadio.setChecked(true);
			tabHost.setCurrentTabByTag("__tab__goldcoin");
		} else {
			balanceRadio.setChecked(true);
			tabHost.setCurrentTabByTag("__tab__balance");
		}
	}

}
