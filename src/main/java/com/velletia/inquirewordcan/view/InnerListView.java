/*
 * A ListView that measures itself tall enough to hold every item, so an enclosing scrolling
 * container does all the scrolling.
 */
package com.velletia.inquirewordcan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView nested in a scrolling page or a row: it shows all its items and does not scroll.
 */
public class InnerListView extends ListView {

    public InnerListView(Context context) {
        super(context);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced with AT_MOST and a huge size, so ListView measures all its
        // children; MAX_VALUE >> 2 keeps the size inside the 30 bits a MeasureSpec leaves beside
        // its mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
