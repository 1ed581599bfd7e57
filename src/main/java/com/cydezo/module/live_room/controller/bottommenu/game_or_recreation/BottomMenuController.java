/*
 * Builds and runs the bottom menu bar of a live room: the gift, more, task-center and
 * aggregate-function buttons, an auto-playing activity banner, and a web-page window opened from
 * the task center, activity entries and reward dialogs. dismissMenu binds every view and listener,
 * so it must run before resetPanel or any handler that reads bottomMenuRoot2, taskRedDot or
 * moreButton. EventBus events and socket lucky-packet messages drive the task red dot, the
 * unread-message dot and the timed golden-egg and task-coin reward dialogs, whose delayed
 * runnables share one Handler. onDestroy cancels those runnables, tears down the web view and
 * dialogs, and disposes the pending task-list request.
 */
package com.cydezo.module.live_room.controller.bottommenu.game_or_recreation;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import app.brivatia.BrivaTiaWindow;

import account.UserInfoCache;

import com.alibaba.android.arouter.launcher.ARouter;

import com.netease.nim.uikit.NimKit;
import com.netease.nim.uikit.common.ui.dialog.ContactDialog;
import com.netease.nim.uikit.event.P2pMessagePanelCloseEvent;
import com.netease.nim.uikit.event.P2pSessionCloseByEndLiveEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.model2.CountHolder;
import com.cydezo.biz.core.model2.FirstChargeCloseEvent;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.recharge.dialog.VerFirstChargeDialog;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.widget.popup.ChatBanPopup;
import com.cydezo.biz_webview.event.TaskRefreshEvent;
import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.lib.image.ImageUtil;
import com.cydezo.lib.util.DateUtils;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.module.live_room.controller.action.base.ActionViewModel;
import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuPresenter2;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftListContract;
import com.cydezo.module.live_room.controller.more_function.MoreMenuContract;
import com.cydezo.module.live_room.dialog.GoldenEggRewardDialog;
import com.cydezo.module.live_room.dialog.TaskCoinRewardDialog;
import com.cydezo.module.live_room.dialog.MoreFunDialog;
import com.cydezo.module.live_room.event.GoldenEggRewardEvent;
import com.cydezo.module.live_room.event.GoldenEggTimerEvent;
import com.cydezo.module.live_room.event.TaskCoinTimerEvent;
import com.cydezo.module.live_room.event.TaskCoinRewardEvent;
import com.cydezo.module.live_room.popupwindow.ImmMsgGuidePopup;
import com.cydezo.module.live_room.popupwindow.SeedAvailablePopup;
import com.cydezo.module.live_room.data.RoomShareInfo;
import com.cydezo.module_live_room.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dravavik.live.luckyredpacket.api.ApiServiceGAPI;
import com.dravavik.live.luckyredpacket.api.ApiServiceQM;
import com.dravavik.live.luckyredpacket.beans.RPDailyTaskList;
import com.dravavik.live.luckyredpacket.beans.RPNewTaskList;
import com.dravavik.live.luckyredpacket.dialog.RedPacketMessageDialog;
import com.dravavik.live.mintv.model.bean.AppMoreActivityBean;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.proto.gateway.LuckyPacketMessage;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

/**
 * Live-room bottom menu view. The annotation names BottomMenuPresenter, and the inherited
 * presenter field is what onDestroy unregisters. Menu entries are RoomShareInfo objects whose
 * fields are reused for menu data and keyed by the TYPE_ constants below.
 */
@Presenter(BottomMenuPresenter.class)
public class BottomMenuController extends BottomMenuPresenter2<GameMenuContract.Presenter2> implements GameMenuContract.View2 {
    /**
     * Type tag stored in RoomShareInfo.title. The aggregate menu's item listener matches it and
     * only shows a toast.
     */
    public static final String TYPE_NOBLE_LINK = "NOBLE_LINK";
    /**
     * Type tag for the share entry. buildMenuItems(false) always adds this entry, so the aggregate
     * menu list always holds at least one item.
     */
    public static final String TYPE_ROOM_SHARE = "ROOM_SHARE";
    private final String tag = BottomMenuController.class.getSimpleName();
    private View moreButton;
    private ImageView newMessageRedDot;
    /**
     * Popup anchored above the more button by showShareGuide. getPopup exposes it only while it is
     * showing, and a click on the more button dismisses it.
     */
    private SeedAvailablePopup seedPopup;
    /**
     * Activity picture URLs that buildMenuItems(true) appends, one per enabled activity, in config
     * order. The banner takes the first three of them.
     */
    private List<String> bannerImageUrls;
    /**
     * Images actually handed to the banner; dismissMenu fills this list from bannerImageUrls.
     */
    private List<String> bannerImageList;
    private View shareView;
    private View giftButton;
    private VerFirstChargeDialog firstChargeDialog;
    private ActionViewModel actionViewModel;
    private ImageView giftRedDot;
    /**
     * Shared by all six delayed runnables below, and showPanel and onDestroy remove every one of
     * them from it. It uses the looper of the thread that constructs the controller.
     */
    private Handler handler = new Handler();
    /**
     * Created lazily by showGuideRunnable and set back to null by hideGuideRunnable, so each later
     * show builds a fresh popup.
     */
    private ImmMsgGuidePopup guidePopup;
    private ContactDialog contactDialog;
    private String deviceUuid;

