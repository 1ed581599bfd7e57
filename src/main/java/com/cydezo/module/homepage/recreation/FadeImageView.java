/*
 * Image view that cross-fades between two drawables of a list while a pager is dragged. The owner
 * sets the list, the current index and the offset through the setters; the setters do not redraw
 * the view. onDraw paints the current drawable at opacity 1 - mDegree and the next one on top at
 * mDegree.
 */
package com.cydezo.module.homepage.recreation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;

/**
 * Banner background: draws the image of the current banner page and fades into the next one
 * while the pager is dragged (mDegree is the page offset, 0 to 1).
 */
public class FadeImageView extends AppCompatImageView {
    private List<Drawable> mDrawableLists;
    private int mPosition;
    private float mDegree;

    public FadeImageView(Context context) {
        super(context);
    }

    public FadeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmDrawableLists(List<Drawable> mDrawableLists) {
        this.mDrawableLists = mDrawableLists;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public void setmDegree(float mDegree) {
        this.mDegree = mDegree;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no list, the view draws as a plain ImageView.
        if (mDrawableLists == null || mDrawableLists.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        int size = mDrawableLists.size();
        // The double modulo wraps any index, even a negative one: with three drawables, position
        // -1 gives 2 and position 3 gives 0.
        drawLayer(canvas, mDrawableLists.get(((mPosition % size) + size) % size), 1f - mDegree);
        // At offset 0 only the current drawable is drawn.
        if (mDegree > 0) {
            drawLayer(canvas, mDrawableLists.get((((mPosition + 1) % size) + size) % size), mDegree);
        }
    }

    private void drawLayer(Canvas canvas, Drawable drawable, float alpha) {
        // Each drawable is stretched to the whole view on every draw.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        // Opacity is scaled to 0..255; at mDegree 0.25 the current layer gets 191 and the next one
        // 63.
        drawable.setAlpha((int) (255 * alpha));
        drawable.draw(canvas);
    }
}
