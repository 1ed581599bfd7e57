/*
 * Observer for a Boolean permission result from the given view model. True makes the
 * PhoneLoginActivity presenter show its loading dialog. False shows a toast asking the user to
 * enable the camera permission in settings.
 */
package com.cydezo.module.login.activity;

import com.cydezo.lib.util.ToastUtil;

import tv.fennevel.api.impl.observer.BaseViewModelObserver;
import tv.fennevel.arch.BaseViewModel;

class NewPhoneRegisterPermissionObserver extends BaseViewModelObserver<Boolean> {

    final PhoneLoginActivity activity;

    NewPhoneRegisterPermissionObserver(PhoneLoginActivity activity, BaseViewModel viewModel) {
        super(viewModel);
        this.activity = activity;
    }

    @Override
    public void onNext(Boolean hasPermission) {
        if (hasPermission) {
            activity.presenter.setLoadingDialogVisible(true);
        } else {
            ToastUtil.show(activity.getActivity(), "没有相机权限, 请在设置中打开");
        }
    }
}
