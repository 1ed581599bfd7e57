/*
 * Declares the contract between an action-panel presenter and its view. Presenter2 receives the
 * panel's visibility, badge, room type, tab, medal, refresh and height changes, and can hand back
 * the fans medal. View2 exposes what the presenter can drive on screen, such as action lists,
 * float ads, page navigation, toasts, loading and per-action state.
 */
package com.cydezo.module.live_room.controller.action.base;

import tv.fennevel.arch.ControllerActivity;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dravavik.live.mintv.model.ActionBean;
import com.dravavik.live.mintv.model.FloatAdsModel;

import java.util.List;

import la.shanggou.live.models.RoomFansMedalBean;

import tv.fennevel.arch.n.BaseCallback;

public interface ActionContract {

    interface Presenter2 {

        void onViewShown();

        void onViewHidden();

        void onBadgeChanged(int newBadge);

        void onRoomTypeChanged(int newRoomType);

        void onTabSelected(int newTab);

        void onRefreshMedal();

        RoomFansMedalBean getFansMedal();

        void refreshAll();

        void onHeightChanged(int height);

    }

    /**
     * T is bounded by Presenter2, so a view can only be parameterized with a presenter that
     * handles the events above.
     */
    interface View2<T extends Presenter2> extends BaseCallback<T> {
        ControllerActivity getActivity();
        Context getContext();

        /** Closes the dialog the panel opened, if any. */
        void dismissDialog();



        void showActionList(@NonNull List<ActionBean> beans);

        void showActions();

        void openPage(Class<?> clazz);

        void showToast(String msg);

        void setCurrentTab(int position);

        void showFloatAds(FloatAdsModel model);

        void hideActions();

        void showFloatAds();

        void hideFloatAds();

        void refreshFloatAds();

        void setCategoryName(@NonNull String categoryName);

        /**
         * type picks the action whose state is set, and status is the value given to it.
         */
        void setActionState(int type, boolean status);

        void setLoading(boolean loading);

        void showMessage(String msg);
    }
}
