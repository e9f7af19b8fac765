/*
 * Tests the launch path and the branches it depends on. With a stored user, the splash screen
 * hands over to MainActivity on its car-list tab, which shows a car published at the backend. When
 * the user-info request fails, the splash toasts an error, finishes and starts nothing. Further
 * tests check that the bottom bar switches tabs and recolours labels, and that empty saved
 * province and city ids fall back to the nationwide region. The @Before step points ApiClient's
 * static URL at the test backend; a test that needs another address sets it again after that.
 */
package com.solsavo.chexiaopang.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solsavo.chexiaopang.Screens;
import com.solsavo.chexiaopang.TestBackend;
import com.solsavo.chexiaopang.api.ApiClient;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The program's start from the launcher and the branches it rests on. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtBackend() {
        ReflectionHelpers.setStaticField(ApiClient.class, "API_URL", TestBackend.url());
    }

    /**
     * Creates the member at the backend and saves it in AppPrefs, so the screens find a logged-in
     * user.
     */
    private UserInfoData storeUser(String mobile) {
        UserInfoData user = TestBackend.member(mobile, "赵六");
        new AppPrefs(context).saveUserInfo(user);
        return user;
    }

    private static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void launcherWithStoredUserShowsTheCarList() {
        UserInfoData user = storeUser("13300000001");
        CarInfo car = new CarInfo();
        car.title = "启动测试 帕萨特 2013款";
        car.price = 12.5;
        car.areaId = user.cid;
        // A head code of 0 means the backend accepted the car; its area is the member's own city
        // id.
        assertEquals(0, new ApiClient().editCar(car, null, user, context).head.code);

        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        Intent next = Screens.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Screens.start(next);
        assertEquals("__tab__carlist", main.tabHost.getCurrentTabTag());

        CarListActivity list = Screens.currentTab(main);
        // The list fills in asynchronously, so the test polls until the published title appears
        // instead of asserting once.
        TestBackend.waitFor(() -> Screens.texts(list).contains(car.title));
    }

    @Test
    public void userInfoFailureToastsAndClosesTheSplash() {
        // Replaces the URL set in @Before with one where the request fails, so the splash takes
        // its error branch.
        ReflectionHelpers.setStaticField(ApiClient.class, "API_URL", "http://127.0.0.1:1/t/i.php");
        Activity splash = launch();
        TestBackend.waitFor(splash::isFinishing);
        assertEquals("初始化失败，请稍后再试！", Screens.toast());
        // Null means no further screen was started after the failure.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tabListenersSwitchTabs() {
        storeUser("13300000002");
        MainActivity main = Screens.start(new Intent(context, MainActivity.class));
        // The selected tab's label takes this colour, and the unselected car-list label must not.
        int selected = context.getResources().getColor(R.color.top_bar_bg);

        main.findViewById(R.id.ll_tools).performClick();
        assertEquals("__tab__tools", main.tabHost.getCurrentTabTag());
        assertTrue(main.toolsRadio.isChecked());
        assertEquals(selected, main.toolsText.getCurrentTextColor());
        assertFalse(selected == main.carListText.getCurrentTextColor());

        main.meRadio.setChecked(true);
        assertEquals("__tab__me", main.tabHost.getCurrentTabTag());

        main.findViewById(R.id.main_carlist_txt).performClick();
        assertEquals("__tab__carlist", main.tabHost.getCurrentTabTag());
        assertEquals(selected, main.carListText.getCurrentTextColor());

        // The sell entry opens ReleaseCarActivity as a separate screen and leaves the current tab
        // on the car list.
        main.findViewById(R.id.ll_sell).performClick();
        assertEquals(ReleaseCarActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertEquals("__tab__carlist", main.tabHost.getCurrentTabTag());
    }

    @Test
    public void provinceIdsFallBackToNationwide() {
        UserInfoData user = storeUser("13300000003");
        // With city id 0 and empty saved province and city lists, getMyProvinceIds returns the
        // nationwide id, and the prefs getters then report that id and the name 全国.
        user.cid = 0;
        CarListActivity list = Screens.start(new Intent(context, CarListActivity.class));
        AppPrefs prefs = new AppPrefs(context);
        prefs.saveProvinces(user.id, "", "");
        prefs.saveCities(user.id, "", "");

        String national = String.valueOf(RegionData.NATIONAL_ID);
        assertEquals(national, list.getMyProvinceIds(user));
        assertEquals(national, prefs.getProvinceIds(user.id));
        assertEquals("全国", prefs.getProvinceNames(user.id));
    }
}
