/*
 * Lists the current user's locally stored car drafts from CarDao and shows an empty-state view
 * when there are none. The handler, adapter and AlertDialog listeners share this activity. delete
 * asks for confirmation, and CarDeleteListener acts on the chosen car. Drafts are reloaded after a
 * successful request 10020, and the update_localcarlist broadcast is received by
 * LocalCarListReceiver.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solsavo.chexiaopang.db.CarDao;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.LocalCarListAdapter;

import java.util.List;

public class LocalCarListActivity extends BaseActivity{
	
	Handler handler = new Handler(new LocalCarListHandler(this));
	
	ListView listView;
	UserInfoData userInfo;
	LocalCarListAdapter draftAdapter;
	LinearLayout emptyView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The user is read before loadDrafts, which queries drafts by userInfo.id.
		userInfo = share.getUserInfo();
		// The adapter is built before initViews, which attaches it to the list view.
		draftAdapter = new LocalCarListAdapter(this,handler);
		setContentView(R.layout.localcar_list);
		initViews();
		loadDrafts();
		registerRefreshReceiver();
	}
	
	void initViews(){
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.me_draft);
		listView = (ListView)findViewById(R.id.listview);
		listView.setAdapter(draftAdapter);		
		emptyView = (LinearLayout)findViewById(R.id.ll_none);
		emptyView.setVisibility(View.GONE);
	}
	
	void loadDrafts(){
		List<CarInfo> drafts = CarDao.getInstance(this).getCars(userInfo.id);
		// The list and the empty view are shown exclusively. A null or empty result hides the list
		// and shows ll_none.
		if(drafts!=null&&drafts.size()>0){
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			draftAdapter.setCars(drafts);
		}else{
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {		
	}
	
	/**
	 * Only builds the confirmation dialog. Deletion happens in CarDeleteListener when OK is
	 * pressed, and cancel is handled by CarDeleteCancelListener.
	 */
	public void delete(final CarInfo car){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.btn_delete_txt).setMessage(R.string.delete_desc).setPositiveButton(R.string.btn_ok_txt, new CarDeleteListener(this,car))
		.setNegativeButton(R.string.btn_cancel_txt, new CarDeleteCancelListener(this));
		dialog.create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==10020){
				// Reloads from the database, so the list reflects edits made in the called
				// activity.
				loadDrafts();
			}
		}
	}
	
	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();		
		filter.addAction("chexiaopang.broadcast_command_update_localcarlist");
		this.registerReceiver(refreshReceiver, filter);
	}
	
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver stops getting broadcasts once
		// the activity is gone.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
	
	private BroadcastReceiver refreshReceiver = new LocalCarListReceiver(this);
}
