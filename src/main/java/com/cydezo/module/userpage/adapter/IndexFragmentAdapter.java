package com.cydezo.module.userpage.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cydezo.module.homepage.adapter.BaseFragmentAdapter;
import com.cydezo.module.homepage.entity.TabBean;

import java.util.List;

/**
 * Pages of a user's page: the skills (when shown), the dynamics with their count, and the profile.
 * The tab titles follow the order the fragments were added in.
 */
public class IndexFragmentAdapter extends BaseFragmentAdapter {
    private final List<Fragment> fragments;

    public IndexFragmentAdapter(FragmentManager fm, List<Fragment> fragments, int dynamicCount, boolean isContainSkill) {
        super(fm);
        this.fragments = fragments;
        if (isContainSkill) {
            addTab(new TabBean("技能", 0));
        }
        addTab(new TabBean(dynamicCount > 0 ? "动态 " + dynamicCount : "动态", 1));
        addTab(new TabBean("资料", 2));
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
