/*
 * Handles PinpaiListActivity's messages. For 800, which carries a BrandInfo, it opens
 * ChexiActivity for a result with the current brand ids, car ids, the chosen brand and the brand
 * limit. Other codes are ignored, and it returns false so the Handler's own handleMessage also
 * runs.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solsavo.chexiaopang.data.BrandInfo;

class PinpaiListMessageHandler implements Handler.Callback {
	
	final PinpaiListActivity pinpaiListActivity;
	
	PinpaiListMessageHandler(PinpaiListActivity pinpaiListActivity){
		this.pinpaiListActivity = pinpaiListActivity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 800:						// 从品牌列表选择品牌车型
			BrandInfo choice = (BrandInfo) msg.obj;
			Intent iChexi = new Intent(pinpaiListActivity,ChexiActivity.class);
			iChexi.putIntegerArrayListExtra("__extra_pinpaiids", pinpaiListActivity.brandIds);
			iChexi.putIntegerArrayListExtra("__extra_chexiids", pinpaiListActivity.carIds);
			iChexi.putExtra("__extra_pinpai", choice);
			iChexi.putExtra("__extra_pinpaimax", pinpaiListActivity.maxBrands);
			// The result comes back to the activity under request code 10016.
			pinpaiListActivity.startActivityForResult(iChexi, 10016);
			break;
		default:
			break;
		}
		return false;
	}

}
