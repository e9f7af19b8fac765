/*
 * Hosts a web page in a WebView and exposes this activity to the page's script as "appjs", so the
 * page can show toasts and loading dialogs, open further pages, return values to its opener, start
 * payments, request a location, pick and upload images and browse images. Results go back into the
 * page by loading "javascript:" addresses that call page functions, usually named by the page
 * itself. Nested pages are new instances of this same activity; when a callback name is given they
 * start for result 10033 and their returned value is passed to the opener's script. Car lookup,
 * pay order creation and the upload token run in AsyncTasks bracketed by the load dialog, and
 * location fixes reach the handler as message 832. A receiver for close-all, logout and pay-state
 * broadcasts is registered in onCreate and unregistered in onDestroy.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solsavo.chexiaopang.AccountSession;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.LocationInfo;
import com.solsavo.chexiaopang.data.PayInfo;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.pay.alipay.AlipayPaymentTask;
import com.solsavo.chexiaopang.personal.pay.weixin.WeixinPaymentTask;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.storage.SdCardUtil;
import com.solsavo.chexiaopang.personal.util.ImageCache;
import com.solsavo.chexiaopang.personal.util.StoragePaths;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public class WebAppActivity extends BaseActivity {
    /**
     * Read from the "__extra_hidden_header" extra; when true, initViews hides the whole top bar.
     */
    boolean hideHeader = false;
    /**
     * Callback name given by the opener; only when it is non-empty does __web__callback put a
     * value into the result.
     */
    String callbackName = "";
    WebView webView;
    String webUrl;
    String webTitle;
    LinearLayout errorLayout;
    ProgressBar progressBar;
    /**
     * Set by onReceivedError and read in onPageFinished to choose between the page and the error
     * layout; loadPage resets it so a successful reload hides the error again.
     */
    boolean loadError = false;
    UserInfoData userInfo;
    Button refreshButton;
    boolean isReady = false;
    /**
     * Echoed back unchanged by __web__client__callback so the opener can tell which request the
     * value answers.
     */
    int callbackTag = 0;
    Button wifiButton;
    RelativeLayout topLayout;

    /**
     * Receives message 832 from the location listener and is also handed to the Alipay task.
     */
    Handler handler = new Handler(new WebAppHandlerCallback(this));
    private BroadcastReceiver closeReceiver = new WebAppReceiver(this);
    public BaiduLocationReceiver myListener = new BaiduLocationReceiver();
    LocationClient locationClient;
    /**
     * Name of the page function that receives the uploaded image path; set by both upload entry
     * points and read by invokeUploadCallback.
     */
    String uploadCallback = "";
    /**
     * Once set, uploadImage refuses to start another upload and only closes the dialog.
     */
    boolean uploading = false;
    /**
     * Camera output file; onActivityResult checks it exists before uploading on request 10004.
     */
    File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Keeps the keyboard hidden at start and pans the window instead of resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        userInfo = share.getUserInfo();
        webUrl = getIntent().getStringExtra("__extra_web_url");
        webTitle = getIntent().getStringExtra("__extra_web_title");
        callbackTag = getIntent().getIntExtra("__extra_callback_tag", 0);
        hideHeader = getIntent().getBooleanExtra("__extra_hidden_header", false);
        callbackName = getIntent().getStringExtra("__extra_callback");
        setContentView(R.layout.web);

        // Must follow setContentView because it looks up the views, and must precede loadPage,
        // which needs webView.
        initViews();

        loadPage(webUrl);

        registerCloseReceiver();
    }

    @SuppressLint("SetJavaScriptEnabled")
    void initViews() {
        super.initTopBar();
        top_title.setVisibility(View.VISIBLE);
        top_btn_left.setVisibility(View.VISIBLE);
        // Without a title from the intent, the loading text stays until onPageStarted finds a
        // non-empty webTitle.
        if(TextUtils.isEmpty(webTitle)) {
            top_title.setText(R.string.loading_data);
        } else {
            top_title.setText(webTitle);
        }
        top_btn_right.setOnClickListener(this);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        if(hideHeader) {
            topLayout.setVisibility(View.GONE);
        }
        errorLayout = (LinearLayout) findViewById(R.id.ll_error);
        errorLayout.setVisibility(View.GONE);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        wifiButton = (Button) findViewById(R.id.btn_wifi);
        wifiButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //取消设置缓存
        //清除网页访问留下的缓存
        webView.clearCache(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // Required for the appjs bridge and for the link-rewriting script run in onPageFinished.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setSupportZoom(true);
        //设置文字编码
        webSettings.setDefaultTextEncodingName("utf-8");
        progressBar = (ProgressBar) findViewById(R.id.processbar);
    }

    // javascript interface
    @JavascriptInterface
    public void __web__showmessage(String message) {
        showToastInfo(message);
    }

    @JavascriptInterface
    public void __web__openloading(final String message) {
        // Bridge methods are called off the UI thread, so dialog work is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openLoadDialog(message);
            }
        });
    }

    @JavascriptInterface
    public void __web__closeloading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoadDialogMsg();
            }
        });
    }

    @JavascriptInterface
    public void __web__closecurrpage() {
        finish();
    }

    @JavascriptInterface
    public void __web__closeallpage() {
        // Every activity that registered for this action gets it, this one included.
        sendBroadcast(new Intent("chexiaopang.close_all_page"));
    }

    @JavascriptInterface
    public void __web__logout() {
        sendBroadcast(new Intent("chexiaopang.broadcast_command_logout"));
    }

    @JavascriptInterface
    public void __web__sendchat(String msg) {
        // The chat screen opens only when the chat peer for this user differs from the session's
        // service user; otherwise the call does nothing.
        String peer = App.getInstance().getChatUserName(userInfo.id);
        if (!peer.equals(AccountSession.getInstance().serviceUserName)) {
            Intent i = new Intent(WebAppActivity.this, ChatActivity.class);
            i.putExtra("__extra_chat_user", App.getInstance().getServiceChatUser());
            i.putExtra("__extra_autosendmsg", msg);
            startActivity(i);
        }
    }

    @JavascriptInterface
    public void __web__location() {
        startLocation();
    }

    @JavascriptInterface
    public void __web__pay(final int payType, final double price, final int count, final int bailSvcId, final String bailSvcIdStr, final String description) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Values are boxed in this fixed order (Integer, Double, Integer, Integer, String,
                // String); requestPay casts them back by position, so both lists must change
                // together.
                new PayTask().execute(payType, price, count, bailSvcId, bailSvcIdStr, description);
            }
        });
    }

    @JavascriptInterface
    public void __web__jsopenurl(int openType, String url, String title, String callbackName) {
        if(TextUtils.isEmpty(title)) {
            webTitle = "";
        } else {
            webTitle = title;
        }
        if(openType == 1) {
            final String target = url;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(target);
                }
            });
        } else {
            if(!TextUtils.isEmpty(title)) {
                try {
                    url += "__titletab__:" + URLEncoder.encode(title, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            openNewPage(url, callbackName);
        }
    }

    @JavascriptInterface
    public void __web__callback(String value) {
        Intent i = new Intent();
        if(!TextUtils.isEmpty(callbackName)) {
            i.putExtra("__extra_callback", callbackName);
            i.putExtra("__extra_callback_value", value);
            setResult(RESULT_OK, i);
        }
        finish();
    }

    @JavascriptInterface
    public void __web__tel(String tel) {
        AppUtils.callPhone(this, tel, 0);
    }

    @JavascriptInterface
    public void __web__client__callback(String value) {
        Intent i = new Intent();
        i.putExtra("__extra_callback_value", value);
        i.putExtra("__extra_callback_tag", callbackTag);
        setResult(RESULT_OK, i);
        finish();
    }

    @JavascriptInterface
    public void __web__carinfo(final int carId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Integer array becomes the varargs array itself, which is why CarInfoTask can
                // cast its params to Integer[].
                new CarInfoTask().execute(new Integer[]{carId});
            }
        });
    }

    @JavascriptInterface
    public void __web__confirm_dialog(final String title, final String msg, final String callback)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebAppActivity.this);
                // Both buttons get the same callback name, so the listeners decide how to report
                // confirm versus cancel.
                builder.setTitle(title).setMessage(msg).setPositiveButton(R.string.btn_ok_txt, new WebAppConfirmListener(WebAppActivity.this, callback)).setNegativeButton(R.string.btn_cancel_txt, new WebAppCancelListener(WebAppActivity.this, callback));
                builder.create().show();
            }
        });
    }

    @JavascriptInterface
    public void __web__take_uploadimg(String callback) {
        // Stored even when no SD card is present, in which case only a toast is shown.
        uploadCallback = callback;
        if(SdCardUtil.isSdCardAvailable()){
            // Named by the current time in milliseconds; parent folders are created so the camera
            // can write to it.
            imageFile = new File(StoragePaths.getImageDir(), System.currentTimeMillis() + ".jpg");
            imageFile.getParentFile().mkdirs();
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri
                    .fromFile(imageFile)), 10004);
        }else{
            showToastInfo(getString(R.string.dialog_sdcard_error));
        }
    }

    @JavascriptInterface
    public void __web__uploadimg(String callback) {
        uploadCallback = callback;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebAppActivity.this);
                builder.setTitle(R.string.select_image).setItems(R.array.select_image_type, new WebAppPhotoChooserListener(WebAppActivity.this)).create();
                builder.show();
            }
        });
    }

    @JavascriptInterface
    public void __web__imgbrowse(String imgUrl, int pos) {
        Intent intent = new Intent(WebAppActivity.this, ImagePagerActivity.class);
        // Addresses are separated by '#'; e.g. "a.jpg#b.jpg" with pos 1 opens the pager at b.jpg.
        String[] urls = imgUrl.split("#");
        intent.putExtra("__extra_images", urls);
        intent.putExtra("__extra_image_position", pos);
        intent.putExtra("__extra_image_default", R.drawable.default_car_big);
        startActivity(intent);
    }

    /**
     * Also used by the refresh button, so clients and the "appjs" interface are installed again on
     * each call.
     */
    void loadPage(String url) {
        openLoadDialog("数据加载...");
        loadError = false;
        webView.setWebChromeClient(new WebAppChromeClient(this));
        webView.setDownloadListener(new WebAppDownloadListener(this));
        webView.setOnLongClickListener(new WebAppLongClickListener(this));
        webView.setWebViewClient(new AppWebViewClient());
        webView.addJavascriptInterface(WebAppActivity.this, "appjs");
        webView.loadUrl(url);
    }

    void openNewPage(String url, String callbackName) {
        Intent intent = new Intent(WebAppActivity.this, WebAppActivity.class);
        url = url.replace("newtab:", "");
        String title = "";
        if(url.indexOf("__titletab__:") >= 0) {
            String[] tmp = url.split("__titletab__:");
            url = tmp[0];
            try {
                title = URLDecoder.decode(tmp[1], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra("__extra_web_url", url);
        if(!TextUtils.isEmpty(title)) {
            intent.putExtra("__extra_web_title", title);
        }
        // With a callback name the child page is started for result 10033, and its __web__callback
        // value comes back through onActivityResult.
        if(!TextUtils.isEmpty(callbackName)) {
            intent.putExtra("__extra_callback", callbackName);
            startActivityForResult(intent, 10033);
        } else {
            startNewActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh:
                loadPage(webUrl);
                break;
            case R.id.btn_wifi:
                AppUtils.openWifiSettings(this);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                // Cleared so onPageStarted does not put the current page's title on the previous
                // page.
                webTitle="";
                webView.goBack();
            } else {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    void callLocationCallback(int state, String province, String city, String address, Double latitude, Double longitude) {
        // Strings are escaped for single quotes, while the coordinates are inserted as Double
        // text. E.g. state 1 with city "O'Hare" yields __web__locationcallback(1, ..., 'O\'Hare',
        // ...).
        String url = "javascript:__web__locationcallback(" + String.valueOf(state) + ", '" + escapeJs(province) + "', '" + escapeJs(city) + "', '" + escapeJs(address) + "', " + latitude + ", " + longitude + ")";
        webView.loadUrl(url);
    }

    // escapes a value for use inside a single-quoted javascript string of a javascript: address,
    // whose %-escapes are decoded before the script runs
    static String escapeJs(String value) {
        // Backslashes are doubled first so the backslashes added by later replacements stay
        // single; String.valueOf turns null into the text "null". E.g. "50%'s" becomes 50\x25\'s.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("%", "\\x25");
    }

    void startPayAction(PayInfo pay) {
        // Payment type 1; the handler is passed so the task can report back as messages.
        new AlipayPaymentTask(this, handler, pay).start();
    }

    /**
     * Payment type 2; no handler is passed here.
     */
    void startPayAlternate(PayInfo payInfo){
        new WeixinPaymentTask(this, payInfo).start();
    }

    // close all page, logout and weixin pay state BroadcastReceiver.
    private void registerCloseReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("chexiaopang.close_all_page");
        intentFilter.addAction("chexiaopang.broadcast_command_logout");
        intentFilter.addAction("chexiaopang.weixin_pay_state");
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on; cancelled child pages, pickers and camera runs are
        // ignored.
        if (resultCode == RESULT_OK) {
            if(requestCode == 10033) {
                String callback = data.getStringExtra("__extra_callback");
                String value = data.getStringExtra("__extra_callback_value");
                if(!TextUtils.isEmpty(callback)) {
                    // The child's value is escaped and passed as the one argument of the callback
                    // function named in its result.
                    String url = "javascript:"+callback+"('"+escapeJs(value)+"')";
                    webView.loadUrl(url);
                }
            } else if (requestCode == 10003) {
                String[] imagePaths = data.getStringArrayExtra("__extra_uris");
                if (imagePaths != null && imagePaths.length > 0) {
                    // Only the first chosen image is uploaded.
                    new UploadImageTask(Uri.parse(imagePaths[0])).execute(new String[0]);
                } else {
                    showToastInfo("选择图片异常！");
                }
            } else if(requestCode == 10004) {
                if(imageFile != null && imageFile.exists()) {
                    new UploadImageTask(Uri.fromFile(imageFile)).execute(new String[0]);
                } else {
                    showToastInfo("图片异常！");
                }
            }
        }
    }

    // UI client
    private class AppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every address means the WebView never navigates by itself;
            // ordinary addresses are loaded explicitly after the dialog text is updated.
            if ((url.startsWith("tel:"))||(url.startsWith("appjs::cmd:"))) {
                // tel: links and appjs commands are consumed without loading
            } else if(url.startsWith("newtab:")) {
                // newtab: addresses come from the script injected in onPageFinished and open as a
                // new activity with no callback.
                openNewPage(url, "");
            } else {
                setLoadDialogMsg("数据加载...");
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only records the failure; the views are switched in onPageFinished.
            loadError = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (loadError) {
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            } else{
                webView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                //javascript 替换target
                view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); var title = link.getAttribute('title'); if (target && target == '_blank') {link.setAttribute('target','_self');link.href = 'newtab:'+link.href+(title ? '__titletab__:' + title : '');}}}");
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Puts the title set by __web__jsopenurl in place when the next page starts.
            if(!TextUtils.isEmpty(webTitle)) {
                top_title.setText(webTitle);
            }
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Any exception from stopping location or unregistering is caught so that super.onDestroy
        // still runs.
        try {
            if(locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
            if (closeReceiver != null) {
                unregisterReceiver(closeReceiver);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Raw AsyncTask that looks up one car by id in the background and opens the car screen on the
     * UI thread.
     */
    class CarInfoTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            Integer[] i = (Integer[]) params;
            return requestCarInfo(i);
        }

        @Override
        protected void onPostExecute(Object o) {
            onCarInfoResult((ApiResult) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            openLoadDialog(getString(R.string.loading_data));
        }

        protected ApiResult requestCarInfo(Integer... integers) {
            // Runs on the worker thread; the first array element is the car id.
            return client.getCarInfo(integers[0].intValue(), WebAppActivity.this);
        }

        protected void onCarInfoResult(ApiResult result) {
            closeLoadDialogMsg();
            if (result != null) {
                // Code 0 opens CarInfoActivity with the "__extra_disable" flag; missing data shows
                // a toast, and a null result closes the dialog without a message.
                if (result.head.code == 0) {
                    CarInfo info = (CarInfo) result.data;
                    if(info != null) {
                        Intent intent = new Intent(WebAppActivity.this, CarInfoActivity.class);
                        intent.putExtra("__extra_carinfo", info);
                        intent.putExtra("__extra_disable", true);
                        startActivity(intent);
                    } else {
                        showToastInfo("车源不存在！");
                    }
                } else {
                    closeLoadDialogMsg();
                    showToastInfo(result.head.text);
                }
            }
        }
    }

    /**
     * Creates a pay order in the background, then starts Alipay or Weixin payment according to the
     * pay type.
     */
    class PayTask extends AsyncTask {
        int payType;
        Double price;
        int count;
        int bailSvcId;
        String bailSvcIdStr;
        String des;
        @Override
        protected Object doInBackground(Object... params) {
            return requestPay(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPayResult((ApiResult) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            openLoadDialog(getString(R.string.loading_check_pay));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        protected ApiResult requestPay(Object... params) {
            // The fields are filled here on the worker thread; onPayResult later reads payType to
            // pick the payment path.
            payType = (Integer)params[0];
            price = (Double)params[1];
            count = (Integer)params[2];
            bailSvcId = (Integer)params[3];
            bailSvcIdStr = (String)params[4];
            des = (String)params[5];
            return client.createPayOrder(userInfo.id, userInfo.sessionid, payType, bailSvcIdStr, price.doubleValue(), count, bailSvcId, WebAppActivity.this);
        }

        protected void onPayResult(ApiResult result) {
            closeLoadDialogMsg();
            if (result != null) {
                if (result.head.code == 0) {
                    PayInfo info = (PayInfo) result.data;
                    // Type 1 starts Alipay and type 2 Weixin; any other type does nothing after
                    // the order is created.
                    if(payType == 1) {
                        startPayAction(info);
                    } else if(payType == 2) {
                        startPayAlternate(info);
                    }
                } else {
                    showToastInfo(result.head.text);
                }
            }
        }
    }

    /**
     * Turns one location fix, or its absence, into a LocationInfo sent to the handler.
     */
    public class BaiduLocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            LocationInfo info = new LocationInfo();
            if(bdLocation == null) {
                // A null fix is reported with state 0, empty strings and zero coordinates.
                info.state = 0;
                info.province = "";
                info.city = "";
                info.address = "";
                info.latitude = 0.0;
                info.longitude = 0.0;
                // The client is stopped and dropped after the first report in both branches, so
                // each request needs a new startLocation call.
                if (locationClient.isStarted()) {
                    locationClient.stop();
                }
                locationClient = null;
            } else {
                info.state = 1;
                info.province = bdLocation.getProvince();
                info.city = bdLocation.getCity();
                info.address = bdLocation.getAddrStr();
                info.latitude = bdLocation.getLatitude();
                info.longitude = bdLocation.getLongitude();
                if (locationClient.isStarted()) {
                    locationClient.stop();
                }
                locationClient = null;
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("__extra_location", info);
            Message msg = handler.obtainMessage();
            // Message 832 carries the LocationInfo under "__extra_location".
            msg.what = 832;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void onReceivePoi(BDLocation bdLocation) {
        }
    }


    /**
     * Stops any running client, then builds a new one for each request.
     */
    private void startLocation() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        initLocationClient();
        locationClient.start();
    }

    private void initLocationClient() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("gcj02");
        // Scan span of six hours, 21,600,000 ms; the listener stops the client after the first fix
        // anyway.
        option.setScanSpan(1000 * 60 * 60 * 6);
        // Address type "all" asks for the province, city and address text that the listener reads.
        option.setAddrType("all");
        locationClient = new LocationClient(getApplicationContext());
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(myListener);
    }

    /**
     * First stage of an upload: fetches the token in the background, then calls uploadImage on the
     * UI thread.
     */
    class UploadImageTask extends AsyncTask {
        Uri uri;
        public UploadImageTask(Uri uri) {
            this.uri = uri;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            openLoadDialog("上传图片...");
        }

        @Override
        protected Object doInBackground(Object... params) {
            return fetchUploadResult((String[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onUploadResult((ApiResult) o);
        }

        protected ApiResult fetchUploadResult(String... s) {
            return client.getUploadToken(WebAppActivity.this);
        }

        protected void onUploadResult(ApiResult result) {
            // On success the load dialog stays open; invokeUploadCallback closes it when the
            // upload ends.
            if (result == null) {
                closeLoadDialogMsg();
            } else if (result.head.code == 0) {
                String token = (String) result.data;
                uploadImage(uri, token);
            } else {
                closeLoadDialogMsg();
                showToastInfo(result.head.text);
            }
        }
    }

    private void uploadImage(Uri uri, String token) {
        if (uploading) {
            closeLoadDialogMsg();
        } else {
            Uri originUri = uri;
            //filepath
            String filepath = AppUtils.getPathFromUri(originUri,this);
            // processed image file, if one could be made
            File bitmapFile = ImageCache.getInstance().getCompressedFile(filepath);
            if (bitmapFile != null) {
                originUri = Uri.fromFile(bitmapFile);
            }

            //start uploading.
            uploading = true;
            // The key is "trade/" plus the current milliseconds, an underscore, a random number
            // from 0 to 9999 and the suffix taken from the original uri, not the compressed file.
            String key = "trade/" + String.valueOf(System.currentTimeMillis()) + "_" + String.valueOf((int) (Math.random() * 10000))+AppUtils.getFileSuffix(uri.toString());
            com.d.c.e params = new com.d.c.e();
            params.d = new HashMap<String, String>();
            // The same key is handed to WebAppUploadCallback along with this activity.
            com.d.c.a_2.a(this, token, key, originUri, params, new WebAppUploadCallback(this, key));
        }
    }

    /**
     * Closes the dialog opened by UploadImageTask and passes the path to the page function saved
     * in uploadCallback.
     */
    void invokeUploadCallback(String path) {
        closeLoadDialogMsg();
        webView.loadUrl("javascript:"+uploadCallback+"('"+path+"');");
    }
}
