package com.cydezo.biz.core.model2;

/** Posted when the back key handling is taken (true) or given back (false). */
public class BackKeyEvent {
    public boolean consumed;

    public BackKeyEvent(boolean consumed) {
        this.consumed = consumed;
    }

    public BackKeyEvent() {
    }
}
