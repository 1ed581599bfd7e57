package com.netease.nim.uikit.app;

import com.cydezo.module.nim.R;
import com.netease.nim.uikit.session.actions.BaseAction;

import la.shanggou.live.widget.Callback;

/** Input action: open the gift panel (the page decides how, through the callback). */
public class GiftAction extends BaseAction {

    private final Callback<Void> callback;

    public GiftAction(Callback<Void> callback) {
        super(R.drawable.nim_message_plus_gift_selector, R.string.input_panel_gift);
        this.callback = callback;
    }

    @Override
    public void onClick() {
        if (callback != null) {
            callback.onCall(null);
        }
    }
}
