/*
 * Plays a small mount animation for a numeric id. It opens the id's small SVGA stream from
 * MountSmallResourceCache and decodes it with SVGAParser, then hands the drawable and the id's
 * small sound file to SvgPlayer on this view. The one stored end listener is the only way results
 * reach the caller. It is called directly when no stream comes back, when decoding reports an
 * error or when decoding throws. On success it is passed on as the SvgPlayer callback.
 */
package com.cydezo.biz.widget.mount;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.strategy.cache.MountSmallResourceCache;
import com.cydezo.biz.widget.enter.RoomEnterNotifyView;
import com.cydezo.biz.widget.svg.SvgPlayer;
import com.cydezo.lib.util.logger.Logger;

import java.io.FileInputStream;

public class MountSmallSvgaView extends SVGAImageView implements RoomEnterNotifyView.SvgaMountView {
    /**
     * Read when each outcome happens, not when playSvga starts, so a listener set after the call
     * still receives a later success or decode error. It may be null, in which case every outcome
     * passes silently.
     */
    private RoomEnterNotifyView.MountAnimationEndListener endListener;

    @Override
    public void setMountAnimationEndListener(RoomEnterNotifyView.MountAnimationEndListener listener) {
        this.endListener = listener;
    }

    public MountSmallSvgaView(Context context) {
        super(context);
    }

    public MountSmallSvgaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void playSvga(final int resId) {
        // The int id becomes its decimal string as the cache key, e.g. 1203 becomes "1203". The
        // same key later selects the sound file.
        final FileInputStream fileInputStream = MountSmallResourceCache.openSmallSvgaStream(getContext(), String.valueOf(resId));
        if (fileInputStream == null) {
            //展示文件为空，直接回调已完成加载
            if (this.endListener != null) {
                this.endListener.onFinish();
            }
        } else {
            SVGAParser svgaParser = new SVGAParser(getContext());
            try {
                svgaParser.decodeFromInputStream(fileInputStream, "", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        SvgPlayer svgPlayer = new SvgPlayer(MountSmallSvgaView.this, MountSmallResourceCache.getSmallSoundFile(BaseApplication.getContext(), String.valueOf(resId)));
                        // Finish is reported from the player's callback rather than here. The
                        // caller hears of success only when SvgPlayer calls back after playback,
                        // not when decoding ends.
                        svgPlayer.setCallback(() -> {
                            if (MountSmallSvgaView.this.endListener != null) {
                                MountSmallSvgaView.this.endListener.onFinish();
                            }
                        });
                        svgPlayer.play(drawable);
                    }

                    @Override
                    public void onError() {
                        if (MountSmallSvgaView.this.endListener != null) {
                            MountSmallSvgaView.this.endListener.onFinish();
                        }
                    }
                }, true);
            } catch (Exception e) {
                Logger.debug(e.getMessage());
                if (this.endListener != null) {
                    this.endListener.onFinish();
                }
            }
        }
    }

    public MountSmallSvgaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MountSmallSvgaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface MountSmallSvgaPlayer {
        void playMount(int resId);

        void setMountAnimationEndListener(RoomEnterNotifyView.MountAnimationEndListener endListener);
    }

    public interface PlayEndCallback {
        void onEnd();
    }
}
