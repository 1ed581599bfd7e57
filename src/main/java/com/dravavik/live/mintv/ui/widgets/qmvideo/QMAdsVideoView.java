/*
 * An ad video view built on a texture video view. Start, pause and stop are handed to one shared
 * single-thread executor, so these player calls run one at a time in the order they were submitted
 * and off the caller's thread, each inside the instance lock. The view is its own player listener
 * and passes prepared, completed, stopped and error to one optional state listener, using its own
 * codes. Outside edit mode, construction registers a broadcast receiver on the application
 * context, and a "BROAD_LIVE_STOP" broadcast stops playback. The time from setPlayUrl to the first
 * frame is measured and logged.
 */
package com.dravavik.live.mintv.ui.widgets.qmvideo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;

import com.cydezo.biz.widget.video.QMVideoView;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.util.thread.NamedThreadFactoryBuilder;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.widget.TextureVideoView;
import tv.danmaku.ijk.media.widget.PlayerListener;

public class QMAdsVideoView extends TextureVideoView implements PlayerListener, BroadcastListener {

    private static final String TAG = "QMAdsVideoView";
    private static Executor executor;
    /**
     * The listener receives these codes: 101 prepared, 100 completed, 99 error, and the public
     * static 2 stopped.
     */
    int STATE_PREPARED = 101;
    int STATE_COMPLETED = 100;
    int STATE_ERROR = 99;
    public static final int STATE_STOPPED = 2;
    private ListBroadCastReceiver receiver;
    private String playUrl;

    private long playStartTime = 0;
    private long firstFrameTime = 0;
    private long firstPlayCost = 0;


    private QMVideoView.OnStateChangeListener listener;

    private boolean backgroundPlay;

    private boolean audioMuted = false;
    /**
     * The lock covers the parent player calls made on the executor thread; init replaces this
     * object during construction, before any of those calls can run.
     */
    private Object lock = new Object();


    public void stopPlayerAsync() {
        // The receiver is unregistered at once, before the stop is queued, so no further
        // broadcasts arrive while the stop waits. The field stays non-null, so registerReceiver
        // will not create a new receiver afterwards.
        unregisterReceiver();
        getExecutor().execute(() -> {
            synchronized (lock) {
                // playUrl is cleared on the executor thread, so getPlayUrl and releaseRenderer
                // still see the old URL until this task has run.
                playUrl = null;
                super.stopPlayer();
            }
        });

    }

