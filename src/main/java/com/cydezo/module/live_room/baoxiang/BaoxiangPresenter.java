package com.cydezo.module.live_room.baoxiang;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

/**
 * Treasure box of the recreation room. The room registers it; it has no view of its own yet.
 */
public class BaoxiangPresenter extends BaseController<Object> implements BaoxiangContract.BaoxiangContractPresenter {

    public BaoxiangPresenter(ControllerActivity activity) {
        super(activity);
    }

    @Override
    public void initialize() {
    }
}
