package com.cydezo.lib.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The TopBar of the newer pages, whose owner can tell its right text's clicks by view id.
 */
public class TopBarNew extends TopBar {

    public TopBarNew(Context context) {
        this(context, null);
    }

    public TopBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRightTxtId() {
        return rightText.getId();
    }

    /** Lays the bar out again after its parts changed. */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    public void init() {
        refresh();
    }

    public void update() {
        refresh();
    }
}
