/*
 * Receives the result of a Umeng authorization started from BindingWechatActivity and forwards the
 * returned user data to the next binding screen. On success the data map is copied, serialized to
 * JSON and passed through ARouter, with targetFor 1 or 2 leading to the foreign-mobile screen and
 * any other value to the finish screen. Errors and cancellations only show a toast on the owning
 * activity.
 */
package com.cydezo.module.money.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.LogUtil.Logger;
import com.cydezo.module.money.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

class BindingAuthListener implements UMAuthListener {

    /**
     * The owning screen, used as the toast context and as the source of targetFor, which decides
     * where a successful result is routed.
     */
    final BindingWechatActivity activity;

    BindingAuthListener(BindingWechatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        Logger.tagObject("BindingWechatActivity", "doOauthVerify:onComplete," + platform + "," + action + "," + data);
        // For targetFor 2 the cid entry is added to the map before it is copied below, so the next
        // screen receives it alongside the platform data.
        if (activity.targetFor == 2) {
            //默认给6
            data.put("cid", "6");
        }

        if (activity.targetFor == 1 || activity.targetFor == 2) {
            // The map is copied into a HashMap and turned into JSON so it can travel as a single
            // string extra; both branches pass Mode 1.
            ARouter.getInstance()
                    .build("/money/binding/foreign/mobile")
                    .withString("BindingForeignMobileActivity:map", JsonUtil.toJson(new HashMap<>(data)))
                    .withInt("BindingForeignMobileActivity:Mode", 1)
                    .withInt("BindingWechatActivity:targetFor", activity.targetFor)
                    .navigation();
        } else {
            ARouter.getInstance()
                    .build("/money/binding/finish")
                    .withString("BindingForeignMobileActivity:map", JsonUtil.toJson(new HashMap<>(data)))
                    .withInt("BindingFinishActivity:Mode", 1)
                    .navigation();
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        ToastUtil.show(activity, R.string.bind_failed);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        ToastUtil.show(activity, R.string.cancel_bind);
    }
}
