/*
 * Feeds the gift-PK view from three sources: link broadcasts from the room socket, linker and menu
 * events from EventBus, and the follow action. The socket handler is registered for roomId in
 * resume and removed in pause, so setRoomId must be called before resume. EventBus delivery runs
 * only between registerEvents and unregisterEvents. followUser checks login and then the block
 * state; only for an unblocked user does it call getRoomDetail and record the follow.
 */
package com.cydezo.module.live_room.controller.gift_pk;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import account.UserInfoCache;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.biz.core.model2.MenuUpdateEvent;
import com.cydezo.biz.giftpk.event.LinkerEvent;
import com.cydezo.biz.usercard.service.ApiServiceSY;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.dravavik.live.mintv.model.bean.IsBlockData;

import java.util.List;

import la.shanggou.live.proto.gateway.LinkBroadcast;
import la.shanggou.live.proto.gateway.User;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.LifecyclePresenter;

public class GiftPKPresenter extends LifecyclePresenter<GiftPKContract.GiftPKView> implements GiftPKContract.GiftPKLifecycleHook {
    /**
     * Zero until setRoomId runs; used as the key when the socket handler is registered.
     */
    private int roomId;
    private RoomViewModel roomViewModel;

    public GiftPKPresenter(@NonNull GiftPKContract.GiftPKView view) {
        super(view);
        // The view must already return its activity here, since the view model is scoped to that
        // activity.
        roomViewModel = ViewModelProviders.of(view.getActivity()).get(RoomViewModel.class);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Destroying the presenter also tears down the view.
        view.destroy();
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * POSTING runs the handler on the thread that posted the event, so showLinker is not forced
     * onto the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(LinkerEvent event) {
        view.showLinker(event.user);
    }

    @CallHandlerMethod
    public void onMessage(LinkBroadcast gift) {
        // Broadcasts that are null, have no linkers or have a type other than 2 are ignored.
        if (gift != null) {
            if (gift.linkers == null || gift.linkers.isEmpty()) {
                return;
            }
            if (gift.type != null && gift.type == 2) {
                List<User> linkers = gift.linkers;
                for (User user : linkers) {
                    // Status is checked once per linker. With status 1 each user is shown with the
                    // broadcast's mode; otherwise each pass clears with null, -1 and 0. Either
                    // way, two linkers give two calls.
                    if (gift.status == 1) {
                        view.showLinkerWithMode(user, gift.linkersLandscape, gift.playerType);
                    } else {
                        view.showLinkerWithMode(null, -1, 0);
                    }
                }
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Paired with resume, so socket messages reach this presenter only while it is resumed.
        SocketThreadController.getInstance().removeHandler(this);
    }

    @Override
    public void resume() {
        super.resume();
        SocketThreadController.getInstance().registerHandler(this, roomId);
    }

    @Override
    public void registerEvents() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    public void followUser(final la.shanggou.live.models.User user) {
        // Users who are not logged in are sent to the phone login route, and no request is made.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }

        // ViewModelProviders returns the same activity-scoped instance as long as the activity is
        // the same.
        roomViewModel = ViewModelProviders.of(view.getActivity()).get(RoomViewModel.class);

        // The user id is sent as a string, and the result is observed on the main thread so that
        // the toasts and view calls below run there.
        new ApiMigrater(this)
                .addDisposable(ApiFactory.create(ApiServiceSY.class)
                        .isblock(user.uid + "").
                                observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GeneralResponse<IsBlockData>>() {
                            @Override
                            public void accept(GeneralResponse<IsBlockData> singRes) throws Exception {
                                try {
                                    // A null data field throws here and is reported by the
                                    // catch. isBlock values other than 0 to 3 do nothing.
                                    switch (singRes.getData().isBlock) {


                                        case 0://未关注
                                            // Follows by calling getRoomDetail for the uid. On
                                            // success, the toast, cache update, BoolIntHolder
                                            // event, push topic and view update run in that order;
                                            // on failure, ErrorHandler reports the error.
                                            GiftPKPresenter.this.roomViewModel
                                                    .getRoomDetail(user.uid)
                                                    .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                                                        @Override
                                                        public void onBefore() {
                                                            super.onBefore();
                                                        }

                                                        @Override
                                                        public void onFail(Throwable e) {
                                                            super.onFail(e);
                                                            ErrorHandler.handle(e);

                                                        }

                                                        @Override
                                                        public void onSuccess(@NonNull GeneralResponse<Object> roomDetailResponseGeneralResponse) {
                                                            ToastUtil.show("关注成功");
                                                            UserInfoCache.addFollowedUser(user);
                                                            EventBus.getDefault().post(new BoolIntHolder(true, user.uid));
                                                            QmPushInstance.getInstance(GiftPKPresenter.this.view.getActivity()).setTopic(user.uid, true);
                                                            GiftPKPresenter.this.view.onFollowStateChanged(true);
                                                        }
                                                    });

                                            break;
                                        case 1://你拉黑了对方
                                            ToastUtil.show("对方在您的黑名单中，无法关注");
                                            break;
                                        case 2://对方拉黑了你
                                            ToastUtil.show("您在对方的黑名单中，无法关注");
                                            break;
                                        case 3://相互拉黑
                                            ToastUtil.show("互相拉黑，无法关注");
                                            break;

                                    }

                                } catch (Exception e) {
                                    // Catches exceptions thrown while the response is read or the
                                    // nested request is set up, and reports them through
                                    // ErrorHandler with a fixed message.
                                    e.printStackTrace();
                                    ErrorHandler.handle(e, "关注失败");
                                }
                            }
                        }, Throwable::printStackTrace));


    }

    /**
     * Runs on the main thread and passes the menu's enabled flag to the view's link mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MenuUpdateEvent updateEvent) {
        view.setLinkMode(updateEvent.enabled);
    }
}
