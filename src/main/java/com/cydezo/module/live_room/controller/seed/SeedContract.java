/*
 * Contract for the seed reward widget. The presenter loads seed info and claims a seed. The view
 * shows the info, the claim result and the finished state, and supplies the activity the presenter
 * needs.
 */
package com.cydezo.module.live_room.controller.seed;

import android.view.View;

import com.cydezo.module.live_room.model.SeedFetchModel;
import com.cydezo.module.live_room.model.SeedInfoModel;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.n.BaseCallback;

public interface SeedContract {

    interface View2 extends BaseCallback<Presenter2> {
        void showSeedInfo(SeedInfoModel model);

        void showFetchResult(SeedFetchModel model);

        boolean isSeedVisible();

        void onSeedFinished();

        void initView(ControllerActivity activity, View view);

        ControllerActivity getActivity();
    }

    interface Presenter2 {
        void getSeedInfo();

        void fetchSeed();
    }
}
