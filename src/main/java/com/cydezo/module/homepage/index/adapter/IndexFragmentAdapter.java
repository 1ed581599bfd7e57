/*
 * Pages through a caller-supplied fragment list and registers three fixed tabs, each with a label
 * and numeric id. Every page is reported as changed, so a data-set change rebuilds all pages.
 */
package com.cydezo.module.homepage.index.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cydezo.module.homepage.adapter.BaseFragmentAdapter;
import com.cydezo.module.homepage.entity.TabBean;

import java.util.List;

public class IndexFragmentAdapter extends BaseFragmentAdapter {
    private List<Fragment> fragments;

    public IndexFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // The page count comes from the fragment list, not from these tabs, so a tab and a
        // fragment line up only by position.
        addTab(new TabBean("推荐", 1001));
        addTab(new TabBean("附近人", 1002));
        addTab(new TabBean("关注", 1004));
    }



    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager drop and re-create every page on notifyDataSetChanged, so
        // fragments replaced in the list are shown.
        return POSITION_NONE;
    }
}
