/*
 * Builds camera, gallery and crop intents and launches them for a result through one start method,
 * which turns a failed launch into false. Files are shared with the other app as content URIs from
 * the FileProvider whose authority is the package name plus ".fileprovider", with read and write
 * grants. After a pick, getPathFromResult turns the returned URI back into a file path.
 */
package com.cydezo.lib.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Taking a photo with the camera app and picking one from the gallery, with the results
 * delivered to the activity's onActivityResult.
 */
public class PhotoUtil {

    public static boolean takePhoto(Activity activity, int requestCode, File output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no output file, the camera app returns only a small thumbnail in the result's
        // extras.
        if (output != null) {
            File parent = output.getParentFile();
            if (parent != null) {
                // Creates the output's directory first so the camera app has a place to write the
                // file.
                parent.mkdirs();
            }
            // Precondition: output must lie under a path the provider shares, or getUriForFile
            // throws IllegalArgumentException before anything is launched.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", output);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Without these grants the camera app could not open the content URI for writing.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return start(activity, intent, requestCode);
    }

    public static boolean pickPhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return start(activity, intent, requestCode);
    }

    public static boolean openGallery(Activity activity, int requestCode) {
        return pickPhoto(activity, requestCode);
    }

    private static boolean start(Activity activity, Intent intent, int requestCode) {
        try {
            // When no app handles the intent, the ActivityNotFoundException lands in the catch and
            // the method gives false.
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The file path of the image a pick result points to, or null.
     */
    public static String getPathFromResult(Activity activity, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        // A file URI already holds the path; any other URI is looked up through the content
        // resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks the resolver for the DATA column of the picked row, and the cursor is closed by
        // try-with-resources. A query that throws gives null.
        try (Cursor c = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                // Only the first row is read, and its column value can itself be null.
                return c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getImagePath(Activity activity, Intent data) {
        return getPathFromResult(activity, data);
    }

    public static String getFilePath(Activity activity, Intent data) {
        return getPathFromResult(activity, data);
    }

    /**
     * Asks a crop app to cut the source image to a square into the output file.
     */
    public static boolean startCrop(Activity activity, File source, File output, int requestCode) {
        if (source == null || output == null) {
            return false;
        }
        // When no installed app handles this action, start returns false.
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri src = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", source);
        intent.setDataAndType(src, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // An aspectX and aspectY of 1 each ask for a square crop.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        Uri out = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", output);
        // The output URI is set both as clip data and as EXTRA_OUTPUT, so the write grant in the
        // flags above also reaches the crop app for the output URI.
        intent.setClipData(ClipData.newRawUri("output", out));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", "JPEG");
        return start(activity, intent, requestCode);
    }
}
