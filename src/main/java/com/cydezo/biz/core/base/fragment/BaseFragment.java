package com.cydezo.biz.core.base.fragment;

import tv.fennevel.analytics.engine.AnalyticsFragment;

/**
 * Plain base of the app's fragments: page analytics come from AnalyticsFragment.
 */
public abstract class BaseFragment extends AnalyticsFragment {
}