    private View unreadPointView;
    /**
     * Built lazily on the first aggregate-button click from buildMenuItems(false), then reused.
     * CountHolder events update its private-message state.
     */
    private MoreFunDialog moreFunctionDialog;
    /**
     * Built lazily on the first banner click with the activity list. Opening either this dialog or
     * moreFunctionDialog dismisses the other, so only one stays showing.
     */
    private MoreFunDialog activityDialog;
    /**
     * Type tag for the private-message entry; its click opens the contact dialog.
     */
    public static String TYPE_IM_MSG = "IM_MSG";
    /**
     * Type tag for activity entries; their click opens the activity link in a new web window.
     */
    public static String TYPE_DAILY_ACTIVITY = "DAILY_ACTIVITY";
    /**
     * Web-page window for tasks, activities and the golden egg. resetPanel and several click
     * handlers replace it with a new instance, each sized 1.38 times the screen width and attached
     * to bottomMenuRoot2.
     */
    private BrivaTiaWindow redPacketWindow;
    private ViewGroup bottomMenuRoot2;
    private ImageButton moreFunctionButton;
    private ImageButton taskCenterButton;
    private ImageView taskRedDot;
    /**
     * Latest task-list request from startSpeechRemindTimer. It is disposed before each new request
     * and again in onDestroy.
     */
    private Disposable taskSubscription;
    private Banner bannerView;


    public BottomMenuController(ControllerActivity activity) {
        super(activity);
    }

    /**
     * Builds the entries for one of two menus. With isBanner false it returns the aggregate menu,
     * in this order: a private-message entry when private letters are enabled, a voice link entry
     * when voice linking is enabled and the room category is 29, and always a share entry. With
     * isBanner true it returns one entry per configured activity whose kaiguan is "1". As a side
     * effect it also adds each such activity's pic to bannerImageUrls. In both menus title holds
     * the type tag and streamUrl the label.
     */
    private List<RoomShareInfo> buildMenuItems(boolean isBanner) {
        List<RoomShareInfo> infos = new ArrayList<>();
        if (bannerImageUrls == null) {
            bannerImageUrls = new ArrayList<>();
        }
        if (!isBanner) {
            if (AppConfigManager.getInstance().privateLetterEnabled) {
                RoomShareInfo info = new RoomShareInfo();
                info.title = TYPE_IM_MSG;
                info.streamUrl = "私信";
                // isLive records whether NIM reports any unread messages, so the entry can show
                // that state when the dialog first appears.
                info.isLive = NIMClient.getService(MsgService.class).getTotalUnreadCount() > 0;
                infos.add(info);
            }
            if (AppConfigManager.getInstance().voiceLianmaiEnabled && roomViewModel.getCategoryId() == 29) {
                RoomShareInfo info = new RoomShareInfo();
                info.title = TYPE_NOBLE_LINK;
                info.streamUrl = "语音连麦";
                infos.add(info);
            }
            RoomShareInfo info = new RoomShareInfo();
            info.title = TYPE_ROOM_SHARE;
            info.streamUrl = "分享";
            infos.add(info);
        }

        // With no configured activities, or none whose kaiguan is "1", the returned list is empty
        // and dismissMenu hides the banner.
        if (isBanner && AppConfigManager.getInstance().moreActivities != null && AppConfigManager.getInstance().moreActivities.size() > 0) {
            for (AppMoreActivityBean moreActivityBean : AppConfigManager.getInstance().moreActivities) {

                if (moreActivityBean.kaiguan.equals("1")) {
                    RoomShareInfo info = new RoomShareInfo();
                    info.title = TYPE_DAILY_ACTIVITY;
                    // Field mapping: name goes to streamUrl as the label, id to nickname, link to
                    // snapshotUrl (opened later in the web window), pic to coverUrl, and kaiguan
                    // to category.
                    info.streamUrl = moreActivityBean.name;
                    info.nickname = moreActivityBean.id;
                    info.snapshotUrl = moreActivityBean.link;
                    info.coverUrl = moreActivityBean.pic;
                    bannerImageUrls.add(moreActivityBean.pic);
                    info.category = moreActivityBean.kaiguan;
                    infos.add(info);
                }
            }

        }

        return infos;
    }


