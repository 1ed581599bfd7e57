/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and turns two gestures into listener calls: a pull
 * down calls onRefresh, and scrolling down until the list can go no further calls onLoadMore. The
 * loadingMore flag and the refreshing state keep the two from overlapping, and
 * setPullLoadMoreCompleted resets both. The owner must call it after each refresh or page load, or
 * no further load-more is asked for and the refresh spinner stays shown. setLinearLayout or
 * setGridLayout must come before addData or clearData, which do nothing while no adapter is set.
 */
package com.cydezo.lib.widget.swipeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

/**
 * A RecyclerView in a SwipeRefreshLayout: pulling down asks the listener to refresh, reaching the
 * end asks it for more; setPullLoadMoreCompleted ends either.
 */
public class NewPullLoadMoreRecycleView extends android.widget.LinearLayout {

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private PullLoadMoreListener listener;
    private PullRefreshAdapter adapter;
    /**
     * Set when onLoadMore is called and cleared only by setPullLoadMoreCompleted; it stops
     * repeated scroll events at the bottom from asking for the same page again.
     */
    private boolean loadingMore;

    public NewPullLoadMoreRecycleView(Context context) {
        this(context, null);
    }

    public NewPullLoadMoreRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onRefresh();
            } else {
                // With no listener nothing would ever end the refresh, so the spinner is stopped
                // at once.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only a downward scroll (dy > 0) that has reached the bottom counts, and never
                // while a pull-down refresh is running.
                if (dy > 0 && !loadingMore && !swipeRefreshLayout.isRefreshing() && listener != null
                        && !rv.canScrollVertically(1)) {
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLinearLayout(PullRefreshAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public void setGridLayout(PullRefreshAdapter adapter, int spanCount) {
        this.adapter = adapter;
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        recyclerView.setAdapter(adapter);
    }

    /** Whether pulling down refreshes. */
    public void setOnRefresh(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    public void setPullLoadMoreCompleted() {
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    @SuppressWarnings("rawtypes")
    public void addData(List items) {
        if (adapter != null) {
            adapter.addData(items);
        }
    }

    public void clearData() {
        if (adapter != null) {
            adapter.clearData();
        }
    }
}
