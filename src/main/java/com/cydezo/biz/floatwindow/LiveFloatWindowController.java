/*
 * Runs one shared controller for a floating live-video window. The window shows either inside the
 * app, as a bottom bar with a ViewPager of recent rooms, or over other apps, as one larger player
 * with error, status and paused overlays. addHistory or addCacheData fill historyList and a
 * parallel liveViews list, and currentPosition indexes both. showInApp and showOutApp then join
 * the room over the socket, build the content view through updateContentView, and show or update
 * the FloatWindow. While the window is up, joinRoom keeps a socket handler, a network
 * subscription, a call-state listener and a screen receiver registered, and leaveRoom, reached
 * from both destroy methods, removes them. init must run before getInstance, because the
 * constructor passes appContext to FloatWindow.
 */
package com.cydezo.biz.floatwindow;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.core.model2.FloatWindowStateEvent;
import com.cydezo.biz.strategy.kingcard.KingCardUtil;
import com.cydezo.biz.strategy.remind.WspxDialogHelper;
import com.cydezo.biz.strategy.remind.WspxTrafficManager;
import com.cydezo.biz.widget.video.OneVideoView;
import com.cydezo.biz.widget.video.VideoPlayerManager;
import com.cydezo.lib.floatwindow.R;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.monindicator.MonIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.proto.gateway.RoomJoinReq;
import la.shanggou.live.proto.gateway.RoomLeaveReq;
import la.shanggou.live.proto.gateway.RoomUpdateMiniWindowNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.analytics.Analytics;

public class LiveFloatWindowController implements View.OnClickListener {

    /**
     * Number of ticks in the error countdown; startErrorCountdown resets countdownSeconds to this
     * value on every call.
     */
    public static final int COUNTDOWN_SECONDS = 10;
    public final static int PLACEHOLDER_ROOM_ID = 1975670195;
    /**
     * Replays allowed per run of failures in the out-of-app onError; with 2, the third error
     * without an onPrepared in between shows the countdown instead of replaying.
     */
    public static final int MAX_RETRY_COUNT = 2;
    private static final String NETWORK_NONE = "NONE";
    /**
     * Matched against networkInfo.typeName() in subscribeNetworkChange to choose which
     * NetworkSwitchHandler method to call.
     */
    private static final String NETWORK_WIFI = "WIFI";
    private static final String NETWORK_MOBILE = "MOBILE";
    /**
     * Cap on historyList in addHistory; updateContentView also uses it as the ViewPager offscreen
     * page limit.
     */
    private static final int MAX_HISTORY_SIZE = 5;
    private static LiveFloatWindowController instance;
    private static Context appContext;
    /**
     * Static, so one network subscription exists at a time; subscribeNetworkChange and
     * resetNetworkState dispose the previous one.
     */
    private static Disposable netSubscription;
    /**
     * Last connectivity type seen; while it is empty, the next event is only recorded and triggers
     * no switch handler.
     */
    private static String lastNetworkType = "";
    private View rootView;
    private View inAppContainer;
    private View outAppContainer;
    private ViewPager viewPager;
    private FrameLayout inAppPlayContainer;
    private FrameLayout outVideoContainer;
    private LinearLayout suspendedVerLayout;
    private LinearLayout suspendedHorLayout;
    private TextView outStatusText;
    private LinearLayout outErrorLayout;
    private TextView outErrorText;
    private TextView outRefreshText;
    /**
     * addHistory and addCacheData rebuild liveViews from historyList, so both lists keep the same
     * length and order, and currentPosition and previousPosition index both.
     */
    private List<LiveHistoryBean> historyList = new ArrayList<>();
    private List<LiveView> liveViews = new ArrayList<>();
    private LiveFloatWindowPagerAdapter pagerAdapter;
    private ImageView playImage;
    private MonIndicator loadingIndicator;
    private int currentPosition = 0;
    /**
     * Page whose video is cleared when the ViewPager settles on a different page.
     */
    private int previousPosition = currentPosition;
    /**
     * Both requests carry PLACEHOLDER_ROOM_ID as owid, are built once, and are resent on every
     * joinRoom and leaveRoom.
     */
    private RoomJoinReq joinReq = new RoomJoinReq.Builder().setOwid(LiveFloatWindowController.PLACEHOLDER_ROOM_ID).build();
    private RoomLeaveReq leaveReq = new RoomLeaveReq.Builder().setOwid(LiveFloatWindowController.PLACEHOLDER_ROOM_ID).build();
    /**
     * Kept as a single instance so updateContentView can remove and re-add the same object around
     * setCurrentItem.
     */
    private PageChangeListener pageChangeListener = new PageChangeListener();
    /**
     * Created lazily by startErrorCountdown and reposted on mainHandler every second; it reads
     * errorText and countdownSeconds when it runs, so a restart with new text reuses it.
     */
    private Runnable countdownRunnable;
    private String errorText;
    private int countdownSeconds = COUNTDOWN_SECONDS;
    /**
     * Consecutive replay attempts in onError; both onPrepared and running out of retries reset it
     * to 0.
     */
    private int retryCount = 0;
    private NetworkSwitchHandler networkSwitchHandler;
    /**
     * Set just before the call-state listener is registered, so the first CALL_STATE_IDLE report
     * after registration is ignored instead of resuming playback.
     */
    boolean skipNextIdle = true;
    /**
     * True only when a ringing or off-hook call paused a video that was playing; the idle case
     * resumes only when it is set.
     */
    boolean pausedByCall = false;
    /**
     * Whether the player was playing when the screen went off; it starts true and decides whether
     * ACTION_SCREEN_ON resumes playback.
     */
    boolean autoResume = true;
    /**
     * 监听来电事件
     */
    private TelephonyManager telephonyManager;
    /**
     * Created anew in listenPhoneState and cleared, together with telephonyManager, in
     * stopListenPhoneState.
     */
    private PhoneCallListener phoneStateListener;


