/*
 * Fetches news pages with LoadNewsTask through client.getNewsPage, using the user's city id and
 * the shared page size, and shows them in a pull-to-refresh list whose footer is rebuilt after
 * every answer. Page 1 replaces the rows through setNews; later pages append through addNews.
 * isLoading is set before the first request and cleared when the task ends.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.data.CarListResult;
import com.solsavo.chexiaopang.data.NewsItem;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.NewsAdapter;

import java.util.List;

/**
 * 二手车新闻（按用户所在城市），下拉刷新、底部加载更多，点击在网页中打开。
 */
public class NewsListActivity extends BaseActivity {

	PullToRefreshListView listView;
	NewsAdapter adapter;
	View footerView;
	UserInfoData userInfo;

	int pageIndex = 1;
	int totalPages = 1;
	boolean hasMore = false;
	boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = share.getUserInfo();
		adapter = new NewsAdapter(this);
		setContentView(R.layout.list_page);
		initViews();
		isLoading = true;
		listView.setRefreshing(true);
		refresh(1);
	}

	void initViews() {
		initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.news_title);

		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new NewsListRefreshListener(this));
		listView.setOnItemClickListener(new NewsListItemClickListener(this));
	}

	/** 重新加载（page 为 1） */
	void refresh(int page) {
		// Same task as loadMore; the reported page decides whether rows are replaced.
		new LoadNewsTask().execute(page);
	}

	/** 加载下一页 */
	void loadMore(int page) {
		new LoadNewsTask().execute(page);
	}

	/** 先去掉旧的底部；没有数据时显示空提示，还有下一页时显示“加载更多” */
	void updateFooter() {
		footerView = replaceListFooter(listView, footerView, adapter.getCount() == 0, hasMore, R.string.news_list_null,
				new NewsListLoadMoreClickListener(this));
	}

	class LoadNewsTask extends AsyncTask<Integer, Void, CarListResult> {

		@Override
		protected CarListResult doInBackground(Integer... params) {
			// With no stored user, the request goes out with city id 0.
			int cid = userInfo != null ? userInfo.cid : 0;
			return client.getNewsPage(cid, params[0], ActivityCallback.ApiAction.PAGE_SIZE, NewsListActivity.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(CarListResult result) {
			isLoading = false;
			// A null result only stops the spinner and leaves the footer as it was.
			listView.onRefreshComplete();
			if (result == null) {
				return;
			}
			if (result.head.code == 0) {
				pageIndex = result.currPage;
				totalPages = result.totalPage;
				List<NewsItem> news = (List<NewsItem>) result.list;
				// For example, page 1 of 4 leaves more to load, 4 of 4 does not, and a null list
				// never does.
				hasMore = news != null && pageIndex < totalPages;
				if (pageIndex <= 1) {
					adapter.clear();
					adapter.setNews(news);
				} else if (news != null) {
					adapter.addNews(news);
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
