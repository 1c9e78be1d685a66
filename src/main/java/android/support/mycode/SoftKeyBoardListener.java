/*
 * Hooks a global layout listener on the activity's decor view and compares the visible frame's
 * height with a stored baseline. A drop of more than 200 pixels reports the keyboard shown, with
 * the drop as its height; a rise of more than 200 reports it hidden. The layout listener is never
 * removed.
 */
package android.support.mycode;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens (with its height) and closes, from the size of the window's
 * visible area.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide();
    }

    /** A visible height change smaller than this is not the keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    private int visibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                // The first layout only records the baseline, so no event is reported for it.
                if (visibleHeight == 0) {
                    visibleHeight = height;
                    return;
                }
                if (visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
                    // Null until setListener assigns it; this check keeps early layouts from
                    // failing.
                    if (listener != null) {
                        listener.keyBoardShow(visibleHeight - height);
                    }
                    // The baseline moves only on a reported change, so smaller shifts are measured
                    // against the last event. Example: baseline 1800 and frame 1000 report
                    // show(800) and set the baseline to 1000.
                    visibleHeight = height;
                } else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    if (listener != null) {
                        listener.keyBoardHide();
                    }
                    visibleHeight = height;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).listener = listener;
    }
}
