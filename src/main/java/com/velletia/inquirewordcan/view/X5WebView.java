/*
 * A subclass of the Tencent X5 WebView that adds no behaviour; its two constructors let it be
 * created in code or inflated from a layout.
 */
package com.velletia.inquirewordcan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 WebView of the graph and report pages (layouts name it; the pages set it up).
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
