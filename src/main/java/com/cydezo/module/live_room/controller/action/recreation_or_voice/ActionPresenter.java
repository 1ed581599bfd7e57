package com.cydezo.module.live_room.controller.action.recreation_or_voice;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.model2.LuckyGiftEvent;
import com.cydezo.biz.recharge.event.RechargeSuccessEvent;
import com.cydezo.module.live_room.controller.action.base.BaseActionPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 娱乐和语音直播间 操作Action,Presenter
 *
 */
public class ActionPresenter extends BaseActionPresenter<RecreationContract.View> implements RecreationContract.Presenter {

    private final String tag = ActionPresenter.class.getSimpleName();

    public ActionPresenter(@NonNull RecreationContract.View view) {
        super(view);
    }

    /**
     * The base create registers this presenter on the default bus and the base destroy
     * unregisters it. MAIN delivery runs these handlers on the UI thread, which they need because
     * they touch the view.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LuckyGiftEvent event) {
        this.view.hideActions();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RechargeSuccessEvent event) {

        // Actions are hidden before the recharge result is applied to their state.
        view.hideActions();
        view.setActionState(event.type, event.status);
    }

    @Override
    public void onViewShown() {

    }

    @Override
    public void onViewHidden() {

    }

}
