/*
 * Sends exposure analytics for the vertically scrolling recommended-anchor strip. On each page
 * selection it reports the current anchor once per rid, recorded in the fragment's shared
 * exposedIds; game and pastime pages use separate events, with another pair in specialMode, and
 * other page types send nothing.
 */
package com.cydezo.module.homepage.recreation.fragment;

import androidx.viewpager.widget.ViewPager;

import com.cydezo.module.homepage.entity.RecommendAnchorBean;

import java.util.List;

import tv.fennevel.analytics.Analytics;

class CateSubPageListener implements ViewPager.OnPageChangeListener {
	final List anchors;
	final CateSubConcreteFragment outer;

	CateSubPageListener(CateSubConcreteFragment outer, List anchors) {
		this.outer = outer;
		this.anchors = anchors;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The anchor is looked up by the banner's current item rather than by the position
		// argument.
		RecommendAnchorBean recommendAnchor = (RecommendAnchorBean) anchors.get(outer.verInfoBanner.getCurrentItem());
		// Each rid is reported once until exposedIds is cleared by a pull-to-refresh, including
		// anchors already reported in setupVerInfo.
		if (!outer.exposedIds.contains(recommendAnchor.rid)) {
			outer.exposedIds.add(recommendAnchor.rid);

			if (!outer.specialMode) {
				if ("game".equals(outer.pageType)) {
					Analytics.getInstance().trackEvent(2505, m -> {
						m.evtname = recommendAnchor.title;
						return m;
					});
				} else if ("pastime".equals(outer.pageType)) {
					Analytics.getInstance().trackEvent(2563, m -> {
						m.evtname = recommendAnchor.title;
						return m;
					});
				}
			} else {
				if ("game".equals(outer.pageType)) {
					Analytics.getInstance().trackEvent(2514, m -> {
						m.evtname = recommendAnchor.title;
						return m;
					});
				} else if ("pastime".equals(outer.pageType)) {
					Analytics.getInstance().trackEvent(2590, m -> {
						m.evtname = recommendAnchor.title;
						return m;
					});
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
