/*
 * Window helpers for the status bar: a transparent bar with content drawn beneath it, the bar
 * height used to push content clear of it, dark icons for light pages, and a solid darkened
 * colour. setImmersive replaces the decor view's system UI flags, so setStatusBarLightMode, which
 * adds to them, must run after it.
 */
package com.velletia.inquirewordcan.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar helpers: an immersive (transparent) bar, its height, dark text on a light bar,
 * and a bar colour.
 */
public class StatusBarUtils {

    /**
     * Makes the status bar transparent with the page drawn under it. A given view is moved down by
     * the bar's height. Returns false where the system cannot do this (before Android 4.4), in
     * which case nothing changes.
     */
    public static boolean setImmersive(Activity activity, View offsetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        Window window = activity.getWindow();
        // On 5.0 and later, setStatusBarColor needs the translucent flag off and the
        // bar-backgrounds flag on; the two layout flags let content extend under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (offsetView != null && offsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) offsetView.getLayoutParams();
            // The margin is added, not set, so calling this twice on one view pushes it down by
            // two bar heights.
            lp.topMargin += getStatusBarHeight(activity);
            offsetView.setLayoutParams(lp);
        }
        return true;
    }

    /** The status bar's height in px (0 when the system does not say). */
    public static int getStatusBarHeight(Context context) {
        // Looks the framework's status_bar_height dimen up by name; a missing one gives id 0 and
        // so a height of 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** Dark status bar text and icons, for pages with a light top (Android 6.0 and later). */
    public static void setStatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Colours the status bar; alpha 0..255 darkens the colour by that much. */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The factor a scales each channel: alpha 51 gives 0.8, so 0x3F51B5 becomes red 50, green
        // 65 and blue 145 after rounding; alpha 0 keeps the colour and 255 makes it black.
        float a = 1 - alpha / 255f;
        int red = (int) (((color >> 16) & 0xff) * a + 0.5);
        int green = (int) (((color >> 8) & 0xff) * a + 0.5);
        int blue = (int) ((color & 0xff) * a + 0.5);
        // The input colour's own alpha is dropped, so the bar is always fully opaque.
        window.setStatusBarColor(0xff << 24 | red << 16 | green << 8 | blue);
    }
}
