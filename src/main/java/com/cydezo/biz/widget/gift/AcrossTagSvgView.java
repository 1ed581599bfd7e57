/*
 * Plays a tag animation, chosen by a numeric id, on this SVGA view. It opens the cached SVGA file
 * for that id, decodes it asynchronously and hands the drawable to an SvgPlayer, together with the
 * small sound file cached under the same id. Each way out calls the registered end listener, if
 * one is set: no cached file, a parse error, a thrown exception, or the end of playback. A caller
 * chaining tags therefore learns when to move on.
 */
package com.cydezo.biz.widget.gift;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.strategy.cache.AcrossTagCache;
import com.cydezo.biz.strategy.cache.MountSmallResourceCache;
import com.cydezo.biz.widget.svg.SvgPlayer;
import com.cydezo.lib.util.logger.Logger;

import java.io.FileInputStream;

public class AcrossTagSvgView extends SVGAImageView implements AcrossTagContract.Player {

    /** Same as {@link #play(int)}: plays the tag animation {@code id}. */
    public void showTag(int id) {
        play(id);
    }
    /**
     * May be null, so every call site checks it before use.
     */
    private AcrossTagContract.EndListener endListener;

    public AcrossTagSvgView(Context context) {
        super(context);
    }

    public AcrossTagSvgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AcrossTagSvgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AcrossTagSvgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void play(int id) {
        // The id is looked up by its decimal string. A null stream means nothing is cached for it,
        // and the tag ends at once.
        FileInputStream file = AcrossTagCache.openSvga(getContext(), String.valueOf(id));
        if (file == null) {
            if (endListener != null){
                endListener.onEnd();
            }
            return;
        }

        SVGAParser parser = new SVGAParser(getContext());
        try {
            parser.decodeFromInputStream(file, "", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    // The sound is looked up with the same id string in the small resource cache.
                    // SvgPlayer plays it only if the file is non-null.
                    SvgPlayer player = new SvgPlayer(AcrossTagSvgView.this, MountSmallResourceCache.getSmallSoundFile(BaseApplication.getContext(), String.valueOf(id)));
                    player.setCallback(() -> {
                        if (endListener != null){
                            endListener.onEnd();
                        }
                    });
                    // One-shot playback, so SvgPlayer's finish callback runs the end listener set
                    // above once the animation ends.
                    player.play(drawable);
                }

                @Override
                public void onError() {
                    if (endListener != null){
                        endListener.onEnd();
                    }
                }
            },true);
        } catch (Exception e) {
            // A failure thrown while starting the decode still ends the tag, so a waiting caller
            // is not left hanging.
            Logger.debug(e.getMessage());
            if (endListener != null){
                endListener.onEnd();
            }
        }
    }

    @Override
    public void setAcrossTagSvgaEndListener(AcrossTagContract.EndListener endListener) {
        this.endListener = endListener;
    }
}
