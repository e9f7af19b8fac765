/*
 * Shows a paged, pull-to-refresh list of cars for sale, filtered by brand or series, price, seller
 * type, age, displacement and the user's chosen provinces and cities. On create it loads the
 * filter option arrays in the background, restores the saved region and shows the cached first
 * page. It then fetches page 1 when that cache is empty, unreadable or older than 0.5 by
 * getHoursBetween. Every filter change updates its tab title and calls refreshList(1), while
 * loadMore asks for pageIndex + 1. Each request runs in a CarListLoadTask whose result is applied
 * only if it is still currentTask; an unfiltered successful page 1 is also written back to the
 * cache.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.CacheEntry;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.CarListResult;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.MarketCarListAdapter;
import com.solsavo.chexiaopang.personal.service.SaveFilterTask;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.DateFormatter;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarListActivity extends BaseActivity {
    /**
     * Created in onCreate before initViews, because initViews attaches it to the pull list; page 1
     * results replace its items and later pages are appended.
     */
    MarketCarListAdapter carListAdapter;
    /**
     * Rebuilt by every refreshFooter call as either the empty-list message or the load-more row;
     * loadMore looks up its title and progress views, so it expects the load-more variant.
     */
    View footerView;
    ImageView adImageView;
    /**
     * Last page number the server reported in a successful response; loadMore requests the page
     * after it.
     */
    int pageIndex = 1;
    int totalPages = 1;
    /**
     * Decides which footer refreshFooter builds; set from the server's currPage and totalPage in
     * showCarList.
     */
    boolean hasMorePages = false;
    /**
     * Set by loadCachedData; onCreate fetches page 1 only when it is true.
     */
    boolean needInitialLoad = false;
    /**
     * True from the start of a request until showCarList runs; it blocks loadMore and the price
     * and more popups so they cannot change filters mid-request.
     */
    boolean loading = false;
    /**
     * The most recently started list request. Results of older requests are ignored.
     */
    CarListLoadTask currentTask = null;
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;
    UserInfoData userInfo;
    PullToRefreshListView listView;
    TextView emptyTextView;
    // filter tabs
    TextView brandFilterView;
    TextView priceFilterView;
    TextView moreFilterView;
    // filter popups
    BrandFilterPopup brandFilterPopup;
    PriceFilterPopup priceFilterPopup;
    MoreFilterPopup moreFilterPopup;
    // price selection
    int priceIndex = 0;
    // more tab selections
    int moreCategoryIndex = 0;
    int moreSourceIndex = 0;
    int moreYearIndex = 0;
    int moreDisplacementIndex = 0;
    // brand selection
    BrandInfo selectedBrand = null;
    ChexiItem selectedSeries = null;
    // data lists
    ArrayList<String> priceTexts = null;
    ArrayList<String> priceValues = null;
    ArrayList<String> moreTexts = null;
    ArrayList<Integer> unusedIntIds = null;
    ArrayList<String> moreSourceTexts = null;
    ArrayList<String> moreSourceValues = null;
    ArrayList<String> yearTexts = null;
    ArrayList<String> yearValues = null;
    ArrayList<String> displacementTexts = null;
    ArrayList<String> displacementValues = null;
    // region filters
    String provinceNames = "";
    String provinceIds = "";
    String cityNames = "";
    String cityIds = "";
    // handler callback
    Handler handler = new Handler(new HandlerCallback(this));
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new RefreshBroadcastReceiver(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the adapter must exist before initViews calls setAdapter, the views
        // before loadCachedData touches listView, and the region fields before showRegionTitle and
        // the first request read them.
        super.onCreate(savedInstanceState);
        this.displayOptions = this.createDisplayOptions(R.drawable.none);
        this.imageLoader = ImageLoaderHelper.getImageLoader(this);
        this.userInfo = share.getUserInfo();
        // load filter option arrays from resources
        FilterDataLoadTask filterLoadTask = new FilterDataLoadTask();
        filterLoadTask.execute();
        carListAdapter = new MarketCarListAdapter(CarListActivity.this, true);
        setContentView(R.layout.main_carlist);
        initViews();
        this.loadRegionFilter();
        this.showRegionTitle();
        // Sets hasMorePages to true so the footer built inside loadCachedData offers load-more
        // until the first response replaces the paging state.
        this.resetPaging();
        this.loadCachedData();
        if (this.needInitialLoad) {
            refreshList(1);
        }
        super.getMyProvinceIds(this.userInfo);
        afterInit();
        this.registerRefreshReceiver();
        super.checkUpdate(false);
    }

    /**
     * 返回一个图片显示的Options
     */
    DisplayImageOptions createDisplayOptions(int defaultImageId) {
        // The same placeholder is shown while loading, for an empty URI and on failure; RGB_565
        // halves bitmap memory compared with ARGB_8888, and images fade in over 300 ms.
        DisplayImageOptions temp_displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(defaultImageId).showImageForEmptyUri(defaultImageId).showImageOnFail(defaultImageId).resetViewBeforeLoading()
                .cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        return temp_displayOptions;
    }

    /**
     * 加载区域过滤
     */
    void loadRegionFilter() {
        // All four values are '#'-separated lists, matching how showRegionTitle and onClick split
        // them.
        this.provinceIds = super.getMyProvinceIds(this.userInfo);
        this.provinceNames = super.getMyProvinceNames(this.userInfo);

        this.cityNames = super.getMyCityNames(this.userInfo);
        this.cityIds = super.getMyCityIds(this.userInfo);
    }

    /**
     * 显示选择的地区信息
     */
    void showRegionTitle() {
        // Joins province names and then city names with single spaces, skipping empty segments;
        // for example provinces "A#B" and cities "#C" give "A B C".
        String regionText = "";
        if (!TextUtils.isEmpty(this.provinceNames)) {
            String[] pNames = this.provinceNames.split("#");
            for (String pName : pNames) {
                if (!TextUtils.isEmpty(pName)) {
                    if (!TextUtils.isEmpty(regionText)) {
                        regionText = regionText + " " + pName;
                    } else {
                        regionText = pName;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(this.cityNames)) {
            String[] cNames = this.cityNames.split("#");
            for (String cName : cNames) {
                if (!TextUtils.isEmpty(cName)) {
                    if (!TextUtils.isEmpty(regionText)) {
                        regionText = regionText + " " + cName;
                    } else {
                        regionText = cName;
                    }
                }
            }
        }
        top_right_title.setText(regionText);
    }

    /**
     * 重置分页变量
     */
    void resetPaging() {
        // hasMorePages starts as true, so load-more is offered before any server page count is
        // known.
        this.pageIndex = 1;
        this.totalPages = 1;
        this.hasMorePages = true;
    }

    // 初始化界面控件
    @SuppressLint("InlinedApi")
    void initViews() {
        // top bar
        super.initTopBar();
        // The text title is hidden; the right title instead shows the selected region with a
        // drop-down arrow and opens the region picker when clicked.
        top_title.setVisibility(View.INVISIBLE);
        top_title.setText(R.string.foot_carlist);
        top_btn_left.setVisibility(View.VISIBLE);
        top_btn_left.setBackgroundResource(R.drawable.search_selector);
        top_btn_left.setOnClickListener(this);
        top_right_title.setVisibility(View.VISIBLE);
        top_right_title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.head_icon_arrow, 0);
        top_right_title.setCompoundDrawablePadding(5);
        top_right_title.setOnClickListener(this);
        // filter tabs
        brandFilterView = (TextView) findViewById(R.id.txt_filter_brand);
        priceFilterView = (TextView) findViewById(R.id.txt_filter_price);
        moreFilterView = (TextView) findViewById(R.id.txt_filter_more);
        brandFilterView.setOnClickListener(this);
        priceFilterView.setOnClickListener(this);
        moreFilterView.setOnClickListener(this);
        // ad image
        adImageView = new ImageView(this);
        // The height comes from the carlist_ad_height dimension while the width fills the list;
        // AbsListView params are needed for a view placed as a list row.
        android.widget.AbsListView.LayoutParams adImgViewParams = new android.widget.AbsListView.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                this.getResources().getDimensionPixelSize(
                        R.dimen.carlist_ad_height));
        adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adImageView.setClickable(true);
        adImageView.setLayoutParams(adImgViewParams);
        adImageView.setOnClickListener(new AdClickListener(this));
        // pull refresh list
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        this.initPullListeners();
        listView.setAdapter(carListAdapter);
        // Only pulling down from the top refreshes; further pages come from the last-item listener
        // and the footer row.
        listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setOnRefreshListener(new PullRefreshListener(this));
        listView.setOnLastItemVisibleListener(new PullLastItemListener(this));
        listView.setOnScrollListener(new PullScrollListener(this));
    }

    void afterInit() {
    }

    /**
     * 获取首页缓存数据并显示
     */
    void loadCachedData() {
        // Starts true so that any failure path below still forces a network load.
        this.needInitialLoad = true;
        String updateTimeString;
        try {
            // Throws when no update time was saved or it does not parse; the catch then shows
            // "null" as the label and forces a load.
            String updateTime = share.getUpdateTime(this.userInfo.id, 1989896,"yyyy-MM-dd HH:mm:ss");
            updateTimeString = DateFormatter.formatFriendly(DateFormatter.parse(updateTime,"yyyy-MM-dd HH:mm:ss"));
            double milliHour = AppUtils.getHoursBetween(updateTime,AppUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
            // With 0.3 since the last save the cached list is shown without a request; with 0.7
            // page 1 is fetched as well.
            if (milliHour > 0.5) {
                this.needInitialLoad = true;
            } else {
                this.needInitialLoad = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            updateTimeString = "null";
            this.needInitialLoad = true;
        }
        listView.setLastUpdatedLabel(this.getString(R.string.update_by) + updateTimeString);

        // An empty or missing cache forces a load whatever its age, and skips building a footer.
        List<CarInfo> cachedCars = App.getInstance().getCachedCarList(userInfo.id);
        carListAdapter.setItems(cachedCars);
        if (cachedCars != null && cachedCars.size() > 0) {
            this.refreshFooter();
        } else {
            this.needInitialLoad = true;
        }
    }

    /**
     * 刷新首页
     */
    void refreshList(int pageNumber) {
        // loading is set before the task starts so that loadMore and the filter popups are blocked
        // at once; setRefreshing shows the pull header's spinner.
        this.loading = true;
        listView.setRefreshing(true);
        // send request
        requestPage(pageNumber);
    }

    /**
     * 请求页面数据
     */
    void requestPage(int pageNumber) {
        // The previous task is not cancelled; it becomes stale once currentTask points here, and
        // onPostExecute discards its result.
        CarListLoadTask libListTask = new CarListLoadTask();
        this.currentTask = libListTask;
        libListTask.execute(pageNumber);
    }

    /**
     * 读取更多
     */
    void loadMore() {
        // Prevents a second page request while one is still in flight, such as from the footer
        // click and the last-item listener firing together.
        if (!this.loading) {
            // update footer text
            ((TextView) footerView.findViewById(R.id.txt_list_footer_title))
                    .setText(R.string.loading_data);
            footerView.findViewById(R.id.progress_more).setVisibility(
                    View.VISIBLE);
            // send request
            this.loading = true;
            // pageIndex only advances when a response arrives, because showCarList copies
            // result.currPage into it. A failed request leaves it unchanged, so the next tap asks for
            // the same page again.
            this.requestPage(this.pageIndex + 1);
        }
    }

    /**
     * Item clicks are handled by MarketItemClickListener, which receives this activity.
     */
    void initPullListeners() {
        listView.setOnItemClickListener(new MarketItemClickListener(this));
    }

    /**
     * 刷新列表底部标题
     */
    void refreshFooter() {
        // Removes the previous footer whenever one exists, then adds at most one new one: the
        // empty message when no pages remain and the adapter is empty, load-more when pages
        // remain, and none when the last page has items.
        ListView aView = (ListView) this.listView.getRefreshableView();
        LayoutInflater inflater = LayoutInflater.from(this);
        if (this.footerView != null && aView.getFooterViewsCount() >= 0) {
            aView.removeFooterView(footerView);
        }
        if (!this.hasMorePages && carListAdapter != null
                && carListAdapter.getCount() == 0) {
            this.footerView = inflater.inflate(R.layout.listview_isnull, null);
            emptyTextView = (TextView) footerView.findViewById(R.id.txt_isnull);
            emptyTextView.setText(R.string.index_isnull_text);
            aView.addFooterView(footerView);
        } else if (this.hasMorePages) {
            footerView = inflater.inflate(R.layout.listview_footer, null);
            footerView.findViewById(R.id.ll_more).setOnClickListener(
                    new CarListFooterClickListener(this));
            ((TextView) footerView.findViewById(R.id.txt_list_footer_title))
                    .setText(R.string.loading_more);
            aView.addFooterView(footerView);
        }
    }

    /**
     * 重置过滤条件
     */
    void resetFilters() {
        // Clears every filter except the region and then reloads page 1 so the list matches the
        // cleared titles.
        this.priceIndex = 0;
        this.moreCategoryIndex = 0;
        this.moreSourceIndex = 0;
        this.moreYearIndex = 0;
        this.moreDisplacementIndex = 0;
        this.selectedBrand = null;
        this.selectedSeries = null;
        this.brandFilterView.setText(R.string.filter_top_brand);
        this.priceFilterView.setText(R.string.filter_top_price);
        this.moreFilterView.setText(R.string.filter_top_more);
        // refresh list
        this.refreshList(1);
    }

    /**
     * 更新品牌过滤显示文字
     */
    void updateBrandFilterText() {
        // A series with a positive id shows as "brand/series", so it relies on selectedBrand being
        // set as well; a brand alone shows its name, otherwise the default title.
        if (this.selectedSeries != null && this.selectedSeries.id > 0) {
            brandFilterView.setText(this.selectedBrand.name + "/"
                    + this.selectedSeries.name);
        } else if (this.selectedBrand != null && this.selectedBrand.id > 0) {
            brandFilterView.setText(this.selectedBrand.name);
        } else {
            brandFilterView.setText(R.string.filter_top_brand);
        }
        // refresh list
        this.refreshList(1);
    }

    /**
     * 更新更多 - 卖家 过滤显示文字
     */
    void updateMoreSourceText() {
        // update filter title
        if (moreSourceIndex == 0) {
            moreFilterView.setText(R.string.filter_top_more);
        } else {
            String selected = (String) moreSourceTexts.get(moreSourceIndex);
            moreFilterView.setText(selected);
        }
        // refresh list
        this.refreshList(1);
    }

    /**
     * 更新更多 - 年限 过滤显示文字
     */
    void updateYearText() {
        // update filter title
        if (moreYearIndex == 0) {
            moreFilterView.setText(R.string.filter_top_more);
        } else {
            String selected = (String) yearTexts.get(moreYearIndex);
            moreFilterView.setText(selected);
        }
        // refresh list
        this.refreshList(1);
    }

    /**
     * 更新更多 - 排放量 过滤显示文字
     */
    void updateDisplacementText() {
        // update filter title
        if (moreDisplacementIndex == 0) {
            moreFilterView.setText(R.string.filter_top_more);
        } else {
            String selected = (String) displacementTexts
                    .get(moreDisplacementIndex);
            moreFilterView.setText(selected);
        }
        // refresh list
        this.refreshList(1);
    }

    /**
     * 更新价格 过滤显示文字
     */
    void updatePriceText() {
        // update filter title
        if (priceIndex == 0) {
            priceFilterView.setText(R.string.filter_top_price);
        } else {
            String selected = (String) priceTexts.get(priceIndex);
            priceFilterView.setText(selected);
        }
        // refresh list
        this.refreshList(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn_left:// 查询
                startActivity(new Intent(this, SearchActivity.class));// 到查询页面
                break;
            case R.id.top_right_title: // 城市
                // Turns the '#'-joined region ids into integer lists for the picker; if a segment
                // is not numeric, parsing stops there and the ids already parsed are still sent.
                ArrayList<Integer> cityIds = new ArrayList<Integer>();
                ArrayList<Integer> provinceIds = new ArrayList<Integer>();
                try {
                    String[] arr = CarListActivity.this.cityIds.split("#");
                    for (String s : arr) {
                        if (!TextUtils.isEmpty(s)) {
                            cityIds.add(Integer.parseInt(s));
                        }
                    }
                    arr = CarListActivity.this.provinceIds.split("#");
                    for (String s : arr) {
                        if (!TextUtils.isEmpty(s)) {
                            provinceIds.add(Integer.parseInt(s));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, CityActivity.class);
                intent.putIntegerArrayListExtra("__extra_cityids", cityIds);
                intent.putIntegerArrayListExtra("__extra_provinceids",
                        provinceIds);
                // The picker allows up to 3 cities, requires a choice and offers national and
                // province entries; the result comes back to onActivityResult under request code
                // 10007.
                intent.putExtra("__extra_citymax", 3);
                intent.putExtra("__extra_required", true);
                intent.putExtra("__extra_has_country", true);
                intent.putExtra("__extra_has_province", true);
                this.startActivityForResult(intent, 10007);
                break;
            case R.id.txt_filter_brand:
                // Any open popup is dismissed before a new one is built with the current
                // selection; the brand tab, unlike price and more, opens even while a request is
                // loading.
                if (brandFilterPopup != null) {
                    brandFilterPopup.dismissIfShowing();
                }
                brandFilterPopup = new BrandFilterPopup(CarListActivity.this,
                        handler, selectedBrand, selectedSeries);
                brandFilterPopup.toggle(brandFilterView);
                break;
            case R.id.txt_filter_price:
                // Changing a filter mid-request is refused with a toast rather than starting a
                // competing request.
                if (loading) {
                    super.showToastInfo(getString(R.string.data_refresh));
                } else {
                    if (priceTexts != null && priceTexts.size() > 0) {
                        if (priceFilterPopup != null) {
                            priceFilterPopup.dismissIfShowing();
                        }
                        priceFilterPopup = new PriceFilterPopup(
                                CarListActivity.this, handler, priceTexts,
                                priceIndex);
                        priceFilterPopup.toggle(priceFilterView);
                    } else {
                        super.showToastInfo(getString(R.string.data_init_not_completed));
                    }
                }
                break;
            case R.id.txt_filter_more:
                if (loading) {
                    super.showToastInfo(getString(R.string.data_refresh));
                } else {
                    if (moreTexts != null && moreTexts.size() > 0) {
                        // The popup receives option lists and selected indexes in the same order:
                        // seller, year, displacement.
                        ArrayList<ArrayList<String>> moreArrays = new ArrayList<ArrayList<String>>();
                        moreArrays.add(moreSourceTexts);
                        moreArrays.add(yearTexts);
                        moreArrays.add(displacementTexts);
                        ArrayList<Integer> moreIndexes = new ArrayList<Integer>();
                        moreIndexes.add(moreSourceIndex);
                        moreIndexes.add(moreYearIndex);
                        moreIndexes.add(moreDisplacementIndex);
                        if (moreFilterPopup != null) {
                            moreFilterPopup.dismissIfShowing();
                        }
                        moreFilterPopup = new MoreFilterPopup(
                                CarListActivity.this, handler, moreTexts,
                                moreArrays, moreCategoryIndex, moreIndexes);
                        moreFilterPopup.toggle(moreFilterView);
                    } else {
                        super.showToastInfo(getString(R.string.data_init_not_completed));
                    }
                }
                break;
        }
    }

    /**
     * 处理新数据添加，刷新相应的显示
     */
    void applyListResult(List<CarInfo> cars, int pageNumber) {
        // Page 1 replaces the whole list, even with an empty result; a later page with no cars
        // leaves the list as it was and only refreshes the footer.
        if (pageNumber == 1) {
            // first load request
            this.carListAdapter.clearItems();
            if (cars != null && cars.size() > 0) {
                this.carListAdapter.setItems(cars);
            }
        } else {
            // there is more data
            if (cars != null && cars.size() > 0) {
                this.carListAdapter.addAllItems(cars);
            }
        }
        // refresh footer
        this.refreshFooter();
    }

    /**
     * Builds the request filters from the selection indexes; any index that is 0 or null adds no
     * parameter.
     */
    Map<String, String> buildQueryParams() {
        Map<String, String> queryMap = new HashMap<String, String>();
        // price
        if (this.priceIndex > 0) {
            // The value sent is the entry of priceValues at the same index as the label the user
            // picked.
            String price = this.priceValues.get(this.priceIndex);
            queryMap.put("price", price);
        }
        // more filter
        if (this.moreSourceIndex > 0) {
            // Seller index 1 sends iscompany=0 and index 2 sends iscompany=1; any other index adds
            // nothing, and moreSourceValues is not read.
            if (this.moreSourceIndex == 1) {
                queryMap.put("iscompany", String.valueOf(0));
            } else if (this.moreSourceIndex == 2) {
                queryMap.put("iscompany", String.valueOf(1));
            }
        }
        if (this.moreYearIndex > 0) {
            queryMap.put("cheling", this.yearValues.get(this.moreYearIndex));
        }
        if (this.moreDisplacementIndex > 0) {
            queryMap.put("paifang",
                    this.displacementValues.get(this.moreDisplacementIndex));
        }
        // brand
        if (this.selectedSeries != null && this.selectedSeries.id > 0) {
            queryMap.put("chexi", String.valueOf(this.selectedSeries.id));
        } else if (this.selectedBrand != null && this.selectedBrand.id > 0) {
            queryMap.put("pinpai", String.valueOf(this.selectedBrand.id));
        }
        // region
        if (!TextUtils.isEmpty(this.provinceIds)
                && !this.provinceIds.equals(String
                .valueOf(RegionData.NATIONAL_ID))) {
            queryMap.put("pid", this.provinceIds);
        }
        if (!TextUtils.isEmpty(this.cityIds)) {
            queryMap.put("cid", this.cityIds);
        }
        return queryMap;
    }

    /**
     * Wraps the single parameter map in a list, which is the form client.getCarList takes.
     */
    List<Map<String, String>> buildQueryParamList() {
        List<Map<String, String>> queryMapList = new ArrayList<Map<String, String>>();
        queryMapList.add(this.buildQueryParams());
        return queryMapList;
    }

    /**
     * Only brand, series, price and more filters count; the region does not, so a page 1 fetched
     * for a chosen region is still cached.
     */
    boolean hasActiveFilter() {
        return this.priceIndex > 0 || this.moreSourceIndex > 0
                || this.moreYearIndex > 0 || this.moreDisplacementIndex > 0
                || (this.selectedBrand != null && this.selectedBrand.id > 0)
                || (this.selectedSeries != null && this.selectedSeries.id > 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current region and list untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10007) {
                // All four strings are cleared and rebuilt from the returned ids; ids that
                // RegionData cannot resolve are dropped, so for example cities resolving to
                // areaIds 12 and 15 give cityIds "12#15".
                this.cityNames = "";
                this.cityIds = "";
                this.provinceNames = "";
                this.provinceIds = "";
                ArrayList<Integer> cityIds = data
                        .getIntegerArrayListExtra("__extra_cityids");
                ArrayList<Integer> provinceIds = data
                        .getIntegerArrayListExtra("__extra_provinceids");
                if (cityIds != null && cityIds.size() > 0) {
                    for (Integer id : cityIds) {
                        CityInfo city = RegionData
                                .findCityById(id);
                        if (city != null) {
                            if (TextUtils
                                    .isEmpty(CarListActivity.this.cityIds)) {
                                CarListActivity.this.cityIds = String
                                        .valueOf(city.areaId);
                            } else {
                                CarListActivity.this.cityIds += "#"
                                        + String.valueOf(city.areaId);
                            }
                            if (TextUtils
                                    .isEmpty(CarListActivity.this.cityNames)) {
                                CarListActivity.this.cityNames = city.areaName;
                            } else {
                                CarListActivity.this.cityNames += "#" + city.areaName;
                            }
                        }
                    }
                }
                if (provinceIds != null && provinceIds.size() > 0) {
                    for (Integer id : provinceIds) {
                        CityInfo province = RegionData.findProvinceById(id);
                        if (province != null) {
                            if (TextUtils
                                    .isEmpty(CarListActivity.this.provinceIds)) {
                                CarListActivity.this.provinceIds = String
                                        .valueOf(province.areaId);
                            } else {
                                CarListActivity.this.provinceIds += "#"
                                        + String.valueOf(province.areaId);
                            }
                            if (TextUtils
                                    .isEmpty(CarListActivity.this.provinceNames)) {
                                CarListActivity.this.provinceNames = province.areaName;
                            } else {
                                CarListActivity.this.provinceNames += "#"
                                        + province.areaName;
                            }
                        }
                    }
                }
                // save to share
                share.saveCities(this.userInfo.id, CarListActivity.this.cityIds,
                        CarListActivity.this.cityNames);
                share.saveProvinces(this.userInfo.id, CarListActivity.this.provinceIds,
                        CarListActivity.this.provinceNames);
                // 更新视图数据
                this.showRegionTitle();
                // 切换城市后刷新数据
                this.refreshList(1);
                // 后台更新城市
                SaveFilterTask filterTask = new SaveFilterTask(this);
                filterTask.execute(this.userInfo.id, this.userInfo.sessionid,
                        this.cityIds, this.cityNames, this.provinceIds,
                        this.provinceNames);
            }
        }
    }

    /**
     * 注册广播
     */
    private void registerRefreshReceiver() {
        // The same receiver handles both actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("chexiaopang.refresh_ad_sub");
        filter.addAction("chexiaopang.refresh_carlist");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped to let onDestroy finish.
        try {
            if (this.refreshReceiver != null) {
                this.unregisterReceiver(refreshReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @SuppressLint("SimpleDateFormat")
    class CarListLoadTask extends AsyncTask<Integer, Integer, CarListResult> {
        @Override
        protected CarListResult doInBackground(Integer... params) {
            return requestCarList(params);
        }

        protected CarListResult requestCarList(Integer... params) {
            // params[0] is the page number; the filters are read when the background work runs,
            // not when the task was created.
            CarListResult carListResult = client.getCarList(ActivityCallback.ApiAction.CAR_LIST,
                    params[0],CarListActivity.this.buildQueryParamList(), CarListActivity.this);
            // save last list if page 1
            if (carListResult != null && carListResult.head != null
                    && carListResult.head.code == 0
                    && carListResult.currPage == 1 && !hasActiveFilter()) {
                // update cache
                share.saveUpdateTime(userInfo.id,1989896);
                List<CarInfo> carList = carListResult.list;
                // save carlist cache
                CacheEntry carListCache = new CacheEntry();
                carListCache.key = 1989896;
                carListCache.data = carList;
                share.saveCache(userInfo.id, carListCache);
                App.getInstance().setCachedCarList(carList);
            }
            return carListResult;
        }

        @Override
        protected void onPreExecute() {
            // The blocking dialog appears only when there is nothing on screen; otherwise the pull
            // header's spinner is enough.
            if (CarListActivity.this.carListAdapter == null
                    || CarListActivity.this.carListAdapter.getCount() <= 0) {
                CarListActivity.this.openLoadDialog(CarListActivity.this
                        .getString(R.string.loading_data));
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(CarListResult result) {
            // A result from a request that has since been replaced is dropped without touching
            // loading or the list; the current task resets them when it finishes.
            if (this != currentTask) {
                return;
            }
            showCarList(result);
        }

        protected void showCarList(CarListResult result) {
            // loading, the pull header and the dialog are reset for every current result,
            // including null.
            loading = false;
            listView.onRefreshComplete();
            // close load dialog
            CarListActivity.this.closeLoadDialogMsg();
            // check result
            if (result != null) {
                if (result.head.code == 0) {
                    // update last refresh time
                    String updateTimeString;
                    try {
                        // On success the last-updated label moves to the current time, in the
                        // friendly format that loadCachedData also uses.
                        String updateTime = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss").format(System
                                .currentTimeMillis());
                        updateTimeString = DateFormatter.formatFriendly(DateFormatter
                                .parse(updateTime, "yyyy-MM-dd HH:mm:ss"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        updateTimeString = "null";
                    }
                    listView.setLastUpdatedLabel(CarListActivity.this.getString(R.string.update_by)
                            + updateTimeString);
                    // Example: currPage 2 of totalPage 5 sets hasMorePages; page 5 of 5, or a null
                    // list, clears it so the footer stops offering more.
                    pageIndex = result.currPage;
                    totalPages = result.totalPage;
                    List<CarInfo> cars = result.list;
                    if (cars != null && pageIndex < totalPages) {
                        // more pages
                        hasMorePages = true;
                    } else {
                        // A null list also lands here, so the footer drops its load-more row.
                        hasMorePages = false;
                    }
                    // apply list
                    applyListResult(cars, result.currPage);
                } else {
                    // show error message
                    showToastInfo(result.head.text);
                    // refresh footer
                    refreshFooter();
                }
            }
        }
    }

    /**
     * Loads the filter labels and their matching values from resources off the main thread,
     * storing them in the activity's list fields.
     */
    class FilterDataLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return loadFilterArrays(params);
        }

        protected Void loadFilterArrays(Void... params) {
            // Price labels and values are parallel arrays, so buildQueryParams reads the value at
            // the label's index.
            priceTexts = new ArrayList<String>(Arrays.asList(CarListActivity.this
                    .getResources().getStringArray(R.array.filter_price_text)));
            priceValues = new ArrayList<String>(Arrays.asList(CarListActivity.this
                    .getResources().getStringArray(R.array.filter_price_value)));
            // more filter lists
            moreSourceTexts = new ArrayList<String>(Arrays.asList(
                    CarListActivity.this.getResources().getStringArray(
                            R.array.filter_more_personal_source_text)));
            moreSourceValues = new ArrayList<String>(Arrays.asList(
                    CarListActivity.this.getResources().getStringArray(
                            R.array.filter_more_personal_source_value)));
            // Year and displacement labels are paired with the values sent as cheling and paifang.
            yearTexts = new ArrayList<String>(Arrays.asList(CarListActivity.this
                    .getResources().getStringArray(R.array.filter_nianxian_text)));
            yearValues = new ArrayList<String>(Arrays.asList(CarListActivity.this
                    .getResources().getStringArray(R.array.filter_nianxian_value)));
            displacementTexts = new ArrayList<String>(
                    Arrays.asList(CarListActivity.this.getResources()
                            .getStringArray(R.array.filter_paifang_text)));
            displacementValues = new ArrayList<String>(
                    Arrays.asList(CarListActivity.this.getResources()
                            .getStringArray(R.array.filter_paifang_value)));
            // Labels for the categories of the more popup; onClick opens that popup only once this
            // list is present and non-empty.
            moreTexts = new ArrayList<String>(Arrays.asList(CarListActivity.this
                    .getResources().getStringArray(R.array.filter_more_text)));
            return null;
        }
    }
}
