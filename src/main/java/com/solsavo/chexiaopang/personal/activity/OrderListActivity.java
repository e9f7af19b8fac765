/*
 * Shows the signed-in user's orders one page at a time, filtered by an order type picked from a
 * popup on the title. Each load runs LoadOrdersTask in the background. Its result sets the paging
 * state, fills or extends the adapter, and on the first successful response that carries a type
 * list it builds the type popup and shows its arrow. isLoading is set before each request and
 * cleared when the result arrives, and callers check it so reloads do not overlap. Order actions
 * open a web page for a result, and coming back from it reloads page 1.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.data.CarListResult;
import com.solsavo.chexiaopang.data.OrderItem;
import com.solsavo.chexiaopang.data.OrderType;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.OrderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：按订单类型（标题上的下拉菜单）分页列出，订单上的操作按钮在网页中完成，回来后刷新。
 */
public class OrderListActivity extends BaseActivity {

	/**
	 * onActivityResult matches this request code whatever the result code is, so even a cancelled
	 * web page triggers a reload.
	 */
	static final int REQUEST_ORDER_ACTION = 10035;

	/**
	 * The adapter and the type popup post their messages to this handler, and
	 * OrderListMessageHandler handles them.
	 */
	Handler handler = new Handler(new OrderListMessageHandler(this));

	PullToRefreshListView listView;
	OrderAdapter adapter;
	View footerView;
	/** 标题：点击选择订单类型 */
	TextView orderTypeView;
	/** 类型菜单打开时盖在列表上的遮罩 */
	View maskView;
	OrderTypePopup orderTypePopup;

	UserInfoData userInfo;
	OrderType selectedOrderType;

	/**
	 * pageIndex and totalPages are copied from the last successful response.
	 */
	int pageIndex = 1;
	int totalPages = 1;
	/**
	 * This is true only when the list came back non-null and the current page is below the total.
	 * For example, page 2 of 5 gives true and page 5 of 5 gives false.
	 */
	boolean hasMore = false;
	boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = share.getUserInfo();
		adapter = new OrderAdapter(this, handler);
		setContentView(R.layout.order_list);
		initViews();
		// The flag is set before the request so that the refresh listener and onActivityResult can
		// see that a load is in flight.
		isLoading = true;
		listView.setRefreshing(true);
		refreshData(1);
	}

	void initViews() {
		initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		// The top bar title doubles as the order type selector.
		orderTypeView = top_title;
		orderTypeView.setVisibility(View.VISIBLE);
		orderTypeView.setText(R.string.order_title);
		orderTypeView.setOnClickListener(this);
		maskView = findViewById(R.id.foreground_view);

		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OrderListRefreshListener(this));
	}

	/** 从第 page 页重新加载 */
	void refreshData(int page) {
		// refreshData and loadMore start the same task. Whether rows are replaced or appended
		// depends on the currPage in the response, not on which method was called.
		new LoadOrdersTask().execute(page);
	}

	void loadMore(int page) {
		new LoadOrdersTask().execute(page);
	}

	/** 换了订单类型：标题显示类型名，重新加载 */
	void onOrderTypeChanged() {
		// selectedOrderType must be set before this call, because its value is read without a null
		// check.
		orderTypeView.setText(selectedOrderType.value);
		if (orderTypePopup != null) {
			orderTypePopup.setSelectedType(selectedOrderType.key);
		}
		// The rows of the old type are removed so they don't show while the new type loads.
		adapter.clear();
		isLoading = true;
		listView.setRefreshing(true);
		refreshData(1);
	}

	/** 订单的操作（付款、确认等）在网页中完成 */
	void updateOrder(OrderItem order) {
		Intent intent = new Intent(this, WebAppActivity.class);
		intent.putExtra("__extra_web_url", order.url);
		intent.putExtra("__extra_web_title", order.urlName);
		startActivityForResult(intent, REQUEST_ORDER_ACTION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that arrives while a load is running is ignored, so only the running request
		// fills the list.
		if (requestCode == REQUEST_ORDER_ACTION && !isLoading) {
			isLoading = true;
			refreshData(1);
		}
	}

	void updateArrow() {
		// The down arrow appears only once the popup exists, which means only after a type list
		// has arrived.
		orderTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				orderTypePopup != null ? R.drawable.icon_arrow_down : 0, 0);
		orderTypeView.setCompoundDrawablePadding(5);
	}

	void updateFooter() {
		// The footer shows the empty-list text when the adapter has no rows, and offers loading
		// more when hasMore is set.
		footerView = replaceListFooter(listView, footerView, adapter.getCount() == 0, hasMore, R.string.order_list_null,
				new OrderListLoadMoreClickListener(this));
	}

	class LoadOrdersTask extends AsyncTask<Integer, Void, CarListResult> {

		@Override
		protected CarListResult doInBackground(Integer... params) {
			// State 0 is requested until a type has been chosen.
			int state = selectedOrderType != null ? selectedOrderType.key : 0;
			return client.getOrderPage(userInfo.id, userInfo.sessionid, state, params[0],
					ActivityCallback.ApiAction.PAGE_SIZE, OrderListActivity.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(CarListResult result) {
			// The flag is cleared before the null check so that a failed request returning null
			// does not block later loads.
			isLoading = false;
			listView.onRefreshComplete();
			if (result == null) {
				return;
			}
			if (result.head.code == 0) {
				pageIndex = result.currPage;
				totalPages = result.totalPage;
				List<OrderItem> orders = (List<OrderItem>) result.list;
				hasMore = orders != null && pageIndex < totalPages;
				// Page 1 or lower replaces the rows, even with a null list. Later pages append
				// only a non-null list.
				if (pageIndex <= 1) {
					adapter.setOrders(orders);
				} else if (orders != null) {
					adapter.addOrders(orders);
				}
				List<OrderType> types = (List<OrderType>) result.extra;
				// The popup is built once. Type lists in later responses are ignored.
				if (orderTypePopup == null && types != null && types.size() > 0) {
					// The type that starts highlighted is the chosen one, or else the first in the
					// list.
					int selected = selectedOrderType != null ? selectedOrderType.key : types.get(0).key;
					orderTypePopup = new OrderTypePopup(OrderListActivity.this, handler,
							new ArrayList<OrderType>(types), selected);
					updateArrow();
				}
			} else {
				// On a non-zero server code its text is shown, and the paging state and rows stay
				// as they were.
				showToastInfo(result.head.text);
			}
			// The footer is updated after both success and error, but not after a null result.
			updateFooter();
		}
	}

	@Override
	public void onClick(View v) {
		// Taps on the title do nothing until the type list has arrived.
		if (v == orderTypeView && orderTypePopup != null) {
			orderTypePopup.toggle(findViewById(R.id.rl_top));
		}
	}
}
