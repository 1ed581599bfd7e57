/*
 * Feeds a ViewPager with existing LiveView instances from a shared list, adding and removing the
 * same objects instead of creating pages.
 */
package com.cydezo.biz.floatwindow;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the in-app float window: one LiveView per room in the history.
 */
public class LiveFloatWindowPagerAdapter extends PagerAdapter {

    private final List<LiveView> liveViews;

    public LiveFloatWindowPagerAdapter(List<LiveView> liveViews) {
        this.liveViews = liveViews;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return liveViews == null ? 0 : liveViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LiveView view = liveViews.get(position);
        // A view can have only one parent, so a LiveView still held by another group is removed
        // from it before being added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The history list changes in place; views no longer in it are dropped.
        int index = liveViews.indexOf(object);
        // POSITION_NONE makes the pager drop that page on notifyDataSetChanged, and pages still in
        // the list move to their new index.
        return index < 0 ? POSITION_NONE : index;
    }
}
