package com.cydezo.biz.strategy.config;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the fragments that modules hand over at start-up for the main screen's tabs.
 */
public class ViewManager {
    private static final ViewManager INSTANCE = new ViewManager();

    private final List<Fragment> fragments = new ArrayList<>();

    public static ViewManager getInstance() {
        return INSTANCE;
    }

    public void addFragment(int index, Fragment fragment) {
        fragments.add(Math.min(index, fragments.size()), fragment);
    }

    public Fragment getFragment(int index) {
        return fragments.get(index);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }
}
