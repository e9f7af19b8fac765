/*
 * Reference-counting BitmapDrawable whose counters rise on a true call and fall on a false call to
 * setDisplaying or setCaching. Each call changes its counter under the object's lock and then runs
 * recycleIfUnused. Recycling needs the drawable to have been shown at least once, so one cached
 * and released without ever being displayed keeps its bitmap.
 */
package com.solsavo.chexiaopang.personal.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Count the attached image views and the cache references.
 * <p/>
 * When both counts reach zero after the drawable has been displayed, the
 * bitmap is recycled.
 */
public class CountingBitmapDrawable extends BitmapDrawable {
    static final String TAG = "CountingBitmapDrawable";

    public CountingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    private boolean wasDisplayed;
    private int cacheRefCount = 0;
    private int displayRefCount = 0;

    public void setDisplaying(boolean isDisplaying) {
        synchronized (this) {
            if (isDisplaying) {
                displayRefCount++;
                wasDisplayed = true;
            } else {
                displayRefCount--;
            }
        }
        recycleIfUnused();
    }

    public void setCaching(boolean isCaching) {
        synchronized (this) {
            if (isCaching) {
                cacheRefCount++;
            } else {
                cacheRefCount--;
            }
        }
        recycleIfUnused();
    }

    private synchronized void recycleIfUnused() {
        // For example, cache true gives (1,0) and display true gives (1,1); display false leaves
        // (1,0) and keeps the bitmap, then cache false reaches (0,0) and recycles it.
        // hasValidBitmap prevents a second recycle.
        if ((cacheRefCount <= 0 && displayRefCount <= 0) && wasDisplayed && hasValidBitmap()) {
            getBitmap().recycle();
        }
    }

    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
