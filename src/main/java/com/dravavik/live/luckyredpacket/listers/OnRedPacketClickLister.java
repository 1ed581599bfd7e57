/*
 * Single-method callback invoked with the clicked red packet's message info.
 */
package com.dravavik.live.luckyredpacket.listers;

import com.dravavik.live.mintv.model.RPMessageInfo;

public interface OnRedPacketClickLister {
    void onRPClick(RPMessageInfo rpMessageInfo);
}
