/*
 * Decodes an image file in two passes: first the bounds only, then the pixels with a power-of-two
 * sample size chosen to keep within MAX_PIXELS.
 */
package com.velletia.inquirewordcan.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file, scaled down by powers of two so that it stays within a memory budget.
 */
public class BitmapLoader {
    /** At most this many pixels are decoded (a long screenshot keeps its full width up to this). */
    private static final long MAX_PIXELS = 1080L * 1920 * 8;

    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The long cast keeps the product from overflowing int. A 4000x6000 image (24,000,000
        // pixels) exceeds 16,588,800, so sample becomes 2 and 2000x3000 is decoded.
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) > MAX_PIXELS) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
