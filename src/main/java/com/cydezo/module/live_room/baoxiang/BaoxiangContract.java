package com.cydezo.module.live_room.baoxiang;

import tv.fennevel.arch.n.BaseCallback;

/**
 * Treasure box (baoxiang) of the recreation room; registered under BaoxiangContractPresenter.
 */
public interface BaoxiangContract {

    interface BaoxiangContractPresenter extends BaseCallback<Object> {
    }
}
