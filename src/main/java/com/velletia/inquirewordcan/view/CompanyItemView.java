/*
 * GridView that asks for all the height its rows need, so every item shows and the outer page does
 * the scrolling.
 */
package com.velletia.inquirewordcan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView of a company's navigation items inside a scrolling page: it shows all its rows and
 * leaves scrolling to the page.
 */
public class CompanyItemView extends GridView {

    public CompanyItemView(Context context) {
        super(context);
    }

    public CompanyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two bits hold
        // the mode; AT_MOST makes GridView measure every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
