/*
 * Robolectric tests for selling a car against the test backend: publishing through both versions
 * of the sell form, choosing and editing photos, the ChexiaopangService queue that uploads photos
 * and then publishes cars, editing, deleting and managing cars already on the server, drafts,
 * partner sites, and the form's checks. Before each test, setUp points ApiClient at the backend,
 * reports external storage as mounted and saves a fresh member. The open and back helpers carry
 * each picker's result back to the form that started it, and fillForm uses them for every picker
 * before publish sends the form off with its SMS code. Cars move through numbered states in
 * CarTaskDb that the tests follow: 2 waiting for photos, 4 photos uploaded, 6 published, 1
 * unpublished, and 8 while a server car is being edited. The service threads are driven by setting
 * their interval fields by reflection and interrupting them.
 */
package com.solsavo.chexiaopang.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.solsavo.chexiaopang.Screens;
import com.solsavo.chexiaopang.TestBackend;
import com.solsavo.chexiaopang.api.ApiClient;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.BrandIndex;
import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.CarTaskDb;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.ImageGridAdapter;
import com.solsavo.chexiaopang.personal.service.ChexiaopangService;
import com.solsavo.chexiaopang.personal.util.BrandManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Selling — publish with photos, the release queue, edit, delete, manage, drafts, partner sites. */
@RunWith(RobolectricTestRunner.class)
public class SellingJobsTest {

    /**
     * Used beside the screens to read SMS codes, create server cars and check what the server
     * holds.
     */
    private final ApiClient client = new ApiClient();
    private UserInfoData user;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(ApiClient.class, "API_URL", TestBackend.url());
        // Storage is reported as mounted before each test, since the camera and album paths write
        // photo files there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A fresh member each test, so earlier cars and drafts never show up.
        user = TestBackend.member("钱六");
        new AppPrefs(app()).saveUserInfo(user);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // ---------------------------------------------------------------- screen helpers

