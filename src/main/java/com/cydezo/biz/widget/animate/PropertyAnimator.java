package com.cydezo.biz.widget.animate;

import android.animation.Animator;
import android.view.View;

import java.lang.reflect.Method;

/**
 * One view property going from one value to another, for {@link AnimatorController}. Known
 * properties (translationX/Y, alpha, scaleX/Y, rotation/X/Y, x, y) are set directly; others
 * through the view's public {@code setXxx(float)} method.
 */
public class PropertyAnimator {

    /** Told when a controller's run starts and ends, forward or reversed. All do nothing here. */
    public static class SimpleAnimatorListener {
        public void onStart(Animator animation) {
        }

        public void onEnd(Animator animation) {
        }

        public void onReverseStart(Animator animation) {
        }

        public void onReverseEnd(Animator animation) {
        }

        public void onCancel(Animator animation) {
        }
    }

    final View target;
    final String property;
    final float from;
    final float to;
    private Method setter;

    public PropertyAnimator(View target, String property, float from, float to) {
        this.target = target;
        this.property = property;
        this.from = from;
        this.to = to;
    }

    /** Sets the property for {@code fraction} (0 = from, 1 = to). */
    void apply(float fraction) {
        if (target == null) {
            return;
        }
        float v = from + (to - from) * fraction;
        switch (property) {
            case "translationX": target.setTranslationX(v); break;
            case "translationY": target.setTranslationY(v); break;
            case "alpha": target.setAlpha(v); break;
            case "scaleX": target.setScaleX(v); break;
            case "scaleY": target.setScaleY(v); break;
            case "rotation": target.setRotation(v); break;
            case "rotationX": target.setRotationX(v); break;
            case "rotationY": target.setRotationY(v); break;
            case "x": target.setX(v); break;
            case "y": target.setY(v); break;
            default:
                try {
                    if (setter == null) {
                        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
                        setter = target.getClass().getMethod(name, float.class);
                    }
                    setter.invoke(target, v);
                } catch (Exception ignored) {
                    // unknown property: nothing to animate
                }
        }
    }
}