    /**
     * 屏幕亮灭广播接收器
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On screen off, records whether the video was playing into autoResume, then pauses
            // unless the IS_BACK_OPEN value in the config prefs equals "1", which is also its
            // default. On screen on, resumes only when autoResume was recorded true.
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Logger.tagObject("floatlog", "屏幕点亮--ACTION_SCREEN_ON");
                if (autoResume) {
                    // initSurfaceTexture is how this class restarts a paused player, as in onClick
                    // and the call listener; the icon switches to pause because playback runs
                    // again.
                    VideoPlayerManager.getInstance().getVideoView().initSurfaceTexture();
                    playImage.setImageResource(R.drawable.biz_floatwindow_ic_pause_in);
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Logger.tagObject("floatlog", "屏幕关闭--ACTION_SCREEN_OFF");
                // Read at every screen-off, so a changed preference takes effect without
                // re-registering the receiver.
                String isBackOpen = PrefsUtil.getInstance("config").getString("IS_BACK_OPEN", "1");
                autoResume = VideoPlayerManager.getInstance().getVideoView().isPlaying();
                if (!"1".equals(isBackOpen)) {
                    VideoPlayerManager.getInstance().getVideoView().pausePlayer();
                    playImage.setImageResource(R.drawable.biz_floatwindow_ic_play_in);
                }
            }
        }
    };
    /**
     * Built once per controller with appContext; every show, hide, update and destroy goes through
     * getFloatWindow().
     */
    private FloatWindow floatWindow;
    /**
     * Main-looper handler that, in this class, only ever carries the countdown runnable, which is
     * why cancelCountdown can clear all of it.
     */
    private Handler mainHandler;

    /**
     * 注销广播接收器
     */
    private void unregisterScreenReceiver() {
        Logger.tagObject("floatlog", "unRegisterScreen");
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example on a second leaveRoom; the catch only prints it.
            appContext.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LiveFloatWindowController() {
        // Reads the static appContext, so init(Application) has to run before the first
        // getInstance.
        floatWindow = new FloatWindow(appContext);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 单例  双重锁
     *
     * @return
     */
    public static LiveFloatWindowController getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads from both constructing one.
        if (instance == null) {
            synchronized (LiveFloatWindowController.class) {
                if (instance == null) {
                    instance = new LiveFloatWindowController();
                }
            }
        }
        return instance;
    }


    private void initViews() {
        /**
         * 只能inflate一次
         */
        if (rootView == null) {
            // Inflated with a null parent so the root can be handed to FloatWindow; the rootView
            // check makes later calls reuse the same views and click bindings.
            rootView = LayoutInflater.from(appContext).inflate(R.layout.biz_floatwindow_view_content, null);
            inAppContainer = rootView.findViewById(R.id.ll_in_app);
            outAppContainer = rootView.findViewById(R.id.fl_out_app);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_in_app);
            inAppPlayContainer = (FrameLayout) rootView.findViewById(R.id.fl_play_in_app);
            rootView.findViewById(R.id.fl_closed_in_app).setOnClickListener(this);
            rootView.findViewById(R.id.fl_closed_out_app).setOnClickListener(this);
            outVideoContainer = (FrameLayout) rootView.findViewById(R.id.fl_out_videoview);
            outStatusText = (TextView) rootView.findViewById(R.id.tv_status_out);
            outErrorLayout = (LinearLayout) rootView.findViewById(R.id.ll_error_out);
            outErrorText = (TextView) rootView.findViewById(R.id.tv_error_out);
            outRefreshText = (TextView) rootView.findViewById(R.id.tv_refresh_out);
            playImage = (ImageView) rootView.findViewById(R.id.iv_play);
            loadingIndicator = (MonIndicator) rootView.findViewById(R.id.progress_bar);
            suspendedVerLayout = (LinearLayout) rootView.findViewById(R.id.ll_suspended_ver_out);
            rootView.findViewById(R.id.tv_suspended_ver_start).setOnClickListener(this);
            rootView.findViewById(R.id.tv_suspended_ver_inroom).setOnClickListener(this);
            suspendedHorLayout = (LinearLayout) rootView.findViewById(R.id.ll_suspended_hor_out);
            rootView.findViewById(R.id.tv_suspended_hor_start).setOnClickListener(this);
            rootView.findViewById(R.id.tv_suspended_hor_inroom).setOnClickListener(this);
            // Five entries of one ARGB color give every indicator dot the same color.
            loadingIndicator.setColors(new int[]{0xfffe655e, 0xfffe655e, 0xfffe655e, 0xfffe655e, 0xfffe655e});
            // Built from liveViews here; addHistory later calls notifyDataSetChanged on it after
            // rebuilding the pages.
            if (pagerAdapter == null) {
                pagerAdapter = new LiveFloatWindowPagerAdapter(liveViews);
            }
        }
    }

    private boolean isHistoryEmpty() {
        // True for a null or empty list; showInApp and showOutApp return on it, which keeps
        // getCurrentBean non-null inside updateContentView.
        return historyList == null || historyList.size() == 0;
    }

    /**
     * 加入房间消息
     */
    private void joinRoom() {
        // Returns early while the window is visible, so showing or updating again does not resend
        // joinReq or register the handler, receiver and listeners a second time.
        if (isFloatWindowVisible()) {
            return;
        }
        Logger.tagObject("floatlog", "加入房间");
        SocketThreadController.getInstance().send(joinReq);
        // Registers this object with the socket controller; onMessage carries @CallHandlerMethod,
        // and leaveRoom removes the registration.
        SocketThreadController.getInstance().registerHandler(this);
        // The switch handler is created once and reused across joins.
        if (networkSwitchHandler == null) {
            networkSwitchHandler = new NetworkSwitchHandler();
        }
        subscribeNetworkChange(networkSwitchHandler);
        listenPhoneState();
        registerScreenReceiver();
    }


