/*
 * Callbacks through which MedalPresenter reports list, wear and unwear results and the room's
 * anchor medal back to the screen; both medal fragments implement it.
 */
package com.cydezo.biz.sendpanel.medal;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import java.util.List;

public interface MedalView extends ActivityBridge {

    void hideLoading();

    void hideLoadingAfterWearFail();

    void onFansListFail();

    void setMedal(int medalOwid, String medalName);

    void onUnwearSuccess();

    void onWearSuccess(int owId);

    void onFansListLoaded(List<UserFansMedalBean> medals);
}
