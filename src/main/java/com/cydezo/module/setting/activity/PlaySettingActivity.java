/*
 * Hosts a PlaySettingView that shows the playback settings. It initializes the float window
 * controller during onCreate, releases the view in onDestroy, and records page view and leave
 * events with id 3357 on resume and pause.
 */
package com.cydezo.module.setting.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.floatwindow.LiveFloatWindowController;
import com.cydezo.module.setting.R;
import com.cydezo.module.setting.presenter.PlaySettingPresenter;
import com.cydezo.module.setting.widget.PlaySettingView;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

@Route(path = "/setting/play/setting")
public class PlaySettingActivity extends BaseCommActivity<PlaySettingPresenter> {

    private PlaySettingView playSettingView;

    @Override
    protected int getLayoutId() {
        return R.layout.module_setting_activity_play_setting;
    }

    @Override
    protected void initViews() {
        // Kept in a field so onDestroy can release it.
        playSettingView = (PlaySettingView) findViewById(R.id.playSettingView);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, using the application context.
        LiveFloatWindowController.init(BaseApplication.getApplication());
    }

    @Override
    protected void onDestroy() {
        // Releases the view before super.onDestroy tears the activity down.
        playSettingView.release();
        super.onDestroy();
    }

    /**
     * Used by PlaySettingDefaultEvent: marks the model as a page view.
     */
    static LogEventModel setDefaultFields(LogEventModel model) {
        model.eventType = "page";
        model.action = "view";
        return model;
    }

    /**
     * Used by PlaySettingLeaveEvent: marks the model as a page leave.
     */
    static LogEventModel leavePageEvent(LogEventModel model) {
        model.eventType = "page";
        model.action = "leave";
        return model;
    }

    @Override
    protected void onPause() {
        // Same event id as in onResume; only the action differs.
        Analytics.getInstance().trackEvent(3357, model -> {
            model.eventType = "page";
            model.action = "leave";
            return model;
        });
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().trackEvent(3357, model -> {
            model.eventType = "page";
            model.action = "view";
            return model;
        });
    }
}
