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

    /** Diamond balance texts of every panel. */
    void refreshBalanceText();

    /** Records the gift tab without refreshing the buttons. */
    void selectGiftTabState();

    GiftListener getGiftControl();

    void clear();

    void onRechargeClick();

    void selectGiftTab();

    void selectPropTab();

    void refreshSendButtons();

    /** 1 gifts, 2 noble, 3 props. */
    int getTabType();

    void setCurrentCount(int index);

    void initGiftControl(Context context);

    void onGiftClick(Context context, GiftConfig config, int count, int combo, FragmentManager fragmentManager, int anchorId, String anchorName);

    /** Selects the noble tab and shows the noble state. */
    void refreshNobleState(Context context);

    void removeView(GiftBox view);

    void addView(GiftBox view);

    void onPropUse(PropBean prop, Context context, int anchorId);

    void openNobleH5(String anchorUid, String anchorNo, String anchorName, String source);

    void openNobleSettings(int anchorUid, String anchorName, String anchorNo);

    void showCountPicker(Context context, View view);

    CharSequence buildEmptyText(Context context, FragmentManager manager);

    void showRechargeDialog(int diamond, int count, FragmentManager fragmentManager);

    /** Clears the selection of every panel. */
    void resetAllViews();

    /**
     * A gift panel (portrait or landscape) the presenter drives: the views it writes into and the
     * areas it switches. The panel whose isGiftPanelShown is true is the active one.
     */
    interface GiftBox {
        TextView getCountToSendView();

        TextView getSendTextView();

        TextView getSendNoteText();

        Button getBuyNobleButton();

        ViewGroup getSendContainer();

        TextView getSendAmountText();

        TextView getRechargeText();

        /** Whether the count picker is open. */
        void setCheckedState(boolean checked);

        GiftComboView getComboView();

        void onPropUsed(int propCount, int propPosition);

        void refreshPropList();

        void resetGiftSelection();

        void requestGiftPage();

        boolean isGiftPanelShown();

        GiftCardContract.GiftCardView getGiftCardController();

        DanmuListContract.DanmuView getDanmuController();

        void showGiftList();

        void updateTip();

        void showPropList();

        void updateSendAmount();

        void showNobleList();

        void setCountText(int count);

        void showRechargeDialog();

        void dismissIfShowing();

        void resetCombo();

        /** A combo was sent; only the landscape panel reacts. */
        default void onComboSent() {
        }

        /** The room changed; only the landscape panel reacts. */
        default void onRoomChanged() {
        }

        default void onRefresh(Object object) {
        }

        /** Binds the room callback found under cls; only the landscape panel keeps one. */
        default void bindRoomCallback(Class<?> cls) {
        }
    }
}
