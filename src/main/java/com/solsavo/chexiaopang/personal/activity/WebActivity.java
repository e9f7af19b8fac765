/*
 * Shows a web page in a WebView with JavaScript and zoom on. loadPage clears loadError and opens
 * the loading dialog. PageClient keeps links inside the view and sets loadError on failure. When a
 * page finishes, it closes the dialog and shows either the page or the error panel. The panel's
 * refresh button calls loadPage again and its wifi button opens the Wi-Fi settings. Back walks the
 * page history before leaving.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;

/**
 * 内嵌网页：打开 "__extra_web_url"；"__extra_web_title" 为固定标题（没有时用网页标题）。
 */
public class WebActivity extends BaseActivity {

	String webUrl;
	String webTitle;

	WebView webView;
	ProgressBar progressBar;
	LinearLayout errorLayout;
	boolean loadError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webUrl = getIntent().getStringExtra("__extra_web_url");
		webTitle = getIntent().getStringExtra("__extra_web_title");
		setContentView(R.layout.web);
		initViews();
		loadPage();
	}

	void initViews() {
		initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		// With no title extra, the header text is not set here.
		if (webTitle != null) {
			top_title.setText(webTitle);
		}
		errorLayout = (LinearLayout) findViewById(R.id.ll_error);
		errorLayout.setVisibility(View.GONE);
		findViewById(R.id.btn_refresh).setOnClickListener(this);
		findViewById(R.id.btn_wifi).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.processbar);
		progressBar.setVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.web);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setOnLongClickListener(new WebLongClickListener(this));
		webView.setWebChromeClient(new WebTitleChromeClient(this));
		webView.setWebViewClient(new PageClient());
	}

	void loadPage() {
		// With no URL nothing loads and no dialog opens.
		if (webUrl == null || webUrl.length() == 0) {
			return;
		}
		// Cleared before each load, so an earlier failure does not hide a good reload.
		loadError = false;
		openLoadDialog(getString(R.string.loading_data));
		webView.loadUrl(webUrl);
	}

	/** 页面内的链接在本页打开；加载失败时显示错误面板 */
	class PageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links dial instead of loading: tel:123 passes 123. Returning true in both
			// branches keeps the WebView from handling any link itself.
			if (url.startsWith("tel:")) {
				AppUtils.callPhone(WebActivity.this, url.substring(4), 0);
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			loadError = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			closeLoadDialogMsg();
			// onPageFinished also follows a failed load, so the page or error panel is chosen here
			// from loadError.
			webView.setVisibility(loadError ? View.GONE : View.VISIBLE);
			errorLayout.setVisibility(loadError ? View.VISIBLE : View.GONE);
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			loadPage();
			break;
		case R.id.btn_wifi:
			AppUtils.openWifiSettings(this);
			break;
		}
	}
}
