/*
 * Keeps a local cache of unzipped noble-open animations, one directory per weight under the app
 * cache directory's "nobleopen" folder. updateOpenAnimations compares the incoming list with the
 * list last stored in prefs under "noble_open". For each weight that is missing locally or whose
 * update_time changed, it enqueues an AnimationParams tagged "noble_open", then stores the new
 * list. updateOpenAnimationAsync downloads one item's zip, checks its MD5, unzips it into a temp
 * directory and renames that over the weight's directory. On failure it drops the weight from the
 * stored list so a later update requests it again.
 */
package com.cydezo.biz.strategy.cache;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.cache.effects.AnimationParams;
import com.cydezo.biz.strategy.cache.effects.Downloader;
import com.cydezo.biz.strategy.cache.effects.PlayQueue;
import com.cydezo.lib.util.FileCopyUtils;
import com.cydezo.lib.util.FileUtils;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.model.NobleOpenAnimationBean;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 贵族开通动画
 */
public class NobleOpenCache {

    private static final String TAG = "NobleOpenResources";

    /**
     * Serializes root-dir lookups and the unzip-then-replace in onFinish across concurrent
     * downloads.
     */
    private static final Object LOCK = new Object();

    /**
     * Only builds the path and creates nothing; the result is the cache directory plus
     * "/nobleopen".
     */
    private static String getRootDir(@NonNull Context context) {
        synchronized (LOCK) {
            return PathUtils.getCacheDir(context) + "/nobleopen";
        }
    }

    /**
     * Returns root/weight only when that path exists, otherwise null; for example weight "3" gives
     * ".../nobleopen/3".
     */
    public static String getCachedPath(@NonNull Context context, String weight) {
        if (isCached(context, weight)) {
            return getRootDir(context) + "/" + weight;
        } else {
            return null;
        }
    }

    /**
     * Any existing file or directory at root/weight counts as cached. The directory only appears
     * there through the rename at the end of onFinish, so an unzip still in progress is not seen
     * as cached.
     */
    public static boolean isCached(@NonNull Context context, String weight) {
        return new File(getRootDir(context) + "/" + weight).exists();
    }

    /**
     * 更新开通动画缓存
     */
    public static void updateOpenAnimations(@NonNull Context context, @Nullable List<NobleOpenAnimationBean> openAnimations, boolean needConfirm) {
        // With needConfirm true and no Wi-Fi, nothing is checked, enqueued or stored.
        if (!needConfirm || NetworkUtils.isWifiConnected()) {
            if (openAnimations == null || openAnimations.size() == 0) {
                return;
            }
            String last = PrefsUtil.getInstance().getString("noble_open");
            // 检查需要下载的
            List<NobleOpenAnimationBean> lastList = JsonUtil.fromJson(last, new TypeToken<List<NobleOpenAnimationBean>>() {
            });
            // 上次保存的对象
            Map<String, String> lastTimes = new HashMap<>();
            // lastTimes maps each weight to its update_time from the previously stored list. A
            // missing or unparsable list leaves it empty, so only the cache check below decides.
            if (lastList != null && lastList.size() > 0) {
                for (NobleOpenAnimationBean config : lastList) {
                    lastTimes.put(config.getWeight(), config.update_time);
                }
            }
            Logger.logObject("noble_open: last:" + last);

            for (NobleOpenAnimationBean item : openAnimations) {
                // Skips only when the weight is cached and the new update_time is either null or
                // equal to the stored one. Cached with new "5" and stored "4" is enqueued, cached
                // with new null is skipped, and not cached is always enqueued.
                if (isCached(context, item.getWeight()) && (item.update_time == null ||
                        item.update_time.equals(lastTimes.get(item.getWeight())))) {
                    // 没有变化
                    Logger.tagObject(TAG, "noble_open already update, " + item.getWeight());
                    continue;
                }
                Logger.tagObject(TAG, "noble_open got new, start download " + item.getWeight());
                AnimationParams params = new AnimationParams("noble_open", needConfirm);
                params.nobleOpen = item;
                PlayQueue.getInstance().enqueue(params);
            }
            Logger.logObject("noble_open: new: " + JsonUtil.toJson(openAnimations));
            // Written after the loop, so the comparison above always uses the list stored by the
            // previous call.
            PrefsUtil.getInstance().putString("noble_open", JsonUtil.toJson(openAnimations));
        }
    }

