/*
 * Decides which chat danmu reach the color danmu view. Once registered with SocketThreadController
 * for the room, it gets ChatNotify messages in onMessage, converts them into NewDanmuSocketModel
 * and shows those sent by other users. The current user's own danmu come instead through
 * handleDanmu. It also follows the recreation gift across state and passes the latest value along
 * with every danmu shown.
 */
package com.cydezo.module.live_room.controller.color_danmu;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import account.UserInfoCache;

import com.cydezo.biz.strategy.chat.BackgroundMusicManager;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.gift_across.recreation.RecreationGiftAcrossStateViewModel;
import com.dravavik.live.mintv.model.NewChatNotify;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import la.shanggou.live.proto.gateway.ChatNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import tv.fennevel.arch.LifecyclePresenter;

public class ColorDanmuPresenter extends LifecyclePresenter<ColorDanmuContract.View2> implements ColorDanmuContract.Presenter2 {
    private static final String TAG = "ColorDanmuPresenter";
    private RecreationGiftAcrossStateViewModel recreationGiftAcrossStateViewModel;
    private boolean hasAcross;
    private RoomViewModel roomViewModel;
    /**
     * Guards hasAcross, which the across observer writes and both danmu paths read.
     */
    private Object lock = new Object();

    public ColorDanmuPresenter(@NonNull ColorDanmuContract.View2 view) {
        super(view);
        roomViewModel = ViewModelProviders.of(view.getActivity()).get(RoomViewModel.class);
        recreationGiftAcrossStateViewModel = ViewModelProviders.of(view.getActivity()).get(RecreationGiftAcrossStateViewModel.class);
        // Observed with the activity as lifecycle owner, so updates stop when it is destroyed.
        // Only a true value is forwarded to the view; false just updates hasAcross.
        recreationGiftAcrossStateViewModel.getAcrossState().observe(view.getActivity(), canAcross -> {
            synchronized (lock) {
                Logger.tagObject("mRecreationGiftAcrossStateViewModel", "hasAcross = " + canAcross);
                hasAcross = canAcross;
                if (hasAcross) {
                    view.onAcrossChanged(hasAcross);
                }
            }
        });
    }

    @Override
    public void register() {
        // Registers this object itself, so onMessage, marked @CallHandlerMethod, can be called
        // with the room's messages.
        SocketThreadController.getInstance().registerHandler(this, roomViewModel.getRoomId());
    }

    @Override
    public void unregister() {
        SocketThreadController.getInstance().removeHandler(this);
    }

    @Override
    public void handleDanmu(NewDanmuSocketModel danmu) {
        synchronized (lock) {
            // Accepts only a danmu whose sender uid equals the logged-in uid; a null model, chat
            // or user drops it silently.
            if (danmu != null && danmu.roomChatDown != null &&
                    danmu.roomChatDown.user != null && UserInfoCache.getUid() == danmu.roomChatDown.user.uid) {
                view.showColorDanmu(danmu, hasAcross);
            }
        }
    }

    @CallHandlerMethod
    public void onMessage(ChatNotify msg) {
        Logger.tagObject(TAG, "onMessage Gateway.Room.ChatNotify:" + msg);
        // Every message goes to the background music manager before any filtering, the user's own
        // messages included.
        BackgroundMusicManager.getInstance().handleChatNotify(msg);
        // 转换成UI能直接使用的对象
        final NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
        danmuSocketModel.roomChatDown = new NewChatNotify();
        danmuSocketModel.roomChatDown.setDataIntoModel(msg);
        danmuSocketModel.chatNotify(danmuSocketModel.roomChatDown);

        // The conversion runs outside the lock; only the sender check and the show, which reads
        // hasAcross, run inside it.
        synchronized (lock) {
            // 如果是自己发的就不显示
            if (msg != null && msg.user != null &&
                    UserInfoCache.getUid() == msg.user.uid) {
                return;
            }
            // Skipping own messages above mirrors handleDanmu, which shows only own messages.
            if (danmuSocketModel.roomChatDown != null) {
                view.showColorDanmu(danmuSocketModel, hasAcross);
            }
        }
    }
}