    @Override
    public boolean isPanelShown() {
        // The panel counts as shown while the new-message red dot is visible. showMoreRedDot makes
        // the dot visible and a click on the more button hides it.
        return newMessageRedDot != null && newMessageRedDot.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The bar is hidden while visible is true and shown when it is false. A showing web window
        // is dismissed on every change either way.
        super.onVisibilityChanged(visible);
        if (bottomMenuRoot != null) {
            bottomMenuRoot.setVisibility(visible ? View.GONE : View.VISIBLE);
            if (!visible) {
                LMenuContract.View2 menuView = getComponent(LMenuContract.View2.class);
            }
        }
        if (redPacketWindow != null && redPacketWindow.isShowing()) {
            redPacketWindow.dismiss();
        }
    }

    @Override
    protected void init() {
        super.init();
        // The ActionViewModel is scoped to the activity, so other controllers of the same activity
        // get this same instance.
        actionViewModel = ViewModelProviders.of(getActivity()).get(ActionViewModel.class);
        // Registering with the socket controller is what lets it deliver LuckyPacketMessage to the
        // @CallHandlerMethod onMessage below.
        SocketThreadController.getInstance().registerHandler(this);
        // The device UUID is read once and attached to every click analytics event from this menu.
        deviceUuid = DeviceUtils.getUuid();
    }


