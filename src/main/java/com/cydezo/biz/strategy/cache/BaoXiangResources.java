/*
 * Keeps baoxiang animation resources on disk in two trees under the app files directory:
 * "baoxiang" for frame images and "baoxiang_svg" for SVGA assets. Each config id gets one folder
 * holding the unzipped files and an "ifsource" JSON copy of the config. updateAll saves each
 * incoming config to the "baoxiang" preferences and queues an animation when needsUpdate reports a
 * newer version. prepareCache downloads a zip on an RxJava io thread, checks its MD5, clears that
 * id from both trees, unzips into one tree and writes ifsource last, and the readers test that
 * marker or open the extracted files.
 */
package com.cydezo.biz.strategy.cache;

import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.cache.effects.AnimationParams;
import com.cydezo.biz.strategy.cache.effects.Downloader;
import com.cydezo.biz.strategy.cache.effects.PlayQueue;
import com.cydezo.lib.util.FileCopyUtils;
import com.cydezo.lib.util.FileUtils;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.util.NetworkUtils;
import com.dravavik.live.mintv.model.BaoXiangConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 宝箱资源管理
 */
public class BaoXiangResources {

    /**
     * Serializes the directory path lookups with buildCache's delete, unzip, save and rename
     * sequence, so a path lookup waits while an extraction holds the lock.
     */
    private static final Object LOCK = new Object();

    /**
     * Status codes accepted by getAppIconUrl, selecting appIconOpen or appIconClose.
     */
    public static final int STATUS_OPEN = 0;   //宝箱开启状态
    public static final int STATUS_CLOSE = 1;      //宝箱关闭状态

    private static final String SEPARATOR = "/";
    public static final String SOUND_FILE_NAME = "sound.m4a";

    private static final String DIR_NAME = "baoxiang";
    private static final String SVG_DIR_NAME = "baoxiang_svg";
    @NonNull
    private static String SOURCE_FILE_NAME = "ifsource";
    private static final String SVGA_SUFFIX = ".svga";

    private static final String TAG = "BaoXiangResources";

    /**
     * Restricts status int parameters to STATUS_OPEN or STATUS_CLOSE at lint time only; source
     * retention leaves no runtime check.
     */
    @IntDef({STATUS_OPEN, STATUS_CLOSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BaoxiangStatus {
    }

    /**
     * Builds <files dir>/baoxiang, the frame-image tree; a files dir F gives F/baoxiang.
     */
    private static String getBaoxiangDir(@NonNull Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getFilesDirPath(context), SEPARATOR, DIR_NAME);
        }
    }

