package com.cydezo.biz.sendpanel.dialog;

import android.content.Context;

import com.cydezo.biz.sendpanel.noble.DialogTypeResolver;

/**
 * 贵族权限引导弹窗 as the gift panel opens it for a noble gift: setNobleInfo binds with the gift's level.
 */
public class NobleTipDialog extends DialogTypeResolver {

    public NobleTipDialog(Context context, String roomId, String anchorName, String anchorNo) {
        super(context, roomId, anchorName, anchorNo);
    }

    public void setNobleInfo(int type, int amount, int nobleState, int price, String renewal) {
        bind(type, amount, nobleState, price, renewal);
    }
}