    public static void resetNetworkState() {
        // Clearing the type makes the first event of the next subscription a baseline rather than
        // a switch.
        lastNetworkType = "";
        if (netSubscription != null && !netSubscription.isDisposed())
            netSubscription.dispose();
    }

    /**
     * 注册广播接收器
     */
    private void registerScreenReceiver() {
        // Paired with unregisterScreenReceiver in leaveRoom; the visibility check in joinRoom
        // keeps it from being registered twice while the window is shown.
        Logger.tagObject("floatlog", "registerScreen");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        appContext.registerReceiver(screenReceiver, filter);
    }


    private void releaseCurrentLiveView() {
        // Clears only the page at currentPosition; the out-of-app build calls it so the in-app
        // page stops holding video.
        if (liveViews != null && liveViews.size() > 0) {
            liveViews.get(currentPosition).clearVideo();
        }
    }


    private void clearOutVideoContainer() {
        // Empties the out-of-app container so the video view can be attached elsewhere, then hides
        // the container.
        outVideoContainer.removeAllViews();
        outVideoContainer.setVisibility(View.GONE);
    }


    /**
     * 开始监听来电消息
     */
    private void listenPhoneState() {
        // Drops any earlier listener first, so repeated joins leave at most one listener
        // registered.
        stopListenPhoneState();
        telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) return;
        phoneStateListener = new PhoneCallListener();
        try {
            // Android reports the current call state right after listen registers, usually idle;
            // this flag makes onCallStateChanged discard that first idle report.
            skipNextIdle = true;
            // Exceptions from listen are printed and ignored, which leaves the controller with no
            // call handling.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopListenPhoneState() {
        if (telephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE unregisters the listener; nulling both fields makes a repeated call do
            // nothing and lets the next listenPhoneState start fresh.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
            phoneStateListener = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Both close buttons open FloatWindowHelper's close tip dialog and send analytics events;
        // neither hides the window here.
        if (v.getId() == R.id.fl_closed_out_app) {
            FloatWindowHelper.showCloseTipDialog(appContext);
            Analytics.getInstance().trackEvent(3162);
            Analytics.getInstance().trackEvent(3160, model -> {
                model.action = "windowleave";
                return model;
            });

        } else if (v.getId() == R.id.fl_closed_in_app) {
            FloatWindowHelper.showCloseTipDialog(appContext);
            Analytics.getInstance().trackEvent(3150);
            Analytics.getInstance().trackEvent(3147, model -> {
                model.action = "windowleave";
                return model;
            });

        } else if (v.getId() == R.id.tv_suspended_ver_start || v.getId() == R.id.tv_suspended_hor_start) {
            // The resume buttons on the paused overlays act only when the player is paused: they
            // show the video container, hide both overlays and restart through initSurfaceTexture.
            OneVideoView oneVideoView = VideoPlayerManager.getInstance().getVideoView();
            if (oneVideoView.isPaused()) {
                outVideoContainer.setVisibility(View.VISIBLE);
                suspendedVerLayout.setVisibility(View.GONE);
                suspendedHorLayout.setVisibility(View.GONE);
                oneVideoView.initSurfaceTexture();
            }

        } else if (v.getId() == R.id.tv_suspended_ver_inroom || v.getId() == R.id.tv_suspended_hor_inroom) {
            // The enter-room buttons hide both overlays and start playback for the current history
            // entry.
            suspendedVerLayout.setVisibility(View.GONE);
            suspendedHorLayout.setVisibility(View.GONE);
            FloatWindowHelper.startPlayback(getCurrentBean());
        }
    }


    @CallHandlerMethod
    public void onMessage(final RoomUpdateMiniWindowNotify message) {
        // Notifications that arrive while FloatWindowHelper.isRapidClick() is true are dropped.
        if (FloatWindowHelper.isRapidClick()) return;
        int toOwId = message.toOwid;
        int status = message.status;

        // Only status 0 is handled: the first entry whose roomId equals toOwid gets status 0, and
        // if that entry is the page on screen, its LiveView switches through setDownLine.
        if (status == 0) {
            Logger.tagObject("floatlog", "关播啦 status：" + status + " toOwid：" + toOwId);
            if (historyList != null && historyList.size() > 0) {
                LiveHistoryBean historyBean;
                for (int i = 0; i < historyList.size(); i++) {
                    historyBean = historyList.get(i);
                    if (historyBean.roomId == toOwId) {
                        // Status 0 also makes addHistory drop this entry next time, and makes
                        // updateContentView show the status text instead of the player.
                        historyBean.status = status;
                        if (currentPosition == i) {
                            liveViews.get(i).setDownLine(playImage);
                            Logger.tagObject("floatlog", historyBean.title + "正在显示 设置下播");
                        } else {
                            Logger.tagObject("floatlog", historyBean.title + "没有显示 设置下播");
                        }
                        break;
                    }
                }
            }
        }

    }

    /**
     * 来电时暂停播放，挂断后恢复
     */
    class PhoneCallListener extends PhoneStateListener {
        /**
         * Captured when listenPhoneState builds the listener, so it is the video view that was
         * current at that join.
         */
        OneVideoView videoView = VideoPlayerManager.getInstance().getVideoView();

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Ringing and off-hook pause a playing video and set pausedByCall; a later
                    // idle resumes only if the player is still paused and the flag is set. For
                    // example, playing → ringing pauses → idle resumes, but a user pause → ringing
                    // leaves the flag false → idle does nothing.
                    if (skipNextIdle) {
                        skipNextIdle = false;
                        return;
                    }
                    Logger.tagObject("floatlog", "state = CALL_STATE_IDLE");
                    if (videoView.isPaused() && pausedByCall) {
                        videoView.initSurfaceTexture();
                        playImage.setImageResource(R.drawable.biz_floatwindow_ic_pause_in);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Logger.tagObject("floatlog", "state = CALL_STATE_RINGING");
                    if (videoView.isPlaying()) {
                        pausedByCall = true;
                        videoView.pausePlayer();
                        playImage.setImageResource(R.drawable.biz_floatwindow_ic_play_in);
                    } else {
                        // Clearing the flag keeps a pause the user made from being undone when the
                        // call ends.
                        pausedByCall = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Logger.tagObject("floatlog", "state = CALL_STATE_OFFHOOK");
                    if (videoView.isPlaying()) {
                        pausedByCall = true;
                        videoView.pausePlayer();
                        playImage.setImageResource(R.drawable.biz_floatwindow_ic_play_in);
                    } else {
                        pausedByCall = false;
                    }
                    break;
                default:
                    break;
            }
        }

    }

    private void cancelCountdown() {
        if (mainHandler == null) return;
        Logger.tagObject("floatlog", "移除倒计时");
        // Removes everything pending on mainHandler, so the countdown stops at whatever count it
        // had reached.
        mainHandler.removeCallbacksAndMessages(null);
    }


    public FloatWindow getFloatWindow() {
        return floatWindow;
    }

    /**
     * Several methods below count the window as up when either this or isFloatWindowVisible is
     * true.
     */
    public boolean isShowingFloatWindow() {
        return getFloatWindow().isShowing();
    }

    public boolean isFloatWindowVisible() {
        return getFloatWindow().isVisible();
    }

    // public--------------------------------------------------------------------------------------------------------

    /**
     * 离开房间
     */
    public void leaveRoom() {
        Logger.tagObject("floatlog", "离开房间");
        // Undoes each registration from joinRoom: sends leaveReq, removes the socket handler,
        // disposes the network subscription and clears its baseline, and stops call and screen
        // listening.
        SocketThreadController.getInstance().send(leaveReq);
        SocketThreadController.getInstance().removeHandler(this);
        resetNetworkState();
        stopListenPhoneState();
        unregisterScreenReceiver();
    }




    public void showFloatWindow() {
        Logger.tagObject("floatlog", "show");
        // Shows the window with the view and layout that were last set.
        getFloatWindow().show();
    }

    public void showInApp() {
        Logger.tagObject("floatlog", "showIn");
        // Returns without showing when FloatWindowHelper reports no window needed or when history
        // is empty; addHistory and addCacheData set that flag to true.
        if (!FloatWindowHelper.isNeedShowFloatWindow()) return;
        if (isHistoryEmpty()) {
            Logger.tagObject("floatlog", "无播放记录");
            return;
        }
        Analytics.getInstance().trackEvent(3147, model -> {
            model.action = "windowview";
            return model;
        });
        joinRoom();
        // The small size is passed to updateContentView(…, true), which plays the current LiveView
        // in the pager at that size.
        int[] size = FloatWindowHelper.computeSmallWindowSize(getCurrentBean());
        // Posts true for in-app mode; showOutApp, hideFloatWindow and both destroy methods post
        // false.
        EventBus.getDefault().post(new FloatWindowStateEvent(true));
        // Full screen width, a height of -2 (ViewGroup.LayoutParams.WRAP_CONTENT), docked at the
        // bottom 48dp up, and not shown over other apps.
        getFloatWindow().setView(updateContentView(size[0], size[1], true)).setSize(ScreenUtil2.getScreenWidth(), -2).setGravity(Gravity.BOTTOM).setOffsetY(DensityUtil.dp2px(48.0F)).setDesktopShow(false);
        // With the live bar off, the window is configured here but neither shown nor updated.
        if (!FloatWindowHelper.isLiveBar()) return;
        if (isFloatWindowVisible()) {
            updateFloatWindow();
        } else {
            showFloatWindow();
        }
    }

    /**
     * 显示浮窗播放器
     */
    public void showOutApp() {
        // Releases the player when the over-app window setting is off, before any other check, so
        // even an early return below leaves it released.
        if (!FloatWindowHelper.isFloatWindow()) {
            VideoPlayerManager.getInstance().release();
        }
        if (!FloatWindowHelper.isNeedShowFloatWindow()) return;
        // A false isNeedShowOut makes this call only set the flag back to true and return, so
        // exactly one showOutApp is skipped each time the flag is cleared.
        if (!FloatWindowHelper.isNeedShowOut()) {
            FloatWindowHelper.setNeedShowOut(true);
            return;
        }
        if (isHistoryEmpty()) return;
        Analytics.getInstance().trackEvent(3160, model -> {
            model.action = "windowview";
            return model;
        });
        EventBus.getDefault().post(new FloatWindowStateEvent(false));
        joinRoom();
        // Uses computeWindowSize rather than the small variant; the result sizes both the error
        // layout and the video view.
        int[] size = FloatWindowHelper.computeWindowSize(getCurrentBean());
        // Wrap content, centered with no offset, and shown on the desktop; the permission
        // listener's onClick calls setNeedShowAchoreInfo(true), starts playback of the current
        // room and logs its id.
        getFloatWindow().setView(updateContentView(size[0], size[1], false)).setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(Gravity.CENTER).setOffset(0, 0).setDesktopShow(true).setPermissionListener(new PermissionRequestListener() {
            @Override
            public void onClick() {
                FloatWindowHelper.setNeedShowAchoreInfo(true);
                FloatWindowHelper.startPlayback(getCurrentBean());
                Analytics.getInstance().trackEvent(3161, applyWindowViewEvent -> {
                    // Uses an empty event name when there is no current entry.
                    applyWindowViewEvent.evtname = getCurrentBean() == null ? "" : String.valueOf(getCurrentBean().roomId);
                    return applyWindowViewEvent;
                });
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess() {

            }
        });
        // Shown only when the over-app window setting is on.
        if (!FloatWindowHelper.isFloatWindow()) return;
        if (isFloatWindowVisible()) {
            updateFloatWindow();
        } else {
            showFloatWindow();
        }
    }

    public void onCountdownEnd() {
        // Does nothing unless the window is visible or showing, and returns if the video view or
        // any container is still null, as before the first inflate.
        if (!isFloatWindowVisible() && !isShowingFloatWindow()) return;

        OneVideoView oneVideoView = VideoPlayerManager.getInstance().getVideoView();
        if (oneVideoView == null || outAppContainer == null || inAppContainer == null || outVideoContainer == null) {
            return;
        }
        Logger.tagObject("floatlog", "倒计时结束");
        // Pauses and hides the video. Out of app, the overlay follows the video shape: 1280x720
        // has width > height and gets the horizontal overlay, 720x1280 gets the vertical one, and
        // equal sides count as vertical. In app, only the play icon changes.
        oneVideoView.pausePlayer();
        outVideoContainer.setVisibility(View.INVISIBLE);
        if (outAppContainer.getVisibility() == View.VISIBLE) {
            int height = oneVideoView.getVideoHeight();
            int width = oneVideoView.getVideoWidth();
            boolean flag = width > height;

            suspendedHorLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
            suspendedVerLayout.setVisibility(flag ? View.GONE : View.VISIBLE);
        } else if (inAppContainer.getVisibility() == View.VISIBLE) {
            playImage.setImageResource(R.drawable.biz_floatwindow_ic_play_in);
        }
    }

    /**
     * 更新浮窗内容
     */
    public void updateFloatWindow() {
        Logger.tagObject("floatlog", "update");
        // Applies the view and layout set through setView and the other setters to a window that
        // is already on screen.
        getFloatWindow().update();
    }


    /**
     * 初始化全局变量
     */
    public static void init(Application application) {
        // Stores the Application for all later use, then sets the permission, permission-dialog,
        // window and live-bar flags to false; debug builds also turn off the permission snackbar
        // flag.
        appContext = application;
        Logger.tagObject("floatlog", "无悬浮窗权限");
        FloatWindowHelper.setFloatWindowPermission(false);
        FloatWindowHelper.setOpenPermissionDialog(false);
        FloatWindowHelper.setFloatWindow(false);
        FloatWindowHelper.setLiveBar(false);
        if (DebugConfig.isDebug()) {
            FloatWindowHelper.setPermissionSnackbarOpen(false);
        }
    }


    public void addCacheData(LiveHistoryBean history) {
        // Replaces history with this single entry, builds its one LiveView and selects position 0;
        // a null entry changes nothing.
        if (history == null) return;
        Logger.tagObject("floatlog", " addData 添加缓存数据");
        if (historyList != null) {
            historyList.clear();
            historyList.add(history);
        }
        if (liveViews != null) {
            liveViews.clear();
            liveViews.add(new LiveView(appContext).bind(history));
        }
        currentPosition = 0;
        previousPosition = currentPosition;
        FloatWindowHelper.setNeedShowFloatWindow(true);
    }


    public void hideFloatWindow() {
        Logger.tagObject("floatlog", "hide");
        // Posts false before hiding; unlike destroy, this keeps the room membership, the listeners
        // and the player.
        EventBus.getDefault().post(new FloatWindowStateEvent(false));
        getFloatWindow().hide();
    }

    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(final int position) {
            super.onPageSelected(position);
            // Each selection posts its own runnable 500 ms later with its captured position; after
            // several quick swipes, the last runnable to run sets currentPosition.
            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.tagObject("floatlog", " onPageSelected currentPosition：" + position);
                    currentPosition = position;
                    if (liveViews != null && liveViews.size() > 0) {
                        // Clears the previous page's video before playing the new page at the
                        // small window size; the fourth argument tells whether at least two pages
                        // exist.
                        if (previousPosition != currentPosition) {
                            liveViews.get(previousPosition).clearVideo();
                        }
                        LiveView liveView = liveViews.get(currentPosition);
                        int[] size = FloatWindowHelper.computeSmallWindowSize(historyList.get(currentPosition));
                        liveView.playInView(size[0], size[1], liveViews.size() >= 2, true, true, inAppPlayContainer, playImage);
                        previousPosition = currentPosition;
                        Analytics.getInstance().trackEvent(3151, applyWindowLeaveEvent -> {
                            applyWindowLeaveEvent.evtname = String.valueOf(historyList.get(currentPosition).roomId);
                            return applyWindowLeaveEvent;
                        });
                    }
                }
            }, 500L);
        }
    }

    public LiveHistoryBean getCurrentBean() {
        // Indexes with currentPosition, which addHistory and addCacheData keep inside the list;
        // returns null when there is no history.
        if (historyList != null && historyList.size() > 0) {
            return historyList.get(currentPosition);
        }
        return null;
    }

    public int getCurrentRoomId() {
        // Returns -1 when there is no current entry or when the window is neither visible nor
        // showing.
        LiveHistoryBean bean = getCurrentBean();
        if (bean != null && (isFloatWindowVisible() || isShowingFloatWindow())) {
            return bean.roomId;
        }
        return -1;
    }


    private View updateContentView(int width, int height, boolean inApp) {
        // Fills the single inflated rootView for one mode and returns it; current must be
        // non-null, which the history checks in showInApp and showOutApp ensure.
        initViews();
        LiveHistoryBean current = getCurrentBean();
        if (inApp) {
            inAppContainer.setVisibility(View.VISIBLE);
            outAppContainer.setVisibility(View.GONE);
            outStatusText.setVisibility(View.GONE);
            if (pagerAdapter == null) {
                pagerAdapter = new LiveFloatWindowPagerAdapter(liveViews);
                viewPager.setOffscreenPageLimit(MAX_HISTORY_SIZE);
            }
            viewPager.setAdapter(pagerAdapter);
            //先移除掉onPageChangeListener  以防出现在设置currentItem时再次设置当前position和上一个position  导致当前videoView被清空
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.setCurrentItem(currentPosition);
            viewPager.addOnPageChangeListener(pageChangeListener);
            Logger.tagObject("floatlog", " setCurrentItem：" + "currentPosition:" + currentPosition + " prePosition:" + previousPosition);
            if (liveViews != null && liveViews.size() > 0) {
                LiveView liveView = liveViews.get(currentPosition);
                // In-app playback follows the entry's autoPlay flag.
                liveView.playInView(width, height, liveViews.size() >= 2, current.autoPlay, false, inAppPlayContainer, playImage);
            }
            // Detaches whatever the out-of-app container held.
            clearOutVideoContainer();
        } else {
            // outErrorLayout动态高宽
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) outErrorLayout.getLayoutParams();
            // Sizes the error layout to the video size so the overlay covers the same area.
            layoutParams.height = height;
            layoutParams.width = width;

            // Turned off for this entry, so its later in-app displays do not start playing by
            // themselves.
            current.autoPlay = false;
            inAppContainer.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.GONE);
            outAppContainer.setVisibility(View.VISIBLE);

            // A status of 0 skips the player and shows the status text over an invisible video
            // area.
            if (current.status != 0) {
                final OneVideoView videoView = VideoPlayerManager.getInstance().getVideoView();

                // Lays out the large window again each time the player reports a new video size.
                videoView.setOnVideoSizeChangeListener((mWidth, mHeight) -> {
                    FloatWindowHelper.layoutLargeWindow(mWidth, mHeight, videoView);
                });

                Logger.tagObject("floatlog", " video size width:" + width + " height:" + height);

                // setOnVideoViewEventListener
                videoView.setOnVideoViewEventListener(new OneVideoView.OnVideoViewEventListener() {
                    // Listeners are set again on each out-of-app build; onPrepared resets retries,
                    // shows the video and the pause icon, and stops the countdown.
                    @Override
                    public void onPrepared() {
                        Logger.tagObject("floatlog", " onPrepared");

                        retryCount = 0;
                        loadingIndicator.setVisibility(View.GONE);

                        outErrorLayout.setVisibility(View.GONE);
                        outStatusText.setVisibility(View.GONE);
                        outVideoContainer.setVisibility(View.VISIBLE);
                        playImage.setVisibility(View.VISIBLE);
                        playImage.setImageResource(R.drawable.biz_floatwindow_ic_pause_in);

                        cancelCountdown();
                    }

                    @Override
                    public void onCompletion() {

                    }

                    @Override
                    public void onError(int what, int extra) {
                        Logger.tagObject("floatlog", " onError what：" + what + " extra：" + extra);
                        Logger.tagObject("floatlog", "网络出错");

                        // what == 6 marks the entry as status 0 and shows the status text without
                        // retrying; other codes retry. With a backup URL: error 1 → retry 1, error
                        // 2 → retry 2, error 3 → retryCount back to 0 and the countdown. Without a
                        // backup URL, the countdown starts at once.
                        if (what == 6) {
                            cancelCountdown();
                            if (current != null) {
                                current.status = 0;
                            }

                            outStatusText.setVisibility(View.VISIBLE);
                            loadingIndicator.setVisibility(View.GONE);

                            outVideoContainer.setVisibility(View.INVISIBLE);
                            playImage.setVisibility(View.GONE);
                        } else {

                            playImage.setVisibility(View.VISIBLE);
                            loadingIndicator.setVisibility(View.VISIBLE);

                            if (retryCount < MAX_RETRY_COUNT) {
                                retryCount++;
                                Logger.tagObject("floatlog", " onError 重试第：" + retryCount + " 次");
                                if (current != null && !TextUtils.isEmpty(current.backupUrl)) {
                                    outErrorLayout.setVisibility(View.GONE);
                                    // Replays the URLs that buildPlayUrls gives for the current
                                    // entry; backupUrl only gates the retry and is logged.
                                    videoView.setLayoutSize(3, width, height);
                                    String[] urls = FloatWindowHelper.buildPlayUrls(getCurrentBean());
                                    videoView.playSource(urls[0], urls[1]);
                                    Logger.tagObject("floatlog", " video play_url:" + current.backupUrl);
                                } else {
                                    startErrorCountdown("网络出错啦");
                                }
                            } else {
                                retryCount  = 0;
                                /**
                                 * 显示错误倒计时
                                 */
                                startErrorCountdown("网络出错啦");
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        loadingIndicator.setVisibility(View.VISIBLE);

                        // If buffering lasts until the countdown runs out, the load error shows.
                        // onPause (buffering over) and onPrepared cancel the countdown.
                        startErrorCountdown("加载失败");
                        Logger.tagObject("floatlog", "开始卡顿");
                    }

                    @Override
                    public void onFirstFrame() {

                    }

                    @Override
                    public void onPause() {
                        loadingIndicator.setVisibility(View.GONE);
                        outVideoContainer.setVisibility(View.VISIBLE);

                        outErrorLayout.setVisibility(View.GONE);
                        outStatusText.setVisibility(View.GONE);
                        playImage.setImageResource(R.drawable.biz_floatwindow_ic_pause_in);
                        Logger.tagObject("floatlog", "结束卡顿");
                        cancelCountdown();
                    }
                });
                // 必须先清掉videoView的父容器
                if (videoView.getParent() != null) {
                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                }
                // The removeView above is needed because Android's addView throws
                // IllegalStateException for a child that already has a parent; the video is
                // centered at the computed size.
                FrameLayout.LayoutParams window_params = new FrameLayout.LayoutParams(width, height);
                window_params.gravity = Gravity.CENTER;
                outVideoContainer.setTag("flOutVideoView");
                outVideoContainer.addView(videoView, window_params);
                videoView.setLayoutSize(3, width, height);
                outVideoContainer.setVisibility(View.VISIBLE);
                outStatusText.setVisibility(View.GONE);
                Logger.tagObject("floatlog", "addView:" + current.title + "VideoView");
                // Refresh does nothing without a backup URL. Otherwise it replays and restarts the
                // error countdown, which onPrepared or onPause (buffering over) cancel.
                outRefreshText.setOnClickListener(v -> {
                    // Restarting the countdown here means a refresh that still fails shows the
                    // error again after about nine seconds.
                    if (current != null && !TextUtils.isEmpty(current.backupUrl)) {
                        loadingIndicator.setVisibility(View.VISIBLE);
                        outErrorLayout.setVisibility(View.GONE);
                        String[] urls = FloatWindowHelper.buildPlayUrls(getCurrentBean());
                        videoView.playSource(urls[0], urls[1]);
                        Logger.tagObject("floatlog", " video play_url" + current.backupUrl);
                        startErrorCountdown("网络出错啦");
                        Analytics.getInstance().trackEvent(3163, model -> {
                            model.evtname = String.valueOf(current.roomId);
                            return model;
                        });

                    }
                });
            } else {
                outStatusText.setVisibility(View.VISIBLE);
                outVideoContainer.setVisibility(View.INVISIBLE);
            }

            // Clears the in-app page's video once the out-of-app view is set up.
            releaseCurrentLiveView();
        }
        return rootView;
    }

    /**
     * 关闭浮窗但不释放videoView
     */
    public void destroyButKeepVideoView() {
        // Same steps as destroy except for VideoPlayerManager.release, so the player outlives the
        // window; both need the permission flag and a visible or showing window.
        Logger.tagObject("floatlog", "destroyButDontReleaseVideoView");
        if (!FloatWindowHelper.isFloatWindowPermission()) return;
        if (!isFloatWindowVisible() && !isShowingFloatWindow()) return;
        if (rootView != null) {
            // Hides both modes before destroying the window; the next updateContentView sets their
            // visibility again.
            inAppContainer.setVisibility(View.GONE);
            outAppContainer.setVisibility(View.GONE);
        }
        Analytics.getInstance().trackEvent(3147, model -> {
            model.action = "windowleave";
            return model;
        });
        FloatWindowHelper.setNeedShowFloatWindow(false);
        EventBus.getDefault().post(new FloatWindowStateEvent(false));
        cancelCountdown();
        getFloatWindow().destroy();
        leaveRoom();

    }

    /**
     * 开始错误倒计时
     */
    public void startErrorCountdown(String text) {

        // Resets the count and the text on every call, then posts the runnable only when
        // mainHandler.hasMessages(0) is false. Timeline: the first run at 0 s makes 9, each run
        // reposts after one second, and the tenth run, at about 9 s, reaches 0, clears the handler
        // and shows errorText with the video hidden.
        countdownSeconds = COUNTDOWN_SECONDS;
        errorText = text;
        if (countdownRunnable == null) {
            this.countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    Logger.tagObject("floatlog", "倒计时剩余时间:" + countdownSeconds + "秒");
                    if (countdownSeconds == 0) {
                        cancelCountdown();
                        outErrorLayout.setVisibility(View.VISIBLE);
                        outErrorText.setText(errorText);
                        outVideoContainer.setVisibility(View.INVISIBLE);
                        loadingIndicator.setVisibility(View.GONE);
                    } else {
                        // Reposts itself; cancelCountdown or reaching 0 ends the chain.
                        mainHandler.postDelayed(this, 1000);
                    }
                }
            };
        }
        if (!mainHandler.hasMessages(0)) {
            Logger.tagObject("floatlog", "开始倒计时");
            mainHandler.post(countdownRunnable);
        }
    }


    public void addHistory(LiveHistoryBean history) {
        // A null entry changes nothing.
        if (history == null) return;
        //历史列表移除下播数据逻辑
        if (historyList != null && historyList.size() > 0) {
            // Drops every entry with status 0; the i-- re-checks the index that the next element
            // shifted into.
            for (int i = 0; i < historyList.size(); i++) {
                if (historyList.get(i).status == 0) {
                    Logger.tagObject("floatlog", "移除已下播记录:" + historyList.get(i).title);
                    historyList.remove(i);
                    i--;
                }
            }
        }

        // An entry already in the list moves to the end; otherwise a full list of five drops its
        // oldest. For example, [A,B,C,D,E] + F → [B,C,D,E,F], and [A,B,C] + B → [A,C,B].
        if (FloatWindowHelper.containsHistory(historyList, history)) {
            int index = FloatWindowHelper.indexOfHistory(historyList, history);
            Logger.tagObject("floatlog", "列表已存在:" + history.title);
            Logger.tagObject("floatlog", "删除##" + historyList.get(index).title + "##");
            historyList.remove(index);
        } else if (historyList.size() == MAX_HISTORY_SIZE) {
            Logger.tagObject("floatlog", "已有五条数据");
            Logger.tagObject("floatlog", "删除##" + historyList.get(0).title + "##");
            historyList.remove(0);
        }
        historyList.add(history);

        Logger.tagObject("floatlog", "添加##" + history.title + "## 总计" + historyList.size());
        if (historyList != null && historyList.size() > 0) {
            // Builds one LiveView per entry, selects the newest, which is the last, and tells the
            // pager its data changed.
            liveViews.clear();
            for (LiveHistoryBean liveHistoryBean : historyList) {
                liveViews.add(new LiveView(appContext).bind(liveHistoryBean));
            }
            currentPosition = liveViews.size() - 1;
            previousPosition = currentPosition;
            if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
        }
        // Lets showInApp and showOutApp go ahead.
        FloatWindowHelper.setNeedShowFloatWindow(true);
    }

    public void setTopOffset(boolean checked) {
        if (isFloatWindowVisible()) {
            // Moves a visible window up 48dp when checked, or back to 0 otherwise; a hidden window
            // is left alone.
            float topOffset = checked ? 48.0F : 0.0F;
            int shift = DensityUtil.dp2px(topOffset);
            getFloatWindow().updateOffsetY(shift);
        }
    }

    /**
     * 关闭浮窗并回收视频内存
     */
    public void destroy() {
        // Hides both containers, flags no window needed, posts false, stops the countdown,
        // releases the player, destroys the window and leaves the room.
        Logger.tagObject("floatlog", "destroy");
        if (!FloatWindowHelper.isFloatWindowPermission()) return;
        if (!isFloatWindowVisible() && !isShowingFloatWindow()) return;
        if (rootView != null) {
            inAppContainer.setVisibility(View.GONE);
            outAppContainer.setVisibility(View.GONE);
        }
        Analytics.getInstance().trackEvent(3147, model -> {
            model.action = "windowleave";
            return model;
        });
        FloatWindowHelper.setNeedShowFloatWindow(false);
        EventBus.getDefault().post(new FloatWindowStateEvent(false));
        cancelCountdown();
        VideoPlayerManager.getInstance().release();
        getFloatWindow().destroy();
        leaveRoom();
    }





    /**
     * Callbacks that subscribeNetworkChange makes for a switch to WIFI or to MOBILE.
     */
    public interface NetworkChangeListener {
        void mobileToWifi();

        void wifiToMobile();
    }


    /**
     * 订阅网络监听
     */
    private void subscribeNetworkChange(final NetworkSwitchHandler handler) {
        // Disposes any earlier subscription first; connectivity is observed on an io thread and
        // delivered on the main thread, where views are changed, and the error callback does
        // nothing. For events WIFI then MOBILE, WIFI only sets the baseline and MOBILE calls
        // wifiToMobile; a switch to MOBILE from any other recorded type, NONE included, does the
        // same.
        if (netSubscription != null && !netSubscription.isDisposed()) netSubscription.dispose();
        netSubscription = com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork.observeNetworkConnectivity(appContext).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(networkInfo -> {
            final String netStr = networkInfo.typeName();
            if (!TextUtils.isEmpty(lastNetworkType) && !TextUtils.equals(lastNetworkType, netStr)) {
                if (TextUtils.equals(netStr, NETWORK_MOBILE)) {
                    handler.wifiToMobile();
                } else if (TextUtils.equals(netStr, NETWORK_WIFI)) {
                    handler.mobileToWifi();
                }
            }
            lastNetworkType = netStr;
        }, throwable -> {
        });
    }

    /**
     * Only the switch to mobile acts; mobileToWifi only logs.
     */
    private class NetworkSwitchHandler implements NetworkChangeListener {
        @Override
        public void mobileToWifi() {
            Logger.tagObject("floatlog", "mobileToWifi");
        }

        @Override
        public void wifiToMobile() {
            Logger.tagObject("floatlog", "wifiToMobile");
            final OneVideoView videoView = VideoPlayerManager.getInstance().getVideoView();
            // When KingCardUtil.isKingCard() is true, the current room is replayed from
            // buildPlayUrls; otherwise a dialog may pause playback.
            if (KingCardUtil.isKingCard()) {
                String[] urls = FloatWindowHelper.buildPlayUrls(getCurrentBean());
                videoView.playSource(urls[0], urls[1]);
            } else {
                // No dialog when shouldShowDialog rejects the traffic status or no texts come
                // back; otherwise the player pauses and texts[0] to texts[4] supply the title,
                // message, positive, negative and neutral labels.
                int status = WspxTrafficManager.getInstance().getStatus();
                if (!WspxDialogHelper.shouldShowDialog(status)) return;
                final String[] texts = WspxDialogHelper.getDialogTexts(status);
                if (texts == null) return;
                videoView.pausePlayer();
                playImage.setImageResource(R.drawable.biz_floatwindow_ic_play_in);
                new FloatWindowNetFreeDialog.Builder(appContext).setTitle(texts[0]).setMessage(texts[1]).setPositiveButton(texts[2], v -> {
                    Logger.tagObject("floatlog", "wifiToMobile" + texts[2]);

                    // Positive button: status 2 opens KingCardUtil.getOrderUrl() through the
                    // browser service routed by ARouter, and any other status navigates to
                    // /app/free/flow; the negative button leaves the video paused.
                    if (status == 2) {
                        ((BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation()).openUrl(appContext, KingCardUtil.getOrderUrl());
                    } else if (status != 8 && status != 9) {
                        ARouter.getInstance().build("/app/free/flow").navigation();
                    } else {
                        ARouter.getInstance().build("/app/free/flow").navigation();
                    }
                }).setNegativeButton(texts[3], v -> {
                }).setNeutralButton(texts[4], v -> {
                    // Neutral button turns off the app-wide mobile network tip and resumes
                    // playback.
                    BaseApplication.getApplication().mobileNetTipEnabled = false;
                    Logger.tagObject("floatlog", "wifiToMobile：" + texts[4]);
                    videoView.resumePlayer();
                    playImage.setImageResource(R.drawable.biz_floatwindow_ic_pause_in);
                }).show();
            }
        }
    }


}
