/*
 * Reads the page count from the pager's adapter on every measure and draw, and tracks the current
 * page from the pager's selection events. setViewPager must be called before anything shows; until
 * then the count is 0 and nothing is drawn. The dots run left to right and are centred as a group
 * in the view's full width.
 */
package com.cydezo.lib.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager, the current one filled; hidden for one page.
 */
public class CirclePageIndicator extends android.view.View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normal = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3 dp, fixed at construction.
     */
    private final float radius;
    private int spacing;
    private ViewPager pager;
    private int current;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        radius = 3 * d;
        spacing = (int) (6 * d);
        fill.setColor(0xFFFFFFFF);
        normal.setColor(0x66FFFFFF);
    }

    /** The gap between two dots in pixels. */
    public void setPadding(int spacing) {
        // This one-argument overload only sets the gap between dots. The view's own padding still
        // comes from the four-argument setPadding.
        this.spacing = spacing;
        requestLayout();
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Takes the page shown now, because onPageSelected only reports later changes.
        current = pager.getCurrentItem();
        // Each call adds one more listener to the given pager.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int count() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = count();
        // At density 2 with three pages, radius 6 and gap 12 give 3*12 + 2*12 = 60 px plus
        // horizontal padding. With no pages the width is just the padding.
        int w = (int) (n * radius * 2 + Math.max(0, n - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        // A single page is measured as one dot's width but no dot is drawn.
        if (n <= 1) {
            return;
        }
        float total = n * radius * 2 + (n - 1) * spacing;
        // Starts at the centre of the first dot so the whole row is centred. Padding is not used
        // here.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(x, y, radius, i == current ? fill : normal);
            x += radius * 2 + spacing;
        }
    }
}
