package com.cydezo.biz.widget.animate;

/** Plays {@link PropertyAnim}s together; see {@link AnimatorController}. */
public class AnimSet extends AnimatorController {

    public AnimSet(PropertyAnim... animators) {
        super(animators);
    }
}
