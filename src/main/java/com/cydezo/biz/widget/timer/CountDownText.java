/*
 * Text view that runs one of four preset sleep countdowns through a BroadcastCountDownTimer held
 * in a static field, so all instances share a single timer. Starting a new countdown or canceling
 * stops the old timer with finish(true), which skips the finish broadcast.
 */
package com.cydezo.biz.widget.timer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountDownText extends AppCompatTextView {


    //预设的时间选择
    int[] presetSeconds = {15 * 60, 30 * 60, 60 * 60, 90 * 60};

    public CountDownText(Context context) {
        super(context);
    }

    static BroadcastCountDownTimer countDownTimer;

    /** Same as {@link #cancelCountDown()}. */
    public void cancel() {
        cancelCountDown();
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.finish(true);
            countDownTimer = null;
        }
    }

    /**
     * index must be 0 to 3, for 15, 30, 60 or 90 minutes; 90 minutes gives 5,400,000 ms, well
     * within int range.
     */
    public void setCountDownText(int index) {
        if (countDownTimer != null) {
            countDownTimer.finish(true);
        }
        countDownTimer = new BroadcastCountDownTimer(getContext(), presetSeconds[index] * 1000, 1000);

        countDownTimer.start();
    }


    public CountDownText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
