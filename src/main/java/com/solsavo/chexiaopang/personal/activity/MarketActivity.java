/*
 * Shows a paged, filterable list of market cars with an ad image as the list header. onCreate
 * reads filter option arrays on a background task, builds the views and restores the saved city
 * choice. It then shows the cached first page and fetches page 1 only when that cache is stale or
 * empty. Filter state lives in index fields plus the selected brand and series. The popups
 * (through handler) and the city picker change that state and call a refresh method that refetches
 * page 1, and buildQueryParams turns the state into request parameters. LoadCarListTask fetches
 * each page, caches an unfiltered page 1, updates the paging fields and rebuilds the footer, while
 * the loading flag blocks overlapping loads and the price and more popups.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavo.chexiaopang.ActivityCallback.ApiAction;
import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.AdInfo;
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
import com.solsavo.chexiaopang.personal.util.AdManager;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.DateFormatter;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 汽车市场 - 车辆列表
 */
public class MarketActivity extends BaseActivity  {

    /**
     * 数据适配
     */
    MarketCarListAdapter adapter;

    /**
     * 分页
     */
    PullToRefreshListView listView;

    /**
     * FootView
     */
    View footerView;

    /**
     * 当前加载页
     */
    int currentPage = 1;

    /**
     * 总页数
     */
    int totalPages = 1;

    /**
     * 是否还有更多
     */
    boolean hasMore = false;

    /**
     * 是否需要刷新
     */
    boolean needsRefresh = false;

    /**
     * 是否正在加载中
     */
    boolean loading = false;

    /**
     * 价格筛选View
     */
    TextView priceFilterView;

    /**
     * 更多筛选View
     */
    TextView moreFilterView;

    /**
     * 品牌筛选View
     */
    TextView brandFilterView;

    /**
     * 广告View
     */
    ImageView adImage;

    /**
     * 当前用户信息
     */
    UserInfoData userInfo;

    /**
     * 图片加载器
     */
    ImageLoader imageLoader;

    /**
     * 显示参数
     */
    DisplayImageOptions displayOptions;

    /**
     * 数据为空显示
     */
    TextView emptyText;

    /**
     * 更多筛选Popup
     */
    MoreFilterPopup moreFilterPopup;

    /**
     * 品牌筛选Popup
     */
    BrandFilterPopup brandPopup;

    /**
     * 价格筛选Popup
     */
    PriceFilterPopup pricePopup;

    // 筛选条件
    int priceIndex = 0;
    /**
     * moreIndex is only handed to MoreFilterPopup as its starting tab among moreTexts and is never
     * sent to the server.
     */
    int moreIndex = 0;
    /**
     * Each index points into the matching Texts/Values lists that LoadFilterOptionsTask fills. 0
     * means unfiltered, so buildQueryParams, hasFilters and the refresh methods only read the
     * lists for indexes above 0.
     */
    int sourceIndex = 0;
    int yearIndex = 0;
    int emissionIndex = 0;
    /**
     * A series with id above 0 takes precedence over the brand, both in the query (chexi rather
     * than pinpai) and in the brand label.
     */
    BrandInfo selectedBrand = null;
    ChexiItem selectedSeries = null;

    /**
     * These stay null until LoadFilterOptionsTask runs, which is why onClick checks priceTexts and
     * moreTexts before opening a popup. Each Texts list pairs by index with its Values list, so
     * both arrays must keep the same order and length.
     */
    ArrayList<String> priceTexts = null;
    ArrayList<String> priceValues = null;
    ArrayList<String> moreTexts = null;
    ArrayList<Integer> intIndexes = null;
    ArrayList<String> sourceTexts = null;
    ArrayList<String> sourceValues = null;
    ArrayList<String> yearTexts = null;
    ArrayList<String> yearValues = null;
    ArrayList<String> emissionTexts = null;
    ArrayList<String> emissionValues = null;

    /**
     * Both strings hold '#'-joined parallel entries, e.g. ids "3#7" with names "A#B". They are set
     * by initCity or onActivityResult and saved per user.
     */
    String cityNames = "";
    String cityIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because BaseActivity supplies share, client and the top bar
        // fields used below.
        super.onCreate(savedInstanceState);

