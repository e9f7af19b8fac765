/*
 * Shows a paged list of cars matching the user's saved custom filters: all of them together
 * (customId 0), one chosen filter (its id), or, with none saved, an empty layout (customId -1).
 * Cars cached in App are shown first with their update time, and FetchTask requests page 1 only
 * when loadCachedCars finds that cache missing, unreadable or more than half an hour old.
 * FetchTask captures the filter and its request parameters when created, caches page 1 in share
 * and App, and drops any result whose filter is no longer selected. Further pages are appended
 * through loadMore, which does nothing while loadingMore is set, and selectCustom switches
 * filters.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.ActivityCallback.ApiAction;
import com.solsavo.chexiaopang.data.CacheEntry;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.CarListResult;
import com.solsavo.chexiaopang.data.CustomFilter;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.CustomDao;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.MarketCarListAdapter;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.DateFormatter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCarListActivity extends BaseActivity {
	MarketCarListAdapter adapter;
	PullToRefreshListView listView;
	TextView customListText;
	TextView manageText;
	LinearLayout customListLayout;
	RelativeLayout listContainer;
	
	View foreground;
	LinearLayout emptyLayout;
	UserInfoData user;

	/**
	 * page and totalPages come from each successful server response; hasMore turns false once the
	 * last page has arrived and decides whether the footer stays.
	 */
	int page = 1;
	int totalPages = 1;
	boolean hasMore = false;
	/**
	 * Set by loadCachedCars and read by onCreate and selectCustom: true means page 1 must be
	 * fetched (cache older than 0.5 hours, no readable time, or no cached cars), false means the
	 * cached cars are recent enough. In onCreate it stays false when customId is -1, so nothing is
	 * fetched.
	 */
	boolean hasCustom = false;
	boolean loadingMore = false;
	/**
	 * 0 selects all saved filters together, a positive value one filter's id, and -1 means no
	 * filter is saved.
	 */
	int customId = 0;
	/**
	 * True between onResume and onPause; CustomChangeReceiver loads from the network only then.
	 */
	boolean visible = false;
	
	View footerView;
	
	/**
	 * Handed to CustomPopup in onClick; its messages are processed by NewCarListHandlerCallback.
	 */
	Handler handler = new Handler(new NewCarListHandlerCallback(this));

	private BroadcastReceiver receiver = new CustomChangeReceiver(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = share.getUserInfo();
		adapter = new MarketCarListAdapter(this, true);
		setContentView(R.layout.new_carlist);
		initViews();
		// loadCustoms must run first because loadCachedCars and the fetch decision both depend on
		// the customId it sets.
		loadCustoms();
		loadCachedCars();
		resetPaging();
		if (hasCustom) {
			loadPage(1);
		}
		registerCustomReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		visible = true;
	}

	@Override
	protected void onPause() {
		visible = false;
		super.onPause();
	}

	void resetPaging() {
		// hasMore starts true and is corrected by the first response for the filter.
		page = 1;
		totalPages = 1;
		hasMore = true;		
	}
	
	void initViews() {
		super.initTopBar();

		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.foot_carlist);
		top_btn_right.setVisibility(View.VISIBLE);
		top_btn_right.setBackgroundResource(R.drawable.search_selector);
		top_btn_right.setOnClickListener(this);

		customListLayout = (LinearLayout) findViewById(R.id.ll_custom_list);
		customListLayout.setOnClickListener(this);
		manageText = (TextView) findViewById(R.id.txt_custom_manage);
		manageText.setOnClickListener(this);
		customListText = (TextView) findViewById(R.id.txt_custom_list);
		customListText.setOnClickListener(this);
		foreground = findViewById(R.id.foreground);
		foreground.setVisibility(View.GONE);
		
		listContainer = (RelativeLayout) findViewById(R.id.rl_list);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_none);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setAdapter(adapter);
		listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		
		listView.setClickable(true);
		listView.setFocusable(true);

		listView.setOnRefreshListener(new NewCarListRefreshListener(this));
		listView.setOnItemClickListener(new NewCarListItemClickListener(this));
		listView.setOnScrollListener(new NewCarListScrollListener(this));
	}
	
	void loadCustoms() {
		List<CustomFilter> customs = CustomDao.getInstance(this).getCustoms(user.id);
		// Two or more saved filters select the combined view (0), exactly one selects its own id,
		// and none or null selects -1; for example, a single filter with id 7 gives customId 7.
		if (customs != null && customs.size() > 1) {
			customId = 0;
		} else if (customs != null && customs.size() == 1) {
			customId = customs.get(0).id;
		} else {
			customId = -1;
		}
		updateCustomText(customs);
	}
	
	void updateCustomText(List<CustomFilter> customs) {
		int count = 0;
		if (customs != null && customs.size() > 0) {
			count = customs.size();
		}
		// The manage label shows the filter count, 0 when the list is null, and the same count
		// decides between the list and the empty layout.
		manageText.setText(String.format(getString(R.string.index_custom_manage), count));
		updateEmptyState(count);
	}
	
	void updateEmptyState(int count) {
		// Called with the filter count from updateCustomText and with the adapter's item count
		// from FetchTask and showCars, so either one reaching zero shows the empty layout.
		if (count == 0) {
			listContainer.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			listContainer.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	void loadCachedCars() {
		Log.v("test", "------customid---->" + customId);
		// With no saved filter (-1), nothing is shown from cache and hasCustom keeps its value.
		if (customId > -1) {
			emptyLayout.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
			hasCustom = true;
			String time;
			try {
				// cache key: 1989896 for all customs, 2989897 + id for a single one
				String lastTime = share.getUpdateTime(user.id, customId == 0?1989896:(2989897+customId), "yyyy-MM-dd HH:mm:ss");
				time = DateFormatter.format(DateFormatter.parse(lastTime, "yyyy-MM-dd HH:mm:ss"));
				// An age above 0.5 hours sets hasCustom so page 1 is fetched again; a younger
				// cache is shown without a request.
				double minus = (double) AppUtils.getHoursBetween(lastTime, AppUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
				if(minus > 0.5){
					hasCustom = true;
				}else{
					hasCustom = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A missing or unparsable time makes the label end in the text null and forces a
				// fetch.
				time = "null";
				hasCustom = true;
			}
			listView.setLastUpdatedLabel(getString(R.string.update_by) + time);

			// Cars come from App's in-memory lists, which FetchTask fills from page 1 of each
			// successful fetch.
			List<CarInfo> cars;
			if (customId == 0) {
				cars = App.getInstance().getAllCustomCars(user.id);
			} else {
				cars = App.getInstance().getCustomCars(user.id, customId);
			}
			adapter.setItems(cars);
			if (cars != null && cars.size() > 0) {
				listView.setVisibility(View.VISIBLE);
			} else {
				// An empty cache forces a fetch whatever its time.
				listView.setVisibility(View.GONE);
				hasCustom = true;
			}
		}
	}
	
	/**
	 * Used for page 1: it raises loadingMore and shows the pull indicator before starting
	 * FetchTask, while fetchPage starts one without either and leaves the flag to its caller,
	 * loadMore.
	 */
	void loadPage(int _page) {
		loadingMore = true;
		listView.setRefreshing(true);
		new FetchTask().execute(_page);
	}

	void fetchPage(int _page) {
		new FetchTask().execute(_page);
	}
	
	void loadMore() {
		if (!loadingMore) {
			// The footer shows loading text and its spinner until FetchTask.handleResult resets
			// them.
			addFooter();
			((TextView) footerView.findViewById(R.id.txt_list_footer_title)).setText(R.string.loading_data);
			footerView.findViewById(R.id.progress_more).setVisibility(View.VISIBLE);
			loadingMore = true;
			// page advances only from rr.currPage on a successful result, so a failed request retries
			// the same next page.
			fetchPage(page + 1);
		}
	}
	
	void addFooter() {
		ListView lv = listView.getRefreshableView();
		// footerView is null whenever no footer is attached, so the footer is inflated and added
		// only once; showCars clears it after removing it, so a later call builds a new one.
		if (footerView == null) {
			footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
			footerView.findViewById(R.id.ll_more).setOnClickListener(new NewCarListLoadMoreClickListener(this));
			((TextView) footerView.findViewById(R.id.txt_list_footer_title)).setText(R.string.loading_more);
			lv.addFooterView(footerView);
		}
	}
	
	void selectCustom(int cid) {
		// Loads when a different filter is chosen, or when the same one is chosen again while the
		// list is empty, which retries it; choosing the shown filter while it has items does
		// nothing.
		if (customId != cid || (customId == cid && adapter.getCount() == 0)) {
			customId = cid;
			resetPaging();
			loadCachedCars();
			if (hasCustom) {
				loadPage(1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_custom_list:
		case R.id.txt_custom_list:
			List<CustomFilter> customList = CustomDao.getInstance(this).getCustoms(user.id);
			// The popup receives the current customId and this activity's handler.
			CustomPopup popup = new CustomPopup(this, handler, customList, customId);
			popup.toggle(customListLayout);
			break;
		case R.id.txt_custom_manage:
			Intent customIntent = new Intent(this, CustomActivity.class);
			startActivity(customIntent);
			break;
		case R.id.top_btn_right:
			Intent searchIntent = new Intent(this, SearchActivity.class);
			startActivity(searchIntent);
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	class FetchTask extends AsyncTask<Integer, Void, CarListResult>{
		/**
		 * cid and filters are captured when the task is created on the UI thread, so a later
		 * selectCustom cannot change what this request asks for; handleResult compares cid with
		 * customId to detect that change.
		 */
		final int cid = customId;
		final List<Map<String, String>> filters = buildFilters();

		@Override
		protected void onPreExecute() {
			// The load dialog opens only for an empty list; otherwise the cars stay on screen
			// during the load.
			if (adapter.getCount() == 0) {
				openLoadDialog(getString(R.string.loading_data));
			}
			super.onPreExecute();
		}

		protected CarListResult fetchCars(Integer... params) {		
			CarListResult rr = client.getCarList(ApiAction.NEW_CAR_LIST, params[0], filters, NewCarListActivity.this);
			if (rr != null && rr.head != null) {
				if (rr.head.code == 0) {
					// Runs on the background thread, and only page 1 of a successful response is
					// cached: its time and list go to share under the key loadCachedCars reads,
					// and the list also goes to App's combined or per-filter list.
					if (rr.currPage == 1) {
						share.saveUpdateTime(user.id, cid == 0 ? 1989896 : cid + 2989897);
						List<CarInfo> cars = rr.list;
						CacheEntry entry = new CacheEntry();
						entry.key = cid == 0 ? 1989896 : (cid + 2989897);
						entry.data = cars;
						share.saveCache(user.id, entry);
						if (cid == 0) {
							App.getInstance().setAllCustomCars(cars);	
						} else {
							App.getInstance().setCustomCars(cid, cars);	
						}
					}
				}
			}
			return rr;
		}

		@Override
		protected CarListResult doInBackground(Integer... params) {
			return fetchCars(params);
		}

		@Override
		protected void onPostExecute(CarListResult rr) {
			handleResult(rr);
		}

		protected void handleResult(CarListResult rr) {
			closeLoadDialogMsg();
			// The footer text and spinner are reset, loadingMore is cleared and the pull indicator
			// ends before the result is checked, so every finished request restores them.
			if (footerView != null) {
				((TextView) footerView.findViewById(R.id.txt_list_footer_title)).setText(R.string.loading_more);
				footerView.findViewById(R.id.progress_more).setVisibility(View.GONE);
			}
			loadingMore = false;
			listView.onRefreshComplete();
			// A null result, or one for a filter that is no longer selected, changes nothing
			// further.
			if (rr != null && cid == customId) {
				if (rr.head.code == 0) {
					String time = "null";
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// The label shows the time of this answer, formatted like the cached time
						// in loadCachedCars; if formatting throws, it reads null.
						String lastTime = sdf.format(System.currentTimeMillis());
						time = DateFormatter.format(DateFormatter.parse(lastTime, "yyyy-MM-dd HH:mm:ss"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					listView.setLastUpdatedLabel(getString(R.string.update_by) + time);
					// page takes the server's currPage, so the next loadMore asks for currPage +
					// 1.
					page = rr.currPage;
					totalPages = rr.totalPage;
					List<CarInfo> cars = rr.list;
					// A null list or reaching the last page ends paging; for example, currPage 3
					// with totalPage 3 sets hasMore to false.
					if (cars == null || page >= totalPages) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					showCars(cars, rr.currPage);
				} else {
					showToastInfo(rr.head.text);
					// On failure the empty layout appears only if no cars are loaded.
					updateEmptyState(adapter.getCount());
				}
			}	
		};
	}
	
	void showCars(List<CarInfo> list, int page) {
        if (listView.getVisibility() == View.GONE) {
        	listView.setVisibility(View.VISIBLE);
        }
		// Page 1 replaces the adapter's items, and later pages are appended.
		if (page == 1) {
			adapter.setItems(list);
		} else {
			adapter.addAllItems(list);
		}
		updateEmptyState(adapter.getCount());
		ListView lv = listView.getRefreshableView();
        // Without more pages the footer is removed and forgotten; otherwise it is added if not
        // already attached.
        if (!hasMore) {
        	if (footerView != null) {
        		lv.removeFooterView(footerView);
        	}
        	footerView = null;
        } else {
        	addFooter();
        }
	}
	
	/**
	 * Turns one saved filter into request parameters; for example, chelingMin 1 and chelingMax 3
	 * send cheling as 1#3, and a filter with every field unset gives an empty map.
	 */
	Map<String, String> buildParams(CustomFilter custom) {
		Map<String, String> params = new HashMap<String, String>();
		
		// A value of -1 or an empty string means the field is unset and is left out of the
		// request. Price is sent as "min#max", e.g. priceMin 5 and priceMax 10 give "5#10".
		if (custom.priceMin > -1) {
			params.put("price", (String.valueOf(custom.priceMin) + "#"+String.valueOf(custom.priceMax)));			
		}
		// car age
		if (custom.chelingMin > -1) {
			params.put("cheling", (String.valueOf(custom.chelingMin) + "#"+String.valueOf(custom.chelingMax)));
		}
		// emission standard
		if (custom.paifang > -1) {
			params.put("paifang", String.valueOf(custom.paifang));
		}
		// company
		if (custom.isCompany > -1) {
			params.put("iscompany", String.valueOf(custom.isCompany));
		}
		// brand
		if (!TextUtils.isEmpty(custom.pinpai)) {
			params.put("pinpai", String.valueOf(custom.pinpai));
		}
		// series
		if (!TextUtils.isEmpty(custom.chexi)) {
			params.put("chexi", String.valueOf(custom.chexi));
		}
		// province
		if (!TextUtils.isEmpty(custom.pid)) {
			params.put("pid", String.valueOf(custom.pid));
		}
		// city
		if (!TextUtils.isEmpty(custom.cid)) {
			params.put("cid", String.valueOf(custom.cid));
		}
		return params;
	}
	
	List<Map<String, String>> buildFilters() {
		List<Map<String, String>> filters = new ArrayList<Map<String,String>>();
		// The combined view sends one parameter map per saved filter in a single request, and with
		// no saved filter the list stays empty; any other customId sends only that filter's map.
		if (customId == 0) {
			List<CustomFilter> list = CustomDao.getInstance(this).getCustoms(user.id);
			if (list != null && list.size() > 0) {
				for (CustomFilter custom : list) {
					Map<String, String> params = buildParams(custom);
					filters.add(params);
				}
			} else {
				return filters;
			}
		} else {
			CustomFilter custom = CustomDao.getInstance(this).getCustom(user.id, customId);
			Map<String, String> params = buildParams(custom);
			filters.add(params);
		}
		
		return filters;
	}
	
	private void registerCustomReceiver() {
		IntentFilter filter = new IntentFilter();
		// Both filter-change actions reach the same receiver, which is registered in onCreate and
		// unregistered in onDestroy.
		filter.addAction("chexiaopang.custom_change");
		filter.addAction("chexiaopang.custom_selected");
		this.registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
