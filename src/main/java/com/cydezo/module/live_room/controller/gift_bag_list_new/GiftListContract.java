package com.cydezo.module.live_room.controller.gift_bag_list_new;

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
    interface GiftClickListener {
        void onItemClick(int whichTab,PropBean propBean,GiftConfig giftConfig);

        void onItemLongClick(int whichTab,PropBean propBean,GiftConfig giftConfig);

        void onItemSelected(int whichTab,PropBean propBean,GiftConfig giftConfig);
    }

    /**
     * View side. GiftListPresenter uses getActivity as the lifecycle owner for room info, and
     * drives the on* callbacks from its responses.
     */
    interface View2 extends BaseCallback<Presenter2> {
        ControllerActivity getActivity();

        void addController(Class<?> aClass);

        void removeController(Class<?> aClass);

        void showController(Class<?> aClass);

        void sendGift(GiftConfig gift, int count, int tabIndex, int squared, int comboCount, int comboId);

        void getRich();

        void refreshGiftList();

        void refreshPanel();

        void show();

        void refreshDiamond();

        List<PropBean> getBagProps();

        void onBagLoaded();

        List<GiftConfig> getNobleGiftList();

        List<GiftConfig> getNormalGiftList();

        void dismiss();

        DanmuListContract.DanmuView getDanmuView();

        GiftCardContract.GiftCardView getGiftCardView();

        void onNotNoble();

        void onUpgradeInfoLoaded(TabLayout.Tab tabItem);

        void onRoomRefresh();

        void refreshTabs();

        void onFansMedalLoaded(boolean own, String nickName);

        void updateSendButton();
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
