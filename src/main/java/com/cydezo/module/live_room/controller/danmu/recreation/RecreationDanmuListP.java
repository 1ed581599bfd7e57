/*
 * Presenter for the recreation danmu list; it reuses BaseDanmuListPresenter unchanged, typed to
 * the recreation view.
 */
package com.cydezo.module.live_room.controller.danmu.recreation;

import androidx.annotation.NonNull;

import com.cydezo.module.live_room.controller.danmu.base.BaseDanmuListPresenter;

public class RecreationDanmuListP extends BaseDanmuListPresenter<RecreationDanmuContract.RecreationDanmuView> implements RecreationDanmuContract.RecreationDanmuPresenter {

    public RecreationDanmuListP(@NonNull RecreationDanmuContract.RecreationDanmuView view) {
        super(view);
    }
}
