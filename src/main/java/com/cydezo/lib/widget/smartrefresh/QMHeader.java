/*
 * Makes MonIndicator usable as a SmartRefresh header by implementing RefreshHeader on the
 * indicator view itself. getView hands the layout this same view, dragging fades it in, the
 * refresh animator starts the indicator through startLoading, and onFinish stops it.
 */
package com.cydezo.lib.widget.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cydezo.lib.widget.monindicator.MonIndicator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The app's refresh header, and its loading indicator elsewhere: the bouncing dots of
 * MonIndicator, which run while refreshing.
 */
public class QMHeader extends MonIndicator implements RefreshHeader {

    public QMHeader(Context context) {
        this(context, null);
    }

    public QMHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the header at least 50 dp tall, truncated to whole pixels: at density 2 that is
        // 100 px.
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
    }

    public void startLoading() {
        start();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Alpha is clamped to 1, so the header is fully opaque once the pull reaches its height;
        // half way there (percent 0.5) it is half transparent.
        setAlpha(Math.min(1f, percent));
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        startLoading();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        stop();
        // The delay in milliseconds the refresh layout waits before closing the header after the
        // indicator stops.
        return 300;
    }
}
