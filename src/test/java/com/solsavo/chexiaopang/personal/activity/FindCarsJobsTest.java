/*
 * Drives the car-finding screens under Robolectric against the backend named by TestBackend.url(),
 * acting as a saved viewing member. Each test first publishes cars through ApiClient as another
 * member. It then starts activities through Screens, works their views by clicks, and waits on
 * each screen's loading or requesting flag before checking adapter rows, built query parameters,
 * toasts, preferences and the favourites database. Titles carry a tag made from the viewer's id,
 * so the checks can find this run's cars among those other tests put on the same backend. Small
 * helpers find list rows by their shown text and then run the main looper, because click handlers
 * and dialogs post their work there.
 */
package com.solsavo.chexiaopang.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavo.chexiaopang.TestBackend;
import com.solsavo.chexiaopang.Screens;
import com.solsavo.chexiaopang.api.ApiClient;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.CollectDb;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AdManager;
import com.solsavo.chexiaopang.personal.util.BrandManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Finding cars (market lists, filters, regions, search, details, favourites, home city, brand pickers). */
@RunWith(RobolectricTestRunner.class)
public class FindCarsJobsTest {

    /**
     * The Robolectric application context, passed to preferences, CollectDb, BrandManager and
     * every ApiClient call.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ApiClient client = new ApiClient();
    /**
     * The member the screens run as; setUp saves its user info, and CollectDb and the city
     * preferences are keyed on its id.
     */
    private UserInfoData me;
    /**
     * The default publisher of cars, so the viewer sees them as another member's cars.
     */
    private UserInfoData seller;
    /**
     * Unique marker for this run's titles; a viewer with id 42 gives "T42x", so a title such as
     * "浏览T42x-3" cannot clash with cars other tests published.
     */
    private String tag;

    @Before
    public void setUp() {
        // API_URL is static, so this one reflective write sends the test's client and any other
        // ApiClient to the test backend; it has to happen before the first request.
        ReflectionHelpers.setStaticField(ApiClient.class, "API_URL", TestBackend.url());
        me = TestBackend.member("看车人");
        seller = TestBackend.member("卖车人");
        tag = "T" + me.id + "x";
        // Saving the viewer here is what makes the screens show its city and store favourites
        // under its id.
        new AppPrefs(ctx).saveUserInfo(me);
    }

    /** Publishes a car through the backend's editCar action; returns its id. */
    private CarInfo publish(String title, int pinpai, int chexi, double price, int isCompany, int paifang, int areaId) {
        // Same as publishBy with the default seller as the owner.
        return publishBy(seller, title, pinpai, chexi, price, isCompany, paifang, areaId);
    }

    /**
     * Builds a complete car and posts it through editCar as the given member. Names follow from
     * the ids: pinpai 409261 gives 宝马 and any other gives 大众, and chexi 201 gives 3系 and any other
     * gives 帕萨特. The two picture URLs are joined with "##", which the details test later expects
     * as two images. head.text is the failure message, so a refused post shows the server's
     * reason.
     */
    private CarInfo publishBy(UserInfoData who, String title, int pinpai, int chexi, double price, int isCompany,
            int paifang, int areaId) {
        CarInfo car = new CarInfo();
        car.title = title;
        car.pinpai = pinpai;
        car.chexi = chexi;
        car.pinpaiName = pinpai == 409261 ? "宝马" : "大众";
        car.chexiName = chexi == 201 ? "3系" : "帕萨特";
        car.price = price;
        car.isCompany = isCompany;
        car.paifang = paifang;
        car.areaId = areaId;
        car.shangpai = "2020-05";
        car.pics = "http://127.0.0.1/a.jpg##http://127.0.0.1/b.jpg";
        car.info = "车况良好";
        car.linkName = "卖车人";
        car.linkNumber = "13800000000";
        ApiResult r = client.editCar(car, null, who, ctx);
        assertEquals(r.head.text, 0, r.head.code);
        // The server answers with the new car's id; id and mid are filled in locally so the
        // returned car can be compared with rows and favourites.
        car.id = (Integer) r.data;
        car.mid = who.id;
        return car;
    }

