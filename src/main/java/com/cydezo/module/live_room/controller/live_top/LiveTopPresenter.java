/*
 * Drives the live-room header: it follows the anchor, tracks follow state, pages the online-user
 * list and turns socket pushes and bus events into view updates. The constructor resolves the
 * activity-scoped RoomViewModel, whose room id keys the socket registration, the follow broadcast
 * and the follow-event filter. Two event buses are involved: create and destroy register with the
 * application's top bus, while registerBus and unregisterBus use the default EventBus, where the
 * follow result is also posted. registerSocket hands this presenter and the room id to
 * SocketThreadController and unregisterSocket removes it; the CallHandlerMethod methods handle the
 * gateway messages. The page field is shared by refreshUsers and loadMoreUsers.
 */
package com.cydezo.module.live_room.controller.live_top;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.core.model2.MenuUpdateEvent;
import com.cydezo.biz.core.model2.RefreshEvent;
import com.cydezo.biz.core.model2.ValueHolder;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.usercard.event.UserCardEvent2;
import com.cydezo.biz.usercard.service.ApiServiceSY;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module_live_room.R;
import account.UserInfoCache;
import com.fennevel.live.bizpush.common.QmPushInstance;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.GuardToRoomNotify;
import la.shanggou.live.proto.gateway.LinkAccept;
import la.shanggou.live.proto.gateway.LinkBroadcast;
import la.shanggou.live.proto.gateway.LiveData;
import la.shanggou.live.proto.gateway.NobleListNotifyNew;
import la.shanggou.live.proto.gateway.RoomJoinNotify;
import la.shanggou.live.proto.gateway.RoomJoinResp;
import la.shanggou.live.proto.gateway.RoomOnlineList;
import la.shanggou.live.proto.gateway.RoomUpdateNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.LifecyclePresenter;

public class LiveTopPresenter extends LifecyclePresenter<LiveTopContract.View2> implements LiveTopContract.Presenter2 {

    private final String TAG = LiveTopPresenter.class.getSimpleName();

    private RoomViewModel roomViewModel;

    /**
     * One-based page of the online-user list last requested; refreshUsers resets it to 1 and
     * loadMoreUsers increments it before asking, so after a refresh the next load asks for page 2,
     * and it stays advanced even when that request fails.
     */
    private int page = 1;

    LiveTopPresenter(@NonNull LiveTopContract.View2 view) {
        super(view);
        roomViewModel = ViewModelProviders.of(view.getActivity()).get(RoomViewModel.class);
    }

