package com.cydezo.biz.spannable.span;

import android.text.style.ReplacementSpan;

/**
 * A drawn span that holds resources (bitmaps, loads) which its owner frees with release.
 */
public abstract class ReleasableSpan extends ReplacementSpan {
    public abstract void release();
}
