/*
 * Lets a viewer swipe sideways in a live room to leave for a neighbouring room. initialize finds
 * the switcher view, puts a SlideTouchListener on it and observes room info from the
 * activity-scoped RoomViewModel. Each non-null room info asks the presenter for the switchable
 * rooms of the current room id. The answer arrives in showRooms, which builds a
 * LiveSwitchRoomPair, shows the covers on either side and wires the drag and switch listeners. A
 * completed swipe ends in switchToRoom, which closes this activity and opens the chosen room,
 * while slide callbacks toggle user-number labels in the player float component and full-screen
 * mode locks sliding.
 */
package com.cydezo.module.live_room.controller.live_switch;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.heart_drawer.HeartDrawerContract;
import com.cydezo.module.live_room.controller.player_float.PlayerFloatContract;
import com.cydezo.module.live_room.model.CategorySubBean;
import com.cydezo.module.live_room.widget.LiveSwitcherView;
import com.cydezo.module.live_room.widget.SlideTouchListener;
import com.cydezo.module_live_room.R;

import java.util.List;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

/**
 * 描述：直播间切换，由左右滑动控制滑动
 */

public class LiveSwitchController extends BaseController<LiveSwitchContract.Presenter2> implements LiveSwitchContract.View2, SlideTouchListener.SlideCallback {

    private final String TAG = LiveSwitchController.class.getSimpleName();

    // 房间信息相关，用于判断滑动来切换
    private RoomViewModel roomViewModel;
    private NewRoomInfoModel roomInfo;
    /**
     * Null unless the last list given to showRooms held at least two rooms.
     */
    private LiveSwitchRoomPair roomPair;
    private LiveSwitcherView switcherView;
    private SlideTouchListener touchHelper;

    // 进入房间的参数
    private boolean hasPendingSwitch;
    private String sourceTag;

    private boolean fullScreen;

    public LiveSwitchController(ControllerActivity controllerActivity) {
        super(controllerActivity);
    }

    /**
     * Sliding is locked while isFULL is true and unlocked when it turns false; before initialize
     * there is no listener yet, so only the flag is stored.
     */
    @Override
    public void onVisibilityChanged(boolean isFULL) {
        super.onVisibilityChanged(isFULL);
        this.fullScreen = isFULL;
        if (touchHelper != null) {
            touchHelper.setLocked(isFULL);
        }
    }

    @Override
    protected void init() {
        super.init();
    }

