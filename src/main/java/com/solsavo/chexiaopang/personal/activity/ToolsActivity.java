/*
 * Hosts a WebView for the tools page and exposes this activity to its scripts as the JavaScript
 * object "appjs", so the page can show toasts and dialogs, open pages, start payments, look up a
 * car, take or pick photos, request a location and return results. Work started from the page
 * reports back in one of three ways: onActivityResult for launched screens, AsyncTask
 * onPostExecute for server calls, and the location listener posting message 832 to the handler.
 * Results reach the page as "javascript:" URLs loaded into the same WebView. Links the page
 * follows are always opened in a separate WebAppActivity. A broadcast receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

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

/**
 * 工具页面，可跳转至app其他页面，返回js回调的数据
 ***/
public class ToolsActivity extends BaseActivity {
	
	WebView webView;
	ProgressBar progressBar;

	LinearLayout errorLayout;
	
	Button refreshButton, wifiButton;
	
	String pageTitle, homeUrl;
	
	File cameraFile;
	
	UserInfoData userInfo;
	
	RelativeLayout topBar;
	/**
	 * Read only by initViews, so it must be set before initViews runs.
	 */
	boolean hideTopBar = false;
	
	LocationClient locationClient;
	
	/**
	 * returnResult attaches a result only when this is non-empty; onCreate sets it to empty.
	 */
	String callbackName = "";
	/**
	 * Sent back to the caller by returnValueAndClose under "__extra_callback_tag".
	 */
	int callbackTag = 0;
	
	/**
	 * JavaScript function name stored by takePhoto or chooseImage; callJsCallback calls it with
	 * the upload result.
	 */
	String callbackFunc = "";
	
	/**
	 * Reset by loadPage, set by onReceivedError and read in onPageFinished to choose between the
	 * web view and the error layout.
	 */
	boolean loadFailed = false;
	
	boolean isReady = false;
	
	/**
	 * Once true, uploadImage refuses to start another upload and only closes the loading dialog.
	 */
	boolean uploading = false;
	
	Handler handler = new Handler(new ToolsMessageHandler(this));
	
	public ToolsLocationListener locationListener = new ToolsLocationListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the keyboard hidden on entry and resizes the window when it opens, so page inputs
		// stay visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		userInfo = share.getUserInfo();
		 
		// These values are set before initViews because initViews reads pageTitle and hideTopBar.
		homeUrl = "https://www.tools-portal.example/tools/tool.html";
		pageTitle = getString(R.string.foot_tools);
		callbackTag = 0;
		hideTopBar = false;
		callbackName = "";
		
		setContentView(R.layout.web);
		
		initViews();
		// The web view must exist before loading, so initViews has to run first.
		loadPage(homeUrl);
		
		registerCloseReceiver();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	void initViews() {
		
		super.initTopBar();
		
		top_title.setVisibility(View.VISIBLE);
		top_btn_left.setVisibility(View.INVISIBLE);

		// An empty title shows the loading text until a page title is set.
		if (TextUtils.isEmpty(pageTitle)) {
			top_title.setText(R.string.loading_data);
		} else {
			top_title.setText(pageTitle);
		}
		
		top_btn_right.setOnClickListener(this);
		
		topBar = (RelativeLayout) findViewById(R.id.rl_top);
		if (hideTopBar) {
			topBar.setVisibility(View.GONE);
		}
		
		errorLayout = (LinearLayout) findViewById(R.id.ll_error);
		errorLayout.setVisibility(View.GONE);
		
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		
		wifiButton = (Button) findViewById(R.id.btn_wifi);
		wifiButton.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.web);
		// Caching is turned off and the existing cache cleared, so each load fetches the page from
		// the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);
		webView.setVerticalScrollBarEnabled(false);  
        webView.setHorizontalScrollBarEnabled(false);
        
		//启动和设置js功能
        WebSettings ws = webView.getSettings();
        // Needed both for the "appjs" interface and for the link-rewriting script injected in
        // onPageFinished.
        ws.setJavaScriptEnabled(true);
        ws.setBlockNetworkImage(false);
        ws.setSupportZoom(true);
        ws.setDefaultTextEncodingName("utf-8");
        
