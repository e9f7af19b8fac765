/*
 * Shows a pull-to-refresh list of urgent-sale cars in one of two modes, all or custom-filtered,
 * chosen by an intent extra; each mode has its own cache, update-time key, request filters and
 * broadcast action. onCreate first draws any in-memory cached list and then starts an
 * UrgentSaleLoadTask when a reload is due. The task's request runs the network call off the UI
 * thread and, for a successful first page, stores the update time and refreshes the caches. Its
 * handleResult then updates the paging state and passes the rows to showResult, which replaces or
 * appends adapter items and adds or removes the load-more footer. The loading flag is set before a
 * load starts and cleared in handleResult. loadMore checks it, and so does refreshIfStale in all
 * mode.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.db.CustomDao;
import com.solsavo.chexiaopang.db.FriendManager;
import com.solsavo.chexiaopang.data.CacheEntry;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.CarListResult;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.data.CustomFilter;
import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.SaleListAdapter;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.DateFormatter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class UrgentSaleListActivity extends BaseActivity{
	CityInfo car;

	PullToRefreshListView listView;
	SaleListAdapter adapter;
	View footerView;
	LinearLayout loadErrorView;
	LinearLayout emptyView;
	TextView reloadView;
	ProgressBar loadingProgress;
	
	UserInfoData userInfo;
	
	/**
	 * page is the last page shown and totalPages is the count reported by the server; hasMore
	 * decides whether the load-more footer is attached.
	 */
	int page = 1;
	int totalPages = 1;
	boolean hasMore = true;
	boolean loading = false;
	
	/**
	 * Read from the __extra_urgent_all extra; it selects the cache, the update-time key, the
	 * custom filters sent with the request and the broadcast action.
	 */
	boolean urgentAll = false;
	/**
	 * Holds a yyyy-MM-dd HH:mm:ss time; an empty value makes refreshIfStale reload in all mode,
	 * and the label shows null when the value cannot be parsed.
	 */
	String lastUpdateTime = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		urgentAll = intent.getBooleanExtra("__extra_urgent_all", false);
		adapter = new SaleListAdapter(this);
		userInfo = share.getUserInfo();
		car = RegionData.findCityById(userInfo.cid);
		// Each mode reads its own stored time under a per-mode constant, the same constant request
		// uses as the cache key.
		if(urgentAll)
			lastUpdateTime = share.getUpdateTime(userInfo.id, 1989898, "yyyy-MM-dd HH:mm:ss");
		else
			lastUpdateTime = share.getUpdateTime(userInfo.id, 1989899, "yyyy-MM-dd HH:mm:ss");
		setContentView(R.layout.urgent_sale_list);
		initViews();
		// Cached rows are drawn before any network load; passing true shows the spinner instead of
		// the empty view when nothing is cached.
		showCachedData(true);
		refreshIfStale();
		registerUpdateReceiver();
	}
	
	/**
	 * In all mode a load starts only when none is running and the cache is missing, the update
	 * time is empty, or getHoursBetween gives more than 0.05. Custom mode always reloads page 1.
	 * Any exception, such as an unparsable time, also falls back to loading page 1.
	 */
	void refreshIfStale(){
		try{
			if(urgentAll){
				// reload when nothing is cached or the last update is too old
				if(!loading&&(App.getInstance().getUrgentAllList(userInfo.id) == null||TextUtils.isEmpty(lastUpdateTime)||AppUtils.getHoursBetween(lastUpdateTime, AppUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss")) > 0.05)){
					loadPage(1);
				}
			}else{
				loadPage(1);
			}
		}catch(Exception e){
			e.printStackTrace();
			loadPage(1);
		}
	}
	
	/**
	 * Converts the user with App.toTalkUser and passes the result to PersonalActivity under
	 * __extra_chat_user.
	 */
	void openChat(UserInfoData user){
		Intent intent = new Intent(this,PersonalActivity.class);
		intent.putExtra("__extra_chat_user", App.getInstance().toTalkUser(user));
		this.startActivity(intent);
	}
	
	/**
	 * Every view starts hidden; showCachedData and the load task later decide which of list, empty
	 * view, error view or spinner appears.
	 */
	void initViews() {
		String update = "null";
		try{
			update = DateFormatter.format(DateFormatter.parse(lastUpdateTime, "yyyy-MM-dd HH:mm:ss"));
		}catch(Exception e){
			e.printStackTrace();
			update = "null";
		}
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		listView.setLastUpdatedLabel(this.getString(R.string.update_by) + update);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		loadingProgress = (ProgressBar)findViewById(R.id.progress_ll);
		loadingProgress.setVisibility(View.GONE);
		
		emptyView = (LinearLayout)findViewById(R.id.ll_none);
		emptyView.setVisibility(View.GONE);
		emptyView.setOnClickListener(this);
		
		loadErrorView=(LinearLayout)findViewById(R.id.ll_loading_err);
		loadErrorView.setVisibility(View.GONE);		
		loadErrorView.setOnClickListener(this);
		reloadView=(TextView)findViewById(R.id.txt_reload);
		reloadView.setVisibility(View.GONE);
		reloadView.setOnClickListener(this);
		
		// Refresh, item click and scroll handling go to helper listener classes that are given
		// this activity.
		listView.setOnRefreshListener(new UrgentSaleListRefreshListener(this));
		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setOnItemClickListener(new UrgentSaleListItemClickListener(this));
		listView.setOnScrollListener(new ScrollStateListener(this));
		 
	}
	 
	/**
	 * Resets paging to page 1 because request fills this cache only from a first page; showResult
	 * with type 1 then replaces the adapter contents.
	 */
	void showCachedData(boolean showOtherInfo){
		page = 1;
		totalPages = 1;
		hasMore = true;
		List<CarInfo> cached = null;
		if(urgentAll)
			cached = App.getInstance().getUrgentAllList(userInfo.id);
		else
			cached = App.getInstance().getUrgentCustomList(userInfo.id);
		if(cached != null && cached.size() > 0){
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			showResult(cached, 1);
		}else{
			listView.setVisibility(View.GONE);
			// False shows the empty view for an empty cache; true shows the loading spinner, as in
			// onCreate while the first load runs.
			if(!showOtherInfo){
				emptyView.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.GONE);
			}else{
				emptyView.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Used for page-1 reloads: marks a load as running and shows the pull-to-refresh header before
	 * the task starts.
	 */
	void loadPage(int page){
		loading = true;
		listView.setRefreshing(true);
		new UrgentSaleLoadTask().execute(new Integer[]{page});
	}
	
	/**
	 * Starts a task without setting the loading flag or showing the refresh header; loadMore sets
	 * the flag itself before calling this.
	 */
	void fetchPage(int page){
		new UrgentSaleLoadTask().execute(new Integer[]{page});
	}
	 
	/**
	 * Inflates and attaches the footer only once; showResult sets footerView to null after
	 * removing it, so a later call builds a fresh one.
	 */
	void addFooter(){
		ListView aList = listView.getRefreshableView();
		if(footerView == null){
			footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
			footerView.findViewById(R.id.ll_more).setOnClickListener(new UrgentSaleListClickListener(this));
			((TextView)footerView.findViewById(R.id.txt_list_footer_title)).setText(R.string.loading_more);
			aList.addFooterView(footerView);
		}
	}
	
	/**
	 * Does nothing while a load runs. Otherwise it switches the footer to loading text and spinner
	 * and asks for the next page, e.g. page 3 after page 2 is shown. handleResult restores the
	 * footer text.
	 */
	void loadMore(){
		if(!loading){
			((TextView)footerView.findViewById(R.id.txt_list_footer_title)).setText(R.string.loading_data);
			footerView.findViewById(R.id.progress_more).setVisibility(View.VISIBLE);
			loading = true;
			fetchPage(page + 1);
		}
	}
	
	/**
	 * type is the page number of the result: 1 replaces the items and refreshes the update label
	 * and empty view, and any other value appends. Afterwards the footer follows hasMore: it is
	 * removed and forgotten when false and added when true.
	 */
	void showResult(List<CarInfo> cached, int type){
		if(type == 1){
			String update = "null";
			try{
				update = DateFormatter.format(DateFormatter.parse(lastUpdateTime, "yyyy-MM-dd HH:mm:ss"));
			}catch(Exception e){
				e.printStackTrace();
				update = "null";
			}
			listView.setLastUpdatedLabel(this.getString(R.string.update_by) + update);
			listView.setVisibility(View.VISIBLE);
			adapter.setItems(cached);
			if(cached != null && cached.size() > 0){
				emptyView.setVisibility(View.GONE);
			}else{
				emptyView.setVisibility(View.VISIBLE);
			}
		}else{
			adapter.addItems(cached);
		}
		
		ListView list = listView.getRefreshableView();
		if(!hasMore){
			if(footerView != null)
				list.removeFooterView(footerView);
			footerView = null;
		}else{
			addFooter();
		}
	}

	/**
	 * Tapping the error view or the empty view retries page 1; other views that use this listener,
	 * such as the reload text, fall to the default branch.
	 */
	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_loading_err:
		case R.id.ll_none:
			loadPage(1);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Builds a one-map list. fid is the user's id, and fids joins with commas the ids of friends
	 * that have a user, e.g. friends 7 and 9 give 7,9 and no friends give an empty string. In
	 * custom mode the non-empty pid and cid values of the saved filters are joined with #, e.g. A
	 * and B give A#B. Each of these two keys is sent only when its joined string is non-empty.
	 */
	List<Map<String,String>> buildRequestParams(){
		final String FRIENDS_SPLITTER = ",";
		final String DIFFERENT_CATEGORY_SPLITTER = "#";
		String fids = "";
		List<TalkUser> friends = FriendManager.getInstance(this).getFriends(userInfo.id);
		List<Map<String,String>> params = new ArrayList<Map<String,String>>();
		Map<String, String> node = new HashMap<String, String>();
		node.put("fid", String.valueOf(userInfo.id));
		if(friends != null && friends.size() > 0){
			for(TalkUser user : friends){
				if(user.getUser() != null){
					fids += TextUtils.isEmpty(fids) ? String.valueOf(user.getUser().id) : FRIENDS_SPLITTER + String.valueOf(user.getUser().id);
				}
			}
		}
		node.put("fids", fids);
		
		if(!urgentAll){
			String pids = "";
			String cids = "";
			List<CustomFilter> customs = CustomDao.getInstance(this).getCustoms(userInfo.id);
			if(customs != null && customs.size() > 0){
				for(CustomFilter custom : customs){
					if(!TextUtils.isEmpty(custom.pid)){
						pids += TextUtils.isEmpty(pids) ? custom.pid : DIFFERENT_CATEGORY_SPLITTER + custom.pid;
					}
					if(!TextUtils.isEmpty(custom.cid)){
						cids += TextUtils.isEmpty(cids) ? custom.cid : DIFFERENT_CATEGORY_SPLITTER + custom.cid;
					}
				}
			}
			if(!TextUtils.isEmpty(pids)){
				node.put("pid", pids);
			}
			if(!TextUtils.isEmpty(cids)){
				node.put("cid", cids);
			}
		}
		params.add(node);
 		return params;
	}
	
	/**
	 * Registered for the mode's action in onCreate and unregistered in onDestroy; its handling
	 * lives in UrgentSaleListReceiver.
	 */
	private BroadcastReceiver updateReceiver = new UrgentSaleListReceiver(this);
	
	private void registerUpdateReceiver(){
		IntentFilter filter = new IntentFilter();
		if(urgentAll)
			filter.addAction("chexiaopang.urgent_all");
		else
			filter.addAction("chexiaopang.urgent_custom");
		this.registerReceiver(updateReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		this.unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	/**
	 * Raw AsyncTask: doInBackground gets the Integer[] page array from loadPage or fetchPage, and
	 * onPostExecute casts the result to CarListResult.
	 */
	class UrgentSaleLoadTask extends AsyncTask{
				
		String tag = "";
		
		@Override
		protected Object doInBackground(Object... args) {
			return request((Integer[])args);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleResult((CarListResult)result);
		}

		/**
		 * Runs on the UI thread before the request; the spinner appears only when no rows are
		 * shown, so refresh and load-more leave the list in view.
		 */
		@Override
		protected void onPreExecute() {
			emptyView.setVisibility(View.GONE);
			loadErrorView.setVisibility(View.GONE);
			if(adapter.getCount() == 0)
				loadingProgress.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		/**
		 * Runs on the background thread; args[0] is the page to fetch.
		 */
		protected CarListResult request(Integer...args){
			Integer pageType = ActivityCallback.ApiAction.PAGE_TYPE;
			CarListResult cResult = null;
			cResult = client.getUrgentSaleList(pageType, args[0], buildRequestParams(), UrgentSaleListActivity.this);
			// a fresh first page is cached and stamped with the update time
			if(cResult != null && cResult.head != null && cResult.head.code == 0 && cResult.currPage == 1){
				// The stored time and lastUpdateTime are both set at this point, so the label and
				// the staleness check use the new load.
				share.saveUpdateTime(userInfo.id, urgentAll ? 1989898 : 1989899);
				lastUpdateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
				List<CarInfo> data = (List<CarInfo>)cResult.list;
				CacheEntry cacheEntry = new CacheEntry();
				cacheEntry.key = urgentAll ? 1989898 : 1989899;
				cacheEntry.data = data;
				share.saveCache(userInfo.id, cacheEntry);
				if(urgentAll){
					App.getInstance().setUrgentAllList(data);
				}else{
					App.getInstance().setUrgentCustomList(data);
				}
				// In all mode, the first item's id is stored as the latest urgent id, the urgent
				// count is set to zero, and the urgentinfo command is broadcast.
				if(urgentAll){
					if(data!=null&&data.size()>0){
						CarInfo obj = data.get(0);
						share.setLatestUrgentId(obj.id);
					}
					share.setUrgentCount(0);
					Intent intent = new Intent("chexiaopang.broadcast_command_urgentinfo");
					sendBroadcast(intent);
				}
			}
			return cResult;
		}
		
		/**
		 * Runs on the UI thread. The footer, loading flag and refresh header are reset before the
		 * result is checked, so a null result still ends the load without changing the list. On
		 * success hasMore becomes false when the list is null or page >= totalPages, e.g. page 3
		 * of 3. On a server error the message is toasted, and the error view appears only when no
		 * rows are shown.
		 */
		protected void handleResult(CarListResult result) {
			loadingProgress.setVisibility(View.GONE);
			if(footerView != null){
				((TextView)footerView.findViewById(R.id.txt_list_footer_title)).setText(R.string.loading_more);
				footerView.findViewById(R.id.progress_more).setVisibility(View.GONE);
			}
			loading = false;
			listView.onRefreshComplete();
			if(result != null){
				if(result.head.code == 0){
					page = result.currPage;
					totalPages = result.totalPage;
					List<CarInfo> cached = (List<CarInfo>)result.list;
					if(cached == null || page >= totalPages){
						hasMore = false;
					}else{
						hasMore = true;
					}
					showResult(cached, result.currPage);
				}else{
					showToastInfo(result.head.text);
					if(adapter.getCount() == 0){
						loadErrorView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						loadingProgress.setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
