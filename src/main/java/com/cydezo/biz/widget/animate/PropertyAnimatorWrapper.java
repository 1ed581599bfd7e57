package com.cydezo.biz.widget.animate;

import android.view.View;

/** A {@link PropertyAnimator} for {@link AnimatorSetWrapper}. */
public class PropertyAnimatorWrapper extends PropertyAnimator {

    /** Listener of an {@link AnimatorSetWrapper}; see {@link PropertyAnimator.SimpleAnimatorListener}. */
    public static class AnimationListenerAdapter extends PropertyAnimator.SimpleAnimatorListener {
    }

    public PropertyAnimatorWrapper(View target, String property, float from, float to) {
        super(target, property, from, to);
    }
}
