package com.cydezo.biz.widget.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.model2.GiftNotifyEvent;
import com.cydezo.lib.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import la.shanggou.live.proto.gateway.GiftNotify;

import tv.danmaku.ijk.media.widget.TextureVideoView;
import tv.danmaku.ijk.media.widget.PlayerListener;

/**
 * Relays player callbacks to at most one event listener and one size listener. Every relay is
 * skipped while its listener is null.
 */
public class OneVideoView extends TextureVideoView implements PlayerListener {

    public interface OnRemovedFromRoomListener {
        void onRemovedFromRoom(View oneVideoView);
    }

    public interface OnVideoSizeChangeListener {
        void onVideoSizeChanged(int left, int top);
    }

    public interface OnVideoViewEventListener {
        public void onCompletion();

        public void onPause();

        public void onPrepared();

        public void onStart();

        public void onFirstFrame();

        public void onError(int whatError, int extra);
    }

    private static final String TAG = OneVideoView.class.getSimpleName();

    private OnVideoViewEventListener eventListener;
    private OnVideoSizeChangeListener sizeChangeListener;
    private OnRemovedFromRoomListener removedFromRoomListener;

    public OneVideoView(Context context) {
        super(context);
        initView();
    }

    @Override
    public void onConnected() {
    }

    public OneVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OneVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /** Buffering ended: playback goes on (the listener's onPause means "left the start state"). */
    @Override
    public void onBufferingEnd() {
        if (eventListener != null) {
            eventListener.onPause();
        }
    }

    @Override
    public void onFirstFrame() {
        // Non-release builds show the current data source as a toast on this callback. Release
        // builds only notify the listener.
        if (!BaseApplication.isRelease()) {
            String dataSource = getDataSource();
            if (dataSource != null) {
                ToastUtil.show(dataSource, 1);
            }
        }

        if (eventListener != null) {
            eventListener.onFirstFrame();
        }
    }

    /** Buffering started: reported to the listener as onStart. */
    @Override
    public void onBufferingStart() {
        if (eventListener != null) {
            eventListener.onStart();
        }
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onStopped() {
    }

    /** Lays the video out in {@code mode} at {@code width} x {@code height}; see setLayoutSize. */
    public void updateVideoLayout(int mode, int width, int height) {
        setLayoutSize(mode, width, height);
    }

    public void reportVideoSize(int width,int height){
        setLayoutSize(1, width, height);
    }

    /** True while the player is paused and can be resumed. */
    public boolean isPaused() {
        return isPlayerActive();
    }

    @Override
    public void onError(int what, int extra) {
        if (eventListener != null) {
            eventListener.onError(what, extra);
        }
    }

    @Override
    public void onVideoSizeChanged(int left, int top) {
        if (sizeChangeListener != null) {
            sizeChangeListener.onVideoSizeChanged(left, top);
        }
    }

    @Override
    public void onComplete() {
        if (eventListener != null) {
            eventListener.onCompletion();
        }
    }

    @Override
    public void onPrepared() {
        if (eventListener != null) {
            eventListener.onPrepared();
        }
    }

    public void stopPlayer2() {
        stopPlayer();
    }

    /**
     * Clears both listeners and both indicators but does not stop the player, unlike stopRenderer.
     * Neither method clears removedFromRoomListener.
     */
    public void releaseRenderer() {
        eventListener = null;
        sizeChangeListener = null;
        setMediaBufferingIndicator1(null);
        setMediaBufferingIndicator2(null);
    }

    @Override
    public void setBackGrondPlay(boolean backgroundPlay) {
        super.setBackGrondPlay(backgroundPlay);
    }

    /**
     * Registering this view as the player listener is what routes callbacks into the overrides
     * above. Gift info from the AR listener is posted on the default EventBus.
     */
    private void initView() {
        setMediaPlayerListener(this);

        // The stream's AR side data carries a gift id; it is posted as a one-gift notify.
        setAREventListener(giftId -> EventBus.getDefault().post(new GiftNotifyEvent(
                new GiftNotify.Builder().gid((int) giftId).count(1).build())));
    }

    public void setOnRemovedFromLiveRoom(OnRemovedFromRoomListener listener) {
        removedFromRoomListener = listener;
    }

    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    public void setOnVideoViewEventListener(OnVideoViewEventListener listener) {
        eventListener = listener;
    }

    public void stopRenderer() {
        stopPlayer();
        eventListener = null;
        sizeChangeListener = null;
        setMediaBufferingIndicator1(null);
        setMediaBufferingIndicator2(null);
    }

    /**
     * Does nothing when the view has no parent, and the room listener is then not told. The
     * listener is called after removal, so it sees the view already detached.
     */
    public void refreshLayout() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
            if (removedFromRoomListener != null) {
                removedFromRoomListener.onRemovedFromRoom(this);
            }
        }
    }

    /** Pauses playback. */
    public void pause() {
        pausePlayer();
    }

    /** Resumes a paused player, or reopens the source when the player is idle. */
    public void resume() {
        resumePlayer();
    }

    /** Stops playback and frees the native player; the view and its listeners stay. */
    public void stop() {
        stopPlayer();
    }

    /** Resumes a paused player (reopens it when idle). */
    public void initSurfaceTexture() {
        resumePlayer();
    }

    /**
     * The two-argument call is used only when both strings are non-empty. Otherwise only path goes
     * to setVideoPath, even when path is empty.
     */
    public void playSource(String encryptedUrl, String path) {
        if (TextUtils.isEmpty(encryptedUrl) || TextUtils.isEmpty(path)) {
            setVideoPath(path);
        } else {
            openVideo(encryptedUrl, path);
        }
    }
}
