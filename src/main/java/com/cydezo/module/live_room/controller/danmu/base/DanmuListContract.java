/*
 * Defines the view–presenter contract for the danmu list. The presenter calls DanmuView to show
 * messages, bind sibling components and read room state, and the view calls DanmuPresenter on
 * lifecycle events and bindings. BaseDanmuListController implements DanmuView, and narrower
 * contracts extend both interfaces.
 */
package com.cydezo.module.live_room.controller.danmu.base;

import androidx.fragment.app.FragmentActivity;

import android.content.Context;

import android.content.Intent;

import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuContract;
import com.cydezo.module.live_room.controller.danmu.DanmuViewModel;
import com.cydezo.module.live_room.controller.danmu.adapter.BaseDanmuAdapter;
import com.cydezo.module.live_room.controller.gift_card.base.GiftCardContract;
import com.cydezo.module.live_room.room_info.RoomInfoContract;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.CashPacketSend;
import la.shanggou.live.proto.gateway.GiftNotify;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

public interface DanmuListContract {

    /**
     * P binds a view to its presenter type through BaseCallback.
     */
    interface DanmuView<P extends DanmuPresenter> extends BaseCallback<P> {
        Context getContext();
        FragmentActivity getFragmentActivity();

        /** The room resumed. */
        void onResume();



        void refreshList();

        RoomViewModel getRoomViewModel();

        /**
         * 显示提示信息
         */
        void showTextMessage(int type, String text, int targetUid);

        /**
         * 分发信息
         */
        void handleIntent(Intent intent);

        /**
         * In BaseDanmuListController this must be called before inflateDanmuList for the adapter
         * to be attached to the list.
         */
        void setAdapter(BaseDanmuAdapter danmuAdapter);

        /**
         * 显示弹幕
         */
        void showDanmu(NewDanmuSocketModel model);

        /**
         * 直播间顶部广播
         */
        void showNotice(String notice);

        /**
         * BaseDanmuListController forwards the config and name to the gift animation component
         * when one exists.
         */
        void showGift(GiftConfig giftConfig, String bloggerName);

        /**
         * 显示送金币消息
         */
        void showCashPacket(CashPacketSend cashPacketSend);

        /**
         * 显示礼物卡片
         */
        void showGiftCard(GiftNotify giftNotify);

        /**
         * 绑定底部菜单
         */
        void bindBottomMenu(Class<?> clazz);

        /**
         * 绑定消息view
         */
        void bindMessageView(Class<?> clazz);

        /**
         * create danmuList view
         */
        void inflateDanmuList();

        /**
         * 绑定礼物卡片
         */
        <V extends GiftCardContract.GiftCardView> void bindGiftCard(Class<V> clazz);

        /**
         *  获取Activity
         */
        ControllerActivity getActivity();

        /**
         * 隐藏弹幕列表
         */
        void hideDanmuList();

        /**
         *  显示弹幕列表
         */
        void showDanmuList();

        /**
         * 通知抽奖组件显示
         */
        void notifyLotto();

        /**
         * Forwarded to the gift animation component when one exists.
         */
        void showGiftNotify(GiftNotify notify);

        /**
         * Opens a user card dialog for the given user, anchored to the current room.
         */
        void showUserCard(User user);
    }

    /**
     * BaseDanmuListController calls bindViewModel in init, onResume on resume, and the four show
     * callbacks right after inflation.
     */
    interface DanmuPresenter {

        /**
         * 绑定底部菜单
         */
        void bindBottomMenu(BottomMenuContract.View2 component);

        /**
         * 绑定房间信息
         */
        void bindRoomInfo(RoomInfoContract.RoomInfoContractPresenter roomInfoContractPresenter);

        /**
         *  收到金币红包
         */
        void onCashPacket(CashPacketSend cashPacketSend);

        /**
         * view创建完成
         */
        void onBindView();

        /**
         * 进入房间
         */
        void onShow();

        /**
         * 房间就绪
         */
        void onReady();

        /**
         * Called after onBindView and before onShow when the list is inflated.
         */
        void onShowList();

        /**
         * 设置 viewmodel
         */
        void bindViewModel(DanmuViewModel danmuViewModel);

        void onResume();


        void handleIntent(Intent intent);
    }
}
