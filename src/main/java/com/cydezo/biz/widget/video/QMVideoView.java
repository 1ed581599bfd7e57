/*
 * Wraps the shared OneVideoView from VideoPlayerManager, moved into this frame, and turns its
 * player callbacks into STATE_* values for one OnStateChangeListener. Playback starts through
 * playWithUrl, setPlayUrl or startPlay, which store the path so that refresh can replay it. While
 * autoPlayEnabled is set, errors and completions retry through refresh after two seconds, at most
 * MAX_RETRY_COUNT times in a row; otherwise they stop everything. A one-second timeout, the first
 * frame and the stop paths notify the first-rendering listener at most once until playWithUrl
 * clears firstRenderNotified. A single-thread scheduler reports play statistics each minute,
 * sharing counters with the callbacks under this object's lock.
 */
package com.cydezo.biz.widget.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.activity.BaseActivity;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.model2.FirstFrameEvent;
import com.cydezo.biz.strategy.kingcard.DialogTypeResolver;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.util.thread.ScheduledThreadPoolManager;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself with the OneVideoView as its event listener in initView, so all player
 * callbacks below arrive here.
 */
public class QMVideoView extends FrameLayout implements OneVideoView.OnVideoViewEventListener {
    private static final String TAG = "QMVideoView";

    public interface OnFirstRenderingListener {
        void onFirstRendering();
    }

    public interface OnStateChangeListener {
        /**
         * 通知用户整体播放状态变化
         *
         * @param state 播放状态
         */
        void onStateChanged(int state);
    }

    public interface OnVideoErrorListener {
        void onFatalError();
    }

    /**
     * 开始
     */
    public static final int STATE_START = 1;

    /**
     * 暂停
     */
    public static final int STATE_PAUSE = 2;

    /**
     * 停止
     */
    public static final int STATE_STOP = 3;

    /**
     * 加载
     */
    public static final int STATE_LOADING = 4;

    /**
     * 播放中
     */
    public static final int STATE_PLAYING = 5;

    /**
     * 错误
     */
    public static final int STATE_ERROR = 6;

    /**
     * Length of one stats period: the first report runs 60 seconds after startStatsTimer, then
     * every 60 seconds after that.
     */
    private static final int STATS_PERIOD_SECONDS = 60;
    /**
     * With 2, failures one and two each schedule a refresh, and failure three resets the count to
     * 0 without retrying; a first frame also resets it.
     */
    private static final int MAX_RETRY_COUNT = 2;

    /**
     * Created in initView on the constructing thread; onPause, stopAll and onDetachedFromWindow
     * clear all its pending retries and the render timeout.
     */
    private Handler handler;

    private LayoutParams videoLayoutParams;

    /**
     * Stored by playWithUrl only while auto play is on; startPlay and refresh replay this pair.
     */
    private String playPath;
    private String encryptedUrl;

    private int retryCount = 0;

    private OneVideoView videoView;

    /**
     * Replaced together with statsScheduler; createStatsTask cancels the old task before building
     * a new one.
     */
    private TimerTask statsTask;

    private ScheduledThreadPoolManager statsScheduler;

    private OnFirstRenderingListener firstRenderingListener;
    private OnStateChangeListener stateChangeListener;
    private OnVideoErrorListener errorListener;

    private View indicator1;
    private View indicator2;

    /**
     * Read from the player on each first frame and passed to every VideoLineManager report,
     * including errors.
     */
    private String cdnIp;

    /**
     * isPlaying, playCount and totalPlayTime are written by callbacks and by the scheduler thread,
     * so every reset and update takes the lock on this object.
     */
    private boolean isPlaying = false;

    private int playCount = 0;

    /**
     * Milliseconds summed in onPause from playStartTime, which onStart sets; e.g. onStart at 10000
     * and onPause at 25000 add 15000.
     */
    private long totalPlayTime = 0;
    private long playStartTime = 0;
    private long requestStartTime = 0; //开始请求时间
    private long preparedTime = 0; //准备完成时间
    private long firstFrameDelay = 0; // 第一帧时延
    private long lastStopTime = 0; //首帧渲染完成的时间

    /**
     * When false, playWithUrl and startPlay play nothing, and errors and completions stop the
     * player without retrying; a first frame sets it back to true.
     */
    private boolean autoPlayEnabled = true;

    /**
     * Volatile so that isFirstRenderNotified sees the latest write even when read from another
     * thread.
     */
    private volatile boolean firstRenderNotified = false;

    public QMVideoView(Context context) {
        super(context);
        initView(context);
    }

