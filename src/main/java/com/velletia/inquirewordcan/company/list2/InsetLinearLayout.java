/*
 * Stops this layout from being padded by the left, top and right system window insets while still
 * passing the bottom inset on. Content can then draw under the status bar yet keep bottom spacing.
 * Both inset hooks store the sides they drop in systemInsets before zeroing them.
 */
package com.velletia.inquirewordcan.company.list2;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

/*
 * 处理沉浸式状体栏覆盖问题
 */
public class InsetLinearLayout extends LinearLayout{
    public InsetLinearLayout(Context context) {
        super(context);
    }

    public InsetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Indexes 0 to 2 hold the last left, top and right insets that were dropped.
     */
    private int[] systemInsets = new int[4];

    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        // On API 19 and up the three sides are zeroed before super runs, so super sees only the
        // bottom value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //Save original fitSystemWindows value.
            systemInsets[0] = outLocalInsets.left;
            systemInsets[1] = outLocalInsets.top;
            systemInsets[2] = outLocalInsets.right;

            //Override the original insets and consume them.
            outLocalInsets.left = 0;
            outLocalInsets.top = 0;
            outLocalInsets.right = 0;
        }
        return super.computeSystemWindowInsets(in, outLocalInsets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            //Save original fitSystemWindows value.
            systemInsets[0] = insets.getSystemWindowInsetLeft();
            systemInsets[1] = insets.getSystemWindowInsetTop();
            systemInsets[2] = insets.getSystemWindowInsetRight();

            //Override the original insets and consume them.
            insets = insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom());
            return super.onApplyWindowInsets(insets);
        }
        // Below API 20 the insets come back unchanged and super is not called.
        return insets;
    }
}
