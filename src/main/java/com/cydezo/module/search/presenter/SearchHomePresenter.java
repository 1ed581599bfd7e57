/*
 * Supplies the search home screen with three kinds of data: the search history, read synchronously
 * from a local database session, and hot words and default words, each fetched from a remote
 * endpoint and handed to the attached view on the main thread. The lifecycle hooks do nothing
 * beyond the superclass release. Both network loads read the view's activity and cast it to
 * FragmentActivity at call time, so they need a view attached to such an activity. The view is
 * called only when the response data is non-null.
 */
package com.cydezo.module.search.presenter;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.module.search.dao.SearchDaoSession;
import com.cydezo.module.search.dao.DaoManager;
import com.cydezo.module.search.dao.SearchHistory;
import com.cydezo.module.search.dao.SearchHistoryEntityDao;
import com.cydezo.module.search.http.ApiInterfaceUdata;
import com.cydezo.module.search.model.SearchDefaultBean;
import com.cydezo.module.search.model.SearchHotWord;
import com.cydezo.module.search.view.SearchHomeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralUdataResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.query.QueryBuilder;
import tv.fennevel.arch.BaseViewModel;

public class SearchHomePresenter extends BasePresenter<SearchHomeView> {
    @Override
    public void loadData(Bundle data) {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @NonNull
    public List<SearchHistory> loadSearchHistory() {
        // Each missing step (no session, no dao, no query result) returns a new empty list, so the
        // @NonNull promise holds and the caller can modify the returned list.
        SearchDaoSession session = DaoManager.getInstance().getDaoSession();
        if (session == null) {
            return new ArrayList<>();
        }
        SearchHistoryEntityDao database = session.getSearchHistoryEntityDao();
        if (database == null) {
            return new ArrayList<>();
        }
        // Ascending by Id, so after the reversal below the entry with the largest Id comes first:
        // ids 4, 7, 9 are returned as 9, 7, 4.
        List<SearchHistory> searchHistories = database.queryBuilder()
                .orderAsc(SearchHistoryEntityDao.Properties.Id).build()
                .list();
        if (searchHistories == null) {
            return new ArrayList<>();
        }
        // reverse the query order before returning
        Collections.reverse(searchHistories);
        return searchHistories;
    }

    public void loadHotWords() {
        // The only query entry is the literal "search_word"; loadDefaultWords differs only in this
        // key, the endpoint method and the element type.
        Map<String, String> params = new QueryBuilder().add("search_word").build();

        ApiFactory.create(ApiInterfaceUdata.class)
                .getHotWordData(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralUdataResponse<List<SearchHotWord>>>(BaseViewModel.get((FragmentActivity) view.getActivity())) {

                    @Override
                    public void onSuccess(@NonNull GeneralUdataResponse<List<SearchHotWord>> response) {
                        List<SearchHotWord> data = response.data;
                        // A null list skips the view call, but an empty list is still passed
                        // through to showHotWords.
                        if (data != null) {
                            view.showHotWords(data);
                        }
                    }

                });
    }

    public void loadDefaultWords() {
        Map<String, String> params = new QueryBuilder().add("search_default").build();

        ApiFactory.create(ApiInterfaceUdata.class)
                .getSearchDefaultData(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralUdataResponse<List<SearchDefaultBean>>>(BaseViewModel.get((FragmentActivity) view.getActivity())) {

                    @Override
                    public void onSuccess(@NonNull GeneralUdataResponse<List<SearchDefaultBean>> response) {
                        List<SearchDefaultBean> data = response.data;
                        if (data != null) {
                            // As with hot words, only a null list is dropped; an empty one reaches
                            // the view.
                            view.showDefaultWords(data);
                        }
                    }

                });
    }

}