    @Override
    public void showPanel() {
        // Cancels every pending guide, golden-egg and task-coin runnable so none fires once the
        // panel is shown. It also dismisses the guide popup and lifts speech suppression, but
        // guidePopup keeps its instance.
        Handler handler = this.handler;

        if (handler != null) {
            handler.removeCallbacks(showGuideRunnable);
            handler.removeCallbacks(hideGuideRunnable);
            handler.removeCallbacks(showGoldenEggRunnable);
            handler.removeCallbacks(dismissGoldenEggRunnable);
            handler.removeCallbacks(showTaskCoinRunnable);
            handler.removeCallbacks(dismissTaskCoinRunnable);
        }
        if (guidePopup != null) {
            guidePopup.dismiss();
            isSpeechSuppressed = false;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenter event subscriptions are dropped first. The window's web view is then
        // destroyed, not only hidden.
        presenter.unregisterEvents();
        if (redPacketWindow != null) {
            redPacketWindow.destroyWebView();
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(showGuideRunnable);
            handler.removeCallbacks(hideGuideRunnable);
            handler.removeCallbacks(showGoldenEggRunnable);
            handler.removeCallbacks(dismissGoldenEggRunnable);
            handler.removeCallbacks(showTaskCoinRunnable);
            handler.removeCallbacks(dismissTaskCoinRunnable);
        }
        // dismissAllowingStateLoss does not throw if the activity has already saved its state,
        // which can be the case by the time onDestroy runs.
        if (contactDialog != null) {
            contactDialog.dismissAllowingStateLoss();
            contactDialog = null;
        }
        if (moreFunctionDialog != null) {
            // Item listeners are cleared before dismissing, and the fields are nulled so that any
            // later click builds new dialogs.
            moreFunctionDialog.setItemClickListener(null);
            moreFunctionDialog.dismiss();
            moreFunctionDialog = null;

        }
        if (activityDialog != null) {
            activityDialog.setItemClickListener(null);
            activityDialog.dismiss();
            activityDialog = null;
        }

        if (taskSubscription != null && !taskSubscription.isDisposed()) {
            taskSubscription.dispose();
        }
    }


    @Override
    protected void onRoomEnded() {
        // Posts P2pSessionCloseByEndLiveEvent for other subscribers, then closes the contact
        // dialog if it is visible, allowing state loss.
        EventBus.getDefault().post(new P2pSessionCloseByEndLiveEvent());
        if (contactDialog != null && contactDialog.isVisible()) {
            contactDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public SeedAvailablePopup getPopup() {
        // Returns null unless the seed popup exists and is showing.
        if (seedPopup != null && seedPopup.isShowing()) {
            return seedPopup;
        }
        return null;
    }

    @Override
    public void showMoreRedDot() {
        // newMessageRedDot is bound in dismissMenu, so this must not run before dismissMenu. It
        // then schedules the share guide popup above the more button.
        newMessageRedDot.setVisibility(View.VISIBLE);
        showShareGuide();
    }

    @Override
    public void resetPanel() {


        // Destroys the old window's web view first, then builds a new window, so each call starts
        // a fresh page. Height example: a screen width of 1080 gives (int)(1080 * 1.38) = 1490.
        // bottomMenuRoot2 comes from dismissMenu.
        if (redPacketWindow != null) {
            redPacketWindow.destroyWebView();
        }
        redPacketWindow = new BrivaTiaWindow(getContext(), bottomMenuRoot2, (int) ((double) ScreenUtil2.getScreenWidth() * 1.38));
        redPacketWindow.setCallback(new BrivaTiaWindow.PopupCallback() {
            @Override
            public void onLuckyPacket() {
                RedPacketMessageDialog dialog = RedPacketMessageDialog.newInstance();
                if (roomViewModel != null) {
                    dialog.setRoomId(roomViewModel.getRoomId());
                }
                dialog.setMWeekStarWindow(redPacketWindow);
                // The dialog is added through a fragment transaction with commitAllowingStateLoss,
                // so it still commits after the activity saved state. It also receives a reference
                // to this window.
                getActivity3().getSupportFragmentManager().beginTransaction()
                        .add(dialog, "RedPacketMessageDialog").commitAllowingStateLoss();

            }

            @Override
            public void onWelfare() {
                openRedPacketDialog();
            }

            @Override
            public void onPageChanged(int position) {
                // Page changes in the window are forwarded to handleMenuClick with the page
                // position, the same call that FirstChargeCloseEvent makes.
                handleMenuClick(position);
            }
        });
        // UrlUtils adds token parameters and the room id to the coin task URL. Room and category
        // ids are passed as strings.
        redPacketWindow.openWebPage(UrlUtils.appendTokenParams(StrategyUrls.ActivityUrls.COIN_TASK_URL, "" + roomViewModel.getRoomId()), roomViewModel.getRoomId() + "",
                roomViewModel.getCategoryId() + "", false);

    }


    public View copyShareLink() {
        return shareView;
    }



    @Override
    protected ChatBanPopup.ValueProvider<Integer> createPaddingSupplier(boolean imMessageOnly, int initialLeftMargin) {
        // Ignores both arguments and always supplies 20dp in pixels, for example 60 px at a
        // density of 3.
        return () -> DimenUtil.dp2px(getContext(), 20);
    }


    @Override
    public void dismissMenu() {
        super.dismissMenu();
        // Binds every bottom-menu view and wires its listeners after the base class runs.
        // resetPanel, showShareGuide and the event handlers all rely on the fields set here.
        giftButton = findViewById(R.id.iv_bottom_menu_gift);
        giftRedDot = (ImageView) findViewById(R.id.iv_signin_gift_red_dot);

        // The sign-in gift dot is restored from the has_signin_gift preference. A gift button
        // click hides the dot and writes false back.
        if (PrefsUtil.getDefault().getBoolean("has_signin_gift", false) && giftRedDot!=null) {
            giftRedDot.setVisibility(View.VISIBLE);
        }
        moreButton = findViewById(R.id.iv_bottom_menu_more);


        newMessageRedDot = (ImageView) findViewById(R.id.iv_new_message_red_dot);
        bottomMenuRoot2 = (ViewGroup) findViewById(R.id.fl_bottom_menu_root);
        // Passes NIM's total unread count to selectTab, which does nothing in this class.
        selectTab(NimKit.getInstance().getTotalUnreadCount());

        giftButton.setOnClickListener((view) -> {
            LogEventModel model = new LogEventModel();
            // Click analytics fields. Verify code 13000_040 goes with the gifts_icon carrier,
            // while 13000_041 and 13000_042 below go with the task and aggregate icons.
            model.new_flag = 1;
            model.action = "click";
            model.verify = "13000_040";
            model.block = "live_room";
            model.zone = "room_bottom";
            model.carrier = "gifts_icon";
            model.extra = roomViewModel.getRoomId() + "";
            model.uuid = deviceUuid;
            Analytics.getInstance().trackEvent(model);
            GiftListContract.View2 giftView = getComponent(GiftListContract.View2.class);
            if (giftView != null) {
                giftView.show();
                giftView.refreshGiftList();
            }
            // Opening the gift list also hides the novice reward view every time.
            findViewById(R.id.recreation_novice_reward).setVisibility(View.GONE);
            if (giftRedDot!=null) {
                giftRedDot.setVisibility(View.GONE);
                PrefsUtil.getDefault().put("has_signin_gift", false);

            }
        });

        moreButton.setOnClickListener(view -> {
            // Tracked with a numeric event id instead of a LogEventModel.
            Analytics.getInstance().trackEvent(3941);
            // Hides the new-message dot, so isPanelShown turns false, and closes any seed popup
            // before the more-menu component shows.
            newMessageRedDot.setVisibility(View.GONE);
            if (seedPopup != null) {
                seedPopup.dismiss();
            }

            MoreMenuContract.MoreMenuViewContract menuView = getComponent(MoreMenuContract.MoreMenuViewContract.class);
            if (menuView != null) {
                menuView.show();
            }
        });
        unreadPointView = findViewById(R.id.unread_point);

        if (unreadPointView != null) {
            if (!AppConfigManager.getInstance().privateLetterEnabled) {
                unreadPointView.setVisibility(View.GONE);
            } else {
                // When private letters are enabled, the unread count is read in a message posted
                // to a new Handler on the current thread's looper, so it runs after the current
                // work. The field is checked again when that message runs.
                new Handler().post(() -> {
                    if (unreadPointView != null) {
                        unreadPointView.setVisibility(NIMClient.getService(MsgService.class).getTotalUnreadCount() > 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }

        moreFunctionButton = (ImageButton) findViewById(R.id.more_function);
        bannerView = (Banner) findViewById(R.id.bottom_act_banner);
        taskCenterButton = (ImageButton) findViewById(R.id.task_center);
        // taskRedDot is bound and the first unread check is run only when the task center is
        // enabled; otherwise taskRedDot stays unbound.
        if (AppConfigManager.getInstance().taskCenterEnabled) {
            taskCenterButton.setVisibility(View.VISIBLE);
            taskRedDot = (ImageView) findViewById(R.id.iv_task_red_dot);
            startSpeechRemindTimer();
        } else {
            taskCenterButton.setVisibility(View.GONE);
        }
        if (taskCenterButton != null) {
            taskCenterButton.setOnClickListener((view) -> {
                LogEventModel model = new LogEventModel();
                model.new_flag = 1;
                model.action = "click";
                model.verify = "13000_041";
                model.block = "live_room";
                model.zone = "room_bottom";
                model.carrier = "task_icon";
                model.extra = roomViewModel.getRoomId() + "";
                model.uuid = deviceUuid;
                Analytics.getInstance().trackEvent(model);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (redPacketWindow != null && redPacketWindow.isShowing()) {
                        redPacketWindow.dismiss();
                    }
                    // The click dismisses any showing window, then resetPanel destroys it and
                    // opens the coin task page in a new one. Nothing happens while the activity is
                    // finishing.
                    resetPanel();
                }
            });
        }


        if (bannerView != null) {
            // The banner list must be built first, because buildMenuItems(true) is what fills
            // bannerImageUrls.
            List<RoomShareInfo> datas = buildMenuItems(true);
            if (datas.size() == 0) {
                bannerView.setVisibility(View.GONE);
            } else {
                if (bannerImageList == null) {
                    bannerImageList = new ArrayList<>();
                }

                // The banner shows at most the first three activity images.
                for (int index = 0; index < bannerImageUrls.size(); index++) {
                    if (index <= 2) {
                        bannerImageList.add(bannerImageUrls.get(index));
                    }
                }

                bannerView.setVisibility(View.VISIBLE);
                // Swiping is turned off and the indicator hidden. Pages advance on their own every
                // 6000 ms.
                bannerView.setViewPagerIsScroll(false);
                bannerView.update(bannerImageList);
                bannerView.setIndicatorVisibility(View.GONE);
                bannerView.setIndicatorGravity(Gravity.BOTTOM);
                bannerView.setImages(bannerImageList);
                bannerView.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Every banner page opens the same activity dialog, which lists all
                        // enabled activities, not only the three shown in the banner.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (activityDialog == null) {
                                activityDialog = new MoreFunDialog(getContext(), R.layout.dialog_more_fun_layout, datas);
                                activityDialog.setItemClickListener(info -> {
                                    if (info.title.equals(TYPE_DAILY_ACTIVITY)) {
                                        // Login is required. Logged-out users are routed to phone
                                        // login, and the dialog stays open because the return
                                        // skips the dismiss below.
                                        if (!UserInfoCache.isLoggedIn()) {
                                            ARouter.getInstance().build("/login/phone/on").navigation();
                                            return;
                                        }
                                        if (redPacketWindow != null && redPacketWindow.isShowing()) {
                                            redPacketWindow.dismiss();
                                        }
                                        // The previous window is only dismissed, not destroyed,
                                        // before a new one opens the activity's link.
                                        redPacketWindow = new BrivaTiaWindow(getContext(), bottomMenuRoot2, (int) ((double) ScreenUtil2.getScreenWidth() * 1.38));
                                        redPacketWindow.openWebPage(info.snapshotUrl, roomViewModel.getRoomId() + "", roomViewModel.getCategoryId() + "", false);


                                    }
                                    activityDialog.dismiss();
                                });
                            }
                            if (moreFunctionDialog != null && moreFunctionDialog.isShowing()) {
                                moreFunctionDialog.dismiss();
                            }
                            if (activityDialog.isShowing()) {
                                return;
                            }
                            activityDialog.show();

                        }
                    }
                });
                bannerView.setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        try {
                            // Exceptions from image loading are caught and ignored, so one failing
                            // image does not stop the banner.
                            ImageUtil.load(context, path, imageView);
                        } catch (Exception e) {

                        }
                    }
                });
                bannerView.setDelayTime(6000);
                bannerView.isAutoPlay(true);
                bannerView.start();
            }
        }

