/*
 * Holds the pager's pages as TabBeans in page order, for subclasses to build fragments from, and
 * records the fragment the pager last made primary. Index arguments are clamped or checked, so
 * out-of-range positions never throw. Changes to the tab list do not notify the pager by
 * themselves.
 */
package com.cydezo.module.homepage.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cydezo.module.homepage.entity.TabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that keeps one TabBean per page, in page order, and remembers the page shown.
 */
public abstract class BaseFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<TabBean> tabs = new ArrayList<>();
    private Fragment currentFragment;

    public BaseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addTab(TabBean tab) {
        tabs.add(tab);
    }

    public void insertTab(int index, TabBean tab) {
        // The index is clamped into 0..size. For example, insertTab(-3, t) inserts at 0, and
        // insertTab(10, t) on two tabs appends at index 2.
        tabs.add(Math.min(Math.max(index, 0), tabs.size()), tab);
    }

    public void removeTab(int index) {
        // An index outside the list is ignored without error.
        if (index >= 0 && index < tabs.size()) {
            tabs.remove(index);
        }
    }

    /** The tab of a page, or null when there is none. */
    public TabBean getTab(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this with the shown page's object. Until the first call,
        // getCurrentFragment returns null.
        currentFragment = (Fragment) object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabBean tab = getTab(position);
        // A position with no tab gets an empty title rather than null.
        return tab != null ? tab.title : "";
    }
}
