/*
 * Converts dp to pixels with the screen density, rounding: 10dp at density 2.75 gives 27.5, then
 * 28.
 */
package com.velletia.inquirewordcan.util;

import android.content.Context;

/**
 * dp to px.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
