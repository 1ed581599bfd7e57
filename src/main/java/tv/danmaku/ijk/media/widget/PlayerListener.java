/*
 * Callbacks for a player's preparation, playback, buffering, completion and errors. The
 * size-change and seek-complete callbacks have empty defaults, so implementers override them only
 * as needed.
 */
package tv.danmaku.ijk.media.widget;

/** Playback events of a video view. */
public interface PlayerListener {

    void onPrepared();

    void onConnected();

    void onFirstFrame();

    void onInfo(int what, int extra);

    void onBufferingStart();

    void onBufferingEnd();

    void onComplete();

    void onStopped();

    void onError(int what, int extra);

    default void onVideoSizeChanged(int width, int height) {
    }

    default void onSeekComplete() {
    }
}
