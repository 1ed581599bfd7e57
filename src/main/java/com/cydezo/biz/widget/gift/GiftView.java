/*
 * Renders full-screen gift animations one at a time and queues the rest. play wraps its arguments
 * in a GiftInfo. enqueue then either shows the view and starts it or, while the view is already
 * visible, appends the gift to the pending list under the lock. On each drawFrame, the first frame
 * after a new gift lazily loads its Game from the download cache or assets, and later frames tick
 * and draw it. Once the game is over, the over-listener stops and hides the view, starts the next
 * pending gift and reports completion. Visibility doubles as the busy flag.
 */
package com.cydezo.biz.widget.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.strategy.cache.CacheKeys;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.widget.animate.AnimateLoader;
import com.cydezo.biz.widget.animate.AnimateView2;
import com.cydezo.biz.widget.animate.Game;
import com.cydezo.lib.util.FileUtil;
import com.cydezo.lib.util.logger.Logger;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 占屏礼物渲染
 */
public class GiftView extends AnimateView2 {
    private static final String TAG = "GiftView";
    /**
     * Guards pending and the visibility check-and-set in enqueue, so two callers cannot both start
     * a gift.
     */
    private final Object lock = new Object();

    @Nullable
    private volatile String giftId = null;
    @Nullable
    private volatile String giftDir = null;
    @Nullable
    private volatile String giftFile = null;
    /**
     * Null until drawFrame loads the game for the current gift.
     */
    @Nullable
    private volatile Game currentGame = null;
    @NonNull
    private List<GiftInfo> pending = new LinkedList<>();
    private OverListener listener;
    private String primaryText;
    private String secondaryText;
    private GiftPlayCallback playCallback;

