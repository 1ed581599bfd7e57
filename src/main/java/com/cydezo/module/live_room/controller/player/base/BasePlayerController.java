/*
 * Gives every player controller shared handling for the mobile-data reminder. The presenter
 * reports a Wi-Fi-to-mobile switch through onWifiToMobile. That method releases the player and
 * shows the reminder dialog from the WspxTrafficManager singleton, with this controller as its
 * callback. The dialog's callbacks then stop playback when shown, report an event on confirm, or
 * open the free-flow route. Subclasses supply getVideoView and reportEvent.
 */
package com.cydezo.module.live_room.controller.player.base;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.strategy.kingcard.KingCardUtil;
import com.cydezo.biz.strategy.remind.NewRemindNetworkDialog;
import com.cydezo.biz.strategy.remind.RemindNetworkCallback;
import com.cydezo.biz.strategy.remind.WspxTrafficManager;
import com.cydezo.biz.widget.video.QMVideoView;
import com.cydezo.lib.util.NetworkUtils;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

/**
 * 所有播放器公用的 View 实现
 */
@Presenter(BasePlayerP.class)
public abstract class BasePlayerController<T extends PlayerContract.PlayerPresenterActions> extends BaseController<T>
        implements PlayerContract.PlayerView<T>, RemindNetworkCallback {
    public BasePlayerController(ControllerActivity activity) {
        super(activity);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onConfirm() {
        // Confirm reports only while the presenter is resumed and a video view exists, and it
        // passes empty event and CDN strings.
        if (((PlayerContract.PlayerPresenterActions)presenter).isResumed()) {
            QMVideoView videoView = getVideoView();
            if (videoView == null) {
                return;
            }
            reportEvent("", "");
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFlowClick() {
        ARouter.getInstance().build("/app/free/flow").navigation();
    }

    @Override
    public void onShow() {
        QMVideoView videoView = getVideoView();
        if (null != videoView) {
            videoView.stopAll();
        }
    }

    @Override
    public void onWifiToMobile() {
        // The context is cast to Activity here and to FragmentActivity below, so the controller
        // must be hosted by a FragmentActivity.
        if (((Activity) getContext()).isFinishing()){
            return;
        }
        // Each early return leaves playback untouched: a finishing activity, a connection that is
        // Wi-Fi again by now, or KingCardUtil.isKingCard being true.
        if (NetworkUtils.isWifi(getContext())) {
            return;
        }
        if (KingCardUtil.isKingCard()) {
            return;
        }
        if (null != getVideoView()) {
            getVideoView().releasePlayer();
        }
        WspxTrafficManager trafficManager = WspxTrafficManager.getInstance();
        // The shared manager's autoPlay flag is cleared, and its dialog is created once and then
        // reused.
        trafficManager.autoPlay = false;
        if (trafficManager.dialog == null) {
            trafficManager.dialog = new NewRemindNetworkDialog();
        }
        // The callback is set on every call, so the most recent controller receives the dialog's
        // results.
        trafficManager.dialog.setCallback(this);
        trafficManager.showDialog(getContext(), ((FragmentActivity) getContext()).getSupportFragmentManager());
    }
}
