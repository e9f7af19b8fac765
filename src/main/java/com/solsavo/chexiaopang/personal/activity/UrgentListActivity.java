/*
 * Lists purchase requests from the server in a pull-to-refresh list. onCreate starts the first
 * load with the refresh indicator on; later loads come through UrgentRefreshListener.
 * LoadUrgentTask fetches on a background thread and replaces the adapter's items on success.
 * updateFooter then shows an empty-state footer when the list is empty. The Handler given to the
 * adapter dispatches to UrgentListHandler.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.data.VoiceMessage;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.UrgentListAdapter;

import java.util.List;

/**
 * 求购信息：好友发布的求购，可聊天（802）、打电话（803）、看主页（805）。
 */
public class UrgentListActivity extends BaseActivity {

	Handler handler = new Handler(new UrgentListHandler(this));

	PullToRefreshListView listView;
	UrgentListAdapter adapter;
	View footerView;
	UserInfoData userInfo;

	/**
	 * True from the start of a load until its result arrives in onPostExecute.
	 */
	boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = share.getUserInfo();
		adapter = new UrgentListAdapter(this, handler);
		setContentView(R.layout.list_page);
		initViews();
		isLoading = true;
		listView.setRefreshing(true);
		loadData();
	}

	void initViews() {
		initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(getString(R.string.urgent_buy_list_title));

		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setAdapter(adapter);
		// Only a pull from the top refreshes; nothing loads more at the bottom.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new UrgentRefreshListener(this));
	}

	/** 重新读取求购列表 */
	void loadData() {
		new LoadUrgentTask().execute();
	}

	void updateFooter() {
		ListView list = listView.getRefreshableView();
		// The old footer is removed first, so at most one footer is attached.
		if (footerView != null) {
			list.removeFooterView(footerView);
			footerView = null;
		}
		if (adapter.getCount() == 0) {
			footerView = LayoutInflater.from(this).inflate(R.layout.listview_isnull, null);
			((TextView) footerView.findViewById(R.id.txt_isnull)).setText(R.string.urgent_buy_list_null);
			// The footer is added as not selectable, so tapping the empty message does nothing.
			list.addFooterView(footerView, null, false);
		}
	}

	class LoadUrgentTask extends AsyncTask<Void, Void, ApiResult> {

		@Override
		protected ApiResult doInBackground(Void... params) {
			return client.getVoiceMessages(userInfo.id, userInfo.sessionid, UrgentListActivity.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ApiResult result) {
			isLoading = false;
			listView.onRefreshComplete();
			// A null result leaves both the items and the footer as they were.
			if (result == null) {
				return;
			}
			// On a non-zero code the old items stay and the server's text is shown.
			if (result.head.code == 0) {
				adapter.clear();
				List<VoiceMessage> items = (List<VoiceMessage>) result.data;
				if (items != null) {
					adapter.addItems(items);
				}
			} else {
				showToastInfo(result.head.text);
			}
			updateFooter();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
