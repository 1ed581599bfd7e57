/*
 * A TextureView that owns a MediaPlayerWrapper and routes the player's output to one of two
 * places. In the default path the player draws straight into the view's own SurfaceTexture. When
 * the video type is 1 and media codec is enabled, a GL render thread instead creates an off-screen
 * OES texture for the player and copies each decoded frame onto the view. The surface listener and
 * three flags (immediateBufferUnlock, ignoreSurfaceRecreations, suppressSurfaceLifecycle) decide
 * whether a destroyed SurfaceTexture is released or kept, so it can be handed back when the window
 * becomes visible again. Playback commands run on the wrapper's executor, and applyVideoLayout
 * sizes the view through FrameLayout params according to a canvas mode.
 */
package tv.danmaku.ijk.media.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import tv.danmaku.ijk.media.gl.GlRenderer;
import tv.danmaku.ijk.media.gl.TextureDrawer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

//CHECKSTYLE:OFF
public class TextureVideoView extends TextureView  {
    private static final String TAG = "TextureVideoView";
    private Context appContext;
    private MediaPlayerWrapper nativePlayer = null;
    /**
     * Last mode passed to applyVideoLayout; layoutUpdateAdapter reuses it whenever the video size
     * changes.
     */
    private int canvasMode = 1;

    private GlRenderer glRenderer = null;
    private HandlerThread glThread = null;
    /**
     * Read by the frame-available listener and by releaseSurface, and cleared by releaseSurface;
     * volatile so each of those threads sees the latest assignment.
     */
    private volatile Handler glHandler = null;
    /**
     * Off-screen texture the player decodes into while in GL mode; created on the GL thread by
     * initSurfaceTexture and released there by releaseSurface.
     */
    private SurfaceTexture videoSurfaceTexture = null;
    private TextureDrawer textureDrawer = null;
    /**
     * Holds the single GL texture name generated in initSurfaceTexture and deleted in
     * releaseSurface.
     */
    private int[] textureIds = new int[1];
    /**
     * 4x4 matrix that renderFrame refills from the SurfaceTexture on every frame.
     */
    private float[] transformMatrix;
    /**
     * Viewport size used by renderFrame; set by startRenderThread and by
     * onSurfaceTextureSizeChanged.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * The view's SurfaceTexture last bound to the player. In retaining mode it survives a destroy
     * callback, so onWindowVisibilityChanged and setSurfaceEnabled can bind it again.
     */
    private SurfaceTexture activeSurfaceTexture = null;
    private boolean isViewAttachedToWindow = false;
    /**
     * Set false by the constructors and changed by setBackGrondPlay; when this and
     * ignoreSurfaceRecreations are both false, destroy callbacks release the surface.
     */
    private boolean immediateBufferUnlock = false;
    /**
     * Defaults to true, which selects the retaining branch of the surface callbacks.
     * setVideoType(1) clears it.
     */
    private boolean ignoreSurfaceRecreations = true;
    /**
     * Cached window size used by layoutVideo; zero or less means it has not been resolved yet.
     */
    private int resolvedWindowWidth = 0;
    private int resolvedWindowHeight = 0;
    /**
     * One-shot flag set by resetSurface; it forces the next destroy callback to release the
     * texture and is cleared there.
     */
    private boolean suppressSurfaceLifecycle = false;
    /**
     * On a new video size, lays out again with the last canvas mode without re-reading the window
     * size, so a size given to setLayoutSize is kept while the cache is non-zero.
     */
    private MediaPlayerWrapper.VideoSizeListener layoutUpdateAdapter = new MediaPlayerWrapper.VideoSizeListener() {
        @Override
        public void onSizeChanged(int w, int h) {
            layoutVideo(canvasMode, false);
        }
    };
    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Like the three-argument constructor, passes false so background play starts disabled.
     */
    public TextureVideoView(Context context) {
        super(context);
        initPlayer(context, false);
    }

    public void setUserId(String uid) {
        PlaybackEvents.setUserId(uid);
    }

    public void setUserAgent(String userAgent) {
        nativePlayer.setUserAgent(userAgent);
    }

    public void setRoomId(String rid) {
        PlaybackEvents.setRoomId(rid);
    }

