/*
 * Shows a paged list of urgent car listings, with one tab for the whole country and one for the
 * user's own areas. onCreate builds the views and the area label, then selectTab fills the list
 * from the in-memory cache in App and decides through checkAndLoad whether to fetch page 1. Each
 * fetch runs in a LoadTask. Its requestPage builds parameters from the friend list and area
 * filters, then stores page-1 results and their timestamp. Its applyResult updates pageIndex,
 * totalPages and hasMore, then hands the rows to showList. The shared loading flag stops a second
 * fetch from starting while one is running, and a footer view offers the next page.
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.db.CustomDao;
import com.solsavo.chexiaopang.db.FriendManager;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.carbrand.RegionData;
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

/**
 * 紧急车源-列表页面
 * 
 */
@SuppressLint("SimpleDateFormat")
public class UrgentSaleList2xActivity extends BaseActivity {
    /**
     * The last page the server reported as loaded; loadMore asks for pageIndex + 1, and
     * applyResult overwrites it with result.currPage.
     */
    int pageIndex = 1;
    int totalPages = 1;
    /**
     * Decides in showList whether the "load more" footer is attached or removed.
     */
    boolean hasMore = true;
    /**
     * Set before a request starts and cleared in applyResult; checkAndLoad, the footer click and
     * loadMore skip a new fetch while it is true.
     */
    boolean loading = false;

    TextView noCityText;
    View footerView;
    ProgressBar progressBar;
    LinearLayout errorLayout;
    LinearLayout emptyLayout;
    TextView reloadText;

    UserInfoData userInfo;
    SaleListAdapter adapter;
    CityInfo cityInfo;

    RadioGroup columnGroup;
    RadioButton allRadio;
    RadioButton areaRadio;

    /**
     * Selects the tab, the update-time and cache key, the in-memory list to read, and whether area
     * filters are sent in the request.
     */
    boolean isAllCountry = false;
    /**
     * Text in the "yyyy-MM-dd HH:mm:ss" pattern; an empty value makes checkAndLoad treat the
     * all-country data as stale.
     */
    String lastUpdateTime = "";
    PullToRefreshListView listView;
    private BroadcastReceiver changeReceiver = new UrgentListReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        share = new AppPrefs(this);
        userInfo = share.getUserInfo();
        adapter = new SaleListAdapter(this);
        // share and userInfo must be set before selectTab runs, because it reads the update time
        // for userInfo.id from share.
        cityInfo = RegionData.findCityById(userInfo.cid);

        // isAllCountry still holds its initial false here, so this reads the area-tab time;
        // selectTab reads the time again for whichever tab it selects.
        if (isAllCountry) {
            lastUpdateTime = share
                    .getUpdateTime(userInfo.id, 1989898, "yyyy-MM-dd HH:mm:ss");
        } else {
            lastUpdateTime = share
                    .getUpdateTime(userInfo.id, 1989899, "yyyy-MM-dd HH:mm:ss");
        }

        setContentView(R.layout.urgent_sale_list_2x);
        initViews();

        // The stored area filters only decide the label of the area tab here; buildRequestParams
        // reads them again for each request.
        List<CustomFilter> filterList = CustomDao.getInstance(this).getCustoms(userInfo.id);
        buildAreaLabel(filterList);

