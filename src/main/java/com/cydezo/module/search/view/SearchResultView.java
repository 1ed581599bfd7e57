/*
 * Declares the result-screen callbacks and extends ActivityBridge directly, not SearchBaseView. Of
 * these, SearchResultPresenter calls showUsersAndSkills, showHotAnchors and showError.
 */
package com.cydezo.module.search.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.cydezo.module.search.model.SearchHotAnchor;
import com.cydezo.module.search.model.SearchResultCate;
import com.cydezo.module.search.model.SearchResultUser;
import com.cydezo.module.search.model.SearchResultVideo;

import java.util.List;

public interface SearchResultView extends ActivityBridge {
    /**
     * Either argument may be null; SearchResultPresenter never passes both as null and calls
     * showError instead.
     */
    void showUsersAndSkills(List<SearchResultUser> user, List<SearchResultUser> skill);

    void showVideos(List<SearchResultVideo> video);

    void showHotAnchors(List<SearchHotAnchor> data);

    void showCategories(List<SearchResultCate> videos);

    void showUsers(List<SearchResultUser> lives);

    void showLoading();

    void showContent();

    void showError();
}
