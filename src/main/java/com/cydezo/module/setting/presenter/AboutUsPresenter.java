package com.cydezo.module.setting.presenter;

import android.os.Bundle;

import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.module.setting.view.AboutUsView;

/**
 * Presenter of the about-us and host info screens; they load their own data.
 */
public class AboutUsPresenter extends BasePresenter<AboutUsView> {

    @Override
    public void loadData(Bundle arguments) {
    }
}
