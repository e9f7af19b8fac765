/*
 * Loads pages of the member's own cars with LoadCarsTask, which calls client.getCarList in the
 * background and then, on the UI thread, stores the page numbers, replaces the rows for page 1 or
 * appends otherwise, and rebuilds the footer. onCreate sets loading and shows the refresh spinner
 * before requesting page 1; the task clears loading when it ends, whatever the outcome.
 * MyCarSelectorActivity reuses all of this and changes only the title and listeners through
 * initViews and newFooterClickListener.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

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
 * 我的车源：分页列出自己发布的车，点击进入车源管理（请求码 10033，返回修改后或删除的车）。
 * extras "__extra_filter_state" / "__extra_filter_time"（可选）作为列表的 state / time 过滤条件。
 */
public class MyCarListActivity extends BaseActivity {

	PullToRefreshListView listView;
	CarListAdapter adapter;
	View footerView;
	UserInfoData userInfo;

	/**
	 * -1 means no filter; buildRequestParams sends a value only when it is 0 or more.
	 */
	int filterState = -1;
	int filterTime = -1;

	int currentPage = 1;
	int totalPages = 1;
	boolean hasMore = false;
	boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = share.getUserInfo();
		filterState = getIntent().getIntExtra("__extra_filter_state", -1);
		filterTime = getIntent().getIntExtra("__extra_filter_time", -1);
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
		top_title.setText(R.string.mycar_title);

		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new MyCarListRefreshListener(this));
		listView.setOnItemClickListener(new MyCarListItemClickListener(this));
	}

	void refresh(int page) {
		// refresh and loadMore do the same work; whether rows are replaced depends on the page the
		// server reports back, not on which was called.
		new LoadCarsTask().execute(page);
	}

	void loadMore(int page) {
		new LoadCarsTask().execute(page);
	}

	/** 列表条件：自己的车，加上传入的状态、时间 */
	List<Map<String, String>> buildRequestParams() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> param = new HashMap<String, String>();
		// Runs inside doInBackground, reading userInfo set in onCreate; for example, state 2 with
		// time -1 sends mid and state only.
		param.put("mid", String.valueOf(userInfo.id));
		if (filterState >= 0) {
			param.put("state", String.valueOf(filterState));
		}
		if (filterTime >= 0) {
			param.put("time", String.valueOf(filterTime));
		}
		list.add(param);
		return list;
	}

	void updateFooter() {
		footerView = replaceListFooter(listView, footerView, adapter.getCount() == 0, hasMore, R.string.mycar_list_null,
				newFooterClickListener());
	}

	/** The "more" footer's listener; the car selector has its own. */
	View.OnClickListener newFooterClickListener() {
		return new MyCarListFooterClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10033 && resultCode == RESULT_OK && data != null) {
			CarInfo car = (CarInfo) data.getSerializableExtra("__extra_carinfo");
			if (data.getBooleanExtra("__extra_delete", false)) {
				adapter.removeCar(car);
			} else {
				adapter.updateCar(car);
			}
			// Rebuilt because a delete can empty the list, which switches the footer to the empty
			// text.
			updateFooter();
		}
	}

	class LoadCarsTask extends AsyncTask<Integer, Void, CarListResult> {

		@Override
		protected CarListResult doInBackground(Integer... params) {
			return client.getCarList(ActivityCallback.ApiAction.MEMBER_CAR_LIST, params[0], buildRequestParams(),
					MyCarListActivity.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(CarListResult result) {
			loading = false;
			listView.onRefreshComplete();
			// A null result only ends the spinner; the footer and page numbers stay as they were.
			if (result == null) {
				return;
			}
			if (result.head.code == 0) {
				currentPage = result.currPage;
				totalPages = result.totalPage;
				List<CarInfo> cars = (List<CarInfo>) result.list;
				// For example, page 2 of 3 gives true and page 3 of 3 false; a null list always
				// gives false.
				hasMore = cars != null && currentPage < totalPages;
				// Page 1 clears first so a pull to refresh replaces the rows instead of
				// duplicating them.
				if (currentPage <= 1) {
					adapter.clear();
				}
				adapter.addCars(cars);
			} else {
				// On a server error the old rows stay, and the footer is still rebuilt below.
				showToastInfo(result.head.text);
			}
			updateFooter();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
