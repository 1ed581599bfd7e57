package com.dravavik.live.luckyredpacket.fragments;

import android.view.View;

/**
 * What every red packet dialog reports: its views are ready, and the open button was tapped (with
 * the loading view to show while the packet opens, or null).
 */
public interface RedPacketClickListener {

    void openClick(View view);

    void onInitViewFinish();
}
