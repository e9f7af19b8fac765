/*
 * Runs a keyword search over car listings and keeps a short search history. A keyword enters
 * through search(), which records it in historyKeywords (newest first, capped at maxHistorySize),
 * saves it through share and starts page 1. SearchTask fetches a page off the main thread with
 * buildParams() and hands it to showResults(). The first page replaces the result list and later
 * pages are appended, while the load-more footer tracks hasMorePages. The requesting flag stays
 * set from the start of a request until its result arrives, so loadMore() cannot overlap another
 * request, and any edit of the input switches back to the history list and empties the results.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavo.chexiaopang.ActivityCallback.ApiAction;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.CarListResult;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.MarketCarListAdapter;
import com.solsavo.chexiaopang.personal.widget.BadgeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.solsavo.chexiaopang.carbrand.RegionData;

/**
 * 搜索活动界面
 */
public class SearchActivity extends BaseActivity {

	EditText searchInput;
	ListView historyList;
	PullToRefreshListView resultList;
	View loadMoreFooter;
	View clearHistoryFooter;
	UserInfoData userInfo;

	ArrayAdapter<String> historyAdapter;
	MarketCarListAdapter resultAdapter;
	LayoutInflater inflater;

	/**
	 * Page number of the last page loaded successfully; loadMore() asks for currentPage + 1.
	 */
	int currentPage = 1;
	int totalPages = 1;
	boolean hasMorePages = false;

	boolean pageLoading = false;
	/**
	 * Set by startSearch() and loadMore(), cleared in handleResult() whether or not the request
	 * succeeded.
	 */
	boolean requesting = false;

	/**
	 * Read by buildParams() on the background thread, so it must be assigned before a task is
	 * executed.
	 */
	String keyword = "";

	ArrayList<String> historyKeywords = new ArrayList<String>();
	int maxHistorySize = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userInfo = share.getUserInfo();

		inflater = LayoutInflater.from(this);
		resultAdapter = new MarketCarListAdapter(this, true);

		// The stored history can come back null, so an empty list takes its place and later code
		// never has to check.
		historyKeywords = share.getSearchHistory();

		if (historyKeywords == null)
			historyKeywords = new ArrayList<String>();

		setContentView(R.layout.search);

