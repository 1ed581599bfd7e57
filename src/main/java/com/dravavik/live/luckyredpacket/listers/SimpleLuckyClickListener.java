/*
 * Implements every LuckyClickListener callback as an empty method, so a subclass overrides only
 * the events it needs. setRPMessageInfo stores the dialog fragment and message info in protected
 * fields for those overrides to use.
 */
package com.dravavik.live.luckyredpacket.listers;

import android.view.View;

import com.dravavik.live.luckyredpacket.fragments.LuckyRedPacketDialogFragment;
import com.dravavik.live.mintv.model.RPMessageInfo;

public class SimpleLuckyClickListener implements LuckyRedPacketDialogFragment.LuckyClickListener{

    protected LuckyRedPacketDialogFragment redPacketDialogFragment;
    protected RPMessageInfo messageInfo;

    /**
     * Both fields stay null until this is called.
     */
    public void setRPMessageInfo(LuckyRedPacketDialogFragment fragment,RPMessageInfo messageInfo) {
        this.redPacketDialogFragment = fragment;
        this.messageInfo = messageInfo;
    }

    @Override
    public void onInitViewFinish() {

    }

    @Override
    public void openClick(View view) {

    }

    @Override
    public void seeAllClick() {

    }

    @Override
    public void enterClick() {

    }
}
