/*
 * Turns RecyclerView scroll deltas into hide and show calls on a ScrollListener, keeping the fab
 * state and a running distance that only grows in the direction able to flip that state.
 */
package com.cydezo.module.homepage.util;

import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.module.homepage.listener.ScrollListener;

/**
 * 监听recyclerview滑动, 去显示隐藏fab按钮
 */
public class FabScrollListener extends RecyclerView.OnScrollListener {

    private static final int SCROLL_THRESHOLD = 20;

    /**
     * fab是否可见
     */
    private boolean isFabShown = true;
    /**
     * 滑动距离
     */
    private int scrollDistance = 0;

    private ScrollListener listener;

    /**
     * 创建构造函数
     *
     * @param listener scroll listener
     */
    public FabScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // 是否向下滑动已经大于阈值
        if (scrollDistance > SCROLL_THRESHOLD && isFabShown) {
            isFabShown = false;
            // 通知listener处理(隐藏fab动画)
            listener.onScrollBottom();
            scrollDistance = 0;
        }
        // 是否向上滑动已超过了阈值
        else if (scrollDistance < -SCROLL_THRESHOLD && !isFabShown) {
            isFabShown = true;
            // 通知listener处理(显示fab动画)
            listener.onScrollTop();
            scrollDistance = 0;
        }
        // 只累计能切换fab状态的方向上的滑动距离
        if ((isFabShown && dy > 0) || (!isFabShown && dy < 0)) {
            scrollDistance += dy;
        }
    }

}
