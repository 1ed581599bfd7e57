package com.cydezo.module.homepage.index.items;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows a list's scroll offset and slides the bar above it out of sight while the list is
 * scrolled down, back in when it returns to the top.
 */
public class ExposureTracker extends RecyclerView.OnScrollListener {
    private View topView;
    private int scrollY;

    public void attach(RecyclerView list, View topView) {
        this.topView = topView;
        list.addOnScrollListener(this);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        scrollY = Math.max(0, scrollY + dy);
        if (topView != null) {
            topView.setTranslationY(-Math.min(scrollY, topView.getHeight()));
        }
    }

    /** Back to the top: the offset restarts at 0 and the bar is shown again. */
    public void reset() {
        scrollY = 0;
        if (topView != null) {
            topView.setTranslationY(0);
        }
    }
}
