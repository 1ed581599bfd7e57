/*
 * Defines the two-way contract for room switching: the presenter loads candidate rooms for an id,
 * and the view shows them, toggles swiping, links extra touch views and reacts when loading fails.
 */
package com.cydezo.module.live_room.controller.live_switch;

import tv.fennevel.arch.ControllerActivity;

import android.view.View;

import com.cydezo.module.live_room.model.CategorySubBean;

import java.util.List;

import tv.fennevel.arch.n.BaseCallback;

public interface LiveSwitchContract {

    interface Presenter2 {
        void loadRooms(int categoryId);
    }

    interface View2 extends BaseCallback<Presenter2> {
        <A extends ControllerActivity> A getActivity3();


        void showRooms(List<CategorySubBean.LiveRoomInfoBean> data);

        void setSwitchEnabled(boolean enabled);

        void attachTouchView(View view);

        void onLoadFailed();
    }
}
