/*
 * Handles follow actions and follow-state sync for the task entry. attention first asks the
 * block-check API about the room. Only when the code is 0 does it send the
 * roomViewModel.getRoomDetail request, whose success is treated as a follow. That success reports
 * to the view with setAttentionResult, updates the follow cache and push topic, and broadcasts a
 * BoolIntHolder. Once register has run, the BoolIntHolder and RefreshEvent handlers keep the
 * view's follow state in step, and lifecycle pause and resume are forwarded to the view's task
 * timer.
 */
package com.cydezo.module.live_room.controller.taskEnter;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.ViewModelProviders;

import account.UserInfoCache;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.biz.core.model2.RefreshEvent;
import com.cydezo.biz.usercard.service.ApiServiceSY;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module_live_room.R;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.dravavik.live.mintv.model.bean.IsBlockData;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.LifecyclePresenter;

public class TaskEnterPresenter extends LifecyclePresenter<TaskEnterContract.TaskEnterView> implements TaskEnterContract.TaskEnterPresenterApi {
    private RoomViewModel roomViewModel;

    public TaskEnterPresenter(@NonNull TaskEnterContract.TaskEnterView view) {
        super(view);
        // ViewModelProviders.of with the same activity returns the instance the controller uses,
        // so both read the same room.
        roomViewModel = ViewModelProviders.of(view.getActivity()).get(RoomViewModel.class);
    }

    @Override
    public void attention() {
        // The block check runs first, and results are observed on the main thread because the
        // callbacks show toasts and touch the view. Errors from the call itself are only printed.
        new ApiMigrater(this).addDisposable(ApiFactory.create(ApiServiceSY.class)
                .isblock(roomViewModel.getRoomId() + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GeneralResponse<IsBlockData>>() {
                    @Override
                    public void accept(GeneralResponse<IsBlockData> isBlockDataGeneralResponse) throws Exception {
                        try {
                            // A missing body makes getData() throw. The catch below prints it
                            // and reports it to the user through ErrorHandler.
                            int isBlock = isBlockDataGeneralResponse.getData().isBlock;
                            // Code 0 means the follow can go ahead. Codes 1, 2 and 3 each show a
                            // blacklist toast and stop, and any other code does nothing.
                            switch (isBlock) {
                                case 0:
                                    roomViewModel.getRoomDetail(roomViewModel.getRoomId()).subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                                        @Override
                                        public void onBefore() {
                                            super.onBefore();
                                            // false goes out before the request and true once it
                                            // ends either way, so the dialog sees the request in
                                            // flight and then done.
                                            view.setAttentionResult(false);
                                        }

                                        @Override
                                        public void onFail(Throwable e) {
                                            super.onFail(e);
                                            view.setAttentionResult(true);
                                            ErrorHandler.handle(e);
                                        }

                                        @Override
                                        public void onSuccess(@NonNull GeneralResponse<Object> generalObjectResponse) {
                                            ToastUtil.show("关注成功");
                                            view.setAttentionResult(true);
                                            // After a successful follow, the user is added to the
                                            // local follow cache, the push topic for this room is
                                            // enabled, and the notification prompt may appear. The
                                            // BoolIntHolder(true, roomId) post reaches onEvent
                                            // below, which calls setAttentionState(true) if
                                            // registered.
                                            UserInfoCache.addFollowedUser(new User(roomViewModel.getRoomId()));
                                            QmPushInstance.getInstance(view.getActivity()).setTopic(roomViewModel.getRoomId(), true);
                                            showFollowConfirmDialog();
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
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorHandler.handle(e, "关注失败");
                        }
                    }
                }, Throwable::printStackTrace));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoolIntHolder event) {
        // count carries the room id, as the post in attention shows, so events for other rooms are
        // ignored.
        if (event.count == roomViewModel.getRoomId()) {
            view.setAttentionState(event.enabled);
        }
    }

    private void showFollowConfirmDialog() {
        // The prompt appears only when the app's notifications are off.
        boolean notificationEnable = NotificationManagerCompat.from(view.getActivity()).areNotificationsEnabled();
        if (!notificationEnable) {
            AwesomeDialog.init(view.getActivity())
                    .setLayoutId(R.layout.dialog_close_session_tip)
                    .setGravity(Gravity.CENTER)
                    .setText(R.id.tv_title, new AwesomeDialog.DialogTextStyle("提示", "#333333", 18, Gravity.CENTER))
                    .setText(R.id.tv_message, new AwesomeDialog.DialogTextStyle("开启推送通知，主播开播不错过~", "#333333", 16, Gravity.CENTER))
                    .setText(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, Gravity.CENTER))
                    .setText(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("去开启", "#FFC600", 18, Gravity.CENTER))
                    .setOnClickListener(R.id.tv_cancle, (dialog, buttonId) -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    })
                    .setOnClickListener(R.id.tv_sure, (dialog, buttonId) -> {
                        Intent intent = new Intent();
                        // Opens this app's system details page, addressed by a package: URI built
                        // from the application's package name.
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", BaseApplication.getApplication().getPackageName(), null));
                        view.getActivity().startActivity(intent);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show(view.getActivity().getSupportFragmentManager(), "");
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Lifecycle pause and resume drive the countdown through the view, which tracks the paused
        // flag.
        view.pauseTask2();
    }

    @Override
    public void resume() {
        super.resume();
        view.resumeTask2();
    }

    @Override
    public void register() {
        // Called from showTask and undone in the controller's destroy. Both @Subscribe methods
        // receive events only between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void syncFollowState(int roomId) {
        // Reads the cached follow state, so it reflects addFollowedUser after a successful follow.
        view.setAttentionState(UserInfoCache.isFollowing(roomId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent refreshEvent) {
        // Any refresh re-reads the cached follow state for the current room.
        syncFollowState(roomViewModel.getRoomId());
    }


}
