/*
 * Each tap on a gender card restyles both cards, stores the choice in gender and unlocks the
 * confirm button. On confirm, the page checks connectivity and that a choice exists before handing
 * gender to the presenter. getLoginType exposes the same field through LoginTypeView, and onBack
 * lets that interface close the page. Back presses need a second press within two seconds; that
 * second press records exit analytics, stops app-wide services and finishes.
 */
package com.cydezo.module.login.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.floatwindow.LiveFloatWindowController;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.login.R;
import com.cydezo.module.login.register.PushBindPresenter;
import com.cydezo.module.login.view.LoginTypeView;
import com.reyun.tracking.sdk.Tracking;
import com.umeng.analytics.MobclickAgent;

import account.UserInfoCache;

import debug.tools.monitor.DebugMonitor;

import la.shanggou.live.models.User;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * Gender picker shown after login. The confirm button sends the chosen value through
 * presenter.bindPush; back presses exit the app rather than return to the previous screen.
 */
@Route(path = "/login/user/gender")
public class UserGenderActivity extends BaseCommActivity<PushBindPresenter> implements LoginTypeView {

    private LinearLayout rootLayout;
    private RelativeLayout girlLayout, boyLayout;
    private TextView girlNameText, boyNameText;
    private Button confirmButton;
    private ImageView girlSelectIcon, boySelectIcon;
    private User user;
    /**
     * Starts at 0, so the first back press always falls into the toast branch: current time minus
     * 0 is far above 2000 ms.
     */
    private long lastBackPressTime;

    // -1: 未选择, 1: 男, 0: 女
    private int gender = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.module_login_activity_gender;
    }

    @Override
    protected void initViews() {

        rootLayout = findViewById(R.id.ll_root);
        girlLayout = findViewById(R.id.ll_gender_girl_layout);
        boyLayout = findViewById(R.id.ll_gender_boy_layout);

        girlNameText = findViewById(R.id.tv_gender_girl_name);
        boyNameText = findViewById(R.id.tv_gender_boy_name);
        confirmButton = findViewById(R.id.btn_gender_confirm);
        girlSelectIcon = findViewById(R.id.iv_gender_girl_select);
        boySelectIcon = findViewById(R.id.iv_gender_boy_select);

        rootLayout.setOnClickListener(this);
        girlLayout.setOnClickListener(this::onViewClick);
        boyLayout.setOnClickListener(this::onViewClick);
        confirmButton.setOnClickListener(this);

        //默认把确认按钮转变为不可用
        confirmButton.setAlpha(0.2f);
        // The confirm button starts at 0.2 alpha and not clickable, and stays that way until a
        // card is tapped. The gender == -1 check in onViewClick is a second guard on the same
        // rule.
        confirmButton.setClickable(false);
        user = UserInfoCache.getCurrentUser();
    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_gender_confirm) {
            // Connectivity is checked before the choice, so when offline only the network toast
            // appears, even if no gender is picked.
            if (!checkNetwork()) {
                return;
            }

            if (gender == -1) {
                ToastUtil.show("请选择性别信息");
                return;
            }
            presenter.bindPush(gender);
        } else if (id == R.id.ll_gender_girl_layout) {
            //选择女
            girlLayout.setBackgroundResource(R.mipmap.module_login_gender_select);
            // The selected card gets the select background, dark bold text and a visible check
            // icon. The other card is reset to a transparent background, grey normal text and a
            // hidden icon. Because both branches restyle both cards, switching choices leaves only
            // one card marked.
            girlNameText.setTextColor(Color.parseColor("#FF222222"));
            girlNameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            girlSelectIcon.setVisibility(View.VISIBLE);

            boyLayout.setBackgroundColor(Color.parseColor("#00000000"));
            boyNameText.setTextColor(Color.parseColor("#FFBBBBBB"));
            boyNameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            boySelectIcon.setVisibility(View.GONE);
            confirmButton.setAlpha(1f);
            confirmButton.setClickable(true);
            gender = 0;
        } else if (id == R.id.ll_gender_boy_layout) {
            gender = 1;
            boyLayout.setBackgroundResource(R.mipmap.module_login_gender_select);
            boyNameText.setTextColor(Color.parseColor("#FF222222"));
            boyNameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            boySelectIcon.setVisibility(View.VISIBLE);

            girlLayout.setBackgroundColor(Color.parseColor("#00000000"));
            girlNameText.setTextColor(Color.parseColor("#FFBBBBBB"));
            girlNameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            girlSelectIcon.setVisibility(View.GONE);
            confirmButton.setAlpha(1f);
            confirmButton.setClickable(true);
        }
    }

    @Override
    public int getLoginType() {
        // Returns the current choice: 0 or 1 after a tap, or -1 if nothing has been picked yet.
        return gender;
    }

    @Override
    public void onBack() {
        finishView();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the double-press exit, which closes this page and then the app.
        exitApp();
    }

    private void exitApp() {
        long newtime = System.currentTimeMillis();
        // Strict greater-than, so a gap of exactly 2000 ms counts as the second press. For
        // example, presses at 10,000 ms and 11,500 ms (gap 1,500) exit the app. A press at 13,000
        // ms instead shows the toast and becomes the new reference time.
        if (newtime - lastBackPressTime > 2 * 1000) {
            showToast(getString(R.string.click_again_exit));
            lastBackPressTime = newtime;
        } else {
            // Records the exit under two events: the numeric id 2760, then a full LogEventModel
            // with the app-leave fields below.
            Analytics.getInstance().trackEvent(2760);
            LogEventModel model = new LogEventModel();
            model.type = "s";
            model.evid = 12000;
            model.evname = "huoyue_statis";
            model.new_flag = 1;
            model.zone = "app";
            model.carrier = "app_icon";
            model.action = "leave";
            model.extra = null;
            model.block = "app";
            model.verify = "app_03";
            Analytics.getInstance().trackEvent(model);

            if (!BaseApplication.isRelease()) {
                // The debug monitor is stopped only in non-release builds, matching where it runs.
                DebugMonitor.stop();
            }

            Tracking.exitSdk();
            LiveFloatWindowController.getInstance().destroy();
            PrefsUtil.getInstance().remove("recommend_data_timeout_refresh");
            // finish() only schedules the close, so the process-kill notification and the
            // analytics exit hook below still run in this call, after the page teardown steps.
            finish();

            MobclickAgent.onKillProcess(this);

            Analytics.getInstance().onAppExit();
        }
    }

    /**
     * Shows the network-unavailable toast and returns false when offline, so callers can return
     * right away.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isConnected()) {
            ToastUtil.show(this, R.string.toast_net_unavailable);
            return false;
        }
        return true;
    }
}
