/*
 * A plain AppCompatEditText subclass that adds no behaviour; its constructors pass straight
 * through, so layouts can inflate it by name.
 */
package com.velletia.inquirewordcan.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's text input (search boxes and form fields); its look comes from the layouts.
 */
public class SearchEditText extends AppCompatEditText {

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three-argument form lets inflation or a subclass supply a default style attribute.
     */
    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
