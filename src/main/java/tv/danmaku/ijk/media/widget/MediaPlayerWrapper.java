/*
 * Wraps an IjkMediaPlayer behind a media-controller interface, tracking both the state the player
 * is in (playState) and the state the caller asked for (targetState). setVideoPath stores a
 * primary and a backup URL and calls openVideo, which releases any previous player under lock,
 * builds and configures a new one, and starts asynchronous preparation. The player's callbacks
 * then move playState, forward events to the listeners, and let onPrepared, setDisplay or
 * setSurface finish a start that was requested earlier. On some errors the stream is reopened on a
 * shared single-thread executor, either on the backup URL or once when keepPlaying is set. A
 * placeholder view and a content view are swapped through a main-looper Handler, with a 3-second
 * timer that hides the placeholder.
 */
package tv.danmaku.ijk.media.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import com.cydezo.lib.util.logger.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.URLMd5Encoder;

/**
 * Registers itself as every listener on each player it creates, so all player events pass through
 * the overrides below.
 */
public class MediaPlayerWrapper
        implements MediaController.MediaPlayerControl,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnConnectedListener,
        IMediaPlayer.OnAREventListener {
    private static final String TAG = "MediaPlayerWrapper";

    public static final int ERROR_TIMEOUT = 30401;
    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE = 1;
    public static final int RENDER_TEXTURE = 2;
    public static final int RENDER_DUMMY = 3;
    /**
     * When true, openVideo passes the URL through URLMd5Encoder.EncoderUrl before handing it to
     * the player.
     */
    boolean encodeUrl = true;
    /**
     * Read together with retried at each open to decide whether one error may trigger a silent
     * reopen.
     */
    boolean keepPlaying = false;
    /**
     * Recomputed by openVideo and cleared by releaseInternal; onError reopens instead of reporting
     * while it is true.
     */
    boolean retryEnabled = false;
    /**
     * Set once an error-triggered retry has happened, and reset by setVideoPath, so each new path
     * gets at most one retry.
     */
    boolean retried = false;
    /**
     * playState and targetState take these values; isOpened treats any value above STATE_IDLE as
     * opened.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    /**
     * Static and only ever incremented: it counts player releases that took over 3000 ms across
     * all instances, and at 3 or more every later openVideo turns hardware decoding off.
     */
    private static int slowOpenCount;
    /**
     * Created lazily on the first scheduleHideControls call and reused afterwards, so
     * removeCallbacks can cancel a pending hide.
     */
    private Runnable hideControlsTask;
    /**
     * -1 means unknown; reset on each open and filled in by getDuration once the player reports a
     * positive value.
     */
    private long cachedDuration;
    private String userAgent;
    private String roomId;
    private String cdnIp;
    private int videoWidth;
    private int videoHeight;
    private int videoSarNum;
    private int videoSarDen;
    private int bufferPercentage;
    /**
     * A seek requested while the player is not playable; openVideo hands it to the player as
     * seek_at_start and clears it.
     */
    private long pendingSeekPosition;
    private int videoType;
    /**
     * Sent as the fast-open option only when a debug view listener is set.
     */
    private int fastOpenFlag;
    /**
     * Static; set by one specific error code in onError, after which openVideo selects software
     * decoding for every player created in this process.
     */
    private static boolean mediaCodecDisabled;
    /**
     * One executor shared by all instances; error-triggered reopens run on its single thread.
     */
    private static Executor sharedExecutor;
    private String primaryUrl = null;
    private String backupUrl = null;
    private boolean useBackupUrl = false;
    /**
     * 0, 1, 10 or 11 after onPrepared, depending on which of the audio and video streams exist.
     */
    private int streamState = 0;
    /**
     * What the player is actually doing. targetState is what the caller asked for; start and pause
     * set it even when they cannot act yet.
     */
    private int playState = 0;
    private int targetState = 0;
    private IMediaPlayer player = null;
    private SurfaceHolder surfaceHolder = null;
    private Surface surface = null;
    private View placeholderView = null;
    private View contentView = null;
    /**
     * Guards creating, releasing and most calls on the player. Callbacks update the state fields
     * without it.
     */
    private final Object lock = new Object();
    private boolean mediaCodecEnabled = true;
    private boolean lowLatency = true;
    private boolean arCheck = false;
    private boolean debugger = false;
    private boolean autoStart = true;
    private boolean autoDiscardMedia = false;
    /**
     * Replaced with a main-looper Handler by initState; view changes and synthetic first-frame
     * callbacks are posted here.
     */
    private Handler mainHandler = null;
    /**
     * Set when start runs without an output surface; onInfo reports the first frame only while it
     * is false.
     */
    private boolean firstFrameShown = false;
    /**
     * Once true, toggleViews only shows content and hides the placeholder; setVideoPath clears it.
     */
    private boolean controlsVisible = false;
    private VideoSizeListener videoSizeListener = null;
    private PlayerListener playerListener = null;
    private ArEventListener arListener = null;
    private IMediaPlayer.OnDebugViewListener debugViewListener = null;
    /**
     * Taken just before prepareAsync; the load cost and first-frame cost sent to the debug
     * listener are measured from it.
     */
    private long openStartTime = 0L;
    private long prepareEndTime = 0L;

    public MediaPlayerWrapper(VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
        // initState creates mainHandler, which most methods dereference, so it has to run here
        // before anything else.
        initState();
    }

    /**
     * If controlsVisible is already set, shows the content and hides the placeholder. Otherwise it
     * shows the placeholder (marking controlsVisible only when one exists), hides the content and
     * starts the 3-second hide timer. Called on completion, on a reported error and when buffering
     * starts.
     */
    private void toggleViews() {
        if (controlsVisible) {
            if (placeholderView != null) {
                placeholderView.setVisibility(View.GONE);
            }
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
        } else {
            if (placeholderView != null) {
                controlsVisible = true;
                placeholderView.setVisibility(View.VISIBLE);
            }
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            scheduleHideControls();
        }
    }

    private void scheduleHideControls() {
        if (hideControlsTask == null) {
            hideControlsTask = new Runnable() {
                @Override
                public void run() {
                    if (placeholderView != null) {
                        placeholderView.setVisibility(View.GONE);
                    }
                    if (contentView != null) {
                        contentView.setVisibility(View.VISIBLE);
                    }
                }
            };
        }

        // Removing first restarts the timer instead of stacking posts: calls at 0 s and 2 s give a
        // single hide at 5 s.
        mainHandler.removeCallbacks(hideControlsTask);
        mainHandler.postDelayed(hideControlsTask, 3000L);
    }

    /**
     * Double-checked lazy creation. The first task raises the priority of the executor's only
     * worker thread, so every later task runs at that priority.
     */
    public static Executor getExecutor() {
        if (sharedExecutor == null) {
            synchronized (MediaPlayerWrapper.class) {
                if (sharedExecutor == null) {
                    sharedExecutor = Executors.newSingleThreadExecutor();
                    sharedExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
                        }
                    });
                }
            }
        }
        return sharedExecutor;
    }

    private void hideControlsNow() {
        // Cancels any pending hide so it cannot re-show the content view after both views are
        // hidden here.
        mainHandler.removeCallbacks(hideControlsTask);
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    private void initState() {
        videoWidth = 0;
        videoHeight = 0;
        videoSarNum = 0;
        videoSarDen = 0;
        playState = 0;
        targetState = 0;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private boolean canResume() {
        return player != null && playState == STATE_PAUSED;
    }

    /**
     * True only for PREPARED, PLAYING and PAUSED with a player present, so start, pause and seek
     * do nothing while preparing.
     */
    private boolean isInPlayableState() {
        if (player == null) {
            return false;
        }
        if (playState != STATE_ERROR && playState != STATE_COMPLETED && playState != STATE_IDLE) {
            return playState != STATE_PREPARING;
        }
        return false;
    }

    private void openVideo() {
        // The backup is used only after onError set useBackupUrl and only if it is non-empty; with
        // no usable URL the method returns and keeps the current player.
        String url = useBackupUrl && !TextUtils.isEmpty(backupUrl)
                ? backupUrl
                : primaryUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            // The whole release-and-rebuild happens under lock, so no other locked method can
            // reach a player that is half released or not yet configured.
            synchronized (lock) {
                // Must come before the decoding choice below, because a slow release here can push
                // slowOpenCount to 3.
                releaseInternal();
                cachedDuration = -1L;
                bufferPercentage = 0;
                firstFrameShown = false;

                IjkMediaPlayer ijkPlayer = new IjkMediaPlayer();
                // Fall back to software decoding after repeated slow releases or a decoder error
                if (slowOpenCount >= 3 || mediaCodecDisabled) {
                    // Overwrites the caller's setting, so it stays false until
                    // setMediaCodecEnabled(true), and even then this check turns it off again.
                    mediaCodecEnabled = false;
                }
                if (mediaCodecEnabled) {
                    ijkPlayer.setOption(4, "mediacodec", 1L);
                } else {
                    ijkPlayer.setOption(4, "mediacodec", 0L);
                }
                if (debugViewListener != null) {
                    ijkPlayer.setOption(4, "fast-open", fastOpenFlag);
                }
                // Consumed here and cleared, so onPrepared does not seek a second time to the same
                // position.
                if (pendingSeekPosition != 0L) {
                    ijkPlayer.setOption(4, "seek_at_start", pendingSeekPosition);
                    pendingSeekPosition = 0L;
                }
                ijkPlayer.setOption(4, "mediacodec-handle-resolution-change", 1L);
                ijkPlayer.setOption(4, "mediacodec-auto-rotate", 1L);
                ijkPlayer.setVideoType(videoType);

                // The overlay format depends on both the video type and the decoder: only type 1
                // with software decoding uses the string format.
                if (videoType == 1 && !mediaCodecEnabled) {
                    ijkPlayer.setOption(4, "overlay-format", "fcc-_es2");
                } else {
                    ijkPlayer.setOption(4, "overlay-format", 842225234L);
                }

                ijkPlayer.setOption(4, "framedrop", 3L);
                ijkPlayer.setOption(1, "http-detect-range-support", 0L);
                ijkPlayer.setOption(1, "user_agent", userAgent);
                ijkPlayer.setOption(2, "skip_loop_filter", 48L);

                // Assigned before setDataSource, so if that throws below, player stays set with
                // playState -1, and isIdle then lets openOrResume reopen it.
                player = ijkPlayer;

                player.setOnPreparedListener(this);
                player.setOnVideoSizeChangedListener(this);
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
                player.setOnBufferingUpdateListener(this);
                player.setOnInfoListener(this);
                player.setOnSeekCompleteListener(this);
                player.setOnConnectedListener(this);
                player.setOnAREventListener(this);
                player.setDebugger(debugger);
                String dataSource = url;
                if (encodeUrl) {
                    dataSource = URLMd5Encoder.EncoderUrl(url, null);
                }
                // retryEnabled is set only when keepPlaying is set and no retry has happened
                // yet.
                retryEnabled = keepPlaying && !retried;
                player.setDataSource(dataSource);
                String surfaceMessage = "openVideo surface = " + surface;
                // A SurfaceHolder wins over a bare Surface. With neither, the player prepares
                // without output, and start later only posts a first-frame callback.
                if (surfaceHolder != null) {
                    player.setDisplay(surfaceHolder);
                } else if (surface != null){
                    player.setSurface(surface);
                }
                player.setScreenOnWhilePlaying(true);

                openStartTime = System.currentTimeMillis();
                player.prepareAsync();
                if (debugViewListener != null) {
                    debugViewListener.setMediaPlayer(player);
                }
                // Until onPrepared sets PREPARED, isInPlayableState is false, so start and seek
                // only record their targets.
                playState = STATE_PREPARING;
            }
        } catch (IOException e) {
            String message = "Unable to open content: " + url;
            playState = -1;
            targetState = -1;
            if (playerListener != null) {
                playerListener.onError(1, 0);
            }
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "Unable to open content: " + url, e);
            playState = -1;
            targetState = -1;
            if (playerListener != null) {
                playerListener.onError(1, 0);
            }
        }
    }

    /**
     * Locked entry point; openVideo calls releaseInternal directly because it already holds lock.
     */
    private void releasePlayer() {
        synchronized (lock) {
            releaseInternal();
        }
    }

    /**
     * Caller must hold lock. Clearing retryEnabled here means an error arriving after release is
     * reported and does not trigger a reopen.
     */
    private void releaseInternal() {
        if (debugViewListener != null) {
            debugViewListener.setMediaPlayer(null);
        }

        retryEnabled = false;
        mainHandler.removeCallbacks(hideControlsTask);

        if (player != null) {
            player.stop();
            // Only the release call is timed; a release over 3000 ms adds one to the static slow
            // count that openVideo checks.
            long releaseStart = System.currentTimeMillis();
            player.release();
            long releaseCost = System.currentTimeMillis() - releaseStart;
            if (releaseCost > 3000L) {
                slowOpenCount++;
            }
            player = null;
            // States are reset only when a player existed; with no player, playState and
            // targetState keep their values.
            playState = 0;
            firstFrameShown = false;
            targetState = 0;
        }
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoSarDen() {
        return videoSarDen;
    }

    @Override
    public long getBitRate() {
        synchronized (lock) {
            return player != null ? player.getBitRate() : 0L;
        }
    }

    @Override
    public int getBufferPercentage() {
        // Last percentage pushed by onBufferingUpdate, read without the lock.
        return player != null ? bufferPercentage : 0;
    }

    @Override
    public long getBufferedPosition() {
        synchronized (lock) {
            return player != null ? player.getBufferedPosition() : 0L;
        }
    }

    @Override
    public int getCurrentPosition() {
        synchronized (lock) {
            return player != null ? (int) player.getCurrentPosition() : 0;
        }
    }

    @Override
    public int getDuration() {
        // Returns -1 without a player. It caches the first positive duration, so a player
        // reporting 0 (as a live stream may) is queried on every call. The cast keeps only the low
        // 32 bits of the long.
        synchronized (lock) {
            if (player == null) {
                cachedDuration = -1L;
                return (int) cachedDuration;
            }
            if (cachedDuration > 0L) {
                return (int) cachedDuration;
            }
            cachedDuration = player.getDuration();
            return (int) cachedDuration;
        }
    }

    @Override
    public long getStreamSize() {
        synchronized (lock) {
            return player != null ? player.getStreamSize() : 0L;
        }
    }

    public int getVideoSarNum() {
        return videoSarNum;
    }

    public int getVideoType() {
        return videoType;
    }

    @Override
    public boolean isPlaying() {
        // Also reports playing while preparing or prepared with a PLAYING target, so a controller
        // shows the playing state before the player actually starts.
        boolean playing = playState == STATE_PLAYING
                || ((playState == STATE_PREPARING || playState == STATE_PREPARED)
                && targetState == STATE_PLAYING);
        return player != null && playing;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public boolean isMediaCodecEnabled() {
        return mediaCodecEnabled;
    }

    /**
     * True with no player, or after an error or completion; openOrResume reopens in these cases.
     */
    public boolean isIdle() {
        if (player == null) {
            return true;
        }
        return playState == STATE_ERROR
                || playState == STATE_COMPLETED
                || playState == STATE_IDLE;
    }

    public boolean isTargetStarted() {
        return targetState == STATE_PLAYING;
    }

    public boolean isKeepPlaying() {
        return keepPlaying;
    }

    public boolean isPausedReady() {
        return player != null && canResume();
    }

    @Override
    public void onAREvent(IMediaPlayer iMediaPlayer, long sei) {
        if (arListener != null) {
            arListener.onArGift(sei);
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        bufferPercentage = percent;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Both states become COMPLETED, so isIdle is true and openOrResume will reopen from
        // scratch.
        playState = STATE_COMPLETED;
        targetState = STATE_COMPLETED;
        firstFrameShown = false;
        toggleViews();
        if (playerListener != null) {
            playerListener.onComplete();
        }
    }

    @Override
    public void onConnected(IMediaPlayer iMediaPlayer) {
        if (playerListener != null) {
            playerListener.onConnected();
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        String.format("Error: %d, %d", what, extra);
        playState = -1;
        targetState = -1;
        firstFrameShown = false;
        if (what == 364509) {
            mediaCodecDisabled = true;
        }

        String backup = backupUrl;
        // Reopen on the backup URL, or once more when retrying is enabled
        if (retryEnabled || (extra == -858797304 && !useBackupUrl && !TextUtils.isEmpty(backup))) {
            // Marks the backup as used, so the next open picks it, and a second error with this
            // code on the backup falls through to reporting.
            if (extra == -858797304) {
                useBackupUrl = true;
            }
            // After this the next openVideo computes retryEnabled as false. With keepPlaying set,
            // the first error reopens and a second one is reported.
            if (retryEnabled) {
                retried = true;
            }

            // The reopen runs on the shared executor thread, not on the callback thread, and
            // openVideo takes the lock there.
            getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    openVideo();
                }
            });
        } else {
            toggleViews();
            if (playerListener != null) {
                playerListener.onError(what, extra);
            }
        }
        // Returns true in both branches, so the player treats the error as handled.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        String infoMessage = "onInfo: what = " + what + " extra = " + extra;
        // Rendering-start branch. firstFrameShown is not set here, so each rendering-start event
        // reaches onFirstFrame again unless the no-surface path has already set it.
        if (what == 3) {
            long now = System.currentTimeMillis();
            if (debugViewListener != null) {
                debugViewListener.updateFirstFrameCost(now - openStartTime);
            }
            PlaybackEvents.reportEvent(PlaybackEvents.EVENT_RENDERING_START);
            hideControlsNow();
            if (!firstFrameShown && playerListener != null) {
                playerListener.onFirstFrame();
            }
        } else if (what == 704) {
            if (debugViewListener != null) {
                debugViewListener.notifySeiEvt();
            }
        } else if (what == 701) {
            // Buffering start shows the placeholder through toggleViews; buffering end hides both
            // views again.
            PlaybackEvents.reportEvent(PlaybackEvents.EVENT_BUFFERING_START);
            toggleViews();
            if (playerListener != null) {
                playerListener.onBufferingStart();
            }
        } else if (what == 702) {
            PlaybackEvents.reportEvent(PlaybackEvents.EVENT_BUFFERING_END);
            hideControlsNow();
            if (playerListener != null) {
                playerListener.onBufferingEnd();
            }
        } else if (what == 706) {
            PlaybackEvents.reportEvent(PlaybackEvents.EVENT_SEEKING_FRAME);
        } else if (what == 500 && debugViewListener != null) {
            debugViewListener.updateKeyFrame(extra);
        }

        // Returns true for every info code, including codes none of the branches handle.
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        playState = STATE_PREPARED;
        // Without autoStart, targetState keeps whatever the caller set, so a start called while
        // preparing still begins playback here.
        if (autoStart) {
            targetState = STATE_PLAYING;
        }
        if (debugViewListener != null) {
            prepareEndTime = System.currentTimeMillis();
            debugViewListener.updateLoadCost(prepareEndTime - openStartTime);
        }

        // Metadata is read under lock because another thread may be replacing the player.
        synchronized (lock) {
            if (player != null) {
                MediaInfo info = player.getMediaInfo();
                roomId = info.mMeta.getString("roomid");
                String roomIdMessage = "xiaoxi roomid = " + info.mMeta.getString("roomid");
                cdnIp = info.mMeta.getString("cdn_ip");
                String cdnIpMessage = "xiaoxi cdn_ip = " + info.mMeta.getString("cdn_ip");
                int audioStream = info.mMeta.getInt("audio", -1);
                int videoStream = info.mMeta.getInt("video", -1);
                // Units digit marks an audio stream, tens digit a video stream
                streamState = 0;
                // For example, audio stream index 0 and video index 1 give 1 + 10 = 11; audio only
                // gives 1.
                if (audioStream >= 0) {
                    streamState = streamState + 1;
                }
                if (videoStream >= 0) {
                    streamState = streamState + 10;
                }
                String streamMessage = "xiaoxi audiostream = " + audioStream + ",videostream = " + videoStream + ", mStreamState = " + streamState;
                // Uses the same latency arguments as setLowLatency, so a setting made before
                // preparation takes effect here.
                if (lowLatency) {
                    player.setLowLatency(true, true, 15000, 7500);
                } else {
                    player.setLowLatency(false, false, 15000, 7500);
                }
                player.setARCheck(arCheck);
                player.setDebugger(debugger);
            }
        }

        if (playerListener != null) {
            playerListener.onPrepared();
        }

        videoWidth = iMediaPlayer.getVideoWidth();
        videoHeight = iMediaPlayer.getVideoHeight();
        // Non-zero only when a seek was requested during preparation, after openVideo had already
        // consumed the earlier value.
        if (pendingSeekPosition != 0L) {
            seekTo(pendingSeekPosition);
        }

        // Size listeners hear only a non-zero size; the start logic is the same in both branches.
        if (videoWidth != 0 && videoHeight != 0) {
            if (videoSizeListener != null) {
                videoSizeListener.onSizeChanged(videoWidth, videoHeight);
            }
            if (playerListener != null) {
                playerListener.onVideoSizeChanged(videoWidth, videoHeight);
            }
            if (targetState == STATE_PLAYING) {
                // Without an output surface the player is not started and stays PREPARED; a later
                // setDisplay or setSurface starts it because targetState is PLAYING.
                if (surfaceHolder == null && surface == null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            firstFrameShown = true;
                            if (playerListener != null) {
                                playerListener.onFirstFrame();
                            }
                        }
                    });
                } else {
                    start();
                }
            }
        } else if (targetState == STATE_PLAYING) {
            if (surfaceHolder == null && surface == null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        firstFrameShown = true;
                        if (playerListener != null) {
                            playerListener.onFirstFrame();
                        }
                    }
                });
            } else {
                start();
            }
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        if (playerListener != null) {
            playerListener.onSeekComplete();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        String sizeMessage = "onVideoSizeChannged width = " + width + ",height= " + height;
        videoWidth = iMediaPlayer.getVideoWidth();
        videoHeight = iMediaPlayer.getVideoHeight();
        videoSarNum = sarNum;
        videoSarDen = sarDen;
        if (videoWidth != 0 && videoHeight != 0) {
            if (videoSizeListener != null) {
                videoSizeListener.onSizeChanged(videoWidth, videoHeight);
            }
            if (playerListener != null) {
                playerListener.onVideoSizeChanged(videoWidth, videoHeight);
            }
        }
    }

    public boolean isOpened() {
        // True for preparing, prepared, playing, paused and completed; false for idle (0) and
        // error (-1).
        return playState > 0;
    }

    @Override
    public void pause() {
        synchronized (lock) {
            // Pauses only when the player reports itself playing. targetState becomes PAUSED in
            // every case, so setDisplay and setSurface will not start it, though onPrepared with
            // autoStart still will.
            if (isInPlayableState() && player.isPlaying()) {
                player.pause();
                playState = STATE_PAUSED;
            }
            targetState = STATE_PAUSED;
        }
    }

    /**
     * An idle, errored or completed player is reopened from scratch, and a paused one is resumed
     * (or, with autoDiscardMedia, reopened so no stale media plays). In any other state this does
     * nothing.
     */
    public void openOrResume() {
        if (isIdle()) {
            openVideo();
        } else if (canResume()) {
            if (autoDiscardMedia) {
                releasePlayer();
                openVideo();
            } else {
                start();
            }
        }
    }

    public void setAutoDiscardMedia(boolean autoDiscard) {
        autoDiscardMedia = autoDiscard;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    public void release() {
        releasePlayer();
    }

    @Override
    public void seekTo(long pos) {
        seekToPosition(pos, false);
    }

    @Override
    public void start() {
        // targetState becomes PLAYING even when the player is not playable. Without an output
        // surface the player is not started: only a first-frame callback is posted, and playState
        // is unchanged.
        synchronized (lock) {
            if (isInPlayableState()) {
                if (surfaceHolder == null && surface == null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            firstFrameShown = true;
                            if (playerListener != null) {
                                playerListener.onFirstFrame();
                            }
                        }
                    });
                } else {
                    player.start();
                    playState = STATE_PLAYING;
                }
            }
            targetState = STATE_PLAYING;
        }
    }

    public void setEncodeUrl(boolean enabled) {
        encodeUrl = enabled;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getStreamState() {
        return streamState;
    }

    public void setLowLatency(boolean enabled) {
        lowLatency = enabled;
        synchronized (lock) {
            if (player != null) {
                if (lowLatency) {
                    player.setLowLatency(true, true, 15000, 7500);
                } else {
                    player.setLowLatency(false, false, 15000, 7500);
                }
            }
        }
    }

    public void setAutoStart(boolean enabled) {
        autoStart = enabled;
    }

    public void setDebugger(boolean enabled) {
        debugger = enabled;
        synchronized (lock) {
            if (player != null) {
                player.setDebugger(debugger);
            }
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        String holderMessage = "setDisplayView holder = " + holder;
        surfaceHolder = holder;
        synchronized (lock) {
            if (player != null) {
                player.setDisplay(holder);
            }
        }
        // Completes a start that onPrepared left waiting because no surface was set.
        if (targetState == STATE_PLAYING && playState == STATE_PREPARED && surfaceHolder != null) {
            start();
        }
    }

    public void setDataSource(String url) {
        setVideoPath(url, null);
    }

    public String getDataSource() {
        synchronized (lock) {
            return player != null ? player.getDataSource() : null;
        }
    }

    public void setVolumeEnabled(boolean on) {
        synchronized (lock) {
            if (player != null) {
                if (on) {
                    player.setVolume(1.0f, 1.0f);
                } else {
                    player.setVolume(0.0f, 0.0f);
                }
            }
        }
    }

    public void setArCheck(boolean check) {
        arCheck = check;
        synchronized (lock) {
            if (player != null) {
                player.setARCheck(arCheck);
            }
        }
    }

    public int getPlayState() {
        return playState;
    }

    public void setKeepPlaying(boolean keepPlaying) {
        this.keepPlaying = keepPlaying;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setContentView(View contentView) {
        // The previous view is hidden before it is replaced, so it does not stay on screen
        // unmanaged.
        if (this.contentView != null) {
            this.contentView.setVisibility(View.GONE);
        }
        this.contentView = contentView;
    }

    public void setSurface(Surface surface) {
        String surfaceMessage = "setDisplayView surface = " + surface;
        this.surface = surface;
        synchronized (lock) {
            if (player != null) {
                player.setSurface(surface);
            }
        }
        if (targetState == STATE_PLAYING && playState == STATE_PREPARED && surface != null) {
            start();
        }
    }

    public String getCdnIp() {
        return cdnIp;
    }

    /**
     * Resets the backup and retry flags so the new path gets a fresh backup switch and retry. It
     * opens on the caller's thread, then posts the placeholder display and the 3-second hide timer
     * to the main thread.
     */
    public void setVideoPath(String primaryUrl, String backupUrl) {
        this.primaryUrl = primaryUrl;
        this.backupUrl = backupUrl;
        useBackupUrl = false;
        retried = false;
        openVideo();
        controlsVisible = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (placeholderView != null) {
                    placeholderView.setVisibility(View.VISIBLE);
                    controlsVisible = true;
                }
                if (contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
                scheduleHideControls();
            }
        });
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setArListener(ArEventListener arListener) {
        this.arListener = arListener;
    }

    public void setDebugViewListener(IMediaPlayer.OnDebugViewListener debugViewListener) {
        this.debugViewListener = debugViewListener;
    }

    public void setMediaCodecEnabled(boolean enabled) {
        mediaCodecEnabled = enabled;
    }

    public void setFastOpen(int flag) {
        this.fastOpenFlag = flag;
    }

    /**
     * In a playable state it seeks at once. Otherwise it keeps the position for the next open: for
     * example, seekToPosition(5000, true) while idle stores 5000, and openVideo passes it as
     * seek_at_start and clears it.
     */
    public void seekToPosition(long pos, boolean autoOpen) {
        synchronized (lock) {
            if (isInPlayableState()) {
                player.seekTo(pos);
                pendingSeekPosition = 0L;
            } else {
                pendingSeekPosition = pos;
                if (autoOpen && isIdle()) {
                    openVideo();
                }
            }
        }
    }

    public void setPlaceholderView(View placeholderView) {
        if (this.placeholderView != null) {
            this.placeholderView.setVisibility(View.GONE);
        }
        this.placeholderView = placeholderView;
    }

    /**
     * Called only with non-zero dimensions, from onPrepared and onVideoSizeChanged.
     */
    public interface VideoSizeListener {
        void onSizeChanged(int width, int height);
    }

    /**
     * Receives the value that onAREvent gets from the player, unchanged.
     */
    public interface ArEventListener {
        void onArGift(long giftId);
    }
}
