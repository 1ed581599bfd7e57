/*
 * Drives the live room chat (danmu) list: it turns socket pushes and event bus events into
 * NewDanmuSocketModel items for the view, and sends the user's own chat, picture trumpets and
 * trumpets. onReady registers it for socket messages of the current room and on both event buses,
 * and destroy undoes all three registrations, so the two must be paired. The user's own messages
 * are shown by building a local ChatNotify, because the incoming ChatNotify handler drops any
 * message from the current uid. The presenter keeps mutable state for mute, ban mode, fans medal,
 * text colour, guard level and item counts. It keeps that state in step with DanmuViewModel live
 * data, the bottom menu, the secondary view and the gift list controller.
 */
package com.cydezo.module.live_room.controller.danmu.base;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.service.MobileVerifyService;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.core.event.ChatModeEvent;
import com.cydezo.biz.core.event.ExtraEvent;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.core.event.GiftSendEvent;
import com.cydezo.biz.core.event.LinkStateEvent;
import com.cydezo.biz.core.model2.MedalChangeEvent;
import com.cydezo.biz.core.model2.RoomRefreshEvent;
import com.cydezo.biz.core.model2.UserClickEvent;
import com.cydezo.biz.core.model.DanmuColorConfigModel;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.cache.SceneAnimationCache;
import com.cydezo.biz.strategy.chat.BackgroundMusicManager;
import com.cydezo.biz.strategy.chat.ChatTracker;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.biz.strategy.config.TextStyleConfig;
import com.cydezo.lib.util.BitUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.api_service.ApiServiceSY;
import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuContract;
import com.cydezo.module.live_room.controller.danmu.DanmuViewModel;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftListContract;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftListPresenter;
import com.cydezo.module.live_room.room_info.RoomInfoContract;
import com.cydezo.module.live_room.widget.toast.FansMedalObtainToast;
import com.cydezo.module.live_room.widget.toast.FansMedalUpgradeToast;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.NewChatNotify;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;
import com.dravavik.live.mintv.model.SendTrumpetModel;
import com.dravavik.live.mintv.model.TrumpetCountModel;
import com.dravavik.live.mintv.model.bean.UserBarrageColorBean;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import account.UserInfoCache;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.BagNotify;
import la.shanggou.live.proto.gateway.CashPacketSend;
import la.shanggou.live.proto.gateway.ChatNotify;
import la.shanggou.live.proto.gateway.ChatUp;
import la.shanggou.live.proto.gateway.ColorBarrageMessage;
import la.shanggou.live.proto.gateway.Ext;
import la.shanggou.live.proto.gateway.FollowedNotify;
import la.shanggou.live.proto.gateway.GiftEffectNotify;
import la.shanggou.live.proto.gateway.GiftNotify;
import la.shanggou.live.proto.gateway.GlobalMsgNotify;
import la.shanggou.live.proto.gateway.HonorLevelUp;
import la.shanggou.live.proto.gateway.ManagerNotify;
import la.shanggou.live.proto.gateway.NoblemanConferNotify;
import la.shanggou.live.proto.gateway.NoblemanExt;
import la.shanggou.live.proto.gateway.RoomAttr;
import la.shanggou.live.proto.gateway.RoomChatBanModeUpdateNotify;
import la.shanggou.live.proto.gateway.RoomGuardNotify;
import la.shanggou.live.proto.gateway.RoomJoinNotify;
import la.shanggou.live.proto.gateway.RoomJoinNotifyUp;
import la.shanggou.live.proto.gateway.RoomJoinReq;
import la.shanggou.live.proto.gateway.RoomJoinResp;
import la.shanggou.live.proto.gateway.SharedNotify;
import la.shanggou.live.proto.gateway.TextAttribe;
import la.shanggou.live.proto.gateway.UserLevelUpNotify;
import la.shanggou.live.proto.gateway.VipInfo;
import la.shanggou.live.proto.gateway.ZanNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketManager;
import la.shanggou.live.socket.SocketMessages;
import la.shanggou.live.socket.SocketThreadController;
import la.shanggou.live.socket.util.DelayedRunner;
import la.shanggou.live.socket.model.ProtocolUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseViewModel;
import tv.fennevel.arch.LifecyclePresenter;

/**
 * 直播间弹幕presenter
 */
public class BaseDanmuListPresenter<T extends DanmuListContract.DanmuView> extends LifecyclePresenter<T> implements DanmuListContract.DanmuPresenter {

    /**
     * Taken from the activity-scoped ViewModelProvider in the constructor, so it is the same
     * instance that other controllers of this activity get; it supplies the room id for every
     * request and socket message here.
     */
    private final RoomViewModel roomViewModel;


    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private static String TAG = "com.cydezo.module.live_room.controller.danmu.base.BaseDanmuListPresenter";

    /**
     * Filter for incoming zan messages: onMessage(ZanNotify) shows a message only when the first
     * value of its check result is true.
     */
    private ChatTracker chatStrategy = new ChatTracker();
    /**
     * Set from the activity scope in the constructor and replaceable through bindViewModel; it
     * holds the cached colour config, trumpet counts, join response and medal status that the send
     * and echo paths read.
     */
    private DanmuViewModel danmuViewModel;

    /**
     * Bound later through bindBottomMenu and may still be null, so every use below checks it
     * first.
     */
    private BottomMenuContract.View2 bottomMenuView;
    /**
     * Bound later through bindRoomInfo; like bottomMenuView it may be null and each call site
     * checks it.
     */
    private RoomInfoContract.RoomInfoContractPresenter secondaryView;


    /**
     * Set true by privilege bit 0x0002 in a join response or by a ManagerNotify status 2 for this
     * user, and cleared only by status -2; while true, handleIntent refuses to send anything.
     */
    private boolean isMuted = false;

    // 彩色弹幕卡数量
    private int userItemCount;
    // 区域喇叭数量
    private int zoneTrumpetCount;
    // 世界喇叭数量
    private int worldTrumpetCount;
    /**
     * Null until the first RoomJoinResp or RoomChatBanModeUpdateNotify arrives; updateChatMode
     * does nothing while it is null.
     */
    private Integer banMode;
    /**
     * Null until onShow's medal request returns or a HonorLevelUp of type 1 arrives; for a
     * logged-in user, updateChatMode waits for it.
     */
    private Boolean hasFansMedal;


    public BaseDanmuListPresenter(@NonNull T view) {
        super(view);
        // Both view models come from the activity, so view.getFragmentActivity() must already be
        // available when the presenter is built.
        roomViewModel = ViewModelProviders.of(view.getFragmentActivity()).get(RoomViewModel.class);
        danmuViewModel = ViewModelProviders.of(view.getFragmentActivity()).get(DanmuViewModel.class);

    }

    /**
     * 更新聊天状态
     */
    private void updateChatMode() {
        // Both inputs arrive from separate sources, so each call returns early until the needed
        // ones are present. Example: a join response sets banMode 0 while the medal request is
        // still pending for a logged-in user, so nothing is pushed; when onShow later sets
        // hasFansMedal, its call here pushes both values.
        if (this.banMode == null) {
            return;
        }
        if (UserInfoCache.isLoggedIn() && hasFansMedal == null) {
            return;
        }
        // Local copies shadow the fields; by this point banMode is non-null, and hasFansMedal is
        // non-null whenever the user is logged in.
        int banMode = this.banMode;
        // A guest is treated as having no medal, so the null field is never unboxed for a guest.
        boolean hasFansMedal = UserInfoCache.isLoggedIn() ? this.hasFansMedal : false;

        // The same medal and ban-mode pair goes to both menus, so they show the same chat state.
        if(bottomMenuView != null){
            bottomMenuView.setMenuState(hasFansMedal, banMode);
        }
        if(secondaryView != null){
            secondaryView.setMenuState(hasFansMedal, banMode);
        }
    }

