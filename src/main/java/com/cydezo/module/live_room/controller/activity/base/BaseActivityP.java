/*
 * Drives the live-room lifecycle for a controller view: it loads shared decoration and medal
 * configs, joins and leaves the room over the socket, fetches room info, and reacts to room, kick
 * and login events. setRoomId must run before onEnter, because onEnter registers with the socket
 * controller, sends the join request and registers on the default EventBus using roomId; onExit
 * undoes those three steps. create and destroy separately pair registration on the application's
 * top event bus, so the Subscribe methods can be reached through either bus. A login-guide timer,
 * the rewardPending flag and the reward dialog link the guide, novice-reward and login events, and
 * room-ending or failed-join messages cancel that timer.
 */
package com.cydezo.module.live_room.controller.activity.base;

import com.alibaba.android.arouter.launcher.ARouter;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.netease.nim.uikit.im.ImMessageDialog;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.core.model2.LogoutEvent;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.model.NoviceRewardModel;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.floatwindow.FloatWindowHelper;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.strategy.cache.MountSmallResourceCache;
import com.cydezo.biz.strategy.cache.NobleOpenCache;
import com.cydezo.biz.strategy.cache.NobleWelcomeCache;
import com.cydezo.biz.strategy.cache.SceneAnimationCache;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.MedalConfigManager2;
import com.cydezo.biz.strategy.config.UserResourcesManager;
import com.cydezo.biz.strategy.route.LiveRoomRouter;
import com.cydezo.biz.usercard.event.ImChatEvent;
import com.cydezo.biz.usercard.event.NoviceRewardEvent;
import com.cydezo.biz.widget.video.VideoPlayerManager;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.dialog.NoviceRewardDialog;
import com.cydezo.module.live_room.event.LoginGuideEvent;
import com.cydezo.module.live_room.excption.ErrorPlayTypeException;
import com.dravavik.live.mintv.model.FansMedalConfigBean;
import com.dravavik.live.mintv.model.MedalConfigBean;
import com.dravavik.live.mintv.model.MountModel;
import com.dravavik.live.mintv.model.NobleOpenAnimationBean;
import com.dravavik.live.mintv.model.NobleWelcomeBean;
import com.dravavik.live.mintv.model.SceneAnimationConfigBean;
import com.dravavik.live.mintv.model.bean.NewDanmuHistoryModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.UserInfoCache;
import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.KickoutNotify;
import la.shanggou.live.proto.gateway.NoblemanBanNotify;
import la.shanggou.live.proto.gateway.RoomJoinNotify;
import la.shanggou.live.proto.gateway.RoomJoinReq;
import la.shanggou.live.proto.gateway.RoomJoinResp;
import la.shanggou.live.proto.gateway.RoomLeaveReq;
import la.shanggou.live.proto.gateway.RoomUpdateNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketMessages;
import la.shanggou.live.socket.SocketThreadController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.query.QueryBuilder;
import tv.fennevel.arch.LifecyclePresenter;

public abstract class BaseActivityP<T extends BaseActivityContract.View2> extends LifecyclePresenter<T> implements BaseActivityContract.Presenter2 {
    /** 日志tag */
    private final String tag;
    /**
     * Set only by the LoginGuideEvent handler and null until then. They hold the 120-second
     * login-guide timer so that cancelPendingRunnable, destroy and the login event can cancel it.
     */
    private Handler handler;
    private Runnable delayedRunnable;

    /**
     * Set to true by the reward dialog's login listener and consumed by the next FlagHolder event,
     * which then claims the reward at once instead of after a delay. resume clears it.
     */
    private boolean rewardPending;
    /**
     * Holds the most recent dialog opened by NoviceRewardEvent, so a later login event can dismiss
     * it; each new event replaces it.
     */
    private NoviceRewardDialog noviceRewardDialog;
    /**
     * Scoped to the hosting activity, so every component that asks the same activity for
     * RoomViewModel shares this instance and its room id and live data.
     */
    private RoomViewModel roomViewModel;
    /**
     * 房间id
     */
    private int roomId;

    public BaseActivityP(@NonNull T view) {
        super(view);
        tag = getClass().getSimpleName();
        // The view's context must be a FragmentActivity, or this cast throws during construction.
        roomViewModel = ViewModelProviders.of(((FragmentActivity) view.getContext())).get(RoomViewModel.class);
    }

