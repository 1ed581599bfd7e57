package com.cydezo.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that records whether a touch counts as a long press. Read isLongPressed() after the
 * gesture, because the flag stays set until the next ACTION_DOWN.
 */
public class LongPressImageView extends AppCompatImageView {
    private long downTime;
    private float downX, downY;
    private boolean longPressed = false, firstTrigger = true;

    public boolean isLongPressed() {
        return longPressed;
    }

    public LongPressImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX(); // x轴起点
                this.downY = event.getY(); // y轴起点
                // Time is kept in milliseconds, so elapsed time below is not rounded. A press at 100.9
                // s and a move at 101.0 s count as 0.1 s apart.
                this.downTime = System.currentTimeMillis();
                String downTimeText = String.valueOf(this.downTime);

                longPressed = false;
                firstTrigger = true;
                break;
            case MotionEvent.ACTION_MOVE:
                long currentSystemTime = System.currentTimeMillis();
                String moveTimeText = String.valueOf(currentSystemTime);
                // Only horizontal travel is checked. Example: down at 100000 ms and move at 103000 ms
                // gives |103000 - 100000 - 4000| = 1000, which is ≤ 2000, so it is a long press. At
                // 107000 ms the result is 3000 and it is not.
                if (Math.abs(this.downX - event.getX()) < 80 && Math.abs(currentSystemTime - downTime - 4000) <= 2000) { //按下后 2~6 秒内且水平移动小于 80 视为长按
                    if (firstTrigger) {
                        firstTrigger = false;
                    }
                    // The flag is set only while MOVE events arrive inside the window. Nothing
                    // here clears it before the next DOWN.
                    longPressed = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL: //手滑动了CANCEL
                firstTrigger = true;
                break;
            case MotionEvent.ACTION_UP: //手抬起
                firstTrigger = true;
                break;
        }
        // Always delegates to the superclass, so normal click and long-click handling still runs.
        return super.onTouchEvent(event);
    }


    public LongPressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongPressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
