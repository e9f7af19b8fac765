/*
 * Image-loading callback for one pager page that shows the page's progress bar while an image
 * loads and hides it when loading completes or fails. On failure it also logs a readable message
 * for the failure type under the tag "test".
 */
package com.solsavo.chexiaopang.personal.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class ImageLoadListener extends SimpleImageLoadingListener {
    private final ProgressBar progressBar;

    /**
     * Kept for the adapter but not read in this class.
     */
    final ImagePagerActivity.ImagePagerAdapter adapter;

    ImageLoadListener(final ImagePagerActivity.ImagePagerAdapter adapter, final ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(final String imageUri, final View view) {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
        // message remains null for any failure type outside the listed cases.
        String message = null;
        switch (failReason.getType()) {
        case IO_ERROR:
            message = "Input/Output error";
            break;
        case DECODING_ERROR:
            message = "Image can't be decoded";
            break;
        case NETWORK_DENIED:
            message = "Downloads are denied";
            break;
        case OUT_OF_MEMORY:
            message = "Out Of Memory error";
            break;
        case UNKNOWN:
            message = "Unknown error";
            break;
        default:
            break;
        }

        Log.v("test", message);

        // Hiding the bar on failure as well as on completion keeps it from staying visible after
        // an error.
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
        this.progressBar.setVisibility(View.GONE);
    }
}