    @Override
    public void loadResources() {
        // Each fetch checks its own cache and returns early when already loaded, so calling this
        // again for another room costs no duplicate requests. The order of the six calls does not
        // matter.
        fetchMounts();
        fetchNobleOpenAnimation();
        fetchNobleWelcome();
        fetchSceneAnimation();
        fetchMedalConfig();
        fetchFansMedalConfig();
    }

    private void fetchFansMedalConfig() {
        // Only an empty manager triggers a request; the response list is passed to init as-is,
        // even when empty.
        if (!FansMedalConfigManager.getInstance().isEmpty()) {
            return;
        }
        Map<String, String> params = new QueryBuilder().add("latest_fansmedal_android").build();
        roomViewModel.getFansMedalConfig(params).subscribe(new ResponseObserver<List<FansMedalConfigBean>>() {
            @Override
            public void onSuccess(@NonNull List<FansMedalConfigBean> fansMedalConfigBeans) {
                FansMedalConfigManager.getInstance().init(fansMedalConfigBeans);
            }
        });
    }

    private void fetchMedalConfig() {
        if (!MedalConfigManager2.getInstance().isCacheEmpty()) return;
        Map<String, String> params = new QueryBuilder().add("medal_azconfig").build();
        roomViewModel.getMedalConfig(params)
                .subscribe(new ResponseObserver<List<MedalConfigBean>>() {
                    @Override
                    public void onSuccess(@NonNull List<MedalConfigBean> medalConfigAZBean2s) {
                        MedalConfigManager2.getInstance().init(medalConfigAZBean2s);
                    }
                });
    }


