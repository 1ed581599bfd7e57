/*
 * Handles the result of the zipped category and recommended-anchor request. A successful load
 * replaces the fragment's items and adapter, builds the header and wires click, span and exposure
 * handling. Responses with nothing to show bring up the empty state.
 */
package com.cydezo.module.homepage.recreation.fragment;

import androidx.annotation.NonNull;

import com.cydezo.module.homepage.entity.CateSubAndRecommendAnchor;
import com.cydezo.module.homepage.entity.CategorySubBean;
import com.cydezo.module.homepage.entity.RecommendAnchorBean;
import com.cydezo.module.homepage.recreation.adapter.CateSubAdapter;
import com.cydezo.module.homepage.recreation.helper.CateSubItemFactory;

import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.observer.ResponseObserver;

class CateSubLoadObserver extends ResponseObserver<CateSubAndRecommendAnchor> {
    /**
     * When false, as on pull-to-refresh and timeout reloads, no full-screen loading view is shown.
     */
    protected final boolean showLoading;
	protected final CateSubConcreteFragment outer;

	CateSubLoadObserver(CateSubConcreteFragment outer, boolean showLoading) {
		super();
		this.outer = outer;
		this.showLoading = showLoading;
	}

	@Override
	public void onBefore() {
		super.onBefore();
		if (showLoading) {
			outer.multiStateView.setShowLoading(true);
		}
	}

	@Override
	public void onFail(Throwable e) {
		super.onFail(e);
		// Clearing firstLoad on failure as well lets later TabChangeEvents trigger timeout
		// reloads.
		outer.firstLoad = false;
		outer.refreshLayout.finishRefresh();
		outer.multiStateView.setShowReload(true);
	}

	@Override
	public void onSuccess(@NonNull CateSubAndRecommendAnchor cateSubAndRecommendAnchor) {
		outer.firstLoad = false;
		outer.refreshLayout.finishRefresh();
		// Every result re-enables load-more; in loadMode 1 the next load-more then ends the list.
		outer.refreshLayout.setNoMoreData(false);
		if (cateSubAndRecommendAnchor != null) {
			// The fragment now reads this new list, and the exposure and span callbacks below use
			// it through outer.
			outer.cateSubItems = CateSubItemFactory.fromAnchor(cateSubAndRecommendAnchor, outer.categoryId);
			outer.cateSubAdapter = new CateSubAdapter(outer.getContext(), outer.cateSubItems, outer.categoryId);
			// setupHeader needs the new adapter to attach the header, and the adapter is only set
			// on the list afterwards.
			outer.setupHeader(cateSubAndRecommendAnchor);
			outer.recyclerView.setAdapter(outer.cateSubAdapter);
			CategorySubBean categorySubBean = cateSubAndRecommendAnchor.categorySubBean;
			List<RecommendAnchorBean> recommendAnchorBeans = cateSubAndRecommendAnchor.recommendAnchors;
			// The page counts as empty only when banners, rooms and recommended anchors are all
			// empty.
			if (categorySubBean.banner.size() == 0 && categorySubBean.roomList.size() == 0 && recommendAnchorBeans.size() == 0) {
				outer.multiStateView.showNoData("暂时还没有相关内容", true);
			} else {
				outer.cateSubAdapter.setOnItemClickListener(outer);  //点击列表
				// Type 3 items fill the whole row (2 spans); other items take one span, so two fit
				// per row, and positions outside the list fall back to one span.
				outer.cateSubAdapter.setSpanSizeLookup((gridLayoutManager, position) -> {  //每行的item数目
					if (outer.cateSubItems != null && outer.cateSubItems.size() > 0 && outer.cateSubItems.size() > position) {
						if (3 == outer.cateSubItems.get(position).type) {
							return gridLayoutManager.getSpanCount();
						}
						return 1;
					}
					return 1;
				});
				outer.cateSubAdapter.setOnExposeListener(liveRoomInfoBean -> {
					// Each room uid is reported once until a pull-to-refresh clears exposedIds;
					// specialMode sends its event without the tag name.
					if (!outer.exposedIds.contains(String.valueOf(liveRoomInfoBean.uid))) {
						outer.exposedIds.add(String.valueOf(liveRoomInfoBean.uid));
						if (!outer.specialMode) {
							if ("index".equals(outer.pageType)) {
								Analytics.getInstance().trackEvent(2633, m -> {
									m.url_add = outer.selectedTagName;
									m.evtname = String.valueOf(liveRoomInfoBean.uid);
									return m;
								});
							} else if ("game".equals(outer.pageType)) {
								Analytics.getInstance().trackEvent(2642, m -> {
									m.url_add = outer.selectedTagName;
									m.evtname = String.valueOf(liveRoomInfoBean.uid);
									return m;
								});
							} else if ("pastime".equals(outer.pageType)) {
								Analytics.getInstance().trackEvent(2651, m -> {
									m.url_add = outer.selectedTagName;
									m.evtname = String.valueOf(liveRoomInfoBean.uid);
									return m;
								});
							}
						} else {
							Analytics.getInstance().trackEvent(2656, m -> {
								m.evtname = String.valueOf(liveRoomInfoBean.uid);
								return m;
							});
						}
					}
				});
				outer.multiStateView.hide();
			}
		} else {
			outer.multiStateView.showNoData("暂时还没有相关内容", true);
		}
	}
}
