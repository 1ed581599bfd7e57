/*
 * Plays one parsed animation at a time on an AnimateView2 surface and queues further requests
 * while the view is visible. playOrQueue installs an over-callback, makes the view visible, stores
 * the request's id and texts and calls start. drawFrame then loads the Game from the cache on the
 * first frame after each new request, ticks and draws it, and calls the over-callback once the
 * game is over or could not be loaded. That callback stops and hides the view and plays the next
 * queued request, so visibility serves as the busy flag.
 */
package com.cydezo.biz.widget.noble;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.strategy.cache.NobleOpenCache;
import com.cydezo.biz.widget.animate.AnimateLoader;
import com.cydezo.biz.widget.animate.AnimateView2;
import com.cydezo.biz.widget.animate.Game;
import com.cydezo.lib.util.logger.Logger;

import java.util.LinkedList;
import java.util.List;

public class NobleOpenView extends AnimateView2 {

    private static final String TAG = "NobleOpenView";
    /**
     * 动画id
     */
    @Nullable
    private volatile String animationId = null;
    /**
     * Owner name and level passed to the loaded Game as its owner text.
     */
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
     * Told of each request as it starts, with its intro text, animation id and intro extra.
     */
    private IntroListener introListener;
    /**
     * 待播放队列
     */
    @NonNull
    private List<PlayRequest> pendingQueue = new LinkedList<>();
    /**
     * Replaced by playOrQueue on every start; drawFrame calls it when the game ends or is missing.
     */
    private OverListener overCallback;
    /**
     * Optional label pair, applied to the game only when at least one of the two is non-null.
     */
    private String labelName;
    private String labelLevel;

    public NobleOpenView(Context context) {
        super(context);
    }

    private void setLabels(String text, String extra) {
        this.labelName = text;
        this.labelLevel = extra;
    }

    private void setAnimationInfo(String animationId, String ownerName, String ownerLevel) {
        this.animationId = animationId;
        this.ownerName = ownerName;
        this.ownerLevel = ownerLevel;
        // Clearing game makes the next drawFrame load the file for the new id.
        this.game = null;
    }

    /**
     * The head is played before it is removed. The over-callback has already hidden the view, so
     * playOrQueue starts the request rather than appending it again, and remove(0) then drops that
     * same head.
     */
    private void playNext() {
        if (!pendingQueue.isEmpty()) {
            PlayRequest request = pendingQueue.get(0);
            playOrQueue(request);
            pendingQueue.remove(0);
        }
    }

    private void setCallback(OverListener callback) {
        this.overCallback = callback;
    }

    /**
     * Leaves game null when no id is set or loading throws. A failure while setting text is only
     * logged, and the game is still reset and used.
     */
    protected void loadResources() {
        Logger.tagObject(TAG, "loadResources,");
        if (animationId == null) {
            return;
        }
        try {
            game = AnimateLoader.loadGame(getContext(), NobleOpenCache.getCachedPath(getContext(), animationId));
            if (game == null) {
                return;
            }
            try {
                game.setOwnerText(getContext(), ownerName, ownerLevel);
                if (labelName != null || labelLevel != null) {
                    game.setLabelText(getContext(), labelName, labelLevel);
                }
            } catch (Throwable e) {
                Logger.tagError(TAG, "loadResources, can't setText" + e.getMessage());
            }
            game.reset();
            Logger.tagObject(TAG, "loadResources,done");
        } catch (Throwable e) {
            Logger.tagError(TAG, "loadResources failed" + e.getMessage());
        }
    }

    public void setShowIntroViewListener(IntroListener l) {
        introListener = l;
    }

    @Override
    public void start() {
        super.start();
        Logger.tagObject(TAG, "start");
    }

    public void play(String animationId, String ownerName, String ownerLevel) {
        playWithExtras(animationId, ownerName, ownerLevel, null, null);
    }

    public void playWithExtras(String animationId, String ownerName, String ownerLevel, String text, String extra) {
        playOrQueue(new PlayRequest(animationId, ownerName, ownerLevel, text, extra));
    }

    public NobleOpenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void playOrQueue(@Nullable PlayRequest request) {
        if (request == null) {
            return;
        }
        Logger.tagWarn(TAG, "play: " + request.animationId);
        // Any visibility other than VISIBLE counts as idle, so a request made while visible waits
        // in the queue.
        if (getVisibility() == VISIBLE) {
            pendingQueue.add(request);
            return;
        }
        // drawFrame runs this when the game is over or missing. Hiding the view before playNext
        // lets the next request start instead of being queued.
        setCallback(view -> {
            view.stop();
            view.setVisibility(GONE);
            playNext();
        });
        setVisibility(VISIBLE);
        setAnimationInfo(request.animationId, request.ownerName, request.ownerLevel);
        setLabels(request.introText, request.introExtra);
        start();

        if (introListener != null) {
            // Passes introText, animationId and introExtra in that order, whatever the listener's
            // parameter names say.
            introListener.onShowIntro(request.introText, request.animationId, request.introExtra);
        }
    }

    public NobleOpenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NobleOpenView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void drawFrame(Canvas canvas, int width, int height) {
        super.drawFrame(canvas, width, height);
        // Loading is retried on every frame while an id is set and no game exists. A failed load
        // is then treated as over below.
        if (game == null && animationId != null) {
            loadResources();
        }
        if (game == null || game.isOver()) { // 没有播放资源或播放结束，调用外部结束回调
            if (overCallback != null) {
                Logger.tagObject(TAG, "onOver");
                overCallback.onOver(this);
            } else if (game != null) {
                game.reset();
            }
            return;
        }
        Logger.tagObject(TAG, "tick");
        game.tick();
        game.draw(canvas, width, height);
    }

    public interface OverListener {
        void onOver(NobleOpenView view);
    }

    public interface IntroListener {
        void onShowIntro(String animationName, String ownerName, String ownerLevel);
    }

    private static class PlayRequest {
        String animationId;
        String ownerName;
        String ownerLevel;
        String introText;
        String introExtra;

        public PlayRequest(String animationId, String ownerName, String ownerLevel, String text, String extra) {
            this.animationId = animationId;
            this.ownerName = ownerName;
            this.ownerLevel = ownerLevel;
            this.introText = text;
            this.introExtra = extra;
        }
    }
}
