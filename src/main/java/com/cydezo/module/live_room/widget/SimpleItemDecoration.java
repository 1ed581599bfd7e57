/*
 * Gives every RecyclerView item the same 2 dp inset on all four sides.
 */
package com.cydezo.module.live_room.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A small even gap around every list item.
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Converted from dp on each call; at density 3 the gap is 6 px, so neighbouring items end
        // up 12 px apart.
        int gap = (int) (2 * view.getResources().getDisplayMetrics().density);
        outRect.set(gap, gap, gap, gap);
    }
}