    /**
     * Constructing the presenter is all that is needed here: its constructor takes this view and
     * resolves LiveSwitchViewModel from getActivity3().
     */
    @Override
    protected void autoInject() {
        new LiveSwitchPresenter(this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initialize() {
        // The cast requires root_live_switch to be a LiveSwitcherView.
        switcherView = (LiveSwitcherView) findViewById(R.id.root_live_switch);
        // A plain tap on the switcher is forwarded as a like click to the heart drawer component,
        // and is dropped if that component is absent.
        switcherView.setOnClickListener(view -> {
            HeartDrawerContract.View2 view2 = getComponent(HeartDrawerContract.View2.class);
            if (view2 != null) {
                view2.onZanClick();
            }
        });
        // The slide listener is built around the live_content view but receives its touch events
        // from the switcher view; it must exist before showRooms runs, since showRooms calls it
        // directly.
        touchHelper = new SlideTouchListener(findViewById(R.id.live_content));
        switcherView.setOnTouchListener(touchHelper);
        // 用于获取房间信息
        roomViewModel = ViewModelProviders.of(getActivity3()).get(RoomViewModel.class);
        // Each emission with non-null room info starts a fresh load keyed by getRoomId(), so a
        // room-info update also refreshes the switch candidates; a null emission only clears the
        // field.
        roomViewModel.getRoomInfoLiveData().observe(getActivity3(), roomInfo -> {
            this.roomInfo = roomInfo;
            if (LiveSwitchController.this.roomInfo != null) {
                presenter.loadRooms(roomViewModel.getRoomId());
            }
        });
    }

    public void setRoomArgs(boolean hasPendingSwitch, String sourceTag) {
        this.hasPendingSwitch = hasPendingSwitch;
        this.sourceTag = sourceTag;
    }

    /**
     * Each slide callback looks up the player float component and does nothing if it is absent.
     */
    @Override
    public void onSlideOpened() {
        PlayerFloatContract.PlayerFloatView view = getComponent(PlayerFloatContract.PlayerFloatView.class);
        if (view != null) {
            view.showUserNo();
        }
    }

    /**
     * Passes the flag straight to setOpenedInstantly on the slide listener; does nothing before
     * initialize.
     */
    @Override
    public void setSwitchEnabled(boolean enable) {
        if (touchHelper != null) {
            touchHelper.setOpenedInstantly(enable);
        }
    }

    /**
     * True while the slide listener reports it is opened, false before initialize; switchToRoom
     * passes this value on as the screen-clean flag.
     */
    private boolean isTouchActive() {
        if (touchHelper != null) {
            return touchHelper.isOpened();
        }
        return false;
    }

    /**
     * Limits retries to one per controller: it is set on the first failure and never reset, so
     * every later failure, including the retry's own, is ignored.
     */
    private boolean roomsRequested = false;

    /**
     * Ignored until initialize has set roomViewModel; the retry uses the room id current at the
     * time of failure.
     */
    @Override
    public void onLoadFailed() {
        if (roomViewModel != null) {
            if (!roomsRequested) {
                roomsRequested = true;
                presenter.loadRooms(roomViewModel.getRoomId());
            }
        }
    }

    @Override
    public void onSlideClosed() {
        PlayerFloatContract.PlayerFloatView view = getComponent(PlayerFloatContract.PlayerFloatView.class);
        if (view != null) {
            view.hideUserNo();
        }
    }

    @Override
    public void onSlideStart() {
        PlayerFloatContract.PlayerFloatView view = getComponent(PlayerFloatContract.PlayerFloatView.class);
        if (view != null) {
            view.showUserNoTop();
        }
    }

    @Override
    public void attachTouchView(View view) {
        if (touchHelper != null) {
            touchHelper.addLinkedView(view);
        }
    }

    /**
     * Rebuilds the switch state on every call: a null list or one with fewer than two rooms clears
     * the switch and drag listeners so swiping no longer switches rooms, while two or more rooms
     * set both covers and the listeners.
     */
    @Override
    public void showRooms(List<CategorySubBean.LiveRoomInfoBean> data) {
        roomPair = null;
        if (data != null && data.size() >= 2) {
            roomPair = new LiveSwitchRoomPair(data);
        }
        if (roomPair != null) {
            // 设置当前封面
            Uri uri = Uri.EMPTY;
            // Cover fallback order is beauty_cover, thumb, live_thumb, then love_cover; the first
            // non-empty one is parsed, and if all four are empty the side keeps Uri.EMPTY.
            if (!TextUtils.isEmpty(roomPair.getLast(roomInfo).beauty_cover)) {
                uri = Uri.parse(roomPair.getLast(roomInfo).beauty_cover);
            } else if (!TextUtils.isEmpty(roomPair.getLast(roomInfo).thumb)) {
                uri = Uri.parse(roomPair.getLast(roomInfo).thumb);
            } else if (!TextUtils.isEmpty(roomPair.getLast(roomInfo).live_thumb)) {
                uri = Uri.parse(roomPair.getLast(roomInfo).live_thumb);
            } else if (!TextUtils.isEmpty(roomPair.getLast(roomInfo).love_cover)) {
                uri = Uri.parse(roomPair.getLast(roomInfo).love_cover);
            }
            switcherView.setLast(uri);
            // 下一个
            uri = Uri.EMPTY;
            // Same fallback order for the room on the other side.
            if (!TextUtils.isEmpty(roomPair.getNext(roomInfo).beauty_cover)) {
                uri = Uri.parse(roomPair.getNext(roomInfo).beauty_cover);
            } else if (!TextUtils.isEmpty(roomPair.getNext(roomInfo).thumb)) {
                uri = Uri.parse(roomPair.getNext(roomInfo).thumb);
            } else if (!TextUtils.isEmpty(roomPair.getNext(roomInfo).live_thumb)) {
                uri = Uri.parse(roomPair.getNext(roomInfo).live_thumb);
            } else if (!TextUtils.isEmpty(roomPair.getNext(roomInfo).love_cover)) {
                uri = Uri.parse(roomPair.getNext(roomInfo).love_cover);
            }
            switcherView.setNext(uri);
            // 监听
            touchHelper.setDragListener(switcherView);
            // The controller receives slide callbacks only once a usable list has arrived.
            touchHelper.setSlideCallback(this);
            // The local copy pins the pair built by this call, so a later showRooms that replaces
            // roomPair does not change what this listener switches to; roomInfo, by contrast, is
            // the field read at switch time.
            LiveSwitchRoomPair pair = roomPair;
            switcherView.setOnSwitchListener(toNext -> {
                LogUtil.tagDebug("onSwitch", "" + toNext);
                // toNext true opens the room whose cover was set with setLast, false the one set
                // with setNext; the full list is passed along with the switch.
                switchToRoom(toNext ? pair.getLast(roomInfo) : pair.getNext(roomInfo), data);
            });
        } else {
            switcherView.setOnSwitchListener(null);
            touchHelper.setDragListener(null);
        }
    }

    /**
     * 跳转房间
     *
     * @param roomInfo
     */
    private void switchToRoom(CategorySubBean.LiveRoomInfoBean roomInfo, List<CategorySubBean.LiveRoomInfoBean> data) {
        // Runs after a 150 ms delay: the current activity is finished first with a fade-out exit,
        // then the router opens the target room with its uid, serial number, category, stream and
        // cover, the whole candidate list as JSON and the slide listener's opened state as the
        // screen-clean flag.
        ThreadUtil.postDelayed(() -> {
            // 先动画关闭
            getActivity3().finish();
            getActivity3().overridePendingTransition(0, R.anim.anim_fade_out);
            // 跳转
            new DiamondDialogHelper.LiveRoomRouter()
                    .setAnchorUid(roomInfo.uid)
                    .setSerialNo(roomInfo.no)
                    .setLiveRoomCategoryId(roomInfo.category_id)
                    .setPlayUrl(roomInfo.stream)
                    .setPortrait(roomInfo.beauty_cover)
                    .setFromHome(false)
                    .setLiveSwitch(JsonUtil.toJson(data))
                    .setScreenClean(isTouchActive())
                    .setIntoType("6")
                    .launchDirect();
        }, 150);
    }
}
