/*
 * Runs one Alipay payment on a background thread and reports the outcome to the caller's Handler
 * as a message code. run() first checks that the order carries signed Alipay data, then calls
 * PayTask.pay and waits for its result string. resultStatus() extracts the status from that
 * string, and run() maps the status to a message. A failed call or an unparsable result counts as
 * unpaid.
 */
package com.solsavo.chexiaopang.personal.pay.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.solsavo.chexiaopang.data.PayInfo;

/**
 * 用支付宝付一笔订单（服务器签好的 ALIPAY_PAY_INFO）。在自己的线程里调起支付宝，
 * 按支付宝的 resultStatus 给 handler 发消息：9000 已付 829，8000 处理中 831，其余未付 830；
 * 订单里没有支付宝信息时发 828（Bundle "__extra_pay_toast_info" 为提示）。
 */
public class AlipayPaymentTask extends Thread {

	/**
	 * Both constants are compared with equals, so a null status from an exception or a missing
	 * field falls through to the unpaid branch.
	 */
	static final String PAID = "9000";
	static final String PENDING = "8000";

	final Activity activity;
	final Handler handler;
	final PayInfo payInfo;

	public AlipayPaymentTask(Activity activity, Handler handler, PayInfo payInfo) {
		this.activity = activity;
		this.handler = handler;
		this.payInfo = payInfo;
	}

	@Override
	public void run() {
		if (payInfo == null || TextUtils.isEmpty(payInfo.alipayInfo)) {
			Message message = handler.obtainMessage(828);
			Bundle bundle = new Bundle();
			bundle.putString("__extra_pay_toast_info", "订单信息有误，无法使用支付宝支付");
			message.setData(bundle);
			handler.sendMessage(message);
			return;
		}
		String status;
		try {
			// Any exception from the SDK is handled like an unknown status, so the caller still
			// gets exactly one message.
			status = resultStatus(new PayTask(activity).pay(payInfo.alipayInfo));
		} catch (Exception e) {
			e.printStackTrace();
			status = null;
		}
		if (PAID.equals(status)) {
			handler.sendEmptyMessage(829);
		} else if (PENDING.equals(status)) {
			handler.sendEmptyMessage(831);
		} else {
			handler.sendEmptyMessage(830);
		}
	}

	/** 支付宝结果 "resultStatus={9000};memo={...};result={...}" 里的 resultStatus */
	static String resultStatus(String result) {
		if (result == null) {
			return null;
		}
		// Example: "resultStatus={9000};memo={};result={x}" splits into three parts. The first
		// part yields "{9000}", and the braces are stripped to give "9000".
		for (String part : result.split(";")) {
			String p = part.trim();
			if (p.startsWith("resultStatus=")) {
				String value = p.substring("resultStatus=".length()).trim();
				// A bare value such as resultStatus=9000 is returned as it is.
				if (value.startsWith("{") && value.endsWith("}")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}
}
