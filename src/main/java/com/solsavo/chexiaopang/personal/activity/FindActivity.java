/*
 * Shows the discovery screen: a top bar with a menu button, four tappable rows that each open
 * another screen, and two badges showing the unread buy and sale counts read from the inherited
 * `share` store. onCreate loads the user info, inflates the layout, wires the views through
 * initViews (which also fills the badges once), and then registers a receiver for the urgent-info
 * broadcast action. onDestroy unregisters that same receiver, so the registration and the release
 * must stay paired.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;

public class FindActivity extends BaseActivity {
	TextView findTextView;
	LinearLayout friendSaleLayout;
	LinearLayout webSetLayout;
	LinearLayout newsLayout;
	LinearLayout buyLayout;
	UserInfoData userInfo;
	TextView unreadBuyNumber;
	TextView unreadSaleNumber;
	/**
	 * The receiver is given this activity so it can react to urgent-info broadcasts; it is
	 * registered in onCreate and released in onDestroy.
	 */
	private BroadcastReceiver urgentInfoReceiver = new UrgentInfoReceiver(FindActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = share.getUserInfo();
		// The layout must be inflated before initViews runs, because findViewById only finds views
		// once the content view is set.
		setContentView(R.layout.main_find);
		initViews();
		registerUrgentReceiver();
	}
	
	void initViews() {
		// The base class top bar setup has to run first, so that top_title and top_btn_right exist
		// before they are used below.
		super.initTopBar();
		top_title.setVisibility(View.VISIBLE);
		top_btn_right.setVisibility(View.VISIBLE);
		top_title.setText(R.string.foot_find);
		top_btn_right.setOnClickListener(this);
		buyLayout = (LinearLayout) findViewById(R.id.ll_buy);
        buyLayout.setOnClickListener(this);
		friendSaleLayout = (LinearLayout) findViewById(R.id.ll_friendsale);
        friendSaleLayout.setOnClickListener(this);
		webSetLayout = (LinearLayout) findViewById(R.id.ll_webset);
        webSetLayout.setOnClickListener(this);
		newsLayout = (LinearLayout) findViewById(R.id.ll_news);
        newsLayout.setOnClickListener(this);
		unreadBuyNumber= (TextView) findViewById(R.id.unread_buy_number);
		unreadSaleNumber= (TextView) findViewById(R.id.unread_sale_number);
		// The badges are filled once here from the stored counts; later changes show up only if
		// refreshUnreadCounts is called again.
		refreshUnreadCounts();
    }
	
    /**
     * A badge shows its count only when the count is positive; zero or a negative count hides it
     * with GONE, so it takes no space. For example, buy 3 and sale 0 shows "3" on the buy badge
     * and removes the sale badge.
     */
    void refreshUnreadCounts(){
    	int buyCount=share.getUnreadBuyCount();
    	int saleCount=share.getUnreadSaleCount();
    	if(buyCount > 0){
    		unreadBuyNumber.setText(String.valueOf(buyCount));
    		unreadBuyNumber.setVisibility(View.VISIBLE);
    	}else{
    		unreadBuyNumber.setVisibility(View.GONE);
    	}
    	if(saleCount > 0){
    		unreadSaleNumber.setText(String.valueOf(saleCount));
    		unreadSaleNumber.setVisibility(View.VISIBLE);
    	}else{
    		unreadSaleNumber.setVisibility(View.GONE);
    	}
    }
    
	@Override
	public void onClick(View v) {
		Intent intent;
		// Clicks are dispatched on the view id; an id that is not listed does nothing.
		switch(v.getId()){
		case R.id.top_btn_right:
			// A fresh menu object is built on each tap and toggled against the right-hand button.
			TopRightMenu topRightMenu = new TopRightMenu(this);
			topRightMenu.toggle(top_btn_right);
			break;
		case R.id.ll_friendsale:
			intent = new Intent(this, UrgentSaleListActivity.class);
            startActivity(intent);
			break;
		case R.id.ll_buy:
			intent = new Intent(FindActivity.this, UrgentListActivity.class);
            startActivity(intent);
			break;
		case R.id.ll_news:
			intent = new Intent(FindActivity.this, NewsListActivity.class);
            startActivity(intent);
			break;
		case R.id.ll_webset:
			intent = new Intent(FindActivity.this, WebSetActivity.class);
            startActivity(intent);
			break;
		}
	}
	
	private void registerUrgentReceiver() {
		IntentFilter filter = new IntentFilter();
		// Only broadcasts carrying exactly this action string reach the receiver, so senders must
		// use the same text.
		filter.addAction("chexiaopang.broadcast_command_urgentinfo");
		registerReceiver(urgentInfoReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		// This unregisters the receiver registered in onCreate; leaving it registered would keep
		// the activity referenced after it is destroyed.
		unregisterReceiver(urgentInfoReceiver);
		super.onDestroy();
	}
}
