// Stand-in for the Boxing image picker (com.bilibili.boxing): pictures are picked with the system picker and cropped by the app's cropper.
package com.bilibili.boxing.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.bilibili.boxing.model.config.BoxingCropOption;

/** The app's cropper: starts cropping (its result comes back to the fragment) and reads the result. */
public interface IBoxingCrop {
    void onStartCrop(Context context, Fragment fragment, BoxingCropOption cropConfig, String path, int requestCode);

    Uri onCropFinish(int resultCode, Intent data);
}