        if (moreFunctionButton != null) {
            // This list always holds the share entry, plus private-message and voice-link entries
            // depending on config.
            List<RoomShareInfo> datas = buildMenuItems(false);
            if (datas == null || datas.size() == 0) {
                moreFunctionButton.setVisibility(View.GONE);
            } else {
                moreFunctionButton.setVisibility(View.VISIBLE);
                moreFunctionButton.setOnClickListener((view) -> {
                    LogEventModel model = new LogEventModel();
                    model.new_flag = 1;
                    model.action = "click";
                    model.verify = "13000_042";
                    model.block = "live_room";
                    model.zone = "room_bottom";
                    model.carrier = "aggre_icon";
                    model.extra = roomViewModel.getRoomId() + "";
                    model.uuid = deviceUuid;
                    Analytics.getInstance().trackEvent(model);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (moreFunctionDialog == null) {
                            moreFunctionDialog = new MoreFunDialog(getContext(), R.layout.dialog_more_fun_layout, datas);
                            moreFunctionDialog.setItemClickListener(info -> {
                                // Routes by type tag. Private message opens the contact dialog,
                                // voice link only shows a toast, and share requires login before
                                // showShareResult is called with no callback.
                                if (info.title.equals(TYPE_IM_MSG)) {
                                    showContactDialog();
                                } else if (info.title.equals(TYPE_NOBLE_LINK)) {
                                    ToastUtil.show("该功能请下载【示例极速版】完整版体验！");
                                } else if (info.title.equals(TYPE_ROOM_SHARE)) {
                                    if (!UserInfoCache.isLoggedIn()) {
                                        ARouter.getInstance().build("/login/phone/on").navigation();
                                        return;
                                    }
                                    showShareResult((BridgeCallback) null);
                                }
                                moreFunctionDialog.dismiss();
                            });
                        }
                        // Closes the activity dialog first so the two dialogs never show together.
                        if (activityDialog != null && activityDialog.isShowing()) {
                            activityDialog.dismiss();
                        }
                        if (moreFunctionDialog.isShowing()) {
                            return;
                        }
                        moreFunctionDialog.show();
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TaskRefreshEvent event) {
        startSpeechRemindTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FirstChargeCloseEvent event) {
        handleMenuClick(event.index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(P2pMessagePanelCloseEvent event) {

        if (contactDialog != null && contactDialog.isVisible()) {
            contactDialog.dismissAllowingStateLoss();
        }

        if (event.canShowGift) {
            GiftListContract.View2 giftView = getComponent(GiftListContract.View2.class);
            if (giftView != null) {
                giftView.show();
                giftView.refreshGiftList();
            }
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountHolder holder) {
        // The unread dot follows the count carried by the event, but stays hidden whenever private
        // letters are disabled.
        if (unreadPointView != null) {
            if (!AppConfigManager.getInstance().privateLetterEnabled) {
                unreadPointView.setVisibility(View.GONE);
            } else {
                unreadPointView.setVisibility(holder.value > 0 ? View.VISIBLE : View.GONE);
            }
        }
        if (moreFunctionDialog != null) {
            if (!AppConfigManager.getInstance().privateLetterEnabled) {
                return;
            }
            // The open dialog's private-message entry gets the same count > 0 flag.
            moreFunctionDialog.updateMenuState(holder.value > 0);
        }
    }

    private void showShareGuide() {
        // Posting to moreButton runs the code after layout, so getLocationInWindow and getWidth
        // return real values. The anchor is the button's horizontal centre at its top edge; for
        // example, left 900 and width 120 give x = 960.
        moreButton.post(() -> {
            int[] location = new int[2];
            moreButton.getLocationInWindow(location);
            int x = location[0] + moreButton.getWidth() / 2;
            int y = location[1];
            View parent = findViewById(android.R.id.content);
            seedPopup = new SeedAvailablePopup(getContext(), parent, x, y);
            seedPopup.showDeferred();
        });
    }


    private void showContactDialog() {
        // Logged-out users are sent to phone login and nothing else happens.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }

        // The dialog is built once. Live info from roomInfo is set only at that creation, and only
        // when roomInfo and its user are present.
        if (contactDialog == null) {
            contactDialog = new ContactDialog();

            if (roomInfo != null && roomInfo.user != null) {
                contactDialog.setLiveInfo(roomInfo.uid,
                        roomInfo.user.nickname,
                        roomInfo.user.getAvatar(),
                        roomInfo.user.gender,
                        roomInfo.user.level);
            }
        }
        // A repeat call while the dialog is visible returns early without writing the date.
        if (contactDialog.isAdded() && contactDialog.isVisible()) {
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            contactDialog.show(getActivity().getSupportFragmentManager(), "");
        }
        // Today's date is stored under TIME_DAY in the des_qmtv preferences on every call that
        // passes the visibility check, even when the activity is finishing.
        PrefsUtil.getByName("des_qmtv").putString("TIME_DAY", DateUtils.getToday());
    }


    /**
     * Does nothing; dismissMenu calls it with the unread total.
     */
    @Override
    public void selectTab(int position) {

    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void refreshPanel() {

    }

    @CallHandlerMethod
    public void onMessage(LuckyPacketMessage luckyPacketMessage) {
        // Only lucky packet messages of type 4 or 5 trigger a new task-list check. A null type is
        // ignored.
        if (luckyPacketMessage.type != null && (luckyPacketMessage.type == 4 || luckyPacketMessage.type == 5)) {
            startSpeechRemindTimer();
        }
    }

    /**
     * Refreshes the task red dot from the daily and new task lists, and does nothing when the task
     * center is disabled. Called from dismissMenu, on TaskRefreshEvent and on lucky-packet socket
     * messages.
     */
    void startSpeechRemindTimer() {
        if (AppConfigManager.getInstance().taskCenterEnabled) {
            // Zip waits for both task lists. The dot shows when either list reports unclaimed
            // tasks, and null data counts as none. Each call replaces taskSubscription, and
            // onDestroy disposes the one stored last; the previous one is disposed here.
            if (taskSubscription != null && !taskSubscription.isDisposed()) {
                taskSubscription.dispose();
            }
            taskSubscription = Flowable.zip(ApiFactory.create(ApiServiceGAPI.class).getDailyTaskList().toFlowable(BackpressureStrategy.BUFFER),
                    ApiFactory.create(ApiServiceQM.class).getNewTaskList().toFlowable(BackpressureStrategy.BUFFER),
                    (BiFunction<GeneralResponse<RPDailyTaskList>, GeneralResponse<RPNewTaskList>, Boolean>) (taskList, newTaskList) -> {
                        if (taskList.data != null && taskList.data.getUnreceive_num() > 0) {
                            return true;
                        }
                        if (newTaskList.data != null && newTaskList.data.getTask_unreceive_num() > 0) {
                            return true;
                        }
                        return false;
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            // Runs on the main thread. taskRedDot was bound in dismissMenu under
                            // the same task-center check.
                            taskRedDot.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoldenEggTimerEvent event) {
        // Schedules the golden-egg reward 10 s later, but only while is_remind_goldenegg is false.
        // The reward handler sets that flag to true, after which timer events do nothing.
        if (event.enabled) {
            boolean isShow = PrefsUtil.getShared("Constant").getBoolean("is_remind_goldenegg", false);
            if (!isShow) {
                handler.postDelayed(showGoldenEggRunnable, 10000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoldenEggRewardEvent event) {
        // Marks the reminder as shown before building the dialog, so later timer events are
        // ignored. A new dialog is created each time, and it is dismissed automatically 10 s after
        // showing.
        PrefsUtil.getShared("Constant").put("is_remind_goldenegg", true);
        goldenEggDialog = new GoldenEggRewardDialog(getActivity());
        goldenEggDialog.setOnRewardClickListener(new GoldenEggRewardDialog.OnRewardClickListener() {
            @Override
            public void onClick() {
                // The click closes the dialog first and then requires login. It then dismisses any
                // showing window and opens the egg page in a new one.
                goldenEggDialog.dismiss();
                if (!UserInfoCache.isLoggedIn()) {
                    ARouter.getInstance().build("/login/phone/on").navigation();
                    return;
                }
                if (redPacketWindow != null && redPacketWindow.isShowing()) {
                    redPacketWindow.dismiss();
                }

                redPacketWindow = new BrivaTiaWindow(getContext(), bottomMenuRoot2, (int) ((double) ScreenUtil2.getScreenWidth() * 1.38));
                redPacketWindow.openWebPage(StrategyUrls.ActivityUrls.EGG_NEWS_URL, roomViewModel.getRoomId() + "", roomViewModel.getCategoryId() + "", false);
            }
        });
        goldenEggDialog.show();
        handler.postDelayed(dismissGoldenEggRunnable, 10000);
    }

    private GoldenEggRewardDialog goldenEggDialog;
    /**
     * Dismisses only if the dialog is still showing and the activity is not destroyed, which also
     * covers the user having closed it earlier.
     */
    private Runnable dismissGoldenEggRunnable = new Runnable() {
        @Override
        public void run() {
            if (goldenEggDialog.isShowing() && !getActivity3().isDestroyed()) {
                goldenEggDialog.dismiss();
            }
        }
    };
    private Runnable showGoldenEggRunnable = new Runnable() {
        @Override
        public void run() {
            // Posts the event instead of calling the handler directly, so the dialog is shown
            // through EventBus's main-thread delivery.
            EventBus.getDefault().post(new GoldenEggRewardEvent());
        }
    };



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskCoinTimerEvent event) {
        // Unlike the golden-egg timer, no preference is checked here; every event schedules a
        // reward 10 s later.
        handler.postDelayed(showTaskCoinRunnable, 10000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskCoinRewardEvent event) {
        // Marks the task-live reminder as shown. Once the noble, exit-room and golden-egg
        // reminders are also all true, is_new_device is set to false.
        PrefsUtil.getShared("Constant").put("is_remind_task_live", true);
        boolean isShowNoble = PrefsUtil.getShared("Constant").getBoolean("is_remind_noble", false);
        boolean isShowExitRoom = PrefsUtil.getShared("Constant").getBoolean("is_remind_exitroom", false);
        boolean isShowGoldenEgg = PrefsUtil.getShared("Constant").getBoolean("is_remind_goldenegg", false);
        if (isShowNoble && isShowExitRoom && isShowGoldenEgg) {
            PrefsUtil.getShared("Constant").put("is_new_device", false);
        }
        // The dialog is reused across events, but its click listener is replaced on each event.
        if (taskCoinDialog == null) {
            taskCoinDialog = new TaskCoinRewardDialog(getActivity());
        }
        taskCoinDialog.setOnRewardClickListener(new TaskCoinRewardDialog.OnRewardClickListener() {
            @Override
            public void onClick() {
                taskCoinDialog.dismiss();
                if (!UserInfoCache.isLoggedIn()) {
                    ARouter.getInstance().build("/login/phone/on").navigation();
                    return;
                }

                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (redPacketWindow != null && redPacketWindow.isShowing()) {
                        redPacketWindow.dismiss();
                    }
                    resetPanel();
                }
            }
        });
        taskCoinDialog.show();
        handler.postDelayed(dismissTaskCoinRunnable, 10000);
    }


    private TaskCoinRewardDialog taskCoinDialog;
    private Runnable dismissTaskCoinRunnable = new Runnable() {
        @Override
        public void run() {
            // Same guard as the golden-egg dismiss: dismisses only if the dialog is showing and
            // the activity is not destroyed.
            if (taskCoinDialog.isShowing() && !getActivity3().isDestroyed()) {
                taskCoinDialog.dismiss();
            }
        }
    };
    private Runnable showTaskCoinRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new TaskCoinRewardEvent());
        }
    };

    /**
     * Shows the private-message guide only while live_content is visible. Position example: a
     * screen width of 1080 at density 3 gives x = 1080 - 672 = 408; y is the screen height minus
     * 366 px plus the status bar height.
     */
    private Runnable showGuideRunnable = new Runnable() {
        @Override
        public void run() {
            if (findViewById(R.id.live_content) != null && findViewById(R.id.live_content).getVisibility() == View.VISIBLE) {
                if (guidePopup == null) {
                    guidePopup = new ImmMsgGuidePopup(getContext(),
                            findViewById(R.id.live_content),
                            ScreenUtil2.getScreenWidth() - DensityUtil.dp2px(224.0F),
                            ScreenUtil2.getScreenHeight() - DensityUtil.dp2px(122.0F) + getStatusBarHeight());
                }
                guidePopup.showDeferred();
                // Speech is suppressed while the guide is up; showPanel and hideGuideRunnable lift
                // it. The show flag and current app version are stored, and the guide hides itself
                // after 5000 ms.
                isSpeechSuppressed = true;
                PrefsUtil.getDefault().put("LIVE_ROOM_GUIDE_IMMSG_GUIDE_SHOW", true);
                PrefsUtil.getDefault().put("LIVE_ROOM_GUIDE_IMMSG_GUIDE_VERSION", BaseApplication.appVersion);
                if (handler != null) {
                    handler.postDelayed(hideGuideRunnable, 5000);
                }
            }
        }
    };
    private Runnable hideGuideRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped while the activity is finishing, in which case the flag stays set and the
            // popup is kept.
            if (guidePopup != null && !getActivity3().isFinishing()) {
                isSpeechSuppressed = false;
                guidePopup.dismiss();
                guidePopup = null;
            }
        }
    };
}
