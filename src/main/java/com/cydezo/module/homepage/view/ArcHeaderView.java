/*
 * Frame layout that clips its children to a shape with a curved bottom edge, rebuilt from the
 * current size on every draw.
 */
package com.cydezo.module.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The header background of the all-live page, cut off by an arc at the bottom. */
public class ArcHeaderView extends FrameLayout {
    private final Path arc = new Path();

    public ArcHeaderView(Context context) {
        super(context);
    }

    public ArcHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // With h 400 the arc height is 50: both sides stop at 350 and the control point sits at
        // 450, so the middle of the curve reaches 400, the view's bottom.
        int arcHeight = h / 8;
        arc.reset();
        arc.moveTo(0, 0);
        arc.lineTo(w, 0);
        arc.lineTo(w, h - arcHeight);
        arc.quadTo(w / 2f, h + arcHeight, 0, h - arcHeight);
        arc.close();
        // Save and restore keep the clip from reaching later drawing on this canvas.
        canvas.save();
        canvas.clipPath(arc);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
