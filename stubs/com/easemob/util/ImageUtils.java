// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Picture decoding for chat images. */
public class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Decodes a picture file, sampled down by a power of two so that it is not much larger than
     * width x height; null when the file is missing or not a picture.
     */
    public static Bitmap decodeScaleImage(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (width > 0 && height > 0) {
            while (bounds.outWidth / (sample * 2) >= width || bounds.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
