/*
 * Spreads a fixed gap between the cells of a grid so every cell gets the same share of the inner
 * gaps. The span count comes from a GridLayoutManager, or is 1 for any other manager, and each
 * item is taken to fill one span. Gaps are split across the spans and the leading gap is added
 * from the second row or column on.
 */
package com.cydezo.module.userpage.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid. orientation 0 is a horizontal grid, 1 a vertical one.
 */
public class GridOffsetsItemDecoration extends RecyclerView.ItemDecoration {
    public static final int GRID_OFFSETS_HORIZONTAL = 0;
    public static final int GRID_OFFSETS_VERTICAL = 1;

    private final int orientation;
    private int horizontalSpacing;
    private int verticalSpacing;

    public GridOffsetsItemDecoration(int orientation, int spacing) {
        this.orientation = orientation;
        setSpacing(spacing);
    }

    /**
     * Sets both directions at once; the single-direction setters let them differ.
     */
    public void setSpacing(int spacing) {
        this.horizontalSpacing = spacing;
        this.verticalSpacing = spacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Views being removed have no adapter position and get no offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
        }
        // Column (or row, when horizontal) index of the item, assuming each item takes one span.
        int cell = position % spanCount;
        if (orientation == GRID_OFFSETS_VERTICAL) {
            // Spacing 30 over 3 spans gives left/right 0/20, 10/10 and 20/0: every cell loses 20
            // and each gap between neighbours is 30.
            outRect.left = cell * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (cell + 1) * horizontalSpacing / spanCount;
            // The first spanCount items form the top row and get no top gap.
            outRect.top = position >= spanCount ? verticalSpacing : 0;
        } else {
            // Same split as the vertical case, applied to top and bottom, with the leading gap on
            // the left from the second column on.
            outRect.top = cell * verticalSpacing / spanCount;
            outRect.bottom = verticalSpacing - (cell + 1) * verticalSpacing / spanCount;
            outRect.left = position >= spanCount ? horizontalSpacing : 0;
        }
    }
}
