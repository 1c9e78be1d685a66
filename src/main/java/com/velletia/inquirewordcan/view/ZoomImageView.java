/*
 * Shows one bitmap through an image matrix that pinch and drag gestures edit. resetMatrix computes
 * a fitted base scale whenever the image or the view size changes, and the field scale then tracks
 * zoom relative to that base, clamped between minScale and maxScale. Every gesture step changes
 * the matrix and then calls keepInBounds, which shifts it so the image covers the view on an axis
 * where it is larger, or is placed as at the start on an axis where it is smaller. onTouchEvent
 * always feeds the scale detector and lets the drag detector run only when no pinch is in
 * progress.
 */
package com.velletia.inquirewordcan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image viewer for long screenshots: pinch to zoom between the min and max scale (relative to the
 * fitted size), drag to pan. Minimum scale type 3 fits the image's width and starts at its top.
 */
public class ZoomImageView extends AppCompatImageView {
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_START = 3;

    /**
     * The single transform applied to the image; gestures add to it with post-operations, and only
     * resetMatrix clears it.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Any value other than SCALE_TYPE_START fits the whole image inside the view;
     * SCALE_TYPE_CENTER_INSIDE is simply the default.
     */
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    /**
     * Bounds for scale, relative to baseScale: with the defaults the image can be zoomed from its
     * fitted size up to twice that size.
     */
    private float minScale = 1f, maxScale = 2f;
    /**
     * baseScale is view pixels per bitmap pixel at the fitted size; scale is the extra zoom on top
     * of it, so the drawn scale is baseScale * scale.
     */
    private float baseScale = 1f, scale = 1f;
    /**
     * Only the horizontal part of the gravity is read, and only LEFT changes anything: it pins the
     * initial image to the left edge.
     */
    private int gravity = Gravity.CENTER;
    private Bitmap bitmap;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type, ImageView draws through setImageMatrix instead of fitting
        // the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // This clamps the new zoom. For example, scale 1.8 with a pinch factor of 1.5
                // gives 2.7, which is cut to maxScale 2, so factor becomes 2 / 1.8 ≈ 1.11.
                float target = Math.max(minScale, Math.min(maxScale, scale * detector.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // onScroll gives the distance moved since the last event as old minus new
                // position, so the image is moved by its negation to follow the finger.
                matrix.postTranslate(-dx, -dy);
                keepInBounds();
                return true;
            }
        });
    }

    /**
     * These fields are read only by resetMatrix and keepInBounds, so a change shows only after the
     * next setImage, size change or gesture.
     */
    public void setMinimumScaleType(int type) {
        this.minimumScaleType = type;
    }

    /**
     * The zoom is not clamped again here; the new bounds apply from the next pinch.
     */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Call the setters before this method so the fit uses them; if the view has no size yet,
     * resetMatrix returns early and onSizeChanged does the fit later.
     */
    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        resetMatrix();
    }

    /** Drops the image and frees its memory. */
    public void recycle() {
        // The drawable is cleared before the bitmap is recycled, so the view never draws a
        // recycled bitmap.
        setImageDrawable(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size changes the fit, so any zoom and pan are dropped and the image is fitted
        // again.
        resetMatrix();
    }

    private void resetMatrix() {
        // Without a bitmap or a measured size there is nothing to fit, and a zero view size would
        // give a zero base scale.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float sx = (float) getWidth() / bitmap.getWidth();
        float sy = (float) getHeight() / bitmap.getHeight();
        // For example, a 540×5000 bitmap in a 1080×1920 view gives sx 2 and sy 0.384. START takes
        // sx, so the image fills the width and runs 10000 px tall; otherwise the smaller value,
        // 0.384, fits both sides.
        baseScale = minimumScaleType == SCALE_TYPE_START ? sx : Math.min(sx, sy);
        scale = 1f;
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        // The image is centered horizontally, and also vertically unless the type is START. For
        // example, a 1000×500 bitmap in a 1080×1920 view gives baseScale 1.08, dx 0 and dy (1920 −
        // 540) / 2 = 690.
        float dx = (getWidth() - bitmap.getWidth() * baseScale) / 2;
        float dy = minimumScaleType == SCALE_TYPE_START ? 0 : (getHeight() - bitmap.getHeight() * baseScale) / 2;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            dx = 0;
        }
        // Negative offsets, which come from an image larger than the view, are clamped to 0 so the
        // image starts at its left or top edge.
        matrix.postTranslate(Math.max(0, dx), Math.max(0, dy));
        setImageMatrix(matrix);
    }

    /**
     * Maps the bitmap's bounds through the matrix to find where it lands on screen, then applies
     * one correcting translation per axis.
     */
    private void keepInBounds() {
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        // An image no wider than the view is centered; a wider one has any gap at an edge closed.
        // For example, in a 1080 px view, an image drawn from 100 to 1600 is 1500 wide and has
        // left > 0, so dx = −100.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            // Vertically, START pins a short image to the top instead of centering it.
            dy = (minimumScaleType == SCALE_TYPE_START ? 0 : (getHeight() - rect.height()) / 2) - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event so it can track both pointers; dragging is skipped
        // during a pinch so finger movement is not applied twice.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true claims the whole gesture, so its later events keep arriving here.
        return true;
    }
}
