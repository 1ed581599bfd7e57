/*
 * Drives a personal profile screen. loadData registers a broadcast receiver for six actions and
 * subscribes to EventBus; markStart then fills texts and switches from preferences, sets visible
 * and starts the user-info refresh. createReceiver shows the cached user at once, then requests
 * fresh user info and the payment reward config, and handles both results on the main thread.
 * Broadcasts are routed to view updates, and a recharge success schedules refreshTask 1.5 s later;
 * stopTiming undoes the registrations and cancels a pending refreshTask. Every request casts the
 * view to Fragment for its lifecycle owner, so the view must be a Fragment or a ClassCastException
 * follows.
 */
package com.dravavik.live.mintv.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import account.UserInfoCache;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.biz.core.model2.EmptyModelB;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.lib.util.DateUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;
import com.dravavik.live.mintv.model.PayGiftModel;
import com.dravavik.live.mintv.model.RedSpotModel;
import com.dravavik.live.mintv.rptask.RPTaskView;

import java.util.List;

import la.shanggou.live.http.ApiInterfaceQM;
import la.shanggou.live.http.ApiInterfaceSY;
import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.query.QueryBuilder;
import tv.fennevel.arch.BaseViewModel;

/**
 * 我的 presenter
 */
public class MinePresenter extends BasePresenter<RPTaskView> implements BroadcastListener {

    private static final String TAG = "a";

    /**
     * Created in loadData and null before that, which is why stopTiming checks it before
     * unregistering.
     */
    ListBroadCastReceiver broadcastReceiver;

    /**
     * Gate for createReceiver and onMessage: false until markStart runs, and no code here sets it
     * back to false.
     */
    private boolean visible = false;

