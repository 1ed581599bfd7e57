/*
 * Runs one background thread. While the surface is available, each pass clears the texture to
 * transparent, asks each container to draw at the view's current size, and then sleeps off the
 * rest of a 16 ms frame. startRendering and stopRendering are synchronized and hand ownership
 * through renderThread, and the loop keeps running only while that field still points at its own
 * thread.
 */
package com.cydezo.biz.giftcard.widget.parabolaanimallib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A transparent TextureView that draws its containers about 60 times a second on its own thread,
 * between startRendering and stopRendering.
 */
public class FPSTextureView extends TextureView {

    /**
     * 16 ms gives about 60 frames a second. A frame that takes longer is followed immediately by
     * the next one, with no sleep.
     */
    private static final long FRAME_MS = 16;

    /**
     * A copy-on-write list, so the render loop can iterate while containers are added from another
     * thread.
     */
    private final List<AnimContainer> containers = new CopyOnWriteArrayList<>();
    private volatile Thread renderThread;

    public FPSTextureView(Context context) {
        super(context);
        setOpaque(false);
    }

    public FPSTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
    }

    public FPSTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOpaque(false);
    }

    public FPSTextureView addContainer(AnimContainer container) {
        // Duplicates are ignored, so a container is never drawn twice in one frame.
        if (!containers.contains(container)) {
            containers.add(container);
        }
        return this;
    }

    public synchronized void startRendering() {
        // A start while a thread is already running is ignored.
        if (renderThread != null) {
            return;
        }
        Thread thread = new Thread(this::renderLoop, "FPSTextureView");
        renderThread = thread;
        thread.start();
    }

    public synchronized void stopRendering() {
        Thread thread = renderThread;
        // The field is cleared before the interrupt, so the loop also ends at its next check when
        // it was drawing rather than sleeping.
        renderThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void renderLoop() {
        Thread self = Thread.currentThread();
        while (renderThread == self) {
            long start = System.currentTimeMillis();
            if (isAvailable()) {
                Canvas canvas = lockCanvas();
                if (canvas != null) {
                    try {
                        // CLEAR erases the previous frame's pixels, leaving them transparent
                        // because the view is not opaque.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        for (AnimContainer container : containers) {
                            container.draw(canvas, getWidth(), getHeight());
                        }
                    } finally {
                        // The unlock sits in finally, so a draw that throws still releases and
                        // posts the canvas.
                        unlockCanvasAndPost(canvas);
                    }
                }
            }
            long rest = FRAME_MS - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep ends the thread at once.
                    return;
                }
            }
        }
    }
}