        progressBar = (ProgressBar) findViewById(R.id.processbar);
	}
	
	//js 接口
	@JavascriptInterface
	public void showToast(String text) {
		showToastInfo(text);
	}
	
	@JavascriptInterface
	public void showLoadDialog(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openLoadDialog(text);
			}
		});
	}
	
	@JavascriptInterface
	public void closeLoadDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeLoadDialogMsg();
			}
		});
	}
	
	@JavascriptInterface
	public void closePage() {
		finish();
	}
	
	@JavascriptInterface
	public void closeAllPages() {
		// This activity's own receiver also listens for this action, so it is notified as well.
		Intent intent = new Intent("chexiaopang.close_all_page");
		sendBroadcast(intent);
	}
	
	@JavascriptInterface
	public void logout() {
		Intent intent = new Intent("chexiaopang.broadcast_command_logout");
		sendBroadcast(intent);
	}
	
	@JavascriptInterface
	public void openChat(String sendMsg) {
		// Opens the chat only when the user's chat name differs from the service account name;
		// when they match nothing happens.
		String imid = App.getInstance().getChatUserName(userInfo.id);
		String myid = AccountSession.getInstance().serviceUserName;
		if (!imid.equals(myid)) {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("__extra_chat_user", App.getInstance().getServiceChatUser());
			intent.putExtra("__extra_autosendmsg", sendMsg);
			startActivity(intent);
		}
	}
	
	@JavascriptInterface
	public void startLocating() {
		restartLocating();
	}
	
	@JavascriptInterface
	public void startPayCheck(final int payType, final double amount, final int billType, final int sparePart, final String regNo, final String billId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new PayCheckTask().execute(payType, amount, billType, sparePart, regNo, billId);
			}
		});
	}
	
	@JavascriptInterface
	public void openUrl(int tag, String url, String title, String js) {
		if (TextUtils.isEmpty(title)) {
			pageTitle = "";
		} else {
			pageTitle = title;
		}
		
		if (tag==1) { //在webview内部跳转
			final String target = url;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(target);
				}
			});
		} else { //打开新页面
			if (!TextUtils.isEmpty(title)) {
				try {
					// The title rides on the url behind the "__titletab__:" marker, which
					// openWebPage splits off again; "a.html" with title "X" becomes
					// "a.html__titletab__:X".
					url = url + "__titletab__:" + URLEncoder.encode(title, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			openWebPage(url, js);
		}
	}
	
	@JavascriptInterface
	public void returnResult(String result) {
		// Without a callbackName no result is set, so the caller receives RESULT_CANCELED; the
		// page closes in both cases.
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(callbackName)) {
			intent.putExtra("__extra_callback", callbackName);
			intent.putExtra("__extra_callback_value", result);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	
	@JavascriptInterface
	public void showLongToast(String text) {
		AppUtils.showToast(this, text, Toast.LENGTH_SHORT);
	}
	
	@JavascriptInterface
	public void returnValueAndClose(String result) {
		Intent intent = new Intent();
		intent.putExtra("__extra_callback_value", result);
		intent.putExtra("__extra_callback_tag", callbackTag);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@JavascriptInterface
	public void queryCarInfo(final int carid) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new CarInfoTask().execute(carid);
			}
		});
	}
	
	@JavascriptInterface
	public void showConfirmDialog(final String title, final String text, final String js) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ToolsActivity.this);
				
				builder.setTitle(title)
				.setMessage(text)
				.setPositiveButton(R.string.btn_ok_txt, new JsCallbackYesListener(ToolsActivity.this, js))
			 	.setNegativeButton(R.string.btn_cancel_txt, new JsCallbackNoListener(ToolsActivity.this, js));
				
				builder.create().show();
			}
		});
	}
	
	@JavascriptInterface
	public void takePhoto(String js) { //js回调方法名
		// The photo is written to a file named by the current time in milliseconds;
		// onActivityResult for request 10004 uploads that file.
		callbackFunc = js;
		if (SdCardUtil.isSdCardAvailable()) {
			cameraFile = new File(StoragePaths.getImageDir(), System.currentTimeMillis()+".jpg");
			// Creates the image directory if it is missing, so the camera app has somewhere to
			// write.
			cameraFile.getParentFile().mkdirs();
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, 10004);
		} else {
			showToastInfo(getString(R.string.dialog_sdcard_error));
		}
	}
	
	@JavascriptInterface
	public void chooseImage(String js) { //js回调方法名
		// Stored before the dialog opens, because the upload result arrives later and is sent to
		// this function.
		callbackFunc = js;
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ToolsActivity.this);
				builder.setTitle(R.string.select_image) //标题
				.setItems(R.array.select_image_type, new PhotoPickDialogListener(ToolsActivity.this))
				.create(); //创建对话框
			
				builder.show(); //显示对话框
			}
		});
	}
	
	@JavascriptInterface
	public void showImages(String urls, int position) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
    	// Urls are separated by '#', so "a.jpg#b.jpg" gives two images, and position picks the one
    	// shown first.
    	intent.putExtra("__extra_images", urls.split("#"));
    	intent.putExtra("__extra_image_position", position);
    	intent.putExtra("__extra_image_default", R.drawable.default_car_big);
		startActivity(intent);
	}

	/**
	 * Also used by the refresh button; each call reinstalls the clients and the "appjs" interface
	 * before loading.
	 */
	void loadPage(String url) {
		
		openLoadDialog("数据加载...");
		
		// Cleared before loading so an error from an earlier load cannot hide a page that now
		// loads.
		loadFailed = false;
		
		webView.setWebChromeClient(new ToolsWebChromeClient(this));
		webView.setDownloadListener(new ToolsDownloadListener(this));
		webView.setOnLongClickListener(new ToolsLongClickListener(this));
		
		webView.setWebViewClient(new ToolsWebViewClient());
		
		webView.addJavascriptInterface(this, "appjs");
		
		webView.loadUrl(url);
	}
	
	void openWebPage(String url, String js) {
		Intent intent = new Intent(this, WebAppActivity.class);
		
		String u = url.replace("newtab:", "");
		
		String title = "";
		if (u.indexOf("__titletab__:")>=0) {
			String[] uu = u.split("__titletab__:");
			u = uu[0];
			try {
				title = URLDecoder.decode(uu[1], "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// A match on one of these addresses replaces any title taken from the url.
		if (u.contains("http://www.che300.com/chexiaopang")) {
			title = "二手车评估";
		} else if (u.contains("http://m.cheshouye.com")) {
			title = "违章查询";
		} else if (u.contains("xqcx.html")) {
			title = "限迁查询";
		} else if (u.contains("cpcx.html")) {
			title = "车牌查询";
		}
		
		intent.putExtra("__extra_web_url", u);
		
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("__extra_web_title", title);
		}
		
		// With a callback the page is started for result 10033, so onActivityResult can pass its
		// value back to this page.
		if (!TextUtils.isEmpty(js)) {
			intent.putExtra("__extra_callback", js);
			startActivityForResult(intent, 10033);
		} else {
			startNewActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			loadPage(homeUrl);
			break;
		case R.id.btn_wifi:
			AppUtils.openWifiSettings(this);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// Goes back through the web history first and closes the screen only when no history
			// is left; clearing pageTitle keeps onPageStarted from overwriting the current title.
			if (webView.canGoBack()) {
				pageTitle = "";
				webView.goBack();
			} else {
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private class ToolsWebViewClient extends WebViewClient {
	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			//拦截拨打电话事件
			if (url.startsWith("tel:")) {
			    
			} else if (url.startsWith("appjs::cmd:")) {
				
			} else if (url.startsWith("newtab:")) {//在新界面中打开链接
				openWebPage(url, "");
			} else {
				openWebPage(url, "");
			}
			return true;//返回true，链接由本方法处理
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			loadFailed = true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			
			// loadFailed is set by onReceivedError during this load, so the error layout is shown
			// instead of a half-loaded page.
			if (loadFailed) {
				webView.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			} else {
				webView.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				
				// Rewrites each target="_blank" link to open in place with a "newtab:" prefix and
				// its title after "__titletab__:", so clicking it reaches shouldOverrideUrlLoading
				// in the form openWebPage parses.
				view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); "
						+ "if (allLinks) {"
						+ "var i;"
						+ "for (i=0; i<allLinks.length; i++) {"
						+ "var link = allLinks[i];"
						+ "var target = link.getAttribute('target'); "
						+ "var title = link.getAttribute('title'); "
						+ "if (target && target == '_blank') {"
						+ "link.setAttribute('target','_self');"
						+ "link.href = 'newtab:'+link.href+(title ? '__titletab__:' + title : '');" +
								"}}}");
			}
			
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// An empty pageTitle leaves the current title unchanged.
			if (!TextUtils.isEmpty(pageTitle)) {
				top_title.setText(pageTitle);
			}
			super.onPageStarted(view, url, favicon);
		}
	}
	
	/**
	 * Turns one location result into a LocationInfo (state 0 with empty fields when the result is
	 * null, state 1 otherwise). It then stops and drops the client, so each startLocating yields a
	 * single result. The result is posted to the handler as message 832 under "__extra_location".
	 */
	public class ToolsLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			
			LocationInfo result = new LocationInfo();
			
			if (location == null) {
				result.state = 0;
				result.province = "";
				result.city = "";
				result.address = "";
				result.latitude = 0d;
				result.longitude = 0d;
				
				if (locationClient.isStarted()) {
					locationClient.stop();
				}
				locationClient = null;
			} else {
				result.state = 1;
				result.province = location.getProvince();
				result.city = location.getCity();
				result.address = location.getAddrStr();
				result.latitude = location.getLatitude();
				result.longitude = location.getLongitude();
				
				if (locationClient.isStarted()) {
					locationClient.stop();
				}
				locationClient = null;
			}
			
			Bundle b = new Bundle();
			b.putSerializable("__extra_location", result);
			Message msg = handler.obtainMessage();
			msg.what = 832;
			msg.setData(b);
			handler.sendMessage(msg);
		}

		@Override
		public void onReceivePoi(BDLocation location) {
			
		}
	}

	/**
	 * Values are copied into fields in doInBackground so onPostExecute can choose the payment
	 * type; payType 1 starts the Alipay task, 2 the WeChat task, and any other value does nothing.
	 */
	class PayCheckTask extends AsyncTask<Object, Void, ApiResult> {
		
		int payType;
		Double amount;
		int billType;
		int sparePart;
		String regNo;
		String billId;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.loading_check_pay));
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ApiResult doInBackground(Object... params) {
			payType = (Integer) params[0];
			// startPayCheck passes a primitive double and ints, which box to Double and Integer,
			// so these casts match.
			amount = (Double) params[1];
			billType = (Integer) params[2];
			sparePart = (Integer) params[3];
			regNo = (String) params[4];
			billId = (String) params[5];
			
			return client.createPayOrder(userInfo.id, userInfo.sessionid, payType, 
					regNo, amount.doubleValue(), billType, sparePart, ToolsActivity.this);
		}
		
		@Override
		protected void onPostExecute(ApiResult result) {
			closeLoadDialogMsg();
			// A null result only closes the dialog, with no message.
			if (result != null) {
				int code = result.head.code;
				if (code==0) { //获取到充值数据
					PayInfo tradeInfo = (PayInfo)result.data;
					//支付宝支付
					if (payType==1) {
						launchPaymentFlow(tradeInfo);
					} else if (payType==2) { //微信支付
						launchAlternatePayment(tradeInfo);
					}
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}
	
	class CarInfoTask extends AsyncTask<Integer, Void, ApiResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.loading_data));
		}
		
		@Override
		protected ApiResult doInBackground(Integer... params) {
			return client.getCarInfo(params[0], ToolsActivity.this);
		}
		
		@Override
		protected void onPostExecute(ApiResult result) {
			closeLoadDialogMsg();
			if (result!=null) {
				int code = result.head.code;
				if (code==0) { //获取到车源对象
					// A success code with no car data shows "车源不存在！" instead of opening the car
					// page.
					CarInfo carinfo = (CarInfo)result.data;
					if (carinfo!=null) {
						Intent intent = new Intent(ToolsActivity.this, CarInfoActivity.class);
						intent.putExtra("__extra_carinfo", carinfo);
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
	 * Uploads in two steps: doInBackground only fetches an upload host, and on success uploadImage
	 * sends the file there. On that path the loading dialog stays open because the upload
	 * continues.
	 */
	class ImageUploadTask extends AsyncTask<String, Void, ApiResult> {
		
		Uri imageUri;
		
		public ImageUploadTask(Uri imgUri) {
			imageUri = imgUri;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog("上传图片...");
		}

		@Override
		protected ApiResult doInBackground(String... params) {
			return upload(params);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			handleUploadResult(result);
		}
		
		protected ApiResult upload(String... params) {
			return client.getUploadToken(ToolsActivity.this);
		}

		protected void handleUploadResult(ApiResult result) {
			// On null or an error code the dialog is closed here, since no upload follows.
			if (result==null) { //异常
				closeLoadDialogMsg();
			} else {
				if (result.head.code==0) {
					//成功
					String host = (String) result.data;
					uploadImage(imageUri, host);
				} else { 
					closeLoadDialogMsg();
					//错误
					showToastInfo(result.head.text);
				}
			}
		}
	}
			
	/**
	 * Wraps the JSON in single quotes as the function's argument; with callbackFunc "onImg" and
	 * json "{}" it loads "javascript:onImg('{}');".
	 */
	void callJsCallback(String json) {
		closeLoadDialogMsg();
		StringBuilder sb = new StringBuilder("javascript:");
		sb.append(callbackFunc + "('" + json + "');");
		webView.loadUrl(sb.toString());
	}
	
	/**
	 * Calls a fixed page function with the state as a number, the three names as quoted strings
	 * and the coordinates unquoted.
	 */
	void callLocationCallback(int type, String province, String city, String address, Double latitude, Double longitude) {
		StringBuilder sb = new StringBuilder("javascript:");
		sb.append("__web__locationcallback(" + String.valueOf(type) + ", '" + province + "', '" 
				+ city + "', '" + address + "', " + latitude
				+ ", " + longitude + ")");
		
		webView.loadUrl(sb.toString());
	}
	
	void launchPaymentFlow(PayInfo tradeInfo) { //支付宝支付
		// Only the Alipay task receives the handler; WeChat payment state arrives as the
		// "chexiaopang.weixin_pay_state" broadcast, which the receiver below listens for.
		new AlipayPaymentTask(this, handler, tradeInfo).start();
	}
	
	void launchAlternatePayment(final PayInfo tradeInfo) { //微信支付
		new WeixinPaymentTask(this, tradeInfo).start();
	}
	
	private void registerCloseReceiver() {
        // Listens for close-all, logout and WeChat payment state; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();  
        filter.addAction("chexiaopang.close_all_page");  
        filter.addAction("chexiaopang.broadcast_command_logout");
        filter.addAction("chexiaopang.weixin_pay_state");
        registerReceiver(closeReceiver, filter);
    }
	
	/**
	 * A field initializer, so it exists before onCreate registers it, even though it is declared
	 * below that method.
	 */
	private BroadcastReceiver closeReceiver = new ToolsReceiver(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10033) {
				String callback = data.getStringExtra("__extra_callback");
				String json = data.getStringExtra("__extra_callback_value");
				if (!TextUtils.isEmpty(callback)) {
					// The value is passed through WebAppActivity.escapeJs before being quoted into
					// the script.
					webView.loadUrl("javascript:" + callback + "('" + WebAppActivity.escapeJs(json) + "')");
				}
			} else if (requestCode==10003) { //选择图片完成
				// Only the first chosen path is uploaded; an empty or missing array shows an error
				// toast.
				String[] filePaths = data.getStringArrayExtra("__extra_uris");
				if (filePaths!=null && filePaths.length>0) {
					//先上传图片
					Uri uri = Uri.parse(filePaths[0]);
					new ImageUploadTask(uri).execute();
				} else {
					showToastInfo("选择图片异常！");
				}
			} else if (requestCode==10004) {
				
				// The camera may return OK without writing the file, so the file's existence is
				// checked before uploading.
				if (cameraFile != null && cameraFile.exists()) {
					new ImageUploadTask(Uri.fromFile(cameraFile)).execute();
				} else {
					//error
					showToastInfo("图片异常！");
				}
			} 
		}
	}
	
	/**
	 * A new client is built on each call because the listener stops and discards the previous one
	 * after its first result.
	 */
	private void restartLocating() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        initLocationClient();
        locationClient.start();
    }
	
	private void initLocationClient() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // GCJ-02 is the coordinate system commonly used by maps in mainland China.
        option.setCoorType("gcj02"); // 设置坐标类型
        // 6 * 60 * 60 * 1000 = 21,600,000 ms, six hours between scans; the listener stops the
        // client after the first result anyway.
        option.setScanSpan(6 * 60 * 60 * 1000);
        option.setAddrType("all");
        locationClient = new LocationClient(getApplicationContext());
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
    }
	
	private void uploadImage(Uri imgUri, String host) {
		//上传图片
		if (!uploading) {
			Uri myUri = null;
			
			// A compressed copy is uploaded when ImageCache returns one; otherwise the original
			// uri is used.
			String path = AppUtils.getPathFromUri(imgUri, this);
	        File f = ImageCache.getInstance().getCompressedFile(path);
	        if (f!=null) {
	        	myUri = Uri.fromFile(f);
	        }
	        
	        if (myUri==null) {
	        	myUri = imgUri;
	        }
	        
	        uploading = true;
	        
			// The key is "trade/" plus the time in milliseconds, an underscore, a random number
			// from 0 to 9999 and the suffix of the original uri, e.g. "trade/123456_42.jpg" if the
			// suffix is ".jpg".
			String key = "trade/" + String.valueOf(System.currentTimeMillis())
	        		+ "_" + String.valueOf((int)(Math.random() * 10000))
	        		+ AppUtils.getFileSuffix(imgUri.toString());

	        com.d.c.e up = new com.d.c.e();
			up.d = new HashMap<>();
			com.d.c.a_2.a(this, host, key, myUri, up, new UploadCallback(this, key));
		} else {
			closeLoadDialogMsg();
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override 
	protected void onDestroy() {
		// Wrapped in try so a failure while stopping location or unregistering still lets
		// super.onDestroy run.
		try {
			if (locationClient != null && locationClient.isStarted()) {
	            locationClient.stop();
	        }
			
			if (closeReceiver!=null) {
				unregisterReceiver(closeReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