    /**
     * 佩戴勋章
     */
    private void wearFansMedal() {
        // Requests the room setting for the current room; only success is handled here, with a
        // toast and a MedalChangeEvent, so other listeners can reload medal data.
        roomViewModel.getRoomSetting(roomViewModel.getRoomId()).subscribe(new ResponseObserver<GeneralResponse<Object>>() {
            @Override
            public void onSuccess(@NonNull GeneralResponse<Object> generalResponse) {
                ToastUtil.showToast("佩戴成功");
                EventBus.getDefault().post(new MedalChangeEvent());
            }
        });
    }

    private void handleChatStrategy(int strategy) {
        // strategy is a bit set returned by the chat check; only bit 1 gives the user feedback,
        // and bits 2, 4 and 8 are only logged. Example: strategy 5 (binary 101) shows the
        // type-too-fast toast and logs the interval and duplicate lines.
        LogUtil.tagObject(TAG, ", [handleChatStrategy], strategy: " + Integer.toBinaryString(strategy));
        if (BitUtil.hasFlag(strategy, 1)) {
            LogUtil.tagObject(TAG, ", [handleChatStrategy], ChatStrategy.STRATEGY_INTERVAL...");
            ToastUtil.showToast(view.getContext(), R.string.type_too_fast);
        }
        if (BitUtil.hasFlag(strategy, 2)) {
            LogUtil.tagObject(TAG, ", [handleChatStrategy], ChatStrategy.STRATEGY_LEVEL...");
        }
        if (BitUtil.hasFlag(strategy, 4)) {
            LogUtil.tagObject(TAG, ", [handleChatStrategy], ChatStrategy.STRATEGY_DUPLICATE...");
        }
        if (BitUtil.hasFlag(strategy, 8)) {
            LogUtil.tagObject(TAG, ", [handleChatStrategy], ChatStrategy.STRATEGY_MESSY...");
        }
    }

    public void sendRoomJoinReq() {
        // The server answers with a RoomJoinResp, handled by onMessage(RoomJoinResp) below, which
        // sets mute, ban mode, text colour and guard level.
        SocketMessages.send(new RoomJoinReq.Builder()
                .setOwid(roomViewModel.getRoomId())
                .build());
    }

    @Override
    public void onResume() {


    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregisters the three subscriptions that onReady made, in the same order, so no socket
        // or bus callback reaches this presenter after teardown.
        SocketThreadController.getInstance().removeHandler(this);
        EventBus.getDefault().unregister(this);
        BaseApplication.getTopEventBus().unregister(this);


    }


    public void onShowList() {
        // Trumpet counts are loaded only for logged-in users who pass the weight-200 noble check;
        // everyone else keeps whatever the view model already holds.
        if (!UserInfoCache.isLoggedIn())
            return;
        if (!UserInfoCache.hasActiveNobleWeight200())
            return;


        // First phase: the locally tracked counts are written into the cached bean at once, so a
        // value set by a BagNotify shows before the network reply. All three parts are checked so
        // that the amount writes cannot dereference null.
        if (danmuViewModel.getTrumpetCount() != null &&
                danmuViewModel.getTrumpetCount().world != null &&
                danmuViewModel.getTrumpetCount().zone != null) {

            TrumpetCountModel.DataBean dataBean = danmuViewModel.getTrumpetCount();
            dataBean.zone.amount = zoneTrumpetCount;
            dataBean.world.amount = worldTrumpetCount;

            // setValue delivers the value synchronously, and LiveData requires it to be called on
            // the main thread.
            danmuViewModel.getTrumpetCountLiveData().setValue(dataBean);

            if (bottomMenuView != null) {
                bottomMenuView.hideMenu();
            }

            if (secondaryView != null) {
                secondaryView.hideLoading();
            }
            // The gift list controller is looked up each time because it may not exist;
            // updateSendAmount lets it show the new counts.
            GiftListContract.View2 giftListPresenter2 = view.getActivity().getController(GiftListContract.View2.class);
            if (giftListPresenter2 != null) giftListPresenter2.updateSendAmount();

        }


        // 获取喇叭数量
        roomViewModel.getTrumpetCount(2, "android").subscribe(new ResponseObserver<TrumpetCountModel>() {
            @Override
            public void onSuccess(@NonNull TrumpetCountModel trumpetCountModel) {
                // A reply without data leaves both the live data and the local counts unchanged.
                if (trumpetCountModel.data == null) return;

                danmuViewModel.getTrumpetCountLiveData().setValue(trumpetCountModel.data);

                // The fields are cached so that the next handleIntent decrement and the next first
                // phase of this method start from server values.
                worldTrumpetCount = trumpetCountModel.data.world.amount;
                zoneTrumpetCount = trumpetCountModel.data.zone.amount;

                if (bottomMenuView != null) {
                    bottomMenuView.hideMenu();
                }
                if (secondaryView != null) {
                    secondaryView.hideLoading();
                }
                GiftListContract.View2 giftListPresenter2 = view.getActivity().getController(GiftListContract.View2.class);
                if (giftListPresenter2 != null) giftListPresenter2.updateSendAmount();


            }
            @Override
            public void onFail(Throwable error) {
                super.onFail(error);
                LogUtil.tagObject(TAG, error);
            }
        });

    }

    /**
     * 连接状态变为2时重新入场
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(LinkStateEvent event) {

        // Runs on the posting thread; link state 2 sends the room join request again, so the
        // server sends a fresh RoomJoinResp.
        LogUtil.logObject("_state:" + event.state);
        if (event.state == 2) {
            sendRoomJoinReq();
        }


    }




    /**
     * Only acts for the current user. Type 1 shows the obtained toast and then marks the user as
     * holding a medal. Type 2 shows the upgrade toast only. Both types require honorLevel and
     * honorOwid.
     */
    @CallHandlerMethod()
    public void onMessage(HonorLevelUp up) {
        // up.uid is a boxed Integer, checked for null before it is unboxed in the comparison.
        if (up.uid != null && up.uid == UserInfoCache.getUid()) {
            if (up.type != null && up.type == 1 && up.honorLevel != null && up.honorOwid!= null) {
                // The toast and event are skipped when the activity is finishing, but the medal
                // state below is still updated.
                if (!view.getActivity().isFinishing()) {
                    new FansMedalObtainToast(view.getActivity(),
                            up.honorName,
                            up.honorLevelNew,
                            up.honorOwIsGray,
                            up.honorOwid)
                            .show();
                    EventBus.getDefault().post(new MedalChangeEvent());
                }
                // Only the obtain case changes chat permissions, so only it refreshes the menus
                // through updateChatMode.
                hasFansMedal = true;
                updateChatMode();
            } else if (up.type != null && up.type == 2 && up.honorLevel != null && up.honorOwid!= null) {
                if (!view.getActivity().isFinishing()) {
                    new FansMedalUpgradeToast(view.getActivity(),
                            up.honorName,
                            up.honorLevelNew,
                            up.honorOwIsGray,
                            up.honorOwid)
                            .show();
                    EventBus.getDefault().post(new MedalChangeEvent());
                }
            }
        }
    }




    @Override
    public void onShow() {


        // Asks for the user's fans medals (arguments 1, 0, 0, 0). A medal whose owid equals the
        // current, non-zero room id means the user holds this room's medal. Example: room 1234
        // with a medal owid 1234 in the list gives true; an empty or null list gives false.
        roomViewModel.getUserFansMedals(1, 0, 0, 0).subscribe(new ResponseObserver<GeneralResponse<ListData<UserFansMedalBean>>>() {
            @Override
            public void onSuccess(@NonNull GeneralResponse<ListData<UserFansMedalBean>> generalResponse) {

                List<UserFansMedalBean> userFansMedalBeanList = generalResponse.data.getList();
                int roomId = roomViewModel.getRoomId();
                if (userFansMedalBeanList != null && userFansMedalBeanList.size() > 0) {
                    // This local is scoped to the if block, so the outer assignment below needs
                    // BaseDanmuListPresenter.this.
                    boolean hasFansMedal = false;

                    for (UserFansMedalBean userFansMedalBean : userFansMedalBeanList) {
                        if (userFansMedalBean.owid == roomId && roomId != 0) {
                            hasFansMedal = true;
                            break;
                        }
                    }
                    BaseDanmuListPresenter.this.hasFansMedal = hasFansMedal;
                } else {
                    // The block-scoped local is out of scope here, so this name resolves to the
                    // field itself.
                    hasFansMedal = false;
                }
                // Runs in both branches, so menus refresh as soon as the medal state is known.
                updateChatMode();
            }
        });

    }