    @Override
    public void stopTiming() {
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
        }
        // Pairs with the register call in loadData.
        EventBus.getDefault().unregister(this);
        // Cancels a refresh posted by a recharge broadcast so it cannot run after the screen
        // stops.
        ThreadUtil.removeCallbacks(refreshTask);
        super.stopTiming();
    }

    @Override
    public void onHide() {
        super.onHide();
        // Reloads user info on hide as well; createReceiver still does nothing unless markStart
        // has set visible.
        createReceiver();
    }

    /**
     * The switch is on whenever the stored TIME_DAY differs from today's date string, including
     * when nothing is stored and the default "0" is read, and off only when they match.
     */
    private void updateDailyFlag() {
        if (!TextUtils.equals(DateUtils.getToday(), PrefsUtil.getInstance("des_qmtv").getString("TIME_DAY", "0"))) {
            view.setSwitchState(true);
        } else {
            view.setSwitchState(false);
        }
    }

    private void updateBusinessSwitch() {
        // The stored business flag is passed straight to setRefreshing.
        boolean flagState = PrefsUtil.getDefault().getBoolean("switch_business");
        view.setRefreshing(flagState);
    }

    /**
     * Logged out: the view gets null and no request is sent. Logged in: the cached user is shown
     * first so the view is filled while the request runs. On failure the event is logged as 9029
     * and the cached user is shown again. On success the cache is replaced and the new user is
     * shown. The reward config request only overrides onSuccess.
     */
    public void createReceiver() {
        if (!visible) return;
        if (!UserInfoCache.isLoggedIn()) {
            view.showUserInfo(null);
            return;
        }

        view.showUserInfo(UserInfoCache.getCurrentUser());
        ApiFactory.create(ApiInterfaceSY.class)
                .getMyUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<User>>(BaseViewModel.get((Fragment) view)) {
                    @Override
                    public void onFail(Throwable throwable) {
                        CrashLogger.getInstance().logEventWithThrowable(9029, "获取我的信息",
                                "MineFragPresenter $ getUserInfo() $ getMyUserInfo()", throwable);

                        view.showUserInfo(UserInfoCache.getCurrentUser());
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<User> generalResponse) {
                        // The cache is updated before the view, so anything reading UserInfoCache
                        // afterwards sees the new user.
                        UserInfoCache.setCurrentUser(generalResponse.data);
                        view.showUserInfo(generalResponse.data);
                    }
                });

        ApiFactory.create(ApiInterfaceSY.class)
                .getPaymentRewardConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<PayGiftModel>>(
                        BaseViewModel.get((Fragment) view)) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<PayGiftModel> generalResponse) {
                        // Stored in a static application field; a failed request leaves the
                        // previous value in place.
                        BaseApplication.payGiftModel = generalResponse.data;
                    }
                });

    }

    /**
     * EventBus delivers this on the main thread; it is ignored until markStart has set visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EmptyModelB emptyModelB) {
        if (visible) {
            updateBusinessSwitch();
        }
    }

    @Override
    public void onBroadcast(String action, Intent intent) {
        if (TextUtils.equals(action, "BROAD_ACTION_RECHARGE_SUC")) {
            if (UserInfoCache.isLoggedIn()) {
                ThreadUtil.postDelayed(refreshTask, 1500);
            }
        } else if (TextUtils.equals(action, "BROAD_ACTION_LOGIN")) {
            if (UserInfoCache.isLoggedIn()) {
                // The uid is turned into a string by concatenation before it is passed to the push
                // client.
                QmPushInstance.getInstance(BaseApplication.getContext()).setUserAccount(UserInfoCache.getUid() + "");
                createReceiver();
                UserInfoCache.loadUserRelations();
            }
        } else if (TextUtils.equals(action, "BROAD_SHOW_LIANTONG_FLOW")) {
            view.onRefreshComplete();
        } else if (TextUtils.equals(action, "BROAD_ACTION_SHOW_GUESS_VIEW")) {
            view.hideTaskList();
        } else if (TextUtils.equals(action, "BROAD_ACTION_APPEAR_RED_SPOT")) {
            if (UserInfoCache.isLoggedIn()) {
                // The appear action leads to showLoading only for a logged-in user, while the
                // disappear action is always applied.
                view.showLoading();
            }
        } else if (TextUtils.equals(action, "BROAD_ACTION_DISAPPEAR_RED_SPOT")) {
            view.showHiddenPlaceholder();
        }

    }

    private void placeholder() {
        // 占位
    }


    @Override
    public void loadData(Bundle savedInstanceState) {
        broadcastReceiver = ListBroadCastReceiver.create(getActivity(), this);
        broadcastReceiver.addAction("BROAD_ACTION_RECHARGE_SUC");
        broadcastReceiver.addAction("BROAD_ACTION_LOGIN");
        broadcastReceiver.addAction("BROAD_SHOW_LIANTONG_FLOW");
        broadcastReceiver.addAction("BROAD_ACTION_SHOW_GUESS_VIEW");
        broadcastReceiver.addAction("BROAD_ACTION_APPEAR_RED_SPOT");
        broadcastReceiver.addAction("BROAD_ACTION_DISAPPEAR_RED_SPOT");
        broadcastReceiver.register();
        EventBus.getDefault().register(this);
    }

    @Override
    public void markStart() {
        super.markStart();
        placeholder();
        // Falls back to the built-in text when no value is stored.
        String text = PrefsUtil.getInstance("des_qmtv").getString("DES_GAME_CENTER", "玩游戏领种子");

        view.showMessage(text);

        // "1" shows the item and "0" hides it; any other stored value leaves the visibility as it
        // was.
        String focusResult = PrefsUtil.getDefault().readString("GAME_CENTER_VISIBLE", "1");
        if ("1".equals(focusResult)) {
            view.setVisible(true);
        } else if ("0".equals(focusResult)) {
            view.setVisible(false);
        }


        updateDailyFlag();
        // 辅助可见状态
        visible = true;
        // visible must be set before this call, or createReceiver returns without doing anything.
        createReceiver();
        updateBusinessSwitch();
    }

    /**
     * A single instance, so postDelayed and removeCallbacks refer to the same Runnable.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            createReceiver();
        }
    };


    /**
     * Logged out: the disappear action is sent at once. Logged in: the tips query is sent, and
     * null data or an empty or null task list sends the disappear action, while one or more tasks
     * send the appear action. Both actions come back through onBroadcast.
     */
    private void checkRedSpot() {
        if (UserInfoCache.isLoggedIn()) {
            // The tips request body is the query as JSON text.
            String searchStr = new com.google.gson.Gson().toJson(new QueryBuilder().build());
            ApiFactory.create(ApiInterfaceQM.class).sendTips(searchStr)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<GeneralResponse<RedSpotModel>>(BaseViewModel.get((Fragment) view)) {
                        @Override
                        public void onSuccess(@NonNull GeneralResponse<RedSpotModel> redSpotModelGeneralResponse) {
                            RedSpotModel data = redSpotModelGeneralResponse.data;
                            if (null != data) {
                                List<RedSpotModel.Task> task = data.task;
                                if (null == task || task.size() == 0) {
                                    BroadcastHelper.sendAction("BROAD_ACTION_DISAPPEAR_RED_SPOT");
                                } else {
                                    BroadcastHelper.sendAction("BROAD_ACTION_APPEAR_RED_SPOT");
                                }
                            } else {
                                BroadcastHelper.sendAction("BROAD_ACTION_DISAPPEAR_RED_SPOT");
                            }
                        }
                    });
        } else {
            BroadcastHelper.sendAction("BROAD_ACTION_DISAPPEAR_RED_SPOT");
        }


    }

}