    /**
     * Shows the prompt only when notifications are disabled for the app; confirming opens this
     * app's system details screen, cancelling just dismisses.
     */
    private void showNotificationTip() {
        if (!NotificationManagerCompat.from(view.getActivity()).areNotificationsEnabled()) {
            AwesomeDialog.init(view.getActivity())
                    .setLayoutId(R.layout.dialog_close_session_tip)
                    .setGravity(Gravity.CENTER)
                    .setText(R.id.tv_title,
                            new AwesomeDialog.DialogTextStyle("提示", "#333333", 18, Gravity.CENTER))
                    .setText(R.id.tv_message,
                            new AwesomeDialog.DialogTextStyle("开启推送通知，主播开播不错过~", "#333333", 16, Gravity.CENTER))
                    .setText(R.id.tv_cancle,
                            new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, Gravity.CENTER))
                    .setText(R.id.tv_sure,
                            new AwesomeDialog.DialogTextStyle("去开启", "#FFC600", 18, Gravity.CENTER))
                    .setOnClickListener(R.id.tv_cancle, (dialog, which) -> {
                        if (dialog != null)
                            dialog.dismiss();
                    })
                    .setOnClickListener(R.id.tv_sure, (dialog, which) -> {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // Uri.fromParts with the package scheme and a null fragment gives a
                        // package:<name> URI, which the details-settings action uses to pick the
                        // app.
                        intent.setData(Uri.fromParts("package", BaseApplication.getApplication().getPackageName(), null));
                        view.getActivity().startActivity(intent);
                        if (dialog != null)
                            dialog.dismiss();
                    })
                    .build().show(view.getActivity().getSupportFragmentManager(), "");
        }
    }

    @Override
    public void followAnchor() {
        if (view.isSelfRoom()) return;
        // The analytics event is recorded before the login check, so taps from logged-out viewers
        // are tracked as well.
        Analytics.getInstance().trackEvent(911);
        // 检查是否登录
        if (!UserInfoCache.isLoggedIn()) {
            // Logged-out viewers are routed to phone login and no request is made.
            ARouter.getInstance().build("/login/phone/on").navigation(view.getActivity());
            return;
        }
        // 移植
        new ApiMigrater(this)
                .addDisposable(ApiFactory
                        .create(ApiServiceSY.class)
                        .isblock(view.getTargetUid() + "")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            try {
                                // isBlock 0 means no block and the follow request proceeds; 1
                                // means the viewer has blocked the anchor, 2 that the anchor has
                                // blocked the viewer, 3 that both have; any other value gives no
                                // feedback.
                                switch (response.getData().isBlock) {
                                    case 0:
                                        // The follow itself is sent through
                                        // roomViewModel.getRoomDetail with the target uid.
                                        roomViewModel.getRoomDetail(view.getTargetUid()).subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                                            @Override
                                            public void onBefore() {
                                                super.onBefore();
                                                // The follow control is disabled while the request
                                                // is in flight; both onFail and onSuccess enable it
                                                // again.
                                                view.setFollowEnabled(false);
                                            }

                                            @Override
                                            public void onFail(Throwable e) {
                                                super.onFail(e);
                                                view.setFollowEnabled(true);
                                                ErrorHandler.handle(e);
                                            }

                                            @Override
                                            public void onSuccess(@NonNull GeneralResponse<Object> data) {
                                                // On success the uid is added to the local follow
                                                // cache, the push topic for the anchor is switched
                                                // on, the notification prompt may appear, and
                                                // BoolIntHolder(true, room id) is posted on the
                                                // default bus, which onEvent(BoolIntHolder) turns
                                                // into a follow-state update.
                                                ToastUtil.show("关注成功");
                                                view.setFollowEnabled(true);
                                                UserInfoCache.addFollowedUser(new User(view.getTargetUid()));
                                                QmPushInstance.getInstance(view.getActivity()).setTopic(view.getTargetUid(), true);
                                                // 开启推送提示
                                                showNotificationTip();
                                                // 发射事件
                                                EventBus.getDefault().post(new BoolIntHolder(true, roomViewModel.getRoomId()));
                                            }
                                        });
                                        break;
                                    case 1:
                                        ToastUtil.show("对方在您的黑名单中，无法关注");
                                        break;
                                    case 2:
                                        ToastUtil.show("您在对方的黑名单中，无法关注");
                                        break;
                                    case 3:
                                        ToastUtil.show("互相拉黑，无法关注");
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String tag = TAG;
                            String message = "accept: " + response.getData().isBlock;
                        }, Throwable::printStackTrace));
    }

    @Override
    public void create() {
        super.create();
        // Registration with the top bus lasts for the presenter's lifecycle and is undone in
        // destroy.
        BaseApplication.getTopEventBus().register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        BaseApplication.getTopEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoolIntHolder event) {
        // event.count carries a room id, so follow results posted for other rooms leave this
        // header unchanged.
        if (event.count == roomViewModel.getRoomId()) {
            view.setFollowState(event.enabled);
        }
    }

    @CallHandlerMethod
    public void onMessage(NobleListNotifyNew notify) {
        // noblemanCountNew is a boxed value, and unboxing a null one into the int parameter would
        // throw, hence the check.
        if (notify != null && notify.noblemanCountNew != null) {
            view.setNobleCount(notify.noblemanCountNew);
        }
    }

    @Override
    public void loadMoreUsers(int roomId) {
        // The pre-increment asks for the page after the current one, for example 2 after a
        // refresh; onSuccess reads page when it runs, so it reports whatever value the field holds
        // at that moment.
        roomViewModel.getOnlineUsers(roomId, ++page).subscribe(new ResponseObserver<ListData<User>>() {
            @Override
            public void onSuccess(@NonNull ListData<User> data) {
                view.showUserList(data, page);
            }

            // Failure uses only the default handling and does not roll page back.
            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public void registerBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the local follow cache only; no network request is made.
     */
    @Override
    public void checkFollowState(int uid) {
        view.setFollowState(UserInfoCache.isFollowing(uid));
    }

    @Override
    public void registerSocket() {
        SocketThreadController.getInstance()
                .registerHandler(this, roomViewModel.getRoomId());
    }

    @Override
    public void unregisterSocket() {
        SocketThreadController.getInstance().removeHandler(this);
    }

    @Override
    public void refreshUsers(int roomId) {
        // Resetting page here makes the next loadMoreUsers request page 2.
        page = 1;
        roomViewModel.getOnlineUsers(roomId, 1).subscribe(new ResponseObserver<ListData<User>>() {
            @Override
            public void onSuccess(@NonNull ListData<User> data) {
                view.showUserList(data, 1);
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
            }
        });
    }

    /**
     * A refresh event re-reads the follow state of the target uid from the cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        checkFollowState(view.getTargetUid());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserCardEvent2 myEvent) {
        if (myEvent != null) {
            view.setFansCount(myEvent.fansCount);
        }
    }

    /**
     * Starlight, online count and noble count all come from liveData, and nothing is updated when
     * it is absent.
     */
    @CallHandlerMethod
    public void onMessage(RoomJoinResp joinObj) {
        LiveData liveData = joinObj.liveData;
        if (liveData != null) {
            view.setStarlight(liveData.starlight);
            view.setOnlineCount(joinObj.liveData.online);
            view.setNobleCount(joinObj.liveData.onlineNoblemanNew);
        }
    }

    @CallHandlerMethod
    public void onMessage(RoomJoinNotify join) {
        // Only the anchor's own join into their own room is skipped: with own uid 500 in room 500,
        // their own join is dropped, while any other user joining room 500 is added.
        final boolean isFromAnchor = roomViewModel.getRoomId() == UserInfoCache.getUid();
        final boolean isFromSelf = join.user.uid == UserInfoCache.getUid();
        if (isFromAnchor && isFromSelf) return;
        User user = UrlUtils.fromProtoUser(join.user);

        view.addTopUser(user, true);
    }

    @CallHandlerMethod
    public void onMessage(RoomUpdateNotify update) {
        // Every room update push overwrites starlight and the online count.
        view.setStarlight(update.liveData.starlight);
        view.setOnlineCount(update.liveData.online);
    }

    @CallHandlerMethod
    public void onMessage(GuardToRoomNotify notify) {
        // Guard types other than 1 and 2 are ignored.
        if (1 == notify.guardType || 2 == notify.guardType) {
            view.updateGuard(notify);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FlagHolder event) {
        boolean show = event.flag;
    }

    /**
     * Any ValueHolder event starts a follow, going through the same own-room, login and block
     * checks as a direct tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ValueHolder event) {
        followAnchor();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MenuUpdateEvent event) {
        view.setMicEnabled(event.enabled);
    }

    @CallHandlerMethod
    public void onMessage(LinkBroadcast msg) {
        // An empty linker list clears the link user; otherwise status 1 shows only the first
        // linker and any other status clears it, each as the initial state.
        List<la.shanggou.live.proto.gateway.User> users = msg.linkers;
        if (users == null || users.isEmpty()) {
            view.setLinkUser(null, true);
        } else {
            LogUtil.tagVerbose(TAG, "LinkBroadcast" + msg.status);
            if (msg.status == 1) {
                LogUtil.tagVerbose(TAG, "user :" + msg.linkers.get(0).uid);
                view.setLinkUser(UrlUtils.fromProtoUser(msg.linkers.get(0)), true);
            } else {
                view.setLinkUser(null, true);
            }
        }
    }

    @CallHandlerMethod
    public void onMessage(LinkAccept accept) {
        LogUtil.tagVerbose(TAG, ", [onMessage], accept.owid: " + accept.owid
                + ", accept.data.roomName: " + accept.roomName);
        // An accepted link shows the accepting user with init false, unlike the broadcast path.
        view.setLinkUser(UrlUtils.fromProtoUser(accept.owidInfo), false);
    }

    /**
     * Converts each gateway user to the app's User model and reports the result as page 1, the
     * page refreshUsers uses, without changing the page field.
     */
    @CallHandlerMethod
    public void onMessage(final RoomOnlineList online) {
        List<la.shanggou.live.proto.gateway.User> onlines = online.users;
        List<User> users = new ArrayList<>();
        for (la.shanggou.live.proto.gateway.User user : onlines) {
            users.add(UrlUtils.fromProtoUser(user));
        }
        ListData<User> list = new ListData<>();
        list.list = users;
        view.showUserList(list, 1);
    }

}