    /** Clicks a view that opens a screen for a result; returns the started screen. */
    private static <T extends Activity> T open(Activity from, int viewId, Intent[] started) {
        // The started intent is also put in the caller's one-element array, because back needs
        // that same intent to deliver the result.
        from.findViewById(viewId).performClick();
        started[0] = Screens.nextStarted();
        return Screens.start(started[0]);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void back(Activity from, Intent started, Activity sub) {
        // The screen must already be finishing, so a picker that refused the choice fails here
        // rather than sending back an empty result.
        assertTrue(sub.isFinishing());
        shadowOf(from).receiveResult(started, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Clicks with a real row view from the adapter and the adapter's own item id, so listeners
        // that read the view or the id get real values.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** The add tile of a form's photo grid, then the picker's entry (0 album, 1 camera); returns the started screen's intent. */
    private static Intent pickPhotos(Activity form, ImageGridAdapter pics, ViewGroup grid, int entry) {
        // The last cell of the photo grid is the add tile; clicking its image opens the chooser
        // dialog.
        pics.getView(pics.getCount() - 1, null, grid).findViewById(R.id.img).performClick();
        // The dialog is shown through the main looper, so the looper runs before the latest dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        return Screens.nextStarted();
    }

    /** The camera: a photo written where the app asked. */
    private static void takePhoto(Activity form, ImageGridAdapter pics, ViewGroup grid, Supplier<File> cameraFile)
            throws Exception {
        // Entry 1 of the chooser is the camera.
        Intent camera = pickPhotos(form, pics, grid, 1);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The file is taken through the supplier only after the camera intent has been started,
        // because the form chooses the photo file at that moment.
        writePhoto(cameraFile.get());
        // The result carries no data; the form reads the photo from the file it chose.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static void takePhoto(ReleaseCarActivity release) throws Exception {
        takePhoto(release, release.imageAdapter, release.imageGrid, () -> release.cameraFile);
    }

    /** The device's media store, holding the image rows inserted through the content resolver. */
    public static class AlbumProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order, and each row's number is its 1-based place in the
         * list.
         */
        private final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned uri ends with that row number, e.g. the second insert gives ".../2".
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Returns every row newest first, whatever the selection or sort order; a requested
            // column that a row lacks comes back null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) { // newest first
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    row[k] = rows.get(i).get(projection[k]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing can be removed or changed; both calls report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void writePhoto(File file) throws Exception {
        file.getParentFile().mkdirs();
        // Writes a blank 40 by 30 bitmap as a JPEG at quality 90; the parent folders are created
        // first, because the target may be in a folder that does not exist yet.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The sell button of the main screen opens the publish form. */
    private ReleaseCarActivity openSellForm() {
        MainActivity main = Screens.start(new Intent(app(), MainActivity.class));
        // On the current SDK level the sell button opens ReleaseCarActivity;
        // publishThroughOlderForm shows the other form it opens on older levels.
        main.findViewById(R.id.ll_sell).performClick();
        return Screens.start(Screens.nextStarted());
    }

    /** The car library update (as the settings screen runs it): brands, series and models. */
    private static void loadCarLibrary(BaseActivity screen) {
        // Runs the same update the settings screen runs, then waits until brands exist and the
        // first brand has series, so the model picker has data to show.
        screen.checkChexingUpdate(false);
        TestBackend.waitFor(() -> !BrandManager.getBrands(app()).isEmpty()
                && !BrandManager.getSeriesList(BrandManager.getBrands(app()).get(0).id, app()).isEmpty());
    }

    /** Fills every field of a publish form (ReleaseCarActivity or ReleaseCar2xActivity) through its own pickers. */
    private void fillForm(BaseActivity release) throws Exception {
        Intent[] started = new Intent[1];
        // Three photos, the least the form accepts (publishFormChecks shows the refusal of an
        // empty form); each form type keeps its grid and camera file in its own fields.
        for (int i = 0; i < 3; i++) {
            if (release instanceof ReleaseCarActivity) {
                takePhoto((ReleaseCarActivity) release);
            } else {
                ReleaseCar2xActivity form = (ReleaseCar2xActivity) release;
                takePhoto(form, form.picAdapter, form.picGrid, () -> form.photoFile);
            }
        }
        // The car library has to be loaded before the model picker is opened, or its lists would
        // be empty.
        loadCarLibrary(release);

        SelectChexingListActivity models = open(release, R.id.ll_chexing, started);
        clickItem(models.brandList, 0);
        // Series and then models load after each click, so the test waits for each list before
        // clicking its first row.
        TestBackend.waitFor(() -> models.seriesAdapter.getCount() > 0);
        clickItem(models.seriesList, 0);
        TestBackend.waitFor(() -> models.modelAdapter.getCount() > 0);
        clickItem(models.modelList, 0);
        back(release, started[0], models);

        SelectYanseActivity colours = open(release, R.id.ll_yanse, started);
        // Chooses the first colour the screen offers.
        colours.optionContainer.getChildAt(0).performClick();
        back(release, started[0], colours);

        SelectMonthActivity month = open(release, R.id.ll_shangpai, started);
        clickItem(month.yearList, 0);
        // The first year and month position 2, the third month, which is why publishCarWithPhotos
        // expects the registration date to end in "03月".
        clickItem(month.monthList, 2);
        back(release, started[0], month);

        SelectLineRadioActivity usage = open(release, R.id.ll_yongtu, started);
        usage.optionContainer.getChildAt(0).performClick();
        back(release, started[0], usage);

        CityActivity city = open(release, R.id.ll_city, started);
        clickItem(city.hotCityGrid, 0);
        if (!city.isFinishing()) { // it was the member's own city: picked off, then picked again
            clickItem(city.hotCityGrid, 0);
        }
        back(release, started[0], city);

        ReleaseContentActivity content = open(release, R.id.ll_content, started);
        // Long enough to pass the description screen's length check.
        content.contentEdit.setText("一手私家车，原版原漆，按时保养，手续齐全，随时看车。");
        content.top_right_title.performClick();
        back(release, started[0], content);

        ((EditText) release.findViewById(R.id.et_licheng)).setText("3.5");
        ((EditText) release.findViewById(R.id.et_ls_price)).setText("12.8");
        ((EditText) release.findViewById(R.id.et_realname)).setText("钱六");
        ((EditText) release.findViewById(R.id.edt_phone)).setText(user.mobile);
    }

    /**
     * Asks for the code, which the SMS broadcast fills in, then publishes the filled form; returns the car it stored
     * (waiting for its photos, with the form's price).
     */
    private CarInfo publish(Activity form, android.view.View codeButton, android.view.View releaseButton) {
        // The code request must succeed before a code exists on the backend to read.
        codeButton.performClick();
        Screens.waitToast(form.getString(R.string.getyzm_success));
        // The code is read from the backend and delivered through the same SMS broadcast the app
        // listens for, so the form fills it in itself.
        String sms = (String) client.getSmsCode(user.mobile, app()).data;
        app().sendBroadcast(new Intent("chexiaopang.broadcast_command_yzm").putExtra("__extra_yzm", sms));
        // Runs the main looper so the receiver has filled in the code before publishing.
        shadowOf(Looper.getMainLooper()).idle();
        releaseButton.performClick();
        Screens.waitToast("发布成功");
        assertTrue(form.isFinishing());
        // The new car is stored locally in state 2 with its three photo paths joined by "##" and
        // with the price typed into the form (12.8).
        CarInfo stored = CarTaskDb.getInstance(app()).getCar(user.id);
        assertEquals(2, stored.state);
        assertEquals(3, stored.localPics.split("##").length);
        assertEquals(12.8, stored.price, 0.001);
        return stored;
    }

    // ---------------------------------------------------------------- jobs

    /** Publish from the sell button; once the queue has put the car on the server, the button opens an empty form for a second. */
    @Test
    public void publishCarWithPhotos() throws Exception {
        // The service is destroyed in the finally block, so its threads stop even when an
        // assertion fails.
        ServiceController<ChexiaopangService> controller = startService();
        try {
            for (int n = 1; n <= 2; n++) {
                ReleaseCarActivity release = openSellForm();
                // The form opens empty each round, because the car from the round before is
                // already published.
                assertNull(release.carInfo);
                fillForm(release);
                CarInfo stored = publish(release, release.captchaButton, release.releaseButton);
                assertEquals(release.modelText.getText().toString(), stored.title);
                assertEquals(4, stored.paifang);
                assertTrue(stored.shangpai.endsWith("03月"));
                assertTrue(stored.areaId > 0);
                if (n == 1) { // a car the queue put back to unpublished (status 1) is published again from its form
                    // Moving the car to state 1 makes the next sell form reopen that car, with the
                    // code row shown, rather than an empty form.
                    CarTaskDb.getInstance(app()).updateStatus(1, stored.id, user.id);
                    ReleaseCarActivity again = openSellForm();
                    assertEquals(stored.id, again.carInfo.id);
                    assertEquals(android.view.View.VISIBLE, again.captchaLayout.getVisibility());
                    publish(again, again.captchaButton, again.releaseButton);
                }

                // An effectively final copy of the round number for the lambda below.
                int published = n;
                // Both threads are woken at once; the wait needs as many published cars (state 6)
                // as there have been rounds, so two after the second round.
                runNow(controller.get(), "uploadInterval", "uploadThread");
                runNow(controller.get(), "releaseInterval", "releaseThread");
                TestBackend.waitFor(() -> CarTaskDb.getInstance(app()).getCarsByStatus(user.id, 6).size() == published);
                // The threads are parked again before the next round, so they don't publish
                // halfway through filling the form.
                pause(controller.get(), "uploadInterval");
                pause(controller.get(), "releaseInterval");
            }
            for (CarInfo car : CarTaskDb.getInstance(app()).getCarsByStatus(user.id, 6)) {
                // Each car published locally must also be found on the server, with response code
                // 0.
                assertEquals(0, client.getCarInfo(car.remoteId, app()).head.code);
            }
        } finally {
            controller.destroy();
        }
    }

    /** After a library update the model picker lists each brand once (the server's brands are the bundled ones). */
    @Test
    public void modelPickerListsEachBrandOnce() {
        // the launcher stores the bundled brand list first
        Screens.start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        // The launcher stores the bundled brand list, and the library update then runs on top of
        // it; the test looks for brands listed twice.
        TestBackend.waitFor(() -> !BrandManager.getBrands(app()).isEmpty());
        ReleaseCarActivity release = openSellForm();
        loadCarLibrary(release);
        Intent[] started = new Intent[1];
        SelectChexingListActivity models = open(release, R.id.ll_chexing, started);
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < models.brandList.getCount(); i++) {
            Object brand = models.brandList.getItemAtPosition(i);
            // HashSet.add returns false for a name already seen, and the failing brand is printed
            // as the message.
            assertTrue(brand.toString(), names.add(((BrandInfo) brand).name));
        }
        assertTrue(names.contains("本田"));
    }

    /** The older form, which the sell button opens on devices before API level 14: its own publish path. */
    @Test
    public void publishThroughOlderForm() throws Exception {
        MainActivity main = Screens.start(new Intent(app(), MainActivity.class));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is lowered only for the click, because the form to open is chosen at that
        // moment; the finally block puts back the real value for the rest of the test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
        try {
            main.findViewById(R.id.ll_sell).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ReleaseCar2xActivity release = Screens.start(Screens.nextStarted());
        fillForm(release);
        assertEquals(release.modelText.getText().toString(), publish(release, release.codeButton, release.releaseButton).title);
    }

    /** Photos from the album; then the browser: rotate, daub a mosaic, delete; the form takes what is left. */
    @Test
    public void photosFromAlbumAndBrowser() throws Exception {
        // Registered under the MediaStore authority, so the album screen's image query reaches
        // AlbumProvider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new AlbumProvider());
        for (int i = 0; i < 4; i++) {
            File photo = new File(app().getExternalFilesDir(null), "album" + i + ".jpg");
            writePhoto(photo);
            ContentValues row = new ContentValues();
            // Only the file path column is stored, since that is all the album screen reads back.
            row.put(MediaStore.Images.Media.DATA, photo.getPath());
            app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        ReleaseCarActivity release = openSellForm();
        Intent pick = pickPhotos(release, release.imageAdapter, release.imageGrid, 0);
        MultipleImageActivity album = Screens.start(pick);
        TestBackend.waitFor(() -> album.imageAdapter.getCount() == 4);
        // AlbumProvider answers newest first, so positions 0 to 2 are album3, album2 and album1.
        for (int i = 0; i < 3; i++) {
            clickItem(album.gridView, i);
        }
        // The confirm button's label shows the number chosen, here 3.
        assertEquals(String.format(album.getString(R.string.complete_image), 3), album.top_right_title.getText().toString());
        album.top_right_title.performClick();
        back(release, pick, album);
        assertEquals(3, release.getUploadImages().size());
        // The form keeps the album's order, so its first photo is the newest file, album3.
        assertTrue(release.getUploadImages().get(0).url.endsWith("/album3.jpg"));

        clickItem(release.imageGrid, 1);
        Intent browsing = Screens.nextStarted();
        BrowseImagePagerActivity browse = Screens.start(browsing);
        // Opening grid position 1 starts the browser on the second of three photos.
        assertEquals("2/3", browse.pageIndexText.getText().toString());
        browse.revolveButton.performClick();
        // Rotate puts the browser in mode 3 once it is ready; save writes the turned image back to
        // the same uri.
        TestBackend.waitFor(() -> browse.mode == 3);
        browse.saveButton.performClick();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Uri.parse(browse.imageUris[1]).getPath(), size);
        // A 40 by 30 image turned a quarter is 30 wide.
        assertEquals(30, size.outWidth); // 40 x 30 turned a quarter
        browse.daubButton.performClick();
        TestBackend.waitFor(() -> browse.mode == 2);
        // The mosaic view is given a 300 by 400 size so the touch at its centre lands inside it.
        browse.mosaicView.layout(0, 0, 300, 400);
        long now = SystemClock.uptimeMillis();
        browse.mosaicView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 200, 0));
        browse.saveButton.performClick();
        // Saving the daub returns the browser to mode 1 and points the photo at a new mosaic_
        // file.
        assertEquals(1, browse.mode);
        assertTrue(browse.imageUris[1], browse.imageUris[1].contains("/mosaic_"));

        browse.pager.setCurrentItem(0);
        // With no edit under way, save on the first photo asks to delete it, and confirming
        // removes it, leaving two.
        browse.saveButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", browse.pageIndexText.getText().toString());
        browse.backButton.performClick();
        back(release, browsing, browse);
        assertEquals(2, release.getUploadImages().size());
        // With the first photo gone, the mosaic photo is now first.
        assertTrue(release.getUploadImages().get(0).url.contains("/mosaic_"));
    }

    /** A local car waiting for its photos (status 2), as the publish form leaves it. */
    private CarInfo queuedCar(String... photoPaths) {
        CarInfo car = new CarInfo();
        car.title = "大众帕萨特 1.8T 尊荣版";
        car.pinpai = 411611; // 大众
        car.chexi = 401;
        car.chexing = 1;
        car.price = 15.5;
        car.licheng = 6;
        car.areaId = 20;
        car.info = "车况很好，一直在4S店保养，没有任何事故，价格可谈。";
        car.linkName = "钱六";
        car.linkNumber = user.mobile;
        // Photo paths are joined with "##", the same separator the publish form uses.
        car.localPics = String.join("##", photoPaths);
        // State 2 puts the car in the queue's upload step.
        car.state = 2;
        CarTaskDb.getInstance(app()).insert(user.id, car);
        return car;
    }

    /** Starts the service the way the launcher screen does. */
    private ServiceController<ChexiaopangService> startService() {
        // Starts the launcher screen, because that is what starts the service; the test only
        // catches the service intent it sends.
        Screens.start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        Intent[] found = new Intent[1];
        // Waits for the launcher to ask for a service, keeping the intent it asked with.
        TestBackend.waitFor(() -> (found[0] = shadowOf(app()).getNextStartedService()) != null);
        Intent intent = found[0];
        assertEquals(ChexiaopangService.class.getName(), intent.getComponent().getClassName());
        // create runs onCreate only, with the intent the launcher used.
        return Robolectric.buildService(ChexiaopangService.class, intent).create();
    }

    /** Lets one of the service's threads run its next round now instead of after its pause. */
    private static void runNow(ChexiaopangService service, String intervalField, String threadField) {
        // An interval of 0 makes later rounds start at once, and the interrupt ends a sleep or
        // wait the thread may be in.
        ReflectionHelpers.setField(service, intervalField, 0L);
        ((Thread) ReflectionHelpers.getField(service, threadField)).interrupt();
    }

    private static void pause(ChexiaopangService service, String intervalField) {
        // One hour in milliseconds, so the thread does not run another round during the test.
        ReflectionHelpers.setField(service, intervalField, 3600000L);
    }

    private int status(CarInfo car) {
        // A car must never show up in state 0.
        for (CarInfo c : CarTaskDb.getInstance(app()).getCarsByStatus(user.id, 0)) {
            assertNotEquals(car.id, c.id);
        }
        // Returns the first state from 1 to 9 that holds the car, e.g. 4 once its photos are up,
        // or -1 if none holds it.
        for (int s = 1; s <= 9; s++) {
            for (CarInfo c : CarTaskDb.getInstance(app()).getCarsByStatus(user.id, s)) {
                if (c.id == car.id) {
                    return s;
                }
            }
        }
        return -1;
    }

    @Test
    public void releaseQueueUploadsPhotosThenPublishes() throws Exception {
        File photo = new File(app().getExternalFilesDir(null), "queue1.jpg");
        writePhoto(photo);
        CarInfo car = queuedCar("file://" + photo.getPath());
        ServiceController<ChexiaopangService> controller = startService();
        ChexiaopangService service = controller.get();
        try {
            // 2 → 4: the photo goes up through the upload SDK
            runNow(service, "uploadInterval", "uploadThread");
            TestBackend.waitFor(() -> status(car) == 4);
            pause(service, "uploadInterval");
            // The only car in state 4 now holds the uploaded addresses in pics.
            String pic = CarTaskDb.getInstance(app()).getCarsByStatus(user.id, 4).get(0).pics;
            String key = pic.substring(pic.indexOf(".example/") + ".example/".length());
            URL api = new URL(TestBackend.url());
            // The file is read back from the test server under "/files/" on its own host and port;
            // a first byte proves it is there.
            try (InputStream in = new URL(api.getProtocol(), api.getHost(), api.getPort(), "/files/" + key).openStream()) {
                assertTrue(in.read() >= 0);
            }

            // 4 → 6: the car is published and gets its server id
            runNow(service, "releaseInterval", "releaseThread");
            TestBackend.waitFor(() -> status(car) == 6);
            CarInfo published = CarTaskDb.getInstance(app()).getCarsByStatus(user.id, 6).get(0);
            // The server's id is kept in remoteId; the local id stays the queue's own.
            assertTrue(published.remoteId > 0);
            CarInfo held = (CarInfo) client.getCarInfo(published.remoteId, app()).data;
            assertEquals(car.title, held.title);
            // The server holds the same photo addresses that the upload step wrote locally.
            assertEquals(pic, held.pics);
            // The queue tells the draft list to reload through this broadcast.
            assertTrue(shadowOf(app()).getBroadcastIntents().stream()
                    .anyMatch(i -> "chexiaopang.broadcast_command_update_localcarlist".equals(i.getAction())));
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void queueFailedUploadGoesBackToUnpublished() {
        // The photo file does not exist, so the upload fails and the car goes back to state 1
        // rather than on to 4.
        CarInfo car = queuedCar("file:///sdcard/missing/gone.jpg");
        ServiceController<ChexiaopangService> controller = startService();
        ChexiaopangService service = controller.get();
        try {
            runNow(service, "uploadInterval", "uploadThread");
            TestBackend.waitFor(() -> status(car) == 1);
            pause(service, "uploadInterval");
        } finally {
            controller.destroy();
        }
    }

    /** A car of this member on the server, with its local copy as the queue leaves it (status 6). */
    private CarInfo serverCar() {
        CarInfo car = new CarInfo();
        car.title = "丰田凯美瑞 2.0L 精英版";
        car.pinpai = 412596; // 丰田
        car.chexi = 501;
        car.chexing = 1;
        car.price = 9.9;
        car.licheng = 8;
        car.areaId = 20;
        car.paifang = 4;
        car.purpose = 1;
        car.yanse = "白色";
        car.shangpai = "2015年03月";
        car.info = "家用代步车，车况良好，无事故无泡水，手续齐全。";
        car.linkName = "钱六";
        car.linkNumber = user.mobile;
        // Three photo addresses on the test server, joined with "##".
        car.pics = TestBackend.url() + "/a.jpg##" + TestBackend.url() + "/b.jpg##" + TestBackend.url() + "/c.jpg";
        ApiResult saved = client.editCar(car, "", user, app());
        // The server's message text is shown if the save fails.
        assertEquals(saved.head.text, 0, saved.head.code);
        // editCar returns the server's id, kept in remoteId for the local copy.
        car.remoteId = (Integer) saved.data;
        car.state = 6;
        CarTaskDb.getInstance(app()).insert(user.id, car);
        CarInfo held = (CarInfo) client.getCarInfo(car.remoteId, app()).data;
        // Returns the server's copy, whose id is the server id that later getCarInfo calls use.
        return held;
    }

    /** My cars (from the home page) → the car's management page. */
    private ManageMyCarActivity openManage() {
        HomeActivity home = Screens.start(new Intent(app(), HomeActivity.class));
        home.findViewById(R.id.txt_manage_mycar).performClick();
        MyCarListActivity list = Screens.start(Screens.nextStarted());
        TestBackend.waitFor(() -> list.adapter.getCount() > 0);
        AdapterView<?> rows = list.listView.getRefreshableView();
        // Total rows minus the data rows and the footers is the header count, i.e. the first car's
        // position, e.g. 3 rows, 1 car and 1 footer give 1.
        int position = rows.getCount() - list.adapter.getCount() - ((android.widget.ListView) rows).getFooterViewsCount();
        clickItem(rows, position);
        return Screens.start(Screens.nextStarted());
    }

    @Test
    public void editMyCar() throws Exception {
        CarInfo held = serverCar();
        ManageMyCarActivity manage = openManage();
        // The edit form needs the car library to show the car's model.
        loadCarLibrary(manage);
        assertEquals(held.title, manage.top_title.getText().toString());
        manage.updateText.performClick();
        ReleaseCarActivity release = Screens.start(Screens.nextStarted());
        // The edit form first marks the car as state 8 and loads the server's fields, so the test
        // waits for both before typing a new price.
        TestBackend.waitFor(() -> release.carInfo.state == 8 && release.priceEdit.length() > 0);
        release.priceEdit.setText("8.8");
        takePhoto(release); // a new photo goes up before the car's fields
        release.updateButton.performClick();
        // The toast joins the update and success strings.
        Screens.waitToast(release.getString(R.string.update) + release.getString(R.string.success));
        CarInfo saved = (CarInfo) client.getCarInfo(held.id, app()).data;
        assertEquals(8.8, saved.price, 0.001);
        // the new photo's address follows the old ones, after the "##" separator
        assertTrue(saved.pics, saved.pics.startsWith(held.pics + "##http"));
        // Exactly one photo address is added to the ones already there.
        assertEquals(held.pics.split("##").length + 1, saved.pics.split("##").length);
        // After the update the local copy is back in state 6.
        assertEquals(6, CarTaskDb.getInstance(app()).getCar(user.id, release.carInfo).state);
    }

    @Test
    public void deleteMyCar() {
        // from the release form that 修改 opens
        CarInfo first = serverCar();
        openManage().updateText.performClick();
        ReleaseCarActivity release = Screens.start(Screens.nextStarted());
        TestBackend.waitFor(() -> release.carInfo.state == 8);
        CarInfo local = release.carInfo;
        release.deleteButton.performClick();
        // Delete asks for confirmation first; accepting removes the local row and the server car,
        // and the server then answers the car's id with a non-zero code.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitToast("删除成功");
        assertNull(CarTaskDb.getInstance(app()).getCar(user.id, local));
        assertNotEquals(0, client.getCarInfo(first.id, app()).head.code);

        // from its management page
        CarInfo held = serverCar();
        ManageMyCarActivity manage = openManage();
        manage.deleteText.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm's work is posted to the main thread; the screen then returns
        // "__extra_delete" as true to the list that opened it.
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.waitFor(() -> shadowOf(manage).getResultIntent() != null);
        assertEquals(manage.getString(R.string.delete_success), Screens.toast());
        assertTrue(shadowOf(manage).getResultIntent().getBooleanExtra("__extra_delete", false));
        assertNotEquals(0, client.getCarInfo(held.id, app()).head.code);
        // the phone's copy went too: the sell button opens an empty form
        assertTrue(CarTaskDb.getInstance(app()).getCarsByStatus(user.id, 6).isEmpty());
        assertNull(openSellForm().carInfo);
    }

    @Test
    public void manageMyCars() {
        CarInfo held = serverCar();
        ManageMyCarActivity manage = openManage();
        // Waits for the empty-history text, which appears only after the management page has
        // loaded.
        TestBackend.waitFor(() -> manage.emptyText != null);
        assertEquals(manage.getString(R.string.trade_history_list_null), manage.emptyText.getText().toString());
        // promote page: the web app with member, session and car, over https
        manage.tgLayout.performClick();
        Intent web = shadowOf(manage).getNextStartedActivity();
        assertEquals(WebAppActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("__extra_web_url");
        assertTrue(url, url.startsWith("https://") && url.contains("mid=" + user.id) && url.contains("sessionid=" + user.sessionid)
                && url.contains("carid=" + held.id));
        // refund: confirm, the server answers for this car
        manage.refundText.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refund request is confirmed first, then the server's answer is shown as a toast for
        // this car.
        Screens.waitToast("该车源没有可退的保证金");
    }

    @Test
    public void drafts() {
        CarInfo draft = queuedCar("file:///sdcard/a.jpg");
        // A car in state 1 is a draft, and the draft list shows it.
        CarTaskDb.getInstance(app()).updateStatus(1, draft.id, user.id);
        LocalCarListActivity drafts = Screens.start(new Intent(app(), LocalCarListActivity.class));
        assertEquals(1, drafts.draftAdapter.getCount());
        assertTrue(Screens.texts(drafts).contains(draft.title));

        // a car the queue adds shows after its broadcast
        queuedCar("file:///sdcard/b.jpg");
        app().sendBroadcast(new Intent("chexiaopang.broadcast_command_update_localcarlist"));
        shadowOf(Looper.getMainLooper()).idle();
        // The list holds both the draft in state 1 and the car in state 2 once it has reloaded on
        // the broadcast.
        assertEquals(2, drafts.draftAdapter.getCount());

        // edit opens the publish form; delete asks, then removes it
        android.view.View row = drafts.draftAdapter.getView(1, null, drafts.listView);
        row.findViewById(R.id.txt_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ReleaseCarActivity.class.getName(),
                shadowOf(drafts).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.txt_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, drafts.draftAdapter.getCount());
        // The car left is the one still in state 2.
        assertEquals(1, CarTaskDb.getInstance(app()).getCarsByStatus(user.id, 2).size());
    }

    @Test
    public void partnerSites() {
        ReleaseCarActivity release = openSellForm();
        release.webSetText.performClick();
        WebSetActivity sites = Screens.start(Screens.nextStarted());
        // The site list loads from the backend, so the test waits for both the data and its row
        // views.
        TestBackend.waitFor(() -> sites.items != null && sites.items.size() > 0 && sites.listContainer.getChildCount() > 0);
        sites.listContainer.getChildAt(0).performClick();
        sites.top_right_title.performClick();
        Screens.waitToast(sites.getString(R.string.save) + sites.getString(R.string.success));
        TestBackend.waitFor(sites::isFinishing);
        List<BrandIndex> held = (List<BrandIndex>) client.getBrandIndexes(user.id, user.sessionid, app()).data;
        // Ticking the first site and saving sets its state to 1 on the backend.
        assertEquals(1, held.get(0).state);
    }

    @Test
    public void publishFormChecks() throws Exception {
        ReleaseCarActivity release = openSellForm();
        // An empty form is refused on its photos first.
        release.releaseButton.performClick();
        assertEquals("至少选择3张图片！", Screens.toast());
        fillForm(release);
        // Each step changes one field and expects the first refusal; earlier changes stay in
        // place, which shows the order of the checks: price 12 passes and the code is refused, so
        // the code comes after price; Tom is refused while the phone is still bad, so the contact
        // comes before the phone; price "" is refused while both are still bad, and so is mileage
        // while the price is still empty, giving mileage, price, contact, phone, code.
        String[][] steps = {
            {"price", "1000", "零售价格必须小于1000万！"},
            {"price", "0", "零售价格必须大于0万！"},
            {"price", "12", "请填写验证码！"},
            {"phone", "12345", "请填写一个合法的手机号！"},
            {"contact", "Tom", "联系人必须为2-6个汉字！"},
            {"price", "", "您必须填写价格！"},
            {"mileage", "100", "表显里程不能大于100万公里！"},
            {"mileage", "", "请填写表显里程！"},
        };
        for (String[] step : steps) {
            ("price".equals(step[0]) ? release.priceEdit : "phone".equals(step[0]) ? release.phoneEdit
                    : "contact".equals(step[0]) ? release.contactEdit : release.mileageEdit).setText(step[1]);
            release.releaseButton.performClick();
            assertEquals(step[0], step[2], Screens.toast());
        }
        // The checks below fire while mileage is still empty, and each one while the ones before
        // it are still broken, so model, colour, first registration, emission and description are
        // checked in that order ahead of mileage.
        release.contentString = "太简单";
        release.releaseButton.performClick();
        assertEquals("文字描述太过简单，请完善！", Screens.toast());
        release.contentString = "";
        release.releaseButton.performClick();
        assertEquals("请填写文字描述！", Screens.toast());
        release.paifangText.setText("");
        release.releaseButton.performClick();
        assertEquals("请选择排放标准！", Screens.toast());
        release.brandDateText.setText("");
        release.releaseButton.performClick();
        assertEquals("请选择初次上牌时间！", Screens.toast());
        release.colorText.setText("");
        release.releaseButton.performClick();
        assertEquals("请选择颜色！", Screens.toast());
        release.seriesInfo = null;
        release.releaseButton.performClick();
        assertEquals("请选择车型！", Screens.toast());

        // the description screen's own checks: length, then the words the server forbids (home data)
        Screens.start(new Intent(app(), HomeActivity.class));
        TestBackend.waitFor(() -> !new AppPrefs(app()).getIllegalWordsRegex().isEmpty());
        ReleaseContentActivity content = Screens.start(new Intent(app(), ReleaseContentActivity.class));
        content.contentEdit.setText("太短了");
        content.top_right_title.performClick();
        assertEquals("车辆描述太过简单，请完善！", Screens.toast());
        // Long enough to pass, but the phone number matches the forbidden pattern; the toast adds
        // the matched text, and the screen stays open.
        content.contentEdit.setText("一手私家车，原版原漆，按时保养，有意请打13900001111，随时看车。");
        content.top_right_title.performClick();
        assertEquals(content.getString(R.string.release_content_illegal) + "13900001111", Screens.toast());
        assertFalse(content.isFinishing());
    }
}
