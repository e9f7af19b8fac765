/*
 * Lists the signed-in user's urgent-buy orders in a pull-to-refresh list. It shows the copy cached
 * in share first, then replaces it with the server's list fetched by LoadTask. Adapter messages
 * arrive on handler: 10010 opens a confirmation dialog whose OK button runs DeleteTask. The
 * long-press menu either starts UrgentBuyActivity for editing, reloading when it returns RESULT_OK
 * for request 10020, or runs DeleteTask at once. The loading flag, raised by refresh and lowered
 * when LoadTask ends or is cancelled, keeps the long-press menu empty during a load, and each
 * successful load or delete writes the list back with saveUrgentList.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.VoiceMessage;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.UrgentAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class MyUrgentListActivity extends BaseActivity {
	UrgentAdapter adapter;
	PullToRefreshListView listView;
	ProgressBar progressBar;
	LinearLayout emptyLayout;
	LinearLayout errorLayout;
	TextView reloadText;
	UserInfoData userInfo;
	
	
	boolean loading = false;
	/**
	 * Key for this list's update time: LoadTask saves the time under it after a successful load,
	 * and showList reads it back for the pull-to-refresh label.
	 */
	int cacheKey = 11000;
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The adapter posts what 10010 with the order under the "urgent" key. delete() only
			// asks for confirmation; the request starts in DeleteConfirmClickListener. The adapter's
			// 806 (delete) and 807 (edit) go on to UrgentListHandlerCallback.
			if(msg.what == 10010){
				delete((VoiceMessage)msg.getData().getSerializable("urgent"));
			}
			// A new callback is built for every message, and every message, 10010 included, is
			// passed to it; its return value becomes the handler's.
			return new UrgentListHandlerCallback(MyUrgentListActivity.this).handleMessage(msg);
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userInfo must be read first because loadCachedList, LoadTask and DeleteTask all key
		// their requests and cache on userInfo.id.
		userInfo = share.getUserInfo();
		adapter = new UrgentAdapter(this, handler);
		setContentView(R.layout.my_urgent_list);
		// Views are bound before loadCachedList because showList toggles them; the cached list is
		// shown at once, and refresh then replaces it when the server answers.
		initViews();
		loadCachedList();
		refresh();
	}
	
	/**
	 * Nothing is sent here; the request starts only if the user taps OK, and Cancel's empty
	 * listener just lets the dialog close.
	 */
	public void delete(VoiceMessage urgent){
		AlertDialog.Builder builder = new Builder(this);
    	builder.setTitle(R.string.btn_delete_txt)
				.setMessage(R.string.delete_desc)
				.setPositiveButton(R.string.btn_ok_txt, new DeleteConfirmClickListener(urgent))
				.setNegativeButton(R.string.btn_cancel_txt, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
		AlertDialog dialog = builder.create();
		dialog.show();		
	}
	
	/**
	 * Holds the order captured when the dialog was built, so OK deletes the order the dialog was
	 * opened for.
	 */
	class DeleteConfirmClickListener implements android.content.DialogInterface.OnClickListener {
		VoiceMessage urgent;
		
		public DeleteConfirmClickListener(VoiceMessage item) {
			this.urgent = item;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			new DeleteTask().execute(this.urgent);
		}
	}
	
	/**
	 * Only the first order passed to execute is used; deleteOrder stores it in item on the
	 * background thread so handleResult can remove it from the adapter afterwards on the UI
	 * thread.
	 */
	class DeleteTask extends AsyncTask<VoiceMessage, Void, ApiResult>{
		VoiceMessage item;
		
		@Override
		protected void onPreExecute() {
			// The load dialog opened here is closed by closeLoadDialogMsg at the start of
			// handleResult.
			MyUrgentListActivity.this.openLoadDialog(getString(R.string.delete_info));
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			// Cancellation clears the loading flag and the pull indicator, so the long-press menu
			// gets its items again.
			super.onCancelled();
			loading = false;
			listView.onRefreshComplete();
		}

		protected ApiResult deleteOrder(VoiceMessage... urgent) {
			item = urgent[0];
			ApiResult rr = client.resetCarFlag(userInfo.id, item.id, userInfo.sessionid, MyUrgentListActivity.this);
			return rr;
		}

		@Override
		protected ApiResult doInBackground(
				VoiceMessage... urgent) {
			return deleteOrder(urgent);
		}

		protected void handleResult(ApiResult rr) {
			closeLoadDialogMsg();
			// Code 0 means the server handled the request, and data is then a Boolean telling
			// whether the order was removed; any other code shows the server's text and leaves the
			// list as it is.
			if (rr.head.code == 0) {
				if ((Boolean) rr.data) {
					showToastInfo(getString(R.string.delete_success));
					// The order is removed locally and the remaining items are saved, so the next
					// cached load no longer shows it even before the server answers.
					adapter.removeItem(item);
					share.saveUrgentList(userInfo.id, adapter.getItems());
				} else {
					showToastInfo(getString(R.string.delete_failure));
				}
			} else {
				showToastInfo(rr.head.text);
			}
		}

		@Override
		protected void onPostExecute(ApiResult rr) {
			handleResult(rr);
		}
	}
	
	
	void initViews(){
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.me_buy);
		top_btn_right.setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// All four state views start hidden; showList, LoadTask.onPreExecute or
		// LoadTask.handleResult later decide which ones appear.
		listView.setVisibility(View.GONE);
		// Only the pull-down refresh gesture is enabled.
		listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		progressBar = (ProgressBar) findViewById(R.id.progress_ll);
		progressBar.setVisibility(View.GONE);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_none);
		emptyLayout.setVisibility(View.GONE);
		errorLayout = (LinearLayout) findViewById(R.id.ll_loading_err);
		errorLayout.setVisibility(View.GONE);
		reloadText = (TextView) findViewById(R.id.txt_reload);
		reloadText.setOnClickListener(this);
		
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(listView);

		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new UrgentListRefreshListener(this));
		
		listView.setClickable(true);
		listView.setFocusable(true);
		emptyLayout.setOnClickListener(this);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		if (info != null) {
			// While a load runs the menu gets no items; super is still called for every row with
			// menu info.
			if (!loading) {
				menu.setHeaderTitle(getString(R.string.operation));
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.my_urgent, menu);
			}
			super.onCreateContextMenu(menu, v, menuInfo);
		}		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		if (info != null) {
			// Menu positions run one ahead of the adapter's, so position 1 maps to adapter item 0.
			VoiceMessage urgent = (VoiceMessage) adapter.getItem(info.position-1);
			switch (item.getItemId()) {
			case R.id.menu_update:
				Intent updateIntent = new Intent(this, UrgentBuyActivity.class);
				updateIntent.putExtra("__extra_urgent", urgent);
				startActivityForResult(updateIntent, 10020);
				break;
			case R.id.menu_delete:
				// Unlike the 10010 message path, this delete runs without the confirmation dialog.
				new DeleteTask().execute(urgent);
				break;
			}
		}
		return super.onContextItemSelected(item);
	}
	
	void loadCachedList() {
		showList(share.getUrgentList(userInfo.id));
	}
	
	/**
	 * A non-empty list is shown with its last update time; null or empty shows the empty layout
	 * and leaves the adapter's current items untouched.
	 */
	void showList(List<VoiceMessage> list) {
		if (list != null && list.size() > 0) {
			listView.setLastUpdatedLabel(getString(R.string.update_by) + share.getUpdateTime(userInfo.id, cacheKey));
			listView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			adapter.setItems(list);
		} else {
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	void refresh() {
		loading = true;
		listView.setRefreshing(true);
		new LoadTask().execute();
	}
	
	class LoadTask extends AsyncTask<String, Void, ApiResult>{
		@Override
		protected void onPreExecute() {
			// When items are already on screen, such as the cached list, they stay visible during
			// the load; otherwise the progress bar is shown.
			if (adapter.getCount() > 0) {
				listView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
			}
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			loading = false;
			listView.onRefreshComplete();
		}

		protected ApiResult requestList(String... params) {
			ApiResult rr = client.getMyVoiceMessages(userInfo.id, userInfo.sessionid, MyUrgentListActivity.this);
			return rr;
		}

		@Override
		protected ApiResult doInBackground(
				String... params) {
			return requestList(params);
		}

		protected void handleResult(ApiResult rr) {
			// Loading state is cleared before the result is checked, so both success and failure
			// end the pull indicator.
			loading = false;
			listView.onRefreshComplete();
			if (rr.head.code == 0) {
				// The time is saved before showList so the label it sets reflects this load.
				share.saveUpdateTime(userInfo.id, cacheKey);
				List<VoiceMessage> list = (List<VoiceMessage>) rr.data;
				share.saveUrgentList(userInfo.id, list);
				showList(list);
			} else {
				showToastInfo(rr.head.text);
				// The error layout appears only when there is nothing to show; with items present
				// the list stays and only the toast reports the failure.
				if (adapter.getCount() == 0) {
					errorLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onPostExecute(ApiResult rr) {
			handleResult(rr);
		}		
	}

	@Override
	public void onClick(View arg0) {
		// The reload text and the empty layout both retry the load.
		switch (arg0.getId()) {
		case R.id.txt_reload:
			refresh();
			break;
		case R.id.ll_none:
			refresh();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the edit screen started with request 10020 reloads the
		// list.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10020) {
				refresh();
			}
		}
	}
}
