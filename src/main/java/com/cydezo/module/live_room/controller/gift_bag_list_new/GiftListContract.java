package com.cydezo.module.live_room.controller.gift_bag_list_new;

import android.content.Context;

import com.google.android.material.tabs.TabLayout;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.module.live_room.controller.danmu.base.DanmuListContract;
import com.cydezo.module.live_room.controller.gift_card.base.GiftCardContract;

import java.util.List;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.PropBean;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

/**
 * Contract between the gift panel view and its presenter.
 */
public interface GiftListContract {
    /**
     * Each callback carries the tab index together with both a prop and a gift argument for the
     * item.
     */
    /**
     * Taps on the items of the gift pages: a tap shows the item's info, a long press its upgrade
     * details, and an upgrade tap records the chosen level.
     */
    interface GiftClickListener {
        void showGiftInfo(int whichTab, PropBean propBean, GiftConfig giftConfig);

        void showUpgradeDetail(int whichTab, PropBean propBean, GiftConfig giftConfig);

        void onUpgradeClick(int whichTab, PropBean propBean, GiftConfig giftConfig);
    }

    /**
     * The gift panel as the presenter and the rest of the room see it.
     */
    interface View2 extends BaseCallback<Presenter2> {
        Context getContext();

        ControllerActivity getActivity();

        void sendGift(GiftConfig gift, int count, int tabIndex, int squared, int comboCount, int comboId);

        void getRich();

        void refreshGiftList();

        void refreshPanelInfo();

        void show();

        /** The balance and send amount texts, after the balance changed. */
        void updateSendAmount();

        List<PropBean> getPropList();

        /** The bag's props were loaded. */
        void refreshPropList();

        List<GiftConfig> getNobleList();

        List<GiftConfig> getGiftList();

        void dismissPanel();

        DanmuListContract.DanmuView getDanmuControllerView();

        GiftCardContract.GiftCardView getGiftCardView();

        /** The user is no noble: the noble selection is dropped. */
        void clearNobleSelection();

        /** Upgrade info of the tab was loaded. */
        void reloadTabData(TabLayout.Tab tabItem);

        /** The room changed: data and gifts are loaded again. */
        void refreshData();

        void updateEmptyTip(boolean hasContent, String bagType);

        void bindPanelModel();

        void onBagTabSelected();

        void requestGiftPage();

        void stopCombo();

        void resetCombo();

        void dismissIfShowing();

        void bindDanmuController(Class<?> danmuControllerClass);

        void bindGiftCardController(Class<?> giftCardControllerClass);

        void bindBottomMenu(Class<?> bottomMenuClass);

        /**
         * The user's fans medal of the anchor was loaded. The panel shows nothing for it by
         * default.
         */
        default void onFansMedalLoaded(boolean own, String nickName) {
        }
    }

    /**
     * Presenter side. In GiftListPresenter, getNormalGifts, getNobleGifts and getPropList return
     * lists that are refilled in place, and getCategoryId returns -1 before room info is
     * available.
     */
    interface Presenter2 {
        int getCategoryId();

        void refreshUserInfo();

        void observeRoomInfo();

        String getRoomKey();

        List<GiftConfig> getNormalGifts();

        List<PropBean> getPropList();

        void showFansMedal(int medalId, String nickName);

        void loadUpgradeInfo(TabLayout.Tab tabItem);

        List<GiftConfig> getNobleGifts();

        void getRich();

        void loadBag(int type);

        NewRoomInfoModel getRoomInfo();

        int getRoomId();

        void requestActivityBanner();
    }
}
