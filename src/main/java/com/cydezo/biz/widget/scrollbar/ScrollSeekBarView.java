/*
 * A draggable button that moves along a track by changing its FrameLayout left margin and snaps to
 * one of four stops on release. Stops are screen x values: startStop and endStop come from marker
 * views, and snapToStop puts the second and third stops at one and two thirds of the span. Margins
 * set on release and in snapToStop are a stop minus startStop, so margin 0 sits on the first stop.
 * The chosen stop index lives in the static selectedType, shared by all instances, and is reported
 * through SeekBarListener.
 */
package com.cydezo.biz.widget.scrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;

public class ScrollSeekBarView extends AppCompatButton {
    /**
     * Static, so the choice outlives any single view; it is an index 0 to 3 into the stop
     * positions.
     */
    public static int selectedType = 0;

    private SeekBarListener listener;
    private float lastX;
    private float rawX;
    private float rawY;
    float moveX;
    /**
     * Screen x coordinates of the four stops.
     */
    int startStop, secondStop, thirdStop, endStop;
    /**
     * Screen x of the stop chosen by setCurrentPos; unchanged when x is past the last stop.
     */
    int snapPos;

    private int[] stopPositions;

    public ScrollSeekBarView(Context context) {
        super(context);
    }

    public void captureStartStop(View view) {
        int[] loc = new int[2];
        // Reads the marker's on-screen x; before layout this is 0.
        view.getLocationOnScreen(loc);
        startStop = loc[0];


        String con = "" + startStop;
    }

    public void captureEndStop(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        endStop = loc[0];

        String con = "" + endStop;
    }

    public void captureSecondStop(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        secondStop = loc[0];
        String con = "" + secondStop;
    }

    public void captureThirdStop(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        thirdStop = loc[0];
        String con = "" + thirdStop;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 通知父类不要拦截此事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = rawX;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = rawX;
                // 获取偏移量
                int offsetX = (int) (lastX - moveX);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.leftMargin = getLeft() - offsetX;

                // Keeps the margin within 0 to endStop - startStop, the track between first and
                // last stop.
                if (params.leftMargin < 0) {
                    params.leftMargin = 0;
                } else if (params.leftMargin > endStop - startStop) {
                    params.leftMargin = endStop - startStop;
                }

                setLayoutParams(params);
                // Each move is measured from the previous event, not from the touch-down point.
                lastX = moveX;
                break;
            case MotionEvent.ACTION_UP:
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) getLayoutParams();
                // getLeft is relative to the parent, matching the stop offsets that setCurrentPos
                // compares against.
                setCurrentPos(getLeft());
                notifyStopSelected(snapPos);
                // Moves the button onto the chosen stop after the listener has been told.
                params2.leftMargin = snapPos - startStop;
                setLayoutParams(params2);
                break;
        }
        return super.onTouchEvent(event);
    }

    public ScrollSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * x is an offset from startStop; in each segment between two stops the nearer one wins.
     * Example: stops 100, 200, 300, 400 give 40 snapping to 100 and 60 snapping to 200.
     */
    public void setCurrentPos(float x) {
        if (x <= secondStop - startStop) {
            if ((secondStop - startStop) / 2 > x) {
                snapPos = startStop;
            } else {
                snapPos = secondStop;
            }
        } else if (x <= thirdStop - startStop) {
            if ((thirdStop - secondStop) / 2 + (secondStop - startStop) > x) {
                snapPos = secondStop;
            } else {
                snapPos = thirdStop;
            }
        } else if (x <= endStop - startStop) {
            if ((endStop - thirdStop) / 2 + 2 * (secondStop - startStop) > x) {
                snapPos = thirdStop;
            } else {
                snapPos = endStop;
            }
        }

    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * Each check runs on its own, so stops sharing one value each fire a callback.
     */
    public void notifyStopSelected(int snapPos) {
        if (listener == null) {
            return;
        }

        if (snapPos == startStop) {
            selectedType = 0;
            listener.onSleepTypeSelected(selectedType);
        }
        if (snapPos == secondStop) {
            selectedType = 1;
            listener.onSleepTypeSelected(selectedType);
        }
        if (snapPos == thirdStop) {
            selectedType = 2;
            listener.onSleepTypeSelected(selectedType);
        }
        if (snapPos == endStop) {
            selectedType = 3;
            listener.onSleepTypeSelected(selectedType);
        }
    }

    public void computeStopPositions() {
        // Indexes 0 to 3 line up with selectedType values.
        int[] stops = new int[4];
        stops[0] = startStop;
        stops[1] = secondStop;
        stops[2] = thirdStop;
        stops[3] = endStop;
        stopPositions = stops;

        if (listener != null) {
            // Offsets from the first stop, used as left margins for the middle markers.
            listener.onMarginsChanged(secondStop - startStop, thirdStop - startStop);
        }
    }

    public void snapToStop(int selectedStopIndex) {

        // Integer division: a span of 301 gives 100, so the stops land at start + 100 and start +
        // 200.
        secondStop = (endStop - startStop) / 3 + startStop;
        thirdStop = (endStop - startStop) / 3 * 2 + startStop;

        computeStopPositions();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // selectedStopIndex must be 0 to 3, or the array index throws.
        params.leftMargin = stopPositions[selectedStopIndex] - startStop;
        this.setLayoutParams(params);
    }

    public interface SeekBarListener {
        void onMarginsChanged(int childOneMargin, int childTwoMargin);

        void onSleepTypeSelected(int type);
    }
}
