/*
 * On every scroll, checks whether the last visible item is within PRELOAD_ITEMS of the adapter's
 * end; if so, it calls the listener once and sets a loading flag. The flag blocks further calls
 * until loadMoreComplete or finishLoading clears it, so the listener must call one of them after
 * each load, whether it succeeded or not. setNoMoreData(true) blocks all calls until it is set
 * back to false.
 */
package com.cydezo.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A RecyclerView that asks for more items a few rows before its end is reached; it asks once
 * until loadMoreComplete, and not at all once there is no more data.
 */
public class PreLoadMoreRecyclerView extends RecyclerView {

    public interface LoadMoreListener {
        void onLoadMore(PreLoadMoreRecyclerView recyclerView);
    }

    private static final int PRELOAD_ITEMS = 4;

    private LoadMoreListener loadMoreListener;
    /**
     * True from the moment onLoadMore is called until loadMoreComplete runs; nothing else clears
     * it.
     */
    private boolean loading;
    private boolean noMoreData;

    public PreLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PreLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void finishLoading() {
        loadMoreComplete();
    }

    private void checkLoadMore() {
        if (loadMoreListener == null || loading || noMoreData || getAdapter() == null) {
            return;
        }
        int count = getAdapter().getItemCount();
        int last = lastVisiblePosition();
        // With 20 items and PRELOAD_ITEMS of 4, a load starts once position 15 or later is
        // visible. An empty adapter or an unknown position never starts one.
        if (count > 0 && last != NO_POSITION && last >= count - 1 - PRELOAD_ITEMS) {
            // Set before the callback, so a scroll event raised during onLoadMore cannot request a
            // second load.
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
    }

    private int lastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager, so grids take this branch too.
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int max = NO_POSITION;
            // Passing null lets the manager allocate the array, one entry per span. The largest
            // entry is the furthest item shown.
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                max = Math.max(max, p);
            }
            return max;
        }
        // Any other layout manager yields NO_POSITION, so checkLoadMore never fires for it.
        return NO_POSITION;
    }
}
