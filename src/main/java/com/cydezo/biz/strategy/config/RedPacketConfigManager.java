/*
 * Keeps the red-packet animation setup. The latest config is stored as JSON in preferences. Its
 * three zip sets (common, tear and after) are downloaded to a staging path under the cache root,
 * checked against their md5 and unzipped under the files root. update decides per set whether to
 * download, by a missing file or a changed version, and records which versions were actually
 * started. The open* methods hand out streams to the unpacked svga files, and getVisibility reads
 * the stored config.
 */
package com.cydezo.biz.strategy.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.opensource.svgaplayer.SVGADrawable;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.cache.effects.Downloader;
import com.cydezo.lib.util.FileCopyUtils;
import com.cydezo.lib.util.FileUtils;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.model.RedPacketConfigBean;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import la.shanggou.live.proto.gateway.CashPacketSend;

public class RedPacketConfigManager {
    private static final String ZIP_DIR = "/download/zip";
    private static final String PATH_SEPARATOR = "/";

    /**
     * Disposables of the latest started download per set; cancelDownloads disposes whichever are
     * still live.
     */
    private static Disposable commonDownloadTask;
    private static Disposable tearDownloadTask;
    private static Disposable afterDownloadTask;

    private static final String RED_PACKET_DIR = "red_packet";

    private static final String TEAR_DIR = RED_PACKET_DIR + PATH_SEPARATOR + "tear";

    private static final String COMMON_DIR = RED_PACKET_DIR + PATH_SEPARATOR + "common";
    private static final String AFTER_DIR = RED_PACKET_DIR + PATH_SEPARATOR + "after";

    private static RedPacketConfigManager instance;

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public static final int VERSION_2017 = 2017;
    public static final int VERSION_2018 = 2018;
    public static final int VERSION_2023 = 2023;
    public static final int VERSION_2024 = 2024;
    public static final int VERSION_2025 = 2025;
    public static final int VERSION_2028 = 2028;
    public static final int VERSION_2030 = 2030;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;

    public static final String ENTER_ANIMATION_FILE = "ruchang.svga";
    public static final String STACK_ANIMATION_FILE = "diejia.svga";
    public static final String IDLE_ANIMATION_FILE  = "daiji.svga";
    public static final String FADE_ANIMATION_FILE  = "xiaoshi.svga";

    private static final String COMMON_ANIMATION_FILE = "red_packet.svga";
    private static final String TEAR_ANIMATION_FILE = "red_packet_tear.svga";
    private static final String AFTER_ANIMATION_FILE = "red_packet_after.svga";


    private static final String SP_RED_PACKET = "SP_RED_PACKET";
    /**
     * Guards the clearing of cashPacketQueue and its lazy creation in getCashPackets.
     */
    private final Object lock = new Object();

    /**
     * 资源文件缓存
     */
    public Map<Integer, SoftReference<SVGADrawable>> svgaCache = new HashMap<>(7);

    public List<Integer> idList = new ArrayList<>();

    /**
     * 红包樱桃消息队列
     */
    private List<CashPacketSend> cashPacketQueue = new LinkedList<>();

    private RedPacketConfigManager() {
    }

