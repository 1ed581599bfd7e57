/*
 * Decides which entrance effect to show when a user joins a live room, and tells an
 * EnterRoomContract.View2 to display it. At construction the presenter takes the activity and the
 * activity-scoped RoomViewModel from the view. registerBus then registers it with
 * SocketThreadController for the view model's room id, so room-join messages reach onMessage, and
 * unregisterBus removes it. showEnterEffect sorts a RoomJoinNotify by a fixed priority: higher
 * noble, lower noble, guard, pretty noble, then level or rider. It also sets the busy flag that
 * isBusy reports.
 */
package com.cydezo.module.live_room.controller.enter_room.base;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.strategy.cache.SdkNobleApproachCache;
import com.cydezo.biz.strategy.config.LevelIconConfig;
import com.cydezo.biz.strategy.location.FrameDirLoader;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module_live_room.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import la.shanggou.live.proto.gateway.RoomJoinNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;
import la.shanggou.live.socket.model.ProtocolUtil;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.LifecyclePresenter;

public class BaseEnterRoomPresenter<T extends EnterRoomContract.View2> extends LifecyclePresenter<T> implements EnterRoomContract.Presenter2 {

    private static final String TAG = "GameEnterRoomPresenter";

    protected LinkedBlockingQueue<RoomJoinNotify> pendingNotifies = new LinkedBlockingQueue<>();
    protected Object lock = new Object();
    protected RoomViewModel viewModel;
    /**
     * Activity the view belonged to at construction; it is the context used to look up the cached
     * noble resource directories.
     */
    private final ControllerActivity activity;

    /**
     * showEnterEffect sets this to true whenever it starts an effect, and to false only when it
     * shows nothing; otherwise it keeps its value until setBusy is called again.
     */
    protected boolean busy;
    /**
     * Frame file paths read from the noble resource directory of the latest higher-noble entrance
     * with weight 600, 500 or 400; passed to showDadiEnter.
     */
    private ArrayList<String> tagList;

    /**
     * Both the activity and the view model come from view.getActivity(), so the view must already
     * have an activity. ViewModelProviders scopes RoomViewModel to that activity, so this
     * presenter shares the instance with other users of the same activity.
     */
    public BaseEnterRoomPresenter(@NonNull T view) {
        super(view);
        this.activity = view.getActivity();
        viewModel = ViewModelProviders.of(view.getActivity()).get(RoomViewModel.class);
    }

    /**
     * A non-zero rider value means the user has a rider, and showEnterEffect passes that same
     * value to showRider as the rider level.
     */
    protected boolean isRider(RoomJoinNotify notify) {
        return notify.user.rider != 0;
    }

    /**
     * Returns false for a null notify or a missing roomAttr; otherwise true only when
     * roomAttr.guard equals 1.
     */
    protected boolean isGuard(RoomJoinNotify notify) {
        if (notify == null) {
            return false;
        }
        if (notify.roomAttr == null) {
            return false;
        }
        return notify.roomAttr.guard == 1;
    }

    /**
     * The higher and lower noble checks both delegate to ProtocolUtil. showEnterEffect tests the
     * higher one first, so a notify that matches both takes the higher path.
     */
    protected boolean isHigherNoble(RoomJoinNotify notify) {
        return ProtocolUtil.isHigherNoble(notify);
    }

    protected boolean isLowerNoble(RoomJoinNotify notify) {
        return ProtocolUtil.isLowerNoble(notify);
    }
    /**
     * Pretty noble means a non-null user.noType from 1 to 5 inclusive, and any null along the way
     * gives false. Example: noType 3 gives true, while 0 or 6 gives false.
     */
    protected boolean isPrettyNoble(RoomJoinNotify notify) {
        if (notify == null) {
            return false;
        }
        if (notify.user == null) {
            return false;
        }
        if (notify.user.noType == null) {
            return false;
        }
        return notify.user.noType > 0 && notify.user.noType <= 5;
    }

    protected void logNickname(RoomJoinNotify notify){
        LogUtil.tagObject("", (Object) notify.user.nickname);
    }

