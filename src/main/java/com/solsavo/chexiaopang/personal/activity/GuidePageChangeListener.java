/*
 * Page-change listener for the guide pager that recolours the page indicator and the login button
 * to match the selected page. Pages 0, 1 and 2 map to orange, blue and green; any other position
 * keeps the previous colours.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.support.v4.view.ViewPager;

import com.solsavo.chexiaopang.personal.R;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideActivity activity;

    GuidePageChangeListener(final GuideActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll progress is ignored; colours change only once a page is selected.
     */
    @Override
    public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
    }

    @Override
    public void onPageSelected(final int arg0) {
        // Positions are zero-based, so 0 is the first guide page.
        if (arg0 == 0) {
            this.activity.pageIndicator.setFillColor(this.activity.getResources().getColor(R.color.index_orange));
            this.activity.loginButton.setBackgroundResource(R.drawable.button_index_orange_bg_selector);
        } else if (arg0 == 1) {
            this.activity.pageIndicator.setFillColor(this.activity.getResources().getColor(R.color.index_blue));
            this.activity.loginButton.setBackgroundResource(R.drawable.button_index_blue_bg_selector);
        } else if (arg0 == 2) {
            this.activity.pageIndicator.setFillColor(this.activity.getResources().getColor(R.color.index_green));
            this.activity.loginButton.setBackgroundResource(R.drawable.button_index_green_bg_selector);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int arg0) {
    }
}
