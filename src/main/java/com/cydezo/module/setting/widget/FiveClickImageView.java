/*
 * Plain image view for the about-us logo; its three constructors pass straight to
 * AppCompatImageView for creation in code, from a layout and with a default style attribute.
 */
package com.cydezo.module.setting.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Logo image of the about-us screen.
 */
public class FiveClickImageView extends AppCompatImageView {

    public FiveClickImageView(Context context) {
        super(context);
    }

    public FiveClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FiveClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
