// Stand-in for SmartRefreshLayout v1 (SmartRefreshLayout).
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Pull the content down past the header's trigger height to refresh; pull it up at its end to
 * load more. The content (the layout's child) and the header follow the finger through their
 * translation.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private RefreshHeader header;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean noMoreData;
    /**
     * This starts off here, while the library starts with auto load-more on.
     */
    private boolean enableAutoLoadMore;
    /**
     * Nothing reads this flag, so content never bounces after an overscroll. The library bounces
     * it when this is on.
     */
    private boolean enableOverScrollBounce = true;
    private boolean refreshing;
    private boolean loading;
    private float dragRate = 0.5f;
    private float triggerRate = 1f;
    private float maxDragRate = 2.5f;
    private final int touchSlop;
    /**
     * This is a fixed 60 dp pull-up distance with no footer view drawn. The library lays out and
     * measures a real footer.
     */
    private final int footerHeight = DensityUtil.dp2px(60);
    private float downY;
    private float lastY;
    private boolean dragging;
    private int spinner;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
        if (header == null) {
            header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(getContext());
            addView(header.getView(), 0);
        }
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    private int headerHeight() {
        View view = header == null ? null : header.getView();
        if (view == null) {
            return DensityUtil.dp2px(60);
        }
        int h = view.getMeasuredHeight();
        return h > 0 ? h : DensityUtil.dp2px(60);
    }

    private int headerInsetStart;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header != null) {
            View view = header.getView();
            view.layout(0, headerInsetStart, view.getMeasuredWidth(), headerInsetStart + view.getMeasuredHeight());
        }
        moveSpinner(spinner, false);
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null && header.getView().getParent() == this) {
            removeView(header.getView());
        }
        header = newHeader;
        addView(newHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (content == null && !(child instanceof RefreshHeader) && (header == null || child != header.getView())) {
            content = child;
        }
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = true;
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    /** Moves the header down by insetPx (for a bar laid over the top of the content). */
    public RefreshLayout setHeaderInsetStartPx(int insetPx) {
        this.headerInsetStart = insetPx;
        requestLayout();
        return this;
    }

    /** When on, loading more starts as soon as the content is pushed up at its end. */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        this.enableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        this.enableOverScrollBounce = enabled;
        return this;
    }

    public boolean isEnableOverScrollBounce() {
        return enableOverScrollBounce;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setHeaderTriggerRate(float rate) {
        triggerRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        maxDragRate = rate;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || refreshing || loading) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && canLoadMore() && !content.canScrollVertically(1)) {
                    // Auto load-more starts only on an upward drag past the touch slop at the
                    // content's end. The library starts it as soon as the list scrolls to its end,
                    // with no drag.
                    if (enableAutoLoadMore) {
                        spinner = -footerHeight;
                        release();
                        return false;
                    }
                    dragging = true;
                }
                lastY = ev.getY();
                break;
            default:
                break;
        }
        return dragging;
    }

    private boolean canLoadMore() {
        return enableLoadMore && !noMoreData && loadMoreListener != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int offset = (int) ((ev.getY() - downY) * dragRate);
                int max = (int) (headerHeight() * maxDragRate);
                offset = Math.max(-footerHeight, Math.min(max, offset));
                moveSpinner(offset, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        int h = headerHeight();
        if (spinner >= h * triggerRate && enableRefresh) {
            startRefresh();
        } else if (spinner <= -footerHeight / 2 && canLoadMore()) {
            loading = true;
            animateSpinner(-footerHeight);
            loadMoreListener.onLoadMore(this);
            if (multiListener != null) {
                multiListener.onLoadMore(this);
            }
        } else {
            animateSpinner(0);
        }
    }

    private void startRefresh() {
        refreshing = true;
        int h = headerHeight();
        animateSpinner(h);
        if (header != null) {
            header.onStartAnimator(this, h, (int) (h * maxDragRate));
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (multiListener != null) {
            multiListener.onRefresh(this);
        }
    }

    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        int h = headerHeight();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.getView().setTranslationY(offset - h);
            if (offset >= 0) {
                float percent = offset * 1f / h;
                header.onMoving(isDragging, percent, offset, h, (int) (h * maxDragRate));
                if (multiListener != null) {
                    if (isDragging) {
                        multiListener.onHeaderPulling(header, percent, offset, h, (int) (h * maxDragRate));
                    } else {
                        multiListener.onHeaderReleasing(header, percent, offset, h, (int) (h * maxDragRate));
                    }
                }
            }
        }
    }

    private void animateSpinner(int to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(250);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        animator.start();
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing || !enableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public boolean autoRefresh(int delayed) {
        if (refreshing || !enableRefresh) {
            return false;
        }
        postDelayed(this::autoRefresh, delayed);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> finishRefresh(true), delayed);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (refreshing) {
            refreshing = false;
            int hold = header == null ? 0 : header.onFinish(this, success);
            postDelayed(() -> animateSpinner(0), Math.max(0, hold));
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(() -> finishLoadMore(true), delayed);
        return this;
    }

    /**
     * The success flag is ignored and no footer reports the outcome; the content just springs
     * back. In the library the footer shows success or failure.
     */
    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (loading) {
            loading = false;
            animateSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        return setNoMoreData(true);
    }
}
