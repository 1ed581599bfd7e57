// Stand-in for the ijkplayer library (tv.danmaku.ijk.media.player): the player interface.
package tv.danmaku.ijk.media.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public interface IMediaPlayer {

    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_ERROR_UNKNOWN = 1;

    void setDataSource(String path) throws IOException;

    String getDataSource();

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void setScreenOnWhilePlaying(boolean screenOn);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(long msec);

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    long getCurrentPosition();

    long getDuration();

    long getBufferedPosition();

    long getBitRate();

    long getStreamSize();

    MediaInfo getMediaInfo();

    void setVolume(float left, float right);

    void setLowLatency(boolean enabled, boolean dropFrames, int maxDelayMs, int targetDelayMs);

    void setARCheck(boolean check);

    void setDebugger(boolean debugger);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnConnectedListener(OnConnectedListener listener);

    void setOnAREventListener(OnAREventListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnConnectedListener {
        void onConnected(IMediaPlayer mp);
    }

    interface OnAREventListener {
        void onAREvent(IMediaPlayer mp, long sei);
    }

    /** Receives the numbers shown by a debug overlay. */
    interface OnDebugViewListener {
        void setMediaPlayer(IMediaPlayer mp);

        void updateLoadCost(long cost);

        void updateFirstFrameCost(long cost);

        void updateKeyFrame(int keyFrame);

        void notifySeiEvt();
    }
}
