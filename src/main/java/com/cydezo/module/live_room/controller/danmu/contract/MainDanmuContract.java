/*
 * Pairs the base danmu view and presenter interfaces for the main danmu list without adding
 * members.
 */
package com.cydezo.module.live_room.controller.danmu.contract;

import com.cydezo.module.live_room.controller.danmu.base.DanmuListContract;

public interface MainDanmuContract extends DanmuListContract {

    interface MainDanmuView extends DanmuListContract.DanmuView<MainDanmuPresenter> {

    }

    interface MainDanmuPresenter extends DanmuListContract.DanmuPresenter {

    }
}
