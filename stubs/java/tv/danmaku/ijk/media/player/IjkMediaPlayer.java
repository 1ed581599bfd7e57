// Stand-in for the ijkplayer library (tv.danmaku.ijk.media.player): no decoder, only the player states on a clock;
// a prepared stream reports a default 720p landscape frame (the server's rooms are landscape).
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    /** The frame size a prepared stream reports: no decoder reads the stream's own. */
    static final int DEFAULT_VIDEO_WIDTH = 1280;
    static final int DEFAULT_VIDEO_HEIGHT = 720;

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private final MediaInfo mediaInfo = new MediaInfo();
    private String dataSource;
    private int videoType;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private boolean renderingStarted;
    private long startedAt;
    private long position;
    private int videoWidth;
    private int videoHeight;

    private OnPreparedListener onPreparedListener;
    /**
     * The completion, buffering, error and AR listeners are only stored here and never called, so
     * no end or error is ever reported.
     */
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnConnectedListener onConnectedListener;
    private OnAREventListener onAREventListener;

    /**
     * Options are only kept under "category:name", and only the player's seek_at_start is read
     * here (in prepareAsync); the library passes every option to its native player.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("empty data source");
        }
        dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    /**
     * The holder and surface are ignored here and nothing is drawn, where the library renders
     * video to them.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void prepareAsync() {
        handler.post(() -> {
            if (released) {
                return;
            }
            prepared = true;
            Object seek = options.get(OPT_CATEGORY_PLAYER + ":seek_at_start");
            position = seek instanceof Long ? (Long) seek : 0;
            if (onConnectedListener != null) {
                onConnectedListener.onConnected(this);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
            videoWidth = DEFAULT_VIDEO_WIDTH;
            videoHeight = DEFAULT_VIDEO_HEIGHT;
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(this, videoWidth, videoHeight, 1, 1);
            }
        });
    }

    @Override
    public void start() {
        if (!prepared || released || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.elapsedRealtime();
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(() -> {
                if (!released && onInfoListener != null) {
                    onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
        }
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void release() {
        stop();
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void seekTo(long msec) {
        position = msec;
        startedAt = SystemClock.elapsedRealtime();
        handler.post(() -> {
            if (!released && onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(this);
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        // Counted on the system clock, not from decoded frames: position 5000 after 1200 ms of
        // playing gives 6200.
        return playing ? position + SystemClock.elapsedRealtime() - startedAt : position;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Always 0 here, where the library reports the stream's length.
     */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    @Override
    public long getBitRate() {
        return 0;
    }

    @Override
    public long getStreamSize() {
        return 0;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Volume, low-latency, AR-check and debugger settings are all ignored here.
     */
    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setLowLatency(boolean enabled, boolean dropFrames, int maxDelayMs, int targetDelayMs) {
    }

    @Override
    public void setARCheck(boolean check) {
    }

    @Override
    public void setDebugger(boolean debugger) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnConnectedListener(OnConnectedListener listener) {
        onConnectedListener = listener;
    }

    @Override
    public void setOnAREventListener(OnAREventListener listener) {
        onAREventListener = listener;
    }
}
