/*
 * Page listener that sends one analytics event per category banner, the first time its page is
 * selected. It shares the outer fragment's exposedIds, specialMode and pageType, and builds the
 * event fields through CateSubConcreteFragment.addCateBannerEvent.
 */
package com.cydezo.module.homepage.recreation.fragment;

import androidx.viewpager.widget.ViewPager;

import com.cydezo.module.homepage.entity.CateBanner;

import java.util.List;

import tv.fennevel.analytics.Analytics;

/**
 * Reports each category banner the first time it is shown, keyed by unique_id in exposedIds, like
 * the first-level banners. Special mode reports nothing.
 */
class CateSubBannerPageListener implements ViewPager.OnPageChangeListener {
	final CateSubConcreteFragment outer;
	final List<CateBanner> banners;

	CateSubBannerPageListener(CateSubConcreteFragment outer, List<CateBanner> banners) {
		this.outer = outer;
		this.banners = banners;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Ignores out-of-range positions and does nothing in special mode.
		if (position < 0 || position >= banners.size() || outer.specialMode) return;
		CateBanner banner = banners.get(position);
		if (banner == null || outer.exposedIds.contains(banner.unique_id)) return;
		// The id is marked before the page type is checked, so on an unknown page type the banner
		// is still marked and is never reported later.
		outer.exposedIds.add(banner.unique_id);
		// Each known page type has its own event id; any other type reports nothing.
		int eventId;
		if ("index".equals(outer.pageType)) {
			eventId = 2628;
		} else if ("game".equals(outer.pageType)) {
			eventId = 2637;
		} else if ("pastime".equals(outer.pageType)) {
			eventId = 2646;
		} else {
			return;
		}
		Analytics.getInstance().trackEvent(eventId, m -> CateSubConcreteFragment.addCateBannerEvent(banner, m));
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
