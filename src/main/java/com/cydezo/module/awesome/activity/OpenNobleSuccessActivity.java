/*
 * Confirms a finished noble purchase, gift or renewal. onCreate first fills nobleName, openOrRenew
 * and toOther from the launching intent through ARouter injection. It then binds the views, posts
 * a NobleOpenSuccessEvent, and builds the title and the introduce button text from those fields.
 * The introduce button leads to the noble introduction web page when toOther is set and to the My
 * Noble page otherwise, and in both cases it closes this page.
 */
package com.cydezo.module.awesome.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.event.NobleOpenSuccessEvent;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.route.RouteNavigator;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.lib.widget.topbar.TopBar;
import com.cydezo.module.awesome.R;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/awesome/open/noble/success")
public class OpenNobleSuccessActivity extends AppCompatActivity implements View.OnClickListener {

    @Autowired(name = "OpenNobleSuccessActivity:nobleName")
    String nobleName;
    @Autowired(name = "OpenNobleSuccessActivity:openOrRenew")
    boolean openOrRenew;
    @Autowired(name = "OpenNobleSuccessActivity:toOther")
    boolean toOther;
    private TopBar topBar;
    private TextView introduceText, backText, titleText;

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.noble_success_introduce) {
            if (toOther) {
                ARouter.getInstance()
                        .build("/h5/common/webview")
                        .withString("title", "贵族介绍")
                        .withString("web", UrlUtils.appendNobleParams(StrategyUrls.ActivityUrls.NOBLE_PRIVILEGE_URL))
                        .withInt("status_bar_color_type", 1)
                        .withBoolean("shareable", false)
                        .navigation();
                // This page is finished right after navigating, so going back from the web page
                // does not return here.
                this.finish();
            } else {
                RouteNavigator.navigate("/awesome/my/noble");
                this.finish();
            }
        } else if (id == R.id.noble_success_back) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the texts below are built, since they read the injected
        // fields.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.module_awesome_activity_opennoble_success);
        topBar = findViewById(R.id.noble_success_topbar);
        introduceText = findViewById(R.id.noble_success_introduce);
        backText = findViewById(R.id.noble_success_back);
        titleText = findViewById(R.id.open_noble_success_title);
        introduceText.setOnClickListener(this);
        backText.setOnClickListener(this);

        StatusBarUtil.setColor(this, Color.parseColor("#171C3A"));
        StatusBarUtil.setDarkMode(this);

        // This is posted on every onCreate, so recreating the activity posts it again.
        EventBus.getDefault().post(new NobleOpenSuccessEvent());
        topBar.setTitleTextColor(Color.parseColor("#FFD790"));
        topBar.setBackgroundColor(Color.parseColor("#171C3A"));
        topBar.applyTheme();
        introduceText.setText(toOther ? "贵族介绍" : "我的贵族");
        // toOther takes precedence over openOrRenew. With toOther false, openOrRenew true and
        // nobleName "X", the title reads 已开通X贵族; with openOrRenew false it reads 已续费X贵族. A null
        // nobleName shows as the text null.
        titleText.setText(toOther ? "已赠送" + nobleName + "贵族" : openOrRenew ? "已开通" + nobleName + "贵族" : "已续费" + nobleName + "贵族");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
