/*
 * Presenter for the share screen. On load it sends users who are not logged in to the phone login
 * page and closes the screen, and createReceiver checks the view's text before sharing.
 */
package com.cydezo.module.userpage.presenter;

import com.alibaba.android.arouter.launcher.ARouter;

import android.os.Bundle;
import android.text.TextUtils;


import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.module.userpage.contract.ShareContentView;

public class SharePresenter extends BasePresenter<ShareContentView> {

    @Override
    public void loadData(Bundle arguments) {
        // Not logged in: open the phone login page and leave this screen
        if (!BaseApplication.getApplication().isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            view.onBackPressed2();
        }

    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void stopTiming() {
        super.stopTiming();
    }

    /**
     * getShareContent must not return null, because trim is called on it; text made only of
     * whitespace counts as empty and just shows a toast.
     */
    public void createReceiver() {
        String content = view.getShareContent();
        if (TextUtils.isEmpty(content.trim())) {
            view.showToast("分享内容不能为空");
            return;
        }
        performShare();
    }

    private void performShare() {
    }

}
