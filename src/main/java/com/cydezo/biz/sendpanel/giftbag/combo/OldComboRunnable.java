package com.cydezo.biz.sendpanel.giftbag.combo;

import android.view.View;

import com.cydezo.biz.live.R;

/**
 * Posted on the gift cell with the gift's combo time and tagged on it under
 * R.id.old_combo_tag. A send before it runs takes it off and carries its count on;
 * when it runs, the window has closed and the tag is cleared, so the next send starts from 0.
 */
public class OldComboRunnable implements Runnable {

    private final View view;
    private final int combo;

    public OldComboRunnable(View view, int combo) {
        this.view = view;
        this.combo = combo;
    }

    public int getCombo() {
        return combo;
    }

    @Override
    public void run() {
        if (view != null && view.getTag(R.id.old_combo_tag) == this) {
            view.setTag(R.id.old_combo_tag, null);
        }
    }
}
