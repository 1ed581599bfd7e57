/*
 * Drives several property animators from one 0-to-1 value animator: each update passes the eased
 * value to every animator's apply, and the start, end and cancel callbacks go to the listeners as
 * forward or reverse events, chosen by the reversing flag. start and reverse set that flag before
 * running, and the restarting flag hides the end callback that start's own cancel would otherwise
 * report.
 */
package com.cydezo.biz.widget.animate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays several {@link PropertyAnimator}s together, forward with {@link #start()} and back with
 * {@link #reverse()}, telling one listener which way each run went.
 */
public class AnimatorController {

    public static final long DEFAULT_DURATION = 300L;

    private final List<PropertyAnimator> animators;
    /**
     * One animator for all properties keeps them in step; its value runs 0 to 1 forward and back
     * towards 0 when reversed.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final List<PropertyAnimator.SimpleAnimatorListener> listeners = new ArrayList<>();
    private boolean reversing;
    private boolean restarting;

    public AnimatorController(PropertyAnimator... animators) {
        // Copied into a new list, so later changes to the caller's array do not change the set.
        this.animators = new ArrayList<>(Arrays.asList(animators));
        animator.setDuration(DEFAULT_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            for (PropertyAnimator p : this.animators) {
                p.apply(f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Iterating over a copy lets a listener add or replace listeners from inside its
                // callback without breaking the loop.
                for (PropertyAnimator.SimpleAnimatorListener l : new ArrayList<>(listeners)) {
                    if (reversing) {
                        l.onReverseStart(animation);
                    } else {
                        l.onStart(animation);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // True only while start cancels a run in progress; without it the cancelled run
                // would report onEnd or onReverseEnd as if it had finished.
                if (restarting) {
                    return;
                }
                for (PropertyAnimator.SimpleAnimatorListener l : new ArrayList<>(listeners)) {
                    if (reversing) {
                        l.onReverseEnd(animation);
                    } else {
                        l.onEnd(animation);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                for (PropertyAnimator.SimpleAnimatorListener l : new ArrayList<>(listeners)) {
                    l.onCancel(animation);
                }
            }
        });
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    /** Replaces the listeners with this one. */
    public void setListener(PropertyAnimator.SimpleAnimatorListener listener) {
        listeners.clear();
        addListener(listener);
    }

    public void addListener(PropertyAnimator.SimpleAnimatorListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Plays forward from the start values. */
    public void start() {
        if (animator.isRunning()) {
            // Cancelling a running animator fires its cancel and end callbacks; the flag silences
            // the end one, while onCancel still reaches listeners.
            restarting = true;
            animator.cancel();
            restarting = false;
        }
        reversing = false;
        animator.start();
    }

    /** Plays back to the start values. */
    public void reverse() {
        if (animator.isRunning()) {
            animator.cancel();
        }
        // Set before reversing so this run's start and end callbacks are reported as reverse ones.
        reversing = true;
        animator.reverse();
    }

    public boolean isRunning() {
        return animator.isRunning();
    }

    public void cancel() {
        animator.cancel();
    }

    /** Stops and forgets the listeners. */
    public void release() {
        listeners.clear();
        animator.cancel();
        animator.removeAllUpdateListeners();
    }
}