    private void fetchNobleWelcome() {
        // When the welcomes were already fetched, the stored list is pushed into the cache again
        // and no request is made.
        if (UserResourcesManager.getInstance().isWelcomeReady()) {
            Logger.tagWarn(tag, "UserResourcesManager: hasFetchedNobleWelcome");
            NobleWelcomeCache.updateWelcomes(view.getContext(), UserResourcesManager.getInstance().nobleWelcomes, false);
            return;
        }

        Logger.tagWarn(tag, "UserResourcesManager: not hasFetchedNobleWelcome");
        Map<String, String> params = new QueryBuilder()
                .add("nobleman_welcome")
                .build();
        roomViewModel.getNobleWelcome(params)
                .subscribe(new ResponseObserver<List<NobleWelcomeBean>>() {
                    @Override
                    public void onSuccess(@NonNull List<NobleWelcomeBean> nobleWelcomeBeans) {
                        // An empty response is dropped, so the ready flag stays unset and the next
                        // loadResources call requests again. The open-animation and scene fetches
                        // below follow the same pattern.
                        if (!nobleWelcomeBeans.isEmpty()) {
                            UserResourcesManager.getInstance().setNobleWelcomes(nobleWelcomeBeans);
                            NobleWelcomeCache.updateWelcomes(view.getContext(), nobleWelcomeBeans, false);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                    }
                });
    }

    private void fetchNobleOpenAnimation() {
        if (UserResourcesManager.getInstance().isOpenAnimationReady()) {
            Logger.tagWarn(tag, "UserResourcesManager: hasFetchedNobleOpen");
            NobleOpenCache.updateOpenAnimations(view.getContext(), UserResourcesManager.getInstance().nobleOpenAnimations, false);
            return;
        }

        Logger.tagWarn(tag, "UserResourcesManager: not hasFetchedNobleOpen");
        Map<String, String> params = new QueryBuilder()
                .add("nobleman_open_animation")
                .build();
        roomViewModel.getNobleOpenAnimation(params)
                .subscribe(new ResponseObserver<List<NobleOpenAnimationBean>>() {
                    @Override
                    public void onSuccess(@NonNull List<NobleOpenAnimationBean> nobleOpenAnimationBeans) {
                        if (!nobleOpenAnimationBeans.isEmpty()) {
                            UserResourcesManager.getInstance().setNobleOpenAnimations(nobleOpenAnimationBeans);
                            NobleOpenCache.updateOpenAnimations(view.getContext(), nobleOpenAnimationBeans, false);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                    }
                });
    }


    private void fetchSceneAnimation() {
        if (UserResourcesManager.getInstance().isSceneReady()) {
            Logger.tagWarn(tag, "UserResourcesManager: hasFetchedSceneAnimation");
            SceneAnimationCache.updateSceneAnimations(UserResourcesManager.getInstance().sceneAnimations, false);
            return;
        }

        Logger.tagWarn(tag, "UserResourcesManager: not hasFetchedSceneAnimation");
        Map<String, String> params = new QueryBuilder()
                .add("scene_animation")
                .build();
        roomViewModel.getSceneAnimationConfig(params)
                .subscribe(new ResponseObserver<List<SceneAnimationConfigBean>>() {
                    @Override
                    public void onSuccess(@NonNull List<SceneAnimationConfigBean> sceneAnimationConfigBeans) {
                        if (!sceneAnimationConfigBeans.isEmpty()) {
                            UserResourcesManager.getInstance().setSceneAnimations(sceneAnimationConfigBeans);
                            SceneAnimationCache.updateSceneAnimations(sceneAnimationConfigBeans, false);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                    }
                });
    }

    private void fetchMounts() {
        // A ready mount model is re-synced into the small-resource cache without a request;
        // otherwise the model from the response is stored whole, with no emptiness check.
        if (UserResourcesManager.getInstance().isMountReady()) {
            Logger.tagWarn(tag, "UserResourcesManager: hasFetchedMount");
            MountSmallResourceCache.syncSmallMountData(UserResourcesManager.getInstance().mountModel, false);
            return;
        }

        // Unlike the other fetches, these query parameters are built by hand and include the
        // installed app version name.
        Map<String, String> params = new HashMap<>();
        params.put("cate", "ride_config");
        params.put("_app", "tjzb");
        params.put("platform", "android");
        params.put("appver", AppUtil.getVersionName());
        roomViewModel.getMountModel(params)
                .subscribe(new ResponseObserver<MountModel>() {
                    @Override
                    public void onSuccess(@NonNull MountModel mountModel) {
                        UserResourcesManager.getInstance().setMount(mountModel);
                        MountSmallResourceCache.syncSmallMountData(mountModel, false);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    public void onEnter() {
        // Uses roomId as it stands, so setRoomId must have run first; with the default 0, both
        // this registration and the join request carry 0.
        SocketThreadController.getInstance().registerHandler(this, roomId);
        sendJoinRoom();
        // Registering on the default bus a second time without onExit would make EventBus throw,
        // so onEnter and onExit must alternate.
        EventBus.getDefault().register(this);
    }

    private void sendJoinRoom() {
        SocketMessages.send(new RoomJoinReq.Builder()
                .setOwid(roomId)
                .build());
    }

    public void cancelPendingRunnable() {
        // Both fields stay null until a login guide has been scheduled; before that, this does
        // nothing.
        if (handler != null && delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
    }

    @Override
    public void create() {
        super.create();
        // This is a separate bus from the default one registered in onEnter, and destroy is its
        // only unregister.
        BaseApplication.getTopEventBus().register(this);
    }

    @Override
    public void destroy() {
        // The guide timer is cancelled before unregistering, so it cannot post a NoviceRewardEvent
        // after the presenter is gone.
        cancelPendingRunnable();
        BaseApplication.getTopEventBus().unregister(this);
        super.destroy();
    }

    @Override
    public void getRoomInfo2() {
        // The view model's room id replaces whatever setRoomId stored, so this field and the
        // view's copy can differ afterwards.
        if (roomViewModel != null) {
            roomId = roomViewModel.getRoomId();
        }
        // With room id 0, the method reports a message, shows a toast and returns, which skips
        // room info, barrage colour, danmu history and the delayed status check.
        if (roomId == 0) {
            CrashLogger.getInstance()
                    .reportMessage(tag + ", [getRoomInfo], mRoomId: " + roomId);
            ToastUtil.showToast("房间ID获取有误");
            return;
        }
        // 获取房间信息
        if (roomViewModel != null) {
            // On success, applyRoomInfo fetches the category app config and reports the anchor
            // visit.
            roomViewModel.getRoomInfoAndCache(roomId)
                    .subscribe(new ResponseObserver<NewRoomInfoModel>() {
                        @Override
                        public void onSuccess(@NonNull NewRoomInfoModel newRoomInfoModel) {
                            Logger.tagObject(tag, newRoomInfoModel.toString());
                            applyRoomInfo(newRoomInfoModel);
                        }

                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            Logger.logException(e);
                            // A play-type error closes the activity through the view, which also
                            // resets the menu. Any other error is logged with its event code and
                            // shown as a toast.
                            if (e instanceof ErrorPlayTypeException) {
                                view.finishActivity();
                            } else {
                                CrashLogger.getInstance().logEventWithThrowable(
                                        9031,
                                        "请求房间信息",
                                        "ActivityPresenter $ getRoomInfo() " +
                                                "{ 请求房间信息失败, mRoomId = " + roomId + "}",
                                        e);
                                ToastUtil.showToast("未获取到房间基本信息");
                            }
                        }
                    });
        }

        UserInfoCache.fetchBarrageColor();

        if (roomViewModel != null) {
            long time = System.currentTimeMillis();
            // Timestamps are stored per room under a key suffixed with the room id. For example,
            // if the last fetch was 5 minutes ago, res is 300000 ms, which is not above 600000 (10
            // minutes), so no request is sent.
            long saveTime = PrefsUtil.getPrefs("Constant").getLong("is_dan_mu_history" + roomId, 0L);
            long res = time - saveTime;
            if (res > 10 * 60 * 1000) {
                roomViewModel.getDanmuHistory(roomId)
                        .subscribe(new ResponseObserver<NewDanmuHistoryModel>() {
                            @Override
                            public void onSuccess(@NonNull NewDanmuHistoryModel danmuHistoryModel) {
                                Logger.tagObject(tag, danmuHistoryModel.toString());
                                long time = System.currentTimeMillis();
                                // The timestamp is written only on success, so a failed fetch
                                // leaves the old value and the next call retries.
                                PrefsUtil.getPrefs("Constant").putLong("is_dan_mu_history" + roomId, time);
                            }

                            @Override
                            public void onFail(Throwable e) {
                                super.onFail(e);
                                Logger.logException(e);
                            }
                        });
            }
        }
        // This runs on a fresh Handler that is not stored in the handler field, so neither
        // cancelPendingRunnable nor destroy stops it. After 3000 ms it checks the room status.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                roomViewModel.getRoomStatus()
                        .subscribe(new ResponseObserver<tv.fennevel.api.impl.model.GeneralResponse>() {
                            @Override
                            public void onFail(Throwable e) {
                                super.onFail(e);
                            }

                            @Override
                            public void onSuccess(@NonNull tv.fennevel.api.impl.model.GeneralResponse noviceRewardResponse) {
                                // A response code of 0 posts a new reward model through postValue;
                                // every other code is ignored.
                                if (noviceRewardResponse.code == 0) {
                                    roomViewModel.getNoviceRewardLiveData().postValue(new NoviceRewardModel());
                                }
                            }
                        });
            }
        }, 3000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImChatEvent event) {
        // Guests are sent to the login route and no dialog opens.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }

        ImMessageDialog imDialog = ImMessageDialog.newInstance(event.account, event.nickname, SessionTypeEnum.P2P, event.extra);
        if (roomViewModel != null) {
            // The dialog takes the view model's room id rather than this field.
            imDialog.setRoomId(roomViewModel.getRoomId());
        }
        imDialog.show(view.getActivity().getSupportFragmentManager(), "");
    }

    // 房间状态消息通知回调
    @CallHandlerMethod
    public void onMessage(RoomUpdateNotify notify) {
        // A status of -1 or below, or exactly 0, cancels the pending login guide; any positive
        // status leaves it running.
        if (notify.liveData.status <= -1) {
            // 主播结束直播
            cancelPendingRunnable();
        } else if (notify.liveData.status == 0) {
            // 暂停推流
            cancelPendingRunnable();
        }
    }

    @Override
    public void resume() {
        super.resume();
        // After a resume, a pending reward is forgotten, so a login event handled later takes the
        // delayed path in onEvent(FlagHolder).
        rewardPending = false;
    }

    @Override
    public void onExit() {
        // Reverses onEnter step by step: remove the socket handler, send the leave request for
        // roomId, and unregister from the default bus.
        SocketThreadController.getInstance().removeHandler(this);
        SocketMessages.send(new RoomLeaveReq.Builder().owid(roomId).build());
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void switchRoom(int roomId) {
        // Switching to the current room does nothing.
        if (roomId == getRoomId()) return;
        // Room info is fetched without the cache. On failure nothing happens, because only
        // onSuccess is overridden, so the user stays in the current room.
        roomViewModel.getRoomInfoNoCache(roomId)
                .subscribe(new ResponseObserver<NewRoomInfoModel>() {
                    @Override
                    public void onSuccess(@NonNull NewRoomInfoModel newRoomInfoModel) {
                        new LiveRoomRouter.Builder()
                                .setAnchorUid(roomId)
                                .setSerialNo("" + newRoomInfoModel.user.no)
                                .setPortrait(newRoomInfoModel.user.getPortrait())
                                .setLiveRoomCategoryId(newRoomInfoModel.categoryId)
                                .setFromHome(false)
                                .launchDirect();
                        // The new room is launched before the current activity finishes; finishing
                        // directly skips the view's menu reset.
                        view.getActivity().finish();
                    }
                });
    }

    @Override
    public int getRoomId() {
        return roomId;
    }

    private void applyRoomInfo(NewRoomInfoModel data) {
        // A null model is ignored; otherwise the category id selects which app config to fetch.
        if (data == null) return;
        AppConfigManager.getInstanceById(data.categoryId).fetchAppConfig();
        reportAnchorVisit(data.uid);
    }

    //发送访问主播请求
    private void reportAnchorVisit(int uid) {
        // Guests and uid 0 send nothing, and the response body is not used.
        if (!UserInfoCache.isLoggedIn() || uid == 0) return;
        roomViewModel.getRoomExtraInfo(uid).subscribe(new ResponseObserver<tv.fennevel.api.impl.model.GeneralResponse<Object>>() {
            @Override
            public void onSuccess(@NonNull tv.fennevel.api.impl.model.GeneralResponse<Object> response) {

            }
        });
    }

    @CallHandlerMethod
    public void onMessage(RoomJoinResp data) {

        // Code 8 gets its own toast and every other non-zero code gets a generic one. Both then
        // close the room, stop the shared video player and turn off the float window.
        if (data.code != 0) {
            if (data.code == 8) {
                ToastUtil.showToast("您已被踢出房间，10分钟内无法进入");
            } else {
                ToastUtil.showToast("发生错误，无法进入直播间");
            }

            view.finishActivity();
            VideoPlayerManager.getInstance().stop();
            FloatWindowHelper.setNeedShowFloatWindow(false);
        }


        // Only an exact status of -1 or 0 cancels the guide here, whereas RoomUpdateNotify cancels
        // on any status of -1 or below.
        if (data.liveData.status == -1 || data.liveData.status == 0) {
            cancelPendingRunnable();
        }
    }

    @Override
    public void setRoomId(int roomId) {
        // Must be called before onEnter; getRoomInfo2 may later replace the value with the view
        // model's room id.
        this.roomId = roomId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoviceRewardEvent event) {
        //弹出新手红包
        noviceRewardDialog = new NoviceRewardDialog(view.getActivity());
        // The login listener is attached after show and only sets rewardPending, so the claim
        // waits for the next FlagHolder event.
        noviceRewardDialog.show();
        noviceRewardDialog.setLoginListener(() -> rewardPending = true);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder loginEvent) {
        // Passes roomId to reportAnchorVisit, which skips the request for guests or for 0.
        reportAnchorVisit(roomId);
        if (noviceRewardDialog != null) {
            noviceRewardDialog.dismiss();
        }
        // A login stops the pending guide, so the novice-reward dialog is not posted after the
        // user has already logged in.
        if (handler != null && delayedRunnable != null) {
            handler.removeCallbacks(delayedRunnable);
        }
        //新用户弹出新手红包
        if (rewardPending) {
            // The flag is cleared before the request, so each dialog login claims the reward at
            // most once, even if the request fails.
            rewardPending = false;
            //新手红包领取
            roomViewModel.getRoomStatus()
                    .subscribe(new ResponseObserver<tv.fennevel.api.impl.model.GeneralResponse>() {
                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            ToastUtil.showToast("领取失败，此奖励仅限新用户");
                        }

                        @Override
                        public void onSuccess(@NonNull tv.fennevel.api.impl.model.GeneralResponse response) {
                            int code = response.code;
                            // Code 0 shows a success toast and, 3000 ms later, posts a reward
                            // model. Codes 1001 and 1002 each show their own toast, and any other
                            // code shows nothing. A failed request shows the same toast as 1002.
                            switch (code) {
                                case 0: {
                                    ToastUtil.showToast("领取成功，礼物已放入背包");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            roomViewModel.getNoviceRewardLiveData()
                                                    .postValue(new NoviceRewardModel());
                                        }
                                    }, 3000);
                                    break;
                                }
                                case 1001: {
                                    ToastUtil.showToast("您已经领取");
                                    break;
                                }
                                case 1002: {
                                    ToastUtil.showToast("领取失败，此奖励仅限新用户");
                                    break;
                                }
                            }
                        }
                    });

        } else {
            // Without a pending claim, the flow matches getRoomInfo2: after 3000 ms the status is
            // checked, and code 0 posts a reward model.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    roomViewModel.getRoomStatus()
                            .subscribe(new ResponseObserver<tv.fennevel.api.impl.model.GeneralResponse>() {
                                @Override
                                public void onFail(Throwable e) {
                                    super.onFail(e);
                                }

                                @Override
                                public void onSuccess(@NonNull tv.fennevel.api.impl.model.GeneralResponse noviceRewardResponse) {
                                    if (noviceRewardResponse.code == 0) {
                                        roomViewModel.getNoviceRewardLiveData().postValue(new NoviceRewardModel());
                                    }
                                }
                            });
                }
            }, 3000);
        }
    }

    @CallHandlerMethod
    public void onMessage(RoomJoinNotify data) {
        // Only a join notice for the current user that carries a non-empty nick colour updates the
        // cached user; others are ignored.
        if (UserInfoCache.getUid() == data.user.uid && !TextUtils.isEmpty(data.user.nickColor)) {
            User user = UserInfoCache.getCurrentUser();
            user.nickColor = data.user.nickColor;
            UserInfoCache.setCurrentUser(user);
        }
    }

    @CallHandlerMethod
    public void onMessage(KickoutNotify data) {
        // The message from the notice is shown when present, otherwise a default text. Then the
        // room is closed, the player stopped and the float window turned off.
        ToastUtil.showToast(view.getContext(), TextUtils.isEmpty(data.msg) ? "你的账号在其他设备登录" : data.msg);
        view.finishActivity();
        VideoPlayerManager.getInstance().stop();
        FloatWindowHelper.setNeedShowFloatWindow(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        // Unlike kick handling, this finishes the activity directly and skips the view's menu
        // reset.
        view.getActivity().finish();
        VideoPlayerManager.getInstance().stop();
        FloatWindowHelper.setNeedShowFloatWindow(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginGuideEvent event) {
        if (event.enabled) {
            // The guide is scheduled only for guests whose preference flag is still false, and an
            // event with enabled false schedules nothing.
            if (!PrefsUtil.getPrefs("Constant").getBoolean("is_open_login", false) && !UserInfoCache.isLoggedIn()) {
                // A later event replaces both fields, after which only the newest runnable can be
                // cancelled through them.
                handler = new Handler();
                delayedRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set before posting the event, so later LoginGuideEvents skip
                        // scheduling; the event goes to the default bus, where onEnter registered
                        // this presenter.
                        PrefsUtil.getPrefs("Constant").putBoolean("is_open_login", true);
                        // 弹出新手红包
                        EventBus.getDefault().post(new NoviceRewardEvent());
                    }
                };
                // 120秒后弹出引导登录
                handler.postDelayed(delayedRunnable, 120 * 1000);
            }
        }
    }

    @CallHandlerMethod
    public void onMessage(NoblemanBanNotify data) {
        // Acts only when the current user is the target. An operator weight of exactly 500 selects
        // the first title, and any other weight selects the second; the title and the operator's
        // nickname fill the toast.
        if (data.uid == UserInfoCache.getUid()) {
            String string = data.oper.nobleInfo.weight == 500 ? "国王" : "大帝";
            String format = String.format("您已被%s %s踢出房间，10分钟内无法进入。", string, data.oper.nickname);
            ToastUtil.showToast(format);
            view.finishActivity();
            VideoPlayerManager.getInstance().stop();
            FloatWindowHelper.setNeedShowFloatWindow(false);
        }
    }
}
