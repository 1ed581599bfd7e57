/*
 * Starts the gallery picker when its button is pressed. When the result comes back, it copies the
 * chosen picture into the app's cache directory and hands that copy to the subclass's onPicked.
 * The request is wrapped with makeRequestCode, so the code must be unwrapped to its low byte
 * before onActivityResult compares it with PICK_IMAGE_REQUEST.
 */
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.cydezo.lib.util.PhotoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An input action that picks a picture from the gallery and hands it on as a file (onPicked).
 */
public abstract class PickImageAction extends BaseAction {

    protected static final int PICK_IMAGE_REQUEST = 1;

    private final boolean multiSelect;

    protected PickImageAction(int iconResId, int titleId, boolean multiSelect) {
        super(iconResId, titleId);
        this.multiSelect = multiSelect;
    }

    protected abstract void onPicked(File file);

    @Override
    public void onClick() {
        getImage();
    }

    protected void getImage() {
        PhotoUtil.pickPhoto(getActivity(), makeRequestCode(PICK_IMAGE_REQUEST));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick that carries a content uri goes on; cancels and other request
        // codes end here silently.
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = copyToCache(data.getData());
        if (file != null) {
            onPicked(file);
        }
    }

    private File copyToCache(Uri uri) {
        // The timestamp in the name keeps picks apart, so an earlier copy is not overwritten by a
        // later one.
        File file = new File(getActivity().getCacheDir(), "nim_pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                // FileOutputStream has already created the file, so the empty file is removed when
                // the uri cannot be opened.
                file.delete();
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            Log.e("PickImageAction", "copy picked image failed", e);
            // A partly written copy is removed, and null tells onActivityResult to skip onPicked.
            file.delete();
            return null;
        }
    }
}
