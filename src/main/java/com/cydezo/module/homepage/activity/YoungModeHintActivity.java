/*
 * Hint screen that shows whether a teenager mode is on and offers a button leading to
 * JuvenilePasswordActivity to switch it. onCreate injects isOpen, lets the base class run, makes
 * the status bar transparent and registers for AdolescentModelStateEvent. The layout and its texts
 * depend on isOpen, and the button passes the inverse flag on to the password screen. When that
 * screen posts its result, this activity either opens the live list and closes, or just closes.
 */
package com.cydezo.module.homepage.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;


import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.event.AdolescentModelStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.arch.BaseCleanActivity;

/**
 * 青少年模式提示界面
 */
@Route(path = "/homepage/young/mode/hint")
public class YoungModeHintActivity extends BaseCleanActivity implements View.OnClickListener {

    public static String modeName = "YoungMode";
    private ImageView headImage;
    private Button backButton;
    private TextView hintText;
    /**
     * When true, the screen says the mode is not on and the button offers to turn it on; when
     * false, the reverse.
     */
    @Autowired(name = "is_open")
    boolean isOpen;

    @Override
    protected int getLayoutId() {
        return R.layout.module_home_page_activity_young_mode_hint;
    }

    @Override
    protected void initView() {
        this.backButton = this.findViewById(R.id.btn_back);
        this.headImage = this.findViewById(R.id.img_head);
        this.hintText = this.findViewById(R.id.txt_open_hint);
        findViewById(R.id.ll_back).setOnClickListener(this);
        this.backButton.setOnClickListener(this);

        if (isOpen) {
            this.headImage.setBackgroundResource(R.drawable.img_young_mode_hint_head_gray);
            this.hintText.setText("青少年模式未开启");
            this.backButton.setText("打开青少年模式");
        }else {
            this.backButton.setText("关闭青少年模式");
            this.headImage.setBackgroundResource(R.drawable.img_young_mode_hint_head);
            this.hintText.setText("青少年模式已开启");
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_back) {
            finish();
        } else if (i == R.id.btn_back) {
            // Trace: isOpen true gives JuvenileModel false, which leads to the set-password flow;
            // isOpen false gives JuvenileModel true, which leads to the unlock flow.
            ARouter.getInstance().build("/juvenile/set/pass").withBoolean("JuvenileModel", !isOpen).navigation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills isOpen from the Intent before super.onCreate runs.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        changeStatus();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void changeStatus() {
        // On API 19 to 22, status-bar translucency is set through StatusBarUtil. On API 23 and up
        // the status bar is drawn transparent instead. Below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            StatusBarUtil.setWindowTranslucent(this.getWindow(), true);
            StatusBarUtil.adjustStatusBar(this);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                Window window = this.getWindow();
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // finally change the color
                window.setStatusBarColor(Color.TRANSPARENT);

                // LAYOUT_STABLE and LAYOUT_FULLSCREEN let content draw under the status bar, and
                // LIGHT_STATUS_BAR, available from API 23 (matching the branch above), switches
                // the status bar icons to dark.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdolescentModelStateEvent event) {
        // Guards against a null event before any getState call.
        if (event == null) return;
        String message = "AdolescentModelUnlockEvent()，state=" + event.getState();
        // JuvenilePasswordActivity posts 1 after a password is set and 3 after a successful
        // unlock; state 2 is handled like 1, and any other state is ignored.
        if (event.getState() == 1 || event.getState() == 2) {
            ARouter.getInstance().build("/homepage/young/mode/liveList").navigation();
            finish();
        }else if (event.getState() == 3){
            finish();
        }
    }
}
