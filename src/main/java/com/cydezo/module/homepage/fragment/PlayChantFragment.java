/*
 * A home tab that embeds an H5 page as a child fragment below a 48dp top bar and logs its
 * visibility. The page is fetched through ARouter with the entry url plus the session id. shown
 * flips in onHiddenChanged and pausedWhileShown is set on pause. Exit 16000_030 is logged on a
 * hide, or on a pause while shown. View 16000_029 is logged on a show, or on a resume after such a
 * pause, and each resume clears pausedWhileShown. Every time the tab becomes visible, the H5 web
 * view is refreshed.
 */
package com.cydezo.module.homepage.fragment;

import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.alibaba.android.arouter.launcher.ARouter;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;


import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.fragment.BaseCleanFragment;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.util.UrlUtils;

import account.UserInfoCache;
import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

@Route(path = "/homepage/to/home/play/chant")
public class PlayChantFragment extends BaseCleanFragment {

    /**
     * Starts false, so the first onHiddenChanged(false) logs a view.
     */
    private boolean shown = false;
    /**
     * Set by a pause while shown and cleared on every resume, so a single pause produces a single
     * re-logged view.
     */
    private boolean pausedWhileShown = false;
    private Fragment h5Fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.module_homepage_fragment_play_chant;
    }

    @Override
    protected void initView() {
        LinearLayout linearLayout = rootView.findViewById(R.id.ll_play_chant_top);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(48.0F));
        // Example: with a 72px status bar and dp2px(10) = 30px at density 3, the top margin is
        // 42px.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight() - DensityUtil.dp2px(10.0F);
        linearLayout.setLayoutParams(layoutParams);

        // navigation() returns Object, so the result is cast; onHiddenChanged later casts it again
        // to HomeH5Fragment.
        h5Fragment = (Fragment) ARouter.getInstance().build("/homepage/to/home/h5")
                .withBoolean("h5_fragment_needheader", false)
                .withString("title", "玩呗")
                .withString("web", UrlUtils.appendSid(StrategyUrls.ActivityUrls.ACT_ENTRY_URL, UserInfoCache.getSessionIdOrStored()))
                .navigation();
        // Added through getChildFragmentManager(), this fragment's child manager, so it hides and
        // pauses with this fragment.
        getChildFragmentManager().beginTransaction().add(R.id.view_container_play_chant, h5Fragment).show(h5Fragment).commitAllowingStateLoss();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs before the logging on every show; the cast throws ClassCastException if the route
        // returned another Fragment type.
        if (h5Fragment != null && !hidden) {
            ((HomeH5Fragment) h5Fragment).refreshWebview();
        }
        // Trace: a hide while shown is true sets it false and logs exit; a later show sets it true
        // and logs view; a repeated hide or a repeated show logs nothing.
        if (hidden && shown) {
            shown = false;
            if (isAdded()) {
                LogEventModel event = new LogEventModel();
                event.new_flag = 1;
                event.action = "exit";
                event.verify = "16000_030";
                event.block = "wan_bei";
                event.zone = "base";
                event.carrier = "wan_bei";
                // The inherited field pageName carries the device id, set in onResume, and is sent
                // as uuid.
                event.uuid = pageName;
                event.evid = 16000;
                event.type = "s";
                event.evname = "wan_bei";
                Analytics.getInstance().trackEvent(event);
            }
        } else if (!hidden && !shown) {
            shown = true;
            if (isAdded()) {
                LogEventModel event = new LogEventModel();
                event.new_flag = 1;
                event.action = "view";
                event.verify = "16000_029";
                event.block = "wan_bei";
                event.zone = "base";
                event.carrier = "wan_bei";
                event.uuid = pageName;
                event.evid = 16000;
                event.type = "s";
                event.evname = "wan_bei";
                Analytics.getInstance().trackEvent(event);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Exit is logged on a pause only while the tab is shown; a hidden tab has already logged
        // its exit in onHiddenChanged.
        if (shown) {
            pausedWhileShown = true;
            if (isAdded()) {
                LogEventModel event = new LogEventModel();
                event.new_flag = 1;
                event.action = "exit";
                event.verify = "16000_030";
                event.block = "wan_bei";
                event.zone = "base";
                event.carrier = "wan_bei";
                event.uuid = pageName;
                event.evid = 16000;
                event.type = "s";
                event.evname = "wan_bei";
                Analytics.getInstance().trackEvent(event);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed before the view event below, which sends it as uuid.
        pageName = DeviceUtils.getDeviceId();
        // Trace: pause while shown (flag true, exit logged), then resume (logView true, flag
        // cleared, view logged); a second resume with no pause in between gives logView false.
        boolean logView = pausedWhileShown && shown;
        pausedWhileShown = false;
        if (logView) {
            if (isAdded()) {
                LogEventModel event = new LogEventModel();
                event.new_flag = 1;
                event.action = "view";
                event.verify = "16000_029";
                event.block = "wan_bei";
                event.zone = "base";
                event.carrier = "wan_bei";
                event.uuid = pageName;
                event.evid = 16000;
                event.type = "s";
                event.evname = "wan_bei";
                Analytics.getInstance().trackEvent(event);
            }
        }
    }
}
