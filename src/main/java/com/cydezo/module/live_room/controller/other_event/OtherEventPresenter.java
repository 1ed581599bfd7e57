/*
 * Reacts to socket messages about the current user's room role and plays the room's pre-danmu
 * list. resume registers this presenter with the socket thread controller and pause removes it, so
 * ManagerNotify messages reach onMessage only while resumed. loadPreDanmuList delegates to the
 * PreDanmuManager singleton and plays the fetched list. Failures, including the manager's
 * repeat-join rejection, are only logged.
 */
package com.cydezo.module.live_room.controller.other_event;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;

import account.UserInfoCache;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import la.shanggou.live.proto.gateway.ChatNotify;
import la.shanggou.live.proto.gateway.ManagerNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import tv.fennevel.arch.LifecyclePresenter;

public class OtherEventPresenter extends LifecyclePresenter<OtherEventContract.OtherEventView> implements OtherEventContract.OtherEventPresenterActions {
    private static final String TAG = "OtherEventPresenter";

    private RoomViewModel roomViewModel;

    public OtherEventPresenter(@NonNull OtherEventContract.OtherEventView view) {
        super(view);
        // The cast throws ClassCastException unless the view's context is a FragmentActivity;
        // because the owner is that activity, this is the same RoomViewModel instance the
        // controller gets.
        roomViewModel = ViewModelProviders.of((FragmentActivity) view.getContext()).get(RoomViewModel.class);
    }

    private void showDialog(String notice) {
        // The dialog is not cancelable, so only its positive button closes it.
        AwesomeDialog.with(view.getContext())
                .setMessage(notice)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 注册
     */
    @Override
    public void register() {
        SocketThreadController.getInstance().registerHandler(this);
    }

    @Override
    public Disposable loadPreDanmuList(int rid) {
        // The int room id becomes the string key the manager uses; the caller owns the returned
        // Disposable.
        return PreDanmuManager.getInstance().joinPreDanmu(rid+"").subscribe(new Consumer<List<ChatNotify>>() {
            @Override
            public void accept(List<ChatNotify> chatNotifies) throws Exception {
                PreDanmuManager.getInstance().playDanmuList(chatNotifies,true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // A repeat join within five minutes arrives here as an error, so nothing is played
                // and only the message is logged.
                Logger.tagObject(TAG,e.getMessage());
            }
        });
    }

    /**
     * 反注册
     */
    @Override
    public void unregister() {
        SocketThreadController.getInstance().removeHandler(this);
    }

    @CallHandlerMethod
    public void onMessage(ManagerNotify managerNotify) {
        // Notices about other users are ignored; only the current user's notice updates the room
        // model and may show a dialog.
        if (managerNotify.user.uid == UserInfoCache.getUidOrZero()) {
            // Voice-link state and room attributes are updated for every status, before any dialog
            // is chosen.
            roomViewModel.setVoiceLinkState(managerNotify.roomAttr.priv);
            roomViewModel.setRoomAttr(managerNotify.roomAttr);
            // Going by the dialog texts, 4 and -4 grant and revoke manager rights, while 2 and -2
            // mute and unmute; any other status shows no dialog.
            if (managerNotify.status == 4) {
                showDialog("您已成为管理");
            } else if (managerNotify.status == -4) {
                showDialog("您已被取消管理权限");
            } else if (managerNotify.status == 2) {
                showDialog("您已被禁言");
            } else if (managerNotify.status == -2) {
                showDialog("禁言已取消");
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Unregistering on pause stops socket messages from opening dialogs while the screen is
        // paused.
        unregister();
    }

    @Override
    public void resume() {
        super.resume();
        register();
    }

    @Override
    public void release() {

    }


}