    public void release() {
        stopPlayerAsync();
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            receiver.unregister();
        }
    }

    public String getPlayUrl() {
        return playUrl;
    }

    @Override
    public void pausePlayer() {
        getExecutor().execute(() -> {
            synchronized (lock) {
                super.pausePlayer();
            }
        });
    }

    @Override
    public void resumePlayer() {
        stopPlayerAsync();
    }

    @Override
    public void onComplete() {
        // Completion goes through resumePlayer, which runs the stop path: playUrl is cleared and
        // the receiver is unregistered before STATE_COMPLETED is reported.
        resumePlayer();
        if (listener != null) {
            listener.onStateChanged(STATE_COMPLETED);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(null);
        unregisterReceiver();
    }

    /**
     * Records how long the first frame took since playback was started.
     */
    @Override
    public void onFirstFrame() {
        try {
            // A cost is only computed when setPlayUrl(Pair) recorded a start time; otherwise the
            // previous cost is logged again. For example, a start at 1000 ms and a first frame at
            // 1350 ms give 350.
            if (playStartTime != 0) {
                firstPlayCost = System.currentTimeMillis() - playStartTime;
            }
            LogUtil.tagInfo(TAG, "First Time = " + firstPlayCost);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long now = System.currentTimeMillis();
        // onPrepared already stamps firstFrameTime, so this only sets it when no prepare callback
        // came first.
        if (playStartTime != 0 && firstFrameTime == 0) {
            firstFrameTime = now;
        }
        // The start time is reset so that later first-frame callbacks do not measure the same
        // start again.
        playStartTime = 0;
    }

    @Override
    public void onPrepared() {
        firstFrameTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onStateChanged(STATE_PREPARED);
        }
    }

    @Override
    public void startPlayer() {
        getExecutor().execute(() -> {
            synchronized (lock) {
                super.startPlayer();
            }
        });
    }

    public void destroy() {
        release();
    }

    public boolean releaseRenderer() {
        // This returns true while a non-empty URL is held.
        return !TextUtils.isEmpty(playUrl);
    }

    /**
     * 设置背景播放
     *
     * @param isBackGrondPlay true背景播放
     */
    @Override
    public void setBackGrondPlay(boolean isBackGrondPlay) {
        // The flag is kept locally and also passed to the parent view.
        this.backgroundPlay = isBackGrondPlay;
        super.setBackGrondPlay(isBackGrondPlay);
    }

    @Override
    public void onInfo(int what, int extra) {

    }

    /**
     * The executor is created lazily with double-checked locking and shared by every instance. It
     * has one core thread, one maximum thread and an unbounded queue, so tasks from all views run
     * one after another in order. Because the queue is unbounded, AbortPolicy only rejects tasks
     * after a shutdown.
     */
    public static Executor getExecutor() {
        if (executor == null) {
            synchronized (QMAdsVideoView.class) {
                if (executor == null) {
                    ThreadFactory threadFactory = new NamedThreadFactoryBuilder().setNameFormat("video-pool-%d").build();
                    executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), threadFactory, new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        return executor;
    }

    public void setOnChangeStateListener(QMVideoView.OnStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * When hasAudioStream is true, looping is turned on and audioMuted becomes false; when it is
     * false, the reverse happens. stopRenderer and applyBackgroundAudioSetting read this flag.
     */
    public void setPlayAudioStream(boolean hasAudioStream) {
        setLooping(hasAudioStream);
        audioMuted = !hasAudioStream;
    }

    public void setPlayUrl(Pair<Integer, String> liveUrl) {
        // liveUrl.second is read here, outside the try, so a null pair throws instead of being
        // logged.
        LogUtil.tagInfo(TAG, "setPlayUrl == " + liveUrl.second);
        try {
            this.playUrl = liveUrl.second;

            if (playUrl != null) {
                // The start time is only stamped for a non-null URL, which is what enables the
                // first-frame cost.
                playStartTime = System.currentTimeMillis();

                LogUtil.tagObject(TAG,  "VideoPlay: setPlayUrl: start play");
                this.setVideoPath(playUrl);
            } else {
                LogUtil.tagObject(TAG, "VideoPlay: setPlayUrl: playUrl == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopped() {
        removeCallbacks(null);
        if (listener != null) {
            listener.onStateChanged(STATE_STOPPED);
        }
    }

    public boolean stopRenderer() {
        return audioMuted;
    }

    public void applyBackgroundAudioSetting() {
        // This only acts while audio is not muted. The "IS_BACK_OPEN" value in "config" prefs
        // defaults to "1", which turns looping on; any other stored value turns it off.
        if (!audioMuted) {
            String config = PrefsUtil.getInstance("config").getString("IS_BACK_OPEN", "1");
            if ("1".equals(config)) {
                setLooping(true);
            } else {
                setLooping(false);
            }
        }
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingEnd() {
    }


    @Override
    public void onConnected() {
    }

    public void muteAudio() {
        if (!audioMuted) {
            setLooping(true);
        }
    }

    private void init() {
        lock = new Object();
        // In the layout preview, the view skips the player listener and the receiver.
        if (isInEditMode()) {
            return;
        }
        setMediaPlayerListener(this);
        registerReceiver();
    }

    public QMAdsVideoView(Context context) {
        super(context);
        init();
    }

    public QMAdsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QMAdsVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Unlike the Pair overload, this does not stamp playStartTime, so no first-frame cost is
     * measured for this path.
     */
    public void setPlayUrl(String url) {
        this.playUrl = url;
        this.setVideoPath(playUrl);
    }

    public void registerReceiver() {
        // The receiver is created and registered only once per view, on the application context.
        if (receiver == null) {
            receiver = ListBroadCastReceiver.create(getContext().getApplicationContext(), this);
            receiver.addAction("BROAD_LIVE_PAUSE");
            receiver.addAction("BROAD_LIVE_STOP");
            receiver.addAction("BROAD_LIVEPAGE_DESTORY");
            receiver.register();
        }
    }

    @Override
    public void onBroadcast(String action, Intent data) {
        // Only BROAD_LIVE_STOP does anything. "BROAD_CHANGE_CHECK_VIDEO_LINE" is not among the
        // actions registerReceiver adds.
        switch (action) {
            case "BROAD_LIVE_PAUSE":
                break;
            case "BROAD_LIVE_STOP":
                stopPlayerAsync();
                break;
            case "BROAD_LIVEPAGE_DESTORY":
                break;
            case "BROAD_CHANGE_CHECK_VIDEO_LINE":
                break;
        }

    }



    @Override
    public void onError(int what, int extra) {
        if (listener != null) {
            listener.onStateChanged(STATE_ERROR);
        }
    }

}
