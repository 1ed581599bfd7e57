package com.cydezo.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A SeekBar that is only dragged (a tap on the track does not jump the thumb) and keeps its
 * parent from taking the drag.
 */
public class SmoothDragSeekBar extends android.widget.SeekBar {

    public SmoothDragSeekBar(Context context) {
        this(context, null);
    }

    public SmoothDragSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Drawable thumb = getThumb();
            if (thumb != null) {
                float x = event.getX() - getPaddingLeft() + getThumbOffset();
                if (x < thumb.getBounds().left || x > thumb.getBounds().right) {
                    return false;
                }
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
