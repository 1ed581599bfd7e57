/*
 * First step of the binding flow: after confirming the WeChat client is installed, the button
 * starts a WeChat OAuth through UMShareAPI and passes results to a BindingAuthListener. ARouter
 * injection runs before initStepTips, because the injected mode controls the step banner. The
 * share SDK handle is obtained in afterCreate, and UShare releases this activity in onDestroy.
 */
package com.cydezo.module.money.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.activity.ToolbarActivity;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.money.R;
import com.cydezo.ushare.UShare;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 绑定微信
 */
@Route(path = "/money/binding/wechat")
public class BindingWechatActivity extends ToolbarActivity {

    private static final String TAG = "BindingWechatActivity";
    /**
     * Obtained from the application context in afterCreate and used only to start the OAuth
     * request.
     */
    private UMShareAPI mShareAPI;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_MAIN = 1;
    @Autowired(name = "BindingWechatActivity:targetFor")
    int targetFor = 1;
    @Autowired(name = "BindingWechatActivity:Mode")
    int mode = MODE_DEFAULT;


    /**
     * In MODE_MAIN, shows step 1 with its label coloured; otherwise the banner is GONE.
     */
    private void initStepTips() {
        View view = $(R.id.step_tips);
        if (MODE_MAIN == mode) {
            view.setVisibility(View.VISIBLE);
            TextView stepText = (TextView) view.findViewById(R.id.step);
            String stepStr = getResources().getString(R.string.step_1);
            String fullStr = stepStr + "  " + getResources().getString(R.string.step_bind_wechat);
            stepText.setText(Spannable.highlightColorText(this, fullStr, stepStr, R.color.color_step));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // Must precede initStepTips, which reads the injected mode.
        ARouter.getInstance().inject(this);
        //初始化ShareApi
        mShareAPI = UMShareAPI.get(getApplicationContext());
        initStepTips();

        // Without the WeChat client, a toast is shown and no OAuth request starts.
        $(R.id.startlight_btn_withdraw).setOnClickListener(v -> {
            if (!isWechatInstalled()) {
                ToastUtil.show(BindingWechatActivity.this, "请安装微信客户端");
                return;
            }
            mShareAPI.doOauthVerify(BindingWechatActivity.this, SHARE_MEDIA.WEIXIN, new BindingAuthListener(BindingWechatActivity.this));
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_money_activity_bingding_wechat;
    }

    /**
     * Builds a fresh WeChat API client for each call and asks it whether the WeChat app is
     * installed.
     */
    public boolean isWechatInstalled() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        return msgApi.isWXAppInstalled();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases this activity from UShare after the base teardown has run.
        UShare.INSTANCE.release(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
