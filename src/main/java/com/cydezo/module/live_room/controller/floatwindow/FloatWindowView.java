/*
 * Decides, on exit and on creation, whether the playing live stream moves into a floating window
 * or the shared player is released. It keeps the current room info, room type and window-open
 * flag, set through the view methods, and passes them to FloatWindowHelper.buildHistoryFromRoom to
 * build the history entry handed to LiveFloatWindowController. Full-screen visibility turns this
 * off in canExit.
 */
package com.cydezo.module.live_room.controller.floatwindow;

import android.os.Bundle;

import com.cydezo.biz.core.model2.LiveRoomEvent;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.floatwindow.CancelableTask;
import com.cydezo.biz.floatwindow.FloatWindowHelper;
import com.cydezo.biz.floatwindow.LiveFloatWindowController;
import com.cydezo.biz.floatwindow.LiveHistoryBean;
import com.cydezo.biz.widget.video.VideoPlayerManager;
import com.cydezo.module.live_room.controller.taskEnter.TaskEnterContract;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.ExitInterceptor;

//悬浮窗控制
public class FloatWindowView extends BaseController<FloatWindowContract.Presenter> implements FloatWindowContract.View, ExitInterceptor {

    // 直播间信息
    private NewRoomInfoModel roomInfo;
    private boolean windowOpen;
    private boolean suppressed;
    //直播间类型
    @LiveHistoryBean.roomType
    private int roomType;

    @Override
    public void onVisibilityChanged(boolean isFullScreen) {
        // While suppressed, canExit allows exit at once without building history or releasing the
        // player.
        this.suppressed = isFullScreen;
    }

    @Override
    public boolean canExit() {
        if (suppressed) {
            return true;
        }
        // canExit returns whatever notifyPermissionResult returns for this task.
        return FloatWindowHelper.notifyPermissionResult(new CancelableTask() {
            @Override
            public boolean isEnabled() {
                // Only a playing stream with the live bar setting gets a history entry; a null
                // entry, or any other case, releases the player, and this callback returns true on
                // every path.
                if (VideoPlayerManager.getInstance().getPlayer().isPlaying() && FloatWindowHelper.isLiveBar()) {
                    LiveHistoryBean liveHistoryBean = FloatWindowHelper.buildHistoryFromRoom(true, roomInfo, windowOpen, roomType);
                    if (liveHistoryBean != null) {
                        LiveFloatWindowController.getInstance().addHistory(liveHistoryBean);
                    } else {
                        VideoPlayerManager.getInstance().release();
                    }
                } else {
                    VideoPlayerManager.getInstance().release();
                }
                return true;
            }

            @Override
            public boolean onCancel() {
                // On cancel, a playing stream is cached and a LiveRoomEvent posted, unless the
                // permission snackbar is open or no history entry could be built.
                if (VideoPlayerManager.getInstance().getPlayer().isPlaying() && !FloatWindowHelper.isPermissionSnackbarOpen()) {
                    LiveHistoryBean liveHistoryBean = FloatWindowHelper.buildHistoryFromRoom(false, roomInfo, windowOpen, roomType);
                    if (liveHistoryBean != null) {
                        LiveFloatWindowController.getInstance().addCacheData(liveHistoryBean);
                        EventBus.getDefault().post(new LiveRoomEvent());
                    }
                }
                TaskEnterContract.TaskEnterView taskEnterView = getComponent(TaskEnterContract.TaskEnterView.class);
                // A ready task reward shows its dialog and returns false before the release call,
                // so the player is not released on this path.
                if (taskEnterView != null && taskEnterView.isRewardReady()) {
                    taskEnterView.showRedReceiveDialog();
                    return false;
                }
                VideoPlayerManager.getInstance().release();
                return true;
            }
        });

    }


    public FloatWindowView(ControllerActivity activity) {
        super(activity);
    }

    @Override
    public void onPreExit() {

    }

    @Override
    protected void autoInject() {
        // The presenter is built by hand here and receives this view in its constructor.
        new FloatWindowPresenter(this);
    }

    @Override
    public void initialize() {
        presenter.observeRoomInfo();
    }

    @Override
    public boolean isWindowOpen() {
        return windowOpen;
    }

    @Override
    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    @Override
    public void setWindowOpen(boolean windowOpen) {
        this.windowOpen = windowOpen;
    }

    /**
     * 页面初始化时判断是否开启悬浮窗
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four checks must pass; if the history entry cannot be built, the player is released
        // instead.
        if (VideoPlayerManager.getInstance().getPlayer().isPlaying() && FloatWindowHelper.isFloatWindowPermission() && FloatWindowHelper.isFloatWindow() && FloatWindowHelper.isNeedShowOut()) {
            LiveHistoryBean liveHistoryBean = FloatWindowHelper.buildHistoryFromRoom(true, roomInfo, windowOpen, roomType);
            if (liveHistoryBean != null) {
                LiveFloatWindowController.getInstance().addHistory(liveHistoryBean);
            } else {
                VideoPlayerManager.getInstance().release();
            }
        }
    }

    @Override
    public void setRoomInfo(NewRoomInfoModel roomInfo) {
        this.roomInfo = roomInfo;
    }
}
