/*
 * A FrameLayout that asks an optional TouchInterceptor about each event passing down to its
 * children. When the interceptor says yes, the layout takes the gesture: children get a cancel and
 * later events go to the layout's own touch handling. Otherwise the frame's default interception
 * applies.
 */
package com.cydezo.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A FrameLayout that takes the touches its interceptor claims from its children (they then go to
 * its own OnTouchListener).
 */
public class InterceptTouchFrameLayout extends android.widget.FrameLayout {

    public interface TouchInterceptor {
        boolean shouldIntercept(MotionEvent event);
    }

    private TouchInterceptor touchInterceptor;

    public InterceptTouchFrameLayout(Context context) {
        this(context, null);
    }

    public InterceptTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchInterceptor(TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchInterceptor != null && touchInterceptor.shouldIntercept(ev)) {
            // Returning true here is what sends the cancel to the child and routes the rest of the
            // gesture to this view.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
