package com.cydezo.lib.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space before the first item (topDp) and after the list's tail item (bottomDp): the tail item
 * is the last one, or with tailCount n the n-th from the end (e.g. 2 when a footer row follows).
 */
public class PaddingDecoration extends RecyclerView.ItemDecoration {

    private final int top;
    private final int bottom;
    private final int tailCount;

    public PaddingDecoration(Context context, int topDp, int bottomDp) {
        this(context, topDp, bottomDp, 1);
    }

    public PaddingDecoration(Context context, int topDp, int bottomDp, int tailCount) {
        float density = context.getResources().getDisplayMetrics().density;
        this.top = (int) (topDp * density + 0.5f);
        this.bottom = (int) (bottomDp * density + 0.5f);
        this.tailCount = Math.max(1, tailCount);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position == 0) {
            outRect.top = top;
        }
        if (position == state.getItemCount() - tailCount) {
            outRect.bottom = bottom;
        }
    }
}
