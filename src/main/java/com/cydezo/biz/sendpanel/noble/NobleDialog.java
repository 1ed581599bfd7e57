package com.cydezo.biz.sendpanel.noble;

import android.content.Context;

/**
 * 贵族权限引导弹窗 as the danmu panel opens it: setNobleInfo binds with no required level.
 */
public class NobleDialog extends DialogTypeResolver {

    public NobleDialog(Context context, String roomId, String anchorName, String anchorNo) {
        super(context, roomId, anchorName, anchorNo);
    }

    public void setNobleInfo(int type, int amount, int nobleState, String renewal) {
        bind(type, amount, nobleState, renewal);
    }
}
