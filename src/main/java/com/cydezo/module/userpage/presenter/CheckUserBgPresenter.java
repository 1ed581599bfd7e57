package com.cydezo.module.userpage.presenter;

import android.os.Bundle;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.module.userpage.contract.CheckUserBgView;

/**
 * Presenter of the picture viewer; the page loads and acts on its pictures itself.
 */
public class CheckUserBgPresenter extends BasePresenter<CheckUserBgView> {
    @Override
    public void loadData(Bundle arguments) {
    }
}
