/*
 * Shows a transit screen with a loading indicator and a close button while LiveTransitPresenter
 * does its work. The activity acts as the AwesomeView through which the presenter reads the room
 * id and the enabled flag. In onCreate, route extras are injected and roomId is re-read before the
 * base class runs. Closing marks the presenter detached before the activity finishes, and the
 * loading, empty and refresh callbacks do nothing here.
 */
package com.cydezo.module.awesome.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.lib.widget.monindicator.MonIndicator;
import com.cydezo.module.awesome.R;
import com.cydezo.module.awesome.presenter.LiveTransitPresenter;
import com.cydezo.module.awesome.view.AwesomeView;

@Route(path = "/awesome/transit")
public class LiveTransitActivity extends BaseCommActivity<LiveTransitPresenter> implements AwesomeView{

    @Autowired(name = "roomId")
    String roomId;

    @Autowired(name = "fromMipushTestActivity")
    Boolean fromMipushTest;

    AnimationDrawable animationDrawable;

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Boolean checkEnabled() {
        // Returns the Boolean as injected, so it is null when the launch intent had no
        // fromMipushTestActivity extra.
        return fromMipushTest;
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.iv_close){
            presenter.detached = true;
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_awesome_activity_live_transit;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    protected void initView() {
        setTitle("直播");
        // Every entry holds the same ARGB value, so the indicator gets one color repeated five
        // times.
        int[] colors = new int[5];
        colors[0] = 0xFFFE655E;
        colors[1] = 0xFFFE655E;
        colors[2] = 0xFFFE655E;
        colors[3] = 0xFFFE655E;
        colors[4] = 0xFFFE655E;
        ((MonIndicator) (findViewById(R.id.loading_mon_indicator))).setColors(colors);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both injection and the manual read below run before super.onCreate, so the fields are
        // already set when the base class's creation steps run; an empty extra leaves the injected
        // value in place.
        ARouter.getInstance().inject(this);
        String rid = getIntent().getStringExtra("roomId");
        if (!TextUtils.isEmpty(rid)){
            roomId = rid;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()){
            if (animationDrawable != null){
                animationDrawable.stop();
            }
        }
    }
}
