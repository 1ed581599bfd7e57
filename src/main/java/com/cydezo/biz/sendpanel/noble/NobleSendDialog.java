package com.cydezo.biz.sendpanel.noble;

import android.content.Context;

/**
 * 贵族权限引导弹窗 as an H5 page opens it: setNobleInfo binds with the required level.
 */
public class NobleSendDialog extends DialogTypeResolver {

    public NobleSendDialog(Context context, String roomId, String anchorName, String anchorNo) {
        super(context, roomId, anchorName, anchorNo);
    }

    public void setNobleInfo(int type, int amount, int nobleState, int price, String renewal) {
        bind(type, amount, nobleState, price, renewal);
    }
}