		initViews();
		// Must follow initViews(), which creates the list views that refreshHistory() toggles.
		refreshHistory();
	}

	void initViews() {

		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_right_title.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.search);

		searchInput = (EditText) findViewById(R.id.search);

		historyList = (ListView) findViewById(R.id.listview);
		View header = inflater.inflate(R.layout.search_header, null);

		historyList.addHeaderView(header);
		historyList.setOnItemClickListener(new SearchHistoryClickListener(this));

		searchInput.addTextChangedListener(new SearchTextWatcher(searchInput,
				super.getEditTextBadgeView(searchInput)));

		searchInput.setOnEditorActionListener(new SearchEditorActionListener(
				this));

		resultList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		resultList.setAdapter(resultAdapter);
		resultList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		resultList.setClickable(true);
		resultList.setFocusable(true);
		resultList.setOnRefreshListener(new SearchRefreshListener(this));
		resultList.setOnItemClickListener(new SearchResultItemClickListener(this));
		resultList.setOnScrollListener(new SearchScrollListener(this));

	}

	/**
	 * An empty keyword only shows a prompt. Nothing is recorded and no request is sent.
	 */
	void search(String k) {
		if (TextUtils.isEmpty(k)) {
			super.showToastInfo(getString(R.string.search_pinpai));
			return;
		}

		// 填充关键字并把光标移到末尾
		searchInput.setText(k);
		searchInput.setSelection(k.length());

		// 记录搜索过的关键字
		if (historyKeywords.contains(k))
			historyKeywords.remove(k);

		historyKeywords.add(0, k);
		// Only one keyword is added per call, so the list exceeds the cap by at most one. With six
		// entries, index starts at 4, remove(5) drops the oldest entry, the size falls to 5 and
		// the loop ends.
		if (historyKeywords.size() > maxHistorySize) {
			for (int index = maxHistorySize - 1; index < historyKeywords.size(); index++) {
				historyKeywords.remove(index + 1);
			}
		}

		this.keyword = k;

		share.saveSearchHistory(historyKeywords);

		startSearch(1);
	}

	/**
	 * 显示出搜索历史数据
	 */
	void refreshHistory() {
		historyList.setVisibility(View.VISIBLE);
		resultList.setVisibility(View.GONE);

		// Each call builds a new adapter over the same historyKeywords list, so the rows match the
		// list as it is now.
		historyAdapter = new ArrayAdapter<String>(this,
				R.layout.search_droplist_item, historyKeywords);

		historyList.setAdapter(historyAdapter);

		// The clear-history footer appears only while there is history. It is removed when the
		// history is empty so that no button is left with nothing to clear.
		if (historyKeywords != null && historyKeywords.size() > 0) {
			addClearHistoryFooter();
		} else if (clearHistoryFooter != null && historyList.getFooterViewsCount() > 0) {
			historyList.removeFooterView(clearHistoryFooter);
		}

	}

	/**
	 * 显示搜索结果，第一页替换列表，其余页追加
	 * 
	 * @param results
	 * @param pageIndex
	 */
	void showResults(List<CarInfo> results, int pageIndex) {

		historyList.setVisibility(View.GONE);
		resultList.setVisibility(View.VISIBLE);

		if (resultList.getVisibility() == View.GONE)
			resultList.setVisibility(View.VISIBLE);

		// pageIndex is the page number the server reported, not the one requested.
		if (pageIndex == 1)
			resultAdapter.setItems(results);
		else
			resultAdapter.addAllItems(results);

		 ListView listView = (ListView) resultList.getRefreshableView();

		 // When the last page has arrived, the footer is detached and the field is nulled, so a
		 // later addLoadMoreFooter() inflates and attaches a fresh one.
		 if (!hasMorePages ) {
			 if (loadMoreFooter != null  )
				 listView.removeFooterView(loadMoreFooter);
			 loadMoreFooter = null ;
		 } else {
			 addLoadMoreFooter();
		 }

	}

	/**
	 * 开始执行搜索过程
	 */
	void startSearch(int page) {
		requesting = true;
		resultList.setRefreshing(true);
		executeSearchTask(page);
	}

	/**
	 * 执行 SearchTask
	 */
	void executeSearchTask(int page) {
		new SearchTask().execute(page);
	}

	/**
	 * 点击加载下一页
	 */
	void loadMore() {
		// Ignores the tap while any request, including a pull-to-refresh, is still running.
		if (requesting)
			return;

		addLoadMoreFooter();
		((TextView) loadMoreFooter.findViewById(R.id.txt_list_footer_title))
				.setText(R.string.loading_data);
		loadMoreFooter.findViewById(R.id.progress_more).setVisibility(
				View.VISIBLE);

		requesting = true;
		this.executeSearchTask(currentPage + 1);
	}

	void addLoadMoreFooter() {
		ListView listView = (ListView) resultList.getRefreshableView();

		// A footer is created only once and is reused until showResults() drops it, which prevents
		// duplicate footers.
		if (loadMoreFooter == null) {
			loadMoreFooter = inflater.inflate(R.layout.listview_footer, null);
			loadMoreFooter.findViewById(R.id.ll_more).setOnClickListener(new SearchButtonClickListener(this));
			((TextView) loadMoreFooter.findViewById(R.id.txt_list_footer_title))
					.setText(R.string.loading_more);
			listView.addFooterView(loadMoreFooter);
		}

	}

	void addClearHistoryFooter() {
		if (clearHistoryFooter == null) {
			clearHistoryFooter = inflater.inflate(R.layout.search_footer, null);
		}

		clearHistoryFooter.setOnClickListener(new SearchClearClickListener(this));

		// The footer is attached only when the list has no footer yet, so repeated
		// refreshHistory() calls do not stack it.
		if (clearHistoryFooter != null && historyList.getFooterViewsCount() <= 0) {
			historyList.addFooterView(clearHistoryFooter);
		}
	}

	public void confirmClearHistory() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt)
				.setMessage("您确定要清除搜索历史？")
				.setPositiveButton(R.string.btn_ok_txt,
						new SearchClearHistoryListener(this))
				.setNegativeButton(R.string.btn_cancel_txt,
						new SearchCancelListener(this));

		builder.create().show();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 异步搜索数据
	 */
	@SuppressLint("SimpleDateFormat")
	class SearchTask extends AsyncTask<Integer, Void, CarListResult> {

		@Override
		protected CarListResult doInBackground(Integer... params) {
			return fetchPage(params);
		}

		@Override
		protected void onPostExecute(CarListResult result) {
			handleResult(result);
		}

		@Override
		protected void onPreExecute() {
			// The blocking dialog opens only when nothing is listed yet, that is, on a fresh
			// search. Later pages show progress in the footer instead.
			if (resultAdapter.getCount() == 0)
				openLoadDialog(getString(R.string.loading_data));

			super.onPreExecute();
		}

		protected CarListResult fetchPage(Integer... params) {
			return client.getCarList(ApiAction.SEARCH,
					params[0].intValue(), buildParams(), SearchActivity.this);
		}

		/**
		 * The footer and the refresh indicator are reset before the result is checked, so a failed
		 * request still returns the UI to idle.
		 */
		protected void handleResult(CarListResult result) {
			closeLoadDialogMsg();

			if (loadMoreFooter != null) {
				((TextView) loadMoreFooter
						.findViewById(R.id.txt_list_footer_title))
						.setText(R.string.loading_more);
				loadMoreFooter.findViewById(R.id.progress_more).setVisibility(
						View.GONE);
			}

			requesting = false;

			resultList.onRefreshComplete();

			// A null result or a nonzero head code leaves the list, the page counters and
			// hasMorePages as they were.
			if (result != null && result.head.code == 0) {

				currentPage = result.currPage;
				totalPages = result.totalPage;

				List<CarInfo> cars = result.list;

				// More pages exist only if a list came back and the reported page is below the
				// total. Page 2 of 3 keeps the footer; page 3 of 3 removes it.
				if (cars != null && currentPage < totalPages)
					hasMorePages = true;
				else
					hasMorePages = false;

				showResults(cars, result.currPage);
			}
		}
	}

	/**
	 * 构建搜索请求参数（省份、城市和关键字）
	 */
	List<Map<String, String>> buildParams() {
		// Returns one map holding all of the query fields.
		List<Map<String, String>> params = new ArrayList<Map<String, String>>();
		Map<String, String> paramsMap = new HashMap<String, String>();

		String pids = super.getMyProvinceIds(userInfo);
		String cids = super.getMyCityIds(userInfo);

		// The province filter is omitted when it is empty or equals the national region id, so a
		// nationwide user sends no province.
		if (!TextUtils.isEmpty(pids) && !pids.equals(String.valueOf(RegionData.NATIONAL_ID)))
			paramsMap.put("pid", pids);

		if (!TextUtils.isEmpty(cids))
			paramsMap.put("cid", cids);

		// The keyword is always sent, unlike the region filters.
		paramsMap.put("k", keyword);

		params.add(paramsMap);

		return params;
	}

	public class SearchTextWatcher implements TextWatcher {

		final EditText editText;
		BadgeView badgeView;

		public SearchTextWatcher(EditText editText, BadgeView badgeView) {
			this.editText = editText;

			if (badgeView != null) {
				this.badgeView = badgeView;
				this.badgeView.setOnClickListener(new ClearTextOnClickListener(
						editText));
			}
		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence edit, int arg1, int arg2,
				int arg3) {
			// The trimmed text decides the badge, so input made only of spaces counts as empty and
			// hides it.
			String search = editText.getText().toString().trim();

			if (badgeView != null) {
				if (!TextUtils.isEmpty(search)) {
					badgeView.show();
				} else {
					badgeView.hide();
				}
			}

			// Every change, including the one made by search() itself, returns the screen to the
			// history view and empties the results.
			refreshHistory();
			resultAdapter.clearItems();

		}

		class ClearTextOnClickListener implements View.OnClickListener {
			EditText editText;

			public ClearTextOnClickListener(EditText editText) {
				this.editText = editText;
			}

			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged again, which hides the badge and shows the
				// history.
				editText.setText("");
			}

		}

	}
}
