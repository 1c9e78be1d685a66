/*
 * A ScrollView subclass that adds no behaviour; its two constructors pass straight through, so
 * layouts can inflate it by name.
 */
package com.velletia.inquirewordcan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The page's ScrollView (judgment detail: header and text scroll together).
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
