/*
 * Builds on the image-picking action. After camera and storage permissions are granted, a click
 * shoots a photo into a fresh cache file. A successful result sends that file as an image message
 * to the current chat.
 */
package com.netease.nim.uikit.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.cydezo.lib.util.CameraUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.nim.R;
import com.netease.nim.uikit.session.actions.PickImageAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

/** Input action: take a photo with the camera and send it. */
public class TakeImageAction extends PickImageAction {

    private static final int TAKE_PHOTO_REQUEST = 2;

    /**
     * Set on each permitted click and read back when the camera result arrives.
     */
    private File photoFile;

    public TakeImageAction() {
        super(R.drawable.nim_message_plus_camera_selector, R.string.input_panel_take, false);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick() {
        // Asks for camera and storage permission together, so granted is true only when both are
        // given. Otherwise a toast asks the user to allow them in settings.
        new RxPermissions(getActivity()).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        // The current time in milliseconds gives each shot its own file name in
                        // the app's cache folder.
                        photoFile = new File(getActivity().getCacheDir(), "nim_photo_" + System.currentTimeMillis() + ".jpg");
                        CameraUtils.takePhoto(getActivity(), makeRequestCode(TAKE_PHOTO_REQUEST), photoFile);
                    } else {
                        ToastUtil.show("没有相机权限, 请在设置中打开");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are handled here and returned early; any other request code goes on to
        // the picking logic of the parent class.
        if (requestCode == TAKE_PHOTO_REQUEST) {
            // A cancelled shot or a missing file sends nothing.
            if (resultCode == Activity.RESULT_OK && photoFile != null && photoFile.exists()) {
                onPicked(photoFile);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPicked(File file) {
        // The image is sent to the action's current account and session type, named after the
        // file.
        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
    }
}
