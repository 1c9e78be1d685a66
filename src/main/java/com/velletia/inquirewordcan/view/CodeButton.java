/*
 * Verification-code button: startCountdown disables it and shows the seconds left each second,
 * then re-enables it with a resend label after 60 seconds. The timer lives in one field shared by
 * start and detach.
 */
package com.velletia.inquirewordcan.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * "Get code" button: startCountdown disables it and counts 60 seconds down on its face, then it
 * offers to send again.
 */
public class CodeButton extends AppCompatTextView {
    private static final int SECONDS = 60;
    private CountDownTimer timer;

    public CodeButton(Context context) {
        super(context);
    }

    public CodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountdown() {
        // Cancelling first means a second tap or a restart never leaves two timers writing the
        // text.
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left shows 59s.
                setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText("重新获取");
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer from updating a view that has left the window.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