    public void setCatId(String cid) {
        PlaybackEvents.setCatId(cid);
    }

    /**
     * Registered through a static call, so the listener is not tied to this view instance.
     */
    public static void setDotEvtCbk(PlaybackEvents.PlaybackEventListener listener) {
        PlaybackEvents.setEventListener(listener);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer(context, false);
    }
    public void setEventParams(String eventName, String v1, String v2) {
        PlaybackEvents.logEvent(eventName, v1, v2);
    }

    /**
     * Holds the view only weakly, so a posted refresh does not keep a detached view alive.
     */
    private static class RefreshTask implements Runnable {
        private WeakReference<TextureVideoView> targetView;

        RefreshTask(TextureVideoView view) {
            targetView = new WeakReference<>(view);
        }

        @Override
        public void run() {
            if (targetView == null) { return; }
            // The view may have been collected by the time the UI thread runs this task.
            if (targetView.get() == null) { return; }
            targetView.get().refreshLayout();
        }
    }


    /**
     * Requests a new measure and redraw so onMeasure picks up the current video dimensions.
     */
    private void refreshLayout() {
        requestLayout();
        invalidate();
    }

    /**
     * 0 = 自适应, 1 = 自由, 2 = 适应屏幕, 3 = 全屏
     *
     * @param canvasMode
     */
    public void setVideoLayout(int canvasMode) {
        // Passing autoDetect as true makes layoutVideo re-read the window size and turn autoFit
        // back on.
        layoutVideo(canvasMode, true);
    }

