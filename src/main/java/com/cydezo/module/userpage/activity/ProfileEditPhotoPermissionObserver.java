/*
 * Observer of a camera permission result delivered through a BaseViewModel. When permission is
 * granted, it calls PhotoUtil.takePhoto with the activity, the code 3002 and the activity's
 * cameraFile. When it is denied, it shows a toast that points the user to settings instead.
 */
package com.cydezo.module.userpage.activity;

import com.cydezo.lib.util.PhotoUtil;
import com.cydezo.lib.util.ToastUtil;

import tv.fennevel.api.impl.observer.BaseViewModelObserver;
import tv.fennevel.arch.BaseViewModel;

class ProfileEditPhotoPermissionObserver extends BaseViewModelObserver<Boolean> {
    ProfileEditPhotoPermissionObserver(ProfileEditActivity activity, BaseViewModel model) {
        super(model);
        this.activity = activity;
    }

    @Override
    public void onNext(Boolean value) {
        if (value) {
            PhotoUtil.takePhoto(this.activity, 3002, this.activity.cameraFile);
        } else {
            ToastUtil.show(this.activity.getApplicationContext(), "没有相机权限, 请在设置中打开");
        }
    }

    final ProfileEditActivity activity;
}
