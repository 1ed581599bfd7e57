/*
 * Fills a grid of second-level categories from the list it is given. Every cell uses one layout
 * and shows only the category's name, and there is no click handling in this adapter.
 */
package com.cydezo.module.homepage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.TabBean;

import java.util.List;

/** The grid of second-level categories under a first-level tab. */
public class SecondLevelTabAdapter extends BaseQuickAdapter<TabBean.CateListBean, BaseViewHolder> {

    public SecondLevelTabAdapter(List<TabBean.CateListBean> data) {
        super(R.layout.module_homepage_item_second_level_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TabBean.CateListBean item) {
        helper.setText(R.id.tv_tab, item.name);
    }
}
