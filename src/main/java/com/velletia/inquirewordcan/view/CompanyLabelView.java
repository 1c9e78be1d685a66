/*
 * RecyclerView with nested scrolling turned off in both constructors, so it does not join its
 * scrolling parent's nested scroll and the page scrolls as one.
 */
package com.velletia.inquirewordcan.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView strip (company labels, person cards) inside a scrolling page: it leaves vertical
 * scrolling to the page.
 */
public class CompanyLabelView extends RecyclerView {

    public CompanyLabelView(Context context) {
        super(context);
        setNestedScrollingEnabled(false);
    }

    public CompanyLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }
}
