/*
 * Drives the recreation-room cross-room gift queue. The constructor subscribes to two
 * activity-scoped view models, colour danmu and enter-room state. Each update stores its flag and
 * re-checks whether the next queued item may be shown, which happens only when both flags are true
 * and no banner is showing. Every show attempt publishes true or false to the gift state view
 * model.
 */
package com.cydezo.module.live_room.controller.gift_across.recreation;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.controller.color_danmu.ColorDanmuStateViewModel;
import com.cydezo.module.live_room.controller.enter_room.recreation_or_voice.RecreationEnterRoomStateViewModel;
import com.cydezo.module.live_room.controller.gift_across.base.BaseGiftAcrossPresenter;
import com.dravavik.live.mintv.model.RcmdInfo;

/**
 * Description:
 * 娱乐房跨房礼物Presenter
 */
public class RecreationGiftAcrossPresenter extends BaseGiftAcrossPresenter<RecreationGiftAcrossContract.RecreationView> implements RecreationGiftAcrossContract.RecreationPresenter {

    private static final String TAG3 = "GameGiftAcrossPresenter";
    private RecreationGiftAcrossStateViewModel giftStateViewModel;
    private ColorDanmuStateViewModel colorDanmuViewModel;
    private RecreationEnterRoomStateViewModel enterRoomViewModel;
    /**
     * Both flags start false, so nothing is shown until each view model has emitted true.
     */
    private boolean colorDanmuReady;
    private boolean enterRoomReady;

    public RecreationGiftAcrossPresenter(@NonNull RecreationGiftAcrossContract.RecreationView view) {
        super(view);
        //初始化ViewModel
        giftStateViewModel = ViewModelProviders.of(view.getActivity()).get(RecreationGiftAcrossStateViewModel.class);

        colorDanmuViewModel = ViewModelProviders.of(view.getActivity()).get(ColorDanmuStateViewModel.class);
        // This observer records the flag and then runs the same show check as the enter-room
        // observer.
        colorDanmuViewModel.getCanShowAcross().observe(view.getActivity(), canShowAcross -> {
            this.colorDanmuReady = canShowAcross;
            LogUtil.d("mColorDanmuStateViewModel", (Object) ("canShowAcross = " + canShowAcross));

            checkAndShow();
        });

        enterRoomViewModel = ViewModelProviders.of(view.getActivity()).get(RecreationEnterRoomStateViewModel.class);
        enterRoomViewModel.getEnterRoomState().observe(view.getActivity(), canShowAcross -> {
            this.enterRoomReady = canShowAcross;
            LogUtil.d("mRecreationEnterRoomStateViewModel", (Object) ("canShowAcross = " + canShowAcross));

            checkAndShow();
        });
    }

    private void checkAndShow() {
        // Runs later through ThreadUtil instead of inside the observer, under the inherited lock
        // that showNextGift also holds.
        ThreadUtil.post(() -> {
            synchronized (lock) {
                if (!bannerShowing && enterRoomReady && colorDanmuReady) {
                    showNextGift();
                }
            }
        });
    }

    @Override
    public void showNextGift() {
        synchronized (lock) {
            try {
                // A missing or empty queue hides the module and publishes false.
                if (danmuQueue == null || danmuQueue.isEmpty()) {
                    setAcrossVisible(false);
                    giftStateViewModel.getAcrossState().postValue(false);
                    return;
                }
                // 将是否开启礼物状态刷新
                giftStateViewModel.getAcrossState().postValue(true);
                // The head is handled before it is removed, so if handleBanner throws, the catch
                // block is what drops it.
                handleBanner(danmuQueue.getFirst());
                danmuQueue.removeFirst();
            } catch (Exception e) {
                // Removing the failed head stops the next call from retrying the same item; the
                // module is then hidden and false published.
                if (danmuQueue != null && !danmuQueue.isEmpty()) {
                    danmuQueue.removeFirst();
                }
                setAcrossVisible(false);
                giftStateViewModel.getAcrossState().postValue(false);
                LogUtil.d(TAG3, (Object) e.getMessage());
            }
        }
    }


    /**
     * 刷新礼物显示状态后交由父类处理
     */
    @Override
    protected void handleRcmdInfo(RcmdInfo rcmdInfo) {
        // Only a non-null RcmdInfo publishes true; the base handling runs in either case.
        if (rcmdInfo != null) {
            // 将是否开启礼物状态刷新
            giftStateViewModel.getAcrossState().postValue(true);
        }
        super.handleRcmdInfo(rcmdInfo);
    }
}
