/*
 * Serves the search page's tabs from two parallel lists supplied by the caller, and the fragment
 * list alone sets the tab count. No fragment is created here: getItem hands back the instance
 * stored at that index.
 */
package com.cydezo.module.search.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/** The result tabs of the search page: one fragment and one title per tab. */
public class SearchTabAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public SearchTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles list shorter than the fragment list gives the extra tabs an empty title instead
        // of an index error.
        return position < titles.size() ? titles.get(position) : "";
    }
}
