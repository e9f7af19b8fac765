package com.solsavo.chexiaopang.personal.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.personal.util.BrandManager;

/**
 * Applies the filter popups' messages (814-823) to CarListActivity, as MarketMessageCallback does for
 * MarketActivity. Returns false, so the Handler's own handleMessage still runs.
 */
class HandlerCallback implements Handler.Callback {
	final CarListActivity activity;

	HandlerCallback(CarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle extras = msg.getData();
		switch (msg.what) {
		// 814, 817 and 820 disable the brand, price and more tabs while their popup is open;
		// 815, 818 and 821 enable them again.
		case 814:
			activity.brandFilterView.setEnabled(false);
			break;
		case 815:
			activity.brandFilterView.setEnabled(true);
			break;
		case 816:
			BrandInfo brandInfo = (BrandInfo) extras.getSerializable("__extra_pinpai");
			ChexiItem chexiItem = (ChexiItem) extras.getSerializable("__extra_chexi");
			if (activity.selectedBrand == null) {
				activity.selectedBrand = BrandManager.createAllBrand();
			}
			if (brandInfo == null) {
				brandInfo = BrandManager.createAllBrand();
			}
			if (activity.selectedSeries == null) {
				activity.selectedSeries = BrandManager.createAllChexi(activity.selectedBrand);
			}
			if (chexiItem == null) {
				chexiItem = BrandManager.createAllChexi(brandInfo);
			}
			// The list reloads only when the brand id or the series id changes.
			if (activity.selectedBrand.id != brandInfo.id || activity.selectedSeries.id != chexiItem.id) {
				activity.selectedBrand = brandInfo;
				activity.selectedSeries = chexiItem;
				activity.updateBrandFilterText();
			}
			break;
		case 817:
			activity.priceFilterView.setEnabled(false);
			break;
		case 818:
			activity.priceFilterView.setEnabled(true);
			break;
		case 819:
			// msg.obj is the Integer index of the picked price.
			if (((Integer) msg.obj).intValue() != activity.priceIndex) {
				activity.priceIndex = ((Integer) msg.obj).intValue();
				activity.updatePriceText();
			}
			break;
		case 820:
			activity.moreFilterView.setEnabled(false);
			break;
		case 821:
			activity.moreFilterView.setEnabled(true);
			break;
		case 822:
			// Left position: category (0 source, 1 year, 2 displacement); right position: the
			// index within it. A missing extra means 0.
			int leftPosition = extras.getInt("__extra_left_position", 0);
			int rightPosition = extras.getInt("__extra_right_position", 0);
			activity.moreCategoryIndex = leftPosition;
			if (leftPosition == 0) {
				if (activity.moreSourceIndex != rightPosition) {
					activity.moreSourceIndex = rightPosition;
					activity.updateMoreSourceText();
				}
			} else if (leftPosition == 1) {
				if (activity.moreYearIndex != rightPosition) {
					activity.moreYearIndex = rightPosition;
					activity.updateYearText();
				}
			} else if (leftPosition == 2) {
				if (activity.moreDisplacementIndex != rightPosition) {
					activity.moreDisplacementIndex = rightPosition;
					activity.updateDisplacementText();
				}
			}
			break;
		case 823:
			activity.resetFilters();
			break;
		}
		return false;
	}
}
