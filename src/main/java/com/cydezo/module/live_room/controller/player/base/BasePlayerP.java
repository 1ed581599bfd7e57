/*
 * Tracks whether the player screen is resumed and watches network changes for every player
 * presenter. create starts NetworkStateMonitor with a listener that holds the presenter only
 * weakly. A switch to mobile data reaches onWifiToMobile, which forwards to the view when the
 * presenter is resumed or the IS_BACK_OPEN config is "1". destroy stops the monitor and nulls the
 * listener, so create must run before destroy.
 */
package com.cydezo.module.live_room.controller.player.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cydezo.lib.util.NetworkStateMonitor;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;

import java.lang.ref.WeakReference;

import tv.fennevel.arch.LifecyclePresenter;

/**
 * 所有播放器公用的 Presenter
 */
public class BasePlayerP<T extends PlayerContract.PlayerView> extends LifecyclePresenter<T> implements
        PlayerContract.PlayerPresenterActions {
    /**
     * 日志标记
     */
    private final String tag = getClass().getSimpleName(); //NON-NLS

    /**
     * 是否已经resume
     */
    private boolean resumed;

    /**
     * The listener is a static nested class holding a WeakReference, so the monitor does not keep
     * this presenter strongly reachable.
     */
    private NetworkChangeListener networkListener = new NetworkChangeListener(this);

    public BasePlayerP(@NonNull T view) {
        super(view);
    }

    @Override
    public void create() {
        super.create();
        NetworkStateMonitor.monitor(view.getContext(), networkListener);
    }

    @Override
    public void destroy() {
        super.destroy();
        NetworkStateMonitor.stop();
        networkListener = null;
    }

    @Override
    public void onMobileToWifi() {
    }

    @Override
    public void onWifiToMobile() {
        // A missing key reads as "1", so a paused player still gets the reminder unless the config
        // stores another value.
        boolean backOpenEnabled = TextUtils.equals("1", PrefsUtil.get("config").getString("IS_BACK_OPEN", "1"));
        if ((resumed || backOpenEnabled)) {
            view.onWifiToMobile();
        }

    }

    @Override
    public void pause() {
        super.pause();
        resumed = false;
    }
    @Override
    public void resume() {
        super.resume();
        resumed = true;
    }

    @Override
    public boolean isResumed() {
        return resumed;
    }

    /**
     * 网络状态监听器
     */
    private static class NetworkChangeListener extends NetworkStateMonitor.NetworkStateListener {

        private WeakReference<BasePlayerP> presenterRef;

        NetworkChangeListener(BasePlayerP presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onWifi() {
            // If the presenter has already been collected, the event is dropped.
            if (presenterRef != null) {
                BasePlayerP presenter = presenterRef.get();
                if (presenter != null) {
                    // The literal text mobileToWifi is shown as a toast on every switch, before
                    // forwarding.
                    ToastUtil.show("mobileToWifi");
                    presenter.onMobileToWifi();
                }
            }
        }

        @Override
        public void onMobile() {
            if (presenterRef != null) {
                BasePlayerP presenter = presenterRef.get();
                if (presenter != null) {
                    ToastUtil.show("wifiToMobile");
                    presenter.onWifiToMobile();
                }
            }
        }
    }
}
