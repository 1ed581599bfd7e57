/*
 * Base for the user page's tab fragments. Each one holds a tab indicator and its tab index, both
 * set from outside, and must implement scrollToTop to bring its content back to the top.
 */
package com.cydezo.module.userpage.fragment;

import com.cydezo.biz.core.base.fragment.BaseCleanFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class BaseTabFragment extends BaseCleanFragment {


    private MagicIndicator indicator;

    private int position;

    public void setIndicator(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public MagicIndicator getIndicator() {
        return indicator;
    }

    public abstract void scrollToTop();

}
