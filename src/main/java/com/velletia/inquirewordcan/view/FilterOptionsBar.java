/*
 * NestedScrollView with only the two standard constructors; it adds no behaviour of its own and
 * serves as the search page's scrolling panel.
 */
package com.velletia.inquirewordcan.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * The scrolling panel of a search page that holds its filter bar and results.
 */
public class FilterOptionsBar extends NestedScrollView {

    public FilterOptionsBar(Context context) {
        super(context);
    }

    public FilterOptionsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
