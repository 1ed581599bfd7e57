/*
 * Hosts the live room opened through the "/liveroom/recreation" route. It builds a set of UI
 * controllers, registers each under a contract interface, and wires them to one another through
 * those same keys. onCreate starts timing and sends the enter and view analytics events. init
 * fills the intent-driven fields, seeds RoomViewModel, connects the socket and listens for a local
 * transit broadcast that closes the room. A separate coin-rain effect runs while the activity is
 * resumed: a RangeHolder event on EventBus starts a CoinRainTimer, which throws parabola coin
 * animations into one shared AnimContainer drawn on coinContainerView. Load timings collected
 * along the way can be shown in a debug dialog.
 */
package com.cydezo.module.live_room.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import android.util.Pair;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nim.uikit.im.ImMessageDialog;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.core.model2.RangeHolder;
import com.cydezo.biz.giftcard.widget.parabolaanimallib.AnimContainer;
import com.cydezo.biz.giftcard.widget.parabolaanimallib.AnimObject;
import com.cydezo.biz.giftcard.widget.parabolaanimallib.BitmapPainter;
import com.cydezo.biz.giftcard.widget.parabolaanimallib.FPSTextureView;
import com.cydezo.biz.giftcard.widget.parabolaanimallib.callback.AnimEndCallback;
import com.cydezo.biz.strategy.config.RedPacketConfigManager;
import com.cydezo.biz.strategy.dialog.LiveRoomSigninGiftDialog;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.RoomViewProvider;

import com.cydezo.module.live_room.controller.action.recreation_or_voice.RecreationActionUIC;
import com.cydezo.module.live_room.controller.activity.recreation.RecreationActivityPresenter;
import com.cydezo.module.live_room.controller.activity.recreation.RecreationContract;
import com.cydezo.module.live_room.controller.big_action.BigActionContract;
import com.cydezo.module.live_room.controller.big_action.BigActionController;
import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuPresenter2;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.BottomMenuController;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.GameMenuContract;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.LMenuContract;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.RecreationLandBottomMenuController;
import com.cydezo.module.live_room.controller.color_danmu.ColorDanmuContract;
import com.cydezo.module.live_room.controller.color_danmu.ColorDanmuController;
import com.cydezo.module.live_room.controller.danmu.DanmuViewModel;
import com.cydezo.module.live_room.controller.danmu.adapter.DanmuAdapter;
import com.cydezo.module.live_room.controller.danmu.base.BaseDanmuListController;
import com.cydezo.module.live_room.controller.danmu.recreation.RecreationDanmuContract;
import com.cydezo.module.live_room.controller.danmu.recreation.RecreationDanmuController;
import com.cydezo.module.live_room.controller.end_view.EndViewContract;
import com.cydezo.module.live_room.controller.end_view.EndViewController;
import com.cydezo.module.live_room.controller.enter_room.recreation_or_voice.RecreationEnterRoomContract;
import com.cydezo.module.live_room.controller.enter_room.recreation_or_voice.RecreationEnterRoomView;
import com.cydezo.module.live_room.controller.floatwindow.FloatWindowContract;
import com.cydezo.module.live_room.controller.floatwindow.FloatWindowView;
import com.cydezo.module.live_room.controller.gift_across.base.BaseGiftAcrossController;
import com.cydezo.module.live_room.controller.gift_across.recreation.RecreationGiftAcrossContract;
import com.cydezo.module.live_room.controller.gift_across.recreation.RecreationGiftAcrossController;
import com.cydezo.module.live_room.controller.gift_anim.GiftAnimContract;
import com.cydezo.module.live_room.controller.gift_anim.GiftAnimView;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftListContract;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftListRouter;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftPanelController;
import com.cydezo.module.live_room.controller.gift_bag_list_new.HorGiftPanelController;
import com.cydezo.module.live_room.controller.gift_card.base.BaseGiftCardController;
import com.cydezo.module.live_room.controller.gift_card.recreation_or_voice.RecreationGiftCardContract;
import com.cydezo.module.live_room.controller.gift_card.recreation_or_voice.RecreationGiftCardController;
import com.cydezo.module.live_room.controller.gift_pk.GiftPKContract;
import com.cydezo.module.live_room.controller.gift_pk.GiftPkController;
import com.cydezo.module.live_room.controller.guess.GuessContract;
import com.cydezo.module.live_room.controller.guess.GuessController;
import com.cydezo.module.live_room.controller.heart_drawer.HeartDrawerContract;
import com.cydezo.module.live_room.controller.heart_drawer.HeartDrawerController;
import com.cydezo.module.live_room.controller.hor_screen_danmu.HorDanmuContract;
import com.cydezo.module.live_room.controller.hor_screen_danmu.HorScreenDanmuController;
import com.cydezo.module.live_room.controller.live_switch.LiveSwitchContract;
import com.cydezo.module.live_room.controller.live_switch.LiveSwitchController;
import com.cydezo.module.live_room.controller.live_top.LiveTopContract;
import com.cydezo.module.live_room.controller.live_top.LiveTopController;
import com.cydezo.module.live_room.controller.lotto.LottoContract;
import com.cydezo.module.live_room.controller.lotto.LottoController;
import com.cydezo.module.live_room.controller.lucky_redpacket.LuckyRedPacketContract;
import com.cydezo.module.live_room.controller.lucky_redpacket.LuckyRedPacketController;
import com.cydezo.module.live_room.controller.more_function.FirstMoreFunctionView;
import com.cydezo.module.live_room.controller.more_function.MoreFunctionContract;
import com.cydezo.module.live_room.controller.more_function.MoreMenuContract;
import com.cydezo.module.live_room.controller.more_function.MoreMenuController;
import com.cydezo.module.live_room.controller.more_function.SecondMoreFunctionContract;
import com.cydezo.module.live_room.controller.more_function.SecondMoreFunctionView;
import com.cydezo.module.live_room.controller.more_function.ThirdMoreFunctionContract;
import com.cydezo.module.live_room.controller.more_function.ThirdMoreFunctionController;
import com.cydezo.module.live_room.controller.mounts.MountsContract;
import com.cydezo.module.live_room.controller.mounts.MountsController;
import com.cydezo.module.live_room.controller.other_event.OtherEventContract;
import com.cydezo.module.live_room.controller.other_event.OtherEventController;
import com.cydezo.module.live_room.controller.player.recreation.RecreationPlayerContract;
import com.cydezo.module.live_room.controller.player.recreation.RecreationPlayerUC;
import com.cydezo.module.live_room.controller.player_float.PlayerFloatContract;
import com.cydezo.module.live_room.controller.player_float.PlayerFloatController;
import com.cydezo.module.live_room.controller.portal.PortalContract;
import com.cydezo.module.live_room.controller.portal.PortalView;
import com.cydezo.module.live_room.controller.red_packet.RedPacketContract;
import com.cydezo.module.live_room.controller.red_packet.RedPacketViewController;
import com.cydezo.module.live_room.controller.seed.SeedContract;
import com.cydezo.module.live_room.controller.seed.SeedController;
import com.cydezo.module.live_room.controller.taskEnter.TaskEnterContract;
import com.cydezo.module.live_room.controller.taskEnter.TaskEnterController;
import com.cydezo.module.live_room.baoxiang.BaoxiangContract;
import com.cydezo.module.live_room.baoxiang.BaoxiangPresenter;
import com.cydezo.module.live_room.util.OrientationLockHelper;
import com.cydezo.module.live_room.util.OrientationLockProvider;
import com.cydezo.module.live_room.util.SkinModeHelper;
import com.cydezo.module.live_room.util.StatusBarUtil;
import com.cydezo.module_live_room.R;
import com.cydezo.ushare.UShare;
import com.reyun.tracking.sdk.Tracking;
import com.dravavik.live.mintv.model.SigninInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import la.shanggou.live.socket.SocketManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.widget.SkinCompatSupportable;
import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.analytics.util.ScreenState;
import tv.fennevel.arch.ControllerActivity;

