/*
 * Puts images into the device's shared pictures storage and asks the media scanner to index them
 * so the gallery shows them. saveImage downloads a URI through ImageLoader and copies the file
 * into the public Pictures directory. It then broadcasts a scan request and shows a success toast;
 * a failed download shows a failure toast. insertImageToGallery takes a local file, adds it to
 * MediaStore and sends the same kind of scan broadcast.
 */
package com.cydezo.biz.strategy.imagesave;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.cydezo.biz.strategy.R;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.FileUtils;
import com.cydezo.lib.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageSaver {
    private static final String TAG = "ImageSaveUtil";

    private ImageSaver() {
    }

    /**
     * 保存图片到相册
     *
     * @param context
     * @param uri     图片URL地址
     */
    public static void saveImage(final Context context, final Uri uri) {
        ImageLoader.downloadFile(context, uri.toString(), new LoadCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // The file name comes from the URI's last path segment plus ".jpg", whatever the
                // format. For example, a URI ending in /cat becomes Pictures/cat.jpg.
                File dstDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment() + ".jpg");
                // The progress callback never reports cancellation, so the copy is never stopped
                // from this side.
                com.cydezo.lib.util.FileUtils.copyFile(result, dstDir, new FileUtils.ProgressCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                });
                // The scan broadcast for the new file path lets the gallery pick the image up
                // without waiting for a full rescan.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(dstDir);
                } else {
                    uri = Uri.fromFile(dstDir);
                }
                intent.setData(uri);
                context.sendBroadcast(intent);
                ToastUtil.show(context, R.string.save_succeeded);
            }

            @Override
            public void onFailure() {
                ToastUtil.show(context, R.string.save_failed);
            }
        });
    }

    /**
     * 把图片插入到系统图库
     *
     * @param context Context
     * @param file    文件
     */
    public static void insertImageToGallery(Context context, File file) {
        // A null file is ignored silently: there is no toast and no exception.
        if (file == null) {
            return;
        }
        try {

            // The file name is used as the title, with an empty description. A
            // FileNotFoundException from an unreadable path, like any other exception here, is
            // only printed and skips the scan broadcast.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), "");

            //通知图库更新
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            String fileAbsolutePath = file.getPath();
            Uri fileUri = Uri.fromFile(new File(fileAbsolutePath));
            scannerIntent.setData(fileUri);
            context.sendBroadcast(scannerIntent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
