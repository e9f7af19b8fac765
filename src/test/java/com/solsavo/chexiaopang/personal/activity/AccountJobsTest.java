/*
 * Runs the app's account flows end to end under Robolectric. Screens are started through Screens
 * as Android would start them, their buttons and fields are driven, and the results are checked in
 * AppPrefs, the local database, the IM client and the intents started. Every request goes to the
 * backend replacement from TestBackend, whose URL is written into ApiClient's static API_URL
 * before each test. Network results arrive through the main looper, so each step that depends on
 * them waits through TestBackend.waitFor or Screens.waitToast, which keep idling the looper. Each
 * test uses its own mobile number, so accounts never collide between tests.
 */
package com.solsavo.chexiaopang.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.InProcessCloud;
import com.solsavo.chexiaopang.Screens;
import com.solsavo.chexiaopang.TestBackend;
import com.solsavo.chexiaopang.api.ApiClient;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.data.HomeMenuItem;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.DbOpenHelper;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.BrandManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The account jobs, run from the screens that open them against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ApiClient client = new ApiClient();

    /**
     * API_URL is static, and ApiClientTest points it at its own server. Resetting it here keeps
     * this class on the shared backend whatever ran before.
     */
    @Before
    public void pointAtBackend() {
        ReflectionHelpers.setStaticField(ApiClient.class, "API_URL", TestBackend.url());
    }

    /**
     * Registers the mobile at the backend and saves the returned user in AppPrefs, which later
     * assertions read back as the current user.
     */
    private UserInfoData storeUser(String mobile) {
        UserInfoData user = TestBackend.member(mobile, "钱七");
        new AppPrefs(context).saveUserInfo(user);
        return user;
    }

    /**
     * Idles the main looper until the latest AlertDialog exists and is showing, then returns that
     * same dialog. Waiting is needed because a dialog may only appear after a background result
     * reaches the main looper.
     */
    private static AlertDialog waitForDialog() {
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Sends the SMS code with the action and extra that the register and log-in screens take it
     * from, playing the part of the SMS receiver. Callers pass the code read from the screen's own
     * field.
     */
    private static void sendCode(String code) {
        Intent yzm = new Intent("chexiaopang.broadcast_command_yzm");
        yzm.putExtra("__extra_yzm", code);
        RuntimeEnvironment.getApplication().sendBroadcast(yzm);
    }

    /** Job 1: the guide's pages and buttons; a RESULT_OK from register / log-in opens MainActivity. */
    @Test
    public void guideOpensRegisterAndLoginAndGoesOnToMain() {
        // The guide has three pages; moving to index 2 checks that the last page can be reached.
        GuideActivity guide = Screens.start(new Intent(context, GuideActivity.class));
        assertEquals(3, guide.pager.getAdapter().getCount());
        guide.pager.setCurrentItem(2);
        assertEquals(2, guide.pager.getCurrentItem());

        ShadowActivity shadow = shadowOf(guide);
        guide.registerButton.performClick();
        ShadowActivity.IntentForResult register = shadow.getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        // Both buttons start their screens for a result, and the register request is pinned to
        // code 10002.
        assertEquals(10002, register.requestCode);
        guide.loginButton.performClick();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // A cancelled result leaves the guide open. Only the RESULT_OK that follows finishes it
        // and starts MainActivity.
        shadow.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertFalse(guide.isFinishing());
        shadow.receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 2: register with name, mobile and the SMS code the receiver hands over. */
    @Test
    public void registerStoresTheNewUser() {
        GuideActivity guide = Screens.start(new Intent(context, GuideActivity.class));
        guide.registerButton.performClick();
        // Starting register from the intent the guide produced keeps any extras the guide put into
        // it.
        RegisterActivity register = Screens.start(shadowOf(guide).getNextStartedActivityForResult().intent);
        register.realNameEdit.setText("孙八");
        register.phoneEdit.setText("13400000002");
        register.getCaptchaButton.performClick();
        Screens.waitToast(context.getString(R.string.getyzm_success));
        // The code request must succeed, shown by its toast, and must then disable the button so
        // it cannot be tapped again while waiting.
        assertFalse(register.getCaptchaButton.isEnabled());

        // No register click follows, so handing over the code must be enough for the screen to
        // submit and finish with RESULT_OK.
        sendCode(register.captchaCode);
        TestBackend.waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(context.getString(R.string.register_success), Screens.toast());
        UserInfoData user = new AppPrefs(context).getUserInfo();
        assertEquals("13400000002", user.mobile);
        assertEquals("孙八", user.realname);
        // Registration must also store the session id in the token table under the user's id.
        Cursor c = DbOpenHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT token FROM " + DbOpenHelper.T_TOKEN + " WHERE uid = ?", new String[] { String.valueOf(user.id) });
        assertTrue(c.moveToFirst());
        assertEquals(user.sessionid, c.getString(0));
        c.close();
        // Registration also logs the user in to the IM under their hx_username.
        assertEquals(user.hx_username, EMChatManager.getInstance().getCurrentUser());
    }

    /** Job 3: log in with mobile and the SMS code the receiver hands over. */
    @Test
    public void loginWithSmsCode() {
        UserInfoData registered = storeUser("13400000003");
        // Clearing AppPrefs leaves the app logged out while the backend still knows the mobile, so
        // the log-in below is for an existing member.
        new AppPrefs(context).clearUserInfo();
        GuideActivity guide = Screens.start(new Intent(context, GuideActivity.class));
        guide.loginButton.performClick();
        LoginActivity login = Screens.start(shadowOf(guide).getNextStartedActivityForResult().intent);
        login.phoneInput.setText("13400000003");
        login.captchaButton.performClick();
        Screens.waitToast(context.getString(R.string.getyzm_success));

        sendCode(login.captchaToken);
        TestBackend.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(context.getString(R.string.login_success), Screens.toast());
        UserInfoData user = new AppPrefs(context).getUserInfo();
        assertEquals(registered.id, user.id);
        // Logging in issues a new session, so the stored session id must differ from the one that
        // registration returned.
        assertFalse(registered.sessionid.equals(user.sessionid));
        assertEquals(user.hx_username, EMChatManager.getInstance().getCurrentUser());
    }

    /** Job 4: settings from the "me" tab: chat notification switch, then log out by hand. */
    @Test
    public void settingsSwitchesAndLogOut() {
        storeUser("13400000004");
        MainActivity main = Screens.start(new Intent(context, MainActivity.class));
        main.findViewById(R.id.ll_me).performClick();
        // Clicking the me tab switches the host's current tab, and currentTab then starts that
        // tab's content.
        HomeActivity home = Screens.currentTab(main);
        // The settings entry is found by its target class, not by a fixed position. If none
        // matches, settingsItem stays -1 and the test fails at the started-activity check.
        int settingsItem = -1;
        for (int i = 0; i < home.gridView.getCount(); i++) {
            Object item = home.gridView.getItemAtPosition(i);
            if (item instanceof HomeMenuItem && ((HomeMenuItem) item).targetClass == SettingsActivity.class) {
                settingsItem = i;
            }
        }
        home.gridView.performItemClick(null, settingsItem, 0);
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        // Settings is opened for a result with request code 10021, and its RESULT_OK drives the
        // log-out below.
        assertEquals(10021, open.requestCode);
        SettingsActivity settings = Screens.start(open.intent);

        // Turning the switch off must write the setting to both the app's model and the IM chat
        // options, and hide the sound row. Turning it back on is checked in the model only.
        settings.notificationSwitch.setChecked(false);
        assertFalse(HXSDKHelper.getInstance().getModel().getSettingMsgNotification());
        assertFalse(EMChatManager.getInstance().getChatOptions().getNotificationEnable());
        assertEquals(View.GONE, settings.soundLayout.getVisibility());
        settings.notificationSwitch.setChecked(true);
        assertTrue(HXSDKHelper.getInstance().getModel().getSettingMsgNotification());

        settings.findViewById(R.id.btn_logout).performClick();
        // Log-out asks first. After the positive button, finishing happens once background work is
        // done, hence the wait.
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // The settings result and its intent are delivered to HomeActivity by hand. From this, it
        // must finish itself and the MainActivity host, clear the stored user, log out of the IM
        // and start the guide.
        shadowOf(home).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        TestBackend.waitFor(main::isFinishing);
        assertTrue(home.isFinishing());
        assertNull(new AppPrefs(context).getUserInfo());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertEquals(GuideActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /** Job 5: manual update check finds a newer version, downloads it and hands it to the installer. */
    @Test
    public void updateCheckDownloadsThePackage() throws Exception {
        storeUser("13400000005");
        // Overwriting the installed versionName makes the check find a newer version. With 0.95
        // the offer still has a cancel button, unlike the 0.8 case in the next test.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.95";
        // Storage is marked mounted before the screen starts, because the downloaded package is
        // read back from a file below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingsActivity settings = Screens.start(new Intent(context, SettingsActivity.class));
        settings.findViewById(R.id.ll_check_update).performClick();
        AlertDialog dialog = waitForDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The download screen is started only after the background check has run, so the looper is
        // idled until the start appears.
        TestBackend.waitFor(() -> (started[0] = shadowOf(settings).getNextStartedActivityForResult()) != null);
        ShadowActivity.IntentForResult download = started[0];
        // Request code 10028 belongs to the download screen; the forced-update test expects the
        // same code.
        assertEquals(10028, download.requestCode);
        DownFileActivity downFile = Screens.start(download.intent);
        TestBackend.waitFor(downFile::isFinishing);
        Intent install = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at the downloaded file, and that file's content must begin
        // with the backend's fixed package header.
        String body = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8");
        assertTrue(body, body.startsWith("chexiaopang update package"));
    }

    /** Job 5: the silent check at start-up finds a forced update: no cancel, the back key keeps it, OK downloads. */
    @Test
    public void silentCheckAtStartOffersForcedUpdate() {
        storeUser("13400000010");
        // A versionName of 0.8 is old enough that the start-up check must offer an update with no
        // way to decline.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.8";
        MainActivity main = Screens.start(new Intent(context, MainActivity.class));
        // The current tab's CarListActivity is started here because the download is expected to be
        // started from it, not from MainActivity.
        CarListActivity list = Screens.currentTab(main);
        AlertDialog dialog = waitForDialog();
        // A forced offer has no negative button, and a full back press, down then up, must leave
        // the dialog showing.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult[] download = new ShadowActivity.IntentForResult[1];
        TestBackend.waitFor(() -> (download[0] = shadowOf(list).getNextStartedActivityForResult()) != null);
        assertEquals(10028, download[0].requestCode);
        assertEquals(DownFileActivity.class.getName(), download[0].intent.getComponent().getClassName());
    }

    /** Job 6: the brand / series / model library update, then "already up to date". */
    @Test
    public void carLibraryUpdate() {
        storeUser("13400000006");
        SettingsActivity settings = Screens.start(new Intent(context, SettingsActivity.class));
        settings.findViewById(R.id.ll_update_chexing).performClick();
        // The first update reports success with this exact toast text, and a second update right
        // after must be told that the library is already current.
        Screens.waitToast("车型库更新成功");
        List<String> series = new ArrayList<String>();
        // The series list for 408844 must include A4L, and the model list under that series' id
        // must not be empty. The index taken from the first list is used on a second getSeriesList
        // call, so both calls must return the same order.
        for (ChexiItem item : BrandManager.getSeriesList(408844, context)) {
            series.add(item.name);
        }
        assertTrue(series.toString(), series.contains("A4L"));
        assertFalse(BrandManager.getModels(BrandManager.getSeriesList(408844, context).get(series.indexOf("A4L")).id, context)
                .isEmpty());

        settings.findViewById(R.id.ll_update_chexing).performClick();
        Screens.waitToast("您的车型库已是最新");
    }

    /** Register's and log-in's input checks: each bad field gets its message and nothing is sent. */
    @Test
    public void registerAndLoginInputChecks() {
        RegisterActivity register = Screens.start(new Intent(context, RegisterActivity.class));
        // Register checks its fields in order: empty name, non-Chinese name, malformed mobile,
        // then missing code. Each click stops at the first bad field, so correcting one brings up
        // the next.
        register.registerButton.performClick();
        assertEquals(context.getString(R.string.err_realname), register.realNameEdit.getError().toString());
        register.realNameEdit.setText("Tom");
        register.registerButton.performClick();
        assertEquals(context.getString(R.string.err_realname_ischinese), register.realNameEdit.getError().toString());
        register.realNameEdit.setText("周九");
        register.phoneEdit.setText("1234");
        register.registerButton.performClick();
        assertEquals(context.getString(R.string.err_mobile), register.phoneEdit.getError().toString());
        register.phoneEdit.setText("13400000007");
        register.registerButton.performClick();
        assertEquals(context.getString(R.string.err_yzm), register.captchaEdit.getError().toString());

        LoginActivity login = Screens.start(new Intent(context, LoginActivity.class));
        login.phoneInput.setText("2345");
        // On log-in, a malformed mobile is reported when the code is requested.
        login.captchaButton.performClick();
        assertEquals(context.getString(R.string.err_mobile), login.phoneInput.getError().toString());
        login.phoneInput.setText("13400000007");
        login.loginButton.performClick();
        // A missing code is reported on the log-in click, and the code button stays enabled.
        assertEquals(context.getString(R.string.err_yzm), login.captchaInput.getError().toString());
        assertTrue(login.captchaButton.isEnabled());
        // None of these attempts stored a user.
        assertNull(new AppPrefs(context).getUserInfo());
    }

    /** The forced log-outs from the IM: account removed (-1023) → log in; other device (-1014) → conflict → guide. */
    @Test
    public void forcedLogout() {
        UserInfoData removed = storeUser("13400000008");
        MainActivity first = Screens.start(new Intent(context, MainActivity.class));
        assertEquals(removed.hx_username, EMChatManager.getInstance().getCurrentUser());
        // Removing the IM account takes effect at once, with no wait: MainActivity finishes, the
        // stored user is cleared and LoginActivity is started.
        InProcessCloud.removeAccount(removed.hx_username);
        assertTrue(first.isFinishing());
        assertNull(new AppPrefs(context).getUserInfo());
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        UserInfoData other = storeUser("13400000009");
        MainActivity second = Screens.start(new Intent(context, MainActivity.class));
        // A log-in elsewhere goes through a conflict dialog instead. The stored user is already
        // cleared while it shows, and confirming it finishes MainActivity and starts the guide.
        InProcessCloud.loginElsewhere(other.hx_username);
        AlertDialog conflict = waitForDialog();
        assertEquals(context.getString(R.string.conflict_login),
                ((TextView) conflict.findViewById(android.R.id.message)).getText().toString());
        assertNull(new AppPrefs(context).getUserInfo());
        conflict.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(second::isFinishing);
        assertEquals(GuideActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
