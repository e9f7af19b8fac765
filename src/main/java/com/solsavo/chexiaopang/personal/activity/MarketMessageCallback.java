/*
 * Applies filter messages to MarketActivity. Each code does one of three things: it enables or
 * disables one of the brand, price or more filter views; it stores a new brand and series, price
 * index, or source, year or emission index; or it resets all filters. A filter's refresh text
 * method runs only when the stored value changes. The callback always returns false, so the
 * Handler's own handleMessage still runs afterwards.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.personal.util.BrandManager;

class MarketMessageCallback implements Handler.Callback {
        final MarketActivity marketActivity;

        MarketMessageCallback(MarketActivity activity) {
            marketActivity = activity;
        }

        @Override
        public boolean handleMessage(Message msg) {
            Bundle extras = msg.getData();
            switch (msg.what) {
                // 814 and 815 disable and enable brandFilterView; 817/818 and 820/821 do the same
                // for priceFilterView and moreFilterView.
                case 814:
                    marketActivity.brandFilterView.setEnabled(false);
                    break;
                case 815:
                    marketActivity.brandFilterView.setEnabled(true);
                    break;
                case 816:
                    // Either extra may be absent; a missing one becomes BrandManager's all-brands
                    // or all-series choice.
                    BrandInfo brandInfo = (BrandInfo) extras.getSerializable("__extra_pinpai");
                    ChexiItem chexiItem = (ChexiItem) extras.getSerializable("__extra_chexi");
                    // The stored choices are given defaults too, so the id comparison below has a
                    // value on both sides.
                    if (marketActivity.selectedBrand == null) {
                        marketActivity.selectedBrand = BrandManager.createAllBrand();
                    }
                    if (brandInfo == null) {
                        brandInfo = BrandManager.createAllBrand();
                    }
                    if (marketActivity.selectedSeries == null) {
                        // The default stored series is built from the stored brand, while a
                        // missing incoming series is built from the incoming brand.
                        marketActivity.selectedSeries = BrandManager.createAllChexi(marketActivity.selectedBrand);
                    }
                    if (chexiItem == null) {
                        chexiItem = BrandManager.createAllChexi(brandInfo);
                    }
                    // A change in either id replaces both stored values; for example, the same
                    // brand with a new series rewrites the brand too and refreshes the text.
                    if (marketActivity.selectedBrand.id != brandInfo.id || marketActivity.selectedSeries.id != chexiItem.id) {
                        marketActivity.selectedBrand = brandInfo;
                        marketActivity.selectedSeries = chexiItem;
                        marketActivity.refreshBrandText();
                        break;
                    }
                    break;
                case 817:
                    marketActivity.priceFilterView.setEnabled(false);
                    break;
                case 818:
                    marketActivity.priceFilterView.setEnabled(true);
                    break;
                case 819:
                    // msg.obj must be an Integer; any other object throws ClassCastException, and
                    // null throws NullPointerException.
                    if (((Integer) msg.obj).intValue() != marketActivity.priceIndex) {
                        marketActivity.priceIndex = ((Integer) msg.obj).intValue();
                        marketActivity.refreshPriceText();
                        break;
                    }
                    break;
                case 820:
                    marketActivity.moreFilterView.setEnabled(false);
                    break;
                case 821:
                    marketActivity.moreFilterView.setEnabled(true);
                    break;
                case 822:
                    int leftPosition = extras.getInt("__extra_left_position", 0);
                    int rightPosition = extras.getInt("__extra_right_position", 0);
                    // moreIndex is stored even when no index changes.
                    marketActivity.moreIndex = leftPosition;
                    // leftPosition picks the filter that rightPosition sets: 0 for source, 1 for
                    // year, 2 for emission. For example, left 1 and right 3 sets yearIndex to 3
                    // unless it is already 3. Any other left value changes only moreIndex.
                    if (marketActivity.moreIndex == 0) {
                        if (marketActivity.sourceIndex != rightPosition) {
                            marketActivity.sourceIndex = rightPosition;
                            marketActivity.refreshSourceText();
                            break;
                        }
                    } else if (marketActivity.moreIndex == 1) {
                        if (marketActivity.yearIndex != rightPosition) {
                            marketActivity.yearIndex = rightPosition;
                            marketActivity.refreshYearText();
                            break;
                        }
                    } else if (marketActivity.moreIndex == 2 && marketActivity.emissionIndex != rightPosition) {
                        marketActivity.emissionIndex = rightPosition;
                        marketActivity.refreshEmissionText();
                        break;
                    }
                    break;
                case 823:
                    marketActivity.resetFilters();
                    break;
            }
            return false;
        }
    }