/**
 * 娱乐直播间
 */
@Route(path = "/liveroom/recreation")
public class RecreationLiveActivity extends ControllerActivity implements RoomViewProvider, OrientationLockProvider, Analytics.EventEnricher, SkinCompatSupportable {

    public static final String TAG = RecreationLiveActivity.class.getSimpleName();
    private final int mode = 1;
    @Autowired(name = "liveroom_into_type")
    String liveroomIntoType;
    /**
     * Used as the room id for the view model and presenter, in the analytics page URL, and as the
     * extra of the view and exit events.
     */
    @Autowired(name = "anchorUid")
    int anchorUid;                // 主播ID
    @Autowired(name = "task_type")
    int taskType;
    @Autowired(name = "no")
    String no;
    @Autowired(name = "live_room_category_id")
    int categoryId;                // 分类
    /**
     * Defaults to true, so a missing extra counts as entering from the home page; onKeyDown opens
     * the home page only when this is false.
     */
    @Autowired(name = "liveroom_from_home")
    boolean fromHome = true;
    @Autowired(name = "play_url")
    String playUrl;        // 播放地址
    @Autowired(name = "encrypt_url")
    String encryptUrl;
    @Autowired(name = "liveroom_live_switch")
    String liveSwitch;
    @Autowired(name = "LIVEROOM_PORTRAIT")
    String portraitUrl;
    @Autowired(name = "liveroom_play_type")
    int playType;
    /**
     * Passed to GiftPkController.setPkEnabled, so this extra decides whether PK is enabled for the
     * room.
     */
    @Autowired(name = "liveroom_screen_orientation")
    boolean screenOrientation;
    @Autowired(name = "LIVEROOM_SCREENCLEAN")
    boolean screenClean = false;
    /**
     * JSON text that onStart parses into SigninInfo; it is set to null after the first parse that
     * does not throw.
     */
    @Autowired(name = "LIVEROOM_SIGNIN")
    String signinInfo;
    /**
     * Handed unchanged, possibly null, to LuckyRedPacketController as its pending message.
     */
    @Autowired(name = "liveroom_lucky_redpacket_info")
    String luckyRedpacketInfo;
    private RoomViewModel roomViewModel;
    private RecreationActivityPresenter activityController;
    private OrientationLockHelper orientationLockHelper;
    private RecreationPlayerUC playerController;
    private GiftPanelController giftBagController;
    private DanmuViewModel danmuViewModel;
    private TaskEnterController taskEnterController;
    private String deviceUuid;
    private RecreationActionUIC actionController;
    /**
     * Collects the onCreate, init and initControllers load-time strings; onFirstWindowFocus reads
     * the list once to build the debug dialog text.
     */
    private List<String> logMessages = new ArrayList<>();
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat timeFormat = new SimpleDateFormat("ss:SSS");
    /**
     * Ensures the sign-in dialog is scheduled at most once per activity instance, although onStart
     * runs each time the room comes back to the foreground.
     */
    boolean signinShown = false;
    /**
     * Uses the looper of the thread that constructs the activity; onDestroy drops every pending
     * callback, so a coin-rain start delayed by onEvent cannot run after destruction.
     */
    private Handler handler = new Handler();
    /**
     * One container shared by every coin animation; onEvent attaches it to coinContainerView and
     * RemoveAnimationCallback detaches finished coins from it.
     */
    private AnimContainer parabolaAnimController = new AnimContainer();
    private Random random = new Random(20L);
    /**
     * Stays null until onFirstWindowFocus looks it up; onEvent dereferences it without a check, so
     * it must be set before any RangeHolder event arrives.
     */
    private FPSTextureView coinContainerView;
    /**
     * Keyed by drawable resource id; shown code only adds entries, so each decoded bitmap lives as
     * long as the activity.
     */
    private HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    private BroadcastReceiver transitReceiver;
    /**
     * Holds every timer started by onEvent so onDestroy can cancel them; timers that have finished
     * stay in the list until then.
     */
    private List<CountDownTimer> coinRainTimers = new ArrayList<>();

