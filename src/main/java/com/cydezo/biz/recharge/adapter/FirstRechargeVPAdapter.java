/*
 * Serves a list of fragments to a ViewPager, one page per list entry, in list order.
 */
package com.cydezo.biz.recharge.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the first-charge dialog.
 */
public class FirstRechargeVPAdapter extends FragmentPagerAdapter {

    /**
     * The list passed in is kept by reference.
     */
    private final List<Fragment> fragments;

    public FirstRechargeVPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // position stays below getCount, so a null list, which counts 0 pages, is not read here.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return fragments == null ? 0 : fragments.size();
    }
}
