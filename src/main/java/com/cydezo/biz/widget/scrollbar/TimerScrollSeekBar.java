/*
 * Same sleep-timer picker as ScrollSeekBar, built on the timer seek bar layout. On window focus it
 * reads the first and last markers' screen positions, has the bar place the middle stops and snap
 * to the shared selectedType, and moves the middle markers to match. A released drag broadcasts
 * BROAD_SETTINT_SLEEP_TIME with the stop index; received broadcasts open or close the picker and
 * reset the selection after a countdown.
 */
package com.cydezo.biz.widget.scrollbar;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydezo.biz.widget.R;
import com.cydezo.biz.widget.broad.ReceiveBroadFrameLayout;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;

public class TimerScrollSeekBar extends ReceiveBroadFrameLayout implements ScrollSeekBarView.SeekBarListener {
    private ScrollSeekBarView seekBarView;
    private View firstStopView;
    private View secondStopView;
    private View thirdStopView;
    private View lastStopView;
    public boolean hideOnClose = true;

    public TimerScrollSeekBar(Context context) {
        super(context);
        initView();
    }

    public TimerScrollSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimerScrollSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 通知父类不要拦截此事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onMarginsChanged(int childOneMargin, int childTwoMargin) {
        // Margins are offsets from the first stop; the markers must sit inside a RelativeLayout
        // for these casts.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) secondStopView.getLayoutParams();
        params2.leftMargin = childOneMargin;
        secondStopView.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) thirdStopView.getLayoutParams();
        params3.leftMargin = childTwoMargin;
        thirdStopView.setLayoutParams(params3);
    }

    @Override
    public void onSleepTypeSelected(int sleepType) {
        Intent intent = new Intent("BROAD_SETTINT_SLEEP_TIME");
        // sleepType is the stop index 0 to 3 chosen on release.
        intent.putExtra("intent_sleep_type", sleepType);
        BroadcastHelper.sendIntent(intent);
    }

    public void initView() {
        // Inflated without a parent and then added, so the root gets default layout params from
        // addView.
        View inflate = inflate(getContext(), R.layout.biz_widget_view_timer_scroll_seekbar, null);
        seekBarView = (ScrollSeekBarView) inflate.findViewById(R.id.scrollView);
        firstStopView = inflate.findViewById(R.id.view_1);
        secondStopView = inflate.findViewById(R.id.view_2);
        thirdStopView = inflate.findViewById(R.id.view_3);
        lastStopView = inflate.findViewById(R.id.view_4);

        seekBarView.setOnSeekBarChangeListener(this);
        addView(inflate);
        // Receivers are registered during construction, so broadcasts reach the view from creation
        // on.
        registerReceivers();
    }

    @Override
    public void onReceive(String action, Intent intent) {
        super.onReceive(action, intent);
        if (action.equals("BROAD_SETTINT_SLEEP_OPEN")) {
            setVisibility(View.VISIBLE);
        }
        if (action.equals("BROAD_SETTINT_SLEEP_CLOSE")) {
            // Only the first close passes through INVISIBLE and reaches GONE after 10 ms; every
            // later close goes GONE at once.
            if (hideOnClose) {
                setVisibility(View.INVISIBLE);
                hideOnClose = false;
                postDelayed(() -> setVisibility(View.GONE), 10);
            } else {
                setVisibility(View.GONE);
            }
        }
        if (action.equals("BROAD_FINISH_COUNTDOWN")) {
            // Resets the shared selection, so the next focus snaps the bar back to stop 0.
            ScrollSeekBarView.selectedType = 0;
        }
    }

    public void registerReceivers() {
        addAction("BROAD_SETTINT_SLEEP_CLOSE");
        addAction("BROAD_SETTINT_SLEEP_OPEN");
        addAction("BROAD_FINISH_COUNTDOWN");
        register();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Marker positions exist only after layout, so stops are measured on each focus gain.
        if (hasFocus) {
            seekBarView.captureStartStop(firstStopView);
            seekBarView.captureEndStop(lastStopView);
            seekBarView.snapToStop(ScrollSeekBarView.selectedType);
        }
    }
}