    public GiftView(Context context) {
        super(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setText(String primaryText, String secondaryText) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    private void setResources(String giftId, String giftDir, String giftFile) {
        this.giftId = giftId;
        this.giftDir = giftDir;
        this.giftFile = giftFile;
        // Clearing the game makes the next drawFrame call loadResources for the new gift id.
        this.currentGame = null;
    }

    private void playNext() {
        synchronized (lock) {
            if (!pending.isEmpty()) {
                // The over-listener has just hidden the view, so enqueue starts this gift instead
                // of queueing it again. Java locks are reentrant, so enqueue's own synchronized
                // block does not deadlock here.
                enqueue(pending.get(0));
                pending.remove(0);
            }
        }
    }

    private void setCallback(OverListener listener) {
        this.listener = listener;
    }

    public void reset() {
        // Hiding the view marks it idle, so the next play starts at once instead of queueing.
        setVisibility(GONE);
        synchronized (lock) {
            pending.clear();
        }
    }

    protected void loadResources() {
        Logger.tagObject(TAG, "loadResources,");
        if (this.giftId != null) {
            try {
                // A downloaded copy of the gift wins over one bundled in assets.
                this.currentGame = CacheKeys.isGiftCached(this.getContext(), this.giftId) ?
                        AnimateLoader.loadFromDir(this.getContext(), CacheKeys.getGiftPath(this.getContext(), this.giftId)) :
                        AnimateLoader.loadFromAssets(this.getContext(), this.giftId);
                try {
                    // A failure while setting resources or text is only logged. The game is still
                    // reset and plays without them.
                    this.currentGame.setResources(this.getContext(), this.giftDir, this.giftFile);
                    if (this.primaryText != null || this.secondaryText != null) {
                        this.currentGame.setText(this.getContext(), this.primaryText, this.secondaryText);
                    }
                } catch (Throwable throwable) {
                    Logger.tagError(TAG, "loadResources, can't setText" + throwable.getMessage());
                }
                currentGame.reset();
                Logger.tagObject(TAG, "loadResources,done");
            } catch (Throwable throwable) {
                // If the loader throws, currentGame stays null, so the same drawFrame takes its
                // over branch: the gift is ended and the queue advances.
                Logger.tagError(TAG, "loadResources failed" + throwable.getMessage());
            }
        }
    }

    public void setGiftPlayCallback(GiftPlayCallback callback){
        playCallback = callback;
    }

    @Override
    public void start() {
        super.start();
        Logger.tagObject(TAG, "start");
        try {
            // Sound errors are swallowed so a sound failure does not abort start.
            playSound(giftId);
        } catch (Exception e) {
        }
    }

    /**
     * 根据当前礼物Id播放礼物语音文件
     *
     * @param giftId String
     */
    private void playSound(String giftId) {
        if (AppConfigManager.getInstance().isGiftSoundOff()) {
            return;
        }

        // A cached gift keeps its sound at <gift path>/sound.m4a; a bundled one uses
        // gift/<id>/sound.m4a in assets. With neither present, nothing plays.
        if (CacheKeys.isGiftCached(getContext(), giftId)) {
            FileUtil.playSound(new File(String.format("%s/sound.m4a", CacheKeys.getGiftPath(getContext(), giftId))));
        } else if (CacheKeys.hasAssetGift(getContext(), giftId)) {
            FileUtil.playAssetSound(getContext().getAssets(), String.format("gift/%s/sound.m4a", giftId));
        }
    }

    /**
     * 占屏礼物入列
     *
     * @param giftId  礼物 id
     * @param giftDir 礼物目录
     * @param giftStr 魔法礼物路径
     */
    public void play(String giftId, String giftDir, String giftStr) {
        play(giftId, giftDir, giftStr, null, null);
    }

    /**
     * 占屏礼物入列
     *
     * @param giftId        prop id
     * @param giftDir       prop directory
     * @param giftStr       magic gift path
     * @param primaryText   主要文字
     * @param secondaryText 次要文字
     */
    public void play(String giftId, String giftDir, String giftStr, String primaryText, String secondaryText) {
        GiftInfo giftInfo = new GiftInfo(giftId, giftDir, giftStr, primaryText, secondaryText);
        enqueue(giftInfo);
    }

    /**
     * 占屏礼物入列
     *
     * @param giftInfo 入列礼物信息
     */
    private void enqueue(@Nullable GiftInfo giftInfo) {
        if (giftInfo == null) {
            return;
        }

        Logger.tagWarn(TAG, "play: " + giftInfo.giftId);

        // 当前正在播放占屏礼物
        boolean busy;
        // Reading and setting visibility inside one lock makes the busy test atomic: a second
        // caller sees VISIBLE and queues its gift.
        synchronized (lock) {
            busy = getVisibility() == VISIBLE;
            if (busy) {
                pending.add(giftInfo);
            } else {
                setVisibility(VISIBLE);
            }
        }
        if (!busy) {
            // Installed afresh for each started gift. drawFrame calls it when the game ends or
            // fails to load.
            setCallback(view -> {
                view.stop();
                view.setVisibility(GONE);
                playNext();
                if (playCallback != null) {
                    playCallback.onComplete();
                }
            });
            setResources(giftInfo.giftId, giftInfo.giftDir, giftInfo.giftFile);
            setText(giftInfo.primaryText, giftInfo.secondaryText);
            start();
        }
    }

    @Override
    protected void drawFrame(Canvas canvas, int width, int height) {
        super.drawFrame(canvas, width, height);

        // The first frame after setResources builds the Game on the drawing path.
        if (currentGame == null && giftId != null) {
            loadResources();
        }

        if (currentGame != null && !currentGame.isOver()) {
            Logger.tagObject(TAG, "tick");
            currentGame.tick();
            currentGame.draw(canvas, width, height);
        } else {
            // Without a listener, a finished game is reset instead of ending playback.
            if (listener != null) {
                Logger.tagObject(TAG, "onOver");
                listener.onOver(this);
            } else if (currentGame != null) {
                currentGame.reset();
            }
        }
    }

    /**
     * One play request, held in pending until its turn.
     */
    private static class GiftInfo {
        String giftId;
        String giftDir;
        String giftFile;
        String primaryText;
        String secondaryText;

        private GiftInfo(String giftId, String giftDir, String giftFile, String primaryText, String secondaryText) {
            this.giftId = giftId;
            this.giftDir = giftDir;
            this.giftFile = giftFile;
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
        }
    }

    public interface OverListener {
        void onOver(GiftView giftView);
    }
}