    /**
     * Drops the stored entry for a weight so the next update fetches it again.
     */
    private static void forgetSavedTime(String weight) {
        List<NobleOpenAnimationBean> list = JsonUtil.fromJson(PrefsUtil.getInstance().getString("noble_open"), new TypeToken<List<NobleOpenAnimationBean>>() {
        });
        // A null weight or no stored list leaves prefs unchanged.
        if (list == null || weight == null) {
            return;
        }
        for (Iterator<NobleOpenAnimationBean> it = list.iterator(); it.hasNext(); ) {
            if (weight.equals(it.next().getWeight())) {
                it.remove();
            }
        }
        PrefsUtil.getInstance().putString("noble_open", JsonUtil.toJson(list));
    }

    /**
     * 异步更新动画
     *
     * @param needConfirm 为 true 时需在 wifi 网络下才下载
     */
    public static void updateOpenAnimationAsync(@NonNull final Context context,
                                                @NonNull final NobleOpenAnimationBean bean,
                                                final boolean needConfirm,
                                                final PlayQueue.OnEndListener listener) {
        // Both the Wi-Fi check and the download start run inside the posted task. The listener's
        // onEnd is reached on every path, including skips and failures.
        ThreadUtil.runOnMainThreadAsync(() -> {
            if (!needConfirm || NetworkUtils.isWifiConnected()) {
                downloadOpenAnimation(context, bean, listener);
            } else {
                forgetSavedTime(bean.getWeight());
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    /**
     * 下载动画并复制到本地文件夹中
     */
    private static void downloadOpenAnimation(@NonNull Context context, @NonNull NobleOpenAnimationBean bean, PlayQueue.OnEndListener listener) {
        final String zipPath = PathUtils.getDownloadDir(context) + "/nobleopen/download/zip/" + bean.getWeight();
        Logger.tagError(TAG, "build cache url: " + bean.getWeight() + ", " + bean.open_animation_webp + ", " + zipPath);
        // If a download to the same zip path is already running, this request ends at once without
        // touching prefs.
        if (Downloader.isDownloading(zipPath)) {
            Logger.tagError(TAG, "build cache: syncDownload isDownloading " + bean.getWeight());
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        Downloader.download(bean.open_animation_webp, zipPath, new Downloader.EmptyDownloadListener() {
            @Override
            public void onError(Throwable e) {
                Logger.tagError(TAG, "build cache failed: " + bean.getWeight(), e);
                forgetSavedTime(bean.getWeight());
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onFinish() {
                try {
                    synchronized (LOCK) {
                        File zipFile = new File(zipPath);
                        // A missing zip or an MD5 mismatch reaches the catch below as an
                        // IOException.
                        if (zipFile.exists() && UrlUtils.matchesFileMd5(zipFile, bean.md5_webp)) {
                            String savePath = getRootDir(context) + "/" + bean.getWeight();
                            File saveFile = new File(savePath);
                            File tmpFile = new File(savePath + ".tmp");
                            // Clears leftovers of an earlier unfinished unzip before extracting
                            // again.
                            if (tmpFile.isDirectory()) {
                                FileUtils.deleteFilesInDir(tmpFile);
                            }
                            FileCopyUtils.unzip(zipFile, tmpFile);
                            //清空文件夹
                            if (saveFile.isDirectory()) {
                                FileUtils.deleteFilesInDir(saveFile);
                                saveFile.delete();
                            } else {
                                FileUtils.deleteFile(saveFile);
                            }
                            // renameTo needs the target gone, which is why it is deleted just
                            // above. A failed rename leaves the temp directory in place and is
                            // reported as a failure.
                            if (!tmpFile.renameTo(saveFile)) {
                                throw new IOException("Rename failed");
                            }
                            // 删除下载的压缩包
                            zipFile.delete();
                        } else {
                            throw new IOException("File not exists or MD5 not verified");
                        }
                    }
                    Logger.tagWarn(TAG, "build cache finished: " + bean.getWeight());
                } catch (Exception e) {
                    Logger.tagError(TAG, "build cache failed: " + bean.getWeight(), e);
                    // With its stored time gone, the weight is enqueued again by the next update
                    // if it is not cached or has a non-null update_time.
                    forgetSavedTime(bean.getWeight());
                }
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onStart() {
                Logger.tagWarn(TAG, "build cache onStart: " + bean.getWeight());
            }
        });
    }
}
