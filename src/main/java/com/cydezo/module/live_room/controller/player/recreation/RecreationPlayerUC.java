/*
 * Drives a live-room video player, building its views lazily and choosing a stream URL for it.
 * onFirstVisible inflates the player and starts the preset URL, then picks a URL from the default
 * CDN line on each room-info update. setVideoPlayUrl resolves and stores that URL and plays only
 * when the presenter is resumed or background play is on. updateVideoSize resizes the container
 * from the stream's size and passes the result to the danmu and gift-PK components. A call-state
 * listener stops playback during calls, and most view methods do nothing until viewReady is set at
 * the end of onFirstVisible.
 */
package com.cydezo.module.live_room.controller.player.recreation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.model2.MenuUpdateEvent;
import com.cydezo.biz.floatwindow.FloatWindowHelper;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.PlaybackConfig;
import com.cydezo.biz.strategy.kingcard.KingCardUtil;
import com.cydezo.biz.strategy.room.LineQualityUtils;
import com.cydezo.biz.strategy.remind.NewRemindNetworkDialog;
import com.cydezo.biz.strategy.remind.WspxTrafficManager;
import com.cydezo.biz.widget.video.QMVideoView;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.RoomViewProvider;
import com.cydezo.module.live_room.controller.danmu.recreation.RecreationDanmuContract;
import com.cydezo.module.live_room.controller.gift_pk.GiftPKContract;
import com.cydezo.module.live_room.controller.player.base.BasePlayerController;
import com.cydezo.module.live_room.controller.player_float.PlayerFloatContract;
import com.cydezo.module.live_room.widget.RecreationVideoView;
import com.cydezo.module_live_room.R;
import com.tm.sdk.proxy.Proxy;
import com.dravavik.live.mintv.model.AnchorVodList;
import com.dravavik.live.mintv.model.RoomLines;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Priority;

/**
 * 娱乐区播放器 UI 层
 */