    /**
     * Same as getBaoxiangDir but for the SVGA tree, giving F/baoxiang_svg.
     */
    public static String getBaoxiangSvgDir(@NonNull Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getFilesDirPath(context), SEPARATOR, SVG_DIR_NAME);
        }
    }

    /**
     * True only when <plain tree>/<actId>/ifsource exists as a regular file, which buildCache
     * writes only after a successful unzip.
     */
    public static boolean hasSourceFile(@NonNull Context context, String actId) {
        String f = String.format(Locale.getDefault(), "%s/%s/%s", getBaoxiangDir(context), actId, SOURCE_FILE_NAME);
        File sourceFile = new File(f);
        return sourceFile.exists() && !sourceFile.isDirectory();
    }

    /**
     * SVGA-tree counterpart of hasSourceFile, used by needsUpdate and isCacheReady.
     */
    private static boolean hasSvgSourceFile(@NonNull Context context, String actId) {
        String f = String.format(Locale.getDefault(), "%s/%s/%s", getBaoxiangSvgDir(context), actId, SOURCE_FILE_NAME);
        File sourceFile = new File(f);
        return sourceFile.exists() && !sourceFile.isDirectory();
    }


    /**
     * For each config, queues the noble_bao_xiang animation when needsUpdate reports a new
     * version. Either way it then saves the config JSON under its id in the "baoxiang"
     * preferences, where getAppIconUrl reads it, and a repeated id overwrites the earlier entry.
     */
    public static void updateAll(@NonNull Context context, @NonNull List<BaoXiangConfig.BaoXiangConfigList> newConfigs) {
        Logger.tagObject(TAG, "updateAll");
        PrefsUtil prefsUtil = PrefsUtil.getInstance("baoxiang");
        for (BaoXiangConfig.BaoXiangConfigList newConfig : newConfigs) {
            if (needsUpdate(context, newConfig)) {
                Logger.tagWarn(TAG, "Find new version: " + newConfig.id);
                // 添加宝箱动效到动效队列中
                AnimationParams animationParams = new AnimationParams("noble_bao_xiang", false);
                animationParams.baoXiang = newConfig;
                PlayQueue.getInstance().enqueue(animationParams);
            }
            String newConfigText = JsonUtil.toJson(newConfig);
            Logger.tagObject(TAG, newConfigText);
            prefsUtil.putString(String.valueOf(newConfig.id), newConfigText);
        }
    }

    /**
     * Downloads the config's zip and installs it into one tree: isCreate selects appIconSvga,
     * md5Svga and the SVGA tree, otherwise appIcon, md5 and the plain tree. Every exit, whether a
     * missing URL, a download already running, an MD5 mismatch, a thrown step or a download error,
     * reaches listener.onEnd when a listener is given.
     */
    private static void buildCache(@NonNull Context context, @Nullable BaoXiangConfig.BaoXiangConfigList config, boolean isCreate, PlayQueue.OnEndListener listener) {
        final String url;
        if (isCreate) {
            if (config == null || TextUtils.isEmpty(config.appIconSvga)) {
                if (listener != null) {
                    listener.onEnd();
                }
                return;
            }
            url = UrlUtils.toCdnUrl(config.appIconSvga);
        } else {
            if (config == null || TextUtils.isEmpty(config.appIcon)) {
                if (listener != null) {
                    listener.onEnd();
                }
                return;
            }
            url = UrlUtils.toCdnUrl(config.appIcon);
        }
        // Temporary zip path <cache dir>/baoxiang/download/zip/<id>, which also keys the
        // in-progress check below; both trees share it for the same id.
        String tmpFile = PathUtils.getCacheDirPath(context) + "/" + "baoxiang" + "/download/zip" + "/" + config.id;
        Logger.tagError(TAG, "build cache url: " + config.id + ", " + url + ", " + tmpFile);
        // A second request for an id whose zip is still downloading ends at once without starting
        // another download.
        if (Downloader.isDownloading(tmpFile)) {
            Logger.tagError(TAG, "build cache: syncDownload isDownloading " + config.id);
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        Downloader.download(url, tmpFile, new Downloader.EmptyDownloadListener() {
            @Override
            public void onFinish() {
                try {
                    synchronized (LOCK) {
                        // 检查文件是否正确
                        File file = new File(tmpFile);
                        if (isCreate) {
                            // A missing file or MD5 mismatch ends here, before anything is
                            // deleted, so existing resources stay in place.
                            if (!file.exists() || !UrlUtils.matchesFileMd5(file, config.md5Svga)) {
                                if (listener != null) {
                                    listener.onEnd();
                                }
                                return;
                            }
                            // Both the SVGA and the plain folders for this id are removed before
                            // unzipping, so after a rebuild only the tree just written holds this
                            // id.
                            File svgGiftFile = new File(String.format(Locale.US, "%s%s%d", getBaoxiangSvgDir(context), SEPARATOR, config.id));

                            File giftFile = new File(String.format(Locale.US, "%s%s%d", getBaoxiangDir(context), SEPARATOR, config.id));
                            if (giftFile.isDirectory()) {
                                FileUtils.deleteDir(giftFile);
                            } else {
                                FileUtils.deleteFile(giftFile);
                            }
                            if (svgGiftFile.isDirectory()) {
                                FileUtils.deleteDir(svgGiftFile);
                            } else {
                                FileUtils.deleteFile(svgGiftFile);
                            }
                        } else {
                            // Same check against md5 for the plain tree, then the same removal of
                            // both folders.
                            if (!file.exists() || !UrlUtils.matchesFileMd5(file, config.md5)) {
                                if (listener != null) {
                                    listener.onEnd();
                                }
                                return;
                            }
                            File svgGiftFile = new File(String.format(Locale.US, "%s%s%d", getBaoxiangSvgDir(context), SEPARATOR, config.id));

                            File giftFile = new File(String.format(Locale.US, "%s%s%d", getBaoxiangDir(context), SEPARATOR, config.id));
                            if (svgGiftFile.isDirectory()) {
                                FileUtils.deleteDir(svgGiftFile);
                            } else {
                                FileUtils.deleteFile(svgGiftFile);
                            }
                            if (giftFile.isDirectory()) {
                                FileUtils.deleteDir(giftFile);
                            } else {
                                FileUtils.deleteFile(giftFile);
                            }
                        }
                        // 解压到资源目录
                        if (isCreate) {
                            // Unzips into the tree chosen by isCreate; saveConfig then writes
                            // ifsource, the marker readers check, and the temporary zip is
                            // deleted.
                            FileCopyUtils.unzip(file, new File(String.format(Locale.US, "%s%s%d", getBaoxiangSvgDir(context), SEPARATOR, config.id)));
                        } else {
                            FileCopyUtils.unzip(file, new File(String.format(Locale.US, "%s%s%d", getBaoxiangDir(context), SEPARATOR, config.id)));
                        }
                        // 生成Config
                        saveConfig(context, config, isCreate);
                        // 删除临时文件
                        file.delete();

                        // 将找到的第一个svga文件重命名为 id.svga
                        if (isCreate) {
                            // Renames the first listed entry whose name contains "svga" to
                            // <id>.svga, the name openSvgaStream opens; listing order decides
                            // which one when several match.
                            List<File> files = FileUtils.listFilesInDir(String.format(Locale.US, "%s%s%d", getBaoxiangSvgDir(context), SEPARATOR, config.id));
                            for (File name : files) {
                                if (name.getName().contains("svga")) {
                                    FileUtils.rename(name, String.format("%s%s", config.id, SVGA_SUFFIX));
                                    break;
                                }
                            }
                        }
                    }
                    Logger.tagWarn(TAG, "build cache finished: " + config.id);
                } catch (Exception e) {
                    // An exception from deleting, unzipping or writing is logged here, and the
                    // listener is still notified below.
                    Logger.tagError(TAG, "build cache failed: " + config.id, e);
                }
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.tagError(TAG, "build cache failed: " + config.id, throwable);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * True when the plain-tree folder for actId exists as a directory; loadFrames returns null
     * without it.
     */
    public static boolean hasDirectory(@NonNull Context context, String actId) {
        try {
            File dir = new File(getBaoxiangDir(context) + "/" + actId);
            return dir.exists() && dir.isDirectory();
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Reads the config saved by updateAll from preferences, not from disk. It returns null when
     * nothing is stored, the JSON does not parse, or status is neither constant.
     */
    public static String getAppIconUrl(int id, @BaoxiangStatus int status) {
        PrefsUtil prefsUtil = PrefsUtil.getInstance("baoxiang");
        String json = prefsUtil.getString(String.valueOf(id));
        if (!TextUtils.isEmpty(json)) {
            BaoXiangConfig.BaoXiangConfigList config = JsonUtil.fromJson(json, BaoXiangConfig.BaoXiangConfigList.class);
            if (config != null) {
                if (status == STATUS_OPEN) {
                    return UrlUtils.toCdnUrl(config.appIconOpen);
                } else if (status == STATUS_CLOSE) {
                    return UrlUtils.toCdnUrl(config.appIconClose);
                }
            }
        }
        return null;
    }

    /**
     * -1 is the baseline, so a config with version 0 or more and no installed marker counts as
     * new.
     */
    private static int defaultVersion() {
        return -1;
    }

    /**
     * Writes the config as UTF-8 JSON to <tree>/<id>/ifsource. buildCache calls it after
     * unzipping, so the marker appears only once resources are extracted; a failed write throws
     * IOException to the caller.
     */
    private static void saveConfig(@NonNull Context context, @NonNull BaoXiangConfig.BaoXiangConfigList config, boolean isCreated) throws IOException {
        String file;
        if (isCreated) {
            file = String.format(Locale.US, "%s%s%d%s%s", getBaoxiangSvgDir(context), SEPARATOR, config.id, SEPARATOR, SOURCE_FILE_NAME);
        } else {
            file = String.format(Locale.US, "%s%s%d%s%s", getBaoxiangDir(context), SEPARATOR, config.id, SEPARATOR, SOURCE_FILE_NAME);
        }
        try (FileOutputStream os = new FileOutputStream(new File(file))) {
            os.write(JsonUtil.toJson(config).getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * An SVGA URL takes precedence when both URLs are set. With no installed marker and a version
     * above -1 the result is true; otherwise the new version is compared with the stored ifsource.
     * New version 3 against a stored 2 gives true, against a stored 3 gives false, and an
     * unreadable marker gives true.
     */
    public static boolean needsUpdate(@NonNull Context context, @Nullable BaoXiangConfig.BaoXiangConfigList newConfig) {
        if (newConfig == null || (TextUtils.isEmpty(newConfig.appIcon) && TextUtils.isEmpty(newConfig.appIconSvga))) {
            return false;
        } else {
            BaoXiangConfig.BaoXiangConfigList oldConfig;
            if (!TextUtils.isEmpty(newConfig.appIconSvga)) {
                if (!hasSvgSourceFile(context, String.valueOf(newConfig.id)) && newConfig.version > defaultVersion()) {
                    return true;
                }
                oldConfig = loadConfig(context, String.valueOf(newConfig.id), true);
                return oldConfig == null || newConfig.version > oldConfig.version;
            } else if (!TextUtils.isEmpty(newConfig.appIcon)) {
                if (!hasSourceFile(context, String.valueOf(newConfig.id)) && newConfig.version > defaultVersion()) {
                    return true;
                }
                oldConfig = loadConfig(context, String.valueOf(newConfig.id), false);
                return oldConfig == null || newConfig.version > oldConfig.version;
            }
            return false;
        }
    }

    /**
     * True when the tree's ifsource for id is missing, does not parse, or lacks that tree's URL or
     * MD5; a present and complete config gives false.
     */
    public static boolean isConfigInvalid(int id, boolean isSvg, @NonNull Context context) {
        BaoXiangConfig.BaoXiangConfigList newConfig = null;
        String file;
        if (isSvg) {
            file = String.format(Locale.US, "%s%s%d%s%s", getBaoxiangSvgDir(context), SEPARATOR, id, SEPARATOR, SOURCE_FILE_NAME);
        } else {
            file = String.format(Locale.US, "%s%s%d%s%s", getBaoxiangDir(context), SEPARATOR, id, SEPARATOR, SOURCE_FILE_NAME);
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(file));
            String json = com.cydezo.lib.util.MoneyFormatter2.streamToString(fis);
            newConfig = JsonUtil.fromJson(json, BaoXiangConfig.BaoXiangConfigList.class);
            if (newConfig == null) {
                return true;
            } else {
                if (isSvg) {
                    return TextUtils.isEmpty(newConfig.appIconSvga) || TextUtils.isEmpty(newConfig.md5Svga);
                } else {
                    return TextUtils.isEmpty(newConfig.appIcon) || TextUtils.isEmpty(newConfig.md5);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return true;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * isSvg is passed through as buildCache's isCreate. When offline with checkNetState set, onEnd
     * runs right away on the calling thread. Otherwise the work runs through Schedulers.io().
     */
    public static void prepareCache(@NonNull Context context, BaoXiangConfig.BaoXiangConfigList configList, boolean checkNetState, boolean isSvg, PlayQueue.OnEndListener listener) {
        if (checkNetState) {
            if (!NetworkUtils.isConnected()) {
                if (listener != null) {
                    listener.onEnd();
                }
                return;
            }
        }
        // buildCache runs on the io scheduler, so on this path listener.onEnd is not invoked on
        // the caller's thread.
        Schedulers.io().scheduleDirect(() -> buildCache(context, configList, isSvg, listener));
    }

    /**
     * Ready only when the tree's ifsource parses with URL and MD5 set and exists as a regular
     * file.
     */
    public static boolean isCacheReady(int id, boolean isSvg, @NonNull Context context) {
        return !isConfigInvalid(id, isSvg, context) && (isSvg ? hasSvgSourceFile(context, String.valueOf(id)) : hasSourceFile(context, String.valueOf(id)));
    }

    /**
     * Parses <tree>/<actId>/ifsource; null when the file cannot be opened or read, otherwise
     * whatever JsonUtil.fromJson returns.
     */
    @Nullable
    public static BaoXiangConfig.BaoXiangConfigList loadConfig(@NonNull Context context, String actId, boolean isSvga) {
        String file;
        if (isSvga) {
            file = String.format(Locale.getDefault(), "%s%s%s%s%s", getBaoxiangSvgDir(context), SEPARATOR, actId, SEPARATOR, SOURCE_FILE_NAME);
        } else {
            file = String.format(Locale.getDefault(), "%s%s%s%s%s", getBaoxiangDir(context), SEPARATOR, actId, SEPARATOR, SOURCE_FILE_NAME);
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(file));
            String json = com.cydezo.lib.util.MoneyFormatter2.streamToString(fis);
            return JsonUtil.fromJson(json, BaoXiangConfig.BaoXiangConfigList.class);
        } catch (IOException e) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes frames from the plain tree only: the create or open subfolder goes under key 1, and
     * the single img_create.png or img_open.png under key 2. Returns null if the folder or
     * subfolder is missing or empty, or any file cannot be opened; undecodable files are skipped,
     * and frame order follows File.listFiles, which is unspecified.
     */
    public static Map<Integer, List<Bitmap>> loadFrames(@NonNull Context context, String actId, boolean isCreate) {
        if (!hasDirectory(context, actId)) {
            return null;
        }
        File configDir = new File(getBaoxiangDir(context) + "/" + actId);

        List<Bitmap> bitmaps = new ArrayList<>();
        List<Bitmap> bitmaps1 = new ArrayList<>();
        Map<Integer, List<Bitmap>> listMap = new HashMap<>();
        File dir = null;
        File file = null;
        if (isCreate) {
            dir = new File(configDir, "create");
            file = new File(configDir, "img_create.png");
        } else {
            dir = new File(configDir, "open");
            file = new File(configDir, "img_open.png");
        }
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    try {
                        Bitmap bitmap = decodeFile(files[i]);
                        if (bitmap != null) {
                            bitmaps.add(bitmap);
                        }
                    } catch (FileNotFoundException e) {
                        return null;
                    }
                }
                try {
                    Bitmap bitmap = decodeFile(file);
                    if (bitmap != null) {
                        bitmaps1.add(bitmap);
                    }
                } catch (FileNotFoundException e) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        listMap.put(1, bitmaps);
        listMap.put(2, bitmaps1);
        return listMap;
    }

    /**
     * Decodes one bitmap and closes the stream even when decoding throws; BitmapFactory returns
     * null for undecodable data.
     */
    private static Bitmap decodeFile(File f) throws FileNotFoundException {
        FileInputStream fis = new FileInputStream(f);
        try {
            return BitmapFactory.decodeStream(fis);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds <svg tree>/<actId>/sound.m4a without checking that the file exists.
     */
    @Nullable
    public static File getSoundFile(@NonNull Context context, String actId) {
        try {
            return new File(String.format("%s%s%s%s%s", getBaoxiangSvgDir(context), SEPARATOR, actId, SEPARATOR, SOUND_FILE_NAME));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens <svg tree>/<actId>/<actId>.svga, the name buildCache renames to; null when it cannot
     * be opened, and the caller must close the returned stream.
     */
    @Nullable
    public static FileInputStream openSvgaStream(@NonNull Context context, String actId) {
        try {
            File file = new File(String.format("%s%s%s%s%s%s", getBaoxiangSvgDir(context), SEPARATOR, actId, SEPARATOR, actId, SVGA_SUFFIX));
            return new FileInputStream(file);
        } catch (Exception e) {
            return null;
        }
    }

}