    /**
     * Takes the first category that matches, sets busy to true, then calls the one view method for
     * that category. In each branch that shows an effect, showRider is called afterwards when the
     * user is a rider.
     */
    protected void showEnterEffect(RoomJoinNotify notify) {
            if (isHigherNoble(notify)) {
                setBusy(true);
                int weight = notify.user.nobleInfo.weight;
                List<Integer> frameIconList = new ArrayList<>();
                List<Integer> tagIconList = new ArrayList<>();
                int resLeft = 0;
                int resRight = 0;
                Resources r = ((EnterRoomContract.View2) view).getActivity().getResources();
                String pkgName = ((EnterRoomContract.View2) view).getContext().getPackageName();
                // Weights 600, 500 and 400 each use their own cached resource directory, keyed by
                // the weight as a string, together with their own drawable prefix and left/right
                // pair. Any other weight leaves frameIconList empty and resLeft and resRight at 0.
                if (weight == 600) {//帝
                    String resDir = SdkNobleApproachCache.getResourcePath(activity, "600");
                    File frameFileDir = new File(resDir);
                    tagList = FrameDirLoader.loadFramePaths(frameFileDir);
                    // getIdentifier returns 0 for a name with no matching drawable, so the list
                    // always holds 100 entries, some of which may be 0. These tag drawable ids go
                    // into frameIconList, which showDadiEnter receives as its first argument,
                    // while the directory's frame paths go into tagList as its second.
                    for (int i = 1; i <= 100; i++) {
                        int tagIcon = r.getIdentifier("enter_room_dadi_tag_" + i, "drawable", pkgName);
                        frameIconList.add(tagIcon);
                    }
                    resLeft = R.drawable.enter_room_dadi_left_forg;
                    resRight = R.drawable.enter_room_dadi_right_forg;
                } else if (weight == 500) {//王
                    String resDir = SdkNobleApproachCache.getResourcePath(activity, "500");
                    File frameFileDir = new File(resDir);
                    tagList = FrameDirLoader.loadFramePaths(frameFileDir);
                    for (int i = 1; i <= 100; i++) {
                        int tagIcon = r.getIdentifier("enter_room_guowang_tag_" + i, "drawable", pkgName);
                        frameIconList.add(tagIcon);
                    }
                    resLeft = R.drawable.enter_room_guow_left_forg;
                    resRight = R.drawable.enter_room_guow_right_forg;
                } else if (weight == 400) {//公
                    String resDir = SdkNobleApproachCache.getResourcePath(activity, "400");
                    File frameFileDir = new File(resDir);
                    tagList = FrameDirLoader.loadFramePaths(frameFileDir);
                    for (int i = 1; i <= 100; i++) {
                        int tagIcon = r.getIdentifier("enter_room_gongjue_tag_" + i, "drawable", pkgName);
                        frameIconList.add(tagIcon);
                    }
                    resLeft = R.drawable.enter_room_gongj_left_forg;
                    resRight = R.drawable.enter_room_gongj_right_forg;
                }
                ((EnterRoomContract.View2) view).showDadiEnter(frameIconList, tagList, resLeft, resRight, notify);
                if (isRider(notify)) {
                    ((EnterRoomContract.View2) view).showRider(notify.user.rider);
                }
            } else if (isLowerNoble(notify)) {
                setBusy(true);
                int weight = notify.user.nobleInfo.weight;
                // zijue is the default drawable; weight 300 or 200 replaces it, and any other
                // lower-noble weight keeps it. The effect resource is passed as 0.
                int nobleLevelRes = R.drawable.enter_room_zijue;

                if (weight == 300) {//侯
                    nobleLevelRes = R.drawable.enter_room_houjue;
                } else if (weight == 200) {//伯
                    nobleLevelRes = R.drawable.enter_room_bojue;
                }
                ((EnterRoomContract.View2) view).showNobleEnter(nobleLevelRes, 0, notify);
                if (isRider(notify)) {
                    ((EnterRoomContract.View2) view).showRider(notify.user.rider);
                }
            } else if (isGuard(notify)) {
                setBusy(true);
                // A guard entrance always uses the same two golden drawables, whatever the user
                // data.
                int leftRes = R.drawable.enter_room_golden;
                int rightRes = R.drawable.enter_room_goldguard;
                ((EnterRoomContract.View2) view).showGoldenEnter(leftRes, rightRes, notify);
                if (isRider(notify)) {
                    ((EnterRoomContract.View2) view).showRider(notify.user.rider);
                }
            } else if (isPrettyNoble(notify)) {
                setBusy(true);
                // Unboxing is fine here because isPrettyNoble has already checked that noType is
                // non-null and between 1 and 5.
                int prettyLevel = notify.user.noType;
                int prettyIconRes = R.drawable.enter_room_pretty_fine;
                int levelRes = 0;
                // noType 5, 3 and 2 each get their own pretty icon plus a level icon from
                // LevelIconConfig; noType 1 keeps the default fine icon with its level icon.
                if (prettyLevel == 5) {
                    levelRes = LevelIconConfig.getNoTypeIcon(prettyLevel);
                    prettyIconRes = R.drawable.enter_room_pretty_god;
                } else if (prettyLevel == 4) {
                    return;
                } else if (prettyLevel == 3) {
                    levelRes = LevelIconConfig.getNoTypeIcon(prettyLevel);
                    prettyIconRes = R.drawable.enter_room_pretty_respect;
                } else if (prettyLevel == 2) {
                    levelRes = LevelIconConfig.getNoTypeIcon(prettyLevel);
                    prettyIconRes = R.drawable.enter_room_pretty_howe;
                } else if (prettyLevel == 1) {
                    levelRes = LevelIconConfig.getNoTypeIcon(prettyLevel);
                }
                ((EnterRoomContract.View2) view).showPrettyEnter(prettyIconRes, levelRes, notify);
                if (isRider(notify)) {
                    ((EnterRoomContract.View2) view).showRider(notify.user.rider);
                }
            } else {
                // Users with no noble, guard or pretty status get a level entrance when their
                // level is at least 32, or when they are a rider. The background comes from
                // getLevelBackground; for example, level 40 gives bg_3.
                if (notify.user.level >= 32) {
                    setBusy(true);
                    int background = getLevelBackground(notify.user.level);
                    ((EnterRoomContract.View2) view).showLevelEnter(background, notify);
                    if (isRider(notify)) {
                        ((EnterRoomContract.View2) view).showRider(notify.user.rider);
                    }
                } else if (isRider(notify)) {
                    // A rider below level 32 still gets the level entrance with the background for
                    // its level, and then the rider; for example, level 10 gives bg_1.
                    setBusy(true);
                    int background = getLevelBackground(notify.user.level);
                    ((EnterRoomContract.View2) view).showLevelEnter(background, notify);
                    ((EnterRoomContract.View2) view).showRider(notify.user.rider);
                } else if (notify.user.level >= 32) {
                    setBusy(true);
                    int background = getLevelBackground(notify.user.level);
                    ((EnterRoomContract.View2) view).showLevelEnter(background, notify);
                    if (isRider(notify)) {
                        ((EnterRoomContract.View2) view).showRider(notify.user.rider);
                    }
                } else {
                    // This is the only path that clears busy: a non-rider below level 32 gets no
                    // effect.
                    setBusy(false);
                }
            }
    }

