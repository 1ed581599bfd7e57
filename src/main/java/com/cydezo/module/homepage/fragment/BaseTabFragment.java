/*
 * Base class for tab page fragments. It holds an indicator and a position that the host sets
 * through setters and reads back unchanged, and every subclass must implement scrollToTop.
 */
package com.cydezo.module.homepage.fragment;

import com.cydezo.biz.core.base.fragment.BaseCleanFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class BaseTabFragment extends BaseCleanFragment{
    private MagicIndicator indicator;
    private int position;

    public void setIndicator(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    public MagicIndicator getIndicator() {
        return this.indicator;
    }

    public abstract void scrollToTop();
}
