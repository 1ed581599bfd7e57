/*
 * A placeholder drawable whose real content can be attached later: setDelegate swaps in an inner
 * drawable, and drawing, alpha, color filter and opacity are forwarded to it while it is set. The
 * wrapper registers itself as the inner drawable's callback and relays invalidate and schedule
 * requests to its own callback. This lets an animating inner drawable reach whatever holds the
 * wrapper.
 */
package com.cydezo.lib.image.html;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class DelegateDrawable extends Drawable implements Drawable.Callback {

    private Drawable delegate;
    private int intrinsicWidth;
    private int intrinsicHeight;

    /**
     * The previous delegate's callback is detached before the new one is attached, so the old
     * drawable no longer reaches this wrapper; passing null empties it. The intrinsic sizes are
     * stored as given, not read from the delegate.
     */
    public void setDelegate(Drawable delegate, int intrinsicWidth, int intrinsicHeight) {
        if (this.delegate != null)
            this.delegate.setCallback(null);
        if (delegate != null)
            delegate.setCallback(this);
        this.delegate = delegate;
        this.intrinsicWidth = intrinsicWidth;
        this.intrinsicHeight = intrinsicHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        if (delegate != null)
            delegate.draw(canvas);
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        // With no delegate the wrapper reports transparent, which matches draw doing nothing in
        // that case.
        if (delegate != null)
            return delegate.getOpacity();
        else
            return PixelFormat.TRANSPARENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        if (getCallback() != null) {
            getCallback().invalidateDrawable(who);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (getCallback() != null) {
            getCallback().scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (delegate != null)
            delegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (delegate != null)
            delegate.setColorFilter(cf);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (getCallback() != null) {
            getCallback().unscheduleDrawable(who, what);
        }
    }

}
