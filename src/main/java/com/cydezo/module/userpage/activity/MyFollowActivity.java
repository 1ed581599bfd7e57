package com.cydezo.module.userpage.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import tv.fennevel.analytics.LogEventModel;

/**
 * The follow list opened by "/userpage/my/follow": the same page as OtherFollowActivity, whose uid
 * comes from "MyFollowActivity:uid" and defaults to the signed-in user.
 */
@Route(path = "/userpage/my/follow")
public class MyFollowActivity extends OtherFollowActivity {

    static LogEventModel fillViewEvent(LogEventModel model) {
        return reportView(model);
    }

    static LogEventModel fillLeaveEvent(LogEventModel model) {
        return reportLeave(model);
    }
}
