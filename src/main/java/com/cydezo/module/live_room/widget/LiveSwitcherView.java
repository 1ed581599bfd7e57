/*
 * Builds a vertical swipe-to-switch layer with two blurred preview images. One sits a full view
 * height above the visible area and one a full view height below it. Moving this container's
 * scrollY brings one into view. The DragListener callbacks drive it: onStart shows the images,
 * onDrag moves scrollY within one view height either way, and onRelease either animates a switch
 * to ±height or springs back to 0. animateSwitch tells the OnSwitchListener of the direction
 * before its animation starts, and reset() returns scrollY to 0 and hides the images. Because
 * setVisibility is overridden, every visibility change here applies to the two child images only.
 */
package com.cydezo.module.live_room.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class LiveSwitcherView extends CoordinatorLayout implements SlideTouchListener.DragListener {
    private BlurImageView lastView;
    private BlurImageView nextView;
    /**
     * Cleared by setEnable(false). While false, any release springs back instead of switching.
     */
    private boolean enabled = true;
    /**
     * Set while a switch animation runs, and cleared when it ends or is cancelled. Extra
     * animateSwitch calls made in the meantime are ignored and do not notify the listener again.
     */
    private boolean animating = false;
    private OnSwitchListener switchListener;

    public LiveSwitcherView(Context context) {
        super(context);
        if (isInEditMode()) {
            return;
        }

        initViews(context);
    }

    public LiveSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }

        initViews(context);
    }

    public LiveSwitcherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }

        initViews(context);
    }

    private void initViews(Context context) {
        lastView = new BlurImageView(context);
        nextView = new BlurImageView(context);
        lastView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        nextView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(lastView);
        addView(nextView);
        setClipChildren(false);
        setVisibility(GONE);
    }

    @Override
    public void onLayoutChild(View child, int layoutDirection) {
        // CoordinatorLayout lays out every child except the two preview images, which onLayout
        // positions by hand.
        if (child != lastView && child != nextView) {
            super.onLayoutChild(child, layoutDirection);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isInEditMode()) {
            return;
        }

        lastView.layout(l, t, r, b);
        nextView.layout(l, t, r, b);
        // Places the previous-room image exactly one height above the visible area and the
        // next-room image one height below it. A scrollY of -height therefore shows lastView in
        // full, and +height shows nextView.
        lastView.setY(-getHeight());
        nextView.setY(getHeight());
    }

    public void setLast(Uri uri) {
        lastView.setImageURI(uri);
    }

    public void setNext(Uri uri) {
        nextView.setImageURI(uri);
    }

    @Override
    public void onStart() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onDrag(float dy) {
        // A positive dy lowers scrollY and reveals the image above. For a view 1000 pixels high,
        // scrollY 0 with dy 300 gives -300, and dy 1500 would clamp to -1000. The float is
        // truncated when set.
        float newY = getScrollY() - dy;
        if (newY < -getHeight()) {
            newY = -getHeight();
        }
        if (newY > getHeight()) {
            newY = getHeight();
        }
        setScrollY((int) newY);
    }

    @Override
    public void onRelease(float velocityY) {
        // Two fifths of the height, computed with integer division. A height of 1000 gives
        // 1000/5*2 = 400, and 1001 also gives 400.
        int threshold = getHeight() / 5 * 2;
        int currY = getScrollY();
        if (!enabled) {
            animateBack(currY);
            return;
        }

        // 切换到上方房间
        if (velocityY > 0 && -currY >= threshold || velocityY > 2000 && currY < 0) {
            // Because && binds tighter than ||, a switch up needs either downward velocity with at
            // least the threshold scrolled, or velocity above 2000 with any upward scroll. With a
            // threshold of 400: currY -450 at velocity 100 switches, currY -100 at 2500 switches,
            // and currY -100 at 500 springs back. The downward case mirrors this.
            animateSwitch(currY, true);
            return;
        }

        // 切换到下方房间
        if (velocityY < 0 && currY >= threshold || velocityY < -2000 && currY > 0) {
            animateSwitch(currY, false);
            return;
        }

        animateBack(currY);
    }

    public void animateSwitch(final int from, final boolean up) {
        if (animating) {
            return;
        }
        // The listener is told of the switch before the 150ms scroll animation runs. It ends at
        // ±height and does not go back to 0 or hide the images; reset() does that.
        animating = true;

        final int to = up ? -getHeight() : getHeight();
        if (switchListener != null) {
            switchListener.onSwitch(up);
        }

        final ObjectAnimator anim = ObjectAnimator.ofInt(this, "scrollY", from, to).setDuration(150);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                anim.removeAllListeners();
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                anim.removeAllListeners();
                animating = false;
            }
        });
        anim.start();
    }

    private void animateBack(int from) {
        // Animates scrollY back to 0 over 150ms, then hides the preview images whether the
        // animation ends or is cancelled.
        final ObjectAnimator anim = ObjectAnimator.ofInt(this, "scrollY", from, 0).setDuration(150);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                anim.removeAllListeners();
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                anim.removeAllListeners();
                setVisibility(GONE);
            }
        });
        anim.start();
    }

    /**
     * Puts the images back in their off-screen positions at once and hides them, without
     * animating.
     */
    public void reset() {
        setScrollY(0);
        setVisibility(GONE);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.switchListener = listener;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
        if (enable) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Applies visibility only to the two preview images and does not call the superclass, so this
     * container's own visibility is not changed here.
     */
    @Override
    public void setVisibility(int visibility) {
        lastView.setVisibility(visibility);
        nextView.setVisibility(visibility);
    }

    public interface OnSwitchListener {
        /**
         * 滑动切换事件
         *
         * @param up true表示上面的新房间，false表示下面的新房间
         */
        void onSwitch(boolean up);
    }
}
