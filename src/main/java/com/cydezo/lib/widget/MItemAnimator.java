package com.cydezo.lib.widget;

/**
 * The default item animator without the cross-fade of changed items, so updated rows do not
 * flicker.
 */
public class MItemAnimator extends androidx.recyclerview.widget.DefaultItemAnimator {

    public MItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
