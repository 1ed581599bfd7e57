package com.cydezo.module.userpage.presenter;

import android.os.Bundle;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.module.userpage.contract.ProgressView;

/**
 * Presenter of the background editor; the page uploads and saves the pictures itself.
 */
public class EditUserBgPresenter extends BasePresenter<ProgressView> {
    @Override
    public void loadData(Bundle arguments) {
    }
}