        // R.drawable.none serves as the placeholder, empty-URI and failure image for the ad
        // banner.
        displayOptions = createDisplayOptions(R.drawable.none);
        imageLoader = ImageLoaderHelper.getImageLoader(this);
        // userInfo must be read before initCity, loadCachedList and the filters, which all
        // dereference userInfo.id.
        userInfo = share.getUserInfo();

        // 加载筛选数据
        new LoadFilterOptionsTask().execute();

        // 初始化Adapter
        adapter = new MarketCarListAdapter(this, true);
        // The adapter exists before initViews attaches it to listView and before loadCachedList
        // fills it.
        setContentView(R.layout.main_carlist);

        // initViews comes first because updateCityTitle needs top_right_title from initTopBar, and
        // loadCachedList needs listView.
        initViews();
        initCity();
        updateCityTitle();

        // resetPaging sets hasMore to true, so a non-empty cached list gets a load-more footer
        // until a response says otherwise.
        resetPaging();
        loadCachedList();

        // 首次加载
        if (needsRefresh) {
            // needsRefresh was decided by loadCachedList: true when the cache is older than the
            // threshold, unreadable or empty.
            fetchPage(1);
        }
        super.getMyProvinceIds(userInfo);
        // The ad header was already added in initViews; loadAdBanner fills it, or removes it when
        // no ad is available.
        loadAdBanner();
        // The receiver is unregistered in onDestroy.
        registerAdRefreshReceiver();
    }

    /**
     * 配置显示参数
     */
    DisplayImageOptions createDisplayOptions(int defaultResource) {
        // Uses one resource for stub, empty-URI and failure states, clears the view before each
        // load and caches on disc. It also scales exactly, decodes as RGB_565 (2 bytes per pixel
        // instead of 4 for ARGB_8888) and fades in over 300 ms.
        return new DisplayImageOptions.Builder()
                .showStubImage(defaultResource)
                .showImageForEmptyUri(defaultResource)
                .showImageOnFail(defaultResource)
                .resetViewBeforeLoading().cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    /**
     * 获取城市信息
     */
    void initCity() {
        // Reads the per-user saved selection written by onActivityResult through share.saveCities.
        cityIds = share.getCityIds(userInfo.id);
        cityNames = share.getCityNames(userInfo.id);

        // 默认全国
        if (TextUtils.isEmpty(cityIds) || TextUtils.isEmpty(cityNames)) {
            CityInfo cityInfo = RegionData.createNationalCity();
            cityIds = String.valueOf(cityInfo.areaId);
            cityNames = cityInfo.areaName;
        }
    }

    /**
     * 更新城市文字
     */
    void updateCityTitle() {
        // Turns '#'-separated names into a space-separated title and skips empty segments, e.g.
        // "A##B#" becomes "A B".
        String cityText = "";
        if (!TextUtils.isEmpty(cityNames)) {
            String[] array = cityNames.split("#");
            for (String item : array) {
                if (!TextUtils.isEmpty(item)) {
                    if (!TextUtils.isEmpty(cityText)) {
                        cityText += (" " + item);
                    } else {
                        cityText = item;
                    }
                }
            }
        }

        top_right_title.setText(cityText);
    }

    /**
     * 清除分页数据
     */
    void resetPaging() {
        // hasMore starts true so the footer offers more items until the first response sets it
        // from currPage and totalPage.
        currentPage = 1;
        totalPages = 1;
        hasMore = true;
    }

    /**
     * 初始化View
     */
    @SuppressLint("InlinedApi")
    void initViews() {
        // initTopBar must run first because it creates the top_* views configured below.
        super.initTopBar();

        // Top Bar
        top_title.setVisibility(View.INVISIBLE);
        // The title is hidden; the left button opens SearchActivity, and the right title shows the
        // cities and opens the city picker, both through onClick.
        top_title.setText(R.string.foot_carlist);
        top_btn_left.setVisibility(View.VISIBLE);
        top_btn_left.setBackgroundResource(R.drawable.search_selector);
        top_btn_left.setOnClickListener(this);
        top_right_title.setVisibility(View.VISIBLE);
        top_right_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.head_icon_arrow, 0);
        top_right_title.setCompoundDrawablePadding(5);
        top_right_title.setOnClickListener(this);

        // Filters
        brandFilterView = (TextView) findViewById(R.id.txt_filter_brand);
        priceFilterView = (TextView) findViewById(R.id.txt_filter_price);
        moreFilterView = (TextView) findViewById(R.id.txt_filter_more);
        // All three filter labels are handled in onClick by view id.
        brandFilterView.setOnClickListener(this);
        priceFilterView.setOnClickListener(this);
        moreFilterView.setOnClickListener(this);

        // AD
        adImage = new ImageView(this);
        // The header uses AbsListView.LayoutParams because ListView requires that type for header
        // views; its height comes from a dimension resource.
        int height = this.getResources().getDimensionPixelSize(R.dimen.carlist_ad_height);
        android.widget.AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, height);
        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adImage.setClickable(true);
        adImage.setLayoutParams(layoutParams);
        // loadAdBanner stores the AdInfo in this view's tag for the click listener.
        adImage.setOnClickListener(new MarketTagClickListener(this));

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView after an adapter is set.
        addAdHeader();
        listView.setAdapter(adapter);
        // Only pull-from-top refreshes; later pages come through the scroll listener or the footer
        // click, both ending in loadNextPage.
        listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setOnRefreshListener(new MarketRefreshListener(this));
        listView.setOnItemClickListener(new MarketItemClickListener(this));
        listView.setOnScrollListener(new MarketScrollListener(this));
    }

    /**
     * 加载顶部广告图
     */
    void loadAdBanner() {
        try {
            AdInfo adInfo = AdManager.getAd(this, share);
            if (adInfo != null) {
                // The AdInfo is kept as the view tag so the header's click listener can read which
                // ad was shown.
                imageLoader.displayImage(adInfo.img, adImage, displayOptions);
                adImage.setTag(adInfo);
            } else {
                // 移除广告
                ListView mListView = (ListView) listView.getRefreshableView();
                // With no ad, the header is removed so the list starts directly with cars.
                if (mListView.getHeaderViewsCount() > 0) {
                    mListView.removeHeaderView(adImage);
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示本地缓存数据列表
     */
    void loadCachedList() {
        // The default is true; only a fresh, readable update time below clears it, and an empty
        // cache sets it back.
        needsRefresh = true;
        String updateTime;

        try {
            // Key 1989902 is the same key LoadCarListTask uses when it saves the unfiltered first
            // page.
            String lastUpdate = share.getUpdateTime(userInfo.id, 1989902, "yyyy-MM-dd HH:mm:ss");
            Date updateDate = DateFormatter.parse(lastUpdate, "yyyy-MM-dd HH:mm:ss");
            updateTime = DateFormatter.formatFriendly(updateDate);

            // 检查相隔时间
            double updateInterval = AppUtils.getHoursBetween(lastUpdate, AppUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));

            // 超过时限则强制刷新
            if (updateInterval > 0.5) {
                // An interval value above 0.5 forces a refresh; 0.5 or less keeps the cached list,
                // unless that list turns out empty.
                needsRefresh = true;
            } else {
                needsRefresh = false;
            }

        } catch (Exception e) {
            // Any failure, such as no stored time, shows "null" in the label and forces a refresh.
            e.printStackTrace();
            updateTime = "null";
            needsRefresh = true;
        }

        listView.setLastUpdatedLabel(getString(R.string.update_by) + updateTime);

        // 从本地缓存加载
        List<CarInfo> carList = App.getInstance().getCachedCarList(userInfo.id);
        // The list may be null here, so only the following size check decides between showing a
        // footer and forcing a refresh.
        adapter.setItems(carList);

        if (carList != null && carList.size() > 0) {
            updateFooter();
        } else {
            // 本地存储空时，强制刷新
            needsRefresh = true;
        }
    }

    /**
     * 加载指定页数据列表
     */
    void fetchPage(int page) {
        // loading is set before the task starts so loadNextPage and the price and more popups stay
        // blocked until onPostExecute clears it.
        loading = true;
        listView.setRefreshing(true);

        // 异步加载卡片列表
        new LoadCarListTask().execute(page);
    }

    /**
     * 加载指定页数据列表(静默模式，无Loading框)
     */
    void fetchPageSilently(int page) {
        // Shows no pull indicator, though LoadCarListTask.onPreExecute still opens the dialog when
        // the list is empty. Callers must set loading themselves, as loadNextPage does.
        new LoadCarListTask().execute(page);
    }

    /**
     * 加载更多
     */
    void loadNextPage() {
        // The guard stops duplicate page requests. With currentPage 2, page 3 is requested, and
        // currentPage only advances when the response arrives.
        if (!loading) {
            TextView moreText = (TextView) footerView.findViewById(R.id.txt_list_footer_title);
            moreText.setText(R.string.loading_data);
            View progress = footerView.findViewById(R.id.progress_more);
            progress.setVisibility(View.VISIBLE);
            loading = true;
            fetchPageSilently(currentPage + 1);
        }
    }

    /**
     * 顶部添加广告View
     */
    void addAdHeader() {
        ListView mListView = (ListView) listView.getRefreshableView();
        mListView.addHeaderView(adImage);
    }

    /**
     * 尾部加载更多提示View
     */
    void updateFooter() {
        // The footer is rebuilt on every call rather than updated in place.
        ListView mListView = (ListView) listView.getRefreshableView();
        LayoutInflater inflater = LayoutInflater.from(this);

        // 删除原有FootView
        if (footerView != null && mListView.getFooterViewsCount() >= 0) {
            // The old footer is removed first so at most one footer is ever attached.
            mListView.removeFooterView(footerView);
        }

        // There are three outcomes: no more data with an empty adapter shows the empty-state
        // footer, more data shows a clickable load-more footer, and no more data with items shows
        // no footer.
        if (!hasMore && adapter != null && adapter.getCount() == 0) {
            // 数据为空
            footerView = inflater.inflate(R.layout.listview_isnull, null);
            emptyText = (TextView) footerView.findViewById(R.id.txt_isnull);
            emptyText.setText(R.string.index_isnull_text);
            mListView.addFooterView(footerView);
        } else if (hasMore) {
            footerView = inflater.inflate(R.layout.listview_footer, null);
            footerView.findViewById(R.id.ll_more).setOnClickListener(new LoadMoreClickListener(this));
            TextView moreText = (TextView) footerView.findViewById(R.id.txt_list_footer_title);
            moreText.setText(R.string.loading_more);
            mListView.addFooterView(footerView);
        }
    }

    /**
     * 重置筛选
     */
    void resetFilters() {
        // Clears every filter to 0 or null (moreIndex too), restores the default labels and
        // reloads page 1.
        priceIndex = 0;
        moreIndex = 0;
        sourceIndex = 0;
        yearIndex = 0;
        emissionIndex = 0;
        selectedBrand = null;
        selectedSeries = null;
        brandFilterView.setText(R.string.filter_top_brand);
        priceFilterView.setText(R.string.filter_top_price);
        moreFilterView.setText(R.string.filter_top_more);
        fetchPage(1);
    }

    /**
     * 筛选：品牌
     */
    void refreshBrandText() {
        // Shows "brand/series" when a series is chosen, otherwise just the brand, otherwise the
        // default label. Page 1 is then refetched either way.
        if (selectedSeries != null && selectedSeries.id > 0) {
            brandFilterView.setText(selectedBrand.name + "/" + selectedSeries.name);
        } else if (selectedBrand != null && selectedBrand.id > 0) {
            brandFilterView.setText(selectedBrand.name);
        } else {
            brandFilterView.setText(R.string.filter_top_brand);
        }
        fetchPage(1);
    }

    /**
     * 筛选：来源
     */
    void refreshSourceText() {
        // Source, year and emission all write to moreFilterView, so the label shows whichever of
        // the three was changed last; index 0 restores the default text.
        if (sourceIndex == 0) {
            moreFilterView.setText(R.string.filter_top_more);
        } else {
            moreFilterView.setText(sourceTexts.get(sourceIndex));
        }
        fetchPage(1);
    }

    /**
     * 筛选：车龄
     */
    void refreshYearText() {
        // Same pattern as refreshSourceText, using yearTexts for the label.
        if (yearIndex == 0) {
            moreFilterView.setText(R.string.filter_top_more);
        } else {
            moreFilterView.setText(yearTexts.get(yearIndex));
        }
        fetchPage(1);
    }

    /**
     * 筛选：排放
     */
    void refreshEmissionText() {
        // Same pattern, using emissionTexts for the label.
        if (emissionIndex == 0) {
            moreFilterView.setText(R.string.filter_top_more);
        } else {
            moreFilterView.setText(emissionTexts.get(emissionIndex));
        }
        fetchPage(1);
    }

    /**
     * 筛选：价格
     */
    void refreshPriceText() {
        // Index 0 restores the default price label; any other index shows its text from
        // priceTexts, then page 1 reloads.
        if (priceIndex == 0) {
            priceFilterView.setText(R.string.filter_top_price);
        } else {
            priceFilterView.setText(priceTexts.get(priceIndex));
        }
        fetchPage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn_left:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.top_right_title:
                // Parses the '#'-joined cityIds into integers to preselect them in the picker. A
                // parse failure keeps the ids collected before it.
                ArrayList<Integer> provinceIds = new ArrayList<Integer>();
                try {
                    String[] array = cityIds.split("#");
                    for (String item : array) {
                        if (!TextUtils.isEmpty(item)) {
                            int id = Integer.parseInt(item);
                            provinceIds.add(id);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Request code 10007 is matched in onActivityResult. The extras pass the current
                // ids, a limit of 5, a required choice and a nationwide option.
                Intent i = new Intent(this, BigCityActivity.class);
                i.putIntegerArrayListExtra("__extra_provinceids", provinceIds);
                i.putExtra("__extra_citymax", 5);
                i.putExtra("__extra_required", true);
                i.putExtra("__extra_has_country", true);
                startActivityForResult(i, 10007);
                break;
            case R.id.txt_filter_brand:
                // Any open brand popup is dismissed before a new one is built, so they never
                // stack; unlike price and more, this popup is not blocked while loading.
                if (brandPopup != null) {
                    brandPopup.dismissIfShowing();
                }
                brandPopup = new BrandFilterPopup(this, handler, selectedBrand, selectedSeries);
                brandPopup.toggle(brandFilterView);
                break;
            case R.id.txt_filter_price:
                // While a load runs, a toast replaces the popup so filters cannot change
                // mid-request.
                if (!loading) {
                    // The option lists come from LoadFilterOptionsTask; until it has filled them,
                    // this shows a toast and returns.
                    if (priceTexts == null || priceTexts.size() <= 0) {
                        showToastInfo(getString(R.string.data_init_not_completed));
                        return;
                    }

                    if (pricePopup != null) {
                        pricePopup.dismissIfShowing();
                    }
                    pricePopup = new PriceFilterPopup(this, handler, priceTexts, priceIndex);
                    pricePopup.toggle(priceFilterView);
                } else {
                    showToastInfo(getString(R.string.data_refresh));
                }
                break;
            case R.id.txt_filter_more:
                if (!loading) {
                    if (moreTexts == null || moreTexts.size() <= 0) {
                        showToastInfo(getString(R.string.data_init_not_completed));
                        return;
                    }

                    // optionTexts and selectedIndexes share the order source, year, emission, so
                    // the popup pairs each option list with its selection by position.
                    ArrayList<ArrayList<String>> optionTexts = new ArrayList<ArrayList<String>>();
                    optionTexts.add(sourceTexts);
                    optionTexts.add(yearTexts);
                    optionTexts.add(emissionTexts);

                    ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
                    selectedIndexes.add(sourceIndex);
                    selectedIndexes.add(yearIndex);
                    selectedIndexes.add(emissionIndex);

                    if (moreFilterPopup != null) {
                        moreFilterPopup.dismissIfShowing();
                    }
                    moreFilterPopup = new MoreFilterPopup(this, handler, moreTexts, optionTexts, moreIndex, selectedIndexes);
                    moreFilterPopup.toggle(moreFilterView);
                } else {
                    showToastInfo(getString(R.string.data_refresh));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示列表数据
     */
    void showResults(List<CarInfo> carInfos, int page) {
        // Page 1 replaces the list, and an empty page 1 leaves it cleared so updateFooter can show
        // the empty state. Later pages only append non-empty results.
        if (page == 1) {
            adapter.clearItems();
            if (carInfos != null && carInfos.size() > 0) {
                adapter.setItems(carInfos);
            }
        } else {
            if (carInfos != null && carInfos.size() > 0) {
                adapter.addAllItems(carInfos);
            }
        }
        updateFooter();
    }

    /**
     * 请求参数
     */
    Map<String, String> buildQueryParams() {
        // market=1 is always sent. Source is mapped by index rather than through sourceValues: 1
        // sends trade=1, 2 sends fids with the user id.
        Map<String, String> queries = new HashMap<String, String>();
        queries.put("market", String.valueOf(1));
        if (priceIndex > 0) {
            queries.put("price", priceValues.get(priceIndex));
        }
        if (sourceIndex > 0) {
            if (sourceIndex == 1) {
                queries.put("trade", String.valueOf(1));
            } else if (sourceIndex == 2) {
                queries.put("fids", String.valueOf(userInfo.id));
            }
        }
        if (yearIndex > 0) {
            queries.put("cheling", yearValues.get(yearIndex));
        }
        if (emissionIndex > 0) {
            queries.put("paifang", emissionValues.get(emissionIndex));
        }

        // A series id is sent instead of the brand id when both are set.
        if (selectedSeries != null && selectedSeries.id > 0) {
            queries.put("chexi", String.valueOf(selectedSeries.id));
        } else if (selectedBrand != null && selectedBrand.id > 0) {
            queries.put("pinpai", String.valueOf(selectedBrand.id));
        }
        // The '#'-joined ids are sent as they are, e.g. pid=3#7. pid is left out when the ids are
        // empty or equal the national id.
        if (!TextUtils.isEmpty(cityIds) && !cityIds.equals(String.valueOf(RegionData.NATIONAL_ID))) {
            queries.put("pid", cityIds);
        }
        return queries;
    }

    /**
     * 请求参数
     */
    List<Map<String, String>> buildRequestParams() {
        // The single query map is wrapped in a list, the form client.getCarList takes.
        List<Map<String, String>> requestParams = new ArrayList<Map<String, String>>();
        Map<String, String> queries = buildQueryParams();
        requestParams.add(queries);
        return requestParams;
    }

    /**
     * 判断是否应用了筛选条件
     */
    boolean hasFilters() {
        // Decides whether page 1 is cached. The city choice is not counted, so a city-limited
        // first page is still cached.
        return priceIndex > 0 ||
                sourceIndex > 0 ||
                yearIndex > 0 ||
                emissionIndex > 0 ||
                (selectedBrand != null && selectedBrand.id > 0) ||
                (selectedSeries != null && selectedSeries.id > 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the current cities and list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10007) {
                // Both strings are rebuilt from the returned ids, and ids with no province are
                // skipped; ids [3, 7] give "3#7". If none resolve, empty strings are saved, pid is
                // omitted now, and initCity falls back to national on the next start.
                cityNames = "";
                cityIds = "";
                ArrayList<Integer> provinceIds = data.getIntegerArrayListExtra("__extra_provinceids");
                if (provinceIds != null && provinceIds.size() > 0) {
                    for (Integer provinceId : provinceIds) {
                        CityInfo cityInfo = RegionData.findProvinceById(provinceId);
                        if (cityInfo != null) {
                            if (TextUtils.isEmpty(cityIds)) {
                                cityIds = String.valueOf(cityInfo.areaId);
                            } else {
                                cityIds += ("#" + String.valueOf(cityInfo.areaId));
                            }

                            if (TextUtils.isEmpty(cityNames)) {
                                cityNames = cityInfo.areaName;
                            } else {
                                cityNames += ("#" + cityInfo.areaName);
                            }
                        }
                    }
                }

                // 更新最新区域
                share.saveCities(userInfo.id, cityIds, cityNames);
                // The title and page 1 are refreshed only after the new cities are saved, so a
                // restart shows the same choice.
                updateCityTitle();
                fetchPage(1);
            }
        }
    }

    /**
     * Reads the filter string arrays off the main thread into the option lists; each Values array
     * must match its Texts array index for index.
     */
    class LoadFilterOptionsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // 加载筛选数据
            // 价格
            priceTexts = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.filter_price_text)));
            priceValues = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.filter_price_value)));

            // 来源
            sourceTexts = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.market_filter_more_source_text)));
            sourceValues = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.market_filter_more_source_value)));

            // 车龄
            yearTexts = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.filter_nianxian_text)));
            yearValues = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.filter_nianxian_value)));

            // 排放
            emissionTexts = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.filter_paifang_text)));
            emissionValues = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.filter_paifang_value)));

            // 更多
            moreTexts = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.filter_more_text)));
            return null;
        }
    }

    @SuppressLint("SimpleDateFormat")
    class LoadCarListTask extends AsyncTask<Integer, Void, CarListResult> {

        @Override
        protected void onPreExecute() {
            // The blocking dialog appears only when nothing is listed yet; otherwise the pull
            // indicator or the footer shows progress.
            if (adapter == null || adapter.getCount() <= 0) {
                openLoadDialog(getString(R.string.loading_data));
            }
            super.onPreExecute();
        }

        @Override
        protected CarListResult doInBackground(Integer... params) {
            // The network call runs on the worker thread, and buildRequestParams reads the filter
            // fields at that moment.
            CarListResult result = client.getCarList(ApiAction.CAR_LIST, params[0], buildRequestParams(), MarketActivity.this);
            if (result != null && result.head != null && result.head.code == 0) {
                // 仅当非筛选模式下缓存数据
                if (result.currPage == 1 && !hasFilters()) {
                    share.removeCache(userInfo.id, 1989902);
                    List<CarInfo> entrys = result.list;
                    CacheEntry entry = new CacheEntry();
                    entry.key = 1989902;
                    entry.data = entrys;
                    share.saveCache(userInfo.id, entry);
                    App.getInstance().setCachedCarList(entrys);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(CarListResult result) {
            // loading and the indicators are reset before the result is checked, so a failed
            // request does not leave them active.
            loading = false;
            listView.onRefreshComplete();
            closeLoadDialogMsg();

            // A null result returns here without touching the list or the footer.
            if (result == null) {
                return;
            }

            if (result.head.code == 0) {
                String updateTime = "null";
                try {
                    // The current time is formatted and re-parsed to feed formatFriendly, giving
                    // the refresh label the same format loadCachedList uses.
                    Date updateDate = DateFormatter.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
                    updateTime = DateFormatter.formatFriendly(updateDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listView.setLastUpdatedLabel(getString(R.string.update_by) + updateTime);
                // Paging comes from the server response, not from the requested page number.
                currentPage = result.currPage;
                totalPages = result.totalPage;

                // 计算是否有更多
                List<CarInfo> carInfos = result.list;
                // With currPage 2 of totalPage 5, hasMore is true; with 5 of 5, or a null list, it
                // is false.
                if (carInfos != null && currentPage < totalPages) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }

                showResults(carInfos, result.currPage);
            } else {
                // The server message is shown, and the footer is rebuilt from the unchanged
                // hasMore.
                showToastInfo(result.head.text);
                updateFooter();
            }
        }
    }

    /**
     * This handler is passed to every filter popup; MarketMessageCallback receives their messages
     * on the main thread.
     */
    Handler handler = new Handler(new MarketMessageCallback(this));

    private void registerAdRefreshReceiver() { // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // The receiver listens for the action "chexiaopang.refresh_ad_sub".
        intentFilter.addAction("chexiaopang.refresh_ad_sub");
        registerReceiver(adRefreshReceiver, intentFilter);
    }

    /**
     * Built when the activity is constructed and registered in onCreate.
     */
    private BroadcastReceiver adRefreshReceiver = new AdRefreshReceiver(this);

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped to let onDestroy finish.
        try {
            // 取消广播的注册
            if (adRefreshReceiver != null)
                unregisterReceiver(adRefreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

}
