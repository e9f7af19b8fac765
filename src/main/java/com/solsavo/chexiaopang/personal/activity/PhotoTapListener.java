/*
 * Tap listener on a pager photo that closes the whole image pager activity when the picture is
 * tapped, reaching the activity through the adapter.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

import com.solsavo.chexiaopang.personal.widget.photoview.PhotoAttacher;

class PhotoTapListener implements PhotoAttacher.PhotoViewTapListener {
    final ImagePagerActivity.ImagePagerAdapter adapter;

    PhotoTapListener(final ImagePagerActivity.ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onViewTap(final View view, final float x, final float y) {
        this.adapter.activity.finish();
    }
}
