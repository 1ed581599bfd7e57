/*
 * Renders text as a QR code bitmap with ZXing and can draw a logo over its center. encodeQrCode
 * encodes into a BitMatrix, copies it into a black-and-white pixel array and bitmap, and hands
 * that bitmap to overlayLogo when a logo is given. Empty text, a WriterException or a drawing
 * failure yields null.
 */
package com.cydezo.biz.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeGenerator {

    public static Bitmap encodeQrCode(String Qstr, int widthNsize, int heightPix, Bitmap tuji_log) {
        try {
            if (Qstr ==null || "".equals(Qstr)||Qstr.length() < 1)
                return null;

            //转换成二进制
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // The hint makes ZXing encode the text as UTF-8 bytes.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(Qstr, BarcodeFormat.QR_CODE, widthNsize, heightPix, hst);
            //二维矩阵转为一维像素数组
            int[] pixels = new int[widthNsize * heightPix];
            // Row-major copy: x 3, y 2 in a 400-wide code lands at index 803, matching the stride
            // passed to setPixels.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthNsize; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black; -1 is 0xFFFFFFFF, opaque white.
                        pixels[y * widthNsize + x] = 0xff000000;
                    } else {
                        pixels[y * widthNsize + x] = -1;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthNsize, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthNsize, 0, 0, widthNsize, heightPix);
            if (tuji_log != null){
                return overlayLogo(bitmap,tuji_log);
            }else
                return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 将logo 图片绘制到 二维码
     *
     * @param mQrBitmap
     *            二维码
     * @param overlayBitmap
     *            logo
     * @return
     */
    private static Bitmap overlayLogo(Bitmap mQrBitmap, Bitmap overlayBitmap) {
        // Zero sizes are checked below as well; a zero logo size returns the QR as is, before
        // mScale divides by the logo width.
        if (mQrBitmap == null)
            return null;
        if (overlayBitmap == null)
            return mQrBitmap;

        Bitmap resultBitmap = null;
        // overlay bitmap
        int qr_width = mQrBitmap.getWidth();
        int qr_height = mQrBitmap.getHeight();
        int overlay_width = overlayBitmap.getWidth();
        int overlay_height = overlayBitmap.getHeight();
        if (qr_width == 0 || qr_height == 0) {
            return null;
        }
        if (overlay_width == 0 || overlay_height == 0) {
            return mQrBitmap;
        }
        // Makes the logo 2/11 of the QR width: a 550 px code and a 200 px logo give 550 * 2 / 11 /
        // 200 = 0.5, a 100 px logo; one factor on both axes keeps its aspect ratio.
        float mScale = qr_width * 2.0F / 11.0F / overlay_width;
        // create the new blank bitmap 创建一个新的和SRC长度宽度一样的位图
        resultBitmap = Bitmap.createBitmap(qr_width,
                qr_height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(resultBitmap);
            // draw qr_bitmap 在 画布0，0坐标上开始绘制原二维码图片
            canvas.drawBitmap(mQrBitmap, 0, 0, null);
            // draw overlay_bitmap (mScale)倍
            canvas.scale(mScale, mScale, qr_width / 2, qr_height / 2);
            // The logo is centered before scaling, and canvas.scale pivots on that same center, so
            // it stays centered.
            canvas.drawBitmap(
                    overlayBitmap,
                    (qr_width - overlay_width) / 2,
                    (qr_height - overlay_height) / 2,
                    null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            resultBitmap = null;
            e.getStackTrace();
        }
        return resultBitmap;
    }
}
