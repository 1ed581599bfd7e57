/*
 * An ImageView whose AnimationDrawable plays while the view is attached and visible, and stops
 * when it is detached or hidden; every path goes through controlAnimation.
 */
package com.cydezo.module.homepage.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可见时自动播放帧动画的ImageView
 */

public class HomeAnimatorImageView extends AppCompatImageView {

    public HomeAnimatorImageView(Context context) {
        super(context);
    }

    public HomeAnimatorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public HomeAnimatorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void controlAnimation(boolean show) {
        // A drawable that is not an AnimationDrawable throws ClassCastException, which is caught,
        // so such images are left as they are.
        try {
            AnimationDrawable anim = (AnimationDrawable) getDrawable();
            if (anim == null) {
                return;
            }
            // Stopping first means show=false leaves it stopped and show=true restarts it.
            anim.stop();
            if (show) {
                anim.start();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void startAnimation() {
        controlAnimation(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a view already VISIBLE starts on attach; otherwise a later setVisibility(VISIBLE)
        // starts it.
        if (getVisibility() == View.VISIBLE) {
            controlAnimation(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controlAnimation(false);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both stop the animation.
        if (visibility == View.VISIBLE) {
            controlAnimation(true);
        } else {
            controlAnimation(false);
        }
    }
}
