/*
 * Links a presenter that registers for room chat and filters danmu with a view that inflates the
 * across view and displays color danmu; showDanmu hands a danmu to the presenter, which answers
 * through showColorDanmu with the current across state.
 */
package com.cydezo.module.live_room.controller.color_danmu;

import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

public interface ColorDanmuContract {

    interface Presenter2 {
        void register();

        void unregister();

        void handleDanmu(NewDanmuSocketModel model);
    }

    interface View2 extends BaseCallback<Presenter2> {

        void showDanmu(NewDanmuSocketModel model);

        void inflateAcrossView();

        ControllerActivity getActivity();

        void onAcrossChanged(boolean hasAcross);

        void showColorDanmu(NewDanmuSocketModel msg, boolean hasAcross);
    }
}
