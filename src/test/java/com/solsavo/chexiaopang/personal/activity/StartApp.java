/*
 * Drives the app from its launcher intent through each screen it starts until MainActivity, then
 * switches to the car-list, tools and me tabs and prints every screen's visible texts. run does
 * this twice: first with nothing saved, then after registering a member at the test backend and
 * saving the returned user in AppPrefs. The client's static API_URL must point at the test backend
 * before the first request.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.Activity;
import android.content.Intent;

import com.solsavo.chexiaopang.Screens;
import com.solsavo.chexiaopang.TestBackend;
import com.solsavo.chexiaopang.api.ApiClient;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.LoginData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (README): runs the app in Robolectric from its launcher against the backend replacement and
 * prints what each screen shows, first with no stored user, then with one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        // The field is static, so every ApiClient made after this line uses the test backend.
        ReflectionHelpers.setStaticField(ApiClient.class, "API_URL", TestBackend.url());
        System.out.println("== start with no stored user");
        launch();

        ApiClient client = new ApiClient();
        ApiResult code = client.getVerifyCode("13700000000", 0, RuntimeEnvironment.getApplication());
        // The verification code the backend returned is passed straight into register.
        ApiResult reg = client.register("13700000000", "王五", (String) code.data, 0, RuntimeEnvironment.getApplication());
        new AppPrefs(RuntimeEnvironment.getApplication()).saveUserInfo(((LoginData) reg.data).user);
        System.out.println("== start with a stored user");
        launch();
    }

    private void launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Screens.start(launcher);
        print(screen);
        // Follows each screen's next started intent until a MainActivity comes up.
        while (!(screen instanceof MainActivity)) {
            screen = Screens.start(Screens.nextStarted());
            print(screen);
        }
        MainActivity main = (MainActivity) screen;
        for (String tag : new String[] {"__tab__carlist", "__tab__tools", "__tab__me"}) {
            main.getTabHost().setCurrentTabByTag(tag);
            Activity tab = Screens.currentTab(main);
            if (tab instanceof CarListActivity) {
                // The car list loads asynchronously; printing before its loading flag clears would
                // show the list before its cars arrive.
                TestBackend.waitFor(() -> !((CarListActivity) tab).loading);
            }
            print(tab);
        }
    }

    private static void print(Activity activity) {
        System.out.println("-- " + activity.getClass().getSimpleName() + ": " + Screens.texts(activity));
    }
}