    /**
     * 缓存图片加载大图
     */
    private Bitmap loadBitmap(int res) {
        // Recreates the map if it was nulled, so callers never need a null check.
        if (bitmapCache == null) {
            bitmapCache = new HashMap<>();
        }
        Bitmap bmp;
        // containsKey is checked rather than the value, so a null result from decodeResource is
        // cached and returned on later calls as well. The same Bitmap instance is shared by all
        // coins using that resource.
        if (bitmapCache.containsKey(res)) {
            bmp = bitmapCache.get(res);
        } else {
            bmp = BitmapFactory.decodeResource(getResources(), res);
            bitmapCache.put(res, bmp);
        }
        return bmp;
    }

    private void setRoomBackground(boolean isPkStart) {
        // Called from the PK state listener: the PK background when a PK starts, the take-activity
        // background otherwise.
        findViewById(R.id.live_room_bg).setBackgroundResource(isPkStart ? R.drawable.module_live_room_background_pk : R.drawable.module_live_room_background_take_activity);
    }

    private void reportRoomStats() {
        // 上报统计
        String url = getString(R.string.url_room) + anchorUid;
        Analytics.getInstance().addPageParam(url, new Pair<String, Object>("rid", anchorUid + ""));
        // String concatenation turns a null no into the text "null" rather than failing.
        Analytics.getInstance().addPageParam(url, new Pair<String, Object>("no", no + ""));
        // rcat is sent here as the fixed "29", whatever categoryId holds; enrich sends the actual
        // categoryId instead.
        Analytics.getInstance().addPageParam(url, new Pair<String, Object>("rcat", "29"));
    }

    @Override
    public int getRoomStatus() {
        return categoryId;
    }


    @Override
    public String getRoomCover() {
        return no;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recreation_live;
    }

    @Override
    public OrientationLockHelper getOrientationLockHelper() {
        // Lazily created once and reused, so interceptBackPressed and other callers share one
        // helper.
        if (orientationLockHelper == null) {
            orientationLockHelper = new OrientationLockHelper(this);
        }
        return orientationLockHelper;
    }

    @Override
    public int getRoomGameType() {
        return anchorUid;
    }

