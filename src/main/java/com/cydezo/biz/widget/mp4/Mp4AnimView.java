/*
 * Plays an MP4 animation over a parent that the view adds itself to, and removes itself from when
 * done. Every constructor runs init, which turns the surface on, sets video type 1, hides the view
 * and registers a player listener. attachTo must then be called to place the view in a parent and
 * to remember that parent. Player events are turned into the simpler PlayerListener callbacks:
 * onStart on the first rendered frame, onComplete after normal completion, and onDismiss after an
 * error that is not retried.
 */
package com.cydezo.biz.widget.mp4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cydezo.lib.util.logger.Logger;

import tv.danmaku.ijk.media.widget.TextureVideoView;

public class Mp4AnimView extends TextureVideoView {
    /**
     * Set only by attachTo. While it is null, completion and errors stop the player but leave the
     * view where it is.
     */
    private ViewGroup parent;
    /**
     * Optional: every callback site checks for null, so events that arrive before
     * setIPlayerListener are dropped.
     */
    private PlayerListener listener;

    private final String tag = Mp4AnimView.class.getSimpleName();


    public interface PlayerListener {
        void onStart();
        void onComplete();
        void onDismiss();

    }
    public Mp4AnimView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setSurfaceEnabled(true);
        // Type 1 is the value the error handler checks to decide whether to restart instead of
        // dismissing.
        setVideoType(1);
        setVisibility(View.GONE);
        this.bringToFront();
        this.setMediaPlayerListener(new tv.danmaku.ijk.media.widget.PlayerListener() {

                                        @Override
                                        public void onError(int type, int extra) {
                                            Logger.tagObject(tag, String.valueOf(type) + " " + extra);
                                            // While the video type is 1, an error does not end
                                            // playback: the surface is turned off and the player
                                            // is stopped and resumed. With any other type the view
                                            // stops, detaches and reports onDismiss.
                                            if (getVideoType() == 1) {
                                                Mp4AnimView.this.setSurfaceEnabled(false);
                                                stopPlayer();
                                                resumePlayer();
                                            } else {
                                                stopPlayer();
                                                if(parent != null){
                                                    parent.removeView(Mp4AnimView.this);
                                                }
                                                if(listener != null){
                                                    listener.onDismiss();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFirstFrame() {
                                            Logger.tagObject(tag, "onRenderStarting");
                                            if(listener != null){
                                                listener.onStart();
                                            }
                                        }

                                        @Override
                                        public void onBufferingStart() {
                                            Logger.tagObject(tag, "onBufferingStart");
                                        }

                                        @Override
                                        public void onSeekComplete() {
                                            Logger.tagObject(tag, "onSeekComplete");
                                        }


                                        @Override
                                        public void onComplete() {
                                            // The player is stopped before the view is removed
                                            // from its parent, and onComplete is reported only
                                            // after both.
                                            stopPlayer();
                                            if(parent != null){
                                                parent.removeView(Mp4AnimView.this);
                                            }
                                            if(listener != null){
                                                listener.onComplete();
                                            }
                                        }

                                        @Override
                                        public void onConnected() {
                                            Logger.tagObject(tag, "onConnected");
                                        }

                                        @Override
                                        public void onPrepared() {
                                            Logger.tagObject(tag, "onPrepared");
                                        }

                                        @Override
                                        public void onVideoSizeChanged(int width, int height) {
                                            Logger.tagObject(tag, "onVideoSizeChange");
                                        }


                                        @Override
                                        public void onBufferingEnd() {
                                            Logger.tagObject(tag, "onBufferingEnd");
                                        }

                                        @Override
                                        public void onInfo(int what, int extra) {
                                        }

                                        @Override
                                        public void onStopped() {
                                        }
                                    }
        );



    }


    public void setIPlayerListener(PlayerListener listener){
        this.listener = listener;
    }

    public void attachTo(ViewGroup parent){
        if(parent == null){
            // A null parent fails at once with a message, instead of as a bare exception on
            // parent.addView.
            throw new NullPointerException("parent cannot be null!");
        }
        this.parent = parent;
        // Calling attachTo again while the view is still in a parent makes addView throw, since a
        // view can have only one parent.
        parent.addView(this);
    }


    public Mp4AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Mp4AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
