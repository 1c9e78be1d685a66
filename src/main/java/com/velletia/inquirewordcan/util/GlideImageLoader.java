/*
 * Thin wrappers over Glide's load chain for URL and resource images. Glide.with(context) ties each
 * request to that context's lifecycle.
 */
package com.velletia.inquirewordcan.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into ImageViews with Glide.
 */
public class GlideImageLoader {

    /**
     * Unlike the variants below, nothing is set for loading or failure.
     */
    public static void display(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).crossFade().into(imageView);
    }

    public static void displayResource(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /** Shows errorRes when url is empty or fails to load. */
    public static void displayWithError(Context context, int errorRes, String url, ImageView imageView) {
        Glide.with(context).load(url).error(errorRes).crossFade().into(imageView);
    }

    /** Shows placeholderRes while loading, and for an empty or failing url. */
    public static void displayWithPlaceholder(Context context, int placeholderRes, String url, ImageView imageView) {
        // The same resource serves as both placeholder and error image, so a failed load looks
        // like one still loading.
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).crossFade().into(imageView);
    }
}