    private TimerTask createStatsTask() {
        if (statsTask != null) {
            statsTask.cancel();
            statsTask = null;
        }
        statsTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the scheduler thread, so it locks the same monitor as the
                // callbacks that change the counters.
                synchronized (QMVideoView.this) {
                // Reports only while playing, but the counters are cleared every period
                // either way.
                if (videoView.isPlaying()) {
                    long stopPlay = System.currentTimeMillis();
                    // Milliseconds since the last first frame, divided by 60 and then by 1000,
                    // giving whole minutes; 150000 ms gives 2, and a zero lastStopTime gives 0.
                    long interruptTime = lastStopTime != 0 ? (stopPlay - lastStopTime)/60/1000 : 0;
                    // "1" if onStart ran at least once since the last reset, otherwise "0";
                    // playCount below counts those onStart calls.
                    String playInterruptCount = isPlaying ? "1" : "0";
                    String playDuration = String.valueOf(totalPlayTime / 1000);
                    VideoLineManager.getInstance().reportPlayStats(cdnIp, playInterruptCount, ""+interruptTime, playDuration, playCount);
                }
                isPlaying = false;
                playCount = 0;
                totalPlayTime = 0;
                }
            }
        };
        return statsTask;
    }

    private boolean isBackOpen() {
        // Reads IS_BACK_OPEN from the "config" preferences, defaulting to "1"; only the exact
        // string "1" counts as open.
        return "1".equals(PrefsUtil.get("config").getString("IS_BACK_OPEN","1"));
    }

    /**
     * Clears the counters and replaces any running scheduler with a fresh single-thread one; a
     * failure here is only printed, and playback goes on without stats.
     */
    private void startStatsTimer() {
        synchronized (this) {
            isPlaying = false;
            playCount = 0;
            totalPlayTime = 0;
        }
        try {
            // Shuts down the previous scheduler first, so two periodic reporters never run at
            // once.
            stopStatsTimer();
            statsScheduler = new ScheduledThreadPoolManager(1);
            statsScheduler.scheduleAtFixedRate(createStatsTask(), STATS_PERIOD_SECONDS, STATS_PERIOD_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopStatsTimer() {
        synchronized (this) {
            isPlaying = false;
            playCount = 0;
            totalPlayTime = 0;
        }
        if (statsTask != null) {
            statsTask.cancel();
            statsTask = null;
        }
        if (statsScheduler != null) {
            statsScheduler.shutdown();
            statsScheduler = null;
        }
    }

    @Override
    public Bitmap getDrawingCache() {
        // Returns the player's current frame as a bitmap instead of this layout's own drawing
        // cache.
        return videoView.getBitmap();
    }

    public int getVideoHeight() {
        return videoView.getVideoHeight();
    }

    public int getVideoWidth() {
        return videoView.getVideoWidth();
    }

    /** Starts playing the current stream; same as {@link #startPlay()}. */
    public void startPlayback() {
        startPlay();
    }

    /** Stops playback (the stream can be started again); same as {@link #stopPlayer()}. */
    public void stopPlayback() {
        stopPlayer();
    }

    /** Pauses the player. */
    public void pausePlayback() {
        if (videoView != null) {
            videoView.pausePlayer();
        }
    }

    /** Resumes a paused player. */
    public void resumePlayback() {
        if (videoView != null) {
            videoView.resumePlayer();
        }
    }

    public void releasePlayer() {
        // Stops reporting and the player but leaves the listeners attached, unlike stopAll.
        stopStatsTimer();
        this.videoView.stopPlayer();
    }

    public void resetPlayer() {
        // Clears the OneVideoView's listeners, including this object, so later player callbacks no
        // longer reach this view.
        videoView.releaseRenderer();
    }

    public void stopPlayer() {
        videoView.stopPlayer();
    }

    public void stopAll() {
        // Stops reporting, stops the player and detaches its listeners, then drops every pending
        // retry and the render timeout.
        stopStatsTimer();
        this.videoView.stopRenderer();
        this.handler.removeCallbacksAndMessages(null);

    }

    public void detachFromRoom() {
        // Removes the shared OneVideoView from its parent and tells its removed-from-room
        // listener, if one is set.
        videoView.refreshLayout();
    }

    @Override
    public void onCompletion() {
        Logger.tagError(TAG, "onCompletion");
        if (autoPlayEnabled) {
            if (retryCount < MAX_RETRY_COUNT) {
                Logger.tagError(TAG, "VideoPlay: onCompletion: retry");
                retryCount++;
                // Replays the stored path without asking for a room refresh; refresh itself may
                // skip when the host activity is hidden.
                handler.postDelayed(() -> refresh(false), 2000);
            } else {
                Logger.tagError(TAG, "VideoPlay: onCompletion: getRoomInfo");
                retryCount = 0;
            }
        } else {
            Logger.tagError(TAG, "VideoPlay: onCompletion: anchor closed");
            retryCount = 0;
            stopAll();
            // No frame will follow after stopAll, so the first-rendering listener is still
            // notified once, guarded by the flag.
            if (firstRenderingListener != null && !firstRenderNotified) {
                firstRenderNotified = true;
                firstRenderingListener.onFirstRendering();
            }
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(STATE_STOP);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopStatsTimer();
        // Drops pending refreshes so a retry cannot restart playback after the view leaves the
        // window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPrepared() {
        Logger.tagWarn(TAG, "onPrepared");
        // onFirstFrame uses this stamp for the prepare-time report.
        preparedTime = System.currentTimeMillis();

        if(stateChangeListener!=null){
            stateChangeListener.onStateChanged(STATE_PLAYING);
        }
        BroadcastHelper.sendAction("BROAD_VIDEO_PLAYER_PREPARED");
    }

    public void startPlay() {
        // Blocks only a connected, non-Wi-Fi network without mobile-play permission; with no
        // connection at all the check passes.
        if (NetworkUtils.isConnected() && !NetworkUtils.isWifi() && !DialogTypeResolver.getInstance().allowMobilePlay) {
            // 正在使用流量
            return;
        }
        if (!autoPlayEnabled) {
            return;
        }
        //reset state
        requestStartTime = System.currentTimeMillis();
        // Starts a new retry budget and timing window for this play request.
        retryCount = 0;

        startStatsTimer();

        // When the player is idle, a stored playPath is played again. An empty playPath starts nothing.
        // Otherwise the player resumes and STATE_PLAYING is reported at once.
        if (videoView.isPlayerBusy()) {
            if (!TextUtils.isEmpty(playPath)) {
                playWithUrl(encryptedUrl, playPath);
            }
        } else {
            videoView.resumePlayer();
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(STATE_PLAYING);
            }
        }
    }

    public void pauseVideo() {
        // Pauses only a playing player, so a stopped or idle one is left as it is.
        if (this.videoView.isPlaying()) {
            this.videoView.pausePlayer();
        }
    }

    public void setARCheck(boolean enable) {
        this.videoView.setARCheck(enable);
    }

    public void setAutoDiscardMedia(boolean enable) {
        this.videoView.setAutoDiscardMedia(enable);
    }

    public void setBackGroundPlay(boolean enable) {
        this.videoView.setBackGrondPlay(enable);
    }

    public void setBufferingIndicator1(View indicator1) {
        // Kept so hideIndicators can hide it later, even after resetPlayer or stopAll drop it from
        // the player.
        this.indicator1 = indicator1;
        this.videoView.setMediaBufferingIndicator1(indicator1);
    }

    public void setBufferingIndicator2(View indicator2) {
        this.indicator2 = indicator2;
        this.videoView.setMediaBufferingIndicator2(indicator2);
    }

    public void setOnChangeStateListener(OnStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void setOnFirstRendingListener(OnFirstRenderingListener firstRenderingListener) {
        this.firstRenderingListener = firstRenderingListener;
    }

    public void setOnVideoErrorListener(OnVideoErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPlayUrl(String videoUrl) {
        // An empty encrypted URL makes playVideo use setVideoPath with the plain URL.
        playWithUrl("", videoUrl);
    }

    public void setVideoLayout(int layout) {
        this.videoView.setVideoLayout(layout);
    }

    public void setVideoSizeChangeListener(OneVideoView.OnVideoSizeChangeListener sizeChangeListener) {
        this.videoView.setOnVideoSizeChangeListener(sizeChangeListener);
    }

    /**
     * OneVideoView calls this when buffering starts, so each buffering start bumps playCount and
     * opens a timed span.
     */
    @Override
    public void onStart() {
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(STATE_START);
        }
        synchronized (this) {
            isPlaying = true;
            playCount++;
            playStartTime = System.currentTimeMillis();
        }
    }

    public void reattach() {
        ViewParent rendererContainer = this.videoView.getParent();
        // The shared view is moved back here only from a FrameLayout parent with a non-null tag; a
        // FrameLayout parent without a tag returns before startPlay.
        if (rendererContainer != null && rendererContainer instanceof FrameLayout) {

            if (((FrameLayout) rendererContainer).getTag() == null) {
                return;
            }

            ((ViewGroup) rendererContainer).removeView(this.videoView);
            // Resets the layout mode to 1 before the view is added back with full-size parameters.
            videoView.setVideoLayout(1);
            addView(this.videoView, videoLayoutParams);
        }
        startPlay();
    }

    public void start() {
        videoView.startPlayer();
    }

    public void hideIndicators() {
        if (indicator1 != null) {
            indicator1.setVisibility(GONE);
        }
        if (indicator2 != null) {
            indicator2.setVisibility(GONE);
        }
    }

    public boolean isVideoPlaying() {
        return videoView.isPlaying();

    }

    public boolean isFirstRenderNotified() {
        return firstRenderNotified;
    }

    public void updateVideoSize(int width,int height){
        videoView.reportVideoSize(width,height);
    }

    public void refresh(boolean refreshRoom) {
        Logger.tagError(TAG, "VideoPlay: VideoView: refresh");
        // When the host activity is hidden and IS_BACK_OPEN is not "1", the refresh is skipped,
        // and STATE_START is not sent either.
        if (getContext() instanceof BaseCommActivity) {
            if (!((BaseCommActivity) getContext()).isVisible() && !isBackOpen()) {
                return;
            }
        } else if (getContext() instanceof BaseActivity) {
            if (!((BaseActivity) getContext()).isVisible() && !isBackOpen()) {
                return;
            }
        }
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(STATE_START);
        }
        // Posted to the handler so the replay runs on the handler's thread after the current
        // callback returns.
        handler.post(() -> {
            if (playPath != null) {
                requestStartTime = System.currentTimeMillis();
                Logger.tagWarn(TAG, playPath);
                playVideo(encryptedUrl, playPath);
            } else if (refreshRoom) {
                BroadcastHelper.sendAction("BROAD_ROOM_INFO_REFRESH");
            }
        });
    }

    /**
     * True only until the first onFirstFrame, so later first frames never notify the
     * first-rendering listener; the timeout and stop paths still can.
     */
    private boolean firstPlay = true;
    @Override
    public void onFirstFrame() {
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(STATE_PLAYING);
        }
        if (!BaseApplication.isRelease()) {
            String dataSource = videoView.getDataSource();
            if (dataSource != null) {
                ToastUtil.show(dataSource, 1);
            }
        }
        if (firstPlay && !firstRenderNotified && firstRenderingListener != null) {
            firstRenderNotified = true;
            firstRenderingListener.onFirstRendering();
        }
        firstPlay = false;
        // A rendered frame counts as success: the retry budget starts again and auto play is
        // switched back on.
        retryCount=0;
        autoPlayEnabled = true;

        try {
            cdnIp = videoView.getCdnIp();
            // Zero means this request was already reported, so the old delay value is kept.
            if (requestStartTime != 0) {
                firstFrameDelay = System.currentTimeMillis() - requestStartTime;
            }

            Logger.tagWarn(TAG, "First Time = " + firstFrameDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long currentTime = System.currentTimeMillis();
        if (requestStartTime != 0) {
            // Without an onPrepared stamp, prepare time falls back to now; a request at 1000 and
            // first frame at 1800 reports 800 for both.
            if (preparedTime == 0) {
                preparedTime = currentTime;
            }
            VideoLineManager.getInstance().reportPrepareTime(cdnIp, videoView.getStreamState(), (preparedTime - requestStartTime));
        }
        if (requestStartTime != 0) {
            VideoLineManager.getInstance().reportFirstFrameTime(cdnIp, firstFrameDelay + "");
        }
        // Cleared so a later first frame reports nothing until playVideo, startPlay or refresh
        // sets a new request time.
        requestStartTime = 0;
        lastStopTime = System.currentTimeMillis();

        // Restarts the stats periods from the first frame and clears the counters.
        startStatsTimer();

        EventBus.getDefault().post(new FirstFrameEvent());
    }

    public void initView(Context context) {
        // Layout previews skip player setup, so handler and videoView stay null there.
        if (isInEditMode()) {
            return;
        }
        handler = new Handler();
        this.videoView = VideoPlayerManager.getInstance().getVideoView();
        // A stored "1", or a missing value, enables the surface; any other number disables it.
        boolean IS_HARDWARE = Integer.parseInt(PrefsUtil.get("config").getString("IS_HARDWARE", "1")) == 1;
        videoView.setSurfaceEnabled(IS_HARDWARE);

        this.videoView.setOnVideoViewEventListener(this);
        // A view can have only one parent, so the shared player is detached first; addView throws
        // IllegalStateException otherwise.
        if (this.videoView.getParent() != null) {
            ((ViewGroup) this.videoView.getParent()).removeView(videoView);
        }
        videoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(videoView, videoLayoutParams);
    }

    public void setMuted(boolean muted) {
        if (videoView != null) {
            // setLooping switches the player's volume on or off.
            this.videoView.setLooping(!muted);
        }
    }

    public QMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        this.autoPlayEnabled = autoPlayEnabled;
    }

    public void playWithUrl(String encryptedUrl, String path) {
        // Each new URL re-arms the first-rendering notice, which the timeout below or a first
        // frame may fire.
        firstRenderNotified = false;
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(STATE_START);
        }
        try {
            if (autoPlayEnabled) {
                playPath = path;
                this.encryptedUrl = encryptedUrl;
                if (!TextUtils.isEmpty(playPath)) {
                    Logger.tagObject(TAG, "VideoPlay: setPlayUrl: start play success");
                    playVideo(encryptedUrl, playPath);
                } else {
                    if (TextUtils.isEmpty(encryptedUrl)) {
                        Logger.tagObject(TAG, "VideoPlay: setPlayUrl: encryptUrl == null");
                    } else {
                        Logger.tagObject(TAG, "VideoPlay: setPlayUrl: start play failed");
                    }
                }

                // Replaces any pending timeout, so after one second the first-rendering listener
                // fires if nothing has rendered yet.
                handler.removeCallbacks(renderTimeoutTask);
                handler.postDelayed(renderTimeoutTask, 1000);

            } else {
                Logger.tagObject(TAG, "VideoPlay: setPlayUrl: room forbid: closed");
                stopAll();
                if (stateChangeListener != null) {
                    stateChangeListener.onStateChanged(STATE_STOP);
                }
            }
            // Runs in both branches, so the last stored encrypted URL is recorded even when play
            // is forbidden.
            VideoLineManager.getInstance().recordStreamUrl(this.encryptedUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public QMVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * OneVideoView calls this when buffering ends; the span since onStart is added to
     * totalPlayTime.
     */
    @Override
    public void onPause() {
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(STATE_PAUSE);
        }

        synchronized (this) {
            if (playStartTime != 0) {
                totalPlayTime += System.currentTimeMillis() - playStartTime;
            }
        }
        playStartTime = 0;
        // Also removes pending retries and the render timeout.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onError(int whatError, int extra) {
        Logger.tagVerbose(TAG, "onError----" + whatError + ",extra = " + extra);

        VideoLineManager.getInstance().reportError(whatError, extra, cdnIp);
        if (autoPlayEnabled) {
            if (retryCount < MAX_RETRY_COUNT) {
                Logger.tagError(TAG, "VideoPlay: onError: retry");
                retryCount++;
                handler.postDelayed(() -> refresh(false), 2000);
            } else {
                // Once retries are used up, only error code 6 reaches the fatal error listener.
                if (whatError == 6) {
                    if (errorListener != null) {
                        errorListener.onFatalError();
                    }
                }
                Logger.tagError(TAG, "VideoPlay: onError: getRoomInfo");
                retryCount = 0;
            }
        } else {
            Logger.tagError(TAG, "VideoPlay: onError: anchor closed");
            retryCount = 0;
            stopAll();
            if (firstRenderingListener != null && !firstRenderNotified) {
                firstRenderNotified = true;
                firstRenderingListener.onFirstRendering();
            }
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(STATE_STOP);
            }
        }
    }

    public void setRendering(boolean enabled) {
        if (videoView != null) {
            this.videoView.setEncodeUrlMode(enabled);
        }
    }

    /**
     * Fires the first-rendering listener once if no frame has set the flag within the delay set by
     * playWithUrl.
     */
    private Runnable renderTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (firstRenderingListener != null && !firstRenderNotified) {
                firstRenderNotified = true;
                firstRenderingListener.onFirstRendering();
            }
        }
    };

    private void playVideo(String encryptUrl, String path) {
        requestStartTime = System.currentTimeMillis();
        // Either value empty gives a plain setVideoPath; only both present use openVideo with the
        // encrypted URL.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(encryptUrl)) {
            videoView.setVideoPath(path);
        }else {
            videoView.openVideo(encryptUrl, path);
        }

        Logger.tagObject(TAG, "encryptUrl:" + encryptUrl + "\npath:" + path);
        //免流量提示
        if (!NetworkUtils.isWifi(getContext()) && path.contains("http://flv.live.example/live/3766_")) {
            ToastUtil.show("您正在使用腾讯王卡免流服务");
        }
    }
}
