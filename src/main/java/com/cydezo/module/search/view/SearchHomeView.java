/*
 * Adds home-screen callbacks to the base search view. SearchHomePresenter calls only showHotWords
 * and showDefaultWords, each with a non-null list.
 */
package com.cydezo.module.search.view;

import com.cydezo.module.search.model.SearchDefaultBean;
import com.cydezo.module.search.model.SearchHotWord;

import java.util.List;

public interface SearchHomeView extends SearchBaseView {
    void showHistory();

    void showDefaultKeyword(String searchKeyWord);

    void clearHistory();

    void showHotWords(List<SearchHotWord> data);

    void showDefaultWords(List<SearchDefaultBean> data);

    void onHistoryItemClick(String extra);
}
