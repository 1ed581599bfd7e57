/*
 * Builds an AnimationDrawable from a GIF in a raw resource: GifDecoder reads the stream, and each
 * decoded frame becomes a BitmapDrawable added with its own delay, with the drawable's bounds
 * taken from the first frame. The playback position is a separate index. advanceFrame moves it
 * forward, wrapping to 0, and then calls the listener so the host can redraw. getCurrentFrame and
 * getCurrentDuration read that index.
 */
package com.cydezo.biz.spannable.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import androidx.annotation.RawRes;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从 raw 资源解码各帧的帧动画 Drawable，切换帧时通知监听器。
 */
public class FrameAnimationDrawable extends AnimationDrawable {

    private FrameUpdateListener listener;
    private int currentFrame = 0;

    public FrameAnimationDrawable(Context context, @RawRes int resourceId, FrameUpdateListener listener) {
        this.listener = listener;
        Pair<InputStream, Integer> pair = readFrames(context, resourceId);
        // If the resource cannot be read, the drawable is left with no frames.
        if (pair == null) {
            return;
        }

        GifDecoder decoder = new GifDecoder();
        decoder.read(pair.first);
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            Bitmap currentFrame = decoder.getFrame(i);
            Drawable drawable = new BitmapDrawable(context.getResources(), currentFrame);
            drawable.setBounds(0, 0, currentFrame.getWidth(), currentFrame.getHeight());
            Drawable frame = drawable;
            addFrame(frame, decoder.getDelay(i));

            if (i == 0) {
                setBounds(0, 0, currentFrame.getWidth(), currentFrame.getHeight());
            }
        }
    }

    private Pair<InputStream, Integer> readFrames(Context context, @RawRes int resourceId) {
        try {
            InputStream rawInputStream = context.getResources().openRawResource(resourceId);
            // available() is only an estimate of the readable bytes; it is returned alongside the
            // stream.
            return Pair.create(rawInputStream, rawInputStream.available());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getCurrentDuration() {
        return getDuration(currentFrame);
    }

    public void advanceFrame() {
        // Wraps past the last frame, e.g. frame 4 of 5 goes to 0; with no frames the modulo
        // divides by zero and throws.
        currentFrame = (currentFrame + 1) % getNumberOfFrames();
        if (listener != null) {
            listener.update();
        }
    }

    public Drawable getCurrentFrame() {
        return getFrame(currentFrame);
    }

    public void setListener(FrameUpdateListener listener) {
        this.listener = listener;
    }

    public interface FrameUpdateListener {
        void update();
    }
}
