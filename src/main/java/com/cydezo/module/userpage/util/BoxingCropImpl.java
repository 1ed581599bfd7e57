/*
 * Starts the system crop activity for a picked file and later reports where the crop was written.
 * onStartCrop must run before onCropFinish, because the destination it stores is what onCropFinish
 * returns; a finish with no earlier start gives null even when the result is OK.
 */
package com.cydezo.module.userpage.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingCropOption;

import java.io.File;

/**
 * Crops a picked picture with the system crop screen, writing the result to the option's
 * destination.
 */
public class BoxingCropImpl implements IBoxingCrop {
    /**
     * Output URI of the crop in progress, kept from onStartCrop for onCropFinish.
     */
    private Uri destination;

    @Override
    public void onStartCrop(Context context, Fragment fragment, BoxingCropOption cropConfig, String path, int requestCode) {
        destination = cropConfig.getDestination();
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(Uri.fromFile(new File(path)), "image/*")
                .putExtra("crop", "true")
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("output", destination)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Ratios are scaled by 100 into ints, so 1.5 to 1 becomes aspectX 150 and aspectY 100; if
        // either side is 0 or less, no ratio is sent and the crop is free.
        if (cropConfig.getAspectRatioX() > 0 && cropConfig.getAspectRatioY() > 0) {
            intent.putExtra("aspectX", (int) (cropConfig.getAspectRatioX() * 100))
                    .putExtra("aspectY", (int) (cropConfig.getAspectRatioY() * 100));
        }
        if (cropConfig.getMaxWidth() > 0 && cropConfig.getMaxHeight() > 0) {
            intent.putExtra("outputX", cropConfig.getMaxWidth()).putExtra("outputY", cropConfig.getMaxHeight());
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public Uri onCropFinish(int resultCode, Intent data) {
        // A cancelled or failed crop gives null instead of the destination.
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        return destination;
    }
}
