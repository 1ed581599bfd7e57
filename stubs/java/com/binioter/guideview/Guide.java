// Stand-in for guideview (Guide).
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dimmed overlay over the activity with a hole around the target view and the components
 * placed beside it; a tap dismisses it (when auto dismiss is on).
 */
public class Guide {

    private final GuideBuilder builder;
    private FrameLayout overlay;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        if (overlay != null || builder.targetView == null) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] decorLoc = new int[2];
        int[] loc = new int[2];
        decor.getLocationInWindow(decorLoc);
        builder.targetView.getLocationInWindow(loc);
        final RectF target = new RectF(loc[0] - decorLoc[0], loc[1] - decorLoc[1],
                loc[0] - decorLoc[0] + builder.targetView.getWidth(), loc[1] - decorLoc[1] + builder.targetView.getHeight());
        overlay = new Overlay(activity, target);
        overlay.setOnClickListener(v -> {
            if (builder.autoDismiss) {
                dismiss();
            }
        });
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component c : builder.components) {
            View view = c.getView(inflater);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            float x;
            float y;
            switch (c.getAnchor()) {
                case Component.ANCHOR_LEFT:
                    x = target.left - w;
                    y = fit(c, target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_RIGHT:
                    x = target.right;
                    y = fit(c, target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_TOP:
                    x = fit(c, target.left, target.right, w);
                    y = target.top - h;
                    break;
                case Component.ANCHOR_OVER:
                    x = fit(c, target.left, target.right, w);
                    y = target.top;
                    break;
                default:
                    x = fit(c, target.left, target.right, w);
                    y = target.bottom;
                    break;
            }
            float density = activity.getResources().getDisplayMetrics().density;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
            lp.leftMargin = (int) (x + c.getXOffset() * density);
            lp.topMargin = (int) (y + c.getYOffset() * density);
            overlay.addView(view, lp);
        }
        // The overlay appears and, on dismiss, goes away at once, unlike guideview, which can play
        // enter and exit animations set on its builder.
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    private static float fit(Component c, float start, float end, int size) {
        switch (c.getFitPosition()) {
            case Component.FIT_START:
                return start;
            case Component.FIT_END:
                return end - size;
            default:
                return (start + end - size) / 2;
        }
    }

    public void dismiss() {
        if (overlay == null) {
            return;
        }
        if (overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    private class Overlay extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path hole = new Path();

        Overlay(Context context, RectF target) {
            super(context);
            setWillNotDraw(false);
            paint.setColor(builder.alpha << 24);
            if (builder.graphStyle == Component.CIRCLE) {
                hole.addCircle(target.centerX(), target.centerY(), Math.max(target.width(), target.height()) / 2, Path.Direction.CW);
            } else {
                // ROUNDRECT is cut here as a sharp-cornered rectangle exactly the size of the
                // target, unlike guideview, which rounds the hole's corners and can pad it out
                // around the target.
                hole.addRect(target, Path.Direction.CW);
            }
            hole.setFillType(Path.FillType.INVERSE_WINDING);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(hole, paint);
        }
    }
}
