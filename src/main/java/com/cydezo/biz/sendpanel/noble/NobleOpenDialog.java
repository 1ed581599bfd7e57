package com.cydezo.biz.sendpanel.noble;

import android.content.Context;

/**
 * 贵族权限引导弹窗 as the recreation danmu panel opens it: configure binds with no required level.
 */
public class NobleOpenDialog extends DialogTypeResolver {

    public NobleOpenDialog(Context context, String roomId, String anchorName, String anchorNo) {
        super(context, roomId, anchorName, anchorNo);
    }

    public void configure(int type, int amount, int nobleState, String renewal) {
        bind(type, amount, nobleState, renewal);
    }
}