    /**
     * The progress and error callbacks do nothing, and only completion installs. The zip is
     * unzipped only if it exists and its md5 matches. The old set is deleted first so no stale
     * files mix with the new ones. On a mismatch both the zip and the installed set stay as they
     * were.
     */
    private static Disposable downloadAndInstall(String zipPath, String url, String fileMd5, String dir) {
        return Downloader.downloadWithProgress(url, zipPath)
                .subscribe(new Consumer<Pair<Long, Long>>() {
                    @Override
                    public void accept(@NonNull Pair<Long, Long> longLongPair) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        File file = new File(zipPath);
                        if (file.exists() && UrlUtils.matchesFileMd5(file, fileMd5)) {
                            try {
                                File out = new File(dir);
                                if(out.isDirectory()){
                                    FileUtils.deleteDir(out);
                                }else {
                                    FileUtils.deleteFile(out);
                                }
                                // The zip is removed only after a successful unzip. An IOException
                                // leaves it in place and is only logged.
                                FileCopyUtils.unzip(file, out);
                                file.delete();
                            } catch (IOException e) {
                                Logger.debug(e.getMessage());
                            }
                        }
                    }
                });
    }

    public void update(RedPacketConfigBean redPacketConfigBean) {
        // An empty url or md5 for any of the three sets wipes the whole config and every installed
        // set rather than updating part of it. The bean must not be null.
        if (TextUtils.isEmpty(redPacketConfigBean.animation)
                || TextUtils.isEmpty(redPacketConfigBean.md5)
                || TextUtils.isEmpty(redPacketConfigBean.animation_tear)
                || TextUtils.isEmpty(redPacketConfigBean.md5_tear)
                || TextUtils.isEmpty(redPacketConfigBean.animation_after)
                || TextUtils.isEmpty(redPacketConfigBean.md5_after)) {
            clearConfig();
        } else {
            String savedStateStr = PrefsUtil.getInstance().getString(SP_RED_PACKET, "");
            if (TextUtils.isEmpty(savedStateStr)) {
                // First run, or after clearConfig: all three sets are fetched, and each call
                // stores the full new bean.
                saveAndDownloadAll(redPacketConfigBean);
            } else {
                RedPacketConfigBean oldBean = JsonUtil.fromJson(savedStateStr, RedPacketConfigBean.class);
                // A set not fetched because its earlier download is still running keeps its old
                // version here, so the next call fetches it again.
                RedPacketConfigBean savedBean = JsonUtil.fromJson(JsonUtil.toJson(redPacketConfigBean), RedPacketConfigBean.class);
                // savedBean is a JSON copy, so reverting its versions leaves the caller's bean
                // alone. A set is fetched again when its file is gone even if the version is
                // unchanged, and also when the stored config could not be parsed.
                if (!isCommonFileExists() || oldBean == null || oldBean.ver != redPacketConfigBean.ver) {
                    // Example: stored ver 3, new ver 4, and the common zip still downloading. The
                    // call returns false, savedBean.ver is set back to 3, and the next update sees
                    // 3 against 4 and tries again.
                    if (!saveAndDownloadCommon(redPacketConfigBean) && oldBean != null) {
                        savedBean.ver = oldBean.ver;
                    }
                }
                if (!isTearFileExists() || oldBean == null || oldBean.ver_tear != redPacketConfigBean.ver_tear) {
                    if (!saveAndDownloadTear(redPacketConfigBean) && oldBean != null) {
                        savedBean.ver_tear = oldBean.ver_tear;
                    }
                }
                // Each saveAndDownload call has already written the whole new bean. The final
                // write of savedBean has to come after all three so its reverted versions are what
                // stays stored.
                if (!isAfterFileExists() || oldBean == null || oldBean.ver_after != redPacketConfigBean.ver_after) {
                    if (!saveAndDownloadAfter(redPacketConfigBean) && oldBean != null) {
                        savedBean.ver_after = oldBean.ver_after;
                    }
                }
                // The new bean is saved even when no set changed, so the next call compares
                // against these versions.
                PrefsUtil.getInstance().putString(SP_RED_PACKET, JsonUtil.toJson(savedBean));
            }
        }
    }

    /**
     * Disposing stops the subscription, so its completion step, and with it the unzip, does not
     * run. The field still holds the disposed task.
     */
    public static void cancelDownloads() {
        if (commonDownloadTask != null && !commonDownloadTask.isDisposed()) {
            commonDownloadTask.dispose();
        }
        if (tearDownloadTask != null && !tearDownloadTask.isDisposed()) {
            tearDownloadTask.dispose();
        }
        if (afterDownloadTask != null && !afterDownloadTask.isDisposed()) {
            afterDownloadTask.dispose();
        }
    }

    /**
     * Null when nothing is stored or after clearConfig, which stores an empty string.
     */
    public static RedPacketConfigBean getSavedConfig() {
        String savedStateStr = PrefsUtil.getInstance().getString(SP_RED_PACKET, "");
        if (TextUtils.isEmpty(savedStateStr)) {
            return null;
        }
        return JsonUtil.fromJson(savedStateStr, RedPacketConfigBean.class);
    }

    /**
     * Results are ignored; a set whose download is already running is simply skipped.
     */
    private static void saveAndDownloadAll(RedPacketConfigBean redPacketConfigBean) {
        saveAndDownloadCommon(redPacketConfigBean);
        saveAndDownloadTear(redPacketConfigBean);
        saveAndDownloadAfter(redPacketConfigBean);
    }

    /**
     * Saves the whole bean, not only the common fields. If a download to the same staging path is
     * already running, it returns false without starting another or replacing commonDownloadTask.
     */
    private static boolean saveAndDownloadCommon(RedPacketConfigBean bean) {
        // Written before the busy check, so the stored bean is the new one even when no download
        // starts.
        PrefsUtil.getInstance().putString(SP_RED_PACKET, JsonUtil.toJson(bean));
        String url = UrlUtils.toCdnUrl(bean.animation);
        // Staging zip path, for example cacheRoot/download/zip/red_packet/common, while the set
        // installs to filesRoot/red_packet/common.
        String path = PathUtils.getCacheRoot(BaseApplication.getContext()) + ZIP_DIR + PATH_SEPARATOR + COMMON_DIR;
        if (Downloader.isDownloading(path)) {
            return false;
        }
        commonDownloadTask = downloadAndInstall(path, url, bean.md5, getCommonDir());
        return true;
    }

    /**
     * Same steps as saveAndDownloadCommon, applied to the tear set.
     */
    private static boolean saveAndDownloadTear(RedPacketConfigBean bean) {
        PrefsUtil.getInstance().putString(SP_RED_PACKET, JsonUtil.toJson(bean));
        String url = UrlUtils.toCdnUrl(bean.animation_tear);
        String path = PathUtils.getCacheRoot(BaseApplication.getContext()) + ZIP_DIR + PATH_SEPARATOR + TEAR_DIR;
        if (Downloader.isDownloading(path)) {
            return false;
        }
        tearDownloadTask = downloadAndInstall(path, url, bean.md5_tear, getTearDir());
        return true;
    }

    /**
     * Same steps again for the after set.
     */
    private static boolean saveAndDownloadAfter(RedPacketConfigBean bean) {
        PrefsUtil.getInstance().putString(SP_RED_PACKET, JsonUtil.toJson(bean));
        String url = UrlUtils.toCdnUrl(bean.animation_after);
        String path = PathUtils.getCacheRoot(BaseApplication.getContext()) + ZIP_DIR + PATH_SEPARATOR + AFTER_DIR;
        if (Downloader.isDownloading(path)) {
            return false;
        }
        afterDownloadTask = downloadAndInstall(path, url, bean.md5_after, getAfterDir());
        return true;
    }

    /**
     * 清除红包的相关本地配置信息，包括SharePerferences中配置和覆盖的资源
     */
    public void clearConfig() {
        // An empty string makes getSavedConfig return null and makes the next update fetch all
        // three sets.
        PrefsUtil.getInstance().putString(SP_RED_PACKET, "");
        File dir = null;
        try {
            // Deleting the parent red_packet folder removes all three installed sets at once.
            dir = new File(getRedPacketDir());
            if (dir.isDirectory()) {
                FileUtils.deleteDir(dir);
            } else {
                FileUtils.deleteFile(dir);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void clearCashPackets() {
        synchronized (lock) {
            if (cashPacketQueue != null) {
                cashPacketQueue.clear();
            }
        }
    }

    /**
     * Returns the live queue, not a copy.
     */
    public List<CashPacketSend> getCashPackets() {
        if (cashPacketQueue == null) {
            synchronized (lock) {
                if (cashPacketQueue == null) {
                    cashPacketQueue = new LinkedList<>();
                }
            }
        }
        return cashPacketQueue;
    }

    /**
     * Install folders live under the files root, while downloads stage under the cache root.
     */
    private static String getRedPacketDir() {
        return String.format("%s%s%s", PathUtils.getFilesRoot(BaseApplication.getContext()), PATH_SEPARATOR, RED_PACKET_DIR);
    }

    private static String getCommonDir() {
        return String.format("%s%s%s", PathUtils.getFilesRoot(BaseApplication.getContext()), PATH_SEPARATOR, COMMON_DIR);
    }

    private static String getAfterDir() {
        return String.format("%s%s%s", PathUtils.getFilesRoot(BaseApplication.getContext()), PATH_SEPARATOR, AFTER_DIR);
    }

    private static String getTearDir() {
        return String.format("%s%s%s", PathUtils.getFilesRoot(BaseApplication.getContext()), PATH_SEPARATOR, TEAR_DIR);
    }

    /**
     * The presence of the one svga file stands for the whole set; a directory at that path counts
     * as missing.
     */
    private static boolean isCommonFileExists() {
        String filePath = String.format("%s%s%s", getCommonDir(), PATH_SEPARATOR, COMMON_ANIMATION_FILE);
        File file = new File(filePath);
        return file.exists() && !file.isDirectory();
    }

    private static boolean isTearFileExists() {
        String filePath = String.format("%s%s%s", getTearDir(), PATH_SEPARATOR, TEAR_ANIMATION_FILE);
        File file = new File(filePath);
        return file.exists() && !file.isDirectory();
    }

    private static boolean isAfterFileExists() {
        String filePath = String.format("%s%s%s", getAfterDir(), PATH_SEPARATOR, AFTER_ANIMATION_FILE);
        File file = new File(filePath);
        return file.exists() && !file.isDirectory();
    }

    public static int getVisibility() {
        RedPacketConfigBean bean = getSavedConfig();

        if (bean == null || !bean.isOpen()) {
            return View.GONE;
        }

        return View.VISIBLE;
    }

    /**
     * Returns null when the asset can't be opened; the caller closes a returned stream.
     */
    public static InputStream openAsset(Context context, String source) {
        AssetManager        assets = context.getAssets();

        InputStream inputStream = null;
        try {
            inputStream = assets.open(source);
        } catch (Exception e) {

        }
        return inputStream;
    }


    /**
     * true opens the common set's file and false the tear set's. Returns null if the file is
     * missing or can't be opened, and the caller closes the stream.
     */
    public static FileInputStream openAnimationStream(boolean isCommon) {
        String filePath = null;
        try {
            if (isCommon) {
                filePath = String.format("%s%s%s", getCommonDir(), PATH_SEPARATOR, COMMON_ANIMATION_FILE);
            } else {
                filePath = String.format("%s%s%s", getTearDir(), PATH_SEPARATOR, TEAR_ANIMATION_FILE);
            }
            return new FileInputStream(new File(filePath));
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns null if the after set is not installed; the caller closes the stream.
     */
    public static FileInputStream openAfterStream() {
        String filePath = null;
        try {
            filePath = String.format("%s%s%s", getAfterDir(), PATH_SEPARATOR, AFTER_ANIMATION_FILE);
            return new FileInputStream(new File(filePath));
        } catch (Exception e) {

        }
        return null;
    }

    public static RedPacketConfigManager getInstance() {
        if (instance == null) {
            instance = new RedPacketConfigManager();
        }
        return instance;
    }
}
