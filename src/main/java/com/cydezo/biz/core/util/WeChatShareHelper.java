/*
 * Shares a bitmap to WeChat through the WeChat Open SDK. initApi must run first, since it sets the
 * static wxApi that sendImageMessage sends through. shareImage checks storage permission and that
 * WeChat is installed, writes the bitmap to a JPEG with saveBitmap, then calls sendImageMessage,
 * which wraps the image and a small PNG thumbnail in a request.
 */
package com.cydezo.biz.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cydezo.lib.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import com.alibaba.android.arouter.utils.TextUtils;

public class WeChatShareHelper {
    private static IWXAPI wxApi;

    public static void initApi(Context context, String appId) {
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
    }

    /**
     * Writes the bitmap as a JPEG (quality 60) into a "tuji" folder on external storage and
     * returns its absolute path, or null when writing fails.
     */
    public static String saveBitmap(Bitmap bitmap) {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tuji";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // mkdir creates just the "tuji" folder, not any missing parents.
            dir.mkdir();
        }
        // Named by the current time in milliseconds, so each save normally gets a new file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return dirPath + "/" + fileName;
    }

    /**
     * Without write permission it only requests it with request code 1 and returns, so nothing is
     * shared on that call; without WeChat it shows a toast and returns.
     */
    public static void shareImage(Activity activity, Bitmap bitmap) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        if (!DeviceUtils.isWeChatInstalled(activity)) {
            ToastUtil.show(activity, "请安装微信客户端");
            return;
        }

        String imagePath = saveBitmap(bitmap);
        // A null path from saveBitmap makes sendImageMessage build the image from the bitmap; the
        // transaction ends up as "tuji", a timestamp, then a second timestamp.
        sendImageMessage("tuji" + System.currentTimeMillis(), true, bitmap, imagePath);
    }

    public static void sendImageMessage(final String type, final boolean toWechat, Bitmap image, String imagePath) {
        try {
            WXImageObject imageObject;
            // Whether imagePath is empty picks between pointing WeChat at the saved file and
            // building the image object from the bitmap itself.
            if (!TextUtils.isEmpty((CharSequence) imagePath)) {
                imageObject = new WXImageObject();
                imageObject.setImagePath(imagePath);
            } else {
                imageObject = new WXImageObject(image);
            }
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // The 100 by 200 thumbnail has to be made before image is recycled; after this call
            // the caller's bitmap is recycled and can no longer be drawn.
            Bitmap bmp = Bitmap.createScaledBitmap(image, 100, 200, true);
            image.recycle();
            msg.thumbData = compressToPng(bmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = type + Long.toString(System.currentTimeMillis());
            req.message = msg;
            // true picks WXSceneSession, a chat, and false picks WXSceneTimeline.
            req.scene = toWechat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PNG is lossless, so the quality value 100 is ignored; the bytes become thumbData.
     */
    public static byte[] compressToPng(Bitmap mBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