    @Override
    protected void init() {
        // Start time for the init entry added to logMessages at the end of this method.
        long loadStart = System.currentTimeMillis();
        // Must run before anything below reads an @Autowired field; reportRoomStats and the view
        // model setters depend on anchorUid, no, taskType, playType and categoryId.
        ARouter.getInstance().inject(this);
        reportRoomStats();
        // 屏幕取消休眠
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtil.setImmersive(this);
        StatusBarUtil.setLightMode(this, false);
        // ViewModelProviders returns the same instance for this activity, so getRoomViewModel and
        // this line share one RoomViewModel.
        roomViewModel = ViewModelProviders.of(this).get(RoomViewModel.class);

        roomViewModel.setRoomId(anchorUid);
        roomViewModel.setAnchorLevel(taskType);
        roomViewModel.setLinkStatus(playType);
        // parseInt throws for a null or non-numeric no, for example "abc"; the exception is
        // swallowed and the room number stays unset.
        try {
            roomViewModel.setRoomNo(Integer.parseInt(no));
        } catch (Exception e) {
            //do nothing
        }
        roomViewModel.setCategoryId(categoryId);
        // Each emission of the novice reward data shows the reward view and installs its click
        // listener again.
        roomViewModel.getNoviceRewardLiveData().observe((LifecycleOwner) getActivity(), noviceReward -> {
            findViewById(R.id.recreation_novice_reward).setVisibility(View.VISIBLE);
            findViewById(R.id.recreation_novice_reward).setOnClickListener(new NoviceRewardCloseListener(RecreationLiveActivity.this));
        });
        // 开启socket长连接
        if (!SocketManager.getInstance().isConnected()) {
            SocketManager.getInstance().connect();
        }
        // The posted runnable runs on the main thread after init has returned, and stops the
        // timing that onCreate started under the same id.
        getWindow().getDecorView().post(() -> Analytics.getInstance().stopTiming(3373));

        // Called only after the view model is seeded and the socket connection has been requested;
        // keep that order if code run from here reads room data.
        super.init();

        String initLog = "init: " + categoryId;

        if (categoryId == 29) {
            // 娱乐
        } else if (categoryId == 0) {
            roomViewModel.getRoomInfoLiveData().observe(this, roomInfoModel -> {
                if (roomInfoModel != null) {
                    int roomCategoryId = roomInfoModel.categoryId;
                }

            });
        }

        // Any ACTION_LIVE_TRANSIT broadcast closes this room; the receiver ignores the intent's
        // contents.
        transitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };

        // A local broadcast, so only senders inside this process reach the receiver; onFinish
        // unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(transitReceiver, new IntentFilter("ACTION_LIVE_TRANSIT"));

