/*
 * Defines the view and presenter pair for a live room's red-packet feature: the presenter binds
 * socket and event-bus listeners and fetches configuration, then drives the view to show a packet
 * being sent, grabbed or counting down.
 */
package com.cydezo.module.live_room.controller.red_packet;

import android.content.Context;

import com.cydezo.module.live_room.controller.danmu.base.DanmuListContract;

import la.shanggou.live.proto.gateway.CashPacketSend;

import tv.fennevel.arch.n.BaseCallback;

public interface RedPacketContract {

    interface RedPacketContractView extends BaseCallback<RedPacketContractPresenter> {
        Context getContext();

        /**
         * 显示红包面板
         */
        void showRedPacketPanel();

        /**
         * 隐藏红包面板
         */
        void dismissRedPacketPanel();


        /**
         * 添加弹幕
         * @param view    弹幕view
         */
        void addDanmu(DanmuListContract.DanmuView view);

        void showSendingPacket(CashPacketSend cashPacketSend);

        void showGrabbedPacket(CashPacketSend cashPacketSend);

        void showPacketCountdown(CashPacketSend inputMessage);

        void loadRedPacketConfig();
    }

    /**
     * Callers pair registerEvents with unregisterEvents; this loadRedPacketConfig is the
     * presenter's network request, separate from the view method with the same name.
     */
    interface RedPacketContractPresenter {
        /**
         * 解绑事件总线
         */
        void unregisterEvents();

        /**
         * 绑定事件总线
         * @param oBusinessId
         */
        void registerEvents(int oBusinessId);

        /**
         * 加载红包配置信息
         */
        void loadRedPacketConfig();
    }
}