    /**
     * The list is the current tab of MainActivity rather than a standalone screen; waiting for
     * loading to clear means its first page is in the adapter.
     */
    private CarListActivity openCarList() {
        MainActivity main = Screens.start(new Intent(ctx, MainActivity.class));
        CarListActivity list = Screens.currentTab(main);
        TestBackend.waitFor(() -> !list.loading);
        return list;
    }

    /** Fills the local brand library the way the app does (BaseActivity's library update). */
    private void loadBrandLibrary(BaseActivity screen) {
        // The brand filter and pickers read BrandManager's local library, so callers wait until it
        // holds at least one brand before opening them.
        screen.checkChexingUpdate(false);
        TestBackend.waitFor(() -> BrandManager.getBrands(ctx).size() > 0);
    }

    /**
     * Matches rows by what the screen shows: the name for brands and series, the title for cars,
     * areaName for cities, and toString for anything else. The index comes from getItemAtPosition,
     * so for a ListView with headers it counts the header rows too. No match fails the test
     * instead of returning -1.
     */
    private static int positionOf(AdapterView<?> view, String text) {
        for (int i = 0; i < view.getCount(); i++) {
            Object item = view.getItemAtPosition(i);
            String name = item instanceof BrandInfo ? ((BrandInfo) item).name
                    : item instanceof ChexiItem ? ((ChexiItem) item).name
                    : item instanceof CarInfo ? ((CarInfo) item).title
                    : item instanceof CityInfo ? ((CityInfo) item).areaName : String.valueOf(item);
            if (text.equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void click(AdapterView<?> view, int position) {
        // A null view and an id equal to the position are enough for the item-click listeners
        // these screens use; running the looper afterwards lets what they post happen before the
        // next assertion.
        view.performItemClick(null, position, position);
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as popup dismissals, reloads and dialog
        // creation.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ job 1

    @Test
    public void browseMarketList() {
        // 21 cars is one more than a page of 20. Newest comes first, so index 20 is on top.
        for (int i = 0; i < 21; i++) {
            publish("浏览" + tag + "-" + i, 411611, 401, 8, 0, 4, 20);
        }
        CarListActivity list = openCarList();
        assertEquals(20, list.carListAdapter.getCount());
        assertEquals("浏览" + tag + "-20", list.carListAdapter.getItems().get(0).title);

        // load more from the footer
        list.footerView.findViewById(R.id.ll_more).performClick();
        TestBackend.waitFor(() -> !list.loading);
        // More than 20 rather than exactly 21, because the shared backend may also hold other
        // tests' cars in this city.
        assertTrue(list.carListAdapter.getCount() > 20);

        // pull to refresh brings a newer car to the top
        publish("新到" + tag, 411611, 401, 8, 0, 4, 20);
        // Starting the refresh fires the list's refresh listener; the wait ends only when that
        // reload puts the car just published first.
        list.listView.setRefreshing(true);
        TestBackend.waitFor(() -> !list.loading && ("新到" + tag).equals(list.carListAdapter.getItems().get(0).title));

        // a new list screen shows page 1 from the cache without asking the server
        CarListActivity again = Screens.start(new Intent(ctx, CarListActivity.class));
        // needInitialLoad false shows the new screen filled page one from the cache the earlier
        // list wrote, and made no request.
        assertFalse(again.needInitialLoad);
        assertEquals("新到" + tag, again.carListAdapter.getItems().get(0).title);

        // the market screen lists the same cars under the ad the home data brought
        Screens.start(new Intent(ctx, HomeActivity.class));
        // MarketActivity shows an ad header only when HomeActivity's data has stored one, so the
        // market screen is started after AdManager returns it.
        TestBackend.waitFor(() -> AdManager.getAd(ctx, null) != null);
        MarketActivity market = Screens.start(new Intent(ctx, MarketActivity.class));
        TestBackend.waitFor(() -> !market.loading && market.adapter.getCount() > 0);
        assertEquals("新到" + tag, market.adapter.getItems().get(0).title);
        // The ad is the market list's one header view.
        assertEquals(1, market.listView.getRefreshableView().getHeaderViewsCount());
        market.adImage.performClick();
        Intent ad = Screens.nextStarted();
        // Tapping the ad starts a web screen whose address travels in the "__extra_web_url" extra.
        assertEquals("http://tools.example/zhuanchang", ad.getStringExtra("__extra_web_url"));
    }

    // ------------------------------------------------------------------ job 2 + filter parameters

    @Test
    public void brandFilterHandsSeriesToList() {
        CarInfo bmw = publish("宝马车" + tag, 409261, 201, 25, 1, 5, 20);
        publish("大众车" + tag, 411611, 401, 8, 0, 4, 20);
        CarListActivity list = openCarList();
        loadBrandLibrary(list);

        list.brandFilterView.performClick();
        BrandFilterPopup popup = list.brandFilterPopup;
        // Choosing a brand loads and shows the series column, hence the wait for it to become
        // visible before a series is picked.
        click(popup.pinpaiList, positionOf(popup.pinpaiList, "宝马"));
        TestBackend.waitFor(() -> popup.chexiList.getVisibility() == View.VISIBLE);
        click(popup.chexiList, positionOf(popup.chexiList, "3系"));
        TestBackend.waitFor(() -> !list.loading);

        assertEquals("宝马/3系", list.brandFilterView.getText().toString());
        // A chosen series sends only chexi; pinpai is left out because the series already fixes
        // the brand.
        Map<String, String> params = list.buildQueryParams();
        assertEquals("201", params.get("chexi"));
        assertNull(params.get("pinpai"));
        // The car just published is the newest 3系 car, so it leads the filtered list.
        assertEquals(bmw.id, list.carListAdapter.getItems().get(0).id);
        for (CarInfo car : list.carListAdapter.getItems()) {
            assertEquals(201, car.chexi);
        }
    }

    @Test
    public void priceAndMoreFiltersAndReset() {
        // the member looks at 白银 only, where no other test sells
        new AppPrefs(ctx).saveCities(me.id, "71", "白银");
        // Both cars sit in area 71, the only city saved for the viewer, so the list queries with
        // cid 71 and sees just these two. Prices 4 and 12 straddle the 3-5万 band tested next.
        publish("商家车" + tag, 409261, 201, 4, 1, 5, 71);
        publish("个人车" + tag, 411611, 401, 12, 0, 4, 71);
        CarListActivity list = openCarList();
        // moreTexts fills in after the first load, and the more popup needs it for its categories
        // and options.
        TestBackend.waitFor(() -> list.moreTexts != null);

        // price: row 2 is 3-5万
        list.priceFilterView.performClick();
        click(list.priceFilterPopup.listView, 2);
        TestBackend.waitFor(() -> !list.loading);
        assertEquals("3-5万", list.priceFilterView.getText().toString());
        // The price band is sent as "low#high", so 3-5万 gives "3#5".
        assertEquals("3#5", list.buildQueryParams().get("price"));
        for (CarInfo car : list.carListAdapter.getItems()) {
            assertTrue(car.price >= 3 && car.price <= 5);
        }

        // more: seller type 商家, then emission 国五
        list.moreFilterView.performClick();
        // The popup opens on seller type, whose option 2 is 商家 and sends iscompany 1; the second
        // visit moves to category 2 (emission), whose option 3 is 国五 and sends paifang 5. The
        // label then shows the last pick.
        click(list.moreFilterPopup.optionList, 2);
        TestBackend.waitFor(() -> !list.loading);
        list.moreFilterView.performClick();
        click(list.moreFilterPopup.categoryList, 2);
        click(list.moreFilterPopup.optionList, 3);
        TestBackend.waitFor(() -> !list.loading);
        Map<String, String> params = list.buildQueryParams();
        assertEquals("1", params.get("iscompany"));
        assertEquals("5", params.get("paifang"));
        assertEquals("国五", list.moreFilterView.getText().toString());
        // Only 商家车 passes all three filters: price 4, company seller and paifang 5; 个人车 fails on
        // each.
        assertEquals("商家车" + tag, list.carListAdapter.getItems().get(0).title);

        // age: 0-1 year leaves nothing (the cars are from 2020): the empty view shows
        list.moreFilterView.performClick();
        // Category 1 is car age and option 1 is 0-1 year, sent as cheling "0#1". Both cars were
        // first registered in 2020-05, so none match and the footer shows the empty text.
        click(list.moreFilterPopup.categoryList, 1);
        click(list.moreFilterPopup.optionList, 1);
        TestBackend.waitFor(() -> !list.loading);
        assertEquals("0#1", list.buildQueryParams().get("cheling"));
        assertEquals(0, list.carListAdapter.getCount());
        assertEquals(ctx.getString(R.string.index_isnull_text),
                ((TextView) list.footerView.findViewById(R.id.txt_isnull)).getText().toString());

        // reset from the popup clears every filter and reloads
        list.moreFilterView.performClick();
        list.moreFilterPopup.clearText.performClick();
        // The reset posts its reload, so the looper runs before waiting for loading to finish.
        idle();
        TestBackend.waitFor(() -> !list.loading);
        Map<String, String> cleared = list.buildQueryParams();
        // The region comes from saved preferences, not the popups, so cid survives the reset; with
        // it removed the map must be empty, and both 白银 cars come back.
        assertEquals("71", cleared.remove("cid")); // the region is no filter of the popups
        assertEquals(new HashMap<String, String>(), cleared);
        assertEquals(ctx.getString(R.string.filter_top_price), list.priceFilterView.getText().toString());
        assertEquals(2, list.carListAdapter.getCount());
    }

    @Test
    public void marketSourceFilterHandsFriendCircle() {
        // A member who is not the viewer's friend, whose car must not show under the friends'
        // source.
        UserInfoData stranger = TestBackend.member("路人");
        // Only the seller becomes the viewer's friend, which is what splits the two cars below.
        assertEquals(0, client.addFriend(me.id, seller.id, me.sessionid, ctx).head.code);
        publish("好友车" + tag, 411611, 401, 8, 0, 4, 20);
        publishBy(stranger, "路人车" + tag, 411611, 401, 8, 0, 4, 20);
        MarketActivity market = Screens.start(new Intent(ctx, MarketActivity.class));
        TestBackend.waitFor(() -> !market.loading && market.moreTexts != null);

        market.moreFilterView.performClick();
        idle();
        // Option 2 of the source category is 好友车源. The query carries the viewer's own id in fids
        // rather than friend ids, and every row belongs to the seller.
        click(market.moreFilterPopup.optionList, 2);
        TestBackend.waitFor(() -> !market.loading);
        assertEquals("好友车源", market.moreFilterView.getText().toString());
        assertEquals(String.valueOf(me.id), market.buildQueryParams().get("fids"));
        assertEquals("好友车" + tag, market.adapter.getItems().get(0).title);
        for (CarInfo car : market.adapter.getItems()) {
            assertEquals(seller.id, car.mid);
        }
    }

    // ------------------------------------------------------------------ job 3 + region limits

    @Test
    public void pickListRegion() {
        // Area 277 lies outside the cities chosen below, while 20 (北京) is inside, so the results
        // should include only the 北京 car.
        publish("上海车" + tag, 411611, 401, 8, 0, 4, 277);
        publish("北京车" + tag, 411611, 401, 8, 0, 4, 20);
        CarListActivity list = openCarList();
        list.top_right_title.performClick();
        Intent request = Screens.nextStarted();
        // The list lets the member pick up to 3 cities.
        assertEquals(3, request.getIntExtra("__extra_citymax", 0));
        CityActivity city = Screens.start(request);

        // the member's city 北京 comes chosen; hot cities 广州 深圳 join it, 上海 is over the limit of 3
        assertEquals(Arrays.asList(20), city.selectedCityIds);
        for (String name : new String[] {"广州", "深圳", "上海"}) {
            click(city.hotCityGrid, positionOf(city.hotCityGrid, name));
        }
        assertEquals(String.format(ctx.getString(R.string.city_select_max), 3), Screens.toast());
        assertEquals(Arrays.asList(20, 37, 47), city.selectedCityIds);
        city.top_right_title.performClick();
        assertTrue(city.isFinishing());

        // Hands the city screen's result to the list as if it had returned by itself, which makes
        // the list reload.
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        TestBackend.waitFor(() -> !list.loading);
        assertEquals("北京 广州 深圳", list.top_right_title.getText().toString());
        // The chosen ids are joined with "#" for the query and also saved as the viewer's cities.
        assertEquals("20#37#47", list.buildQueryParams().get("cid"));
        assertEquals("20#37#47", new AppPrefs(ctx).getCityIds(me.id));
        boolean sawBeijing = false;
        for (CarInfo car : list.carListAdapter.getItems()) {
            assertTrue(Arrays.asList(20, 37, 47).contains(car.areaId));
            sawBeijing |= ("北京车" + tag).equals(car.title);
        }
        assertTrue(sawBeijing);
        // the chosen cities become the member's recent cities, offered first next time
        TestBackend.waitFor(() -> new AppPrefs(ctx).getUserCities(me.id) != null);
        assertEquals("广州", RegionData.getRecentCities(ctx).get(1).areaName);
    }

    @Test
    public void regionLimits() {
        // CityActivity: nothing chosen
        Intent cityIntent = new Intent(ctx, CityActivity.class);
        // Limit 3, a choice required, and the province grid shown; with required set and nothing
        // chosen, confirming only toasts and keeps the screen open.
        cityIntent.putExtra("__extra_citymax", 3);
        cityIntent.putExtra("__extra_required", true);
        cityIntent.putExtra("__extra_has_province", true);
        CityActivity city = Screens.start(cityIntent);
        city.top_right_title.performClick();
        assertEquals(ctx.getString(R.string.city_select_isnull), Screens.toast());
        assertFalse(city.isFinishing());

        // BigCityActivity: at most 5 provinces, and none chosen is refused
        Intent bigIntent = new Intent(ctx, BigCityActivity.class);
        // Province picker limited to 5; a sixth tap is refused with a toast, and the five kept ids
        // return under "__extra_provinceids".
        bigIntent.putExtra("__extra_citymax", 5);
        BigCityActivity big = Screens.start(bigIntent);
        big.top_right_title.performClick();
        assertEquals(ctx.getString(R.string.bigcity_select_isnull), Screens.toast());
        for (int i = 0; i < 6; i++) {
            click(big.gridView, i);
        }
        assertEquals(String.format(ctx.getString(R.string.bigcity_select_max), 5), Screens.toast());
        assertEquals(5, big.selectedCities.size());
        big.top_right_title.performClick();
        assertEquals(5, shadowOf(big).getResultIntent().getIntegerArrayListExtra("__extra_provinceids").size());

        // ProvinceActivity from CityActivity's province grid: whole province 广东 counts as one of 3
        click(city.cityGrid, positionOf(city.cityGrid, "广东"));
        // Tapping 广东 in the province grid starts ProvinceActivity instead of choosing a city.
        Intent provinceIntent = Screens.nextStarted();
        ProvinceActivity province = Screens.start(provinceIntent);
        click(province.cityGrid, 0);
        province.okText.performClick();
        // The test started the province screen itself, so it delivers the result by calling
        // onActivityResult directly with the request code 10007; 广东 then counts as the single
        // province id 33.
        city.onActivityResult(10007, Activity.RESULT_OK, shadowOf(province).getResultIntent());
        assertEquals(Arrays.asList(33), city.selectedProvinceIds);

        // the lettered list of every city (CityListActivity, no first-commit screen opens it) returns the tapped one
        CityListActivity all = Screens.start(new Intent(ctx, CityListActivity.class));
        click(all.listView, positionOf(all.listView, "杭州"));
        // The tapped city comes back whole as a CityInfo in "__extra_city"; 杭州 has area id 388.
        assertEquals(388, ((CityInfo) shadowOf(all).getResultIntent().getSerializableExtra("__extra_city")).areaId);
    }

    // ------------------------------------------------------------------ job 4

    @Test
    public void searchByKeyword() {
        // Again one car more than a page, with titles that all contain the keyword.
        for (int i = 0; i < 21; i++) {
            publish("搜索" + tag + " 帕萨特" + i, 411611, 401, 8, 0, 4, 20);
        }
        CarListActivity list = openCarList();
        list.top_btn_left.performClick();
        SearchActivity search = Screens.start(Screens.nextStarted());

        search.searchInput.setText("");
        // Action code 3 is the search action; an empty keyword only toasts and sends no request.
        search.searchInput.onEditorAction(3);
        assertEquals(ctx.getString(R.string.search_pinpai), Screens.toast());

        search.searchInput.setText("搜索" + tag);
        search.searchInput.onEditorAction(3);
        TestBackend.waitFor(() -> !search.requesting);
        assertEquals(20, search.resultAdapter.getCount());
        assertEquals("搜索" + tag + " 帕萨特20", search.resultAdapter.getItems().get(0).title);
        // A keyword that was searched goes first in the stored history.
        assertEquals("搜索" + tag, new AppPrefs(ctx).getSearchHistory().get(0));

        search.loadMoreFooter.findViewById(R.id.ll_more).performClick();
        TestBackend.waitFor(() -> !search.requesting);
        assertEquals(21, search.resultAdapter.getCount());
        // After the last page the search screen drops its footer and sets the field to null, so
        // there is no further load.
        assertNull(search.loadMoreFooter);

        // the history is offered on the next visit, and a tap searches again
        SearchActivity next = Screens.start(new Intent(ctx, SearchActivity.class));
        assertEquals("搜索" + tag, next.historyAdapter.getItem(0));
        // The first history row comes after the list's headers; tapping it fills the box and
        // searches again, so the first page of 20 returns.
        click(next.historyList, next.historyList.getHeaderViewsCount());
        TestBackend.waitFor(() -> !next.requesting && next.resultAdapter.getCount() == 20);
        assertEquals("搜索" + tag, next.searchInput.getText().toString());
    }

    // ------------------------------------------------------------------ job 5

    @Test
    public void carDetailsImagesCallChatAndFavourite() {
        // The car is found in the first tab by its title, and the row tap opens its details.
        CarInfo car = publish("详情" + tag, 409261, 201, 25, 1, 5, 20);
        // a row of the first tab opens the car
        ListView rows = openCarList().listView.getRefreshableView();
        click(rows, positionOf(rows, "详情" + tag));
        CarInfoActivity info = Screens.start(Screens.nextStarted());

        assertTrue(Screens.texts(info).contains("详情" + tag));
        assertEquals("卖车人", info.sellerNameText.getText().toString());
        // The two picture URLs joined by "##" come out as two images.
        assertEquals(2, info.imageUrls.length);

        // Tapping the picture opens a pager with one page per image and a visible indicator.
        info.carImage.performClick();
        Intent pager = Screens.nextStarted();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        ImagePagerActivity images = Screens.start(pager);
        assertEquals(2, images.pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, images.indicator.getVisibility());

        // The phone button opens the dialer with the seller's linkNumber rather than calling
        // directly.
        info.telButton.performClick();
        Intent dial = Screens.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
        info.chatButton.performClick();
        assertEquals(ChatActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        // The collect button toggles. The first tap stores the car under the viewer's id and
        // changes to the uncollect text, and the second tap removes it again.
        info.collectButton.performClick();
        assertEquals(ctx.getString(R.string.collect_success), Screens.toast());
        assertEquals(car.id, CollectDb.getInstance(ctx).getCollects(me.id).get(0).id);
        assertEquals(ctx.getString(R.string.carinfo_uncollect), info.collectButton.getText().toString());
        info.collectButton.performClick();
        assertEquals(0, CollectDb.getInstance(ctx).getCollects(me.id).size());
    }

    // ------------------------------------------------------------------ job 6

    @Test
    public void favouritesListOpenAndDelete() {
        CarInfo kept = publish("收藏一" + tag, 409261, 201, 25, 1, 5, 20);
        CarInfo other = publish("收藏二" + tag, 411611, 401, 8, 0, 4, 20);
        // Local copies are stored before the edit, so the database keeps the old title while the
        // server has the new one.
        CollectDb.getInstance(ctx).save(me.id, kept);
        CollectDb.getInstance(ctx).save(me.id, other);
        // the seller changes the title after it was collected
        Map<String, String> change = new HashMap<String, String>();
        change.put("title", "收藏一改" + tag);
        assertEquals(0, client.updateCar(kept.id, change, seller.id, seller.sessionid, ctx).head.code);

        CollectListActivity collects = Screens.start(new Intent(ctx, CollectListActivity.class));
        TestBackend.waitFor(() -> !collects.isLoading);
        assertEquals(2, collects.adapter.getCount());

        // open: the details show the car as the server has it now
        ListView rows = collects.pullRefreshList.getRefreshableView();
        // Opening a favourite sends the server's current car, with the new title, and flags the
        // start with "__extra_from_collect".
        click(rows, positionOf(rows, "收藏一" + tag));
        Intent open = Screens.nextStarted();
        assertEquals("收藏一改" + tag, ((CarInfo) open.getSerializableExtra("__extra_carinfo")).title);
        assertTrue(open.getBooleanExtra("__extra_from_collect", false));

        // a car deleted on the server says so, and its stored copy opens
        change.put("isdel", "1");
        assertEquals(0, client.updateCar(kept.id, change, seller.id, seller.sessionid, ctx).head.code);
        click(rows, positionOf(rows, "收藏一" + tag));
        assertEquals("收藏一" + tag, ((CarInfo) Screens.nextStarted().getSerializableExtra("__extra_carinfo")).title);
        assertEquals("车源不存在或已删除", Screens.toast());

        // delete: the row's button asks, then removes it
        int position = positionOf(rows, "收藏二" + tag) - rows.getHeaderViewsCount();
        // A freshly built row carries the delete button's listener; its tap opens a confirm
        // dialog, and only the positive button removes the favourite.
        View row = collects.adapter.getView(position, null, rows);
        row.findViewById(R.id.txt_delete).performClick();
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> collects.adapter.getCount() == 1);
        assertEquals(ctx.getString(R.string.uncollect_success), Screens.toast());
        assertEquals(1, CollectDb.getInstance(ctx).getCollects(me.id).size());
    }

    // ------------------------------------------------------------------ job 7

    @Test
    public void changeHomeCity() {
        HomeActivity home = Screens.start(new Intent(ctx, HomeActivity.class));
        home.top_right_title.performClick();
        Intent request = Screens.nextStarted();
        // The home screen allows a single city, so one tap on 上海 finishes the picker with no
        // confirm step.
        assertEquals(1, request.getIntExtra("__extra_citymax", 0));
        CityActivity city = Screens.start(request);
        click(city.hotCityGrid, positionOf(city.hotCityGrid, "上海"));
        assertTrue(city.isFinishing());

        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        // Accepting the city updates the saved user info to 277, sends the update-city broadcast
        // and changes the member's cid on the server; each is checked.
        TestBackend.waitFor(() -> new AppPrefs(ctx).getUserInfo().cid == 277);
        boolean broadcast = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            broadcast |= "chexiaopang.broadcast_command_update_city".equals(sent.getAction());
        }
        assertTrue(broadcast);
        assertEquals(277, ((UserInfoData) client.getUserById(me.id, ctx).data).cid);
    }

    // ------------------------------------------------------------------ job 8

    @Test
    public void brandPickers() {
        CarListActivity list = openCarList();
        loadBrandLibrary(list);

        // PinpaiListActivity as the saved-filter screen opens it (at most 3)
        Intent pinpaiIntent = new Intent(ctx, PinpaiListActivity.class);
        // The picker opens empty, with at most 3 series and no selection required.
        pinpaiIntent.putIntegerArrayListExtra("__extra_pinpaiids", new ArrayList<Integer>());
        pinpaiIntent.putIntegerArrayListExtra("__extra_chexiids", new ArrayList<Integer>());
        pinpaiIntent.putExtra("__extra_pinpaimax", 3);
        pinpaiIntent.putExtra("__extra_required", false);
        PinpaiListActivity pinpai = Screens.start(pinpaiIntent);
        int dazhong = positionOf(pinpai.listView, "大众");
        // Tapping the title view of a freshly built row opens the series screen for that brand.
        pinpai.adapter.getView(dazhong, null, pinpai.listView).findViewById(R.id.title).performClick();
        Intent chexiIntent = Screens.nextStarted();
        ChexiActivity chexi = Screens.start(chexiIntent);
        for (String name : new String[] {"帕萨特", "朗逸", "高尔夫"}) {
            click(chexi.gridView, positionOf(chexi.gridView, name));
        }
        chexi.okButton.performClick();
        // Returns three 大众 series to the brand screen, which shows one chip for each.
        shadowOf(pinpai).receiveResult(chexiIntent, Activity.RESULT_OK, shadowOf(chexi).getResultIntent());
        assertEquals(3, pinpai.selectedBrandsLayout.getChildCount());
        // a fourth series of another brand is over the limit
        int baoma = positionOf(pinpai.listView, "宝马");
        pinpai.adapter.getView(baoma, null, pinpai.listView).findViewById(R.id.title).performClick();
        ChexiActivity second = Screens.start(Screens.nextStarted());
        // With three series already chosen, 3系 is refused with a toast.
        click(second.gridView, positionOf(second.gridView, "3系"));
        assertEquals(String.format(ctx.getString(R.string.pinpai_select_max), 3), Screens.toast());
        pinpai.top_right_title.performClick();
        // Confirming returns the chosen series ids in the order they were picked.
        assertEquals(Arrays.asList(401, 402, 403),
                shadowOf(pinpai).getResultIntent().getIntegerArrayListExtra("__extra_chexiids"));

        // SelectChexingListActivity: brand → series → model
        SelectChexingListActivity models = Screens.start(new Intent(ctx, SelectChexingListActivity.class));
        // Each column loads after the one before it is tapped, hence the waits. Tapping the first
        // model returns the brand, series and model as serializable extras.
        click(models.brandList, positionOf(models.brandList, "宝马"));
        TestBackend.waitFor(() -> models.seriesAdapter.getCount() > 1);
        click(models.seriesList, positionOf(models.seriesList, "3系"));
        TestBackend.waitFor(() -> models.modelAdapter.getCount() > 0);
        click(models.modelList, 0);
        Intent result = shadowOf(models).getResultIntent();
        assertEquals("宝马", ((BrandInfo) result.getSerializableExtra("__extra_pinpai")).name);
        assertEquals(201, ((ChexiItem) result.getSerializableExtra("__extra_chexi")).id);
        assertNotNull(result.getSerializableExtra("__extra_chexing"));
    }
}
