/*
 * Presents the feedback screen: it sends logged-out users to the phone login route and validates
 * and submits the typed feedback. On load, the user is routed away if not logged in.
 * createReceiver rejects blank text before sendFeedback builds a query string with device details
 * in an ext JSON field. The request's subscription is handed to an ApiMigrater built on the view,
 * and results come back on the main thread as toasts.
 */
package com.cydezo.module.setting.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.module.setting.ApiServiceSY;
import com.cydezo.module.setting.view.FeedbackView;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.query.QueryStringBuilder;
import tv.fennevel.api.migration.ApiMigrater;

public class FeedbackPresenter extends BasePresenter<FeedbackView> {

    /**
     * The query carries type 0, source 3, the untrimmed feedback text as detail, and the ext
     * object serialized to a JSON string.
     */
    private void sendFeedback() {
        JSONObject ext = new JSONObject();
        try {
            ext.put("resolution", ScreenUtil2.getScreenWidth() + "*" + ScreenUtil2.getScreenHeight());
            ext.put("os_edition", android.os.Build.VERSION.RELEASE);
            ext.put("app_version", AppUtil.getVersionName());
            ext.put("mobile_type", android.os.Build.MODEL);  //手机型号
            ext.put("net_type", NetworkUtils.getNetworkType(BaseApplication.getContext()));
        } catch (JSONException e) {
            // If a put throws, ext keeps only the keys added before it, and the request is still
            // sent.
            e.printStackTrace();
        }

        String query = new QueryStringBuilder().add("type", 0)
                .add("detail", view.getFeedbackContent())
                .add("source", 3)
                .add("ext", ext.toString())
                .build();
        new ApiMigrater(view)
                .addDisposable(ApiFactory.create(ApiServiceSY.class)
                        .submitFeedback(query)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // Only code 200 counts as success and triggers the view's back action;
                            // any other code shows the server's error text, and a thrown error
                            // shows a generic toast.
                            if (response.code == 200) {
                                view.showToast("反馈成功！");
                                view.onBackPressed2();
                            }
                            else view.showToast(response.error);
                        }, throwable -> view.showToast("请求异常")));
    }

    @Override
    public void loadData(Bundle bundle) {
        if (!BaseApplication.getApplication().isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            // The back action runs right after navigation starts, so a logged-out user leaves this
            // screen at once.
            view.onBackPressed2();
        }
    }

    @Override
    public void stopTiming() {
        super.stopTiming();
    }

    public void createReceiver() {
        // Trimming before the empty check rejects whitespace-only input, and getFeedbackContent
        // must not return null because trim is called on it.
        if (TextUtils.isEmpty(view.getFeedbackContent().trim())) {
            view.showToast("反馈内容不能为空");
            return;
        }
        sendFeedback();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }
}
