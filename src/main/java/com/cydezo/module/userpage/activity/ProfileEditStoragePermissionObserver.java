/*
 * Observer of a storage permission result delivered through a BaseViewModel. When permission is
 * granted, it calls PhotoUtil.pickPhoto with the activity and the code 3001. When it is denied, it
 * shows a toast that points the user to settings instead.
 */
package com.cydezo.module.userpage.activity;

import com.cydezo.lib.util.PhotoUtil;
import com.cydezo.lib.util.ToastUtil;

import tv.fennevel.api.impl.observer.BaseViewModelObserver;
import tv.fennevel.arch.BaseViewModel;

class ProfileEditStoragePermissionObserver extends BaseViewModelObserver<Boolean> {
    ProfileEditStoragePermissionObserver(ProfileEditActivity activity, BaseViewModel model) {
        super(model);
        this.activity = activity;
    }

    @Override
    public void onNext(Boolean value) {
        if (value) {
            PhotoUtil.pickPhoto(this.activity, 3001);
        } else {
            ToastUtil.show(this.activity.getApplicationContext(), "没有读写外部存储权限, 请在设置中打开");
        }
    }

    final ProfileEditActivity activity;
}
