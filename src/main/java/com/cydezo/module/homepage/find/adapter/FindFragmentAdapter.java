/*
 * Fragment pager adapter whose pages come straight from the caller's list.
 */
package com.cydezo.module.homepage.find.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cydezo.module.homepage.adapter.BaseFragmentAdapter;

import java.util.List;

/** Pages are the given fragments; tabs are added by the page that owns the pager. */
public class FindFragmentAdapter extends BaseFragmentAdapter {
    private final List<Fragment> fragments;

    public FindFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Keeps the caller's list itself, so fragments added to or removed from that list show up
        // after notifyDataSetChanged.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the pager treat every page as gone on each notifyDataSetChanged, so it rebuilds
        // all pages instead of keeping stale ones.
        return POSITION_NONE;
    }
}