    @Override
    public void onReady() {


        // 监听Socket消息
        SocketThreadController.getInstance().registerHandler(this, roomViewModel.getRoomId());
        EventBus.getDefault().register(this);
        BaseApplication.getTopEventBus().register(this);

        LogUtil.tagObject(TAG, "registerSocket");

    }

    /**
     * 发送喇叭
     *
     * @param trumpetType 1世界喇叭，其他为区域喇叭
     * @param trumpet 喇叭内容
     */
    private void sendTrumpet(int trumpetType, String trumpet) {
        // A null room info sends category 0; the room id goes as a string, with platform "android"
        // and version 2.
        NewRoomInfoModel roomInfoModel = roomViewModel.getRoomInfoModel();
        ApiFactory.create(ApiServiceSY.class)
                .sendTrumpet(roomViewModel.getRoomId() + "", trumpetType, trumpet, roomInfoModel != null ? roomInfoModel.categoryId : 0, "android", 2)
                .subscribe(new ResponseObserver<GeneralResponse<SendTrumpetModel>>(BaseViewModel.get(view.getActivity())) {
                    // Failure only shows the error message; the local count that handleIntent
                    // lowered before this call is left as it is.
                    @Override
                    public void onFail(Throwable error) {
                        super.onFail(error);
                        ToastUtil.showToast(error.getMessage());
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<SendTrumpetModel> sendTrumpetModelGeneralResponse) {
                        // A successful HTTP call still passes through ApiMigrater.checkResponse,
                        // so the response body is checked as well as the transport result.
                        ApiMigrater.checkResponse(sendTrumpetModelGeneralResponse);
                    }
                });
    }

    @Override
    public void onBindView() {
        // Colour danmu config is only loaded for logged-in users.
        if (!UserInfoCache.isLoggedIn()) {
            return;
        }

        // 先用本地数量刷新彩色弹幕配置
        if (danmuViewModel.getColorConfig() != null  && danmuViewModel.getColorConfig().data != null && danmuViewModel.getColorConfig().data.user != null) {
            DanmuColorConfigModel danmuColorConfigModel = danmuViewModel.getColorConfig();
            danmuColorConfigModel.data.user.amount = userItemCount;
            // postValue queues delivery to the main thread, so this path may run on any thread.
            danmuViewModel.getColorConfigLiveData().postValue(danmuColorConfigModel);

            if (bottomMenuView != null) {
                bottomMenuView.refreshMenu();
            }
            if (secondaryView != null) {
                secondaryView.showLoading();
            }

            GiftListContract.View2 giftListPresenter2 = view.getActivity().getController(GiftListContract.View2.class);
            if (giftListPresenter2 != null) giftListPresenter2.updateSendAmount();
        }


        // 获取彩色弹幕配置
        roomViewModel.getDanmuColorConfig(2).subscribe(new ResponseObserver<DanmuColorConfigModel>() {
            @Override
            public void onSuccess(@NonNull DanmuColorConfigModel danmuColorConfigModel) {
                if(danmuColorConfigModel.code != 0){
                    return;
                }
                danmuViewModel.getColorConfigLiveData().postValue(danmuColorConfigModel);


                if (danmuViewModel.getColorConfig() != null  && danmuViewModel.getColorConfig().data != null && danmuViewModel.getColorConfig().data.user != null) {
                    // userItemCount is taken from the view model's stored config, so later local
                    // decrements start from that value.
                    userItemCount = danmuViewModel.getColorConfig().data.user.amount;
                }

                if (bottomMenuView != null) {
                    bottomMenuView.refreshMenu();
                }


                if (secondaryView != null) {
                    secondaryView.showLoading();
                }

                GiftListContract.View2 giftListPresenter2 = view.getActivity().getController(GiftListContract.View2.class);
                if (giftListPresenter2 != null) giftListPresenter2.updateSendAmount();
            }
            @Override
            public void onFail(Throwable error) {
                super.onFail(error);
                LogUtil.tagException(TAG, error);
            }
        });
    }

    @Override
    public void bindViewModel(DanmuViewModel viewModel) {
        // Replaces the activity-scoped view model taken in the constructor; later reads of cached
        // config, counts and join data use this one.
        this.danmuViewModel = viewModel;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder flagHolder){
        // Reloads medal state, trumpet counts and colour config together on the main thread, in
        // that order.
        onShow();
        onShowList();
        onBindView();
    }

