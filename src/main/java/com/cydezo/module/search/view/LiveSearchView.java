/*
 * Contract for the live results tab. LiveSearchPresenter calls setTotalPage then showLives on
 * success, and showError otherwise.
 */
package com.cydezo.module.search.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.cydezo.module.search.model.SearchResultLive;

import java.util.List;

/** The live tab of the search results. */
public interface LiveSearchView extends ActivityBridge {
    void showLoading();

    void showContent();

    void showError();

    void setTotalPage(int totalPage);

    void showLives(List<SearchResultLive> list);
}
