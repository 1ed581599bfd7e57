/*
 * Feeds danmu to the landscape view from two sources: the user's own messages arrive through
 * onDanmuReceived, and other users' ChatNotify messages arrive from the socket once register has
 * subscribed for the room. Socket messages are recorded in the chat stats and the tracker, then
 * converted to NewDanmuSocketModel. Both paths end in dispatchDanmu, which forwards only danmu
 * types 1 and 16.
 */
package com.cydezo.module.live_room.controller.hor_screen_danmu;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import account.UserInfoCache;

import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.strategy.chat.BackgroundMusicManager;
import com.cydezo.biz.strategy.chat.ChatTracker;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.dravavik.live.mintv.model.NewChatNotify;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import la.shanggou.live.proto.gateway.ChatNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import tv.fennevel.arch.LifecyclePresenter;

/**
 * 横向弹幕Presenter
 */
public class HorDanmuPresenter extends LifecyclePresenter<HorDanmuContract.View2> implements HorDanmuContract.Presenter2 {
    private static final String TAG = "GameHorDanmuPresenter";
    private RoomViewModel viewModel;
    private ChatTracker danmuTracker;
    private BackgroundMusicManager chatStats;
    private Object lock = new Object();

    public HorDanmuPresenter(@NonNull HorDanmuContract.View2 callback) {
        super(callback);
        danmuTracker = new ChatTracker();
        chatStats = BackgroundMusicManager.getInstance();
        // The view must already return its activity at this point, since the shared RoomViewModel
        // is taken from it and supplies the room id for register.
        viewModel = ViewModelProviders.of(callback.getActivity()).get(RoomViewModel.class);
    }

    @Override
    public void onDanmuReceived(NewDanmuSocketModel danmuSocketModel) {
        // Serializes calls to this method. Only models whose sender uid equals the current user's
        // uid pass; other senders and null models or payloads are dropped.
        synchronized (lock) {
            if (danmuSocketModel != null && danmuSocketModel.roomChatDown != null) {
                if (danmuSocketModel.roomChatDown.user != null
                        && UserInfoCache.getUid() == danmuSocketModel.roomChatDown.user.uid) {
                    dispatchDanmu(danmuSocketModel);
                }
            }
        }
    }

    @CallHandlerMethod
    public void onMessage(ChatNotify chatNotify) {
        if (DebugConfig.isDebug()) {
            Logger.tagObject(TAG, (Object) ("onCallChatNotify: current thread = " + Thread.currentThread().getName()));
        }

        // own messages are delivered through onDanmuReceived
        if (chatNotify.user != null && chatNotify.user.uid.intValue() == UserInfoCache.getUid()) {
            return;
        }
        // Messages with no user also reach this line, and their nickname is logged as null.
        Logger.tagObject(TAG, (Object) ("ChatNotify: txt =  " + chatNotify.txt + ", nickNmae = " + (chatNotify.user != null ? chatNotify.user.nickname : null)));
        chatStats.onChatNotify(chatNotify);
        danmuTracker.onChatNotify(chatNotify);
        NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
        NewChatNotify roomChatDown = new NewChatNotify();
        danmuSocketModel.roomChatDown = roomChatDown;
        // The ChatNotify is copied into a NewChatNotify and attached to the model before dispatch,
        // so the view gets a model with roomChatDown set.
        roomChatDown.setDataIntoModel(chatNotify);
        danmuSocketModel.chatNotify(roomChatDown);
        dispatchDanmu(danmuSocketModel);
    }

    private void dispatchDanmu(NewDanmuSocketModel danmuSocketModel) {
        if (isShownType(danmuSocketModel)) {
            view.showHorDanmu(danmuSocketModel);
        }
    }

    private boolean isShownType(NewDanmuSocketModel danmuSocketModel) {
        // Any other danmuType is dropped without reaching the view.
        return danmuSocketModel.danmuType == 1
                || danmuSocketModel.danmuType == 16;
    }

    @Override
    public void register() {
        SocketThreadController.getInstance().registerHandler(this, viewModel.getRoomId());
    }

    @Override
    public void unregister() {
        SocketThreadController.getInstance().removeHandler(this);
    }
}
