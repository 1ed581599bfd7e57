/*
 * Declares a nested MediaPlayerControl contract through which controls drive a player and query
 * its position, duration, buffering, bit rate, stream size and which operations are allowed.
 */
package tv.danmaku.ijk.media.widget;

/** Playback controls that a video view offers. */
public interface MediaController {

    interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();

        int getBufferPercentage();

        long getBufferedPosition();

        long getBitRate();

        long getStreamSize();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();
    }
}
