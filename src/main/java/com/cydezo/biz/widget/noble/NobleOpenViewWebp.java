/*
 * Plays an animated WebP from the noble-open cache for one request at a time, together with a
 * NobleOpenIntroWithFrameView banner, and queues requests that arrive while it is visible.
 * playOrQueue looks up the display time, shows both child views, finds the first .webp file in the
 * cached folder and hands it to a Fresco controller. When Fresco sets the final image, the
 * animation starts and a hide runnable is posted for the display time. That runnable hides
 * everything and pulls the next request; a request with no WebP file is skipped the same way at
 * once. Attach and detach post the pending hide again and cancel it.
 */
package com.cydezo.biz.widget.noble;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.strategy.cache.CacheKeys;
import com.cydezo.biz.strategy.cache.NobleOpenCache;
import com.cydezo.biz.strategy.config.UserResourcesManager;
import com.cydezo.biz.widget.R;
import com.cydezo.biz.widget.animate.Game;
import com.cydezo.lib.util.FileUtil;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.model.NobleOpenAnimationBean;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class NobleOpenViewWebp extends RelativeLayout {

    private static final String TAG = "NobleOpenViewWebp";

    /**
     * 动画id
     */
    @Nullable
    private volatile String animationId = null;
    @Nullable
    private volatile String ownerName = null;
    @Nullable
    private volatile String ownerLevel = null;
    /**
     * 动画文件解析后的动画对象
     */
    @Nullable
    private volatile Game game = null;
    /**
     * Told of each request whose WebP file was found, with intro text, animation id and intro
     * extra.
     */
    private WebpIntroListener introListener;
    private boolean playing = false;
    /**
     * 待播放队列
     */
    @NonNull
    private List<WebpPlayRequest> pendingQueue = new LinkedList<>();

    private WebpOverListener callback;
    private SimpleDraweeView webpView;
    /**
     * Display time in ms from the animation list. It keeps the previous request's value when no
     * entry matches.
     */
    private long durationMs;
    private String nameText;
    private String levelText;
    /**
     * Created on each final-image callback. Together with hideRunnable it holds the one pending
     * hide that later requests and detach cancel.
     */
    private Handler handler;
    private Runnable hideRunnable;

    /**
     * Absolute path of the first .webp file found for the current request, or null.
     */
    private String webpPath;

    private NobleOpenIntroWithFrameView introView;

    private Context context;

    public NobleOpenViewWebp(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void setCallback(WebpOverListener callback) {
        this.callback = callback;
    }

    public void setShowIntroViewListener(WebpIntroListener l) {
        introListener = l;
    }

    private void initViews() {
        View root = View.inflate(getContext(), R.layout.biz_widget_view_noble_open_webp, this);
        webpView = (SimpleDraweeView) root.findViewById(R.id.noble_open_simple_drawee_view);
        introView = (NobleOpenIntroWithFrameView) root.findViewById(R.id.noble_open_intro_frameview);
    }

    private void setIntroText(String text, String extra) {
        this.nameText = text;
        this.levelText = extra;
    }

    private void setAnimationInfo(String animationId, String ownerName, String ownerLevel) {
        this.animationId = animationId;
        this.ownerName = ownerName;
        this.ownerLevel = ownerLevel;
        this.game = null;
    }

    public void play(String animationId, String ownerName, String ownerLevel) {
        playWithExtras(animationId, ownerName, ownerLevel, null, null);
    }

    public void playWithExtras(String animationId, String ownerName, String ownerLevel, String text, String extra) {
        playOrQueue(new WebpPlayRequest(animationId, ownerName, ownerLevel, text, extra));
    }

    private void playOrQueue(@Nullable WebpPlayRequest request) {
        if (request == null) {
            return;
        }
        Logger.tagWarn(TAG, "play: " + request.animationId);
        if (getVisibility() == VISIBLE) {
            pendingQueue.add(request);
            return;
        }
        // Cancels a leftover hide so it cannot hide the new request early.
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }

        // Compares each weight, as a string, with the animation id. The last match wins, and a
        // timeWebp that is not a long throws out of this method.
        List<NobleOpenAnimationBean> list = UserResourcesManager.getInstance().nobleOpenAnimationList;
        for (int i = 0; i < list.size(); i++){
            if (("" + list.get(i).weight).equals(request.animationId)){
                durationMs =  Long.parseLong(list.get(i).timeWebp);
            }
        }
        setVisibility(VISIBLE);
        // Raises the WebP view above its siblings in this layout.
        webpView.bringToFront();
        webpView.setVisibility(VISIBLE);
        introView.setVisibility(VISIBLE);
        // Runs when Fresco has set the final image, so the hide timer counts from then rather than
        // from this call.
        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                anim.start();
                handler = new Handler();
                hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (webpView != null) {
                            webpView.setVisibility(INVISIBLE);
                            introView.setVisibility(INVISIBLE);
                        }
                        setVisibility(INVISIBLE);
                        playing = false;
                        playNext();
                    }
                };
                // For example, a timeWebp of 4000 hides the view 4 s after the image is set.
                handler.postDelayed(hideRunnable, durationMs);
            }
        };
        setAnimationInfo(request.animationId, request.ownerName, request.ownerLevel);
        setIntroText(request.introText, request.introExtra);
        // listFiles returns null when the folder is missing or unreadable, which leaves webpPath
        // null.
        String pathDir = NobleOpenCache.getCachedPath(getContext(), request.animationId);
        File file = new File(pathDir);
        webpPath = null;
        File[] files = file.listFiles();
        if (files != null){
            for (File item : files){
                // Takes the first name ending in webp, in listing order.
                if (item.getName().endsWith("webp")){
                    webpPath = item.getAbsolutePath();
                    break;
                }
            }
        }
        if (webpPath != null && webpPath.length() > 0){
            Uri uri = Uri.parse("file://" + webpPath);
            String str = "playNobleOpen: " + uri + "+++++id=" + request.animationId;
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setControllerListener(controllerListener)
                    .setAutoPlayAnimations(true)
                    .build();
            String pathDir2 = NobleOpenCache.getCachedPath(BaseApplication.getContext(), String.valueOf(request.animationId));

            FileUtil.handleFile(pathDir2);
            webpView.setController(controller);
            if (introListener != null) {
                introListener.onShowIntro(request.introText, request.animationId, request.introExtra);
            }
            introView.setVisibility(VISIBLE);
            // The banner receives animationId as its level and introExtra as its action and parses
            // both itself. A value that does not parse as an int makes the banner drop the
            // request.
            introView.onShowIntro(request.introText, request.animationId, request.introExtra);
        } else {
            // Nothing to play and no hide will come, so the view frees itself for the queue.
            setVisibility(INVISIBLE);
            playNext();
        }


    }

    public NobleOpenViewWebp(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public NobleOpenViewWebp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hide removed at detach is posted again, so the queue moves on.
        if (getVisibility() == VISIBLE && handler != null && hideRunnable != null) {
            // The wait starts again at the full durationMs, not at the time left before detach.
            handler.postDelayed(hideRunnable, durationMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the hide while detached; onAttachedToWindow posts it again if the view is still
        // visible.
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    private void playNext() {
        if (!pendingQueue.isEmpty()) {
            // Both callers set the view INVISIBLE first, so the oldest request plays rather than
            // returning to the queue.
            WebpPlayRequest request = pendingQueue.remove(0);
            playOrQueue(request);
        }
    }

    public interface WebpOverListener {
        void onOver(NobleOpenViewWebp view);
    }

    /**
     * Called with the same three values the banner gets: intro text, animation id, intro extra.
     */
    public interface WebpIntroListener {
        void onShowIntro(String animationName, String ownerName, String ownerLevel);
    }

    private static class WebpPlayRequest {
        String animationId;
        String ownerName;
        String ownerLevel;
        String introText;
        String introExtra;

        public WebpPlayRequest(String animationId, String ownerName, String ownerLevel, String text, String extra) {
            this.animationId = animationId;
            this.ownerName = ownerName;
            this.ownerLevel = ownerLevel;
            this.introText = text;
            this.introExtra = extra;
        }
    }
}
