/*
 * Requests one page of video results for a keyword and hands them to a VideoSearchView.
 * searchVideos builds the query and calls getSearchResult, then observes the reply on the main
 * thread. The observer either passes on the page count and the list, or reports showError.
 */
package com.cydezo.module.search.presenter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.module.search.http.ApiServiceSY;
import com.cydezo.module.search.model.SearchResult;
import com.cydezo.module.search.model.SearchResultVideo;
import com.cydezo.module.search.view.VideoSearchView;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.query.QueryStringBuilder;
import tv.fennevel.arch.BaseViewModel;

/** Searches the videos for a keyword, one page at a time. */
public class VideoSearchPresenter extends BasePresenter<VideoSearchView> {
    @Override
    public void loadData(Bundle data) {

    }

    /**
     * The cast below needs the view's activity to be a FragmentActivity, or it throws
     * ClassCastException. Example: page 3 with key "cat" sends page "3", key "cat", size "10",
     * categoryId "0" and type "video".
     */
    public void searchVideos(int page, String searchKey) {
        String params = new QueryStringBuilder()
                .add("page", page + "")
                .add("key", searchKey)
                .add("size", 10 + "")
                .add("categoryId", 0 + "")
                .add("type", "video").build();

        // observeOn puts both callbacks on the main thread, where the view may touch its widgets.
        ApiFactory.create(ApiServiceSY.class)
                .getSearchResult(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<SearchResult>>(BaseViewModel.get((FragmentActivity) view.getActivity())) {

                    @Override
                    public void onFail(Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<SearchResult> response) {
                        SearchResult data = response.data;
                        // Failure means a null body or null items; with items present, whatever
                        // getVideo returns goes to showVideos.
                        if (data != null && data.getItems() != null) {
                            List<SearchResultVideo> list = data.getItems().getVideo();
                            // Total pages goes to the view before the list it belongs to.
                            view.setTotalPage(data.getPageNb());
                            view.showVideos(list);
                        } else {
                            view.showError();
                        }
                    }
                });
    }
}
