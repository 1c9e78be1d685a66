/*
 * A vertical index bar that draws the letters array in equal-height rows and turns touches into
 * letter selections. Each touch's y is scaled to an index into that same array. When the finger
 * enters a different letter, the registered listener is told and an optional hint TextView shows
 * that letter. Lifting the finger clears the selection and hides the hint. Selection only advances
 * while a listener is set.
 */
package com.velletia.inquirewordcan.app.ui.contacts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LetterSideBar extends View {
    private BossRepository listener;
    private TextView letterHint;
    private Paint paint;
    private boolean touched = false;
    /**
     * The index of the selected letter, or -1 when none is selected. Events inside the same letter
     * do not re-notify the listener.
     */
    private int currentIndex = -1;
    private String[] letters = {"#",  "A", "B",
            "C", "D", "E", "F", "G", "H", "J", "K", "L",
            "M", "N",  "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};
    public LetterSideBar(Context context) {
        super(context);
        initPaint();
    }

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LetterSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    /**
     * Drawing and touch mapping both use this array, so swapping it changes the rows and the
     * indices at once.
     */
    public void setLetter(String[] letter) {
        this.letters = letter;
        requestLayout();
        invalidate();
    }


    public String[] getLetter() {
        return letters;
    }

    private void initPaint() {
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(36.0F);
        paint.setColor(Color.parseColor("#1b82d2"));
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touched) {
            canvas.drawColor(Color.parseColor("#00000000"));
        }
        // Integer division: a 690px height with 23 letters gives 30px rows, and any remainder is
        // left blank at the bottom.
        int singleHeight = getHeight() / letters.length;
        int width = getWidth();
        for (int i = 0; i < letters.length; i++) {
            String letter = letters[i];
            // Centres each letter horizontally by subtracting half its measured width from half
            // the view width.
            float xPos = width / 2 - paint.measureText(letter) / 2;
            // Places the text baseline at the bottom of row i, so row 0 sits at 30 and row 1 at 60
            // in the example above.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letter, xPos, yPos, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldItem = currentIndex;
        // Map the touch position to a letter index.
        final int newItem = (int) (y / getHeight() * letters.length);

        // For example, y=100 in a 690px view with 23 letters gives (int)(3.33)=3, which is "C".
        // The scaling uses the exact height, so near row edges it can differ slightly from the
        // integer rows drawn.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touched = true;
                // Without a listener, nothing below runs, so currentIndex stays -1 and the hint
                // never appears. Out-of-range indices, for example from dragging past the ends,
                // are skipped.
                if (oldItem != newItem) {
                    if (listener != null) {
                        if (newItem >= 0 && newItem < letters.length) {
                            listener.onLetterSelected(letters[newItem], newItem);
                            currentIndex = newItem;
                            if (letterHint != null){
                                letterHint.setVisibility(VISIBLE);
                                letterHint.setText(letters[newItem]);
                            }
                        }
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Resetting to -1 lets the next press on the same letter notify the listener
                // again.
                touched = false;
                currentIndex = -1;
                if (letterHint != null){
                    letterHint.setVisibility(GONE);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touched = true;
                if (oldItem != newItem) {
                    if (listener != null) {
                        if (newItem >= 0 && newItem < letters.length) {
                            listener.onLetterSelected(letters[newItem], newItem);
                            currentIndex = newItem;
                            if (letterHint != null){
                                letterHint.setVisibility(VISIBLE);
                                letterHint.setText(letters[newItem]);
                            }
                        }
                        invalidate();
                    }
                }
                break;

            default:
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps MOVE and UP events coming to this
        // view.
        return true;
    }

    public void setOnSlidingListener(BossRepository listener) {
        this.listener = listener;
    }


    public void setTextView(TextView letterHint) {
        this.letterHint = letterHint;
    }

    /**
     * Receives the selected letter and its index in the current letters array.
     */
    public interface BossRepository {

        void onLetterSelected(String letter, int index);

    }
}
