/*
 * Input panel action that picks a photo and sends it as an image message in the current session. A
 * click first asks for storage write permission, and only on grant calls the inherited getImage.
 * onPicked then sends each picked file.
 */
package com.netease.nim.uikit.app;

import android.Manifest;
import android.annotation.SuppressLint;

import com.netease.nim.uikit.session.actions.PickImageAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.nim.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

public class GetImageAction extends PickImageAction {


    public GetImageAction() {
        super(R.drawable.nim_message_plus_photo_selector, R.string.input_panel_getimage, true);
    }

    /**
     * The Disposable returned by subscribe is not kept, which this lint suppression covers.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onClick() {
        RxPermissions rxPermission = new RxPermissions(getActivity());
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (aBoolean){
                    getImage();
                }else {
                    ToastUtil.show("应该去获取文件存储相关权限");
                }
            }
        });
    }

    @Override
    protected void onPicked(File file) {
        // The file name becomes the message's display name.
        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
    }
}
