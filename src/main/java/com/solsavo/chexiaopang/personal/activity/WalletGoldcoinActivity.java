/*
 * Shows a gold-coin exchange web page whose URL carries the user's coin count, and connects the
 * page's buttons to native screens. loadPage clears the failure flag, installs the clients, and
 * registers this activity as a JavaScript interface named "exchange" or "verification", chosen by
 * the URL, before loading the page. GoldcoinWebViewClient keeps links to the same host inside the
 * WebView and hands other links to an external viewer. When a page finishes, it shows either the
 * page or the error layout. For exchange and verification pages it also injects script that wires
 * element clicks to openExchange or openVerification. The error layout's buttons reload the page
 * or open Wi-Fi settings.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solsavo.chexiaopang.AccountSession;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;

/**
 * 收车金币
 * 
 */
public class WalletGoldcoinActivity extends BaseActivity {

	ProgressBar progressBar;
	WebView webView;

	RelativeLayout topLayout;
	LinearLayout errorLayout;
	Button refreshButton;
	Button wifiButton;

	String url;
	UserInfoData user;

	/**
	 * Set by onReceivedError and cleared by loadPage; onPageFinished reads it to choose between
	 * the page and the error layout.
	 */
	boolean loadFailed = false;
	boolean pendingLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = share.getUserInfo();

		// goldcoin
		url = String.format("http://m.app.example/app_change/exchange.php?coin=%s", String.valueOf(user.goldcoin));

		setContentView(R.layout.web);
		// 初始化
		initViews();

		// 加载页面
		loadPage(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	void initViews() {
		super.initTopBar();
		// **** error layout ****
		topLayout = (RelativeLayout) findViewById(R.id.rl_top);
		topLayout.setVisibility(View.GONE);
		errorLayout = (LinearLayout) findViewById(R.id.ll_error);
		errorLayout.setVisibility(View.GONE);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		wifiButton = (Button) findViewById(R.id.btn_wifi);
		wifiButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.web);

		// 清空Cache
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Together with LOAD_NO_CACHE, each load fetches the page from the network instead of a
		// stored copy, so the coin count shown is current.
		webView.clearCache(true);

		// 取消WebView中滚动条
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		WebSettings webSettings = webView.getSettings();
		// js可用
		webSettings.setJavaScriptEnabled(true);
		// 图片可用
		webSettings.setBlockNetworkImage(false);
		// 可缩放
		webSettings.setSupportZoom(true);
		// UTF-8
		webSettings.setDefaultTextEncodingName("utf-8");

		progressBar = (ProgressBar) findViewById(R.id.processbar);
	}

	/**
	 * 
	 * @param type
	 *            兑换的产品
	 */
	@JavascriptInterface
	public void openExchange(int type) {
		String uid = App.getInstance().getChatUserName(user.id);
		String loginUid = AccountSession.getInstance().serviceUserName;

		// When the chat name for this user equals the logged-in service account name, no chat is
		// opened.
		if (uid.equals(loginUid)) {
			// 不用做任何事情
			return;
		}

		// 选中的产品
		String exchange = "";
		// Types 1 to 4 come from the injected click handlers; any other value leaves the product
		// name empty.
		if (type == 1) {
			exchange = "50元充值卡";
		} else if (type == 2) {
			exchange = "100元充值卡";
		} else if (type == 3) {
			exchange = "苹果iPhone6";
		} else if (type == 4) {
			exchange = "5万元收车基金";
		}

		// 自动发送到个人的信息
		String messag = String.format(
				getString(R.string.goldcoin_exchange), user.goldcoin, exchange);

		// 与个人聊天
		Intent intent = new Intent(this, ChatActivity.class);
		// Opens a chat with the service chat user, and passes the formatted coin and product
		// message as the text to send automatically.
		intent.putExtra("__extra_chat_user",
				App.getInstance().getServiceChatUser());
		intent.putExtra("__extra_autosendmsg",
				messag);
		startActivity(intent);
	}

	@JavascriptInterface
	public void openVerification(int type) {
		Intent intent = new Intent(this, MeBaseInfoActivity.class);
		// Type 1 or 2 comes from the verification page's injected click handlers.
		intent.putExtra("__extra_certification_type", type);
		startActivity(intent);
	}

