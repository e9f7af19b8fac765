/*
 * Shows the signed-in user's coupons in a pull-to-refresh list and lets them add one by entering a
 * code in the list header. onCreate reads the user, builds the adapter and views, then calls
 * loadData, which runs LoadCouponsTask; its result replaces the adapter items and adds or removes
 * an empty-list footer. The add button runs AddCouponTask. When that task reports success, the
 * input is cleared and the list is loaded again; otherwise the input shows an error. Both tasks
 * reset the loading flag, end the refresh animation and close the dialog in handleResult on the UI
 * thread before looking at the result.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.Coupon;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.WalletCouponAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * 券
 * 
 */
public class WalletCouponActivity extends BaseActivity {

	PullToRefreshListView listView;
	// 添加券
	View headerView;
	EditText couponInput;
	Button addButton;

	// 提示
	View footerView;
	TextView emptyText;

	UserInfoData user;
	WalletCouponAdapter adapter;

	/**
	 * Set true by loadData and reset by each task's handleResult.
	 */
	boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before any task runs, since both requests send user.id and user.sessionid.
		user = share.getUserInfo();

		adapter = new WalletCouponAdapter(this);

		setContentView(R.layout.wallet_coupon);

		// Runs before loadData because loadData calls listView.setRefreshing, which needs the list
		// view found here.
		initViews();

		// 加载数据
		loadData();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			// Trimmed, so input of only spaces counts as empty and shows the error without sending
			// a request.
			String pwd = couponInput.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				couponInput.requestFocus();
				couponInput.setError(getString(R.string.coupon_input_pwd));
				return;
			}
			hideKeyboard();
			new AddCouponTask().execute(pwd);
			break;

		default:
			break;
		}
	}

	void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The header is added before setAdapter; older Android ListViews reject addHeaderView once
		// an adapter is set.
		initHeader();

		listView.setAdapter(adapter);
		// 设置监听器
		listView.setOnRefreshListener(new WalletCouponRefreshListener(this));
	}

	/** 加载数据 */
	void loadData() {
		loading = true;

		listView.setRefreshing(true);
		new LoadCouponsTask().execute();
	}

	/** 列表 header */
	void initHeader() {
		ListView lv = (ListView) listView.getRefreshableView();
		// 添加券
		headerView = LayoutInflater.from(this).inflate(
				R.layout.wallet_coupon_header, null);
		couponInput = (EditText) headerView.findViewById(R.id.edt_coupon);
		addButton = (Button) headerView.findViewById(R.id.btn_add);
		addButton.setOnClickListener(this);
		lv.addHeaderView(headerView);
	}

	/** 显示或者移除提示 */
	void showEmptyView(boolean show) {
		ListView lv = (ListView) listView.getRefreshableView();

		// Any earlier footer is removed first, so repeated loads leave at most one notice footer.
		if (footerView != null && lv.getFooterViewsCount() >= 0) {
			lv.removeFooterView(footerView);
		}

		if (show) {
			footerView = LayoutInflater.from(this).inflate(
					R.layout.listview_isnull, null);
			emptyText = (TextView) footerView.findViewById(R.id.txt_isnull);
			emptyText.setText(R.string.coupon_list_null);
			lv.addFooterView(footerView);
		}
	}

	/** 列表 */
	void showCoupons(List<Coupon> coupons) {
		adapter.clearItems();
		adapter.setItems(coupons);

		// A null or empty list shows the notice, for example zero coupons; a list of three removes
		// it.
		showEmptyView(coupons == null || coupons.size() <= 0);
	}

	class AddCouponTask extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			openLoadDialog(getString(R.string.loading_add_coupon));
		}

		protected Object doInBackground(String... params) {
			return addCoupon(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((ApiResult) result);
		}

		/******************* action *******************/

		protected ApiResult addCoupon(String... params) {
			String value = params[0];

			// Sends the entered code with the session; handleResult casts the returned data to
			// Boolean.
			return client.checkFlagHS(user.id, user.sessionid, value,
					WalletCouponActivity.this);
		}

		protected void handleResult(ApiResult result) {
			loading = false;
			listView.onRefreshComplete();

			closeLoadDialogMsg();

			if (result == null) {
				return;
			}

			// Code 0 means the request was handled, and the Boolean data says whether the code was
			// accepted; any other code shows the server's text as a toast.
			if (result.head.code == 0) {
				Boolean successed = (Boolean) result.data;
				if (successed) {
					couponInput.setText("");
					couponInput.clearFocus();

					// Reloads so the newly added coupon appears in the list.
					loadData();
				} else {
					couponInput.requestFocus();
					couponInput.setSelection(couponInput.length());
					couponInput
							.setError(getString(R.string.coupon_pwd_error));
				}
			} else {
				showToastInfo(result.head.text);
			}
		}

	}

	/** 加载数据 */
	class LoadCouponsTask extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog only appears while the list is empty; a pull-refresh over visible items
			// relies on the pull indicator alone.
			if (adapter.getCount() <= 0) {
				openLoadDialog(getString(R.string.loading_data));
			}
		}

		protected Object doInBackground(String... params) {
			return fetchCoupons(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((ApiResult) result);
		}

		/******************* action *******************/

		protected ApiResult fetchCoupons(String... params) {
			return client.getCoupons(user.id, user.sessionid,
					WalletCouponActivity.this);
		}

		protected void handleResult(ApiResult result) {
			loading = false;
			listView.onRefreshComplete();

			closeLoadDialogMsg();

			// A null result ends here silently, after the refresh state and dialog were already
			// cleared above.
			if (result == null) {
				return;
			}

			if (result.head.code == 0) {
				@SuppressWarnings("unchecked")
				List<Coupon> coupons = (List<Coupon>) result.data;
				showCoupons(coupons);
			} else {
				showToastInfo(result.head.text);
			}
		}

	}

}
