/*
 * Callbacks a balance screen implements so a presenter can show balance, binding state, loading,
 * empty state and messages.
 */
package com.cydezo.module.money.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;

public interface BalanceView extends ActivityBridge {

    void showLoading();

    void hideLoading();

    void showBindingSuccess();

    void showUnbound();

    void showEmpty();

    void hideEmpty();


    void showMessage(String msg);

    void showBalance(int balance);
}
