/*
 * Pages a ViewPager between two GuardView pages, titled from TITLES. Each page is created when the
 * pager asks for it, added to the container and returned as the page's key object. The key is then
 * removed on destroy and matched against views by identity.
 */
package com.cydezo.module.buy_guard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cydezo.module.buy_guard.widget.GuardView;

/**
 * The two guard pages: gold guard first, silver guard second.
 */
public class NewGuardAdapter extends PagerAdapter {
    private static final String[] TITLES = {"守护神", "守护者"};
    private final Context context;

    public NewGuardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GuardView view = new GuardView(context);
        // Position 0 passes true and gives the first page; position 1 passes false and gives the
        // second.
        view.setGuardLevel(position == 0, context);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The object returned by instantiateItem is the view itself, so identity is the match.
        return view == object;
    }
}