	void loadPage(String url) {
		// 加载数据
		openLoadDialog("数据加载...");

		// Reset before each load so an error from an earlier attempt doesn't hide a reload that
		// succeeds.
		loadFailed = false;

		webView.setWebChromeClient(new WalletGoldcoinChromeClient(this));
		webView.setOnLongClickListener(new WalletGoldcoinLongClickListener(this));

		// 设置监听
		webView.setWebViewClient(new GoldcoinWebViewClient());

		// 判断是金币兑换还是认证页面
		if (!TextUtils.isEmpty(url) && url.indexOf("exchange.php") >= 0) { // 金币
			// 设置点击监听
			webView.addJavascriptInterface(this, "exchange");
		} else if (!TextUtils.isEmpty(url)
				&& url.indexOf("verification.html") >= 0) { // 认证
			// 设置点击监听
			webView.addJavascriptInterface(this, "verification");
		}

		webView.loadUrl(url);
	}

	/************************ 监听 ************************/
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			loadPage(url);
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first steps through the WebView history and only finishes the activity once no
			// history is left; a handled back key returns false.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	private class GoldcoinWebViewClient extends WebViewClient {

		// 当在页面上触发了一个Url链接的时候执行这个回调
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Hosts are compared without regard to case. A link to any other host goes to
			// ACTION_VIEW; if no app can handle it, the exception is printed and the link is
			// dropped, and both paths return true.
			if (!isPageHost(url)) {
				// 其他站点交给系统浏览器打开
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			setLoadDialogMsg("数据加载...");

			view.loadUrl(url);
			return true;
		}

		private boolean isPageHost(String target) {
			if (TextUtils.isEmpty(target) || TextUtils.isEmpty(WalletGoldcoinActivity.this.url)) {
				return false;
			}
			String host = Uri.parse(WalletGoldcoinActivity.this.url).getHost();
			String targetHost = Uri.parse(target).getHost();
			// A null host on either side yields false, so such links leave the WebView.
			return host != null && host.equalsIgnoreCase(targetHost);
		}

		// 当页面无法连接
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// Only records the failure; the views are switched in onPageFinished.
			loadFailed = true;
		}

		// 页面开始触发的时候
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, final String url) {
			if (loadFailed) {
				webView.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			} else {
				webView.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);

				// Runs after every finished load, because a new page loses earlier handlers; the
				// script finds elements exchange1 to exchange4 by id and makes each call
				// openExchange with its number.
				if (!TextUtils.isEmpty(url) && url.indexOf("exchange.php") >= 0) { // 金币
					// 设置点击事件
					String clickStr = "javascript:(function(){"
							+ "var exchange1 = document.getElementById(\"exchange1\");"
							+ "exchange1.onclick=function(){"
							+ "	window.exchange.openExchange(1);"
							+ "}\n"
							+ "var exchange2 = document.getElementById(\"exchange2\");"
							+ "exchange2.onclick=function(){"
							+ "	window.exchange.openExchange(2);"
							+ "}\n"
							+ "var exchange3 = document.getElementById(\"exchange3\");"
							+ "exchange3.onclick=function(){"
							+ "	window.exchange.openExchange(3);"
							+ "}\n"
							+ "var exchange4 = document.getElementById(\"exchange4\");"
							+ "exchange4.onclick=function(){"
							+ "	window.exchange.openExchange(4);"
							+ "}\n" + "})()";
					// The script expects all four ids to exist; a missing one stops the rest from
					// being wired.
					webView.loadUrl(clickStr);
				} else if (!TextUtils.isEmpty(url)
						&& url.indexOf("verification.html") >= 0) { // 认证
					// 设置点击事件
					String clickStr = "javascript:(function(){"
							+ "var verification1 = document.getElementById(\"verification1\");"
							+ "verification1.onclick=function(){"
							+ "	window.verification.openVerification(1);"
							+ "}\n"
							+ "var verification2 = document.getElementById(\"verification2\");"
							+ "verification2.onclick=function(){"
							+ "	window.verification.openVerification(2);"
							+ "}\n" + "})()";
					// Wires verification1 and verification2 to openVerification(1) and
					// openVerification(2).
					webView.loadUrl(clickStr);
				}

			}

			super.onPageFinished(view, url);
		}
	}

}
