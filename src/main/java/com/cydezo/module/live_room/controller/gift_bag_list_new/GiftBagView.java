package com.cydezo.module.live_room.controller.gift_bag_list_new;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.cydezo.module.live_room.adapter.gift.GiftListener;
import com.cydezo.module.live_room.controller.danmu.base.DanmuListContract;
import com.cydezo.module.live_room.controller.gift_card.base.GiftCardContract;
import com.cydezo.module.live_room.widget.send_gift_combo.GiftComboView;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.PropBean;

/**
 * Gift panel view. Instances are kept per activity in GiftBagViewRegistry.
 */
public interface GiftBagView {
    void init(Context context);

    void addCallbacks(Callbacks callbacks);

    void showRechargeDialog(int amount, int tabIndex, FragmentManager fragmentManager);

    void showTipDialog(int code, String title, String desc);

    void useProp(PropBean propBean, Context context, int position);

    void reportClick(String currentTab, String roomId, String type, String name);

    void sendGift(Context context, GiftConfig gift, int comboCount, int tabIndex, FragmentManager fragmentManager, int uid, String uname);

    void attach(Context context, View view);

    void refreshDiamond();

    CharSequence buildTipText(Context context, FragmentManager fragmentManager);

    void release(Context context);

    void removeCallbacks(Callbacks callbacks);

    void hidePanel();

    GiftListener getGiftListener();

    void clear();

    void showPanel();

    void refreshGiftList();

    void refreshBag();

    void resetCombo();

    int getSelectedTab();

    void selectTab(int tabIndex);

    /**
     * Supplied by the host. Gives the panel the views it writes into, such as the send button,
     * combo view, balance and tip texts, and receives panel, bag, tab, send and recharge events.
     */
    public interface Callbacks {
        GiftCardContract.GiftCardView getGiftCardView();

        void onPanelShown();

        Button getSendButton();

        GiftComboView getComboView();

        TextView getCountText();

        ViewGroup getGiftContainer();

        DanmuListContract.DanmuView getDanmuView();

        void onComboFinished();

        void animatePanel(boolean animOut);

        TextView getDiamondText();

        void onPanelDismissed();

        boolean isPanelShowing();

        TextView getTipText();

        void onRechargeClicked();

        void onBagOpened();
        void onBagClosed();

        TextView getBalanceText();

        void onPanelHidden();

        TextView getNobleText();

        void onSendClicked();

        void onGiftSent(int amount, int tabIndex);

        void onFansMedalClicked();

        void onNobleClicked();

        void onTabSelected(int tabIndex);
    }
}
