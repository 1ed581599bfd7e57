/*
 * Declares the two halves of the lucky red packet screen: the view that shows claim results and
 * dialogs, and the presenter that claims a packet by id.
 */
package com.cydezo.module.live_room.controller.lucky_redpacket;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

public class LuckyRedPacketContract {

    public interface RedPacketView extends BaseCallback<RedPacketPresenter2>{
        void showRedPacketResult(int gain, boolean isGain);
        ControllerActivity getActivity();
        boolean hasActiveDialog();
        void hideDialogs();
    }

    public interface RedPacketPresenter2 {

        void receiveRedPacket(String redpacketId);

    }

}
