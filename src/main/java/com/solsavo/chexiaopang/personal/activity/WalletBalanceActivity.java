/*
 * Shows the user's wallet: a header with the total, available and frozen amounts and the recharge
 * and withdraw buttons, above a paged pull-to-refresh list of transactions. Each load runs a
 * WalletLoadTask, whose request calls getTransactionPage off the UI thread. Its handleResult sets
 * the amounts from the result's extra list and updates the paging state and hasMore. showResult
 * then replaces or appends rows, and updateFooter rebuilds the footer. An OK result from the
 * recharge or withdraw screen reloads page 1.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.data.CarListResult;
import com.solsavo.chexiaopang.data.TransactionRecord;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.WalletBalanceAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.DecimalFormat;
import java.util.List;

public class WalletBalanceActivity extends BaseActivity{
	
	WalletBalanceAdapter adapter;
	PullToRefreshListView listView;
	View footerView;
	View headerView;
	Button rechargeButton;
	Button withdrawButton;
	
	UserInfoData user;
	TextView moneyText;
	TextView enabledMoneyText;
	TextView frozenMoneyText;
	TextView emptyText;
	
	/**
	 * Available and frozen amounts from the last successful load; they stay null until one
	 * succeeds.
	 */
	Double enabledMoney;
	Double frozenMoney;
	int page = 1;
	int totalPages = 1;
	boolean hasMore = false;
	boolean loading = false;
	/**
	 * Always two decimals, e.g. 12.5 shows as 12.50.
	 */
	DecimalFormat formatter = new DecimalFormat("0.00");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = share.getUserInfo();
		adapter = new WalletBalanceAdapter(this);
		setContentView(R.layout.wallet_balance);
		initListView();
		loadPage(1);
	}
	
	void initListView(){
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		initHeader();
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new WalletBalanceRefreshListener(this));
	}
	
	/**
	 * initListView calls this before setAdapter, because older ListView versions require header
	 * views to be added before the adapter is set.
	 */
	void initHeader(){
		ListView aList = listView.getRefreshableView();
		final LayoutInflater inflater = LayoutInflater.from(this);
		headerView = inflater.inflate(R.layout.wallet_balance_header, null);
		moneyText = (TextView)headerView.findViewById(R.id.txt_money);
		enabledMoneyText = (TextView)headerView.findViewById(R.id.txt_enabled_money);
		frozenMoneyText = (TextView)headerView.findViewById(R.id.txt_freze_money);
		rechargeButton = (Button)headerView.findViewById(R.id.btn_recharge);
		rechargeButton.setOnClickListener(this);
		withdrawButton = (Button)headerView.findViewById(R.id.btn_withdraw);
		withdrawButton.setOnClickListener(this);
		aList.addHeaderView(headerView);
	}
	
	/**
	 * Discards the current footer and builds a new one. It shows an empty-list message when no
	 * pages remain and there are no rows, and a load-more footer when more pages exist. When every
	 * row is already shown, no footer is added.
	 */
	void updateFooter(){
		ListView aList = listView.getRefreshableView();
		final LayoutInflater inflater = LayoutInflater.from(this);
		if(footerView != null && aList.getFooterViewsCount() >= 0){
			aList.removeFooterView(footerView);
			footerView = null;
		}
		if(!hasMore && adapter != null && adapter.getCount() == 0){
			footerView = inflater.inflate(R.layout.listview_isnull, null);
			emptyText = (TextView)footerView.findViewById(R.id.txt_isnull);
			emptyText.setText(R.string.balance_list_null);
			aList.addFooterView(footerView);
		}else if(hasMore){
			footerView = inflater.inflate(R.layout.listview_footer, null);
			// The load-more tap is handled by WalletBalanceLoadMoreListener, which is given this
			// activity.
			footerView.findViewById(R.id.ll_more).setOnClickListener(new WalletBalanceLoadMoreListener(this));
			((TextView)footerView.findViewById(R.id.txt_list_footer_title)).setText(R.string.loading_more);
			aList.addFooterView(footerView);
		}
	}
	
	/**
	 * Page-1 reloads set the loading flag and show the refresh header; fetchPage starts a task
	 * without either.
	 */
	void loadPage(int page){
		loading = true;
		listView.setRefreshing(true);
		new WalletLoadTask().execute(new Integer[]{page});
	}
	
	void fetchPage(int page){
		new WalletLoadTask().execute(new Integer[]{page});
	}
	
	/**
	 * type is the current page: 1 clears the rows and then sets any new ones, so an empty first
	 * page empties the list, and other pages append only non-empty lists.
	 */
	void showResult(List<TransactionRecord> cached, int type){
		if(type == 1){
			adapter.clearItems();
			if(cached != null && cached.size() > 0)
				adapter.setItems(cached);
		}else{
			if(cached != null && cached.size() > 0)
				adapter.addAllItems(cached);
		}
		updateFooter();
	}

	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recharge:
			// The request codes 10032 and 10034 are matched in onActivityResult.
			startActivityForResult(new Intent(WalletBalanceActivity.this,WalletRechargeActivity.class), 10032);
			break;
		case R.id.btn_withdraw:
			startActivityForResult(new Intent(WalletBalanceActivity.this,WithdrawActivity.class), 10034);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either screen returning RESULT_OK reloads page 1 so the amounts and list reflect the
		// change; any other result is ignored.
		if(resultCode == RESULT_OK){
			if(requestCode == 10032){
				loadPage(1);
			}else if(requestCode == 10034){
				loadPage(1);
			}
		}
	}
	
	class WalletLoadTask extends AsyncTask{
		
		@Override
		protected Object doInBackground(Object... args) {
			return request((Integer[])args);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleResult((CarListResult)result);
		}

		@Override
		protected void onPreExecute() {
			// The blocking load dialog appears only when no rows are shown, such as on the first
			// load.
			if(adapter == null || adapter.getCount() <= 0)
				openLoadDialog(getString(R.string.loading_data));
			super.onPreExecute();
		}
		
		protected CarListResult request(Integer... args){
			Integer pageType = ActivityCallback.ApiAction.PAGE_TYPE;
			CarListResult cResult = null;
			cResult = client.getTransactionPage(user.id, user.sessionid, args[0], pageType, WalletBalanceActivity.this);
			return cResult;
		}
		
		/**
		 * Runs on the UI thread; the dialog is closed and loading cleared before the result is
		 * examined, so a null result still ends the load.
		 */
		protected void handleResult(CarListResult result) {
			if(footerView != null && adapter != null && adapter.getCount() > 0){
				((TextView)footerView.findViewById(R.id.txt_list_footer_title)).setText(R.string.loading_more);
				footerView.findViewById(R.id.progress_more).setVisibility(View.GONE);
			}
			loading = false;
			listView.onRefreshComplete();
			closeLoadDialogMsg();
			if(result != null){
				if(result.head.code == 0){
					page = result.currPage;
					totalPages = result.totalPage;
					// extra holds the available and the frozen amount
					List<Double> cached = (List<Double>)result.extra;
					enabledMoney = cached.get(0);
					frozenMoney = cached.get(1);
					// The total is available plus frozen, e.g. 10.5 and 2 show 12.50.
					moneyText.setText(formatter.format(enabledMoney + frozenMoney));
					enabledMoneyText.setText(formatter.format(enabledMoney));
					frozenMoneyText.setText(formatter.format(frozenMoney));
					List<TransactionRecord> data = (List<TransactionRecord>)result.list;
					// Paging stops at the last page, e.g. page 2 of 2, or when the server sends no
					// list.
					if(data == null || page >= totalPages){
						hasMore = false;
					}else{
						hasMore = true;
					}
					showResult(data, result.currPage);
				}else{
					showToastInfo(result.head.text);
				}
			}
		}
	}
	
}
