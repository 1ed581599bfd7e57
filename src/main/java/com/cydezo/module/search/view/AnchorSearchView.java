package com.cydezo.module.search.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.cydezo.module.search.model.SearchResultUser;

import java.util.List;

/** The user and skill tabs of the search results. */
public interface AnchorSearchView extends ActivityBridge {
    void showLoading();

    void showContent();

    void showNoResult();

    void setTotalPage(int totalPage);

    void showResultList(List<SearchResultUser> list);
}
