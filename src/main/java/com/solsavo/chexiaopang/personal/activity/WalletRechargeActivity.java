/*
 * Tops up the user's wallet. The user picks a preset price or types an amount, chooses Alipay or
 * WeChat, and then an order is requested and payment begins. The pay button works out payAmount,
 * rounds it to two decimals and runs PayOrderTask, which calls createPayOrder. On success, PayInfo
 * goes to AlipayPaymentTask (with the handler) or to WeixinPaymentTask. A broadcast receiver for
 * the WeChat pay-state action is registered in onCreate and unregistered in onDestroy.
 * DiyPriceWatcher unchecks any preset once a custom amount is typed, and it shows a badge that
 * clears the field.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.PayInfo;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.pay.alipay.AlipayPaymentTask;
import com.solsavo.chexiaopang.personal.pay.weixin.WeixinPaymentTask;
import com.solsavo.chexiaopang.personal.widget.BadgeView;
import com.solsavo.chexiaopang.personal.widget.RadioGroup;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

/**
 * 充值
 * 
 */
public class WalletRechargeActivity extends BaseActivity {

	RadioGroup priceGroup;
	EditText diyPriceEdit;
	LinearLayout alipayLayout;
	LinearLayout weixinLayout;
	RadioButton alipayRadio;
	RadioButton weixinRadio;
	Button payButton;
	TextView mobileText;

	IWXAPI wxApi;

	/**
	 * Set on each pay click and read by PayOrderTask in its background request.
	 */
	Double payAmount;
	UserInfoData user;

	// 1: 支付宝, 2: 微信
	int payType = 1;

