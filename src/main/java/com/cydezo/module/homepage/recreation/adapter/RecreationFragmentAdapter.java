package com.cydezo.module.homepage.recreation.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cydezo.module.homepage.adapter.BaseFragmentAdapter;
import com.cydezo.module.homepage.entity.TabBean;

import java.util.List;

/** Pages are the given fragments; the recommend page's tab is the first, the others are added by the page that owns the pager. */
public class RecreationFragmentAdapter extends BaseFragmentAdapter {
    private final List<Fragment> fragments;

    public RecreationFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        addTab(new TabBean("推荐", 1001));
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
        return POSITION_NONE;
    }
}