        /**
         * 默认选择全国
         */
        this.selectTab(0);
		// Paired with unregisterReceiver in onDestroy; the receiver lives for the whole life of
		// the activity.
		registerChangeReceiver();
    }

    /**
     * 初始化相关内容
     */
    void initViews() {
        // Sets up top_title, which is used on the next line, so this call must come first.
        super.initTopBar();
        top_title.setVisibility(View.VISIBLE);
        top_title.setText(R.string.foot_urgent);

        allRadio = (RadioButton) findViewById(R.id.rdb_all);
        allRadio.setText("全国");
        areaRadio = (RadioButton) findViewById(R.id.rdb_area);
        noCityText = (TextView) findViewById(R.id.txt_no_city);
        noCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UrgentSaleList2xActivity.this,
                        CustomActivity.class);
                startActivity(intent);
            }
        });
        columnGroup = (RadioGroup) findViewById(R.id.columns);
        columnGroup.setOnCheckedChangeListener(new UrgentSaleList2xCheckListener(this));

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The list stays hidden until refreshFromCache or showList has rows to show, so the empty
        // and progress views are not covered.
        listView.setVisibility(View.GONE);
        listView.setAdapter(adapter);

        // Only pull-down refresh is enabled; later pages come from the footer click, not from a
        // pull-up gesture.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        progressBar = (ProgressBar) findViewById(R.id.progress_ll);
        progressBar.setVisibility(View.GONE);

        emptyLayout = (LinearLayout) findViewById(R.id.ll_none);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setOnClickListener(this);

        errorLayout = (LinearLayout) findViewById(R.id.ll_loading_err);
        errorLayout.setVisibility(View.GONE);
        errorLayout.setOnClickListener(this);

        reloadText = (TextView) findViewById(R.id.txt_reload);
        reloadText.setVisibility(View.GONE);
        reloadText.setOnClickListener(this);

        listView.setOnRefreshListener(new UrgentSaleList2xRefreshListener(this));
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setOnItemClickListener(new UrgentSaleList2xItemClickListener(this));
        listView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 切换到全国时，检查是否需要取最新的
     */
    void checkAndLoad() {
        // On the area tab page 1 is always reloaded. On the all-country tab a reload happens only
        // when there is no in-memory list, no saved time, or the gap from getHoursBetween is above
        // 0.05. For example, a gap of 0.04 keeps the cached list, and 0.06 fetches again.
        try {
            if (isAllCountry) {
                if (!loading) {
                    List<CarInfo> carList = App.getInstance().getUrgentAllList(userInfo.id);
                    boolean needRefresh = false;
                    if (carList == null) {
                        needRefresh = true;
                    } else {
                        if (!TextUtils.isEmpty(lastUpdateTime)) {
                            String curTime = AppUtils
                                    .getCurrentTime("yyyy-MM-dd HH:mm:ss");
                            double dmin = AppUtils.getHoursBetween(lastUpdateTime, curTime);
                            if (dmin > 0.050000000000000003D) {
                                needRefresh = true;
                            }
                        } else {
                            needRefresh = true;
                        }
                    }
                    if (needRefresh) {
                        this.loadPage(1);
                    }
                }
            } else {
                this.loadPage(1);
            }
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
            this.loadPage(1);
        }
    }

    /**
     * 从内存缓存中恢复数据
     */
    void refreshFromCache(boolean loadall) {
        // If parsing or formatting the saved time throws, the label shows the literal text null
        // after the prefix.
        String lu;
        try {
            lu = DateFormatter.formatFriendly(DateFormatter.parse(lastUpdateTime,
                    "yyyy-MM-dd HH:mm:ss"));
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
            lu = "null";
        }
        listView.setLastUpdatedLabel(getString(R.string.update_by) + lu);

        List<CarInfo> carList = null;
        if (isAllCountry) {
            carList = App.getInstance().getUrgentAllList(userInfo.id);
        } else {
            carList = App.getInstance().getUrgentCustomList(userInfo.id);
        }

        // loadall decides what shows when the cache is empty. With true, which selectTab always
        // passes, a progress bar shows because a fetch is expected next. With false, the empty
        // view shows.
        if (carList != null && carList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            this.showList(carList, 1);
        } else {
            listView.setVisibility(View.GONE);
            if (!loadall) {
                emptyLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Used for page-1 loads. It marks loading and shows the pull-to-refresh indicator, while
     * fetchPage starts the task without either, leaving the caller to handle state.
     */
    void loadPage(int page) {
        loading = true;
        listView.setRefreshing(true);

        new LoadTask().execute(page);
    }

    void fetchPage(int page) {
        new LoadTask().execute(page);
    }

    /**
     * The footer is inflated and attached only when footerView is null; showList clears the field
     * after removing it, so a later call builds and attaches a new one.
     */
    void addFooter() {
        ListView lv = (ListView) listView.getRefreshableView();
        if (footerView == null) {
            footerView = LayoutInflater.from(this).inflate(
                    R.layout.listview_footer, null);
            footerView.findViewById(R.id.ll_more).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!loading) {
                                loadMore();
                            }
                        }
                    });
            TextView footerText = (TextView) footerView
                    .findViewById(R.id.txt_list_footer_title);
            footerText.setText(R.string.loading_more);
            lv.addFooterView(footerView);
        }
    }

    /**
     * Swaps the footer text to the loading message and shows its spinner; applyResult restores
     * both when the task finishes. For example, with pageIndex 2 this requests page 3. footerView
     * must already exist, which showList ensures while hasMore is true.
     */
    void loadMore() {
        if (!loading) {
            /**
             * 更新底部显示
             */
            TextView footerText = (TextView) footerView
                    .findViewById(R.id.txt_list_footer_title);
            footerText.setText(R.string.loading_data);
            footerView.findViewById(R.id.progress_more).setVisibility(
                    View.VISIBLE);

            loading = true;
            fetchPage(pageIndex + 1);
        }
    }

    void showList(List<CarInfo> carList, int fromPage) {
        // Page 1 replaces all rows and refreshes the "updated" label, while later pages are
        // appended, so a pull-to-refresh drops earlier pages.
        if (fromPage == 1) {
            String lu;
            try {
                lu = DateFormatter.formatFriendly(DateFormatter.parse(lastUpdateTime,
                        "yyyy-MM-dd HH:mm:ss"));
            } catch (java.lang.Exception ex) {
                ex.printStackTrace();
                lu = "null";
            }
            listView.setLastUpdatedLabel(getString(R.string.update_by) + lu);
            listView.setVisibility(View.VISIBLE);

            adapter.setItems(carList);

            if (carList != null && carList.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.addItems(carList);
        }

        ListView lv = (ListView) listView.getRefreshableView();
        // For example, if currPage 3 equals totalPage 3, hasMore is false and the footer is
        // detached, so no further page can be requested.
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
     * Area names are joined with '#', split again, and de-duplicated through the map, with
     * province names first. For example, provinces A, A, B and cities C, D give the label "A B C"
     * from the first three unique names. The map then holds four names, so "..." is appended. An
     * empty or null list leaves the label empty.
     */
    void buildAreaLabel(List<CustomFilter> filterList) {
        int count = 0;
        String label = "";
        if (filterList != null && filterList.size() > 0) {
            String pnames = "";
            String cnames = "";
            for (CustomFilter filter : filterList) {
                if (!TextUtils.isEmpty(filter.pidName)) {
                    pnames = pnames
                            + (TextUtils.isEmpty(pnames) ? filter.pidName : "#"
                                    + filter.pidName);
                }

                if (!TextUtils.isEmpty(filter.cidName)) {
                    cnames = cnames
                            + (TextUtils.isEmpty(cnames) ? filter.cidName : "#"
                                    + filter.cidName);
                }
            }

            HashMap<String, String> map = new HashMap<String, String>();

            if (!TextUtils.isEmpty(pnames)) {
                String[] names = pnames.split("#");
                for (String name : names) {
                    if (!map.containsKey(name)) {
                        map.put(name, name);
                        if (count < 3) {
                            label = label
                                    + (TextUtils.isEmpty(label) ? name : " "
                                            + name);
                            count++;
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(cnames)) {
                String[] names = cnames.split("#");
                for (String name : names) {
                    if (!map.containsKey(name)) {
                        map.put(name, name);
                        if (count < 3) {
                            label = label
                                    + (TextUtils.isEmpty(label) ? name : " "
                                            + name);
                            count++;
                        }
                    }
                }
            }

            if (map.size() > 3) {
                label += "...";
            }
        }

        /**
         * 设置显示label
         */
        if (!TextUtils.isEmpty(label)) {
            noCityText.setVisibility(View.GONE);
            areaRadio.setVisibility(View.VISIBLE);
            areaRadio.setText(label);
        } else {
            noCityText.setVisibility(View.VISIBLE);
            areaRadio.setVisibility(View.GONE);
            this.selectTab(0);
        }
    }

    /**
     * Runs from onCreate and buildAreaLabel. It needs initViews to have run and share to be set.
     * It reads the update time for the chosen tab before refreshFromCache and checkAndLoad use
     * lastUpdateTime.
     */
    final void selectTab(int index) {
        if (index == 1) {
            areaRadio.setChecked(true);
            isAllCountry = false;
        } else {
            allRadio.setChecked(true);
            isAllCountry = true;
        }
        lastUpdateTime = share.getUpdateTime(userInfo.id,
                isAllCountry ? 1989898 : 1989899, "yyyy-MM-dd HH:mm:ss");
        // check local data
        refreshFromCache(true);
        // load data
        checkAndLoad();
    }

    @Override
    public void onClick(View v) {
        // Only the empty view and the error view trigger a reload; other views reach the default
        // branch and do nothing.
        switch (v.getId()) {
        case R.id.ll_none:
        case R.id.ll_loading_err: {
            loadPage(1);
            break;
        }
        default:
            break;
        }
    }

    /***
     * 构建列表请求参数
     */
    List<Map<String, String>> buildRequestParams() {
        // Friend ids are sent comma-separated under "fids", and users without a loaded user object
        // are skipped. For example, friends 5 and 7 give "5,7". With no friends "fids" is sent as
        // an empty string, while "fid" always carries the current user's id.
        List<TalkUser> friendsList = FriendManager.getInstance(this).getFriends(userInfo.id);
        String fids = "";
        List<Map<String, String>> params = new ArrayList<Map<String, String>>();
        Map<String, String> parameter = new HashMap<String, String>();

        parameter.put("fid", String.valueOf(userInfo.id));
        if (friendsList == null || friendsList.size() == 0) {
            parameter.put("fids", fids);
        } else {
            for (TalkUser friend : friendsList) {
                if (friend.getUser() != null) {
                    fids = fids
                            + (TextUtils.isEmpty(fids) ? String.valueOf(friend
                                    .getUser().id) : ","
                                    + String.valueOf(friend.getUser().id));
                }
            }
            parameter.put("fids", fids);
        }

        // Only the area tab adds filters. Province and city ids are joined with '#', and each key
        // is left out when no filter supplies a value. For example, filters with pids 1 and 2 give
        // pid "1#2".
        if (!isAllCountry) {
            String pids = "";
            String cids = "";
            List<CustomFilter> area_data = CustomDao.getInstance(this).getCustoms(userInfo.id);
            if (area_data != null && area_data.size() > 0) {
                for (CustomFilter customFilter : area_data) {
                    if (!TextUtils.isEmpty(customFilter.pid)) {
                        pids = pids
                                + (TextUtils.isEmpty(pids) ? customFilter.pid : "#"
                                        + customFilter.pid);
                    }
                    if (!TextUtils.isEmpty(customFilter.cid)) {
                        cids = cids
                                + (TextUtils.isEmpty(cids) ? customFilter.cid : "#"
                                        + customFilter.cid);
                    }
                }
            }
            if (!TextUtils.isEmpty(pids)) {
                parameter.put("pid", pids);
            }
            if (!TextUtils.isEmpty(cids)) {
                parameter.put("cid", cids);
            }
        }

        params.add(parameter);
        return params;
    }

    class LoadTask extends AsyncTask<Integer, Void, CarListResult> {
        String timestamp = "";
        /**
         * Captured when the task is created, so the cache key, saved time and in-memory list match
         * the tab that started the request even if the user switches tabs meanwhile.
         */
        final boolean allCountry = isAllCountry;

        @Override
        protected CarListResult doInBackground(Integer... pages) {
            return requestPage(pages);
        }

        @Override
        protected void onPostExecute(CarListResult result) {
            applyResult(result);
        }

        @Override
        protected void onPreExecute() {
            // The progress bar appears only when the list is empty; otherwise the pull indicator
            // or the footer spinner shows the activity.
            emptyLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            if (adapter.getCount() == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        /**
         * Runs on the background thread, so the network call and the cache writes stay off the UI
         * thread. A null result or a missing head is returned unchanged for applyResult to handle.
         */
        protected CarListResult requestPage(Integer... pages) {
            // 访问网络直接返回结果
            CarListResult result = client.getUrgentSaleList(ActivityCallback.ApiAction.URGENT_SALE_LIST,
                    pages[0], buildRequestParams(),
                    UrgentSaleList2xActivity.this);

            if (result == null || result.head == null) {
                return result;
            }

            // Only a successful page 1 refreshes the timestamp and caches, so loading later pages
            // never resets the freshness check in checkAndLoad.
            if (result.head.code == 0 && result.currPage == 1) {
                // timestamp
                share.saveUpdateTime(userInfo.id,
                        allCountry ? 1989898 : 1989899);
                // Uses the same pattern that getUpdateTime is read with, so checkAndLoad and the
                // "updated" label can parse it.
                lastUpdateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(System.currentTimeMillis());

                // save
                List<CarInfo> carList = result.list;

                CacheEntry ce = new CacheEntry();
                // The key pairs with the one passed to getUpdateTime and saveUpdateTime: 1989898
                // for the all-country tab, 1989899 for the area tab. A change here must be made at
                // every use.
                ce.key = allCountry ? 1989898 : 1989899;
                ce.data = carList;
                share.saveCache(userInfo.id, ce);
                // save to in-memory cache
                if (allCountry) {
                    App.getInstance().setUrgentAllList(carList);
                } else {
                    App.getInstance().setUrgentCustomList(carList);
                }

                // Only the all-country tab records the first listing's id as the latest one,
                // resets the urgent count to zero and broadcasts the change for other receivers.
                if (allCountry) {
                    if (carList != null && carList.size() > 0) {
                        CarInfo head = carList.get(0);
                        share.setLatestUrgentId(head.id);
                    }
                    share.setUrgentCount(0);
                    Intent intent = new Intent("chexiaopang.broadcast_command_urgentinfo");
                    sendBroadcast(intent);
                }
            }
            return result;
        }

        /**
         * Runs on the UI thread after every request. It resets the footer and clears loading
         * before looking at the result, so a failed request still lets the user retry.
         */
        protected void applyResult(CarListResult result) {
            progressBar.setVisibility(View.GONE);
            // reset more
            if (footerView != null) {
                TextView footerText = (TextView) footerView
                        .findViewById(R.id.txt_list_footer_title);
                footerText.setText(R.string.loading_more);
                footerView.findViewById(R.id.progress_more).setVisibility(
                        View.GONE);
            }
            loading = false;
            listView.onRefreshComplete();

            if (result != null) {
                if (result.head.code == 0) {
                    pageIndex = result.currPage;
                    totalPages = result.totalPage;
                    List<CarInfo> carList = result.list;
                    // A null list or reaching the last page ends paging. For example, currPage 2
                    // with totalPage 5 keeps hasMore true and the footer attached.
                    if (carList == null || pageIndex >= totalPages) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    showList(carList, result.currPage);
                } else {
                    // err
                    showToastInfo(result.head.text);
                    // The error view only replaces an empty list; when rows are already shown, the
                    // toast alone reports the failure and the old rows stay.
                    if (adapter.getCount() == 0) {
                        errorLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

   private void registerChangeReceiver(){
	   // Listens for the custom-change action; the receiver is created together with the activity
	   // and given this activity.
	   IntentFilter intentFilter = new IntentFilter();
	   intentFilter.addAction("chexiaopang.custom_change");
	   registerReceiver(changeReceiver, intentFilter);
   }
   
   @Override
   protected void onDestroy() {
	// Must match the registration in onCreate, since unregistering a receiver that is not
	// registered throws IllegalArgumentException.
	unregisterReceiver(changeReceiver);
	super.onDestroy();
   }
}
