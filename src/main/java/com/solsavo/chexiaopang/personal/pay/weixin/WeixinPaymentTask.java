/*
 * Hands one WeChat payment request to the installed WeChat app from a background thread. run()
 * copies the server-prepared fields of PayInfo into a PayReq and sends it. A successful send only
 * means WeChat accepted the request; the payment result arrives later through the broadcast
 * described above. When nothing was sent, run() broadcasts state -1 itself.
 */
package com.solsavo.chexiaopang.personal.pay.weixin;

import android.app.Activity;
import android.content.Intent;

import com.solsavo.chexiaopang.data.PayInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 用微信付一笔订单（服务器准备好的 WX_* 参数）。在自己的线程里把支付请求交给微信；
 * 结果由微信回到应用的支付结果页，再以广播 "chexiaopang.weixin_pay_state"（"__extra_state" 0 为已付）通知。
 * 微信接不了这个请求时，直接广播未付（-1）。
 */
public class WeixinPaymentTask extends Thread {

	/** 与充值页创建微信接口时用的 app id 相同 */
	static final String APP_ID = "YOUR_WEIXIN_APP_ID";

	final Activity activity;
	final PayInfo payInfo;

	public WeixinPaymentTask(Activity activity, PayInfo payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	@Override
	public void run() {
		// Stays false for a null order, for WeChat not being installed, for a request sendReq
		// rejects, or for any exception; each of these ends in the -1 broadcast.
		boolean sent = false;
		try {
			if (payInfo != null) {
				IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
				api.registerApp(APP_ID);
				if (api.isWXAppInstalled()) {
					PayReq req = new PayReq();
					req.appId = APP_ID;
					req.partnerId = payInfo.wxPartnerId;
					req.prepayId = payInfo.wxPrepayId;
					req.nonceStr = payInfo.wxNonceStr;
					req.timeStamp = payInfo.wxTimestamp;
					req.packageValue = payInfo.wxPackageValue;
					req.sign = payInfo.wxSign;
					req.transaction = payInfo.id;
					sent = api.sendReq(req);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!sent) {
			Intent intent = new Intent("chexiaopang.weixin_pay_state");
			intent.putExtra("__extra_state", -1);
			activity.sendBroadcast(intent);
		}
	}
}
