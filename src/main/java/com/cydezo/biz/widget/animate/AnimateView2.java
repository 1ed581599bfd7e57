/*
 * Runs a redraw loop: start sets the flag and asks for a draw on the next animation frame, and
 * each onDraw while the flag is set calls drawFrame with the current width and height, then asks
 * for the next frame.
 */
package com.cydezo.biz.widget.animate;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws frame after frame while started: each frame calls drawFrame with the view's
 * size, on the main thread.
 */
public abstract class AnimateView2 extends View {
    private volatile boolean running;

    public AnimateView2(Context context) {
        super(context);
    }

    public AnimateView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimateView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnimateView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void start() {
        running = true;
        postInvalidateOnAnimation();
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Checked before drawing so a view that was stopped or detached draws nothing and the loop
        // ends.
        if (!running) {
            return;
        }
        drawFrame(canvas, getWidth(), getHeight());
        // Rechecked after drawFrame, which may call stop, so a stop from inside a frame ends the
        // loop without asking for one more frame.
        if (running) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }

    /** Draws one frame; subclasses advance their animation here. */
    protected void drawFrame(Canvas canvas, int width, int height) {
    }
}
