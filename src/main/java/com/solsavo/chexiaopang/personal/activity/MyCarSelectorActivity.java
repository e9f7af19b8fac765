package com.solsavo.chexiaopang.personal.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.CarListResult;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.CarListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择自己的一辆车（聊天中发送车源）：分页列出自己的车，点击返回 "__extra_carinfo"。
 */
public class MyCarSelectorActivity extends BaseActivity {

	PullToRefreshListView listView;
	CarListAdapter adapter;
	View footerView;
	UserInfoData userInfo;

	int currentPage = 1;
	int totalPages = 1;
	boolean hasMore = false;
	boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = share.getUserInfo();
		adapter = new CarListAdapter(this);
		setContentView(R.layout.list_page);
		initViews();
		loading = true;
		listView.setRefreshing(true);
		refresh(1);
	}

	void initViews() {
		initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.mycar_select_title);

		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new MyCarSelectorRefreshListener(this));
		listView.setOnItemClickListener(new MyCarSelectorItemClickListener(this));
	}

	void refresh(int page) {
		new LoadCarsTask().execute(page);
	}

	void loadMore(int page) {
		new LoadCarsTask().execute(page);
	}

	/** 列表条件：自己的车 */
	List<Map<String, String>> buildRequestParams() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> param = new HashMap<String, String>();
		param.put("mid", String.valueOf(userInfo.id));
		list.add(param);
		return list;
	}

	void updateFooter() {
		ListView list = listView.getRefreshableView();
		if (footerView != null) {
			list.removeFooterView(footerView);
			footerView = null;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		if (!hasMore && adapter.getCount() == 0) {
			footerView = inflater.inflate(R.layout.listview_isnull, null);
			((TextView) footerView.findViewById(R.id.txt_isnull)).setText(R.string.mycar_list_null);
			list.addFooterView(footerView, null, false);
		} else if (hasMore) {
			footerView = inflater.inflate(R.layout.listview_footer, null);
			footerView.findViewById(R.id.ll_more).setOnClickListener(new MyCarSelectorFooterClickListener(this));
			list.addFooterView(footerView, null, false);
		}
	}

	class LoadCarsTask extends AsyncTask<Integer, Void, CarListResult> {

		@Override
		protected CarListResult doInBackground(Integer... params) {
			return client.getCarList(ActivityCallback.ApiAction.MEMBER_CAR_LIST, params[0], buildRequestParams(),
					MyCarSelectorActivity.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(CarListResult result) {
			loading = false;
			listView.onRefreshComplete();
			if (result == null) {
				return;
			}
			if (result.head.code == 0) {
				currentPage = result.currPage;
				totalPages = result.totalPage;
				List<CarInfo> cars = (List<CarInfo>) result.list;
				hasMore = cars != null && currentPage < totalPages;
				if (currentPage <= 1) {
					adapter.clear();
				}
				adapter.addCars(cars);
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
