/*
 * Defines the two halves of the room lottery screen. View2 draws the status badge, the popup, the
 * countdown and the draw animation. Presenter2 holds the lottery id, type and status and receives
 * the server's updates. Each side calls the other: the view reads presenter state when it builds
 * popups and handles clicks, and the presenter pushes countdowns, charge progress and results into
 * the view.
 */
package com.cydezo.module.live_room.controller.lotto;

import la.shanggou.live.proto.gateway.RoomLotChargeValue;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

/**
 * 房间抽奖的契约约定
 */
public interface LottoContract {

    interface View2 extends BaseCallback<Presenter2> {

        /**
         * 请求抽奖详情并注册消息
         */
        void refreshUserDetail();

        /**
         * 显示抽奖动画
         */
        void showAnimDialog();

        /**
         * 显示等待开奖
         */
        void showWaiting();

        /**
         * 显示启动活动
         *
         * @param chargeLimit 点亮数值
         * @param chargeValue 当前点亮值
         * @param lotId       活动ID
         */
        void showCountdown(int lotType, long duration, int chargeLimit, int chargeValue, int lotId);

        void updateCharge(RoomLotChargeValue chargeValue);

        void hideStatus();

        ControllerActivity getActivity();

        void dismissPopup();

        void updatePopup(int lotType);

        void showPopup();

        void clearStatusText(int lotType);
    }

    interface Presenter2 {
        /**
         * 拿到当前用户的抽奖详情
         */
        void fetchUserDetail();

        /**
         * 用其保存的环境直接处理
         * pendingResult
         */
        void showPendingResult();

        /**
         * 获取当前房间抽奖活动id
         */
        int getLotId();

        /**
         * 获取当前抽奖类型
         */
        int getLotType();

        /**
         * In the shown implementation the status codes are 0 for idle, 1 for counting down, 2 for
         * awaiting the draw and 3 for drawn.
         */
        int getStatus();

        /**
         * 用于5分钟后，执行隐藏头顶按钮，恢复到准备状态
         */
        Runnable getResetTask();

        /**
         * Subscribes to live socket and event-bus messages; the implementation's stop() removes
         * both subscriptions.
         */
        void register();

        int getRoomId();

        boolean isPaused();

        void onStatusChanged(int last);

        void setStatus(int status);

    }

}
