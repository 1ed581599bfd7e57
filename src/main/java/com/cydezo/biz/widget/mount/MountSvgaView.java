/*
 * Plays a full mount animation for a numeric id through the same steps as the small variant, but
 * with MountResourceCache's regular SVGA stream and sound file. SVGAParser decodes the stream
 * found under the id's decimal string. On success an SvgPlayer bound to this view plays the
 * drawable with the sound, and its callback relays to the stored end listener.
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
import com.cydezo.biz.strategy.cache.MountResourceCache;
import com.cydezo.biz.widget.enter.RoomEnterNotifyView;
import com.cydezo.biz.widget.svg.SvgPlayer;
import com.cydezo.lib.util.logger.Logger;

import java.io.FileInputStream;

public class MountSvgaView extends SVGAImageView implements RoomEnterNotifyView.SvgaMountView {
    private RoomEnterNotifyView.MountAnimationEndListener endListener;

    @Override
    public void setMountAnimationEndListener(RoomEnterNotifyView.MountAnimationEndListener listener) {
        this.endListener = listener;
    }

    public MountSvgaView(Context context) {
        super(context);
    }

    public MountSvgaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void playSvga(final int resId) {
        final FileInputStream fileInputStream = MountResourceCache.openSvgaStream(getContext(), String.valueOf(resId));
        // With no stream there is nothing to play, so finish is reported at once and no parser is
        // created.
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
                        // The sound is looked up with the same decimal-string key as the
                        // animation, using the application context instead of the view's.
                        SvgPlayer svgPlayer = new SvgPlayer(MountSvgaView.this, MountResourceCache.getSoundFile(BaseApplication.getContext(), String.valueOf(resId)));
                        svgPlayer.setCallback(() -> {
                            if (MountSvgaView.this.endListener != null) {
                                MountSvgaView.this.endListener.onFinish();
                            }
                        });
                        svgPlayer.play(drawable);
                    }

                    @Override
                    public void onError() {
                        if (MountSvgaView.this.endListener != null) {
                            MountSvgaView.this.endListener.onFinish();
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

    public MountSvgaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MountSvgaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
