/*
 * Controls the action area of recreation and voice live rooms on top of BaseActionUIC, with
 * ActionPresenter bound as its presenter through the annotation. It adds a top action row whose
 * visibility follows the base action visibility.
 */
package com.cydezo.module.live_room.controller.action.recreation_or_voice;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydezo.module.live_room.controller.action.base.BaseActionUIC;
import com.cydezo.module_live_room.R;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

/**
 * 语音和娱乐直播间 操作Action UI控制器
 *
 */
@Presenter(ActionPresenter.class)
public class RecreationActionUIC extends BaseActionUIC<RecreationContract.Presenter> implements RecreationContract.View {

    // 顶部操作容器
    private LinearLayout topActions;

    private ConstraintLayout actionsContainer;
    private View bigActionGuideline;

    public RecreationActionUIC(ControllerActivity context) {
        super(context);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }


    @Override
    protected void setActionsVisible(boolean visible) {
        super.setActionsVisible(visible);
        // When hidden the top row is GONE rather than INVISIBLE, so it also gives up its layout
        // space.
        topActions.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initialize() {
        // Views are looked up before super.initialize, so topActions is already set if the base
        // setup calls setActionsVisible.
        topActions = (LinearLayout) findViewById(R.id.ll_actions_top);
        bigActionGuideline = findViewById(R.id.big_action_guideline);
        actionsContainer = (ConstraintLayout) findViewById(R.id.cl_actions);
        super.initialize();
    }
}
