/*
 * Screen at route /homepage/recreation/concrete that shows a titled page hosting one
 * CateSubConcreteFragment. onCreate registers with EventBus and injects the routed extras before
 * calling super.onCreate. initView then sets the title and hands slug, type and cateId to the
 * fragment. The back button finishes the activity, the right icon logs an analytics event and
 * opens the /search/all route, and a FloatWindowStateEvent adds or removes bottom padding on the
 * container.
 */
package com.cydezo.module.homepage.recreation;

import com.alibaba.android.arouter.launcher.ARouter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;


import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.model2.FloatWindowStateEvent;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.recreation.fragment.CateSubConcreteFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.arch.BaseCleanActivity;

@Route(path = "/homepage/recreation/concrete")
public class RecreationConcreteActivity extends BaseCleanActivity implements View.OnClickListener {

    @Autowired(name = "title")
    String title;
    @Autowired(name = "cateId")
    String cateId;
    @Autowired(name = "slug")
    String slug;
    /**
     * Kept when the intent carries no type extra.
     */
    @Autowired(name = "type")
    String type = "1";

    private ImageView backButton;
    private TextView titleView;
    private ImageView rightIcon;
    private FrameLayout container;

    @Override
    protected int getLayoutId() {
        return R.layout.module_homepage_activity_recreation_concrete;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(getActivity(), Color.parseColor("#00000000"));
        backButton = findViewById(R.id.iv_btn_back);
        titleView = findViewById(R.id.txt_title);
        rightIcon = findViewById(R.id.img_right);
        container = findViewById(R.id.container);

        titleView.setText(title);
        backButton.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        CateSubConcreteFragment fragment = new CateSubConcreteFragment();
        // The mapping does not follow the names: slug goes to categoryId, type to subCategoryId
        // and cateId to markId.
        fragment.categoryId = slug;
        fragment.subCategoryId = type;
        fragment.markId = cateId;
        fragment.specialMode = true;
        fragment.autoLoad = false;

        // The fragment is added only in initView. Any instance already in the container is
        // replaced.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_btn_back) {
            finish();
            return;
        }
        if (v.getId() == R.id.img_right) {
            Analytics.getInstance().trackEvent(2660);
            ARouter.getInstance().build("/search/all").navigation();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Injection runs before super.onCreate, so the extras are already in the fields when the
        // base class's creation work runs.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFinish() {
        // Drops the registration made in onCreate so events stop reaching this activity once it
        // finishes.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FloatWindowStateEvent floatWindowStateEvent) {
        // Delivered on the main thread; adds 56 dp of bottom padding while the floating window is
        // showing and removes it otherwise.
        container.setPadding(0, 0, 0, floatWindowStateEvent.isShowing() ? DensityUtil.dp2px(56.0F) : 0);
    }
}
