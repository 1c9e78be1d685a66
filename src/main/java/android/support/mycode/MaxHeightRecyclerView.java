/*
 * Measures the list with its height capped at half the display's pixel height, so it sizes to its
 * rows below that and scrolls above it.
 */
package android.support.mycode;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that grows with its rows up to half the screen's height, then scrolls (lists in
 * dialogs).
 */
public class MaxHeightRecyclerView extends RecyclerView {

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int maxHeight = getResources().getDisplayMetrics().heightPixels / 2;
        // The parent's heightSpec is replaced, not combined: on a screen 1920 pixels high the spec
        // is AT_MOST 960 whatever the parent offered.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
