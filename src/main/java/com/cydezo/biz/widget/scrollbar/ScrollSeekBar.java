/*
 * Wraps a ScrollSeekBarView and four stop markers into a sleep-timer picker. On window focus it
 * reads the first and last markers' screen positions, lets the bar place the two middle stops and
 * snap to the stored selectedType, and moves the middle markers through onMarginsChanged. A
 * released drag is broadcast as BROAD_SETTINT_SLEEP_TIME with the stop index 0 to 3; received
 * broadcasts open or close the picker and reset the selection when a countdown finishes.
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

public class ScrollSeekBar extends ReceiveBroadFrameLayout implements ScrollSeekBarView.SeekBarListener {
    private ScrollSeekBarView seekBarView;
    private View firstStopView;
    private View secondStopView;
    private View thirdStopView;
    private View lastStopView;
    public boolean hideOnClose = true;

    public ScrollSeekBar(Context context) {
        super(context);
        initView();
    }


    public ScrollSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScrollSeekBar(Context context, AttributeSet attrs, int defStyle) {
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
        // Margins arrive as stop minus startStop, so markers are placed relative to the first one;
        // the casts need them inside a RelativeLayout.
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
        // sleepType is the stop index 0 to 3 set by notifyStopSelected.
        intent.putExtra("intent_sleep_type", sleepType);
        BroadcastHelper.sendIntent(intent);
    }

    public void initView() {
        // Inflated without a parent and added afterwards, so the root takes its layout params from
        // addView.
        View inflate = inflate(getContext(), R.layout.biz_widget_layout_seek_bar, null);
        seekBarView = (ScrollSeekBarView) inflate.findViewById(R.id.scrollView);
        firstStopView = inflate.findViewById(R.id.view_1);
        secondStopView = inflate.findViewById(R.id.view_2);
        thirdStopView = inflate.findViewById(R.id.view_3);
        lastStopView = inflate.findViewById(R.id.view_4);

        seekBarView.setOnSeekBarChangeListener(this);
        addView(inflate);
        // Registered during construction, so the actions are heard as soon as the view exists.
        registerReceivers();
    }

    @Override
    public void onReceive(String action, Intent intent) {
        super.onReceive(action, intent);
        if (action.equals("BROAD_SETTINT_SLEEP_OPEN")) {
            setVisibility(View.VISIBLE);
        }
        if (action.equals("BROAD_SETTINT_SLEEP_CLOSE")) {
            // Only the first close goes INVISIBLE and then GONE after 100 ms; every later close
            // goes GONE at once.
            if (hideOnClose) {
                setVisibility(View.INVISIBLE);
                hideOnClose = false;
                postDelayed(() -> setVisibility(View.GONE), 100);
            } else {
                setVisibility(View.GONE);
            }
        }
        if (action.equals("BROAD_FINISH_COUNTDOWN")) {
            // Clears the shared static selection, so the next focus snaps to stop 0.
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
        // Screen positions are valid only after layout, so stops are measured on focus and again
        // each time focus returns.
        if (hasFocus) {
            seekBarView.captureStartStop(firstStopView);
            seekBarView.captureEndStop(lastStopView);
            seekBarView.snapToStop(ScrollSeekBarView.selectedType);
        }
    }
}
