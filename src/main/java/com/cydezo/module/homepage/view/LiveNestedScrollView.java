/*
 * NestedScrollView with only the code and layout-inflation constructors, adding no behaviour of
 * its own.
 */
package com.cydezo.module.homepage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/** The scroll container of the all-live page. */
public class LiveNestedScrollView extends NestedScrollView {

    public LiveNestedScrollView(Context context) {
        super(context);
    }

    public LiveNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