        String loadTime = "init: " + (System.currentTimeMillis() - loadStart) + "ms";
        Logger.tagObject("loadTime", loadTime);
        logMessages.add(loadTime);
        // Both URLs must be non-empty to count as present; either one missing logs the empty case.
        if (TextUtils.isEmpty(playUrl) || TextUtils.isEmpty(encryptUrl)) {
            Logger.tagError("QMVideoView", "playUrl is empty when activity create", new Object[0]);
        } else {
            Logger.tagError("QMVideoView", "playUrl is exist when activity create", new Object[0]);
        }
    }

    @Override
    @NonNull
    public DanmuViewModel getDanmuViewModel() {
        // Lazily fetched; later calls return the same activity-scoped instance.
        if (danmuViewModel == null) {
            danmuViewModel = ViewModelProviders.of(this).get(DanmuViewModel.class);
        }
        return danmuViewModel;
    }

    public String getRoomIdString() {
        // Decimal text of anchorUid, for example "1234".
        return String.valueOf(anchorUid);
    }

    @Override
    public void initControllers() {
        // Each controller is registered with addControllerWithKey under a contract class, and the
        // bind, open and navigate calls below name other controllers by those same contract
        // classes.
        long start = System.currentTimeMillis();
        // The presenter receives the room id and the screenClean extra as its room flag before it
        // is registered.
        activityController = new RecreationActivityPresenter(this);
        activityController.setRoomId(anchorUid);
        activityController.setRoomFlag(screenClean);
        addControllerWithKey(activityController, RecreationContract.RecreationPresenter.class);
        LiveSwitchController liveSwitchController = new LiveSwitchController(this);
        // Takes the fromHome flag and the raw liveroom_live_switch extra, which may be null.
        liveSwitchController.setRoomArgs(fromHome, liveSwitch);
        addControllerWithKey(liveSwitchController, LiveSwitchContract.View2.class);
        // 播放器处理Controller
        playerController = new RecreationPlayerUC(this);
        // The portrait URL serves as the loading image; both the plain and the encrypted play URL
        // are passed, either of which may be null.
        playerController.setLoadingImageUrl(portraitUrl);
        playerController.setPlayUrl(playUrl);
        playerController.setEncryptedPlayUrl(encryptUrl);
        addControllerWithKey(playerController, RecreationPlayerContract.RecreationPlayerView.class);
        // pk
        GiftPkController giftPkController = new GiftPkController(this);
        giftPkController.setPkEnabled(screenOrientation);
        // When the PK state changes, the listener swaps the room background between the PK image
        // and the default image.
        giftPkController.setPkStateListener(new GiftPkController.PkStateListener() {
            @Override
            public void onLinkChanged(boolean isPkStart) {
                setRoomBackground(isPkStart);
            }
        });
        addControllerWithKey(giftPkController, GiftPKContract.GiftPKView.class);
        // 聊天列表
        BaseDanmuListController<RecreationDanmuContract.RecreationDanmuPresenter> danmuController = new RecreationDanmuController(this);
        // The adapter is set before the controller is registered, so the controller already has
        // its adapter when it is added.
        danmuController.setAdapter(new DanmuAdapter(getContext()));
        // 弹幕消息框
        addControllerWithKey(danmuController, RecreationDanmuContract.RecreationDanmuView.class);

        addControllerWithKey(new PlayerFloatController(this), PlayerFloatContract.PlayerFloatView.class);
        // 底部菜单栏
        BottomMenuPresenter2<GameMenuContract.Presenter2> bottomMenuController = new BottomMenuController(this);
        addControllerWithKey(bottomMenuController, GameMenuContract.View2.class);
        // The presenter receives the bottom menu before onPageReady() runs.
        activityController.setMenuListener(bottomMenuController);
        RecreationLandBottomMenuController firstMenuController = new RecreationLandBottomMenuController(this);
        addControllerWithKey(firstMenuController, LMenuContract.View2.class);
        // Called once both menu controllers are registered and the presenter has its menu
        // listener; controllers added after this line are not yet registered when it runs.
        activityController.onPageReady();

        // top
        LiveTopController topController = new LiveTopController(this);                        // 头部视图
        // Refers to the bottom menu by its key GameMenuContract.View2, which was registered just
        // above.
        topController.navigateTo(GameMenuContract.View2.class);
        addControllerWithKey(topController, LiveTopContract.View2.class);

        // 礼物卡
        BaseGiftCardController<RecreationGiftCardContract.RecreationPresenter> giftCardController = new RecreationGiftCardController(this);
        giftCardController.bindNeedHideListener(GameMenuContract.View2.class);
        addControllerWithKey(giftCardController, RecreationGiftCardContract.RecreationGiftCardView.class);
        // Binds to the gift card key only after the gift card controller has been added under it.
        danmuController.bindGiftCard(RecreationGiftCardContract.RecreationGiftCardView.class);

        addControllerWithKey(new RecreationEnterRoomView(this), RecreationEnterRoomContract.View.class);
        //坐骑
        MountsController mountsController = new MountsController(this);
        mountsController.bindListener(GameMenuContract.View2.class);
        addControllerWithKey(mountsController, MountsContract.View.class);

        addControllerWithKey(new OtherEventController(this), OtherEventContract.OtherEventView.class);
        // 礼物背包
        giftBagController = new GiftPanelController(this);
        addControllerWithKey(giftBagController, GiftListContract.View2.class);

        addControllerWithKey(new HorGiftPanelController(this), GiftListRouter.Navigator.class);

        // 动作面板
        actionController = new RecreationActionUIC(this);
        actionController.openPage(GameMenuContract.View2.class);
        // The key is written with its full name because the activity presenter's
        // RecreationContract is already imported under the same simple name.
        addControllerWithKey(actionController, com.cydezo.module.live_room.controller.action.recreation_or_voice.RecreationContract.View.class);
        //大动作展示
        addControllerWithKey(new BigActionController(this), BigActionContract.BigActionPanel.class);
        LottoController lottoController = new LottoController(this);                                        // 刮刮乐
        // Unlike most wiring here, lotto, and the red packet controller below, get the danmu
        // controller object itself rather than its key.
        lottoController.setDanmuSettings(danmuController);
        addControllerWithKey(lottoController, LottoContract.View2.class);
        // 彩色弹幕
        addControllerWithKey(new ColorDanmuController(this), ColorDanmuContract.View2.class);
        GiftAnimView giftAnimView = new GiftAnimView(this);
        giftAnimView.openActivity(GameMenuContract.View2.class);
        addControllerWithKey(giftAnimView, GiftAnimContract.GiftAnimView.class);

        taskEnterController = new TaskEnterController(this);
        addControllerWithKey(taskEnterController, TaskEnterContract.TaskEnterView.class);

        RedPacketViewController redPacketController = new RedPacketViewController(this);
        redPacketController.addDanmu(danmuController);
        addControllerWithKey(redPacketController, RedPacketContract.RedPacketContractView.class);

        BaseGiftAcrossController<RecreationGiftAcrossContract.RecreationPresenter> acrossController = new RecreationGiftAcrossController(this);
        // Ties the gift-across controller to the activity presenter key and to the landscape menu
        // key.
        acrossController.addControllerOfType(RecreationContract.RecreationPresenter.class);
        acrossController.openPage(LMenuContract.View2.class);
        addControllerWithKey(acrossController, RecreationGiftAcrossContract.RecreationView.class);

        //下播
        EndViewController endViewController = new EndViewController(this);
        // The end view controller is bound to both menu keys, which were registered earlier.
        endViewController.bindPlayerView(LMenuContract.View2.class);
        endViewController.bindBottomMenu(GameMenuContract.View2.class);
        addControllerWithKey(endViewController, EndViewContract.View2.class);

        // 更多菜单
        addControllerWithKey(new MoreMenuController(this), MoreMenuContract.MoreMenuViewContract.class);
        // 心愿抽屉
        addControllerWithKey(new HeartDrawerController(this), HeartDrawerContract.View2.class);
        // 传送门
        PortalView portalController = new PortalView(this);
        portalController.bindActivityComponent(RecreationContract.RecreationPresenter.class);
        addControllerWithKey(portalController, PortalContract.View2.class);

        //悬浮窗
        FloatWindowView floatWindowView = new FloatWindowView(this);
        floatWindowView.setRoomType(2);
        addControllerWithKey(floatWindowView, FloatWindowContract.View.class);

        // 横屏弹幕
        addControllerWithKey(new HorScreenDanmuController(this), HorDanmuContract.View2.class);

        addControllerWithKey(new FirstMoreFunctionView(this), MoreFunctionContract.MoreFunctionViewContract.class);
        addControllerWithKey(new SecondMoreFunctionView(this), SecondMoreFunctionContract.SecondMoreFunctionViewContract.class);
        addControllerWithKey(new ThirdMoreFunctionController(this), ThirdMoreFunctionContract.ThirdMoreFunctionViewContract.class);

        addControllerWithKey(new GuessController(this), GuessContract.GuessView2.class);
        addControllerWithKey(new BaoxiangPresenter(this), BaoxiangContract.BaoxiangContractPresenter.class);
        //种子
        addControllerWithKey(new SeedController(this), SeedContract.View2.class);

        //幸运红包
        LuckyRedPacketController luckyRedPacketController = new LuckyRedPacketController(this);
        // Delivers the lucky red packet extra taken from the Intent; it is null when the route had
        // no such extra.
        luckyRedPacketController.setPendingMessage(luckyRedpacketInfo);
        addControllerWithKey(luckyRedPacketController, LuckyRedPacketContract.RedPacketView.class);

        // Measures only the controller construction and registration above; the bindings that
        // follow are not included.
        String loadTime = "initController: " + (System.currentTimeMillis() - start) + "ms";
        Logger.tagObject("loadTime", loadTime);
        logMessages.add(loadTime);

        // These bindings run after every controller has been added, so each key named here already
        // has a controller registered above.
        danmuController.bindBottomMenu(GameMenuContract.View2.class);
        danmuController.bindMessageView(LMenuContract.View2.class);
        bottomMenuController.openActivity(RecreationDanmuContract.RecreationDanmuView.class);
        firstMenuController.bindDanmuView(RecreationDanmuContract.RecreationDanmuView.class);
        giftBagController.bindBottomMenu(GameMenuContract.View2.class);
        giftBagController.bindGiftCardController(RecreationGiftCardContract.RecreationGiftCardView.class);
        giftBagController.bindDanmuController(RecreationDanmuContract.RecreationDanmuView.class);
    }

    @Override
    protected boolean interceptBackPressed() {
        // In full screen, back only leaves full screen and is consumed; otherwise the base class
        // decides.
        if (ScreenState.isFullScreen()) {
            this.getOrientationLockHelper().exitFullScreen();

            return true;
        }
        return super.interceptBackPressed();
    }

    @Override
    public void destroyControllers() {
        // The base class tears down the controllers first, then the share component is released
        // for this activity.
        super.destroyControllers();
        UShare.INSTANCE.release(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is wrapped and posted on EventBus; only
        // subscribers registered at that moment receive it.
        ImMessageDialog.ActivityResult result = new ImMessageDialog.ActivityResult(requestCode, resultCode, data);
        Logger.tagWarn(TAG, "onActivityResult: " + result, new Object[0]);
        EventBus.getDefault().post(result);
        // Request code 1 with RESULT_OK passes the charge_money extra to the action panel, for
        // example 100 gives setCurrentTab(100); missing data or a missing extra gives 0.
        // actionController exists only after initControllers has run.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            int coin = 0;
            if (data != null) {
                coin = data.getIntExtra("charge_money", 0);
            }
            actionController.setCurrentTab(coin);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the status bar with FLAG_FULLSCREEN and portrait shows it again; any
        // other orientation value leaves the window flags unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: // 屏幕调整为横屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN); //取消状态栏
                break;
            case Configuration.ORIENTATION_PORTRAIT: // 屏幕调整为竖屏.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //显示状态栏
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long start = System.currentTimeMillis();
        // Both timings start before super.onCreate, so they cover everything the base class does
        // there; init stops the first one.
        Analytics.getInstance().startTiming(3373);
        Analytics.getInstance().startTiming(3375);

        super.onCreate(savedInstanceState);

        // The onCreate entry in logMessages covers only the time spent in super.onCreate.
        long timeAfterSuper = System.currentTimeMillis();
        // Read once here and reused by the view and exit events.
        deviceUuid = DeviceUtils.getUuid();

        String loadTime = "onCreate: " + (timeAfterSuper - start) + "ms";
        Logger.tagObject("loadTime", loadTime);
        logMessages.add(loadTime);
        // 进入主播直播间
        LogEventModel pointOne = new LogEventModel();
        pointOne.new_flag = 1;
        pointOne.action = "enter";
        pointOne.verify = "13000_018";
        pointOne.block = "live_room";
        pointOne.zone = "live_room";
        pointOne.carrier = "live_room";
        // liveroomIntoType is read after super.onCreate, so it carries the extra only if init,
        // which performs the injection, has already run by then.
        pointOne.preblock = liveroomIntoType;
        pointOne.type = "s";
        pointOne.evid = 13000;
        pointOne.evname = "user_behavior_statis";
        Analytics.getInstance().trackEvent(pointOne);

        // 观看主播直播间
        LogEventModel pointTwo = new LogEventModel();
        pointTwo.new_flag = 1;
        pointTwo.action = "view";
        pointTwo.verify = "13000_028";
        pointTwo.block = "live_room";
        pointTwo.zone = "live_room";
        pointTwo.carrier = "live_room";
        pointTwo.preblock = liveroomIntoType;
        // Unlike the enter event, the view event also carries the device id and the anchor id as
        // its extra.
        pointTwo.uuid = deviceUuid;
        pointTwo.type = "s";
        pointTwo.evid = 13000;
        pointTwo.extra = anchorUid + "";
        pointTwo.evname = "user_behavior_statis";
        Analytics.getInstance().trackEvent(pointTwo);
        // 热云打点
        Tracking.setEvent("event_1");
    }

    // 退出直播间
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, including coin-rain starts that
        // onEvent delayed by 100 ms.
        handler.removeCallbacksAndMessages(null);
        // Cancels coin-rain timers that are still running so no more ticks launch coins after
        // destruction.
        for (CountDownTimer timer : coinRainTimers) {
            timer.cancel();
        }
        coinRainTimers.clear();
        // The exit event uses the same fields as the view event, with the action set to exit.
        LogEventModel event = new LogEventModel();
        event.new_flag = 1;
        event.action = "exit";
        event.verify = "13000_029";
        event.block = "live_room";
        event.zone = "live_room";
        event.carrier = "live_room";
        event.preblock = liveroomIntoType;
        event.uuid = deviceUuid;
        event.type = "s";
        event.evid = 13000;
        event.extra = anchorUid + "";
        event.evname = "user_behavior_statis";
        Analytics.getInstance().trackEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused the activity receives no EventBus events, so RangeHolder events, and with
        // them coin rain, are ignored until onResume.
        EventBus.getDefault().unregister(this);
        RedPacketConfigManager.getInstance().clearCashPackets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber registers twice, so registration is guarded on
        // every resume.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Runs on the main thread because it touches views and the main-thread handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RangeHolder holder) {
        // Stopping and then starting rendering restarts the texture view before the shared
        // container is attached.
        this.coinContainerView.stopRendering();
        this.coinContainerView.startRendering();
        this.coinContainerView.addContainer(parabolaAnimController);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // After 100 ms a 3000 ms timer ticks every 150 ms, about 20 ticks of 4 coins each.
                // For rangeStart 200 and rangeEnd 600 the coins start near x 200 and y 650. Both
                // drawables are the same coin image.
                coinRainTimers.add(new CoinRainTimer(3000, 150, holder.rangeEnd + 50, holder.rangeStart,
                        R.drawable.biz_giftcard_coin, R.drawable.biz_giftcard_coin).start());
            }
        }, 100);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // signinShown is set before the post, so a second onStart within the 500 ms delay cannot
        // schedule the dialog again.
        if (!StringUtils.isEmpty(signinInfo) && !signinShown) {
            signinShown = true;
            ThreadUtil.postDelayed(() -> {
                try {
                    // Any parse or display failure is swallowed, and signinInfo is then left as it
                    // was; the dialog appears only when the parsed info has gift_info.
                    SigninInfo info = JsonUtil.fromJson(signinInfo, SigninInfo.class);
                    if (info != null && info.gift_info != null) {
                        LiveRoomSigninGiftDialog.showSigninGiftDialog(getSupportFragmentManager(), info);
                    }

                    signinInfo = null;
                } catch (Exception e) {

                }
            }, 500);
        }
    }

    @Override
    public void onFinish() {
        // Pairs with the registration in init; it assumes init has already created
        // transitReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(transitReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a visible task-enter panel and is consumed; only if that panel is not
        // showing do the home-page check and the normal back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TaskEnterController controller = taskEnterController;
            if (controller != null && controller.isShowing()) {
                taskEnterController.hide();
                return true;
            }
            // 不是从首页进入时，返回时打开首页
            if (!fromHome && !ScreenState.isFullScreen()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("exampletv://mobile.app.example/homepage/all"));
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @NonNull
    @Override
    public RoomViewModel getRoomViewModel() {
        // Lazy lookup, so controllers can call this before init assigns the field; both paths
        // yield the same activity-scoped instance.
        if (roomViewModel == null) {
            roomViewModel = ViewModelProviders.of(this).get(RoomViewModel.class);
        }
        return roomViewModel;
    }

    @Override
    public void onFirstWindowFocus() {
        super.onFirstWindowFocus();
        // First point at which the coin rain view is resolved; onEvent depends on it.
        this.coinContainerView = findViewById(R.id.coin_container_view);

        // Non-release builds only: tapping tv_fennevel_no shows the load timings. The text is built
        // now, so messages added later are not included.
        if (!"release".equals(DebugConfig.getBuildType())) {
            StringBuilder debugMessage = new StringBuilder();
            for (String message : logMessages) {
                debugMessage.append(message);
                debugMessage.append("\n");
            }
            findViewById(R.id.tv_fennevel_no).setOnClickListener(v -> {
                AwesomeDialog.with(getContext()).setMessage(debugMessage.toString()).setPositiveButton("关闭", (dialog, which) -> dialog.dismiss()).create().show();
            });
        }
    }

    public static int randomBelow(int max) {
        // Negative input is made positive and zero becomes 1, so the result is in 0..max-1: -5
        // gives 0..4 and 0 always gives 0. Math.abs(Integer.MIN_VALUE) stays negative, so max
        // becomes 1 and the result is 0.
        max = Math.max(1, Math.abs(max));
        // A new Random per call, unseeded, unlike the seeded random field.
        return new Random().nextInt(max);
    }

    private class CoinRainTimer extends CountDownTimer {
        /**
         * baseX and baseY are the start point around which each tick scatters its coins; the two
         * ids are the images alternated by launchCoinAnimation.
         */
        private int baseY, baseX, drawableId1, drawableId2;

        CoinRainTimer(long millisInFuture, long countDownInterval, int baseY, int baseX, int drawableId1, int drawableId2) {
            super(millisInFuture, countDownInterval);
            this.baseY = baseY;
            this.baseX = baseX;
            this.drawableId1 = drawableId1;
            this.drawableId2 = drawableId2;
        }

        @Override
        public void onFinish() {
            // Cancelling an already finished timer has no further effect; the timer stays in
            // coinRainTimers until onDestroy clears the list.
            this.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Four coins per tick: y is baseY plus 0..19, and x is baseX plus up to three quarters
            // of baseX, or at least 20. For baseX 200 that spread is 150, so x lies in 200..349;
            // for baseX 10 it is 20, so x lies in 10..29.
            for (int i = 0; i < 4; i++) {
                int y = baseY + randomBelow(20);
                int x = baseX + randomBelow(Math.max(20, (int) (baseX * 3 / 4f)));
                launchCoinAnimation(parabolaAnimController, x, y, drawableId1, drawableId2);
            }
        }
    }

    private void launchCoinAnimation(final AnimContainer controller, int x, int y, int drawableId1, int drawableId2) {
        AnimObject animation = new AnimObject();
        // An odd x selects the first drawable and any other x the second; a negative odd x gives
        // remainder -1 in Java, so it also takes the second.
        animation.setDrawer(new BitmapPainter(x % 2 == 1 ? loadBitmap(drawableId1) : loadBitmap(drawableId2)))
                .parabola().position(x, y).bounceAtBottom(true)
                .accelerationY(1050).velocityX((float) (Math.random() * 2 + 15)).velocityY((float) (Math.random() * 10 - 60))
                .callback(new RemoveAnimationCallback(animation, controller)).build();
        // The coin stays in the shared container until its end callback removes it.
        controller.addChild(animation);
    }

    /**
     * Removes a finished coin from the shared container, so repeated coin rains do not keep piling
     * objects into it.
     */
    private class RemoveAnimationCallback implements AnimEndCallback {

        private AnimObject animation;

        private AnimContainer container;

        RemoveAnimationCallback(AnimObject coinAnimation, AnimContainer controller) {
            this.animation = coinAnimation;
            this.container = controller;
        }

        @Override
        public void call() {
            if (container != null && animation != null) {
                container.removeChild(animation);
            }
        }
    }

    @Override
    public LogEventModel enrich(@NonNull LogEventModel logEventModel) {
        // Enriches every analytics event with the same room URL and ids as reportRoomStats, but
        // rcat here is the real categoryId instead of the fixed "29".
        logEventModel.url = getString(R.string.url_room) + anchorUid;
        logEventModel.rid = "" + anchorUid;
        logEventModel.no = "" + no;
        logEventModel.rcat = String.valueOf(categoryId);
        return logEventModel;
    }

    @Override
    public void applySkin() {
        // Skin changes are passed to SkinModeHelper; this activity applies nothing itself.
        SkinModeHelper.applySkinOnRecreate();
    }

}
