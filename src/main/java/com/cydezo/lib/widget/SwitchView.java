/*
 * Draws a pill-shaped track with a white knob at its left end (off) or right end (on). If a
 * listener is set, a click is passed to it, and the listener decides the new state by calling
 * setOpened; the view changes its own state only when no listener is set. setToggleEnabled gates
 * the click handler without making the view unclickable.
 */
package com.cydezo.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap asks the OnStateChangedListener (toggleToOn / toggleToOff), which sets
 * the state with setOpened; with no listener the tap toggles the switch itself.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private boolean toggleEnabled = true;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The state is not flipped before the listener is asked, so a listener that never calls
        // setOpened leaves the switch as it was.
        setOnClickListener(v -> {
            if (!toggleEnabled) {
                return;
            }
            if (listener == null) {
                // With no listener the tap flips the state directly.
                setOpened(!opened);
            } else if (opened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void toggleSwitch(boolean opened) {
        // Same as setOpened; neither one calls the listener.
        setOpened(opened);
    }

    /** A disabled switch ignores taps and shows faded. */
    public void setToggleEnabled(boolean enabled) {
        this.toggleEnabled = enabled;
        // Halves the whole view's alpha when disabled. The click handler still runs but returns at
        // once.
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 48 by 28 dp, e.g. 96 by 56 px at density 2.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The corner radius is half the height, so both ends of the track are semicircles.
        float r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(opened ? 0xFFFF5A5A : 0xFFDDDDDD);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        float pad = h * 0.08f;
        // The knob is centred on one end cap and inset by 8% of the height. At 56 px high, r is 28
        // and the knob radius is 23.52.
        canvas.drawCircle(opened ? w - r : r, r, r - pad, paint);
    }
}
