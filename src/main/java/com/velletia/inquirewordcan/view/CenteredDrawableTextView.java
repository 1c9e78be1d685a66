/*
 * Shifts a TextView's whole drawing sideways so the left drawable, its padding and the text sit
 * centred together; without a left drawable it draws normally.
 */
package com.velletia.inquirewordcan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Button text with its left drawable, the two centred together in the view.
 */
public class CenteredDrawableTextView extends AppCompatTextView {

    public CenteredDrawableTextView(Context context) {
        super(context);
    }

    public CenteredDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float contentWidth = getPaint().measureText(getText().toString())
                    + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            canvas.save();
            // Assumes single-line text drawn from the left padding: width 300, content 100 and
            // padding 20 give a shift of 80, so the content spans 100 to 200.
            canvas.translate((getWidth() - contentWidth) / 2 - getPaddingLeft(), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
