/*
 * Extends UltraViewPager without adding behaviour; both constructors pass straight to the parent,
 * the second so it can be inflated from XML.
 */
package com.cydezo.module.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tmall.ultraviewpager.UltraViewPager;

/** The vertical anchor banner of the category pages. */
public class VerInfoBanner extends UltraViewPager {

    public VerInfoBanner(Context context) {
        super(context);
    }

    public VerInfoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