public class RecreationPlayerUC extends BasePlayerController<RecreationPlayerContract.RecreationPresenterActions> implements
        RecreationPlayerContract.RecreationPlayerView, QMVideoView.OnFirstRenderingListener,
        QMVideoView.OnVideoErrorListener, RecreationVideoView.ShowStateListener, RecreationVideoView.OnFloatClickListener {
    /**
     * Last resolved plain and encrypted URLs; setVideoPlayUrl falls back to these when it is given
     * empty strings.
     */
    private String playUrl = "";
    private String encryptedPlayUrl = "";
    /**
     * Starts true but init overwrites it from presenter.isBackOpenEnabled(); it decides whether
     * onPause releases the player and whether the end of a call restarts playback.
     */
    private boolean backgroundPlay = true;
    /**
     * Top offset for the non-full-screen layout, computed in initialize and reused by
     * applyFullScreen and updateVideoSize.
     */
    private int topMargin;
    /**
     * Set to the room id in init, then handed to the presenter and passed to resolveNodeUrl for
     * both URLs.
     */
    private int lineIndex;
    private QMVideoView videoView;
    /**
     * handleCallState ignores the first idle report, so registering the listener does not trigger
     * a restart.
     */
    private boolean skipFirstPause = true;
    private boolean isFullScreen;
    /**
     * Set in onFirstVisible when a URL was given before inflation; while it is true, room-info
     * updates only re-pick a line if no frame has rendered yet and Wi-Fi is connected.
     */
    private boolean hasPlayUrl = false;
    private boolean viewReady = false;
    private boolean playerReady = false;
    /**
     * Compared against the anchor status in the recommend response; hideControls shows
     * recommendations only on an exact match.
     */
    private int anchorStatus = 1;
    private NewRoomInfoModel roomInfo;
    private FrameLayout videoLayout;
    // 是否是娱乐区的直播间
    private boolean isRecreationType = true;
    private RoomViewModel roomViewModel;

    private RecreationVideoView recreationVideoView;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * Written by updateVideoSize and read there to choose how the gift-PK component is updated.
     */
    private boolean isNarrowVideo;
    /**
     * Posted true on first frame, and also when playback cannot start or is deferred.
     */
    private MutableLiveData<Boolean> loadingLiveData;
    /**
     * Read once in onFirstVisible, so it must be set before the view first becomes visible.
     */
    private String loadingImageUrl;

    public RecreationPlayerUC(ControllerActivity activity) {
        super(activity);
    }

    /**
     * Returns the platform status_bar_height dimen, or 20dp when the resource id lookup returns 0.
     */
    private int getStatusBarHeight() {
        int height = DensityUtil.dp2px(20.0F); //默认值
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Registers for call-state changes. A missing telephony service returns quietly, and
     * exceptions from listen are printed, not thrown.
     */
    private void initPhoneListener() {
        telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        // The listener holds only a weak reference, so the registration does not keep this
        // controller reachable on its own.
        phoneStateListener = new PhoneCallListener(this);
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters with LISTEN_NONE and clears both fields, so a second call does nothing.
     */
    private void releasePhoneListener() {
        if (this.telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
            phoneStateListener = null;
        }
    }

    /**
     * Skips the traffic reminder when the activity is finishing, Wi-Fi is connected or
     * KingCardUtil reports a king card. The context must be a FragmentActivity for the casts
     * below.
     */
    private void checkWspxTraffic() {
        Activity activity = (Activity) getContext();
        if (activity.isFinishing() ||
                NetworkUtils.isWifiConnected(getContext()) ||
                KingCardUtil.isKingCard())
            return;

        WspxTrafficManager traffic = WspxTrafficManager.getInstance();
        // The singleton is shared, so its shown and handled flags are reset before checkStatus
        // runs again; the dialog is created once and then reused.
        traffic.remindShown = false;
        traffic.remindHandled = false;
        if (traffic.dialog == null) {
            traffic.dialog = new NewRemindNetworkDialog();
        }
        traffic.dialog.setListener(this);
        traffic.checkStatus(getContext(), ((FragmentActivity) getContext()).getSupportFragmentManager());
    }

    @Override
    public void onFloatVisibilityChanged(boolean attach) {
        PlayerFloatContract.PlayerFloatView float_view = getComponent(PlayerFloatContract.PlayerFloatView.class);
        if (float_view != null) {
            float_view.updateControls(attach, true);
        }
    }

    /**
     * Storing the flag before the viewReady check lets a request made before inflation be replayed
     * by onFirstVisible. Repeating the current value returns early.
     */
    @Override
    public void applyFullScreen(boolean screen) {
        if (screen == isFullScreen) return;

        isFullScreen = screen;

        if (!viewReady) return;

        recreationVideoView.setIsFullScreen(screen);
        recreationVideoView.setHalfPlayVisible(!screen);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoLayout.getLayoutParams();
        // Full screen fills the parent with no margin. Otherwise the height wraps its content and
        // the layout sits below topMargin.
        if (screen) {
            params.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            params.topMargin = 0;

            recreationVideoView.setShowFloatStatus(true);
        } else {
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            params.topMargin = topMargin;
        }
        videoLayout.setLayoutParams(params);
    }

    @Override
    public void onFatalError() {
        if (roomInfo != null) {
            boolean playStatus = roomInfo.playStatus;
        }
    }

    @Override
    public void onHalfPlayClick() {
        // Clears the global background-play setting, which onResume reads, then restarts the
        // stream.
        PlaybackConfig.getInstance().setBackgroundPlay(false);
        if (videoView == null) return;
        videoView.startPlay();
    }

    @Override
    public void showLoading() {
        if (!viewReady) return;
        videoView.setVisibility(View.INVISIBLE);
        videoView.stopAll();
    }

    /**
     * Runs the same reminder steps as checkWspxTraffic, but only the king-card check skips them;
     * the finishing and Wi-Fi guards are not applied here.
     */
    @Override
    public void onFirstRendering() {
        Analytics.getInstance().trackEvent(3375);
        loadingLiveData.postValue(true);
        if (KingCardUtil.isKingCard()) return;
        WspxTrafficManager traffic = WspxTrafficManager.getInstance();
        traffic.remindShown = false;
        traffic.remindHandled = false;
        if (traffic.dialog == null) {
            traffic.dialog = new NewRemindNetworkDialog();
        }
        traffic.dialog.setListener(this);
        traffic.checkStatus(getContext(), ((FragmentActivity) getContext()).getSupportFragmentManager());
    }

    @Override
    public void resetPlayer() {
        if (!viewReady) return;
        recreationVideoView.setAnchorPauseVisible(false);
    }

    @Override
    public boolean isPlayerReady() {
        return playerReady;
    }

    @Override
    protected void init() {
        // The host must be a RoomViewProvider, because roomViewModel is dereferenced two lines
        // below.
        if (getHost() instanceof RoomViewProvider) {
            this.roomViewModel = ((RoomViewProvider) this.getHost()).getRoomViewModel();
        }

        PlaybackConfig.getInstance().setBackgroundPlay(false);
        lineIndex = roomViewModel.getRoomId();

        super.init();

        loadingLiveData = new MutableLiveData<>();
        initPhoneListener();
        // presenter is read only after super.init, so it must have been assigned by then.
        backgroundPlay = presenter.isBackOpenEnabled();
    }

    @Override
    public void autoInject() {
        // The constructed presenter is not stored here; the next line relies on presenter having
        // been assigned while it was being built.
        new RecreationPlayerP(this);
        presenter.setLineIndex(lineIndex);
    }

    @Override
    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    @Override
    public void initialize() {

        TextView twLiveText = findViewById(R.id.tv_fennevel_no);
        FrameLayout.LayoutParams twLiveParams = (FrameLayout.LayoutParams) twLiveText.getLayoutParams();
        // Offset is the label's top margin plus 21dp plus the status bar. For example, a 10px
        // margin, about 63px for 21dp at density 3 and a 72px status bar give about 145px.
        topMargin = twLiveParams.topMargin + DensityUtil.dp2px(21.0F) + getStatusBarHeight();
    }

    @Override
    public void refreshPlayer() {
        if (!viewReady) return;
        videoView.setVisibility(View.VISIBLE);
        videoView.startPlay();
    }

    @Override
    public void releasePlayer() {
        if (!viewReady) return;
        // Only overlay views change here; videoView's playback is not touched.
        recreationVideoView.setmFlMongolianLayerVisible(false);
        recreationVideoView.hideRecommend();
    }

    @Override
    public void onDestroy() {
        // The call listener is removed first, so a late call event cannot reach the player while
        // it is being detached and stopped.
        releasePhoneListener();
        if (videoView != null) {
            videoView.detachFromRoom();
            videoView.stopAll();
        }
    }

    @Override
    public void onAnchorLeave() {
        if (!viewReady) return;
        recreationVideoView.setAnchorPauseVisible(true);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

        ViewStub stub = findViewById(R.id.vs_player);
        // All view fields are assigned from the inflated stub here. Listeners are attached to
        // videoView before any URL is played.
        stub.inflate();
        videoLayout = findViewById(R.id.fl_video_layout);
        recreationVideoView = findViewById(R.id.recreation_video_view);
        recreationVideoView.setContext(getActivity3());
        recreationVideoView.setLoadingView(findViewById(R.id.loading_view));
        if (!TextUtils.isEmpty(loadingImageUrl)) {
            recreationVideoView.setLoadingViewData(Uri.parse(loadingImageUrl));
        }
        recreationVideoView.setOnSetShow(this);
        recreationVideoView.setOnFloatClick(this);
        videoView = recreationVideoView.getQMVideoView();
        videoView.reattach();
        videoView.setVideoSizeChangeListener(this::updateVideoSize);
        // Applies the backgroundPlay value set in init, now that videoView exists.
        setSoundEnabled(backgroundPlay);
        videoView.setVideoSizeChangeListener(this::updateVideoSize);
        videoView.setOnFirstRendingListener(this);
        videoView.setOnVideoErrorListener(this);

        if (!TextUtils.isEmpty(playUrl)) {
            hasPlayUrl = true;
        }

        if (!isRecreationType) {
            setBackgroundRes(R.color.color_271F58);
        }
        // Tries the preset URL first; if both are empty, setVideoPlayUrl posts loading and logs
        // instead of playing.
        setVideoPlayUrl(encryptedPlayUrl, playUrl);
        // The observer is tied to the activity's lifecycle, so it stops once the activity is
        // destroyed.
        roomViewModel.getRoomInfoLiveData().observe(getActivity3(), info -> {
            if (info != null) {
                roomInfo = info;
                boolean wifiConnected = NetworkUtils.isWifiConnected();
                if (!hasPlayUrl || (!videoView.isFirstRenderNotified() && wifiConnected)) {
                    List<RoomLines> linesList = info.lines;
                    String playUrl = "";
                    String encryptPlayUrl = "";
                    // Every line marked defaultCdn gets a quality from chooseQuality and the
                    // matching src; a later match overwrites an earlier one. For example,
                    // qualities [1,2,3] with 2 chosen pick the entry of quality 2. With no match,
                    // both stay empty and the stored URLs are used.
                    for (int i = 0; i < linesList.size(); i++) {
                        if (linesList.get(i).defaultCdn) {
                            int defaultQuality = LineQualityUtils.chooseQuality(linesList.get(i));
                            for (int j = 0; j < linesList.get(i).lines.size(); j++) {
                                if (defaultQuality == linesList.get(i).lines.get(j).quality) {
                                    playUrl = linesList.get(i).lines.get(j).src;
                                    encryptPlayUrl = linesList.get(i).lines.get(j).encryptSrc;
                                }
                            }
                        }
                    }
                    setVideoPlayUrl(encryptPlayUrl, playUrl);
                }
            }
        });

        // viewReady is set only after every view is assigned. isFullScreen is cleared before
        // replay, because applyFullScreen would otherwise return early on equal values.
        viewReady = true;
        if (isFullScreen) {
            isFullScreen = false;
            applyFullScreen(true);
        }
    }

    @Override
    public QMVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void hideControls() {
        // The overlay and recommendation appear only if data, userInfo and recommend are all
        // present and the status equals anchorStatus.
        roomViewModel.getAnchorVodList(roomViewModel.getRoomId() + "", 1, 1, 5)
                .subscribe(new ResponseObserver<AnchorVodList>() {
                    @Override
                    public void onSuccess(@NonNull AnchorVodList anchorVodList) {
                        if (anchorVodList.data == null || anchorVodList.data.userInfo == null)
                            return;
                        if (anchorVodList.data.userInfo.status != anchorStatus) return;
                        if (anchorVodList.data.recommend == null) return;
                        recreationVideoView.setmFlMongolianLayerVisible(true);
                        recreationVideoView.bindRecommend(anchorVodList.data);
                    }
                });

    }

    @Override
    public void playStream(PlayStreamCallback callback) {
    }

    /**
     * Player events (such as continuing on mobile data) go to the debug log with their CDN.
     */
    @Override
    public void reportEvent(String event, String cdn) {
        LogUtil.tagDebug("RecreationPlayer", "event=" + event + " cdn=" + cdn);
    }

    @Override
    public void setVideoPlayUrl(String encryptPlayUrl, String playUrl) {
        // 如果本地缓存的拉流失效，重新赋值playUrl
        if (TextUtils.isEmpty(playUrl)) {
            playUrl = this.playUrl;
        }
        if (TextUtils.isEmpty(encryptPlayUrl)) {
            encryptPlayUrl = this.encryptedPlayUrl;
        }

        if (TextUtils.isEmpty(playUrl)) {
            if (loadingLiveData != null) {
                loadingLiveData.postValue(true);
            }
            LogUtil.tagObject("QMVideoView", (Object) "RecreationPlayerUC: setVideoPlayUrl: start play failed");
            return;
        }

        // Both URLs are resolved with lineIndex and stored before the play decision, so the
        // deferred branch keeps them for a later call.
        this.playUrl = KingCardUtil.resolveNodeUrl(playUrl, "", lineIndex + "");
        this.encryptedPlayUrl = KingCardUtil.resolveNodeUrl(encryptPlayUrl, "", lineIndex + "");

        boolean shouldPlay = presenter.isResumed();
        boolean needPullStream = FloatWindowHelper.isNeedPullStream();
        // Playback needs the presenter resumed or background play, plus needPullStream and a
        // recreation room. videoView must be assigned by then, as onFirstVisible does before its
        // own call.
        if ((shouldPlay || backgroundPlay) && needPullStream && isRecreationType) {
            FloatWindowHelper.setNeedPullStream(true);
            String roomId = roomViewModel.getRoomId() + "";
            String categoryId = roomViewModel.getCategoryId() + "";
            videoView.setAutoDiscardMedia(AppConfigManager.getInstance().isAllowed(roomId, categoryId));

            boolean isP2pAllowed = AppConfigManager.getInstance().isP2pAllowed(roomId, categoryId);
            // Rendering is enabled only when P2P is allowed for this room and category, the user
            // has no king card and the proxy status is nonzero.
            videoView.setRendering(isP2pAllowed && !KingCardUtil.isKingCard() && Proxy.getWspxStatus() != 0);

            videoView.playWithUrl(this.encryptedPlayUrl, this.playUrl);
        } else {
            FloatWindowHelper.setNeedPullStream(true);
            if (videoView != null) {
                videoView.hideIndicators();
                // When not playing, the container is re-fitted to the last known video size, but
                // only if both dimensions are positive.
                if (videoView.getVideoWidth() > 0 && videoView.getVideoHeight() > 0) {
                    updateVideoSize(videoView.getVideoWidth(), videoView.getVideoHeight());
                }
            }
            if (loadingLiveData != null) {
                loadingLiveData.postValue(true);
            }
        }
    }

    public void setEncryptedPlayUrl(String playUrl) {
        this.encryptedPlayUrl = playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    @Override
    public boolean isFullScreen() {
        // Before inflation this reports true; afterwards it returns the video view's float-shown
        // state, not the isFullScreen field.
        if (!viewReady) return true;

        return recreationVideoView.isFloatShown();
    }

    /**
     * Passing false sends every setVideoPlayUrl call to the non-playing branch and gives the video
     * view a background colour in onFirstVisible.
     */
    public RecreationPlayerUC(ControllerActivity activity, boolean isRecreationType) {
        super(activity);
        this.isRecreationType = isRecreationType;
    }

    public void setLoadingImageUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            // Null or empty input is stored as "", and onFirstVisible then skips setting loading
            // data.
            this.loadingImageUrl = "";
        } else {
            loadingImageUrl = imageUrl;
        }
    }

    @Override
    public ControllerActivity getActivity() {
        return getActivity3();
    }

    @Override
    public void setMuted(boolean muted) {
        if (!viewReady) return;

        recreationVideoView.setShowFloatStatus(muted);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        if (!viewReady) return;

        recreationVideoView.setLockStatus(fullScreen);
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        // Does nothing before onFirstVisible assigns videoView, which is why onFirstVisible calls
        // this again.
        if (videoView == null) return;
        videoView.setBackGroundPlay(enabled);
    }

    @Override
    public void onRoomDataRefresh() {
        if (!viewReady) return;

        recreationVideoView.setLoadingViewData(null);
    }

    @Override
    public void setControlsVisible(boolean visible) {
        if (!viewReady) return;

        videoView.setARCheck(visible);
    }

    @Override
    @Priority(30)
    public boolean onBackPressed() {
        // Only when analytics is enabled: if the locked view handles back, this marks finished and
        // consumes the press; otherwise it posts a menu update. All other paths return false and
        // do not consume it.
        if (Analytics.getInstance().isEnabled()) {
            if (recreationVideoView != null && recreationVideoView.handleLockedBack()) {
                markFinished();
                return true;
            }
            EventBus.getDefault().post(new MenuUpdateEvent(false));
        }
        return false;
    }

    @Override
    public void onPause() {
        if (!viewReady) return;
        // Keeps playing in background-play or float-window mode; in every other case the player is
        // released on pause.
        if (!backgroundPlay && !FloatWindowHelper.isFloatWindow()) {
            videoView.releasePlayer();
        }
    }

    @Override
    public void onResume() {
        // Reads the global PlaybackConfig flag, not the backgroundPlay field, to decide whether to
        // reattach.
        if (this.videoView != null && !PlaybackConfig.getInstance().isBackgroundPlay()) {
            this.videoView.reattach();
            this.videoView.setVideoSizeChangeListener(this::updateVideoSize);
        }
    }


    @Override
    public RoomViewModel getRoomViewModel() {
        // Lazily fetched from the activity, which must then be a RoomViewProvider.
        if (this.roomViewModel == null) {
            this.roomViewModel = ((RoomViewProvider) this.activity).getRoomViewModel();
        }
        return this.roomViewModel;
    }

    @Override
    public void onLockedBackPressed() {
        PlayerFloatContract.PlayerFloatView float_view = getComponent(PlayerFloatContract.PlayerFloatView.class);
        if (float_view != null) {
            float_view.showLockButton();
        }
    }

    public void setBackgroundRes(int res) {
        if (videoView != null) {
            videoView.setBackgroundResource(res);
        }
    }

    /**
     * A portrait stream (height > width) fills the screen. For 720x1280 on a 1080x2340 screen with
     * a 72px bar, maxHeight=2412, vs≈1.778, rs=1.5 and vr≈1.884; since rs<vr,
     * cw=(int)(2412/1.778)=1356 and ch=2412, so the width exceeds the screen.
     */
    private void updateVideoSize(int width, int height) {

        int maxWidth = ScreenUtil2.getScreenWidth();

        boolean validWidth = false;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoLayout.getLayoutParams();
        if (height > width) {
            params.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            params.topMargin = 0;

            int maxHeight = ScreenUtil2.getScreenHeight() + getStatusBarHeight();
            int cw = maxWidth;
            int ch = maxHeight;
            float vs = (float) height / width;
            float rs = (float) cw / width;
            float vr = (float) ch / height;
            if (rs < vr) {
                cw = (int) (ch / vs);
            } else {
                ch = (int) (cw * vs);
            }
            videoView.updateVideoSize(cw, ch);
            isNarrowVideo = false;

        } else {
            // Equal or wider streams take the full width at their aspect ratio. For example,
            // 1920x1080 on a 1080px width gives height (int)607.5=607.
            params.height = (int) (height * maxWidth * 1.0F / width);
            params.width = maxWidth;
            params.topMargin = topMargin;
            videoView.updateVideoSize(params.width, params.height);

            float hFactor = (float) width / height;
            // 如果宽/高 小于 29/19.1则认为竖屏
            // 竖屏
            if (hFactor < 1.52f) {
                isNarrowVideo = true;
            } else {
                isNarrowVideo = false;
            }
            validWidth = true;
        }

        videoLayout.setLayoutParams(params);

        RecreationDanmuContract.RecreationDanmuView danmu_view = getComponent(RecreationDanmuContract.RecreationDanmuView.class);
        if (danmu_view != null) {
            // Danmu is expanded only in the width-fitted branch; portrait streams collapse it.
            danmu_view.setExpanded(validWidth);
        }
        if (isNarrowVideo) {
            GiftPKContract.GiftPKView gift_view = getComponent(GiftPKContract.GiftPKView.class);
            if (gift_view != null) {
                // When narrow, linking is refreshed and enabled only if the gift view is not
                // already linking, and linkers are hidden either way.
                if (!gift_view.isLinking()) {
                    gift_view.refreshLinkState();
                    gift_view.setLinkEnabled(isNarrowVideo);
                }
                gift_view.hideLinkers();
            }
        } else {
            GiftPKContract.GiftPKView gift_view = getComponent(GiftPKContract.GiftPKView.class);
            if (gift_view != null) {
                gift_view.refreshLinkState();
                gift_view.setLinkMode(true);
            }
        }
    }

    @Override
    public void onRecommendClick(AnchorVodList.DataBean.RecommendBean recommendBean) {
        // Type 1 opens the live room; any other type with a vod entry finishes the current
        // activity.
        if (recommendBean == null) return;
        if (recommendBean.type == 1) { // 直播
            AnchorVodList.DataBean.RecommendBean.LiveBean liveBean = recommendBean.live;
            if (liveBean != null) {
                jumpToLive(liveBean);
            }
        } else {
            if (recommendBean.vod != null) {
                getActivity3().finish();
            }
        }
    }

    private void jumpToLive(AnchorVodList.DataBean.RecommendBean.LiveBean liveBean) {
        String roomId = liveBean.uid + "";
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // A recommendation for the room already open is ignored.
        if (roomId.equals(roomViewModel.getRoomId() + "")) {
            return;
        }

        roomViewModel.getRoomInfo(liveBean.uid).subscribe(new ResponseObserver<NewRoomInfoModel>() {
            @Override
            public void onSuccess(@NonNull NewRoomInfoModel roomInfoModel) {
                // Navigates to the transit route only when the fetched room's playerType is 2;
                // other types do nothing, and failures are only logged.
                if (roomInfoModel.playerType == 2) {
                    com.alibaba.android.arouter.launcher.ARouter
                            .getInstance()
                            .build("/awesome/transit")
                            .withString("roomId", roomInfoModel.uid + "")
                            .navigation();
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                LogUtil.logException(t);
            }
        });
    }

    public interface PlayStreamCallback {
        void onResult(boolean result, boolean flag);
    }

    private static class PhoneCallListener extends PhoneStateListener {
        private WeakReference<RecreationPlayerUC> playerRef;

        PhoneCallListener(RecreationPlayerUC player) {
            super();
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Forwards call states only while the controller is still reachable.
            if (playerRef != null) {
                RecreationPlayerUC playerUC = playerRef.get();
                if (playerUC != null) {
                    playerUC.handleCallState(state);
                }
            }
        }
    }

    private void handleCallState(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (skipFirstPause) {
                    skipFirstPause = false;
                    return;
                }
                // After the first idle report, playback restarts only with background play, but
                // the traffic check runs either way.
                if (videoView != null) {
                    if (backgroundPlay) {
                        videoView.startPlay();
                    }
                    checkWspxTraffic();
                }
                break;
            // Ringing and off-hook both release the player. Other states are ignored.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (videoView != null) {
                    videoView.releasePlayer();
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                if (videoView != null) {
                    videoView.releasePlayer();
                }
                break;
        }
    }
}
