/*
 * Builds one page fragment per tab, choosing the fragment by the tab's cateType and registering
 * each kept tab with the adapter in the same order. Types 6 and 4 both open the routed H5 page
 * with the tab's link, 7 opens the routed game center, 2 and 3 build a FirstLevelFragment, and 1
 * configures a CateSubConcreteFragment directly. Tabs of any other type are skipped in both lists,
 * so fragment and adapter tab positions stay aligned.
 */
package com.cydezo.module.homepage.index.items;

import com.alibaba.android.arouter.launcher.ARouter;
import androidx.fragment.app.Fragment;


import com.cydezo.module.homepage.entity.TabBean;
import com.cydezo.module.homepage.fragment.FirstLevelFragment;
import com.cydezo.module.homepage.index.adapter.IndexFragmentAdapter;
import com.cydezo.module.homepage.recreation.fragment.CateSubConcreteFragment;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentFactory {

    public static List<Fragment> createTabFragments(String type, IndexFragmentAdapter adapter, List<TabBean> tabs) {
        List<Fragment> fragments = new ArrayList<>();
        for (TabBean mTabBean : tabs) {
            switch (mTabBean.cateType) {
                case 7:
                    // navigation() returns an Object that is cast to Fragment, so this route must
                    // resolve to a Fragment.
                    Fragment gameCenterFragment = (Fragment) ARouter.getInstance().build("/game/to/home/gamecenter").withBoolean("game_fragment_needheader", true).navigation();
                    fragments.add(gameCenterFragment);
                    adapter.addTab(mTabBean);
                    break;
                case 6:
                    Fragment h5Fragment = (Fragment) ARouter.getInstance().build("/homepage/to/home/h5").withString("title", "").withBoolean("h5_fragment_needheader", true).withString("web", mTabBean.link).navigation();
                    fragments.add(h5Fragment);
                    adapter.addTab(mTabBean);
                    break;
                case 4:
                    Fragment h5Fragment1 = (Fragment) ARouter.getInstance().build("/homepage/to/home/h5").withBoolean("h5_fragment_needheader", true).withString("title", "").withString("web", mTabBean.link).navigation();
                    fragments.add(h5Fragment1);
                    adapter.addTab(mTabBean);
                    break;
                case 3:
                    Fragment firstLevelFragment = FirstLevelFragment.newInstance(type, mTabBean);
                    fragments.add(firstLevelFragment);
                    adapter.addTab(mTabBean);
                    break;
                case 2:
                    Fragment firstLevelFragment2 = FirstLevelFragment.newInstance(type, mTabBean);
                    fragments.add(firstLevelFragment2);
                    adapter.addTab(mTabBean);
                    break;
                case 1:
                    // The category tab is set up through fields rather than arguments: slug
                    // becomes categoryId, cateId becomes markId, and the title becomes subtitle,
                    // with the sub-category fixed to 1 and the page type set to index.
                    CateSubConcreteFragment subCategoryFragment = new CateSubConcreteFragment();
                    subCategoryFragment.categoryId = mTabBean.slug;
                    subCategoryFragment.subCategoryId = "1";
                    subCategoryFragment.markId = mTabBean.cateId;
                    subCategoryFragment.hasTopPadding = true;
                    subCategoryFragment.pageType = "index";
                    subCategoryFragment.specialMode = false;
                    subCategoryFragment.subtitle = mTabBean.title;

                    fragments.add(subCategoryFragment);
                    adapter.addTab(mTabBean);
                    break;
                default:
                    break;
            }
        }
        return fragments;
    }

}