    public void setLayoutSize(int canvasMode, int w, int h) {
        // Turns autoFit off, so the portrait override in applyVideoLayout's default branch does
        // not apply to this caller-given size.
        autoFit = false;
        applyVideoLayout(canvasMode, w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
        final String TAG = "onDetachedFromWindow";
        String traceInfo = TAG + ":" + hashCode();
        isViewAttachedToWindow = false;
        super.onDetachedFromWindow();

        // Releases on detach only when background play is on, surface recreations are not ignored,
        // and a texture is stored; with the default flags the texture is kept.
        if (!immediateBufferUnlock || ignoreSurfaceRecreations || activeSurfaceTexture == null) return;

        activeSurfaceTexture = null;
        nativePlayer.setSurface(null);

    }

    /**
     * Called on the UI thread by TextureView; each callback picks the release or the retain path
     * from the flags and picks the GL path from the video type and codec state.
     */
    SurfaceTextureListener surfaceListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

            // In GL mode the render thread supplies the player's surface, so the view's texture
            // becomes the EGL target instead.
            if (nativePlayer.getVideoType() == 1 && nativePlayer.isMediaCodecEnabled()) {
                startRenderThread(width, height);
            }
            // Release mode: always store the new texture, since the previous one was dropped on
            // destroy.
            if ((!immediateBufferUnlock) && !ignoreSurfaceRecreations) {
                String TAG = "onSurfaceTextureAvailable";
                String debugStatus = TAG + " normal mStoredSurfaceTexture = " + activeSurfaceTexture;
                String debugStatus1 = TAG + " normal surface = " + surfaceTexture;
                activeSurfaceTexture = surfaceTexture;
                if (activeSurfaceTexture != null) {
                    // In GL mode the player already writes into videoSurfaceTexture, so the view's
                    // texture must not replace it.
                    if (!(nativePlayer.getVideoType() == 1 && nativePlayer.isMediaCodecEnabled())) {
                        nativePlayer.setSurface(new Surface(activeSurfaceTexture));
                    }
                }
            } else {
                // Only rebind when a different texture arrives
                String TAG = "onSurfaceTextureAvailable ";
                String debugStatus = TAG + " mStoredSurfaceTexture = " + activeSurfaceTexture;
                String debugStatus1 = TAG + " surface = " + surfaceTexture;
                // Retain mode: the texture restored by onWindowVisibilityChanged is the one
                // already bound, so rebinding is skipped for it.
                if (surfaceTexture != activeSurfaceTexture) {
                    activeSurfaceTexture = surfaceTexture;
                    if (activeSurfaceTexture != null) {
                        if (!(nativePlayer.getVideoType() == 1 && nativePlayer.isMediaCodecEnabled())) {
                            nativePlayer.setSurface(new Surface(activeSurfaceTexture));
                        }
                    }
                }
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

            // The return value tells TextureView whether to release the SurfaceTexture itself;
            // false leaves it alive so the stored reference can be reused.
            boolean releaseSurface = false;
            if ((!immediateBufferUnlock) && !ignoreSurfaceRecreations) {
                activeSurfaceTexture = null;
                nativePlayer.setSurface(null);
                releaseSurface = true;
            } else {
                String TAG = "onSurfaceTextureDestroyed";
                String debugStatus = TAG + ": mAttachedWindow = " + isViewAttachedToWindow;
                // Within the retaining branch only suppressSurfaceLifecycle can lead here, which
                // is how resetSurface forces a real release.
                if ((!immediateBufferUnlock) && !ignoreSurfaceRecreations || suppressSurfaceLifecycle) {
                    activeSurfaceTexture = null;
                    nativePlayer.setSurface(null);
                    releaseSurface = true;
                } else {
                    // Keep the texture so it can be reattached when the view becomes visible again
                    String TAG1 = "onSurfaceTextureDestroyed";
                    String debugStatus1 = TAG1 + ": mStoredSurfaceTexture = " + activeSurfaceTexture;
                    String debugStatus2 = TAG1 + ": surface = " + surfaceTexture;
                    // Keeps the player bound to whichever texture the callback reports and returns
                    // false so that texture stays valid.
                    if (surfaceTexture != activeSurfaceTexture) {
                        activeSurfaceTexture = surfaceTexture;
                        if (activeSurfaceTexture != null) {
                            nativePlayer.setSurface(new Surface(activeSurfaceTexture));
                        }
                    }
                }
            }
            // Consumes the one-shot flag so that later destroy callbacks go back to the retain
            // rule.
            if (suppressSurfaceLifecycle) {
                suppressSurfaceLifecycle = false;
            }

            // In GL mode the render thread and off-screen texture are torn down on every destroy,
            // whichever branch ran above.
            if (nativePlayer.getVideoType() == 1 && nativePlayer.isMediaCodecEnabled()) {

                releaseSurface();
            }
            return releaseSurface;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                                int width, int height) {

            // Keeps the GL viewport in step with the view's buffer size for the next renderFrame.
            surfaceWidth = width;
            surfaceHeight = height;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        final String TAG = "onWindowVisibilityChanged";
        String debugStatus = TAG + "  mSurfaceAlwaysAvail = " + ignoreSurfaceRecreations + "   this.hashCode = " + this.hashCode();

        // When the window becomes visible in a retaining mode and the view has no texture of its
        // own, the stored one is handed back so the player's existing binding shows again.
        if ((immediateBufferUnlock || ignoreSurfaceRecreations) && visibility == VISIBLE) {
            if (activeSurfaceTexture != null) {
                if (!isAvailable()) {
                    setSurfaceTexture(activeSurfaceTexture);
                    String TAG0 = "onWindowVisibilityChanged";
                    String debugStatus1 = TAG0 + ":setSurfaceTexture  mStoredSurfaceTexture.this = " + activeSurfaceTexture;
                }
            }
        }

        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Runs on the GL thread after makeCurrent, because the GL calls need that thread's context. It
     * does nothing while a texture exists, so it creates one only once per render thread until
     * releaseSurface clears it.
     */
    private void initSurfaceTexture() {
        if (videoSurfaceTexture == null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glGenTextures(1, textureIds, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);

            transformMatrix = new float[16];
            videoSurfaceTexture = new SurfaceTexture(textureIds[0]);
            // Each decoded frame is drawn on the GL thread, because updateTexImage must run on the
            // thread whose context owns the texture.
            videoSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {

                    // After releaseSurface clears the handler, frames arriving late are dropped.
                    if (glHandler != null) {
                        glHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                renderFrame();

                            }
                        });

                    }
                }
            });

            // Points the player at the off-screen texture instead of the view's own texture.
            nativePlayer.setSurface(new Surface(videoSurfaceTexture));

        }
    }

    /**
     * Runs asynchronously on the wrapper's executor, so it returns before the player has paused;
     * resumePlayer, stopPlayer, seekTo and startPlayer behave the same way.
     */
    public void pausePlayer() {
        MediaPlayerWrapper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                nativePlayer.pause();
            }
        });
    }

    public void resumePlayer() {
        MediaPlayerWrapper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                nativePlayer.openOrResume();
            }
        });
    }

    public void stopPlayer() {
        MediaPlayerWrapper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                nativePlayer.release();
            }
        });
    }

    /**
     * Attaches EGL to the view's texture once per renderer. It does nothing if the renderer is
     * missing, already initialized, or the view has no texture yet.
     */
    private void bindSurface() {
        if (glRenderer == null) return;

        if (glRenderer.isInitialized())
            return;

        if (isAvailable()) {
            try {
                glRenderer.attachSurface(getSurfaceTexture());
            }
            catch (RuntimeException e) {
                // On failure EGL is released and the error is printed rather than thrown, so the
                // renderer stays uninitialized.
                glRenderer.releaseEgl();
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the wrapper with the size listener and registers the surface listener; when the
     * context is an Activity, the volume keys are pointed at the music stream.
     */
    private void initPlayer(Context context, boolean alwaysAvailable) {
        appContext = context;
        this.immediateBufferUnlock = alwaysAvailable;
        nativePlayer = new MediaPlayerWrapper(layoutUpdateAdapter);
        setSurfaceTextureListener(surfaceListener);

        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    public void setSurfaceAlwaysAvail(boolean alwaysAvailable) {
        this.ignoreSurfaceRecreations = alwaysAvailable;
    }

    public void setBackGrondPlay(boolean backPlay) {
        this.immediateBufferUnlock = backPlay;
    }

    /**
     * If the view has no texture but one is stored, it is dropped at once; if the view still has
     * one, the release is deferred to the next destroy callback.
     */
    public void resetSurface() {
        if (activeSurfaceTexture != null && !isAvailable()) {
            activeSurfaceTexture = null;
            nativePlayer.setSurface(null);
        } else if (isAvailable()) {
            // The next destroy callback releases the stored texture
            suppressSurfaceLifecycle = true;
        }
    }

    public int getCurrentPosition() {
        return nativePlayer.getCurrentPosition();
    }

    public boolean isPlaying() {
        return nativePlayer.isPlaying();
    }

    public int getVideoType() {
        return nativePlayer.getVideoType();
    }

    /**
     * Type 1 forces release mode and a non-opaque hardware layer, so the transparent GL clear
     * colour lets whatever is behind the view show through. Other types leave the flags and layer
     * settings as they are.
     */
    public void setVideoType(int videoType) {
        nativePlayer.setVideoType(videoType);
        if (nativePlayer.getVideoType() == 1) {
            ignoreSurfaceRecreations = false;
            immediateBufferUnlock = false;
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            setOpaque(false);
            setWillNotCacheDrawing(true);
            setDrawingCacheEnabled(false);
        }
    }

    public String getDataSource() {
        return nativePlayer.getDataSource();
    }

    @Deprecated
    public long getBitRate() {
        return nativePlayer.getBitRate();
    }


    @Deprecated
    public long getStreamSize() {
        return nativePlayer.getStreamSize();
    }

    public int getStreamState() {
        return nativePlayer.getStreamState();
    }

    /**
     * Returns getBitmap, a bitmap of the current frame, in place of the platform drawing cache.
     */
    @Override
    public Bitmap getDrawingCache() {
        return getBitmap();
    }

    public String getRoomId() {
        return nativePlayer.getRoomId();
    }

    public String getCdnIp() {
        return nativePlayer.getCdnIp();
    }

    public void drawBlackFrame() {
        // lockCanvas returns null when the surface is not available, in which case nothing is
        // drawn.
        Canvas c = lockCanvas(new Rect(0, 0, getWidth(), getHeight()));
        if (c != null) {

            c.drawColor(Color.BLACK);
            unlockCanvasAndPost(c);
        }
    }



    public void setFastOpenType(int fastOpen) {
        nativePlayer.setFastOpen(fastOpen);
    }

    public void setVideoPath(final String path) {
        openVideo(path, null);
    }


    /**
     * Asks music players to pause, hands the source to the player on its executor
     * and then schedules a layout refresh.
     */
    public void openVideo(final String path, final String hlsUrl) {
        MediaPlayerWrapper.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                Intent pauseIntent = new Intent("com.android.music.musicservicecommand");
                pauseIntent.putExtra("command", "pause");
                appContext.sendBroadcast(pauseIntent);
                nativePlayer.setVideoPath(path, hlsUrl);

                // Runs after setVideoPath returns on the executor; post moves the refresh onto the
                // UI thread.
                post(layoutRunnable);
            }
        });
    }

    public void setMediaPlayerListener(PlayerListener listener) {
        nativePlayer.setPlayerListener(listener);
    }

    public void setAREventListener(MediaPlayerWrapper.ArEventListener listener) {
        nativePlayer.setArListener(listener);
    }

    public void setARCheck(boolean check) {
        nativePlayer.setArCheck(check);
    }

    public void setAutoDiscardMedia(boolean autoDiscard) {
        nativePlayer.setAutoDiscardMedia(autoDiscard);
    }

    public void setAutoStart(boolean autoStart) {
        nativePlayer.setAutoStart(autoStart);
    }

    public void setDebugger(boolean debug) {
        nativePlayer.setDebugger(debug);
    }

    public void setDebugViewListener(IMediaPlayer.OnDebugViewListener listener) {
        nativePlayer.setDebugViewListener(listener);
    }

    public void setMediaBufferingIndicator1(View view) {
        nativePlayer.setPlaceholderView(view);
    }

    public void setMediaBufferingIndicator2(View view) {
        nativePlayer.setContentView(view);
    }


    /**
     * True after the window size was auto-detected and false after setLayoutSize; it enables the
     * portrait override in applyVideoLayout.
     */
    private boolean autoFit = true;
    private Runnable layoutRunnable = new RefreshTask(this);

    /**
     * Re-reads the window size when none is cached or autoDetect is set, otherwise reuses the
     * cached size.
     */
    private void layoutVideo(int canvasMode, boolean autoDetect) {
        if (resolvedWindowWidth <= 0 || resolvedWindowHeight <= 0 || autoDetect) {
            Pair<Integer, Integer> windowSize = DisplayUtils.getWindowSize(appContext);
            resolvedWindowWidth = windowSize.first;
            resolvedWindowHeight = windowSize.second;
            autoFit = true;
        }
        applyVideoLayout(canvasMode, resolvedWindowWidth, resolvedWindowHeight);
    }

    /**
     * Example with a 1080x1920 window (wRatio 0.5625) and 1280x720 video (wvRatio about 1.778):
     * mode 2 gives 1080x1920. Mode 3 gives (int)(1920*1.778)=3413 by 1920. Mode 1, and mode 0 when
     * the video is not smaller than the window, reach the same formula through the default branch.
     * With 640x360 video, mode 0 keeps roughly the native size.
     */
    private void applyVideoLayout(int canvasMode, int w, int h) {
        boolean fitWindow = false;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        float windowWidth = w;
        float windowHeight = h;
        float wRatio = windowWidth / windowHeight;// 窗口的宽高比
        int sw = 0;
        int sh = 0;

        nativePlayer.getVideoSarNum();
        nativePlayer.getVideoSarDen();
        sh = nativePlayer.getVideoHeight();
        sw = nativePlayer.getVideoWidth();

        // Until the player reports a video size, no params are applied, but the mode and size are
        // still stored below.
        if (sh > 0 && sw > 0) {
            float wvRatio = (float) nativePlayer.getVideoWidth() / nativePlayer.getVideoHeight();// 视频的宽高比

            if (canvasMode == 0 && sw < w && sh < h) {
                // 视频尺寸小于屏幕尺寸, 按照实际尺寸显示
                params.width = (int) (sh * wvRatio);
                params.height = sh;
            } else if (canvasMode == 3) {
                params.width = wRatio > wvRatio ? w : (int) (windowHeight * wvRatio);
                params.height = wRatio < wvRatio ? h : (int) (windowWidth / wvRatio);
            } else {
                if (canvasMode == 2) {
                    fitWindow = true;
                }
                // Mode 2 stretches to w by h; for other modes these values are replaced by the
                // block that follows.
                params.width = !fitWindow && !(wRatio < wvRatio) ? (int) (wvRatio * windowHeight) : w;
                params.height = !fitWindow && !(wRatio > wvRatio) ? (int) (windowWidth / wvRatio) : h;

                if (canvasMode != 2) {
                    params.width = wRatio < wvRatio ? (int) (windowHeight * wvRatio) : w;
                    params.height = wRatio < wvRatio ? h : (int) (windowWidth / wvRatio);
                    // Applies only when both window and video are portrait and the size was
                    // auto-detected.
                    if (autoFit && wRatio < 1.0 && wvRatio < 1.0) {
                        params.width = wRatio > wvRatio ? w : (int) (windowHeight * wvRatio);
                        params.height = wRatio < wvRatio ? h : (int) (windowWidth / wvRatio);
                    }
                }
            }

            // Centred, so any side larger than the window extends equally past both edges.
            params.gravity = Gravity.CENTER;
            setLayoutParams(params);//这地函数会调用layout，接着再走onmeasure,onlayout,ondraw
            String debugStatus = "VIDEO:" + nativePlayer.getVideoWidth() + "-" + nativePlayer.getVideoHeight() + "/" + wvRatio + "[" + nativePlayer.getVideoSarNum() + "-" + nativePlayer.getVideoSarDen() + "]," + "Surface:" + sw + "-" + sh + "," + "LP:" + params.width + "-" + params.height + "," + "Window:" + w + "-" + h + "/" + wRatio;
        }
        // Stored even when no params were set, so the next video size callback lays out with this
        // mode and size.
        this.canvasMode = canvasMode;
        resolvedWindowWidth = w;
        resolvedWindowHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Guards for a measure pass before initPlayer has assigned the wrapper.
        int videoWidth = nativePlayer != null ? nativePlayer.getVideoWidth() : 0;
        int videoHeight = nativePlayer != null ? nativePlayer.getVideoHeight() : 0;
        // getDefaultSize uses the video size only for an UNSPECIFIED spec; for AT_MOST and EXACTLY
        // the parent's size wins.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onAttachedToWindow() {
        final String TAG = "onAttachedToWindow";
        String debugStatus = TAG + ":" + this.hashCode();
        isViewAttachedToWindow = true;
        super.onAttachedToWindow();
    }

    public void seekTo(final long position) {
        MediaPlayerWrapper.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                nativePlayer.seekToPosition(position, true);
            }
        });
    }

    public void startPlayer() {
        MediaPlayerWrapper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                nativePlayer.start();
            }
        });
    }

    /**
     * Starts a new GL thread on every call and sets the handler before posting, so frame callbacks
     * can post at once. On that thread it creates the renderer if needed, binds EGL to the view's
     * texture, creates the off-screen texture, then clears to transparent and presents once.
     */
    public void startRenderThread(int width, int height) {
        glThread = new HandlerThread("BIGGIFT_GLTHREAD");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        surfaceWidth = width;
        surfaceHeight = height;

        glHandler.post(new Runnable() {
            @Override
            public void run() {
                if (glRenderer == null) {

                    glRenderer = GlRenderer.create(null, GlRenderer.DEFAULT_NAME);
                }

                if (!glRenderer.isInitialized()) {

                    bindSurface();
                    glRenderer.makeCurrent();
                }
                initSurfaceTexture();
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                glRenderer.drawFrame();

            }
        });
    }

    public void setLooping(boolean loop) {
        nativePlayer.setVolumeEnabled(loop);
    }

    public void setMuted(boolean mute) {
        nativePlayer.setVolumeEnabled(!mute);
    }

    public int getVideoWidth() {
        return nativePlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return nativePlayer.getVideoHeight();
    }

    public boolean isVideoReady() {
        return nativePlayer != null && nativePlayer.isMediaCodecEnabled();
    }

    public boolean isPlayerBusy() {
        return nativePlayer.isIdle();
    }

    public boolean isPlayerReady() {
        return nativePlayer.isKeepPlaying();
    }

    public boolean isPlayerActive() {
        return nativePlayer.isPausedReady();
    }

    public int getDuration() {
        return nativePlayer.getDuration();
    }

    public long getBufferedPosition() {
        return nativePlayer.getBufferedPosition();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (activeSurfaceTexture != null) {
            activeSurfaceTexture = null;
        }
    }

    /**
     * Acts only when the codec state changes. It tears down an active GL path first, flips the
     * state, then rebinds the stored texture through a new render thread in GL mode or hands it
     * straight to the player otherwise.
     */
    public void setSurfaceEnabled(boolean enable) {
        if (enable != nativePlayer.isMediaCodecEnabled()) {

            if (nativePlayer.getVideoType() == 1 && nativePlayer.isMediaCodecEnabled()) {

                releaseSurface();
            }
            nativePlayer.setMediaCodecEnabled(enable);
            if (activeSurfaceTexture != null) {
                if (nativePlayer.getVideoType() == 1 && nativePlayer.isMediaCodecEnabled()) {

                    // Reuses the last known viewport size, because no availability callback fires
                    // for a texture that already exists.
                    startRenderThread(surfaceWidth, surfaceHeight);
                } else {

                    if (!(nativePlayer.getVideoType() == 1 && nativePlayer.isMediaCodecEnabled())) {
                        nativePlayer.setSurface(new Surface(activeSurfaceTexture));
                    }
                }
            }
        }
    }

    /**
     * Detaches the player, then blocks the calling thread until the GL thread has freed its
     * resources, and finally quits that thread. It must not be called on the GL thread, because
     * the posted cleanup could then never run and await would not return.
     */
    public void releaseSurface() {
        nativePlayer.setSurface(null);
        CountDownLatch countDownLatch = new CountDownLatch(1);

        if (glHandler != null) {
            glHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (textureDrawer != null) {
                        textureDrawer.release();
                        textureDrawer = null;
                    }
                    if (videoSurfaceTexture != null) {
                        GLES20.glDeleteTextures(1, textureIds, 0);
                        videoSurfaceTexture.release();
                        videoSurfaceTexture.setOnFrameAvailableListener(null);
                        videoSurfaceTexture = null;
                    }
                    releaseRenderer();
                    // Counted down last, so the caller resumes only after the renderer has been
                    // destroyed.
                    countDownLatch.countDown();
                }
            });

            // Wait until the GL thread has freed its resources
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared so that later frame callbacks and later calls skip the GL cleanup.
            glHandler = null;

        }

        // The field is cleared before quit, so a later startRenderThread always creates a fresh
        // thread.
        HandlerThread tmp = glThread;
        glThread = null;
        if (tmp != null) {
            tmp.quit();
        }
    }

    /**
     * Runs on the GL thread: clears to transparent, latches the newest decoded frame, draws it
     * across the full viewport and presents it. It returns early once the off-screen texture is
     * released.
     */
    public void renderFrame() {

        if (videoSurfaceTexture == null) return;
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        videoSurfaceTexture.updateTexImage();
        videoSurfaceTexture.getTransformMatrix(transformMatrix);
        // The drawer is created lazily on the GL thread, because it needs that thread's context.
        if (textureDrawer == null) {
            textureDrawer = new TextureDrawer();
        }
        if (textureDrawer != null) {
            textureDrawer.draw(textureIds[0], transformMatrix, surfaceWidth, surfaceHeight, 0, 0, surfaceWidth, surfaceHeight);
        }

        glRenderer.drawFrame();

    }

    public void setEncodeUrlMode(boolean enable) {
        nativePlayer.setKeepPlaying(enable);
    }

    /**
     * Nulls the renderer after destroying it, so the next startRenderThread creates a new one.
     */
    private void releaseRenderer(){
        if(glRenderer != null){
            stopRenderer();
            glRenderer.destroy();
            glRenderer = null;
        }
    }

    private void stopRenderer(){
        if (glRenderer != null && glRenderer.isInitialized()) {
            // The context is made current before EGL is released, and this happens only if
            // initialization succeeded.
            glRenderer.makeCurrent();
            glRenderer.releaseEgl();
            glRenderer.clearResources();
        }
    }
}
//CHECKSTYLE:ON
