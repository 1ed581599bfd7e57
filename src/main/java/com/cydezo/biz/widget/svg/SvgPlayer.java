/*
 * Plays an SVGA animation on a given SVGAImageView, once or in a loop, optionally with a sound
 * file, and tells a callback when a one-shot run finishes. A ready drawable can be passed to play.
 * Alternatively, the player can serve as an SVGAParser completion: a parsed entity is then played
 * once, and a parse failure shows a toast. As the view's callback it hides the view and fires the
 * completion on finish, unless looping.
 */
package com.cydezo.biz.widget.svg;

import android.view.View;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.cydezo.biz.widget.gift.GiftPlayCallback;
import com.cydezo.lib.util.FileUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;

import java.io.File;

public class SvgPlayer implements SVGAParser.ParseCompletion, SVGACallback {
    private GiftPlayCallback callback;
    private File file;
    private SVGAImageView imageView;
    /**
     * Set by each play call. When true, onFinished and onRepeat leave the view running and the
     * callback is not fired.
     */
    private boolean looping = false;

    public static final String TAG = "SVGPlayer";

    public SvgPlayer(SVGAImageView imageView, File file) {
        this.imageView = imageView;
        this.file = file;
    }

    public void setCallback(GiftPlayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFinished() {
        Logger.tagObject(TAG, "onFinished");
        if (!looping) {
            imageView.setVisibility(View.GONE);
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    @Override
    public void onRepeat() {
        Logger.tagObject(TAG, "onRepeat");

        if (!looping) {
            // A one-shot run is stopped if a repeat is reported.
            imageView.stopAnimation();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStep(int frame, double percentage) {

    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        SVGADrawable drawable = new SVGADrawable(videoItem);
        play(drawable);
    }

    @Override
    public void onError() {
        ToastUtil.show("动画解析失败");
    }

    /**
     * 默认只播放一次
     */
    public void play(SVGADrawable drawable) {
        play(drawable, false);
    }

    /**
     * 循环/单次播放 svg
     * @param isRepeat 是否循环
     */
    public void play(SVGADrawable drawable, boolean isRepeat) {
        this.looping = isRepeat;
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(drawable);
        // The frame is cleared when the animation stops, so nothing stays drawn after onFinished
        // hides the view.
        imageView.setClearsAfterStop(true);
        imageView.setCallback(this);
        // The view reads the loop count when the animation starts, so it is set first.
        if (isRepeat) {
            // In SVGAImageView a loop count of 0 repeats without end, and 1 plays once.
            imageView.setLoops(0);
        } else {
            imageView.setLoops(1);
        }
        imageView.startAnimation();
        if (file != null) {
            // The sound starts right after the animation, whatever the loop setting.
            FileUtil.playSound(file);
        }
    }
}
