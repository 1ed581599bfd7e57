/*
 * Opens a live room from a room id supplied by the view. loadData runs first: it sends a
 * broadcast, reads roomId and autoJoin, and stops early for an empty id or for an id that
 * LiveRouteUtils treats as an activity room, which finishes the activity. Otherwise loadRoomInfo
 * requests the room info, stores it, and on the UI thread launches the room through a
 * LiveRoomRouter, releases the lifecycle handler service and hides loading. Both UI-thread
 * callbacks return at once when detached is set, so results that arrive after detach are ignored.
 */
package com.cydezo.module.awesome.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.biz.core.base.router.LifecycleHandler;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.biz.strategy.route.LiveRouteUtils;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.awesome.ApiServiceQM;
import com.cydezo.module.awesome.R;
import com.cydezo.module.awesome.view.AwesomeView;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.migration.ApiMigrater;

public class LiveTransitPresenter extends BasePresenter<AwesomeView> {

    private NewRoomInfoModel roomInfo;

    private String roomId;

    /**
     * Boxed value; null is handled the same as false by the autoJoin checks.
     */
    private Boolean autoJoin;

    /**
     * Public and set by outside code; it is read only inside the UI-thread callbacks.
     */
    public boolean detached;

    private static final String TAG = "LiveTransitPresenter";

    private void loadRoomInfo() {
        ApiFactory.create(ApiServiceQM.class).getRoomInfo(roomId)
                .subscribe(response -> {
                    ApiMigrater.checkResponse(response);
                    // The field is written on the response thread and read later inside the
                    // UI-thread runnable.
                    roomInfo = response.data;
                    ThreadUtil.runOnUiThread(() -> {
                        if (detached) {
                            return;
                        }
                        if (roomInfo != null) {
                            // For playerType 2 and for every other value the router gets the same
                            // arguments; only autoJoin changes anything, with true giving
                            // setFromHome(false) and false or null giving setFromHome(true).
                            if (roomInfo.playerType == 2) {
                                try {
                                    if (autoJoin != null && autoJoin) {
                                        // Integer.parseInt rejects a non-numeric id such as "abc",
                                        // or one outside int range such as "3000000000", with
                                        // NumberFormatException, which the catch turns into a
                                        // toast instead of a launch.
                                        new DiamondDialogHelper.LiveRoomRouter()
                                                .setAnchorUid(Integer.parseInt(roomId))
                                                .setSerialNo("" + roomInfo.no)
                                                .setLiveRoomCategoryId(roomInfo.categoryId)
                                                .setPortrait(roomInfo.thumb)
                                                .setFromHome(false)
                                                .setIntoType("3")
                                                .launchDirect();
                                    } else {
                                        new DiamondDialogHelper.LiveRoomRouter()
                                                .setAnchorUid(Integer.parseInt(roomId))
                                                .setSerialNo("" + roomInfo.no)
                                                .setLiveRoomCategoryId(roomInfo.categoryId)
                                                .setPortrait(roomInfo.thumb)
                                                .setFromHome(true)
                                                .setIntoType("3")
                                                .launchDirect();
                                    }
                                } catch (NumberFormatException e) {
                                    ToastUtil.show("房间信息有误");
                                }
                            } else {
                                try {
                                    if (autoJoin != null && autoJoin) {
                                        new DiamondDialogHelper.LiveRoomRouter()
                                                .setAnchorUid(Integer.parseInt(roomId))
                                                .setSerialNo("" + roomInfo.no)
                                                .setLiveRoomCategoryId(roomInfo.categoryId)
                                                .setPortrait(roomInfo.thumb)
                                                .setFromHome(false)
                                                .setIntoType("3")
                                                .launchDirect();
                                    } else {
                                        new DiamondDialogHelper.LiveRoomRouter()
                                                .setAnchorUid(Integer.parseInt(roomId))
                                                .setSerialNo("" + roomInfo.no)
                                                .setLiveRoomCategoryId(roomInfo.categoryId)
                                                .setPortrait(roomInfo.thumb)
                                                .setFromHome(true)
                                                .setIntoType("3")
                                                .launchDirect();
                                    }
                                } catch (NumberFormatException e) {
                                    ToastUtil.show("房间信息有误");
                                }
                            }
                            // The catch does not return, so this release and hideLoading run even
                            // when the launch failed on a bad id.
                            LifecycleHandler lifecycleHandler = (LifecycleHandler) ARouter.getInstance().build("/app/lifecycle/handler/service").navigation();
                            if (lifecycleHandler != null) {
                                lifecycleHandler.release();
                            }
                            view.hideLoading();
                            // Sets a fade animation for the activity transition just requested.
                            getActivity().overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                        } else {
                            // A null data field is logged with the room id and reported like a
                            // request failure.
                            CrashLogger.getInstance().logEvent(9030, "请求房间信息", "LiveTransitPresenter $ getRoomInfo() { 请求房间信息失败, mRoomId = " + roomId + ", mRoomInfoModel为null}");
                            view.showToast("请求房间信息失败");
                            view.hideLoading();
                        }
                    });
                }, throwable -> ThreadUtil.runOnUiThread(() -> {
                    // The error path only shows a toast and hides loading; nothing is logged.
                    if (detached) {
                        return;
                    }
                    view.showToast("请求房间信息失败");
                    view.hideLoading();
                }));
    }


    @Override
    public void loadData(Bundle savedInstanceState) {
        // The broadcast goes out before any validation, so it is sent even for an empty room id.
        BroadcastHelper.sendAction("ACTION_LIVE_TRANSIT");

        roomId = view.getRoomId();
        autoJoin = view.checkEnabled();
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(roomId)) {
            view.showToast("房间信息有误");
            String failureMessage = "LiveTransitPresenter房间信息有误   roomId :" + roomId;
            view.hideLoading();
            return;
        }

        // Activity room ids never reach the room-info request.
        if (LiveRouteUtils.isActivityRoomId(roomId)) {
            getActivity().finish();
            return;
        }

        loadRoomInfo();
    }

    @Override
    public void stopTiming() {
        super.stopTiming();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
    }
}
