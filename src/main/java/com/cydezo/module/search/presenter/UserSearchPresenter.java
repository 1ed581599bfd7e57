/*
 * Fetches one page of user-type search results for a paged list view. The request sends the page,
 * key, a page size of 10, category 0, type "user" and the uid cached at call time. On success the
 * view gets a page count and then the user list. A failure or a null user list shows the no-result
 * state. It shares the view type with SkillSearchPresenter but reads its page count from getPageNb
 * instead of getSkillPage.
 */
package com.cydezo.module.search.presenter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import account.UserInfoCache;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.module.search.http.ApiServiceSY;
import com.cydezo.module.search.model.SearchResult;
import com.cydezo.module.search.model.SearchResultUser;
import com.cydezo.module.search.view.AnchorSearchView;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.query.QueryStringBuilder;
import tv.fennevel.arch.BaseViewModel;

public class UserSearchPresenter extends BasePresenter<AnchorSearchView> {
    @Override
    public void loadData(Bundle data) {

    }

    public void searchUsers(int page, String searchKey) {
        String params = new QueryStringBuilder()
                .add("page", page + "")
                .add("key", searchKey)
                .add("size", 10 + "")
                .add("categoryId", 0 + "")
                .add("type", "user")
                .add("uid", UserInfoCache.getUid() + "").build();

        ApiFactory.create(ApiServiceSY.class)
                .getSearchResult(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<SearchResult>>(BaseViewModel.get((FragmentActivity) view.getActivity())) {

                    @Override
                    public void onFail(Throwable e) {
                        // No super call, so the base failure handling is replaced entirely by the
                        // no-result state.
                        view.showNoResult();
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<SearchResult> response) {
                        SearchResult data = response.data;
                        if (data != null) {
                            List<SearchResultUser> user = data.getItems().getUser();
                            if (user != null) {
                                // Uses getPageNb() minus one, set before the list is shown: a
                                // pageNb of 3 gives 2, and 0 gives -1.
                                view.setTotalPage(data.getPageNb() - 1);
                                view.showResultList(user);
                            } else {
                                // Only a null user list reaches here; an empty list is still shown
                                // through showResultList, and a null response body calls neither.
                                view.showNoResult();
                            }
                        }
                    }
                });
    }
}
