/*
 * A RecyclerView that, after each scroll, counts the adapter items after the last visible one and
 * passes that count to a callback. Counting needs a LinearLayoutManager (grid managers qualify as
 * subclasses) and an attached adapter; without them, or without a callback, nothing is reported.
 */
package com.cydezo.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells, after each scroll, how many items lie below the last visible one
 * (so a list can load its next page in time).
 */
public class LRecyclerView extends RecyclerView {

    public interface Callback<T> {
        void onCall(T value);
    }

    /**
     * Called from onScrolled with the number of items below the last visible one.
     */
    private Callback<Integer> positionFromBottomListener;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled also runs after a layout pass with zero deltas, so counts can arrive
                // without a user scroll.
                if (positionFromBottomListener == null || !(getLayoutManager() instanceof LinearLayoutManager)
                        || getAdapter() == null) {
                    return;
                }
                int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                // NO_POSITION means nothing is laid out, so there is nothing to count.
                if (last != NO_POSITION) {
                    // With 20 items and item 17 the last visible, the count is 2; 0 means the end
                    // of the list is on screen.
                    positionFromBottomListener.onCall(getAdapter().getItemCount() - 1 - last);
                }
            }
        });
    }

    public void setPositionFromBottomChangeListener(Callback<Integer> listener) {
        this.positionFromBottomListener = listener;
    }
}
