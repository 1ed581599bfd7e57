/*
 * Static helpers that size, crop and write cover images. There are two ways to crop. One launches
 * the system crop activity through the "com.android.camera.action.CROP" intent, with its output
 * size taken from a bounds-only decode. The other crops decoded bitmaps in memory, centred and
 * optionally rotated by the EXIF orientation. Saving writes PNG or JPEG files and lowers quality
 * once a size passes 2 MiB. Most failures are caught and come back as zero rectangles, null
 * bitmaps or empty path strings, so callers must check for those.
 */
package anchor.cover.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.cydezo.lib.util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * desc: 封面图片的裁剪、压缩与保存工具
 */

public class ImageUtils {

    /**
     * Returns false without starting anything when no installed activity handles the crop intent;
     * otherwise the result comes back to the activity under requestCode.
     */
    public static boolean cropSquare(Activity activity, File srcFile, File destFile, int requestCode) {
        // The rectangle only supplies the output size: rect[2] and rect[3] are the shorter side of
        // the source, e.g. 3000×4000 asks for 3000×3000.
        int[] rect = getSquareCropRect(srcFile);
        Uri srcUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            srcUri = FileProvider.getUriForFile(activity, activity.getApplicationInfo().packageName + ".fileprovider", srcFile);
        } else {
            srcUri = Uri.fromFile(srcFile);
        }
        Uri destUri = Uri.fromFile(destFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");

        // Checked before any extras are added, so an unsupported device returns early.
        List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (resInfos.size() <= 0) {
            return false;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destUri);
        intent.putExtra("outputX", rect[2]);
        intent.putExtra("outputY", rect[3]);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // Grants the crop app read access to the content URI and write access to the destination.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * The two aspect values are used both as the ratio and as the requested output size in pixels.
     */
    public static boolean cropWithAspect(Activity activity, File srcFile, File destFile, int requestCode, int aspectX, int aspectY) {
        Uri srcUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            srcUri = FileProvider.getUriForFile(activity, activity.getApplicationInfo().packageName + ".fileprovider", srcFile);
        } else {
            srcUri = Uri.fromFile(srcFile);
        }
        Uri destUri = Uri.fromFile(destFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");

        List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (resInfos.size() <= 0) {
            return false;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destUri);
        intent.putExtra("outputX", aspectX);
        intent.putExtra("outputY", aspectY);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    public static boolean cropTo16x9(Activity activity, File srcFile, File destFile, int requestCode) {
        // Only the width and height of this rectangle reach the intent, as outputX and outputY;
        // the crop app picks the region itself at 16:9.
        int[] rect = getCropRect16x9(srcFile);
        Uri srcUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            srcUri = FileProvider.getUriForFile(activity, activity.getApplicationInfo().packageName + ".fileprovider", srcFile);
        } else {
            srcUri = Uri.fromFile(srcFile);
        }
        Uri destUri = Uri.fromFile(destFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");

        List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (resInfos.size() <= 0) {
            return false;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destUri);
        intent.putExtra("outputX", rect[2]);
        intent.putExtra("outputY", rect[3]);
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * Returns {x, y, width, height} of a 16:9 region of srcFile, all zero when its bounds cannot
     * be read. Portrait 1080×1920 gives 1080×607 at y 656. Images wider than 16:9 crop the
     * sides: 2400×1000 gives 1777×1000 at x
     * 311, while 1600×1000 gives 1600×900 at y 50.
     */
    private static int[] getCropRect16x9(File srcFile) {
        int cropX = 0, cropY = 0, cropWidth = 0, cropHeight = 0;
        try {
            // With inJustDecodeBounds set, the decode fills only outWidth and outHeight and loads
            // no pixels, so size checks stay cheap on large photos.
            FileInputStream fis = new FileInputStream(srcFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            fis.close();
            int originWidth = options.outWidth;
            int originHeight = options.outHeight;

            int width;
            int height;
            int x;
            int y;
            if (originHeight >= originWidth) {
                width = originWidth;
                height = width * 9 / 16;
                x = 0;
                y = (originHeight - height) / 2;
            } else {
                height = originHeight;
                width = height * 16 / 9;
                if (width <= originWidth) {
                    y = 0;
                    x = (originWidth - width) / 2;
                } else {
                    width = originWidth;
                    height = width * 9 / 16;
                    x = 0;
                    y = (originHeight - height) / 2;
                }
            }

            // 计算要截取的区域
            options.inJustDecodeBounds = false;
            cropX = x;
            cropY = y;
            cropWidth = width;
            cropHeight = height;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[]{cropX, cropY, cropWidth, cropHeight};
    }

    /**
     * The region is cut from the stored, unrotated pixels before the matrix applies the EXIF
     * rotation; for 90 and 270 degrees it is sized so the rotated result is 16:9. Any exception
     * returns null.
     */
    private static Bitmap decodeRotatedCrop16x9(File srcFile) {
        // Stays null, and null is returned, if decoding fails or createBitmap rejects the
        // rectangle.
        Bitmap resultBitmap = null;
        try {
            int rect[] = getCropRect16x9(srcFile);
            Bitmap srcBitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath());
            int rotate = readExifRotation(srcFile.getAbsolutePath());
            if (rotate == 90 || rotate == 270) {
                // A centred 9:16 region of the stored pixels becomes 16:9 once rotated.
                int w = srcBitmap.getWidth();
                int h = srcBitmap.getHeight();
                // Stored 4000×3000 rotated 90 degrees gives rw 1687, rh 3000 at x 1156, which
                // becomes 3000×1687 after rotation; a 1000×3000 store is too narrow, so it becomes
                // 1000×1777 at y 611.
                int rw = h * 9 / 16;
                int rh = h;
                if (rw > w) {
                    rw = w;
                    rh = w * 16 / 9;
                }
                rect = new int[]{(w - rw) / 2, (h - rh) / 2, rw, rh};
            }
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);
            // With filter true, the rotation is applied with smoothing while the region is copied
            // out.
            resultBitmap = Bitmap.createBitmap(srcBitmap, rect[0], rect[1], rect[2], rect[3], matrix, true);
            // Recycles the full-size source only when createBitmap returned a new bitmap, since it
            // can hand back the source itself.
            if (srcBitmap != null && srcBitmap != resultBitmap) {
                srcBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    /**
     * The square comes from the stored, unrotated dimensions; a square stays a square under any
     * multiple of 90 degrees, so the rotation needs no resizing.
     */
    private static Bitmap decodeRotatedSquare(File srcFile) {
        Bitmap resultBitmap = null;
        try {
            int rect[] = getSquareCropRect(srcFile);
            Bitmap srcBitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath());
            int rotate = readExifRotation(srcFile.getAbsolutePath());
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);
            resultBitmap = Bitmap.createBitmap(srcBitmap, rect[0], rect[1], rect[2], rect[3], matrix, true);
            if (srcBitmap != null && srcBitmap != resultBitmap) {
                srcBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    /**
     * Returns {x, y, side, side} of the centred largest square, or all zero when the bounds cannot
     * be read; 3000×4000 gives a 3000 square at y 500, and 4000×3000 gives x 500.
     */
    private static int[] getSquareCropRect(File srcFile) {
        int cropX = 0, cropY = 0, cropWidth = 0, cropHeight = 0;
        try {
            FileInputStream fis = new FileInputStream(srcFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            fis.close();
            int originWidth = options.outWidth;
            int originHeight = options.outHeight;

            int width;
            int height;
            int x;
            int y;
            if (originHeight >= originWidth) {
                width = originWidth;
                height = width;
                x = 0;
                y = (originHeight - height) / 2;
            } else {
                height = originHeight;
                width = height;
                x = (originWidth - width) / 2;
                y = 0;
            }
            options.inJustDecodeBounds = false;
            cropX = x;
            cropY = y;
            cropWidth = width;
            cropHeight = height;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[]{cropX, cropY, cropWidth, cropHeight};
    }

    /**
     * Exceptions are swallowed and give null.
     */
    public static Bitmap decodeScaledBitmap(String srcPath, int dstWidth, int dstHeight) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(srcPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            final float originWidth = options.outWidth;
            final float originHeight = options.outHeight;
            int inSampleSize = 1;
            // The shorter source side is divided by its matching target: 4000×3000 into 1000×1000
            // gives round(3000/1000) = 3.
            if (originWidth > dstWidth || originHeight > dstHeight) {
                if (originWidth > originHeight) {
                    // A ratio below 0.5 rounds to 0; BitmapFactory treats an inSampleSize below 1
                    // as 1.
                    inSampleSize = Math.round(originHeight / dstHeight);
                } else {
                    inSampleSize = Math.round(originWidth / dstWidth);
                }
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            fis.close();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * The crop can return null, for example on a null input.
     */
    public static String cropAndSaveToDir(Bitmap originBmp, String path, int aspectRatio) {
        Bitmap bitmap;
        // aspectRatio 为 1 时裁剪为正方形，否则裁剪为 16:9
        if (aspectRatio == 1) {
            bitmap = cropCenterSquare(originBmp);
        } else {
            bitmap = cropCenter16x9(originBmp);
        }
        return saveBitmapToDir(bitmap, path);
    }

    public static String saveBitmapToDir(Bitmap bmp, String path) {
        // getByteCount is the in-memory size (width × height × bytes per pixel), not the file
        // size; a 1080×1080 bitmap at 4 bytes per pixel is 4,665,600 bytes.
        float coverKiloByte = bmp.getByteCount();
        int quality = 100;
        if(coverKiloByte > 2*1024*1024){
            // For that example, 100 × 2097152 / 4665600 ≈ 44.9, truncated to 44.
            quality =  (int)(100*(2*1024*1024/coverKiloByte));
        }
        String saveImagePath = "";
        try {

            // 首先保存图片
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                throw new Exception("创建文件失败!");
            }
            // The timestamped name gives each save its own file in the given directory.
            String fileName = Calendar.getInstance().getTimeInMillis() + ".png";
            File saveImageFile = new File(path, fileName);
            FileOutputStream fos = new FileOutputStream(saveImageFile);

            boolean saved = bmp.compress(Bitmap.CompressFormat.PNG, quality, fos);
            fos.flush();
            fos.close();
            // The path is kept only when compress reports success; otherwise the empty string is
            // returned.
            if (saved) {
                saveImagePath = saveImageFile.getAbsolutePath();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return saveImagePath;
    }


    /**
     * Like cropAndSaveToDir, but it reads from a file and applies the EXIF rotation before a JPEG
     * save; a failed decode returns the empty path.
     */
    public static String saveCoverFromFile(Context context, File originFile, int aspectRatio) {
        Bitmap bmp;
        // aspectRatio 为 1 时裁剪为正方形，否则裁剪为 16:9
        if (aspectRatio == 1)
            bmp = decodeRotatedSquare(originFile);
        else
            bmp = decodeRotatedCrop16x9(originFile);
        return saveCoverJpeg(context, bmp);
    }

    /**
     * Writes JPEG at quality 90 into the image directory and returns its absolute path, or the
     * empty string when storage is not mounted, bmp is null or writing throws.
     */
    public static String saveCoverJpeg(Context context, Bitmap bmp) {
        String saveImagePath = "";
        try {
            // Storage is checked before bmp, so an unmounted state also returns the empty path
            // through the catch block.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                throw new Exception("创建文件失败!");
            }
            if (bmp == null) {
                return saveImagePath;
            }
            File cropFile  = new File(PathUtils.getImageDir(context), "anchor_cover_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fosCrop = new FileOutputStream(cropFile);

            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fosCrop);

            fosCrop.flush();
            fosCrop.close();
            saveImagePath = cropFile.getAbsolutePath();

            // 判断jpeg 大小
            float coverKiloByte = cropFile.length();
            // The check uses the encoded file's length, unlike saveBitmapToDir, which uses the
            // in-memory size.
            if(coverKiloByte > 2*1024*1024){
                // Quality scales with how far the file is over 2 MiB: a 4 MiB file at quality 90
                // gives 100 × 2097152 / 4194304 = 50.
                int quality =  (int)(100*(2*1024*1024/coverKiloByte));
                File compressedFile  = new File(PathUtils.getImageDir(context), "anchor_cover_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream fosCompressed = new FileOutputStream(compressedFile);
                saveImagePath = compressedFile.getAbsolutePath();
                // Re-encodes from the bitmap, not from the first file, and the returned path
                // switches to this second file.
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, fosCompressed);
                fosCompressed.flush();
                fosCompressed.close();
                // The first, oversized file is deleted, so only one file stays on disk.
                cropFile.delete();
            }


        }catch (Exception e){
            e.printStackTrace();
        }
        return saveImagePath;
    }

    /**
     * Bitmaps at or above 2000 on either side are first scaled to width 1114; 3000×4000 becomes
     * about 1114×1485, then a 1114 square at y about 185.
     */
    private static Bitmap cropCenterSquare(Bitmap bmp) {
        if (bmp == null) return null;
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        if (bmpWidth >= 2000 || bmpHeight >= 2000) {
            bmp = scaleBitmap(bmp, 1114);
            bmpWidth = bmp.getWidth();
            bmpHeight = bmp.getHeight();
        }

        int x;
        int y;
        int w;
        if (bmpHeight >= bmpWidth) {
            x = 0;
            y = (bmpHeight - bmpWidth) / 2;
            w = bmpWidth;
        } else {
            x = (bmpWidth - bmpHeight) / 2;
            y = 0;
            w = bmpHeight;
        }

        try {
            // Any failure in createBitmap gives null instead of an exception.
            return Bitmap.createBitmap(bmp, x, y, w, w);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Width is the shorter side and height is 9/16 of it, and the offsets centre the 16:9 frame.
     * 1920×1080 gives 1080×607 at x 420, y 236.
     */
    private static Bitmap cropCenter16x9(Bitmap bmp) {
        if (bmp == null) return null;
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        // Same downscale rule as cropCenterSquare, so large inputs are cropped from a bitmap 1114
        // wide.
        if (bmpWidth >= 2000 || bmpHeight >= 2000) {
            bmp = scaleBitmap(bmp, 1114);
            bmpWidth = bmp.getWidth();
            bmpHeight = bmp.getHeight();
        }

        int x;
        int y;
        int w;
        if (bmpHeight >= bmpWidth) {
            x = 0;
            y = (bmpHeight - bmpWidth * 9 / 16) / 2;
            // In portrait the full width is kept: 1080×1920 gives 1080×607 at y 656.
            w = bmpWidth;
        } else {
            x = (bmpWidth - bmpHeight) / 2;
            y = (bmpHeight - bmpHeight * 9 / 16) / 2;
            w = bmpHeight;
        }

        try {
            return Bitmap.createBitmap(bmp, x, y, w, w * 9 / 16);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scales both axes by dstWidth / srcWidth to keep the aspect ratio: 2400×1600 to 1114 uses
     * about 0.464 and gives about 1114×743.
     */
    public static Bitmap scaleBitmap(Bitmap srcBitmap, int dstWidth) {
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        float ratio = (float) dstWidth / srcWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(srcBitmap, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * Returns the clockwise degrees for the plain 90, 180 and 270 orientation tags; mirrored
     * orientations, a missing tag or an IOException give 0.
     */
    public static int readExifRotation(String srcPath) {
        ExifInterface exif;
        int rotate = 0;
        try {
            exif = new ExifInterface(srcPath);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * 计算图片的缩放比
     *
     * @param options   options该参数设置directBitmap.inJustDecodeBounds=true获取长款等参数
     * @param reqWidth  目标宽
     * @param reqHeight 目标高
     * @return 返回缩放比例
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        // The result is a power of two: 4000×3000 for 500×500 halves to 2000×1500, then grows
        // 1→2→4 and stops when 1500/4 = 375 < 500, returning 4.
        int inSampleSize = 1;
        // 只有当前图片的长宽超过指定的长宽是才进行缩放
        if (height > reqHeight || width > reqWidth) {
            // 取实际宽高的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 采样后的半宽高仍不小于目标宽高时，采样率翻倍
            while (heightRatio / inSampleSize >= reqHeight && widthRatio / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 根据目标宽高，计算合适的缩放比例，并根据缩放比例获取缩放过的位图
     *
     * @param pathName  图片路径
     * @param reqWidth  缩放的目标宽
     * @param reqHeight 缩放的目标高
     * @return 缩放后的位图
     */
    public static Bitmap decodeSampledBitmap(String pathName,
                                             int reqWidth, int reqHeight) {
        // 首先设置inJustDecodeBounds=true来获取图片的长宽
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // 根据目标长宽，计算缩放比例并设置
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        //将options.inJustDecodeBounds 设置为false，缩放后的图片
        options.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha; dithering reduces the
        // banding that the lower colour depth causes.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        return BitmapFactory.decodeFile(pathName, options);
    }


}
