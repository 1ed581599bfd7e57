/*
 * Makes sure noble welcome entries reach NobleWelcomeCache when the screen loads. If
 * UserResourcesManager reports the welcomes ready, its held list is used; otherwise the
 * "nobleman_welcome" udata is fetched, stored in the manager and then passed to the cache.
 * loadNoblePrices separately fetches the price list under a fixed key and hands it to the view.
 * Both requests observe on the main thread, and both onFail handlers are empty, so failures show
 * nothing. Each ResponseObserver needs the view's activity cast to FragmentActivity for
 * BaseViewModel.get, so any other activity type throws ClassCastException.
 */
package com.cydezo.module.awesome.presenter;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.biz.strategy.cache.NobleWelcomeCache;
import com.cydezo.biz.strategy.config.UserResourcesManager;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.awesome.ApiServiceSY;
import com.cydezo.module.awesome.ApiServiceUData;
import com.cydezo.module.awesome.model.NoblePriceModel;
import com.cydezo.module.awesome.view.NoblePriceView;
import com.dravavik.live.mintv.model.NobleWelcomeBean;

import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralUdataResponse;
import tv.fennevel.api.impl.query.QueryBuilder;
import tv.fennevel.arch.BaseViewModel;

public class OpenNoblePresenter extends BasePresenter<NoblePriceView> {

    private static final String TAG = "OpenNoblePresenter";

    @Override
    public void loadData(Bundle savedInstanceState) {
        fetchNobleWelcome();
    }

    private void fetchNobleWelcome() {
        // When the manager already holds the welcomes, no network request is made.
        if (UserResourcesManager.getInstance().isWelcomeReady()) {
            Logger.tagWarn(TAG, "UserResourcesManager: hasFetchedNobleWelcome", new Object[0]);
            NobleWelcomeCache.updateWelcomes(getActivity(), UserResourcesManager.getInstance().nobleWelcomeList, false);
        } else {
            Logger.tagWarn(TAG, "UserResourcesManager: not hasFetchedNobleWelcome", new Object[0]);
            // The query map is built from this single key.
            Map<String, String> queryMap = new QueryBuilder().add("nobleman_welcome").build();

            ApiFactory.create(ApiServiceUData.class).getNobleWelcomeUdata(queryMap)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<GeneralUdataResponse<List<NobleWelcomeBean>>>
                            (BaseViewModel.get((FragmentActivity) view.getActivity())) {
                        @Override
                        public void onSuccess(@NonNull GeneralUdataResponse<List<NobleWelcomeBean>> welcomeListResponse) {
                            List<NobleWelcomeBean> welcomeBeanList = welcomeListResponse.data;
                            // A null or empty list leaves both the manager and the cache
                            // unchanged.
                            if (welcomeBeanList != null && !welcomeBeanList.isEmpty()) {
                                UserResourcesManager.getInstance().setNobleWelcomes(welcomeBeanList);
                                NobleWelcomeCache.updateWelcomes(getActivity(), welcomeBeanList, false);
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {

                        }
                    });
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    public void loadNoblePrices() {
        // The key is a fixed string, so every caller gets the same price list.
        ApiFactory.create(ApiServiceSY.class).getNoblePriceCache("android+0+0+noble")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<NoblePriceModel>>
                        (BaseViewModel.get((FragmentActivity) view.getActivity())) {
                    @Override
                    public void onSuccess(@NonNull List<NoblePriceModel> noblePriceModels) {
                        // A null list gets a short "request failed" toast, and the view is not
                        // called.
                        if (noblePriceModels == null) {
                            Toast.makeText(view.getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A non-null list is passed on as-is, including when it is empty.
                        view.showNoblePrices(noblePriceModels);
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }
}
