package com.cydezo.module.setting.presenter;

import android.os.Bundle;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.cydezo.biz.core.base.presenter.BasePresenter;

/**
 * Presenter of the play settings screen; PlaySettingView keeps the settings itself.
 */
public class PlaySettingPresenter extends BasePresenter<ActivityBridge> {

    @Override
    public void loadData(Bundle arguments) {
    }
}
