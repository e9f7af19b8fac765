/*
 * Robolectric tests that drive the member's own screens against a running test backend: profile
 * edits (avatar, city, real name, company, mobile, sex), their input checks, the news and order
 * lists with paging, and the web pages with their appjs bridge. Before each test, setUp points
 * ApiClient's static API_URL at the backend, creates a fresh member there and saves it in
 * AppPrefs. Each test works its screens through clicks, fake activity results and direct bridge
 * calls. It checks the outcome on screen through texts, toasts, started intents and loaded URLs,
 * and on the backend through ApiClient reads (backendUser) or by reading the server's in-memory
 * store by reflection (storedFiles, seedNews). Asynchronous work is awaited with
 * TestBackend.waitFor rather than fixed sleeps.
 */
package com.solsavo.chexiaopang.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavo.chexiaopang.TestBackend;
import com.solsavo.chexiaopang.Screens;
import com.solsavo.chexiaopang.api.ApiClient;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.HomeMenuItem;
import com.solsavo.chexiaopang.data.LoginData;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** My profile, news, orders and web pages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * A direct client the tests use to arrange backend state before a screen opens and to read it
     * back after the screen has acted.
     */
    private final ApiClient client = new ApiClient();
    /**
     * Replaced in every setUp with a newly created member, so no test sees another test's changes;
     * newsPagesLoadMorePullAndOpen also edits its cid and saves it again.
     */
    private UserInfoData user;

    @Before
    public void setUp() {
        // Set before any screen starts so that requests made through ApiClient, by the screens and
        // by this class alike, reach the test backend.
        ReflectionHelpers.setStaticField(ApiClient.class, "API_URL", TestBackend.url());
        user = TestBackend.member("赵九");
        // Saved so the app starts with this member's id and session; changeMobileWithCode later
        // reads the prefs back to see what the screen stored.
        new AppPrefs(app()).saveUserInfo(user);
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The member as the backend holds it now. */
    private UserInfoData backendUser() {
        // Asks the backend for the member's detail with the member's own id and session, then
        // unwraps data as LoginData to get the user, so each call sees the backend's current copy.
        return ((LoginData) client.getUserDetail(user.id, user.sessionid, app()).data).user;
    }

    /** Opens a home-page menu entry (the "me" tab) and returns the screen it starts. */
    private <T extends Activity> T fromHome(String title) {
        // A fresh HomeActivity is started on every call; the grid's items are scanned by position
        // because the adapter may hold items other than HomeMenuItem.
        HomeActivity home = Screens.start(new Intent(app(), HomeActivity.class));
        GridView grid = home.gridView;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getItemAtPosition(i);
            if (item instanceof HomeMenuItem && title.equals(((HomeMenuItem) item).title)) {
                // Clicks with a null view and id 0, so the listener works from the position alone;
                // only the first entry whose title matches is clicked.
                grid.performItemClick(null, i, 0);
                break;
            }
        }
        // The intent the click started is started as a real activity; the return type comes from
        // the caller's assignment, so asking for the wrong screen type fails with a
        // ClassCastException at the call site.
        return Screens.start(Screens.nextStarted());
    }

    /** The texts a list row shows. */
    static List<String> rowTexts(android.widget.BaseAdapter adapter, int position) {
        List<String> out = new ArrayList<String>();
        // Builds the row with no view to reuse and a throwaway ListView as parent, so the adapter
        // inflates a complete new row.
        collect(adapter.getView(position, null, new ListView(app())), out);
        return out;
    }

    /**
     * Walks the row depth-first in child order and adds the text of every TextView (Buttons and
     * EditTexts included), so the list keeps the order the views appear in.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A picture file standing for what the album or the camera hands back. */
    private static File picture(File file) throws IOException {
        // Creates the folders first because some targets, such as the crop output path, need not
        // exist yet.
        file.getParentFile().mkdirs();
        // A small 40 by 30 RGB image with one coloured pixel, so the file decodes as a real
        // picture and is not a single flat colour.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xFF8800);
        ImageIO.write(image, "jpg", file);
        // Returns the same file, so callers can build a Uri from it in one expression.
        return file;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, byte[]> storedFiles() {
        // Reads the private store of the test server and then its files map by reflection; keys
        // are the storage paths the app uploaded to.
        Object store = ReflectionHelpers.getField(TestBackend.server(), "store");
        return (Map<String, byte[]>) ReflectionHelpers.getField(store, "files");
    }

    private static boolean storedUnder(String prefix) {
        // True when at least one stored key starts with the prefix, e.g. any key under "header/"
        // after an avatar upload.
        return storedFiles().keySet().stream().anyMatch(k -> k.startsWith(prefix));
    }

    /** Picks an image through the album screen the activity starts (request 10003). */
    private static void pickFromAlbum(Activity screen, String uri) {
        // The next started activity must be the album screen; the assertion fails early if the
        // screen opened something else.
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(MultipleImageActivity.class.getName(), album.getComponent().getClassName());
        // Delivers the album's answer to the intent that started it, so the screen's own request
        // code is used, carrying the one chosen uri in the string array under "__extra_uris".
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra("__extra_uris", new String[] {uri}));
    }

    @Test
    public void profileShowsDetailChangesAvatarCityAndOpensLevelPage() throws Exception {
        // Sets the backend up with this text first, because the profile is then expected to show
        // that same text once its detail has loaded.
        client.removeFlag(user.id, user.sessionid, "九号车行", app());
        MeBaseInfoActivity me = fromHome("认证");
        // The profile fills in after its own backend request, so the test waits for the text
        // instead of reading it right away.
        TestBackend.waitFor(() -> Screens.texts(me).contains("九号车行"));
        assertTrue(Screens.texts(me).contains(user.mobile));

        // avatar: album → crop → upload → avatar action
        me.logoLayout.performClick();
        // Chooses the album entry of the context menu that the logo click offers.
        me.onContextItemSelected(new RoboMenuItem(R.id.menu_selectimage));
        File src = picture(new File(app().getFilesDir(), "album.jpg"));
        pickFromAlbum(me, Uri.fromFile(src).toString());
        Intent crop = shadowOf(me).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request names its output file through EXTRA_OUTPUT; an image is written there,
        // as the cropper would write it, before RESULT_OK is returned.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(out.getPath()));
        shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Screens.waitToast(me.getString(R.string.upload_success));
        // Checked both on the member record and in the store, so a path change with no upload, or
        // an upload with no profile change, both fail.
        assertTrue(backendUser().pic.contains("header/"));
        assertTrue(storedUnder("header/"));

        // city: CityActivity → city action
        me.cityLayout.performClick();
        Intent city = shadowOf(me).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), city.getComponent().getClassName());
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(9);
        // The city screen answers with a list of city ids under "__extra_cityids"; the profile
        // takes id 9 here, which then shows up as cid on the backend.
        shadowOf(me).receiveResult(city, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("__extra_cityids", ids));
        Screens.waitToast("修改成功");
        assertEquals(9, backendUser().cid);

        // level row → WebActivity loads the level page
        me.levelLayout.performClick();
        WebActivity web = Screens.start(shadowOf(me).getNextStartedActivity());
        assertEquals("http://m.appsite.example/app_change/levellist.php", shadowOf(web.webView).getLastLoadedUrl());
        // The page title reported by the WebChromeClient becomes the screen's top title, and
        // progress 100 is what hides the loading dialog.
        shadowOf(web.webView).getWebChromeClient().onReceivedTitle(web.webView, "会员等级");
        assertEquals("会员等级", web.top_title.getText().toString());
        shadowOf(web.webView).getWebChromeClient().onProgressChanged(web.webView, 100);
        assertFalse(web.dialog.isShowing());

        // MeModifyLogoActivity: pick → crop → save → upload (content-named) → avatar action
        MeModifyLogoActivity logo = Screens.start(new Intent(app(), MeModifyLogoActivity.class));
        logo.findViewById(R.id.btn_select_img).performClick();
        Intent pick = shadowOf(logo).getNextStartedActivity();
        // This screen reads the picked image from the result's data uri, not from the
        // "__extra_uris" array that the album screen uses.
        shadowOf(logo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
        Intent crop2 = shadowOf(logo).getNextStartedActivity();
        // The crop also answers with a data uri, here a fresh picture file that stands for the
        // cropped output.
        shadowOf(logo).receiveResult(crop2, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(new File(app().getFilesDir(), "logo.jpg")))));
        logo.top_right_title.performClick();
        // The save uploads and then finishes the screen, so finishing marks the end of the round
        // trip.
        TestBackend.waitFor(logo::isFinishing);
        String pic = backendUser().pic;
        // The last path segment of the stored avatar address must be a key in the store, e.g. an
        // address ending in "/x/y.jpg" needs a stored key "y.jpg".
        assertTrue(storedFiles().containsKey(pic.substring(pic.lastIndexOf('/') + 1)));
    }

    @Test
    public void realnameWithIdPhotoGoesToReview() throws Exception {
        MeBaseInfoActivity me = fromHome("认证");
        me.realnameLayout.performClick();
        MeModifyRealnameActivity screen = Screens.start(shadowOf(me).getNextStartedActivity());
        screen.nameEdit.setText("钱九");
        // Ticking certification makes a photo required (profileInputChecks shows the refusal
        // without one), so the album pick below is needed for the save to go through.
        screen.certificationCheck.setChecked(true);
        screen.onContextItemSelected(new RoboMenuItem(R.id.menu_selectimage));
        pickFromAlbum(screen, Uri.fromFile(picture(new File(app().getFilesDir(), "id.jpg"))).toString());
        screen.top_right_title.performClick();
        TestBackend.waitFor(screen::isFinishing);
        UserInfoData held = backendUser();
        assertEquals("钱九", held.realname);
        // After a save with a photo, the backend shows person certification as 1 and holds a file
        // under "certification/".
        assertEquals(1, held.certification_person);
        assertTrue(storedUnder("certification/"));
    }

    @Test
    public void companyWithLicenceGoesToReview() throws Exception {
        MeBaseInfoActivity me = fromHome("认证");
        me.companyLayout.performClick();
        MeModifyCompanyActivity screen = Screens.start(shadowOf(me).getNextStartedActivity());
        screen.companyEditText.setText("九号二手车行");
        screen.certificationCheckBox.setChecked(true);
        screen.onContextItemSelected(new RoboMenuItem(R.id.menu_selectimage));
        pickFromAlbum(screen, Uri.fromFile(picture(new File(app().getFilesDir(), "licence.jpg"))).toString());
        screen.top_right_title.performClick();
        TestBackend.waitFor(screen::isFinishing);
        UserInfoData held = backendUser();
        assertEquals("九号二手车行", held.company);
        // With the licence photo, company certification on the backend becomes 1.
        assertEquals(1, held.certification_company);
    }

    @Test
    public void changeMobileWithCode() {
        MeBaseInfoActivity me = fromHome("认证");
        me.mobileLayout.performClick();
        MeModifyMobileActivity screen = Screens.start(shadowOf(me).getNextStartedActivity());
        // Keeps the member's number except for the first four digits, so the length and format
        // stay valid, e.g. 13812345678 becomes 13992345678.
        String mobile = "1399" + user.mobile.substring(4);
        screen.phoneEdit.setText(mobile);
        screen.sendCodeButton.performClick();
        Screens.waitToast(screen.getString(R.string.getyzm_success));
        // The code comes from the screen's expectedCode field, the value the code request left
        // there, so no SMS has to be read.
        screen.codeEdit.setText(screen.expectedCode);
        screen.submitButton.performClick();
        TestBackend.waitFor(screen::isFinishing);
        assertEquals(mobile, backendUser().mobile);
        // The new number has to reach both the backend and the locally saved member.
        assertEquals(mobile, new AppPrefs(app()).getUserInfo().mobile);
    }

    @Test
    public void changeSex() {
        MeBaseInfoActivity me = fromHome("认证");
        me.sexLayout.performClick();
        MeModifySexActivity screen = Screens.start(shadowOf(me).getNextStartedActivity());
        // Picking a sex saves and finishes at once, with no separate save button; man is stored as
        // 1.
        screen.manLayout.performClick();
        TestBackend.waitFor(screen::isFinishing);
        assertEquals(1, backendUser().sex);
    }

    @Test
    public void profileInputChecks() {
        // sex: none chosen
        MeModifySexActivity sex = Screens.start(new Intent(app(), MeModifySexActivity.class));
        // Saving with no sex chosen only shows a toast and saves nothing.
        sex.top_right_title.performClick();
        assertEquals(sex.getString(R.string.err_sex), Screens.toast());

        // mobile: bad number, then a wrong code
        MeModifyMobileActivity mobile = Screens.start(new Intent(app(), MeModifyMobileActivity.class));
        mobile.phoneEdit.setText("12345");
        mobile.sendCodeButton.performClick();
        // A malformed number is refused on the phone field itself, before any code is requested.
        assertEquals(mobile.getString(R.string.err_mobile), mobile.phoneEdit.getError().toString());
        mobile.phoneEdit.setText("1398" + user.mobile.substring(4));
        // A well-formed number with a code that was never sent is refused on the code field.
        mobile.codeEdit.setText("000000");
        mobile.submitButton.performClick();
        assertEquals(mobile.getString(R.string.err_yzm), mobile.codeEdit.getError().toString());

        // real name: empty, not Chinese, certification without a photo
        MeModifyRealnameActivity realname = Screens.start(new Intent(app(), MeModifyRealnameActivity.class));
        // The real-name checks run in order: an empty name first, then a name that is not Chinese,
        // then certification without a photo, which gives a toast instead of a field error.
        realname.nameEdit.setText("");
        realname.top_right_title.performClick();
        assertEquals(realname.getString(R.string.err_realname), realname.nameEdit.getError().toString());
        realname.nameEdit.setText("Zhao");
        realname.top_right_title.performClick();
        assertEquals(realname.getString(R.string.err_realname_ischinese), realname.nameEdit.getError().toString());
        realname.nameEdit.setText("赵九");
        realname.certificationCheck.setChecked(true);
        realname.top_right_title.performClick();
        assertEquals("请选择一张认证图片", Screens.toast());

        // company: empty name
        MeModifyCompanyActivity company = Screens.start(new Intent(app(), MeModifyCompanyActivity.class));
        // A lone space is refused like an empty company name.
        company.companyEditText.setText(" ");
        company.top_right_title.performClick();
        assertEquals(company.getString(R.string.err_company), company.companyEditText.getError().toString());

        // profile: real name under review can't be edited
        client.checkFlagStr(user.id, user.sessionid, "http://uploads.example/x.jpg", 1, app());
        MeBaseInfoActivity me = Screens.start(new Intent(app(), MeBaseInfoActivity.class));
        TestBackend.waitFor(() -> me.userInfo.certification_person == 1);
        me.realnameLayout.performClick();
        assertEquals("认证审核中，不能修改", Screens.toast());
    }

    @SuppressWarnings("unchecked")
    private void seedNews(int count, int cid) throws Exception {
        Object store = ReflectionHelpers.getField(TestBackend.server(), "store");
        // Appends straight to the server's news list by reflection, building backend.Store$News
        // through its no-argument constructor, so no API is needed to create news.
        List<Object> news = (List<Object>) ReflectionHelpers.getField(store, "news");
        Class<?> type = Class.forName("backend.Store$News");
        for (int i = 0; i < count; i++) {
            Object n = ReflectionHelpers.callConstructor(type);
            // Ids start at 900 plus the list's current size, so they stay distinct across calls,
            // e.g. seeding 20 into an empty list gives ids 900 to 919.
            ReflectionHelpers.setField(n, "nid", 900 + news.size());
            ReflectionHelpers.setField(n, "cid", cid);
            // Titles are numbered in seeding order, so the last one seeded carries 19.
            ReflectionHelpers.setField(n, "title", "本地车市 " + i);
            ReflectionHelpers.setField(n, "releasetime", "2015-01-01 00:00:00");
            news.add(n);
        }
    }

    @Test
    public void newsPagesLoadMorePullAndOpen() throws Exception {
        // The news list is tied to the member's city, so the city is set on the backend and in the
        // locally saved member alike.
        client.updateStatus(user.id, user.sessionid, 9, app());
        user.cid = 9;
        new AppPrefs(app()).saveUserInfo(user);
        seedNews(20, 9);
        NewsListActivity news = fromHome("新闻");
        // The first page holds 20 rows with more to come, and its first row is the last item
        // seeded.
        TestBackend.waitFor(() -> news.adapter.getCount() == 20 && news.hasMore);
        assertTrue(rowTexts(news.adapter, 0).contains("本地车市 19"));
        news.footerView.findViewById(R.id.ll_more).performClick();
        // The next page brings the list to 24 rows and ends paging.
        TestBackend.waitFor(() -> news.adapter.getCount() == 24 && !news.hasMore);
        // A pull-to-refresh reloads from the first page, so the count falls back to 20.
        news.listView.setRefreshing(true);
        TestBackend.waitFor(() -> news.adapter.getCount() == 20);

        ListView list = news.listView.getRefreshableView();
        // Clicks the first data row by skipping the list's header views, which take the first
        // positions.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(WebAppActivity.class.getName(), page.getComponent().getClassName());
        WebAppActivity web = Screens.start(page);
        // The news page is loaded from the local test server by news id.
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().matches("http://127\\.0\\.0\\.1:\\d+/news/\\d+"));
    }

    @Test
    public void ordersByStateAndLoadMore() {
        for (int i = 0; i < 21; i++) {
            // 21 orders with prices 10 to 30: one more than a page, so the second page holds
            // exactly one.
            client.createPayOrder(user.id, user.sessionid, 1, "检测服务费", 10 + i, 0, 0, app());
        }
        OrderListActivity orders = fromHome("订单");
        TestBackend.waitFor(() -> orders.adapter.getCount() == 20 && orders.hasMore);
        assertTrue(rowTexts(orders.adapter, 0).contains("检测服务费"));
        orders.footerView.findViewById(R.id.ll_more).performClick();
        TestBackend.waitFor(() -> orders.adapter.getCount() == 21);

        orders.orderTypeView.performClick();
        orders.orderTypePopup.listView.performItemClick(null, 2, 0); // 已支付
        // Waits until a state is chosen and loading has stopped, because an empty adapter alone
        // could also mean the request is still running.
        TestBackend.waitFor(() -> orders.selectedOrderType != null && !orders.isLoading);
        assertEquals("已支付", orders.orderTypeView.getText().toString());
        // None of the new orders is paid, so the paid filter shows nothing.
        assertEquals(0, orders.adapter.getCount());
        orders.orderTypePopup.listView.performItemClick(null, 1, 0); // 待支付
        // Back on the unpaid filter the list starts again from its first page of 20.
        TestBackend.waitFor(() -> orders.adapter.getCount() == 20);
    }

    /** A page's appjs call, which arrives on the WebView's bridge thread, not the main one. */
    private static void fromBridge(Runnable call) throws InterruptedException {
        // The call runs on its own thread and is joined, so it has finished before the test goes
        // on.
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        // Runs what the call posted to the main thread, such as a dialog, so it exists before the
        // test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toolsPageAndItsAppjsCalls() throws Exception {
        ToolsActivity tools = Screens.start(new Intent(app(), ToolsActivity.class));
        String home = "https://www.tools-portal.example/tools/tool.html";
        // The tools page loads its fixed home address as soon as the screen starts.
        assertEquals(home, shadowOf(tools.webView).getLastLoadedUrl());

        // error view, then refresh
        WebViewClient pages = shadowOf(tools.webView).getWebViewClient();
        // An error followed by the page finishing shows the error view; a later finish with no
        // error hides it again.
        pages.onReceivedError(tools.webView, -2, "offline", home);
        pages.onPageFinished(tools.webView, home);
        assertEquals(View.VISIBLE, tools.errorLayout.getVisibility());
        tools.refreshButton.performClick();
        // Refresh reloads the same home address.
        assertEquals(home, shadowOf(tools.webView).getLastLoadedUrl());
        shadowOf(tools.webView).getWebViewClient().onPageFinished(tools.webView, home);
        assertEquals(View.GONE, tools.errorLayout.getVisibility());

        // a download goes to DownFileActivity
        shadowOf(tools.webView).getDownloadListener().onDownloadStart("http://files.example/a.apk", "", "", "", 10);
        assertEquals("http://files.example/a.apk", shadowOf(tools).getNextStartedActivity().getStringExtra("__extra_url"));

        // The activity itself is the object registered under "appjs", so the page's calls are
        // plain method calls on it.
        ToolsActivity js = (ToolsActivity) shadowOf(tools.webView).getJavascriptInterface("appjs");
        js.showToast("页面消息");
        assertEquals("页面消息", Screens.toast());
        js.logout();
        // Logout is checked on the most recent broadcast the application sent.
        assertEquals("chexiaopang.broadcast_command_logout",
                shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1).getAction());
        js.openChat("咨询");
        assertEquals("咨询", shadowOf(tools).getNextStartedActivity().getStringExtra("__extra_autosendmsg"));

        // The location used by the locating call is taken from this system property, and the
        // callback then carries its province and city.
        System.setProperty("chexiaopang.location", "31.82,117.23,安徽省,合肥市,蜀山区,长江西路1号");
        js.startLocating();
        TestBackend.waitFor(() -> shadowOf(tools.webView).getLastLoadedUrl().startsWith("javascript:__web__locationcallback(1, '安徽省', '合肥市'"));

        js.startPayCheck(1, 88.0, 0, 0, "检测服务费", "");
        // A pay request ends with the page's pay callback being run with 2.
        TestBackend.waitFor(() -> "javascript:__web__paycallback(2)".equals(shadowOf(tools.webView).getLastLoadedUrl()));

        js.openUrl(0, "http://tools.example/weizhang", "违章", "");
        Intent opened = shadowOf(tools).getNextStartedActivity();
        assertEquals("http://tools.example/weizhang", opened.getStringExtra("__extra_web_url"));
        assertEquals("违章", opened.getStringExtra("__extra_web_title"));
        // The callback name passed with openUrl is sent to the child page and comes back in its
        // result along with the value.
        js.openUrl(0, "http://tools.example/pinggu", "估价", "__back"); // the page it opens hands back a value
        Intent child = shadowOf(tools).getNextStartedActivity();
        shadowOf(tools).receiveResult(child, Activity.RESULT_OK,
                new Intent().putExtra("__extra_callback", "__back").putExtra("__extra_callback_value", "it's 100%"));
        // The value is escaped before it goes into the JavaScript string: the quote in "it's 100%"
        // becomes \' and the percent sign becomes \x25.
        assertEquals("javascript:__back('it\\'s 100\\x25')", shadowOf(tools.webView).getLastLoadedUrl());

        CarInfo car = new CarInfo();
        car.title = "九号测试车";
        // editCar returns the new car's id, which is what the page passes to queryCarInfo.
        int carId = (Integer) client.editCar(car, "", user, app()).data;
        js.queryCarInfo(carId);
        // Read through Screens.nextStarted, since the car detail screen is started only after the
        // car has been fetched.
        Intent info = Screens.nextStarted();
        assertEquals(CarInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("九号测试车", ((CarInfo) info.getSerializableExtra("__extra_carinfo")).title);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a card in the device
        js.takePhoto("__photo_cb");
        // The camera request names its output file through EXTRA_OUTPUT; the picture written there
        // is uploaded, and the page callback gets an address under "trade/".
        Intent camera = shadowOf(tools).getNextStartedActivity();
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(tools).receiveResult(camera, Activity.RESULT_OK, new Intent());
        TestBackend.waitFor(() -> shadowOf(tools.webView).getLastLoadedUrl().startsWith("javascript:__photo_cb('http://images.example/trade/"));

        // The dialog is requested from a separate thread, as a real page call would arrive;
        // confirming then runs the named callback on the page.
        fromBridge(() -> js.showConfirmDialog("确认", "确定提交？", "__confirm"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> shadowOf(tools.webView).getLastLoadedUrl().contains("__confirm"));

        // The address list is split on '#', so two addresses give an array of two images.
        js.showImages("http://i.example/1.jpg#http://i.example/2.jpg", 1);
        assertEquals(2, shadowOf(tools).getNextStartedActivity().getStringArrayExtra("__extra_images").length);
        js.closePage();
        assertTrue(tools.isFinishing());
    }

    @Test
    public void webAppPageExtrasAndAppjsCalls() throws Exception {
        Intent intent = new Intent(app(), WebAppActivity.class)
                .putExtra("__extra_web_url", "http://tools.example/gujia")
                .putExtra("__extra_web_title", "车辆估价")
                .putExtra("__extra_callback", "__done");
        WebAppActivity web = Screens.start(intent);
        assertEquals("http://tools.example/gujia", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("车辆估价", web.top_title.getText().toString());

        WebViewClient pages = shadowOf(web.webView).getWebViewClient();
        // Both tel: and appjs:: addresses are taken over by the app (true is returned), and the
        // page itself does not move, as the next check shows.
        assertTrue(pages.shouldOverrideUrlLoading(web.webView, "tel:13900000000"));
        assertTrue(pages.shouldOverrideUrlLoading(web.webView, "appjs::cmd:close"));
        assertEquals("http://tools.example/gujia", shadowOf(web.webView).getLastLoadedUrl());

        WebAppActivity js = (WebAppActivity) shadowOf(web.webView).getJavascriptInterface("appjs");
        js.__web__showmessage("估价完成");
        assertEquals("估价完成", Screens.toast());
        js.__web__sendchat("估价咨询");
        assertEquals("估价咨询", shadowOf(web).getNextStartedActivity().getStringExtra("__extra_autosendmsg"));
        System.setProperty("chexiaopang.location", "31.23,121.47,上海市,上海市,黄浦区,南京东路1号");
        js.__web__location();
        TestBackend.waitFor(() -> shadowOf(web.webView).getLastLoadedUrl().startsWith("javascript:__web__locationcallback(1, '上海市'"));
        js.__web__pay(1, 66.0, 0, 0, "担保服务费", "");
        TestBackend.waitFor(() -> "javascript:__web__paycallback(2)".equals(shadowOf(web.webView).getLastLoadedUrl()));
        js.__web__jsopenurl(0, "http://tools.example/next", "下一页", "__back");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals("http://tools.example/next", next.getStringExtra("__extra_web_url"));
        shadowOf(web).receiveResult(next, Activity.RESULT_OK,
                new Intent().putExtra("__extra_callback", "__back").putExtra("__extra_callback_value", "ok"));
        // The child's result reaches the page by calling the named callback with the value as its
        // argument.
        assertEquals("javascript:__back('ok')", shadowOf(web.webView).getLastLoadedUrl());
        js.__web__tel("13900000000");
        assertTrue(shadowOf(web).getNextStartedActivity().getData().toString().contains("13900000000"));
        fromBridge(() -> js.__web__confirm_dialog("确认", "确定提交？", "__confirm"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> shadowOf(web.webView).getLastLoadedUrl().contains("__confirm"));
        js.__web__imgbrowse("http://i.example/1.jpg", 0);
        assertEquals(ImagePagerActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        js.__web__logout();
        assertEquals("chexiaopang.broadcast_command_logout",
                shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1).getAction());
        // __web__callback puts the value in the result and finishes the page, which is how a
        // caller such as ManageMyCarActivity receives it.
        js.__web__callback("paid");
        assertEquals("paid", shadowOf(web).getResultIntent().getStringExtra("__extra_callback_value"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void jsBridgeUploadCallback() throws Exception {
        WebAppActivity web = Screens.start(new Intent(app(), WebAppActivity.class)
                .putExtra("__extra_web_url", "http://tools.example/trade"));
        WebAppActivity js = (WebAppActivity) shadowOf(web.webView).getJavascriptInterface("appjs");
        // The upload call opens a chooser dialog from the bridge thread; entry 0 leads to the
        // album screen, as pickFromAlbum checks.
        fromBridge(() -> js.__web__uploadimg("__uploaded"));
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        pickFromAlbum(web, Uri.fromFile(picture(new File(app().getFilesDir(), "trade.jpg"))).toString());
        TestBackend.waitFor(() -> shadowOf(web.webView).getLastLoadedUrl().startsWith("javascript:__uploaded('"));
        String url = shadowOf(web.webView).getLastLoadedUrl();
        String key = url.substring(url.indexOf("trade/"), url.lastIndexOf("'"));
        assertTrue(storedFiles().containsKey(key));
    }

    /** The tools page's close-all call closes the tools tab and the web pages opened from it. */
    @Test
    public void toolsCloseAllPages() {
        ToolsActivity tools = Screens.start(new Intent(app(), ToolsActivity.class));
        ToolsActivity js = (ToolsActivity) shadowOf(tools.webView).getJavascriptInterface("appjs");
        js.openUrl(0, "http://tools.example/a", "A", "");
        WebAppActivity page = Screens.start(shadowOf(tools).getNextStartedActivity());
        js.closeAllPages();
        // Closing the pages goes through the main thread's queue, so the looper is run before
        // finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertTrue(tools.isFinishing());
    }

    /** A promotion page opened from my car shows and closes its loading, then its client callback marks the car promoted. */
    @Test
    public void webClientCallbackToMyCar() throws Exception {
        CarInfo car = new CarInfo();
        car.id = 5;
        // The promotion row is opened for a car in state 2 that has id 5.
        car.state = 2;
        ManageMyCarActivity manage = Screens.start(new Intent(app(), ManageMyCarActivity.class).putExtra("__extra_carinfo", car));
        manage.findViewById(R.id.ll_tg).performClick();
        Intent tg = shadowOf(manage).getNextStartedActivity();
        WebAppActivity web = Screens.start(tg);
        WebAppActivity js = (WebAppActivity) shadowOf(web.webView).getJavascriptInterface("appjs");
        // The loading dialog is opened and closed from the bridge thread, so each call is followed
        // by a run of the main looper.
        fromBridge(() -> js.__web__openloading("推广提交中"));
        assertTrue(web.dialog.isShowing());
        fromBridge(() -> js.__web__closeloading());
        assertFalse(web.dialog.isShowing());
        js.__web__client__callback("ok");
        assertTrue(web.isFinishing());
        // Robolectric does not pass results between activities by itself, so the web page's result
        // code and intent are handed to the car screen by hand.
        shadowOf(manage).receiveResult(tg, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // The ok callback marks the car as recommended and switches the promotion row to its
        // promoted title.
        assertEquals(1, manage.carInfo.isRecommend);
        assertEquals(manage.getString(R.string.manage_tg_title1), manage.tgTitle.getText().toString());
    }
}
