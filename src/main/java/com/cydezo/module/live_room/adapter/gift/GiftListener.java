/*
 * Callback contract between the gift-panel adapters and the controller behind them. The adapters
 * forward each touch on a gift or prop row and fetch the current selection model with
 * getPopModel(1), (2) or (3). When that model's mPosition matches the row, they store the row view
 * in it and call setItemHighlight.
 */
package com.cydezo.module.live_room.adapter.gift;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagView;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftListContract;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.PropBean;

public interface GiftListener {
    interface PanelCallback {
        void onPanelShow();
        void onPanelHide();
    }
    void setPanelCallback(@NonNull PanelCallback callback);

    interface ItemRefreshCallback {
        void onRefresh();

    }
    int getCount();

    void onGiftTouch(int position, View view, GiftConfig config, MotionEvent event);

    void onPropTouch(int position, View itemView, PropBean propBean, MotionEvent event);

    void updateItemState(int id, int giftType, int position, boolean highlight, View giftBagView);

    void setClickListener(GiftListContract.GiftClickListener selectListener);

    void setGiftLevel(int level);

    void clear();

    int getSelectedCount();

    /**
     * Adapters call this with (view, true, false) only for a selected row that has a horizontal
     * gif icon, and with (view, false, true) for every other row.
     */
    void setItemHighlight(View view, boolean highlight, boolean onlyMe);

    void setRefreshCallback(ItemRefreshCallback giftListener);

    GiftPopCurrentModel getPopModel(int type);

    void onPropClick(int position, View view, PropBean propBean);

    void bindView(GiftBagView.GiftBox panel);

    void setOnChangeListener(Runnable listener);

    void clearPopModel(int tabIndex);
}
