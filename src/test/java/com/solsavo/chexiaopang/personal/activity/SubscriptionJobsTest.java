/*
 * Exercises saved car filters end to end against the test backend: building a filter through
 * picker screens, saving and deleting it, the limits on saving, and listing cars that match any
 * filter or a chosen one. It also covers friends' urgent sales by region, other members'
 * urgent-buy requests, the member's own urgent posts and voice note, and the discover hub's badge.
 * Before each test, setUp stores a member whose city id is 20. Helpers publish cars as other
 * members and save filters both at the backend and in the local CustomDao. They also hand picker
 * results back to the calling screen by hand, because Robolectric delivers activity results only
 * through receiveResult.
 */
package com.solsavo.chexiaopang.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavo.chexiaopang.Screens;
import com.solsavo.chexiaopang.TestBackend;
import com.solsavo.chexiaopang.api.ApiClient;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.data.CustomFilter;
import com.solsavo.chexiaopang.data.LoginData;
import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.data.VoiceMessage;
import com.solsavo.chexiaopang.db.ChatHelper;
import com.solsavo.chexiaopang.db.CustomDao;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.BrandManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Saved filters, matching cars, urgent sale and buy, discover hub. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobsTest {

    private final ApiClient client = new ApiClient();
    private UserInfoData user;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(ApiClient.class, "API_URL", TestBackend.url());
        user = TestBackend.member("王七");
        // City 20 is also the default area of the three-argument publish helper, so cars published
        // that way fall in the member's own city.
        user.cid = 20;
        user.cityname = "北京";
        new AppPrefs(app()).saveUserInfo(user);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private void publish(UserInfoData seller, String title, double price) {
        publish(seller, title, price, 20);
    }

    private void publish(UserInfoData seller, String title, double price, int city) {
        CarInfo car = new CarInfo();
        car.title = title;
        car.price = price;
        car.areaId = city;
        // editCar with the seller's session publishes the car as that seller; if the code isn't 0,
        // the backend's message text becomes the assertion message.
        ApiResult r = client.editCar(car, seller.sessionid, seller, app());
        assertEquals(r.head.text, 0, r.head.code);
    }

    /**
     * Reads filters back from the backend's member detail, not from the local database; the list
     * may be null when there are none, which saveAndDeleteFilter allows.
     */
    private List<CustomFilter> backendFilters() {
        return ((LoginData) client.getUserDetail(user.id, user.sessionid, app()).data).filters;
    }

    /** Clicks the nearest clickable view around a visible text. */
    private static boolean clickText(View view, String text) {
        // Matches only the trimmed full text of a TextView, not a substring.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            // Walks up from the matching text through its parents to the first view with a click
            // listener; the loop ends at the root, whose parent isn't a View, and a text with no
            // clickable ancestor goes on to the child search.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        // Searches depth-first in child order, and the first matching clickable text wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the picker that a click starts, lets it act, and hands its result back to the caller. */
    private static <T extends Activity> void pick(Activity caller, View opener, java.util.function.Consumer<T> act) {
        // The click must start the picker; the same started intent is later passed back with the
        // result so that the caller can match its request.
        opener.performClick();
        Intent started = Screens.nextStarted();
        T picker = Screens.start(started);
        act.accept(picker);
        // The picker must have finished itself after acting; otherwise it has set no result to
        // hand back.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String str(int id) {
        return app().getString(id);
    }

    /**
     * True if any broadcast sent to the application during this test had the action.
     */
    private boolean broadcast(String action) {
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Job 1: a filter built from the pickers is saved, then deleted after confirmation. */
    @Test
    public void saveAndDeleteFilter() {
        NewCarListActivity list = Screens.start(new Intent(app(), NewCarListActivity.class));
        list.manageText.performClick();
        CustomActivity custom = Screens.start(Screens.nextStarted());

        // clickText returns false if the picker shows no 3-5万 option, which fails the test here.
        pick(custom, custom.priceLayout, (SelectLineRadioActivity p) -> assertTrue(clickText(p.getWindow().getDecorView(), "3-5万")));
        pick(custom, custom.cityLayout, (CityActivity c) -> {
            // The first entry of the hot-city grid is then confirmed through the right title
            // button; the asserts below expect it to be 北京, city 20.
            c.hotCityGrid.performItemClick(null, 0, 0);
            c.top_right_title.performClick();
        });
        assertEquals("3-5万", custom.priceText.getText().toString());
        assertEquals("北京", custom.cityText.getText().toString());

        custom.addButton.performClick();
        Screens.waitToast(str(R.string.custom_insert_success));
        List<CustomFilter> saved = backendFilters();
        assertEquals(1, saved.size());
        // The 3-5万 choice is stored as priceMin 3, and the city as the string "20".
        assertEquals(3, saved.get(0).priceMin);
        assertEquals("20", saved.get(0).cid);
        // The server's filter id is also the id of the member's first local filter row.
        assertEquals(saved.get(0).id, CustomDao.getInstance(app()).getCustoms(user.id).get(0).id);
        assertTrue(broadcast("chexiaopang.custom_change"));
        // The list screen opened first now shows the count 1, formatted through
        // index_custom_manage.
        assertEquals(String.format(str(R.string.index_custom_manage), 1), list.manageText.getText().toString());

        // The saved filter's row sits at child index 1 of the list layout; its delete view asks
        // for confirmation first.
        custom.listLayout.getChildAt(1).findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitToast(str(R.string.custom_delete_success));
        // After the deletion, the backend may answer with null or with an empty list.
        assertTrue(backendFilters() == null || backendFilters().isEmpty());
        assertEquals(0, CustomDao.getInstance(app()).getCount(user.id));
    }

    /** Job 1 (brands): a filter of a whole brand and a series, picked through the brand pickers, is saved; selecting it shows its cars. */
    @Test
    public void brandFilterSavedAndSelected() {
        UserInfoData seller = TestBackend.member("卖家");
        // Three cars, each with its own brand id and series id; the filter built below should keep
        // the first two and drop the third.
        publishModel(seller, "p7 passat", 411611, 401);
        publishModel(seller, "p7 bmw", 409261, 201);
        publishModel(seller, "p7 audi", 408844, 101);
        // A price-only filter saved beforehand, so the new filter is found later by its brand id,
        // not by position.
        saveFilter("20#9999");
        NewCarListActivity list = Screens.start(new Intent(app(), NewCarListActivity.class));
        TestBackend.waitFor(() -> !list.loadingMore);
        // The brand pickers stay empty until BrandManager holds brands, so the update is requested
        // and then awaited.
        list.checkChexingUpdate(false);
        TestBackend.waitFor(() -> BrandManager.getBrands(app()).size() > 0);
        list.manageText.performClick();
        CustomActivity custom = Screens.start(Screens.nextStarted());

        pick(custom, custom.pinpaiLayout, (PinpaiListActivity p) -> {
            // One brand is narrowed to a series and the other is taken whole with 全部; the summary
            // shows the whole brand and the series on separate lines.
            pickSeries(p, "大众", "帕萨特");
            pickSeries(p, "宝马", "全部");
            p.top_right_title.performClick();
        });
        assertEquals("宝马\n大众帕萨特", custom.pinpaiText.getText().toString());
        custom.addButton.performClick();
        Screens.waitToast(str(R.string.custom_insert_success));
        CustomFilter saved = null;
        // pinpai holds the whole-brand pick, the second car's brand id 409261; chexi holds the
        // series pick, the first car's series id 401, with chexiName as its display name.
        for (CustomFilter f : backendFilters()) {
            if ("409261".equals(f.pinpai)) {
                saved = f;
            }
        }
        assertEquals("401", saved.chexi);
        assertEquals("大众帕萨特", saved.chexiName);

        for (int i = 0; i < custom.listLayout.getChildCount(); i++) {
            View row = custom.listLayout.getChildAt(i);
            // Each row carries its CustomFilter as the view tag; clicking the row with the saved
            // id selects that filter.
            if (row.getTag() instanceof CustomFilter && ((CustomFilter) row.getTag()).id == saved.id) {
                row.performClick();
            }
        }
        assertTrue(custom.isFinishing());
        // Selecting the filter finishes CustomActivity; idling the main looper lets the list
        // screen act on the selection before its reload is awaited.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestBackend.waitFor(() -> !list.loadingMore);
        assertEquals(saved.id, list.customId);
        // The third car, with brand 408844 and series 101, matches neither pick and is absent.
        assertEquals("[p7 bmw, p7 passat]", titles(list.adapter).toString());
    }

    private void publishModel(UserInfoData seller, String title, int brand, int series) {
        CarInfo car = new CarInfo();
        car.title = title;
        car.price = 8;
        car.areaId = 20;
        car.pinpai = brand;
        car.chexi = series;
        ApiResult r = client.editCar(car, seller.sessionid, seller, app());
        assertEquals(r.head.text, 0, r.head.code);
    }

    private static void pickSeries(PinpaiListActivity p, String brand, String series) {
        // Clicks the title view of a freshly built row for the named brand, which starts
        // ChexiActivity.
        for (int i = 0; i < p.adapter.getCount(); i++) {
            if (brand.equals(((BrandInfo) p.adapter.getItem(i)).name)) {
                p.adapter.getView(i, null, p.listView).findViewById(R.id.title).performClick();
            }
        }
        Intent started = Screens.nextStarted();
        ChexiActivity chexi = Screens.start(started);
        for (int i = 0; i < chexi.gridView.getCount(); i++) {
            if (series.equals(((ChexiItem) chexi.gridView.getItemAtPosition(i)).name)) {
                chexi.gridView.performItemClick(null, i, i);
            }
        }
        chexi.okButton.performClick();
        // Hands the series choice back to the brand picker, which stays open for further picks.
        shadowOf(p).receiveResult(started, shadowOf(chexi).getResultCode(), shadowOf(chexi).getResultIntent());
    }

    /** Filter limits: no condition, a duplicate, and a seventh filter are each refused with their message. */
    @Test
    public void filterLimits() {
        FindActivity find = Screens.start(new Intent(app(), FindActivity.class));
        // The right top button opens a popup menu, and its txt_custom entry starts the filter
        // screen.
        find.top_btn_right.performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_custom).performClick();
        CustomActivity custom = Screens.start(Screens.nextStarted());

        // With no condition picked, saving is refused with custom_where_err.
        custom.addButton.performClick();
        assertEquals(str(R.string.custom_where_err), Screens.toast());

        // A filter with the same price range already exists, so picking that range again is
        // refused as a duplicate.
        saveFilter("3#5");
        pick(custom, custom.priceLayout, (SelectLineRadioActivity p) -> assertTrue(clickText(p.getWindow().getDecorView(), "3-5万")));
        custom.addButton.performClick();
        assertEquals("已有订制，请勿重复提交！", Screens.toast());

        // Five more distinct ranges bring the total to six; the seventh save is refused with
        // custom_max_err, and both the backend and the local database stay at six.
        for (String price : new String[] {"0#3", "5#10", "10#20", "20#9999", "1#2"}) {
            saveFilter(price);
        }
        custom.addButton.performClick();
        assertEquals(str(R.string.custom_max_err), Screens.toast());
        assertEquals(6, backendFilters().size());
        assertEquals(6, CustomDao.getInstance(app()).getCount(user.id));
    }

    /** Job 2: 全部 lists the cars matching any saved filter (keys differ: price; price and city), then the picked one's. */
    @Test
    public void carsMatchingFilters() {
        UserInfoData seller = TestBackend.member("卖家");
        // The cheap car is in city 277, not the member's city 20; its filter is price-only, so the
        // city doesn't matter.
        publish(seller, "p7 cheap car", 601, 277);
        publish(seller, "p7 dear car", 901, 20);
        CustomFilter cheap = saveFilter("600#602");
        saveFilter("900#902", "20");

        NewCarListActivity list = Screens.start(new Intent(app(), NewCarListActivity.class));
        TestBackend.waitFor(() -> !list.loadingMore);
        // 全部 shows the union of the two filters: 601 falls within 600–602, and 901 falls within
        // 900–902 in city 20.
        assertEquals("[p7 dear car, p7 cheap car]", titles(list.adapter).toString());

        // Opens the popup of saved filters; clicking the text that equals the cheap filter's
        // description selects it, and the list reloads with only its match.
        list.customListLayout.performClick();
        assertTrue(clickText(shadowOf(app()).getLatestPopupWindow().getContentView(),
                com.solsavo.chexiaopang.personal.util.AppUtils.getCustomDesc(cheap, app()).toString()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestBackend.waitFor(() -> !list.loadingMore);
        assertEquals("[p7 cheap car]", titles(list.adapter).toString());
    }

    /** A filter saved at the backend and kept locally, as after a log-in. */
    private CustomFilter saveFilter(String price) {
        return saveFilter(price, null);
    }

    /**
     * Builds the request map with the price as "min#max" and, when given, the city id and name;
     * the CustomFilter takes the same values, with the other conditions set to -1. For example,
     * "600#602" gives priceMin 600 and priceMax 602.
     */
    private CustomFilter saveFilter(String price, String city) {
        java.util.Map<String, String> f = new java.util.HashMap<String, String>();
        f.put("price", price);
        CustomFilter filter = new CustomFilter();
        filter.priceMin = Integer.parseInt(price.split("#")[0]);
        filter.priceMax = Integer.parseInt(price.split("#")[1]);
        filter.chelingMin = filter.chelingMax = filter.paifang = filter.isCompany = -1;
        if (city != null) {
            f.put("cid", city);
            f.put("cidname", "北京");
            filter.cid = city;
            filter.cidName = "北京";
        }
        // The backend's id for the new filter becomes the local row's id, so both stores agree.
        filter.id = (Integer) client.addByMap(f, user.id, app()).data;
        CustomDao.getInstance(app()).insert(filter, user.id);
        return filter;
    }

    /**
     * Every adapter item must be a CarInfo; titles come out in adapter order so that a whole list
     * can be compared as one string.
     */
    private static List<String> titles(android.widget.Adapter adapter) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((CarInfo) adapter.getItem(i)).title);
        }
        return titles;
    }

    /** Job 3: friends' urgent sales, first in my saved region, then nationwide. */
    @Test
    public void urgentSaleOfFriends() {
        UserInfoData friend = TestBackend.member("好友");
        // The seller is made a friend before publishing, because these lists show friends' urgent
        // sales.
        assertEquals(0, client.addFriend(user.id, friend.id, user.sessionid, app()).head.code);
        publish(friend, "p7 beijing car", 8, 20);
        publish(friend, "p7 shanghai car", 9, 277);
        // The area tab shows the city-20 car even though its price of 8 is outside 0#3, so this
        // list uses only the filter's city.
        saveFilter("0#3", "20");

        UrgentMainTab tab = Screens.start(new Intent(app(), UrgentMainTab.class));
        assertTrue(tab.areaRadio.isChecked());
        UrgentSaleListActivity area = Screens.currentTab(tab);
        TestBackend.waitFor(() -> !area.loading);
        assertEquals("[p7 beijing car]", titles(area.adapter).toString());

        tab.allRadio.performClick();
        UrgentSaleListActivity all = Screens.currentTab(tab);
        TestBackend.waitFor(() -> !all.loading);
        // Nationwide, both cars appear, with the one published later listed first.
        assertEquals("[p7 shanghai car, p7 beijing car]", titles(all.adapter).toString());
    }

    /** With no saved region (a price-only filter) the area tab gives way to a hint that opens the filter screen. */
    @Test
    public void areaTabWithoutRegion() {
        // A price-only filter carries no city, which leaves the area tab without a region.
        saveFilter("0#3");
        UrgentMainTab tab = Screens.start(new Intent(app(), UrgentMainTab.class));
        assertEquals(View.VISIBLE, tab.noCityText.getVisibility());
        assertEquals(View.GONE, tab.areaRadio.getVisibility());
        assertEquals("__tab__all", tab.tabHost.getCurrentTabTag());
        tab.noCityText.performClick();
        assertEquals(CustomActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /** Job 4: others' urgent-buy requests are listed; a row opens the poster's profile, a call and a chat. */
    @Test
    public void urgentBuyRequests() {
        UserInfoData buyer = TestBackend.member("买家");
        // Posts an urgent-buy request as another member in city 20; it is expected as the first
        // row of the list.
        ApiResult post = client.saveFlag(buyer.id, 0, buyer.sessionid, 20, "p7 求购 宝马", "", app());
        assertEquals(post.head.text, 0, post.head.code);
        FindActivity find = Screens.start(new Intent(app(), FindActivity.class));
        find.buyLayout.performClick();
        UrgentListActivity list = Screens.start(Screens.nextStarted());
        TestBackend.waitFor(() -> list.adapter.getCount() > 0);
        VoiceMessage first = (VoiceMessage) list.adapter.getItem(0);
        assertEquals("p7 求购 宝马", first.info);
        // The adapter builds the row, and its logo, phone and chat views each start a different
        // intent.
        View row = list.adapter.getView(0, null, list.listView.getRefreshableView());
        row.findViewById(R.id.item_logo).performClick();
        Intent profile = Screens.nextStarted();
        assertEquals(PersonalActivity.class.getName(), profile.getComponent().getClassName());
        row.findViewById(R.id.item_tel).performClick();
        Intent dial = Screens.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + buyer.mobile, dial.getDataString());
        row.findViewById(R.id.item_chat).performClick();
        Intent chat = Screens.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with urgent_buy_chat queued to send automatically, and the poster is
        // saved in the chat database with their mobile number.
        assertEquals(str(R.string.urgent_buy_chat), chat.getStringExtra("__extra_autosendmsg"));
        assertEquals(buyer.id, ((TalkUser) chat.getParcelableExtra("__extra_chat_user")).getUser().id);
        assertEquals(buyer.mobile, ChatHelper.getInstance(app()).getUser(buyer.id).mobile);
    }

    /** Job 5: post from the menu, edit it from my list, delete it; record and upload a voice note. */
    @Test
    public void myUrgentPosts() {
        FindActivity find = Screens.start(new Intent(app(), FindActivity.class));
        find.top_btn_right.performClick();
        // The popup's txt_buy entry opens UrgentBuyActivity to write a post.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_buy).performClick();
        UrgentBuyActivity buy = Screens.start(Screens.nextStarted());
        buy.infoEdit.setText("p7 收一台奥迪");
        buy.top_right_title.performClick();
        Screens.waitToast(str(R.string.urgent_buy_success));

        MyUrgentListActivity mine = Screens.start(new Intent(app(), MyUrgentListActivity.class));
        TestBackend.waitFor(() -> !mine.loading);
        assertEquals(1, mine.adapter.getCount());
        // The post carries the member's city name, 北京, set in setUp.
        assertEquals("北京", ((VoiceMessage) mine.adapter.getItem(0)).area);

        mine.adapter.getView(0, null, mine.listView.getRefreshableView()).findViewById(R.id.txt_update).performClick();
        Intent editing = Screens.nextStarted();
        UrgentBuyActivity edit = Screens.start(editing);
        assertEquals("p7 收一台奥迪", edit.infoEdit.getText().toString());
        edit.infoEdit.setText("p7 收一台奥迪A6");
        edit.top_right_title.performClick();
        TestBackend.waitFor(edit::isFinishing);
        // The edit screen's result is handed back without data; the list then reloads, which is
        // why the test waits for loading to clear.
        shadowOf(mine).receiveResult(editing, shadowOf(edit).getResultCode(), null);
        TestBackend.waitFor(() -> !mine.loading);
        assertEquals(1, mine.adapter.getCount());
        VoiceMessage item = (VoiceMessage) mine.adapter.getItem(0);
        assertEquals("p7 收一台奥迪A6", item.info);

        mine.adapter.getView(0, null, mine.listView.getRefreshableView()).findViewById(R.id.txt_delete).performClick();
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitToast(str(R.string.delete_success));
        // getMyVoiceMessages returns null data once the member has no posts left.
        assertNull(client.getMyVoiceMessages(user.id, user.sessionid, app()).data);
        assertEquals(0, mine.adapter.getCount());

        // Recording needs external storage reported as mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        LuyinActivity voice = Screens.start(new Intent(app(), LuyinActivity.class));
        voice.recordButton.performClick();
        // Three seconds of simulated time pass between the start click and the stop click, and the
        // stop ends in an upload that toasts 上传成功！.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        voice.recordButton.performClick();
        Screens.waitToast("上传成功！");
    }

    /** Job 6: the discover hub's badge clears once the urgent-sale list is read, and its entries open. */
    @Test
    public void discoverHub() {
        // A stored unread count of 3 appears as the badge on the friends'-sale entry.
        new AppPrefs(app()).setUrgentCount(3);
        FindActivity find = Screens.start(new Intent(app(), FindActivity.class));
        assertEquals(View.VISIBLE, find.unreadSaleNumber.getVisibility());
        assertEquals("3", find.unreadSaleNumber.getText().toString());

        find.friendSaleLayout.performClick();
        assertEquals(UrgentSaleListActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // Opening UrgentMainTab directly and waiting for its list to load clears the count, and
        // the FindActivity that is already open hides its badge without being restarted.
        UrgentSaleListActivity all = Screens.currentTab(Screens.start(new Intent(app(), UrgentMainTab.class)));
        TestBackend.waitFor(() -> !all.loading);
        assertEquals(View.GONE, find.unreadSaleNumber.getVisibility());

        find.webSetLayout.performClick();
        assertEquals(WebSetActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        find.newsLayout.performClick();
        assertEquals(NewsListActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
