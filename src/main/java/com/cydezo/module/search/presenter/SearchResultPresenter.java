/*
 * Loads data for the search result screen: a list of hot anchors from one endpoint, and a combined
 * keyword search whose user and skill lists are handed to the view together. Both requests observe
 * on the main thread and report to the attached view, whose activity must be a FragmentActivity. A
 * failed hot-anchor request is ignored, while a failed search puts the view into its error state.
 */
package com.cydezo.module.search.presenter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.search.http.ApiInterfaceUdata;
import com.cydezo.module.search.http.ApiServiceSY;
import com.cydezo.module.search.model.SearchHotAnchor;
import com.cydezo.module.search.model.SearchResult;
import com.cydezo.module.search.model.SearchResultUser;
import com.cydezo.module.search.view.SearchResultView;

import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.GeneralUdataResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.query.QueryBuilder;
import tv.fennevel.api.impl.query.QueryStringBuilder;
import tv.fennevel.arch.BaseViewModel;

public class SearchResultPresenter extends BasePresenter<SearchResultView> {
    @Override
    public void loadData(Bundle data) {

    }

    public void loadHotAnchors() {
        Map<String, String> params = new QueryBuilder().add("search_hotanchor").build();

        ApiFactory.create(ApiInterfaceUdata.class)
                .getHotAnchorData(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralUdataResponse<List<SearchHotAnchor>>>(BaseViewModel.get((FragmentActivity) view.getActivity())) {

                    // Empty and without super, so a failed hot-anchor request leaves the view
                    // unchanged and skips the base observer's failure handling.
                    @Override
                    public void onFail(Throwable e) {
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralUdataResponse<List<SearchHotAnchor>> response) {
                        List<SearchHotAnchor> data = response.data;
                        if (data != null) {
                            view.showHotAnchors(data);
                        }
                    }
                });
    }

    public void searchAll(int page, String keywords) {
        // Numbers become strings through + "". Example: page 2 and key "abc" give page=2, key=abc,
        // size=20, categoryId=0.
        String params = new QueryStringBuilder()
                .add("page", page + "")
                .add("key", keywords)
                .add("size", 20 + "")
                .add("categoryId", 0 + "")
                .build();
        ApiFactory.create(ApiServiceSY.class)
                .getSearchResult(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<SearchResult>>(BaseViewModel.get((FragmentActivity) view.getActivity())) {

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        // super runs first so the base failure handling still happens, then the
                        // view switches to its error state and the exception message, which may be
                        // null, is logged.
                        super.onFail(e);
                        view.showError();
                        Logger.tagObject("", (Object) e.getMessage());
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<SearchResult> response) {
                        SearchResult data = response.data;
                        // When data is null neither branch runs, so the view gets no callback at
                        // all for this response.
                        if (data != null) {
                            List<SearchResultUser> user = data.getItems().getUser();
                            List<SearchResultUser> skill = data.getItems().getSkill();

                            // Only both lists null counts as an error; if one is null it is passed
                            // as null. Example: three users and a null skill list call
                            // showUsersAndSkills(users, null). Empty lists are not null and also
                            // go to showUsersAndSkills.
                            if (user == null && skill == null) {
                                view.showError();
                            } else {
                                view.showUsersAndSkills(user, skill);
                            }
                        }
                    }
                });
    }

}