	/**
	 * Passed to AlipayPaymentTask so that payment results come back through this handler's
	 * callback.
	 */
	Handler handler = new Handler(new WalletRechargeHandlerCallback(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		user = share.getUserInfo();

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");

		setContentView(R.layout.wallet_recharge);

		initViews();
		// With the default payType of 1, Alipay starts checked.
		updatePayChecked();

		registerPayReceiver();
	}

	/** init views */
	void initViews() {
		super.initTopBar();

		top_title.setVisibility(View.VISIBLE);
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setText(R.string.recharge_title);

		alipayLayout = (LinearLayout) findViewById(R.id.ll_alipay);
		alipayLayout.setOnClickListener(this);
		weixinLayout = (LinearLayout) findViewById(R.id.ll_weixinpay);
		weixinLayout.setOnClickListener(this);
		alipayRadio = (RadioButton) findViewById(R.id.rdb_alipay);
		weixinRadio = (RadioButton) findViewById(R.id.rdb_weixinpay);
		payButton = (Button) findViewById(R.id.btn_pay);
		payButton.setOnClickListener(this);
		mobileText = (TextView) findViewById(R.id.txt_mobile);
		mobileText.setText(user.mobile);

		diyPriceEdit = (EditText) findViewById(R.id.edt_diy_price);
		// 自定义价格
		diyPriceEdit.addTextChangedListener(new DiyPriceWatcher(diyPriceEdit,
				getEditTextBadgeView(diyPriceEdit)));

		priceGroup = (RadioGroup) findViewById(R.id.col_price);
		priceGroup.setButtonLayout(R.layout.pay_radiobutton);
		priceGroup.setSecondaryButtonLayout(R.layout.pay_radiobutton);

		priceGroup.setItemMarginRight(getResources().getDimensionPixelSize(
				R.dimen.pay_radio_money_margin_right));

		priceGroup.setItemMarginTop(getResources().getDimensionPixelSize(
				R.dimen.pay_radio_money_margin_top));

		priceGroup.setItemMarginBottom(getResources().getDimensionPixelSize(
				R.dimen.pay_radio_money_margin_bottom));
		
		// 监听器
		priceGroup.setOnCheckedListener(new WalletRechargeCheckListener(this));

		// Three columns with index 1 checked by default. Labels come from pay_price_text, and the
		// pay button reads pay_price_value at the same index, so the two arrays must match in
		// order and length.
		setupPriceGroup(priceGroup,
				getResources().getStringArray(R.array.pay_price_text), 3, 1);
	}

	void setupPriceGroup(RadioGroup priceGroup, String[] priceText, int column,
			int defaultChecked) {
		// Cleared first so a repeat call doesn't duplicate buttons; a null or empty result leaves
		// the group empty.
		priceGroup.removeAllViews();

		View[] views = priceGroup.createButtons(priceText, column, defaultChecked, this);
		if (views == null || views.length <= 0) {
			return;
		}

		for (View v : views) {
			priceGroup.addView(v);
		}
	}

	void updatePayChecked() {
		if (payType == 1) {
			alipayRadio.setChecked(true);
			weixinRadio.setChecked(false);
		} else if (payType == 2) {
			alipayRadio.setChecked(false);
			weixinRadio.setChecked(true);
		}
	}

	void startAlipay(PayInfo pay) {
		new AlipayPaymentTask(this, handler, pay).start();
	}

	void startWeixin(PayInfo pay) {
		new WeixinPaymentTask(this, pay).start();
	}

	/** finish with result */
	void finishWithResult() {
		setResult(RESULT_OK, new Intent());
		finish();
	}

	/************************* listeners *************************/

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_alipay:
			payType = 1;
			updatePayChecked();
			break;
		case R.id.ll_weixinpay:
			payType = 2;
			updatePayChecked();
			break;
		case R.id.btn_pay:
			payAmount = 0.0;

			int index = priceGroup.getCheckedIndex();
			// A checked preset wins; the typed amount is used only when no preset is checked.
			if (index >= 0) {
				String[] priceSelect = getResources().getStringArray(
						R.array.pay_price_value);
				payAmount = Double.parseDouble(priceSelect[index]);
			} else if (!TextUtils.isEmpty(diyPriceEdit.getText().toString()
					.trim())) {
				try {
					payAmount = Double.parseDouble(diyPriceEdit.getText()
							.toString().trim());
				} catch (NumberFormatException e) {
					// Unparseable text becomes 0, which leads to the prompt toast below.
					payAmount = 0.0;
				}
			}

			if (payAmount > 0) {
				// "#.00" keeps two decimals, for example 10.457 becomes "10.46" and then 10.46.
				DecimalFormat df = new DecimalFormat("#.00");
				payAmount = Double.parseDouble(df.format(payAmount));
				// 请求获取订单信息
				new PayOrderTask().execute(payType);
			} else {
				showToastInfo("请选择或输入金额！");
			}
			break;

		default:
			break;
		}
	}

	/************************* private *************************/

	private void registerPayReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("chexiaopang.weixin_pay_state");
		// Receives broadcasts with this action until unregistered in onDestroy.
		registerReceiver(payReceiver, intentFilter);
	}

	private BroadcastReceiver payReceiver = new WalletRechargeReceiver(this);

	@Override
	protected void onDestroy() {
		// The try/catch covers unregisterReceiver throwing when the receiver isn't registered.
		try {
			if (payReceiver != null) {
				unregisterReceiver(payReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * 订单加载任务
	 * 
	 */
	class PayOrderTask extends AsyncTask<Integer, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			openLoadDialog(getString(R.string.loading_check_pay));
		}

		protected Object doInBackground(Integer... params) {
			return requestPay(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((ApiResult) result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/******************* action *******************/

		protected ApiResult requestPay(Integer... params) {
			int type = params[0];

			// The amount is read from the activity field when the background request runs.
			return client.createPayOrder(user.id, user.sessionid, type,
					getString(R.string.pay_title), payAmount, 0, 0,
					WalletRechargeActivity.this);
		}

		protected void handleResult(ApiResult result) {
			closeLoadDialogMsg();

			if (result == null) {
				return;
			}

			if (result.head.code == 0) {
				PayInfo data = (PayInfo) result.data;
				// 调用支付功能
				if (payType == 1) {
					// 支付宝支付
					startAlipay(data);

				} else if (payType == 2) {
					// 微信支付
					startWeixin(data);

				}
			} else {
				showToastInfo(result.head.text);
			}
		}
	}

	public class DiyPriceWatcher implements TextWatcher {

		final EditText editText;

		BadgeView badge;

		public DiyPriceWatcher(EditText editText, BadgeView badge) {
			this.editText = editText;

			// With a null badge, the watcher does nothing when the text changes.
			if (badge != null) {
				this.badge = badge;
				this.badge.setOnClickListener(new ClearClickListener(editText));
			}
		}

		public void afterTextChanged(Editable arg0) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String text = editText.getText().toString().trim();

			if (badge != null) {
				editText.requestFocus();
				// 清空选择的默认价格
				if (!TextUtils.isEmpty(text)) {
					// Unchecking the preset makes getCheckedIndex return below zero, so the pay
					// button falls back to the typed amount.
					RadioButton rdb = priceGroup.getCheckedButton();
					if (rdb != null) {
						rdb.setChecked(false);
					}

					badge.show();
				} else {
					badge.hide();
				}
			}
		}

		class ClearClickListener implements View.OnClickListener {
			EditText editText;

			public ClearClickListener(EditText edit) {
				this.editText = edit;
			}

			public void onClick(View v) {
				// Clearing the text fires onTextChanged with empty text, which hides the badge.
				editText.setText("");
			}
		}

	}

}
