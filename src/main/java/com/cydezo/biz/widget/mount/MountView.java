/*
 * Draws a frame-by-frame mount animation through AnimateView2. A play call stores the resource
 * path and texts and installs an over-callback that stops and hides the view and notifies the end
 * listener. It then makes the view visible and starts drawing. Nothing is loaded up front:
 * drawFrame loads the Game on the first frame that finds a path but no game. It then ticks and
 * draws the game each frame until it reports being over, at which point the callback runs. The
 * volatile fields carry a new request from the play call to drawFrame.
 */
package com.cydezo.biz.widget.mount;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cydezo.biz.strategy.cache.MountResourceCache;
import com.cydezo.biz.widget.animate.AnimateLoader;
import com.cydezo.biz.widget.animate.AnimateView2;
import com.cydezo.biz.widget.animate.Game;
import com.cydezo.biz.widget.enter.RoomEnterNotifyView;
import com.cydezo.lib.util.logger.Logger;

public class MountView extends AnimateView2 implements RoomEnterNotifyView.FrameMountView {

    private static final String TAG = "MountView";

    @Nullable
    private volatile String resourcePath = null;
    @Nullable
    private volatile String nameText = null;
    @Nullable
    private volatile String subtitleText = null;
    @Nullable
    private volatile Game game = null;
    private String firstText;
    private String secondText;

    private AnimationOverCallback callback;

    private RoomEnterNotifyView.MountAnimationEndListener endListener;

    public MountView(Context context) {
        super(context);
    }

    public MountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setTexts(@Nullable String first, @Nullable String second) {
        firstText = first;
        secondText = second;
    }

    /**
     * Clearing game is what makes the next drawFrame load the new path. Without it the previous
     * Game would keep playing.
     */
    private void setResources(@Nullable String path, @Nullable String name, @Nullable String subTitle) {
        resourcePath = path;
        nameText = name;
        subtitleText = subTitle;
        game = null;
    }

    private void setCallback(@Nullable AnimationOverCallback c) {
        this.callback = c;
    }

    /**
     * Leaves game null when no path is set, when AnimateLoader returns null, or when loading
     * throws before game is assigned. drawFrame then treats the animation as over on that same
     * frame, so a failed load ends with onOver instead of a blank view.
     */
    protected void loadResources() {
        Logger.tagObject(TAG, "loadResources,");
        if (resourcePath == null) {
            return;
        }
        try {
            String animaDir = MountResourceCache.getCachedPath(getContext(), resourcePath);
            game = AnimateLoader.loadGame(getContext(), animaDir);
            if (game == null) {
                return;
            }
            // Text errors are caught apart from the outer block, so a Game whose texts fail still
            // gets reset and plays.
            try {
                game.setMainTexts(getContext(), nameText, subtitleText);
                // Extra texts are applied only when at least one is non-null. play and
                // playFrameAnim pass both as null, so they skip this step.
                if (firstText != null || secondText != null) {
                    game.setExtraTexts(getContext(), firstText, secondText);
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

    @Override
    public void setMountAnimationEndListener(RoomEnterNotifyView.MountAnimationEndListener listener) {
        this.endListener = listener;
    }

    @Override
    public void start() {
        super.start();
        Logger.tagObject(TAG, "start");
    }

    private static class AnimationInfo {
        String resourcePath;
        String nameText;
        String subtitleText;
        String firstText;
        String secondText;

        public AnimationInfo(String resourcePath, String nameText, String subtitleText, String firstText, String secondText) {
            this.resourcePath = resourcePath;
            this.nameText = nameText;
            this.subtitleText = subtitleText;
            this.firstText = firstText;
            this.secondText = secondText;
        }
    }

    public void play(String mount, String name, String subtitle) {
        playWithInfo(mount, name, subtitle, null, null);
    }

    @Override
    public void playFrameAnim(int mountId) {
        // The id's decimal string serves as the resource path, e.g. 42 becomes "42", with no name
        // or subtitle.
        play(String.valueOf(mountId), null, null);
    }

    public void playWithInfo(String mount, String name, String subtitle, String first, String second) {
        AnimationInfo animationInfo = new AnimationInfo(mount, name, subtitle, first, second);
        playAnimation(animationInfo);
    }

    private void playAnimation(@Nullable AnimationInfo animationInfo) {
        if (animationInfo == null) {
            return;
        }

        Logger.tagWarn(TAG, "play: " + animationInfo.resourcePath);
        // Replaced on every play, so only the latest request's handler runs. It stops drawing and
        // hides the view before telling the listener.
        setCallback(view -> {
            view.stop();
            view.setVisibility(View.GONE);
            if (endListener != null) {
                endListener.onFinish();
            }
        });
        setVisibility(View.VISIBLE);
        setResources(animationInfo.resourcePath, animationInfo.nameText, animationInfo.subtitleText);
        setTexts(animationInfo.firstText, animationInfo.secondText);

        start();
    }

    public interface AnimationOverCallback {
        void onOver(MountView view);
    }

    public MountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void drawFrame(Canvas can, int surfaceWidth, int surfaceHeight) {
        super.drawFrame(can, surfaceWidth, surfaceHeight);

        // Loading happens here, on a drawing frame, instead of in playAnimation.
        if (game == null && resourcePath != null) {
            loadResources();
        }

        if (game != null && !game.isOver()) {
            Logger.tagObject(TAG, "tick");
            game.tick();
            game.draw(can, surfaceWidth, surfaceHeight);
        } else {
            if (callback != null) {
                Logger.tagObject(TAG, "onOver");
                callback.onOver(this);
            } else if (game != null) {
                game.reset();
            }
        }
    }
}
