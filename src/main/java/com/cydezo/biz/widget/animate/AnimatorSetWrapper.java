package com.cydezo.biz.widget.animate;

/** Plays {@link PropertyAnimatorWrapper}s together; see {@link AnimatorController}. */
public class AnimatorSetWrapper extends AnimatorController {

    public AnimatorSetWrapper(PropertyAnimatorWrapper... animators) {
        super(animators);
    }
}
