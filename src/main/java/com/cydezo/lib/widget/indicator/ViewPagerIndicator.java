/*
 * Keeps one plain child View per adapter page and marks each dot by setting the current or normal
 * drawable resource as its background. rebuild recreates the children from the adapter count; it
 * runs when the radius or the adapter's data changes. select only restyles the existing children;
 * it runs when the page or a drawable changes. Until setViewPager is called no children exist, and
 * while both drawable ids are 0 the dots have no background, so the row shows nothing.
 */
package com.cydezo.lib.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One dot view per page of a ViewPager, drawn with the current or the normal drawable.
 */
public class ViewPagerIndicator extends LinearLayout {

    /**
     * In dp; rebuild converts it to pixels.
     */
    private int radius = 4;
    /**
     * 0 means no drawable; see select.
     */
    private int currentDrawable;
    private int normalDrawable;
    private ViewPager pager;
    private PagerAdapter adapter;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The dot radius in dp. */
    public void setRadius(int radius) {
        this.radius = radius;
        rebuild();
    }

    public void setCurrentDrawable(int drawableRes) {
        this.currentDrawable = drawableRes;
        select();
    }

    public void setNormalDrawable(int drawableRes) {
        this.normalDrawable = drawableRes;
        select();
    }

    public void setViewPager(ViewPager pager, PagerAdapter adapter) {
        this.pager = pager;
        this.adapter = adapter;
        // Each call registers a new page listener and a new data set observer; neither is removed.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select();
            }
        });
        adapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                // A change in the page count needs new children, not just a restyle.
                rebuild();
            }
        });
        rebuild();
    }

    public void setupWithViewPager(ViewPager pager, PagerAdapter adapter) {
        setViewPager(pager, adapter);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // The dot side is the diameter in pixels, e.g. radius 4 at density 2 gives 16 px. Margins
        // of 8 px on each side put neighbouring dots 16 px apart.
        int size = (int) (radius * 2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        select();
    }

    private void select() {
        // With no pager, the first dot is treated as current.
        int current = pager == null ? 0 : pager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            int res = i == current ? currentDrawable : normalDrawable;
            if (res != 0) {
                getChildAt(i).setBackgroundResource(res);
            } else {
                // Clears any earlier background so a dot never keeps a stale drawable.
                getChildAt(i).setBackground(null);
            }
        }
    }
}
