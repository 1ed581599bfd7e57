/*
 * Contract for the video results tab. VideoSearchPresenter calls setTotalPage then showVideos on
 * success, and showError otherwise.
 */
package com.cydezo.module.search.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.cydezo.module.search.model.SearchResultVideo;

import java.util.List;

/** The video tab of the search results. */
public interface VideoSearchView extends ActivityBridge {
    void showLoading();

    void showContent();

    void showError();

    void setTotalPage(int totalPage);

    void showVideos(List<SearchResultVideo> list);
}
