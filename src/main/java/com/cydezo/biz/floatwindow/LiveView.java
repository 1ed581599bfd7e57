/*
 * Shows one recently watched live room as a card in the float window and plays it with the shared
 * player from VideoPlayerManager. bind must run first: it inflates the layout, caches its child
 * views, sets the card's click action and creates the main-thread Handler the other methods rely
 * on. playInView then moves the player into this card, keeps the play button icon in step with
 * player events, and retries failed playback. startCountdown and removeCountdown run a loading
 * timeout on that Handler that swaps the video for an error message, and clearVideo detaches the
 * player and cancels that timeout.
 */
package com.cydezo.biz.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cydezo.biz.widget.video.OneVideoView;
import com.cydezo.biz.widget.video.VideoPlayerManager;
import com.cydezo.lib.floatwindow.R;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.widget.monindicator.MonIndicator;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public class LiveView extends FrameLayout {

    private TextView titleView;
    private TextView nicknameView;
    private FrameLayout videoContainer;
    private TextView statusView;
    private TextView errorText;
    private TextView refreshView;
    private LinearLayout errorLayout;
    private LiveHistoryBean historyBean;
    private OneVideoView videoView;
    private MonIndicator loadingIndicator;
    /**
     * Raised by onError on each retry, and reset to 0 by onPrepared or by the third error in a
     * row.
     */
    private int retryCount = 0; // 当错误达到2次以上不在自动重试
    /**
     * Null until bind, which removeCountdown checks for.
     */
    private Handler handler;
    /**
     * Made once by startCountdown and reused; it reads countdownSeconds and countdownTip on each
     * tick, so a restart only has to reset those fields.
     */
    private Runnable countdownRunnable;
    private int countdownSeconds = 10;
    private String countdownTip;

    public LiveView(@NonNull Context context) {
        this(context, null);
    }

    public LiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears every pending callback and message on the handler, not just the countdown tick.
     */
    private void removeCountdown(){
        if (null == handler){
            return;
        }
        LogUtil.Logger.tagObject("loody", "移除倒计时");
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows the status view instead of the video and hides the play button; needs bind first.
     */
    public void setDownLine(ImageView playBtn) {
        clearVideo();
        statusView.setVisibility(View.VISIBLE);
        playBtn.setVisibility(View.GONE);
    }

    /**
     * Inflates with no parent and adds the result as a child, so each call stacks one more card
     * layout inside this view; returns this for chaining.
     */
    public LiveView bind(LiveHistoryBean historyBean) {

        this.historyBean = historyBean;

        View bindView = LayoutInflater.from(getContext()).inflate(R.layout.biz_floatwindow_item_live_info, null);
        titleView = bindView.findViewById(R.id.tv_live_name); //  直播的直播间名字
        nicknameView = bindView.findViewById(R.id.tv_username); // 主播名字
        videoContainer = bindView.findViewById(R.id.fl_in_video);
        loadingIndicator = bindView.findViewById(R.id.progress_bar);
        loadingIndicator.setColors(new int[]{0xFFFE655E, 0xFFFE655E, 0xFFFE655E, 0xFFFE655E, 0xFFFE655E});
        statusView = bindView.findViewById(R.id.tv_status_in_app);
        errorLayout = bindView.findViewById(R.id.ll_error_in);
        errorText = bindView.findViewById(R.id.tv_error_in);
        refreshView = bindView.findViewById(R.id.tv_refresh_in);

        titleView.setText(TextUtils.isEmpty(this.historyBean.title) ? "" : this.historyBean.title);
        nicknameView.setText(TextUtils.isEmpty(this.historyBean.nickname) ? "" : this.historyBean.nickname);
        // Clicking the card starts playback of this bean through FloatWindowHelper and logs event
        // 3148 with the room id, or an empty name when the bean is null.
        bindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindowHelper.startPlayback(LiveView.this.historyBean);
                Analytics.getInstance().trackEvent(3148, new Analytics.EventEnricher() {
                    @Override
                    public LogEventModel enrich(LogEventModel model) {
                        model.evtname = LiveView.this.historyBean == null ? "" : String.valueOf(LiveView.this.historyBean.roomId);
                        return model;
                    }
                });
            }
        });
        handler = new Handler(Looper.getMainLooper());
        addView(bindView);
        return this;
    }

    /**
     * A bean status of 0 skips all of the setup below and shows the status view; any other status
     * sets up the shared player in this card. width and height size the player, isPlay asks for a
     * fresh playSource, and reSetSurface a surface reset before re-adding.
     */
    public void playInView(int width, int height, boolean isSlideGuide, boolean isPlay,
                           boolean reSetSurface, FrameLayout playView, ImageView playBtn) {

        if (historyBean.status != 0) {
            // The slide tip replaces the nickname only once across cards, because the shared flag
            // is set the first time it shows.
            if (isSlideGuide && !FloatWindowHelper.isSlideGuideOpen()) {
                FloatWindowHelper.setSlideGuideOpen(true);
                nicknameView.setText("横滑切换最近观看的直播间");
                nicknameView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_float_window_slide_tip));
            } else {
                nicknameView.setText(TextUtils.isEmpty(this.historyBean.nickname) ? "" : this.historyBean.nickname);
                nicknameView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_float_window_user_name));
            }

            // The player comes from VideoPlayerManager, and the listeners installed below tie its
            // events to this card's views.
            videoView = VideoPlayerManager.getInstance().getPlayer();
            // Only the playing and paused states update the icon here; in any other state it keeps
            // its current image.
            if (videoView.isPlaying()) {
                playBtn.setImageResource(R.drawable.biz_floatwindow_ic_pause_in);
            } else if (videoView.isPaused()) {// 表示也在停止状态
                playBtn.setImageResource(R.drawable.biz_floatwindow_ic_play_in);
            }

            // && binds before ||: playback starts when playUrl is set and isPlay is true, or when
            // the click-start flag is set, which is cleared so it fires once. With an empty
            // playUrl, isPlay true and the flag false, nothing plays.
            if (!TextUtils.isEmpty(historyBean.playUrl) && isPlay || FloatWindowHelper.isClickStartLive()) {
                FloatWindowHelper.setClickStartLive(false);
                String[] playUrls = FloatWindowHelper.buildPlayUrls(historyBean);
                videoView.playSource(playUrls[0], playUrls[1]);
                loadingIndicator.setVisibility(View.VISIBLE);
                LogUtil.Logger.tagObject("loody", " video play_url:" + historyBean.playUrl);
            }

            videoView.setOnVideoSizeChangeListener(new OneVideoView.OnVideoSizeChangeListener() {
                @Override
                public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                    FloatWindowHelper.layoutSmallWindow(videoWidth, videoHeight, videoView);
                }
            });
            LogUtil.Logger.tagObject("loody", " video size width:" + width + " height:" + height);

            videoView.setOnVideoViewEventListener(new OneVideoView.OnVideoViewEventListener() {
                // Pause event shows the video, hides loading, error and status, and cancels the
                // timeout.
                @Override
                public void onPause() {
                    loadingIndicator.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    playBtn.setImageResource(R.drawable.biz_floatwindow_ic_pause_in);
                    removeCountdown();
                }

                // Start event shows loading and arms the timeout with the "加载失败" tip, which
                // appears unless onPrepared or onPause cancels it first.
                @Override
                public void onStart() {
                    loadingIndicator.setVisibility(View.VISIBLE);
                    startCountdown("加载失败");
                }

                @Override
                public void onCompletion() {

                }

                // Prepared event: the stream plays, so the retry count resets and the timeout is
                // cancelled.
                @Override
                public void onPrepared() {
                    LogUtil.Logger.tagObject("loody", " onPrepared");
                    retryCount = 0;
                    loadingIndicator.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    playBtn.setVisibility(View.VISIBLE);
                    playBtn.setImageResource(R.drawable.biz_floatwindow_ic_pause_in);
                    removeCountdown();
                }

                @Override
                public void onError(int errorCode, int code) {
                    LogUtil.Logger.tagObject("loody", " onError what：" + errorCode + " extra：" + code);
                    // Error code 6 ends playback for this card: status becomes 0, so the next
                    // playInView takes the no-video branch, and the button is hidden.
                    if (errorCode == 6) {
                        removeCountdown();
                        if (historyBean != null) {
                            historyBean.status = 0;
                        }
                        statusView.setVisibility(View.VISIBLE);
                        loadingIndicator.setVisibility(View.GONE);
                        videoContainer.setVisibility(View.GONE);
                        playBtn.setVisibility(View.GONE);
                    } else {
                        playBtn.setVisibility(View.VISIBLE);
                        loadingIndicator.setVisibility(View.VISIBLE);
                        // Trace: on the first error retryCount goes 0 to 1 and playback restarts;
                        // on the second, 1 to 2 and it restarts again; on the third it resets to 0
                        // and arms the "网络出错啦" timeout. A retry replays only when backupUrl is
                        // non-empty, otherwise it just arms the timeout.
                        if (retryCount < 2) {
                            retryCount++;
                            LogUtil.Logger.tagObject("loody", " onError 重试第：" + retryCount + " 次");
                            if (historyBean != null && !TextUtils.isEmpty(historyBean.backupUrl)) {
                                errorLayout.setVisibility(View.GONE);
                                String[] playUrls = FloatWindowHelper.buildPlayUrls(historyBean);
                                videoView.playSource(playUrls[0], playUrls[1]);
                                LogUtil.Logger.tagObject("loody", " video play_url" + historyBean.backupUrl);
                            } else {
                                startCountdown("网络出错啦");
                            }
                        } else {
                            retryCount = 0;
                            startCountdown("网络出错啦");
                        }
                    }
                }

                @Override
                public void onFirstFrame() {

                }
            });

            // Refresh replays only when backupUrl is non-empty, rearms the timeout so the error
            // comes back if loading stalls, and logs event 3153 with the room id.
            refreshView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyBean != null && !TextUtils.isEmpty(historyBean.backupUrl)) {
                        loadingIndicator.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        String[] playUrls = FloatWindowHelper.buildPlayUrls(historyBean);
                        videoView.playSource(playUrls[0], playUrls[1]);
                        startCountdown("网络出错啦");
                        LogUtil.Logger.tagObject("loody", " video play_url" + historyBean.backupUrl);

                        Analytics.getInstance().trackEvent(3153, new Analytics.EventEnricher() {
                            @Override
                            public LogEventModel enrich(LogEventModel model) {
                                model.evtname = String.valueOf(historyBean.roomId);
                                return model;
                            }
                        });
                    }
                }
            });

            // Tapping acts on the player state: playing stops via stopPlayer2 and logs event 3149,
            // paused re-inits the surface texture, and any other state replays when backupUrl is
            // set. The last two both show the pause icon.
            playView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView.isPlaying()) {
                        videoView.stopPlayer2();
                        playBtn.setImageResource(R.drawable.biz_floatwindow_ic_play_in);
                        // 暂停
                        Analytics.getInstance().trackEvent(3149);
                    } else if (videoView.isPaused()) {
                        videoView.initSurfaceTexture();
                        playBtn.setImageResource(R.drawable.biz_floatwindow_ic_pause_in);
                    } else { // 停播,要不然就是recycle播放
                        if (!TextUtils.isEmpty(historyBean.backupUrl)) {
                            String[] playUrls = FloatWindowHelper.buildPlayUrls(historyBean);
                            videoView.playSource(playUrls[0], playUrls[1]);
                            loadingIndicator.setVisibility(View.GONE);
                            LogUtil.Logger.tagObject("loody", " video play_url:" + historyBean.backupUrl);
                        }
                        playBtn.setImageResource(R.drawable.biz_floatwindow_ic_pause_in);
                    }
                }
            });

            // A View can have only one parent, so the player is detached from its previous card
            // before the addView below, which would otherwise throw.
            if (null != videoView.getParent()) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
            // The surface is reset only when the caller asks, before the player joins this
            // container.
            if (reSetSurface) {
                videoView.resetSurface(); // 切换window
            }
            videoContainer.addView(videoView, params);
            videoView.setLayoutSize(3, width, height);
            videoContainer.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
            LogUtil.Logger.tagObject("loody", "addView: " + historyBean.title + " VideoView");
        } else {
            videoContainer.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Each call resets the counter to 10 and the tip, even while a countdown runs. A freshly
     * posted tick runs at once and drops it to 9, then one tick follows each second, so the error
     * layout appears about 9 to 10 seconds after the last call unless removeCountdown runs first.
     */
    public void startCountdown(String errorTip) {
        countdownSeconds = 10;
        countdownTip = errorTip;
        if (null == countdownRunnable) {
            countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    LogUtil.Logger.tagObject("loody", "倒计时剩余时间:" + countdownSeconds + "秒");
                    // At zero the loop stops, and the error layout with the tip replaces the video
                    // and the loading indicator.
                    if (countdownSeconds == 0) {
                        removeCountdown();
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setText(countdownTip);
                        videoContainer.setVisibility(View.GONE);
                        loadingIndicator.setVisibility(View.GONE);
                    } else {
                        handler.postDelayed(this, 1000L);
                    }
                }
            };
        }
        // Nothing new is posted while hasMessages(0) reports a pending message, so the counter and
        // tip reset above are all that change.
        if (!handler.hasMessages(0)) {
            LogUtil.Logger.tagObject("loody", "开始倒计时");
            handler.post(countdownRunnable);
        }
    }

    /**
     * Removes everything from the video container, the player included, hides it and cancels the
     * timeout; the log reads historyBean.title, so bind must have run.
     */
    public void clearVideo() {
        LogUtil.Logger.tagObject("loody", "removeAllViews:" + historyBean.title + "VideoView");
        videoContainer.removeAllViews();
        videoContainer.setVisibility(View.GONE);
        removeCountdown();
    }
}
