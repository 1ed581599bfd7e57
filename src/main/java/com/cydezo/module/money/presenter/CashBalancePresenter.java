/*
 * Loads the user's cash balance for a BalanceView and answers whether cash can be taken out.
 * markStart requests the balance, shows it and caches it in balance, which createReceiver later
 * reads; checkBindStatus separately asks the server and tells the view whether binding succeeded
 * or the account is unbound. Both requests are registered with ApiMigrater on the view.
 */
package com.cydezo.module.money.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.module.money.ApiServiceSY;
import com.cydezo.module.money.view.BalanceView;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.migration.ApiMigrater;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CashBalancePresenter extends BasePresenter<BalanceView> {

    /**
     * Stays null until a successful response arrives, so createReceiver can tell "not loaded" from
     * a loaded value.
     */
    private Integer balance;


    @Override
    public void loadData(Bundle bundle) {

    }

    @Override
    public void markStart() {
        super.markStart();
        new ApiMigrater(view).addDisposable(ApiFactory.create(ApiServiceSY.class).getCashBalance()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    if (e != null) {
                        // Only code 0 updates the view and the cached value; other codes show the
                        // server message and leave the cache as it was.
                        if (e.code == 0) {
                            view.showBalance(e.data.cashCnt);
                            balance = e.data.cashCnt;
                        } else {
                            view.showMessage(e.message);
                        }
                    }
                }, ErrorHandler::handle));
    }

    public boolean createReceiver() {
        // Returns false while nothing is loaded (null) and for a zero or negative balance, e.g. 0
        // gives false and 1 gives true.
        return balance != null && balance > 0;
    }

    public void checkBindStatus() {
        new ApiMigrater(view).addDisposable(
                ApiFactory.create(ApiServiceSY.class).getCashTakeoutable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(e -> {
                            // Any non-zero code is treated as unbound; an empty message is not
                            // shown, but showUnbound is still called.
                            if (e.getCode() == 0) {
                                view.showBindingSuccess();
                            } else {
                                if (!TextUtils.isEmpty(e.getMessage())) {
                                    view.showMessage(e.getMessage());
                                }
                                view.showUnbound();
                            }
                        }, throwable -> view.showMessage(throwable.getMessage())));
    }
}
