package com.cydezo.biz.widget.video;

import android.view.ViewGroup;

import com.cydezo.biz.core.base.BaseApplication;

/**
 * Holds the one video view the app plays live streams in, so the live room, the float window and
 * the home cards hand the same player around instead of opening a second stream. The view is made
 * on first use with the application context and must only be touched on the main thread.
 */
public class VideoPlayerManager {

    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    private OneVideoView videoView;

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    /** The shared view; made on first call and again after {@link #release()}. */
    public synchronized OneVideoView getVideoView() {
        if (videoView == null) {
            videoView = new OneVideoView(BaseApplication.getContext());
        }
        return videoView;
    }

    /** Same view as {@link #getVideoView()}. */
    public OneVideoView getPlayer() {
        return getVideoView();
    }

    /** Stops playback but keeps the view (and its place in the layout) for the next stream. */
    public synchronized void stop() {
        if (videoView != null) {
            videoView.stop();
        }
    }

    /**
     * Stops playback, drops the listeners, takes the view out of its parent and forgets it; the
     * next {@link #getVideoView()} makes a fresh one.
     */
    public synchronized void release() {
        OneVideoView view = videoView;
        videoView = null;
        if (view == null) {
            return;
        }
        view.stopRenderer();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
