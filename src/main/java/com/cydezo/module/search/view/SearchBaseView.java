/*
 * Declares the callbacks a search screen implements on top of ActivityBridge: showing the key and
 * search type, the page total, the result beans, and the loading, error and content states.
 */
package com.cydezo.module.search.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.cydezo.module.search.model.SearchResultBean;

import java.util.List;

public interface SearchBaseView extends ActivityBridge {
    void showSearchKey(String searchKey, int searchType);

    void showTotalPages(int total);

    void showResults(List<SearchResultBean> userBeans);

    void showLoading();

    void hideLoading();

    void showError();

    void showContent();
}
