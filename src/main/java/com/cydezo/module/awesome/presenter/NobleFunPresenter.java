/*
 * Fetches the rights list for a noble type and passes it to the view on the main thread; failures
 * are only logged under the class's simple name. loadData does nothing, so loadNobleFuns must be
 * called directly.
 */
package com.cydezo.module.awesome.presenter;

import android.os.Bundle;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.awesome.ApiServiceSY;
import com.cydezo.module.awesome.model.NobleFunBean;
import com.cydezo.module.awesome.view.NobleFunView;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.migration.ApiMigrater;

public class NobleFunPresenter extends BasePresenter<NobleFunView> {
    private final String tag = NobleFunPresenter.class.getSimpleName();

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    /**
     * nobleType is sent as its decimal string, so 3 becomes "3".
     */
    public void loadNobleFuns(int nobleType) {
        // The subscription is handed to addDisposable on an ApiMigrater built from the view.
        new ApiMigrater(view)
                .addDisposable(ApiFactory.create(ApiServiceSY.class).getNobleRights("" + nobleType)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(bean -> {
                            List<NobleFunBean.ListBean> listBeans = bean.getList();
                            view.showNobleFunList(listBeans);
                        }, throwable -> {
                            Logger.tagException(tag, throwable);
                        }));
    }
}