    @Override
    public void handleIntent(Intent intent) {
        // Guests are sent to the login route in the final else branch; nothing is sent for them.
        if (UserInfoCache.isLoggedIn()) {
            if (isMuted) {
                ToastUtil.showToast("您已经被禁言");
                return;
            }
            // Hot-type danmu skips the mobile verification below.
            boolean isHotType = intent.getBooleanExtra("INTENT_DANMU_HOT_TYPE", false);

            // When chat is enabled and the user lacks the first auth check, the message is dropped
            // and verification starts instead.
            if (!isHotType && AppConfigManager.getInstance().isChatEnabled() && !UserInfoCache.currentUserHasAuth1()) {
                // 跳转去进行手机号验证
                MobileVerifyService verifyService = (MobileVerifyService) ARouter.getInstance().build("/login/verify/mobile/service").navigation();
                verifyService.startVerify(view.getActivity());
                return;
            }

            // The message text; the same string goes to the socket and to the local echo.
            final String mDanMuStr = intent.getStringExtra("live_comment");

            TextAttribe textAttribe = (TextAttribe) intent.getSerializableExtra("INTENT_TEXT_ATTRIBE");

            // A missing type extra means 0, which follows the plain chat path below.
            int type = intent.getIntExtra("INTENT_DANMU_TYPE", 0);

            if (type == TextStyleConfig.MODE_THREE) {
                // 喇叭
                int trumpetType = intent.getIntExtra("trumpet_type", 0);
                // trumpet_type 1 is the world trumpet and any other value the zone trumpet,
                // matching sendTrumpet. The local counter drops before the request. The next
                // count from onShowList or a BagNotify replaces it.
                if (trumpetType == 1) {
                    worldTrumpetCount--;
                } else {
                    zoneTrumpetCount--;
                }
                sendTrumpet(trumpetType, mDanMuStr);
                return;

            } else if (type == TextStyleConfig.MAX_COUNT) {
                // 图片喇叭
                String url = intent.getStringExtra("trumpet_pic");
                // The local echo runs first, and sendTrumpetNotify may replace textColor with the
                // user's barrage colour, so the ChatUp built next carries that same colour.
                sendTrumpetNotify(mDanMuStr, type, url);

                SocketMessages.send(
                        new ChatUp.Builder()
                        .setType(type)
                        .setPic(url)
                        .setAsNobleman(false)
                        .setTxt(mDanMuStr)
                        .setColor(textColor)
                        .build()
                );
                return;
            }

            // Set when the chat was started from a clicked avatar; it adds a forced @ target.
            User toUser = (User) intent.getSerializableExtra("intent_chat_at_user");

            // 实际随弹幕发送的文字属性，切换为普通弹幕时为空
            TextAttribe chatAttribe = null;
            // In colour mode a payMethod of null or non-zero is sent without a diamond charge
            // here; payMethod 0 is charged from the cached diamond balance. Example: price 100
            // with 50 diamonds falls back to plain chat; with 150 diamonds the cache drops to 50
            // and the colour attribute is kept.
            if (type == TextStyleConfig.MODE_ONE) {
                if (textAttribe != null) {
                    if (textAttribe.payMethod == null || textAttribe.payMethod != 0) {
                        // 不扣钱的
                        chatAttribe = textAttribe;
                    } else {
                        // 扣钱的
                        if (danmuViewModel.getColorConfig() == null) {
                            ToastUtil.showToast("彩色弹幕配置信息获取有误！");
                            return;
                        }

                        // The price comes from the cached colour config loaded by onBindView.
                        if (UserInfoCache.getDiamond() < danmuViewModel.getColorConfig().data.price) {
                            ToastUtil.showToast("余额不足，已为您切换至普通弹幕");

                            if (bottomMenuView != null) {
                                bottomMenuView.showTip();
                            }
                            if(secondaryView != null){
                                secondaryView.dismissPanels();
                            }

                            // Falling back to type 0 leaves chatAttribe null, so the message goes
                            // out as plain chat.
                            type = 0;
                        } else {
                            // Only the local cached balance is lowered here; no request is made
                            // for it in this method.
                            UserInfoCache.setDiamond(UserInfoCache.getDiamond() - danmuViewModel.getColorConfig().data.price);
                            chatAttribe = textAttribe;
                        }
                    }
                } else {
                    ToastUtil.showToast("彩色弹幕配置信息有误，已为您切换至普通弹幕");

                    if (bottomMenuView != null) {
                        bottomMenuView.showTip();
                    }
                    if(secondaryView != null){
                        secondaryView.dismissPanels();
                    }

                    // Without a colour attribute the colour mode cannot be honoured, so the
                    // message falls back to plain chat and the tip is shown.
                    type = 0;
                }
            } else {
                // Every other type passes the attribute through unchanged, and it may be null.
                chatAttribe = textAttribe;
            }


            boolean asNobleman = false;
            // Noble mode is sent as the default type with the nobleman flag, so the wire type and
            // the local echo type become DEFAULT_MODE.
            if (type == TextStyleConfig.MODE_TWO) {
                asNobleman = true;
                type = TextStyleConfig.DEFAULT_MODE;
            }

            ChatUp.Builder builder = new ChatUp.Builder()
                    .setType(type)
                    .setAsNobleman(asNobleman)
                    .setTxt(mDanMuStr)
                    .setColor(textColor);
            // These two flags are used only to decide the is_speeched preference write below.
            boolean isDefault = chatAttribe != null && chatAttribe.color == null;
            boolean isColorful = chatAttribe != null && chatAttribe.color != null;
            if (chatAttribe != null) {
                builder.setTextAttr(chatAttribe);
            }
            // 如果有点击头像强制@人
            if(toUser != null){
                // A null nickname becomes an empty string; only uid and nickname of the target are
                // sent.
                builder.toUsers.add(new la.shanggou.live.proto.gateway.User.Builder().setUid(toUser.uid).setNickname(toUser.nickname == null ? "" : toUser.nickname).build());
            }
            ChatUp chatUp = builder.build();
            // The check returns whether the message may be sent and a bit set of the rules it
            // broke, which handleChatStrategy reports.
            Pair<Boolean, Integer> pair = BackgroundMusicManager.getInstance().checkChat(chatUp);
            boolean checked = pair.first;
            int strategy = pair.second;
            // The preference is written only for a rejected message that carries no text
            // attribute.
            if (!checked && !isDefault && !isColorful) {
                PrefsUtil.getPrefs("Constant").putBoolean("is_speeched", true);
            }
            // A rejected message is neither sent nor echoed locally.
            if (!checked) {
                handleChatStrategy(strategy);
                return;
            }

            SocketMessages.send(chatUp);

            if (chatAttribe != null) {
                // payMethod 1 uses one colour card. The local count drops right away, and
                // onBindView runs 500 ms later to show it and then load the server count. Example:
                // 3 cards shows 2 at once.
                if (chatAttribe.payMethod != null && chatAttribe.payMethod == 1) {
                    userItemCount--;
                    DelayedRunner.postDelayed(() -> onBindView(), 500L);
                }
            }
            LogEventModel model = new LogEventModel();
            model.c = "page";
            model.a = "click";
            model.v1 = view.getContext().getString(R.string.page_click_barrage);
            // Each sent chat records one page click event with the barrage label.
            Analytics.getInstance().trackEvent(model);

            // The echo is skipped when room info has not loaded. Color stays 0 when there is no
            // colour attribute, and the type passed is the rewritten one.
            if (roomViewModel.getRoomInfoLiveData().getValue() != null) {
                int color = 0;
                if (chatAttribe != null && chatAttribe.color != null) {
                    color = chatAttribe.color;
                }
                if (toUser != null) {
                    // The @ target is converted to the proto user so the echo matches what the
                    // server would push.
                    sendUserChatNotify(mDanMuStr, UrlUtils.toProtoUser(toUser), type, color, asNobleman);
                } else {
                    sendChatNotify(mDanMuStr, type, color, asNobleman);
                }
            }
        } else {
            // 去登录
            ARouter.getInstance().build("/login/phone/on").navigation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatModeEvent chatModeEvent) {
        // A chat mode change reloads the colour danmu config and refreshes the menus.
        onBindView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserClickEvent event) {
        User user = event.user;
        // Events without a user are ignored.
        if(user == null)
            return;

        view.showUserCard(user);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // Only the two string values are handled: foreground resumes the socket, background does
        // nothing, and any other string is ignored.
        if ("event_setForeground".equals(msg)) {
            SocketManager.getInstance().resume();
        } else if ("event_setBackground".equals(msg)) {
            // 切到后台时不做处理
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftSendEvent event) {
        // The config lookup uses attrId, gid and the room id; the result may be null and is passed
        // on as is.
        GiftConfig giftConfig = GiftConfigManager.getInstance().getGift(event.giftNotify.attrId, event.giftNotify.gid, roomViewModel.getRoomId());

        NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
        // The gift is shown both as a danmu line and as a gift card.
        danmuSocketModel.typeGiftNotify(event.giftNotify, giftConfig);

        view.showDanmu(danmuSocketModel);
        view.showGiftCard(event.giftNotify);


    }

    @CallHandlerMethod
    public void onMessage(ZanNotify zanNotify) {
        // The first value of the tracker result decides whether the zan message is shown.
        Pair<Boolean, Integer> pair = chatStrategy.check(zanNotify);
        if (!pair.first) {
            LogUtil.tagObject(TAG, ", [onMessage] should NOT show the zan message ...");
            return;
        }
        NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
        danmuSocketModel.setZanNotify(zanNotify);
        view.showDanmu(danmuSocketModel);
    }

    /**
     * 自己晋级时显示晋级消息
     */
    @CallHandlerMethod
    public void onMessage(UserLevelUpNotify levelUpNotify) {
        // Level-up danmu is shown only for the current user, and only when ProtocolUtil.isLevelUp
        // accepts the message.
        int uid = UserInfoCache.getUid();
        if(uid == levelUpNotify.user.uid) {
            if (ProtocolUtil.isLevelUp(levelUpNotify)) {
                NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
                danmuSocketModel.setLevelUpNotify(levelUpNotify);
                view.showDanmu(danmuSocketModel);
            }
        }
    }

    /**
     * 更新用户拥有礼物
     */
    @CallHandlerMethod
    public void onMessage(BagNotify notify) {
        // Updates the tracked item count named by the slug. A null or zero count instead reloads
        // both colour config and trumpet counts from the server. Slugs other than the three cases
        // below are ignored.
        if (notify == null || notify.slug == null) {
            return;
        }
        if (notify.num == null || notify.num == 0) {
            onBindView();
            onShowList();
            return;
        }
        switch (notify.slug) {
            case "laba": {
                // This slug sets the world count; the cached bean is updated in place, or a new
                // bean is built when none exists yet.
                worldTrumpetCount = notify.num;
                if (danmuViewModel.getTrumpetCount() != null) {

                    TrumpetCountModel.DataBean dataBean = danmuViewModel.getTrumpetCount();
                    // The cached bean's zone amount is set to 0 while zoneTrumpetCount keeps its
                    // value; the next onShowList writes that field back.
                    dataBean.zone.amount = 0;
                    dataBean.world.amount = notify.num;
                    danmuViewModel.getTrumpetCountLiveData().setValue(dataBean);
                } else {
                    TrumpetCountModel.DataBean dataBean = new TrumpetCountModel.DataBean();
                    TrumpetCountModel.DataBean.WorldBean worldBean = new TrumpetCountModel.DataBean.WorldBean();
                    TrumpetCountModel.DataBean.ZoneBean zoneBean = new TrumpetCountModel.DataBean.ZoneBean();

                    worldBean.amount = notify.num;
                    zoneBean.amount = 0;
                    dataBean.zone = zoneBean;
                    dataBean.world = worldBean;
                    danmuViewModel.getTrumpetCountLiveData().setValue(dataBean);
                }
                if (bottomMenuView != null) {
                    bottomMenuView.hideMenu();
                }

                if (secondaryView != null) {
                    secondaryView.hideLoading();
                }

                GiftListContract.View2 giftListPresenter2 = view.getActivity().getController(GiftListContract.View2.class);
                if (giftListPresenter2 != null) giftListPresenter2.updateSendAmount();
                break;
            }
            case "fqlb":
                // This slug sets the zone count; onShowList then pushes it into the cached bean
                // and reloads from the server.
                zoneTrumpetCount = notify.num;
                onShowList();
                return;
            case "csdmk": {
                // This slug sets the colour card count; the cached config is updated only when its
                // nested data and user parts exist.
                userItemCount = notify.num;

                DanmuColorConfigModel danmuColorConfigModel = danmuViewModel.getColorConfig();
                if (danmuColorConfigModel != null && danmuColorConfigModel.data != null && danmuColorConfigModel.data.user != null) {
                    danmuColorConfigModel.data.user.amount = userItemCount;
                    danmuViewModel.getColorConfigLiveData().postValue(danmuColorConfigModel);
                }

                if (bottomMenuView != null) {
                    // The new count is passed to both menus and then to the gift list.
                    bottomMenuView.selectMenuItem(userItemCount);
                }
                if (secondaryView != null) {
                    secondaryView.setRank(userItemCount);

                }
                GiftListContract.View2 giftListPresenter2 = view.getActivity().getController(GiftListContract.View2.class);
                if (giftListPresenter2 != null) giftListPresenter2.updateSendAmount();
                return;
            }
        }

    }

    /**
     * 入场响应
     */
    @CallHandlerMethod
    public void onMessage(RoomJoinResp roomJoinResp) {
        //是否有权限聊天
        if (roomJoinResp != null && roomJoinResp.roomAttr != null) {
            // The privilege bits go to the room view model as the voice link state. Bit 0x0002
            // mutes the user; this handler never unmutes. Example: priv 6 (binary 110) gives 6 & 2
            // = 2, so the user is muted, and 6 & 4 = 4 grants noble permission below.
            if (roomJoinResp.roomAttr.priv != null) {
                roomViewModel.setVoiceLinkState(roomJoinResp.roomAttr.priv);
                if ((roomJoinResp.roomAttr.priv & 0x0002) > 0) {
                    isMuted = true;
                }
            }
            if (roomJoinResp.roomAttr.guard != null) {
                // Stored for the RoomAttr of the local echoes built later.
                this.guardLevel = roomJoinResp.roomAttr.guard;
            }
            // Stored so that the echo builders and ManagerNotify can read the latest join response
            // later.
            danmuViewModel.getRoomJoinLiveData().postValue(roomJoinResp);


            // One of the server's optional text colours is picked at random. Example: a list of 3
            // gives an index from 0 to 2. An empty list leaves textColor unchanged.
            List<Integer> colorList = roomJoinResp.optionalTextColors;
            String msg = (colorList.size() + "");
            try{
                if (colorList.size() != 0) {
                    textColor = colorList.get(new Random().nextInt(colorList.size()));
                }
            }catch (Exception e) {
            }

            if (roomJoinResp.roomAttr.priv != null) {
                // Enabled when bit 0x0004 or 0x0008 is set, or when the user's non-zero uid equals
                // the room id.
                boolean hasNoblePermission = ((roomJoinResp.roomAttr.priv & 0x0004) > 0 || (roomJoinResp.roomAttr.priv & 0x0008) > 0 ||
                        (UserInfoCache.getUidOrZero() != 0 && UserInfoCache.getUidOrZero() == roomViewModel.getRoomId()));
                danmuViewModel.setEnabled(hasNoblePermission);
            }

        }

        if (roomJoinResp != null) {
            // A response without a ban mode counts as mode 0, so updateChatMode can run once the
            // medal state is known.
            this.banMode = roomJoinResp.banMode != null ? roomJoinResp.banMode : 0;
            updateChatMode();
        }
        RoomJoinNotifyUp mRoomJoinNotifyUp = new RoomJoinNotifyUp.Builder().setOwid(roomViewModel.getRoomId()).build();
        // new Handler() binds to the calling thread's Looper, so this handler must run on a thread
        // that has one. The join notify goes out 100 ms later, even when the response was null.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SocketMessages.send(mRoomJoinNotifyUp);
            }
        }, 100L);
    }


    @CallHandlerMethod
    public void onMessage(RoomGuardNotify notify){
        // 若是自己，则更新守护等级
        if(notify.uid.intValue() == UserInfoCache.getUidOrZero()){
            // Only the current user's own guard level is kept; it feeds the RoomAttr of the local
            // echoes.
            this.guardLevel = notify.roomAttr.guard;
        }
    }



    /**
     * Null until a join response picks a colour or the user's barrage colour is applied; ChatUp
     * and every local echo use its current value.
     */
    private Integer textColor;

    @Override
    public void onCashPacket(CashPacketSend cashPacketSend) {
        // Shown as system notice type 20, with the level as a string and the sender's nickname.
        NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
        danmuSocketModel.systemNotify(20, String.valueOf(cashPacketSend.level), cashPacketSend.nickname);
        view.showDanmu(danmuSocketModel);
    }

    /**
     * Null until set by a join response, a RoomGuardNotify or an own guard gift; the local echoes
     * use it as their guard value.
     */
    private Integer guardLevel;
    /**
     * 禁言与解除禁言
     */
    @CallHandlerMethod
    public void onMessage(ManagerNotify managerNotify) {
        // Statuses 2 and 4 are shown in the list for any user. For the current user, status 2
        // mutes and -2 unmutes, while 4 and -4 switch the voice link state and the danmu enabled
        // flag.
        LogUtil.tagObject(TAG, "onMessage -- ManagerNotify: " + managerNotify.user.nickname);
        if (managerNotify.status == 2 || managerNotify.status == 4) {
            NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
            danmuSocketModel.roomManagementNotify(managerNotify);
            view.showDanmu(danmuSocketModel);
        }
        if (UserInfoCache.getUid() == managerNotify.user.uid) {
            if (managerNotify.status == 2) {
                isMuted = true;
            } else if (managerNotify.status == -2) {
                isMuted = false;
            }


        }




        // Only the latest stored join response is checked. So status 4 and -4 for this user take
        // effect only after some RoomJoinResp has been posted.
        RoomJoinResp roomJoinResp = danmuViewModel.getRoomJoinLiveData().getValue();
        {
            if (roomJoinResp != null) {
                if (managerNotify.status == 4 && managerNotify.user.uid == UserInfoCache.getUidOrZero()) {
                    roomViewModel.setVoiceLinkState(4);
                    danmuViewModel.setEnabled(true);
                }

                if (managerNotify.status == -4 && managerNotify.user.uid == UserInfoCache.getUidOrZero()) {
                    roomViewModel.setVoiceLinkState(0);
                    danmuViewModel.setEnabled(false);
                }

            }
        }
    }

    @Override
    public void bindBottomMenu(BottomMenuContract.View2 bottomMenu) {
        // Later menu updates in this presenter go to this instance.
        this.bottomMenuView  = bottomMenu;
    }

    @Override
    public void bindRoomInfo(RoomInfoContract.RoomInfoContractPresenter secondaryView) {
        // Later menu updates in this presenter go to this instance.
        this.secondaryView = secondaryView;
    }

    /**
     * 聊天禁言模式更新
     */
    @CallHandlerMethod()
    public void onMessage(RoomChatBanModeUpdateNotify updateNotify) {
        // A null ban mode counts as mode 0, the same rule as in the join response.
        this.banMode = updateNotify.banMode == null ? 0 : updateNotify.banMode;
        updateChatMode();
    }


    /**
     * 本地显示自己发送的@人聊天
     */
    private void sendUserChatNotify(String content, la.shanggou.live.proto.gateway.User toUser, int type, int color, boolean asNobleman) {
        // Builds the ChatNotify the server would push for the user's own @ message and shows it
        // locally. With no join response, a default RoomAttr with zero medal, privilege and guard
        // is used.
        RoomAttr roomAttr = (danmuViewModel.getRoomJoin() != null && danmuViewModel.getRoomJoin().roomAttr != null
                ? danmuViewModel.getRoomJoin().roomAttr
                : new RoomAttr.Builder().medalList(new ArrayList<>()).medal(0).priv(0).guard(0).build());

        NoblemanExt noblemanExt = UrlUtils.buildNobleExt(UserInfoCache.getCurrentUser());

        int currentOwId = 0;
        int currentOwLevelNew = 0;
        // Any failure, such as null medal status or non-numeric text, leaves the failed value at
        // 0. Example: an id of "12" and a level of "x" give owid 12 and level 0.
        try {
            currentOwId = Integer.parseInt(danmuViewModel.getMedalStatus().data.currentOwId);
            currentOwLevelNew = Integer.parseInt(danmuViewModel.getMedalStatus().data.currentOwLevelNew);
        }catch (Exception e){
            e.printStackTrace();
        }

        List<la.shanggou.live.proto.gateway.User> toUsers = new ArrayList<>();
        toUsers.add(toUser);

        String owHonorName = "";
        boolean owHonorIsGray = false;
        // Name and gray flag stay empty and false when there is no medal status.
        if(danmuViewModel.getMedalStatus() != null && danmuViewModel.getMedalStatus().data != null){

            owHonorName = danmuViewModel.getMedalStatus().data.owHonorName;
            owHonorIsGray = danmuViewModel.getMedalStatus().data.gray;
        }

        // A non-zero barrage colour overwrites the textColor field itself, so later ChatUp
        // messages use it too.
        if(UserInfoCache.getBarrageColorNo() != 0){
            textColor = UserInfoCache.getBarrageColorNo();
        }


        // 构造聊天消息
        ChatNotify mChatNotify = new ChatNotify.Builder()
                .setOwid(roomViewModel.getRoomId())
                .setType(type)
                .setTxt(content)
                .setColor(textColor)
                .setUser(new la.shanggou.live.proto.gateway.User.Builder()
                        .setUid(UserInfoCache.getUid())
                        .setLevel(UserInfoCache.getLevel())
                        .setNickname(UserInfoCache.getNickname())
                        .setStatus(UserInfoCache.getCurrentUser().status)
                        .setGuardList(UserInfoCache.getCurrentUser().guardList)
                        .setNickColor(UserInfoCache.getCurrentUser().nickColor)
                        .setHonorLevel(currentOwLevelNew)
                        .setHonorName(owHonorName)
                        .setHonorOwid(currentOwId)
                        .setHonorOwIsGray(owHonorIsGray)
                        .setNobleInfo(noblemanExt)
                        .setPortrait(UserInfoCache.getCurrentUser().getMediumPortraitUri().toString())
                        .setPaymentMedal(UserInfoCache.getPaymentMedal())
                        .build())
                .setRoomAttr(new RoomAttr.Builder()
                        .setGuard(guardLevel)
                        .setPriv(roomViewModel.getVoiceLinkState())
                        .setMedal(roomAttr.medal)
                        .build())
                .setToUsers(toUsers)
                .setAsNobleman(asNobleman)
                .build();
        // The built notify is copied into a NewChatNotify. barrageColor is the colour attribute
        // value, or 0 when there is none.
        NewDanmuSocketModel mSocketModel = new NewDanmuSocketModel();
        // 转为本地弹幕
        mSocketModel.roomChatDown = new NewChatNotify();
        mSocketModel.roomChatDown.setDataIntoModel(mChatNotify);
        mSocketModel.roomChatDown.barrageColor = color;
        // Without VIP data the echo uses status 3 with zero start and end times; the times are
        // narrowed to int.
        if (UserInfoCache.getCurrentUser().vip != null) {
            mSocketModel.roomChatDown.vipInfo = new VipInfo.Builder().status(UserInfoCache.getCurrentUser().vip.status)
                    .openTime((int) UserInfoCache.getCurrentUser().vip.startTime)
                    .endTime((int) UserInfoCache.getCurrentUser().vip.endTime).build();
        } else {
            mSocketModel.roomChatDown.vipInfo = new VipInfo.Builder().status(3).openTime(0).endTime(0).build();
        }
        mSocketModel.chatNotify(mSocketModel.roomChatDown);
        view.showDanmu(mSocketModel);
    }


    /**
     * 本地显示自己发送的聊天
     */
    private void sendChatNotify(String content, int type, int color, boolean asNobleman) {
        // Same steps as sendUserChatNotify, except that no @ targets are attached.
        RoomAttr roomAttr = (danmuViewModel.getRoomJoin() != null && danmuViewModel.getRoomJoin().roomAttr != null
                ? danmuViewModel.getRoomJoin().roomAttr
                : new RoomAttr.Builder().medalList(new ArrayList<>()).medal(0).priv(0).guard(0).build());

        NoblemanExt noblemanExt = UrlUtils.buildNobleExt(UserInfoCache.getCurrentUser());

        int currentOwId = 0;
        int currentOwLevelNew = 0;
        // Same parsing rule as above: a failure keeps 0 for whichever value was not parsed.
        try {
            currentOwId = Integer.parseInt(danmuViewModel.getMedalStatus().data.currentOwId);
            currentOwLevelNew = Integer.parseInt(danmuViewModel.getMedalStatus().data.currentOwLevelNew);
        }catch (Exception e){
            e.printStackTrace();
        }


        String owHonorName = "";
        boolean owHonorIsGray = false;
        if(danmuViewModel.getMedalStatus() != null && danmuViewModel.getMedalStatus().data != null){

            owHonorName = danmuViewModel.getMedalStatus().data.owHonorName;
            owHonorIsGray = danmuViewModel.getMedalStatus().data.gray;
        }

        // Same colour override as in sendUserChatNotify; it also changes the field for later
        // sends.
        if(UserInfoCache.getBarrageColorNo() != 0){
            textColor = UserInfoCache.getBarrageColorNo();
        }


        // 构造聊天消息
        ChatNotify mChatNotify = new ChatNotify.Builder()
                .setOwid(roomViewModel.getRoomId())
                .setType(type)
                .setTxt(content)
                .setColor(textColor)
                .setUser(new la.shanggou.live.proto.gateway.User.Builder()
                        .setUid(UserInfoCache.getUid())
                        .setLevel(UserInfoCache.getLevel())
                        .setNickname(UserInfoCache.getNickname())
                        .setStatus(UserInfoCache.getCurrentUser().status)
                        .setGuardList(UserInfoCache.getCurrentUser().guardList)
                        .setNickColor(UserInfoCache.getCurrentUser().nickColor)
                        .setHonorLevel(currentOwLevelNew)
                        .setHonorName(owHonorName)
                        .setHonorOwid(currentOwId)
                        .setHonorOwIsGray(owHonorIsGray)
                        .setNobleInfo(noblemanExt)
                        .setPortrait(UserInfoCache.getCurrentUser().getMediumPortraitUri().toString())
                        .setPaymentMedal(UserInfoCache.getPaymentMedal())
                        .build())
                .setRoomAttr(new RoomAttr.Builder()
                        .setGuard(guardLevel)
                        .setPriv(roomViewModel.getVoiceLinkState())
                        .setMedal(roomAttr.medal)
                        .build())
                .setAsNobleman(asNobleman)
                .build();
        NewDanmuSocketModel mSocketModel = new NewDanmuSocketModel();
        // 转为本地弹幕
        mSocketModel.roomChatDown = new NewChatNotify();
        // As with the @ variant, the notify becomes a NewChatNotify carrying the chosen barrage
        // colour and VIP info.
        mSocketModel.roomChatDown.setDataIntoModel(mChatNotify);
        mSocketModel.roomChatDown.barrageColor = color;
        if (UserInfoCache.getCurrentUser().vip != null) {
            mSocketModel.roomChatDown.vipInfo = new VipInfo.Builder().status(UserInfoCache.getCurrentUser().vip.status)
                    .openTime((int) UserInfoCache.getCurrentUser().vip.startTime)
                    .endTime((int) UserInfoCache.getCurrentUser().vip.endTime).build();
        } else {
            mSocketModel.roomChatDown.vipInfo = new VipInfo.Builder().status(3).openTime(0).endTime(0).build();
        }
        mSocketModel.chatNotify(mSocketModel.roomChatDown);
        view.showDanmu(mSocketModel);




    }


    /**
     * 更新自己的彩色弹幕颜色
     */
    @CallHandlerMethod
    public void onMessage(ColorBarrageMessage colorBarrageMessage) {

        // endTime is stored as its decimal string; only a message for the current user is applied.
        UserBarrageColorBean colorBean = new UserBarrageColorBean();
        colorBean.colorNo = colorBarrageMessage.colorNo;
        colorBean.endTime = colorBarrageMessage.endTime + "";
        colorBean.uid = colorBarrageMessage.uid;

        if (colorBean.uid == UserInfoCache.getUid()) {
            // The bean is stored and the colour is fetched again, so sendChatNotify reads the new
            // colour number from the cache.
            UserInfoCache.setBarrageColor(colorBean);
            UserInfoCache.fetchBarrageColor();
        }
    }

    /**
     * 接收聊天，自己发送的不显示
     *
     * @param notify 数据
     */
    @CallHandlerMethod
    public void onMessage(ChatNotify notify) {

        if (DebugConfig.isDebug()) {
            LogUtil.tagObject(TAG, "onCallChatNotify: current thread = " + Thread.currentThread().getName());
        }
        // The user's own messages are dropped, because handleIntent already shows them through the
        // local echo.
        if (notify.user != null && (notify.user.uid == UserInfoCache.getUid())) {
            return;
        }

        // Both checks run on every other message, but neither result is used here; the message is
        // shown regardless.
        BackgroundMusicManager.getInstance().checkChat(notify);

        chatStrategy.check(notify);

        NewDanmuSocketModel mSocketModel = new NewDanmuSocketModel();
        mSocketModel.roomChatDown = new NewChatNotify();
        mSocketModel.roomChatDown.setDataIntoModel(notify);
        mSocketModel.chatNotify(mSocketModel.roomChatDown);
        view.showDanmu(mSocketModel);
    }

    /**
     * 接收进入房间提示
     *
     * @param notify 用户进入房间的通知
     */
    @CallHandlerMethod
    public void onMessage(RoomJoinNotify notify) {
        if (DebugConfig.isDebug()) {
            LogUtil.tagObject(TAG, "onCallRoomJoinNotify: current thread = " + Thread.currentThread().getName());
        }

        // The user's own join updates the cached nickname colour when the message carries one.
        if (UserInfoCache.getUid() == notify.user.uid) {
            if (!TextUtils.isEmpty(notify.user.nickColor)) {
                User user = UserInfoCache.getCurrentUser();
                user.nickColor = notify.user.nickColor;
                UserInfoCache.setCurrentUser(user);
            }
        }

        // Every join notice is shown, including the user's own.
        NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
        danmuSocketModel.putRoomjoin(notify);
        view.showDanmu(danmuSocketModel);

    }


    /**
     * 开通贵族成功消息
     * @param noblemanConferNotify   贵族类
     */
    @CallHandlerMethod
    public void onMessage(NoblemanConferNotify noblemanConferNotify) {
        String json = "onMessage: " + new Gson().toJson(noblemanConferNotify);
        // Only this room's confer notices that carry noble info are shown.
        if (noblemanConferNotify.owid != null && noblemanConferNotify.owid == roomViewModel.getRoomId() && noblemanConferNotify.nobleman != null && noblemanConferNotify.nobleman.nobleInfo != null) {
            NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
            danmuSocketModel.setOpenNobleNotify(noblemanConferNotify);
            view.showDanmu(danmuSocketModel);
            // The text message is shown only in portrait and when the noble animation is allowed;
            // a null status is passed as 0.
            if (!ScreenUtil2.isLandscape() && canShowNobleAnimation(noblemanConferNotify.nobleman.nobleInfo)) {
                view.showTextMessage(noblemanConferNotify.nobleman.nobleInfo.weight, noblemanConferNotify.nobleman.nickname, noblemanConferNotify.status == null ? 0 : noblemanConferNotify.status);
            }
        }
    }

    /**
     * 接收礼物提示
     *
     * @param notify 礼物通知
     */
    @CallHandlerMethod
    public void onMessage(GiftNotify notify) {
        String json = "onMessage: " + new Gson().toJson(notify);
        // Gifts without attrId or count are dropped before anything else runs.
        if (notify.attrId == null || notify.count == null) {
            return;
        }
        // This config supplies the danmu text, while the room-specific giftConfig below drives
        // animation and card choices.
        GiftConfig giftWallInfo = GiftConfigManager.getInstance().findByAttrId(notify.gid, notify.attrId);

        // 发送者是自己时发送刷新事件
        if (notify.user != null && notify.user.uid == UserInfoCache.getUid()) {
            // The user's own gift posts refresh type 4; the RoomRefreshEvent handler here reacts
            // only to type 1.
            EventBus.getDefault().post(new RoomRefreshEvent(4));
        }

        GiftConfig giftConfig = GiftConfigManager.getInstance().getGift(notify.attrId, notify.gid, roomViewModel.getRoomId());
        // Without a room config nothing is shown, not even the danmu line.
        if (giftConfig == null) return;
        int lottoCount = PrefsUtil.getInstance().getInt("ten_zan");
        if (notify.attrId == 207 && notify.gid == 160 && notify.count == 10 && lottoCount == 1) {
            view.notifyLotto();
        }
        //更新自己的等级
        if (notify.user != null && notify.user.uid == UserInfoCache.getUid()) {
            // The sender's level in the notify becomes the cached level for the user's own gifts.
            UserInfoCache.getCurrentUser().level = notify.user.level;
        }

        // 吐槽礼物
        if (notify.criticismAttr != null && notify.criticismAttr.multiple > 0) {
            view.showGiftCard(notify);
            if (!notify.isFilterChatMessage) {
                NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
                danmuSocketModel.typeGiftNotify(notify, giftWallInfo);
                view.showDanmu(danmuSocketModel);
            }
            return;
        }

        //自己送出的本地礼物，在弹幕界面不显示
        if (notify.user != null && notify.user.uid == UserInfoCache.getUid() && notify.consumeType == 1 && giftConfig.isLocal()) {
            return;
        }

        // giftType 5 is handed to showGiftNotify alone and skips the type table below.
        boolean local = notify.giftType != null && notify.giftType == 5;
        if (local) {
            view.showGiftNotify(notify);
        } else {

            boolean needShowSCM = true;
            // Types 2, 4, 6 and 7 play the gift animation. Type 4 gets no card, types 2, 6 and 7
            // also get a card, types 1, 8 and 9 get a card only, and any other type gets neither.
            if (2 == giftConfig.type || 4 == giftConfig.type || 6 == giftConfig.type || 7 == giftConfig.type) {
                needShowSCM = true;
            } else {
                needShowSCM = false;
            }

            if (needShowSCM) {
                LogUtil.tagObject(TAG, "play gift anim");
                view.showGift(giftConfig, notify.user.nickname);

                if (2 == giftConfig.type || 6 == giftConfig.type || 7 == giftConfig.type) {
                    if (4 != giftConfig.type) {
                        view.showGiftCard(notify);
                    }
                }
            } else {
                if (1 == giftConfig.type || 8 == giftConfig.type || 9 == giftConfig.type) {
                    view.showGiftCard(notify);
                }

            }


            // Gifts other than 141 and 149 add a danmu line when giftWallInfo was found and the
            // gift is not filtered.
            if(giftWallInfo != null) {
                if (notify.attrId != 141 && notify.attrId != 149) { //守护
                    if (!notify.isFilterChatMessage) {
                        NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
                        danmuSocketModel.typeGiftNotify(notify, giftWallInfo);
                        view.showDanmu(danmuSocketModel);
                    }
                }
            }


            // Gifts 141 and 149 are shown as guard danmu. For the user's own gift, 141 sets guard
            // 2 only when no guard is held, and 149 always sets guard 1. Example: null then 141
            // gives 2, and a later 149 gives 1.
            if (notify.attrId == 141 || notify.attrId == 149) { //守护
                NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
                danmuSocketModel.guardGiftNotify(notify);
                view.showDanmu(danmuSocketModel);

                if (danmuViewModel.getRoomJoinLiveData() != null) {
                    // The guard update is posted to the UI thread, so guardLevel is written there.
                    ThreadUtil.runOnUiThread(() -> {
                        // 若是自己，则更新守护等级
                        if (notify.attrId == 141 && notify.user.uid == UserInfoCache.getUidOrZero() && (guardLevel == null || guardLevel == 0)) {
                            guardLevel = 2;
                            UserInfoCache.getCurrentUser().level = notify.user.level;
                        }
                        if (notify.attrId == 149 && notify.user.uid == UserInfoCache.getUidOrZero()) {
                            guardLevel = 1;
                            UserInfoCache.getCurrentUser().level = notify.user.level;
                        }

                    });
                }
            }


        }
    }


    /**
     * 本地显示图片喇叭
     *
     * @param content 内容
     * @param type 弹幕类型
     * @param pic 图片
     */
    private void sendTrumpetNotify(String content, int type, String pic) {
        // Builds the local echo for a picture trumpet in the same way as sendChatNotify, but it
        // adds the picture, never sets the nobleman flag, and uses barrage colour 0.
        RoomAttr roomAttr = danmuViewModel.getRoomJoin() != null && danmuViewModel.getRoomJoin().roomAttr != null
                ? danmuViewModel.getRoomJoin().roomAttr
                : new RoomAttr.Builder().medalList(new ArrayList<>()).medal(0).priv(0).guard(0).build();

        NoblemanExt noblemanExt = UrlUtils.buildNobleExt(UserInfoCache.getCurrentUser());


        int currentOwId = 0;
        int currentOwLevelNew = 0;
        // Same parsing rule as in the chat echoes: a failure leaves that value at 0.
        try {
            currentOwId = Integer.parseInt(danmuViewModel.getMedalStatus().data.currentOwId);
            currentOwLevelNew = Integer.parseInt(danmuViewModel.getMedalStatus().data.currentOwLevelNew);
        }catch (Exception e){
            e.printStackTrace();
        }

        String owHonorName = "";
        boolean owHonorIsGray = false;
        if(danmuViewModel.getMedalStatus() != null && danmuViewModel.getMedalStatus().data != null){

            owHonorName = danmuViewModel.getMedalStatus().data.owHonorName;
            owHonorIsGray = danmuViewModel.getMedalStatus().data.gray;
        }

        // This override runs before handleIntent builds its ChatUp, so both the echo and the sent
        // message use the barrage colour.
        if(UserInfoCache.getBarrageColorNo() != 0){
            textColor = UserInfoCache.getBarrageColorNo();
        }
        // 构造聊天消息
        ChatNotify mChatNotify = new ChatNotify.Builder()
                .setOwid(roomViewModel.getRoomId())
                .setType(type)
                .setTxt(content)
                .setPic(pic)
                .setColor(textColor)
                .setUser(new la.shanggou.live.proto.gateway.User.Builder()
                        .setUid(UserInfoCache.getUid())
                        .setLevel(UserInfoCache.getLevel())
                        .setNickname(UserInfoCache.getNickname())
                        .setStatus(UserInfoCache.getCurrentUser().status)
                        .setGuardList(UserInfoCache.getCurrentUser().guardList)
                        .setNickColor(UserInfoCache.getCurrentUser().nickColor)
                        .setHonorLevel(currentOwLevelNew)
                        .setHonorName(owHonorName)
                        .setHonorOwIsGray(owHonorIsGray)
                        .setHonorOwid(currentOwId)
                        .setNobleInfo(noblemanExt)
                        .setPortrait(UserInfoCache.getCurrentUser().getMediumPortraitUri().toString())
                        .setPaymentMedal(UserInfoCache.getPaymentMedal())
                        .build())
                .setRoomAttr(new RoomAttr.Builder()
                        .setGuard(guardLevel)
                        .setPriv(roomViewModel.getVoiceLinkState())
                        .setMedal(roomAttr.medal)
                        .build())
                .setAsNobleman(false)
                .build();
        NewDanmuSocketModel mSocketModel = new NewDanmuSocketModel();
        // 转为本地弹幕
        mSocketModel.roomChatDown = new NewChatNotify();
        mSocketModel.roomChatDown.setDataIntoModel(mChatNotify);
        mSocketModel.roomChatDown.barrageColor = 0;
        if (UserInfoCache.getCurrentUser().vip != null) {
            mSocketModel.roomChatDown.vipInfo = new VipInfo.Builder().status(UserInfoCache.getCurrentUser().vip.status)
                    .openTime((int) UserInfoCache.getCurrentUser().vip.startTime)
                    .endTime((int) UserInfoCache.getCurrentUser().vip.endTime).build();
        } else {
            mSocketModel.roomChatDown.vipInfo = new VipInfo.Builder().status(3).openTime(0).endTime(0).build();
        }
        mSocketModel.chatNotify(mSocketModel.roomChatDown);
        view.showDanmu(mSocketModel);
    }


    @CallHandlerMethod
    public void onMessage(GiftEffectNotify giftEffectNotify) {
        // Only a positive gid whose SVG is already cached shows a notice; other effects are
        // ignored.
        if (giftEffectNotify.gid > 0) {
            if (SceneAnimationCache.isSvgCached(String.valueOf(giftEffectNotify.gid))) {
                view.showNotice(String.valueOf(giftEffectNotify.gid));
            }
        }
    }

    /**
     * 接收用户分享房间的通知
     *
     * @param notify 通知数据
     */
    @CallHandlerMethod
    public void onMessage(SharedNotify notify) {

        if (DebugConfig.isDebug()) {
            LogUtil.tagObject(TAG, "onCallSharedNotify: current thread = " + Thread.currentThread().getName());
        }
        // Every share notice is shown.
        NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
        danmuSocketModel.shareNotify(notify);
        view.showDanmu(danmuSocketModel);
    }

    /**
     * 接收关注提示
     *
     * @param followedNotify 通知数据
     */
    @CallHandlerMethod
    public void onMessage(FollowedNotify followedNotify) {
        if (DebugConfig.isDebug()) {
            LogUtil.tagObject(TAG, "onCallFollowedNotify: current thread = " + Thread.currentThread().getName());
        }
        // Every follow notice is shown.
        NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
        danmuSocketModel.followedNotify(followedNotify);
        view.showDanmu(danmuSocketModel);
    }





    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RoomRefreshEvent refreshEvent) {
        // Only type 1 reloads the colour config; other types, including the 4 that GiftNotify
        // posts, are ignored here.
        if (refreshEvent.type == 1) {
            onBindView();
        }
    }

    @CallHandlerMethod
    public void onMessage(GlobalMsgNotify notify) {
        List<Ext> ext = notify.ext;
        // Global messages without ext entries are not shown.
        if (ext == null || ext.isEmpty()) return;

        if (DebugConfig.isDebug()) {
            LogUtil.tagObject(TAG, "onCallGlobalMsgNotify: current thread = " + Thread.currentThread().getName());
        }
        NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
        danmuSocketModel.globalMsgNotify(notify);
        view.showDanmu(danmuSocketModel);
    }

    // 是否能显示动画
    private boolean canShowNobleAnimation(NoblemanExt noble) {
        // Used by the noble confer handler to decide whether to show the text message.
        return ProtocolUtil.canShowNobleOpenAnimation(noble);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExtraEvent event) {
    }

}
