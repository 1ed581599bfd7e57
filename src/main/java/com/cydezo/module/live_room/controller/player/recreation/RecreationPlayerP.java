/*
 * Drives the recreation player from socket notifications and the lifecycle. resume registers with
 * the socket controller on the chosen line and tells the view; pause removes it, so messages
 * arrive only while resumed. A room update with status 0 or below marks the room data for refresh.
 * An anchor status notice then makes the view leave, reset the player, or show a reconnect toast,
 * and in other categories reloads room info without cache when marked. UserInfoEvent messages set
 * the view's sound.
 */
package com.cydezo.module.live_room.controller.player.recreation;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.core.event.UserInfoEvent;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.player.base.BasePlayerP;

import la.shanggou.live.proto.gateway.AnchorLiveStatusNotify;
import la.shanggou.live.proto.gateway.RoomUpdateNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.api.impl.observer.ResponseObserver;

public class RecreationPlayerP extends BasePlayerP<RecreationPlayerContract.RecreationPlayerView> implements RecreationPlayerContract.RecreationPresenterActions {

    private final RoomViewModel roomViewModel;
    private boolean needRefresh; //是否刷新房间数据标志位
    private static final String TAG = "RecreationPlayerP";
    private int lineIndex;
    /**
     * A separate resumed flag that isResumed returns instead of the base class flag; the same
     * pause and resume calls set both flags.
     */
    private boolean resumed2;
    private boolean isRecreationType;


    RecreationPlayerP(RecreationPlayerContract.RecreationPlayerView playerView) {
        super(playerView);
        roomViewModel = ViewModelProviders.of(playerView.getActivity()).get(RoomViewModel.class);
        // Read once at construction; rooms in category 29 take the short reset path in the anchor
        // handler.
        isRecreationType = roomViewModel.getCategoryId() == 29;
    }

    @Override
    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserInfoEvent userInfoEvent) {
        // Sound follows the event's enabled flag; a null event is ignored.
        if (userInfoEvent != null)
            view.setSoundEnabled(userInfoEvent.enabled);
    }


    @Override
    public void pause() {
        super.pause();
        SocketThreadController.getInstance().removeHandler(this);
        resumed2 = false;
        view.onPause();
    }

    @Override
    public void resume() {
        super.resume();
        SocketThreadController.getInstance().registerHandler(this, lineIndex);
        resumed2 = true;
        view.onResume();
    }


    @Override
    public boolean isResumed() {
        return resumed2;
    }

    @Override
    public boolean isBackOpenEnabled() {
        return TextUtils.equals("1", PrefsUtil.get("config").getString("IS_BACK_OPEN", "1"));
    }

    /**
     * 房间信息更新
     */
    @CallHandlerMethod
    public void onMessage(RoomUpdateNotify notify) {
        // Example: status -1 or 0 sets needRefresh, while status 1 leaves it as it was; only a
        // type 2 anchor notice outside category 29 clears it.
        if (notify.liveData.status <= -1 || notify.liveData.status == 0) {
            // 标记需要刷新房间数据
            needRefresh = true;
        }
    }


    @CallHandlerMethod
    public void onMessage(AnchorLiveStatusNotify change) {
        Logger.tagDebug(TAG, "Gateway.Anchor.Leave");
        // type is a boxed Integer, and the null checks prevent an unboxing NullPointerException.
        if (change.type != null && change.type == 1) {
            view.onAnchorLeave();
        } else if (change.type != null && change.type == 2) {
            // In category 29 only the player is reset, and needRefresh stays set.
            if (isRecreationType) {
                view.resetPlayer();
            } else {
                // Other rooms refresh the video view, then release and reset the player before an
                // optional uncached reload of room info.
                view.getVideoView().refresh(false);
                view.releasePlayer();
                view.resetPlayer();
                if (needRefresh) {
                    // onSuccess is empty, so the reload has no effect here beyond what
                    // getRoomInfoNoCache itself does.
                    view.getRoomViewModel().getRoomInfoNoCache(view.getRoomViewModel().getRoomId()).subscribe(new ResponseObserver<NewRoomInfoModel>() {
                        @Override
                        public void onSuccess(@NonNull NewRoomInfoModel roomInfo) {
                        }
                    });
                }
                // The flag is cleared whether or not a reload was made.
                needRefresh = false;
            }
        } else if (change.type != null && change.type == 3) { //主播正在刷新重连
            // Type 3 shows this toast; type 4 and any other value do nothing.
            ToastUtil.show("主播正在刷新重连,请稍候", 1);
        } else if (change.type != null && change.type == 4) {
            //do nothing

        }
    }


}
