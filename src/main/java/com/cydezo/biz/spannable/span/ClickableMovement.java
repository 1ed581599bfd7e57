/*
 * Handles touches on a TextView's text. Down and up events are mapped to a character offset
 * through the layout; if a ClickableSpan covers that offset the event is consumed and the span
 * clicked on up. Every other case returns false and is left to the view.
 */
package com.cydezo.biz.spannable.span;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Sends taps on ClickableSpans to their onClick; other touches are left to the TextView and its
 * parents, so a tap outside the spans still clicks the view.
 */
public class ClickableMovement extends LinkMovementMethod {
    /**
     * Created on the first getInstance call and shared by every TextView after that.
     */
    private static ClickableMovement instance;

    public static ClickableMovement getInstance() {
        if (instance == null) {
            instance = new ClickableMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Moves and cancels are not consumed, so a parent can still scroll.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Turns view coordinates into layout coordinates: padding is taken off and the scroll
        // offset added.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        // A tap right of a line's end maps to the nearest offset on that line.
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        if (spans.length == 0) {
            return false;
        }
        // Down is consumed as well, so the matching up reaches this method; only up clicks, and
        // only the first span found.
        if (action == MotionEvent.ACTION_UP) {
            spans[0].onClick(widget);
        }
        return true;
    }
}
