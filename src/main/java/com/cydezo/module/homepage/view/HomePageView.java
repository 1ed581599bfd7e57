/*
 * Operations a home-page screen exposes beyond ActivityBridge: update and prize dialogs, refresh
 * and load-more state, fab visibility, the empty view and a data refresh.
 */
package com.cydezo.module.homepage.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.dravavik.live.mintv.model.CheckUpdate;
import com.dravavik.live.mintv.model.WwPrizeEntity;

public interface HomePageView extends ActivityBridge {

    void showUpdateDialog(CheckUpdate checkUpdate);

    void showPrizeDialog(WwPrizeEntity prizeEntity);

    void setNoMoreData(boolean isNoMore);

    void setRefreshing(boolean refreshing);

    void setLoadMoreEnabled(boolean enable);

    void setFabVisible(boolean visible);

    void refreshData();

    void showEmptyView();

    void hideEmptyView();
}
