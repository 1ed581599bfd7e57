package com.cydezo.biz.giftcard.widget.parabolaanimallib;

import android.graphics.Canvas;

import com.cydezo.biz.giftcard.widget.parabolaanimallib.callback.AnimEndCallback;

/**
 * One object thrown on a parabola. Velocities are in pixels per frame, the acceleration in
 * thousandths of a pixel per frame squared. With bounceAtBottom the object bounces off the bottom
 * edge, losing part of its speed each time. It ends, and its callback runs, when it leaves the
 * sides of the view or has come to rest at the bottom.
 */
public class AnimObject {

    private static final float BOUNCE_KEEP = 0.6f;

    private BitmapPainter drawer;
    private float x;
    private float y;
    private float velocityX;
    private float velocityY;
    private float accelerationY;
    private boolean bounceAtBottom;
    private AnimEndCallback callback;
    private boolean finished;

    public AnimObject setDrawer(BitmapPainter drawer) {
        this.drawer = drawer;
        return this;
    }

    public ParabolaBuilder parabola() {
        return new ParabolaBuilder();
    }

    /** Moves one frame on in a view of the given size and draws; returns false once finished. */
    boolean step(Canvas canvas, int width, int height) {
        if (finished) {
            return false;
        }
        velocityY += accelerationY / 1000f;
        x += velocityX;
        y += velocityY;
        int size = drawer == null ? 0 : drawer.getHeight();
        float bottom = height - size;
        if (bounceAtBottom && y > bottom && velocityY > 0) {
            y = bottom;
            velocityY = -velocityY * BOUNCE_KEEP;
            if (Math.abs(velocityY) < 1f) {
                finish();
                return false;
            }
        }
        if (x > width || x < -size || y > height) {
            finish();
            return false;
        }
        if (drawer != null) {
            drawer.draw(canvas, x, y);
        }
        return true;
    }

    private void finish() {
        finished = true;
        if (callback != null) {
            callback.call();
        }
    }

    public class ParabolaBuilder {

        public ParabolaBuilder position(float startX, float startY) {
            x = startX;
            y = startY;
            return this;
        }

        public ParabolaBuilder bounceAtBottom(boolean bounce) {
            bounceAtBottom = bounce;
            return this;
        }

        public ParabolaBuilder accelerationY(float acceleration) {
            accelerationY = acceleration;
            return this;
        }

        public ParabolaBuilder velocityX(float velocity) {
            velocityX = velocity;
            return this;
        }

        public ParabolaBuilder velocityY(float velocity) {
            velocityY = velocity;
            return this;
        }

        public ParabolaBuilder callback(AnimEndCallback endCallback) {
            callback = endCallback;
            return this;
        }

        public AnimObject build() {
            return AnimObject.this;
        }
    }
}