    @Override
    public void unregisterBus() {
        // Pairs with registerBus: it removes this presenter from the socket controller so no more
        // room messages are dispatched to it.
        SocketThreadController.getInstance().removeHandler(this);
    }


    /**
     * Marked as a socket call handler, so it receives RoomJoinNotify messages once registerBus has
     * run. Here it only logs the nickname and does not start any effect.
     */
    @CallHandlerMethod
    public void onMessage(RoomJoinNotify notify) {
        logNickname(notify);
    }


    /**
     * Empty here, so detaching releases nothing; the socket registration stays until unregisterBus
     * is called.
     */
    @Override
    public void onDetachView() {
    }

    /**
     * Maps a level to one of 16 backgrounds in steps of 16: 1 to 16 gives bg_1, 17 to 32 gives
     * bg_2, and so on up to 241 to 256 for bg_16. Zero and negative levels fall into the first
     * step, and levels above 256 wrap back to bg_1. Example: level 100 is above 96 and at most
     * 112, so it gives bg_7.
     */
    public int getLevelBackground(int level) {
        if (level <= 16) {
            return R.drawable.br_enter_room_high_level_bg_1;
        } else if (level <= 32) {
            return R.drawable.br_enter_room_high_level_bg_2;
        } else if (level <= 48) {
            return R.drawable.br_enter_room_high_level_bg_3;
        } else if (level <= 64) {
            return R.drawable.br_enter_room_high_level_bg_4;
        } else if (level <= 80) {
            return R.drawable.br_enter_room_high_level_bg_5;
        } else if (level <= 96) {
            return R.drawable.br_enter_room_high_level_bg_6;
        } else if (level <= 112) {
            return R.drawable.br_enter_room_high_level_bg_7;
        } else if (level <= 128) {
            return R.drawable.br_enter_room_high_level_bg_8;
        } else if (level <= 144) {
            return R.drawable.br_enter_room_high_level_bg_9;
        } else if (level <= 160) {
            return R.drawable.br_enter_room_high_level_bg_10;
        } else if (level <= 176) {
            return R.drawable.br_enter_room_high_level_bg_11;
        } else if (level <= 192) {
            return R.drawable.br_enter_room_high_level_bg_12;
        } else if (level <= 208) {
            return R.drawable.br_enter_room_high_level_bg_13;
        } else if (level <= 224) {
            return R.drawable.br_enter_room_high_level_bg_14;
        } else if (level <= 240) {
            return R.drawable.br_enter_room_high_level_bg_15;
        } else if (level <= 256) {
            return R.drawable.br_enter_room_high_level_bg_16;
        } else {
            return R.drawable.br_enter_room_high_level_bg_1;
        }
    }

    /**
     * Plain field write with no locking; showEnterEffect calls it too, and isBusy returns the
     * latest value.
     */
    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public void registerBus() {
        // Uses the room id held by the shared view model at the moment of registration, so
        // messages for that room are routed to this presenter.
        SocketThreadController.getInstance().registerHandler(BaseEnterRoomPresenter.this, viewModel.getRoomId());
    }

    @Override
    public boolean isBusy() {
        return busy;
    }


}
