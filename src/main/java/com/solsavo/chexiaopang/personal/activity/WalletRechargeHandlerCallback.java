/*
 * Turns payment messages for WalletRechargeActivity into toasts. Codes 829 and 831 also close the
 * screen through finishWithResult.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solsavo.chexiaopang.personal.R;

class WalletRechargeHandlerCallback implements Handler.Callback {

	final WalletRechargeActivity activity;

	WalletRechargeHandlerCallback(WalletRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {

		Bundle data = msg.getData();

		switch (msg.what) {
			case 828:
				// Code 828 carries its toast text in the "__extra_pay_toast_info" entry of the
				// message data.
				activity.showToastInfo(data.getString("__extra_pay_toast_info"));
				break;
			case 829:
				activity.showToastInfo(activity.getString(R.string.pay_success));
				activity.finishWithResult();
				break;
			case 830:
				activity.showToastInfo(activity.getString(R.string.pay_failure));
				break;
			case 831:
				activity.showToastInfo(activity.getString(R.string.pay_wait));
				activity.finishWithResult();
				break;
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage also run.
		return false;
	}
}
