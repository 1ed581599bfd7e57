/*
 * Observer for a Boolean permission result from the given view model. True turns on the activity
 * presenter's loading state. False shows a toast asking the user to enable the camera permission
 * in settings.
 */
package com.cydezo.module.login.activity;

import com.cydezo.lib.util.ToastUtil;

import tv.fennevel.api.impl.observer.BaseViewModelObserver;
import tv.fennevel.arch.BaseViewModel;

class AddLoginUserInfoPermissionObserver extends BaseViewModelObserver<Boolean> {

    final AddLoginUserInfoActivity activity;

    AddLoginUserInfoPermissionObserver(AddLoginUserInfoActivity activity, BaseViewModel viewModel) {
        super(viewModel);
        this.activity = activity;
    }

    @Override
    public void onNext(Boolean hasPermission) {
        if (hasPermission) {
            activity.presenter.setLoading(true);
        } else {
            ToastUtil.show(activity.getActivity(), "没有相机权限, 请在设置中打开");
        }
    }
}
