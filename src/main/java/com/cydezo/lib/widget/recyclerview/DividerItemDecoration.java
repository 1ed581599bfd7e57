/*
 * Reserves room after each item in getItemOffsets, then paints the drawable into that room in
 * onDraw, which runs before the items are drawn. Both methods use the same rule for which items
 * get a divider and the same orientation test, so the painted area matches the reserved space. A
 * null drawable disables both.
 */
package com.cydezo.lib.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the drawable between the items of a list (below each item but the last, or to the right
 * of it in a horizontal list).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    /**
     * Only a horizontal LinearLayoutManager, including a horizontal grid, counts as horizontal;
     * any other manager is treated as vertical.
     */
    private static boolean horizontal(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares against the item count of the current layout pass. A view with no adapter
        // position (-1) is not taken as the last item, so it gets a divider.
        if (divider == null || parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            return;
        }
        if (horizontal(parent)) {
            // Only the trailing edge is offset, so the first item gets no leading gap.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        boolean horizontal = horizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            if (horizontal) {
                int left = child.getRight();
                // Fills the gap to the right of the child, spanning the child's own height.
                divider.setBounds(left, child.getTop(), left + divider.getIntrinsicWidth(), child.getBottom());
            } else {
                int top = child.getBottom();
                // Spans the list's width inside its padding, from the child's bottom down by the
                // drawable's height.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            }
            divider.draw(c);
        }
    }
}
