/*
 * Gives the recreation room its two contract types, RecreationView on Presenter2 and
 * RecreationPresenter on View2 of RecreationView, with no methods of their own.
 */
package com.cydezo.module.live_room.controller.activity.recreation;

import com.cydezo.module.live_room.controller.activity.base.BaseActivityContract;

public interface RecreationContract extends BaseActivityContract {

    interface RecreationView extends Presenter2 {

    }

    interface RecreationPresenter extends View2<RecreationView> {

    }

}
