/*
 * Shows a user's age, relationship status, location and profession, which arrive as intent extras
 * through ARouter, in four text views under a fixed title. onCreate runs the injection before
 * super.onCreate, so the fields are filled before the base class's setup runs.
 */
package com.cydezo.module.userpage.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.ToolbarActivity;
import com.cydezo.module.userpage.R;

/**
 * Callers open this screen by this route path and pass the extras under the keys named on the
 * fields below.
 */
@Route(path = "/userpage/user/info")
public class UserInfoActivity extends ToolbarActivity {

    /**
     * Each name must equal the key the injector reads, or the field stays null.
     */
    @Autowired(name = "UserInfoActivity:key_useremotion")
    String userEmotion;
    @Autowired(name = "UserInfoActivity:key_userage")
    String userAge;
    @Autowired(name = "UserInfoActivity:key_userlocation")
    String userLocation;
    @Autowired(name = "UserInfoActivity:key_userprofession")
    String userProfession;

    @Override
    protected int getLayoutId() {
        return R.layout.module_userpage_activity_user_info;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        TextView tvAnchorAge = (TextView) $(R.id.tv_anchor_age);
        TextView tvAnchorLove = (TextView) $(R.id.tv_anchor_love);
        TextView tvAnchorLocation = (TextView) $(R.id.tv_anchor_location);
        TextView tvAnchorJob = (TextView) $(R.id.tv_anchor_job);

        // A null field leaves its TextView empty rather than failing.
        tvAnchorAge.setText(userAge);
        tvAnchorLove.setText(userEmotion);
        tvAnchorLocation.setText(userLocation);
        tvAnchorJob.setText(userProfession);

        // The title is fixed and does not depend on the passed extras.
        setTitle("个人资料");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Inject the @Autowired intent extras before the base class builds the views
        ARouter.getInstance().inject(this);
        // Calling super first would let the base class's setup read the fields before they are
        // injected.
        super.onCreate(savedInstanceState);
    }

}
