/*
 * Caches noble-entrance animations, unpacked into one folder per weight value under "<resource
 * root>/sdk_noble_approach". syncApproaches uses the disk and the list kept in the
 * "across_noble_approach" preference to decide which entries need a fresh download, then hands
 * them to PlayQueue. preload downloads, MD5-checks and unzips one entry on an io thread through
 * downloadZip. Entries are identified only by String.valueOf(weight), so two entries sharing a
 * weight share one folder and one saved MD5. A failed fetch deletes the entry's saved MD5 so a
 * later sync retries it.
 */
package com.cydezo.biz.strategy.cache;

import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.cache.effects.AnimationParams;
import com.cydezo.biz.strategy.cache.effects.Downloader;
import com.cydezo.biz.strategy.cache.effects.PlayQueue;
import com.cydezo.biz.strategy.cache.effects.PlayQueue.OnEndListener;
import com.cydezo.lib.util.FileUtils;
import com.cydezo.lib.util.FileCopyUtils;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.dravavik.live.mintv.model.MultiSdkNobleApproach;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SdkNobleApproachCache {

    private static final String TAG = "SdkNobleApproachResource";
    private static final String DIR_NAME = "sdk_noble_approach";

    private static final String SEPARATOR = "/";
    /**
     * One monitor covers forgetSavedMd5 and the unzip block of downloadZip. Downloads that finish
     * at the same time therefore cannot overwrite each other's preference edits or unpack
     * together.
     */
    private static final Object LOCK = new Object();

    private static String getBaseDir(@NonNull Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getResourceRoot(context), SEPARATOR, DIR_NAME);
        }
    }

    /**
     * @param context Context
     * @param resId 资源组 id
     */
    public static String getResourcePath(@NonNull Context context, String resId) {
        // Yields a path only for an existing directory; otherwise returns null.
        if (hasResource(context, resId)) {
            return String.format("%s%s%s", getBaseDir(context), SEPARATOR, resId);
        }
        return null;
    }

    /**
     * @param resId 资源组 id
     */
    public static boolean hasResource(@NonNull Context context, String resId) {
        File dir = new File(String.format("%s%s%s", getBaseDir(context), SEPARATOR, resId));
        return dir.exists() && dir.isDirectory();
    }


    /**
     * 同步贵族入场资源
     *
     * @param multiSdkNobleApproaches 贵族入场资源列表，可为空
     * @param wifiOnly 仅 Wi-Fi 下完成下载
     */
    public static void syncApproaches(@Nullable List<MultiSdkNobleApproach> multiSdkNobleApproaches, boolean wifiOnly) {
        // 没有 Wi-Fi
        if (wifiOnly && !NetworkUtils.isWifiConnected()) {
            return;
        }
        String cache_order_json = PrefsUtil.getInstance().getString("across_noble_approach");
        String cache_order = JsonUtil.normalize(cache_order_json);
        List<MultiSdkNobleApproach> cacheApproaches = JsonUtil.parseList(cache_order, MultiSdkNobleApproach.class);
        // Maps the weight string to the last saved MD5. For duplicate weights, the entry later in
        // the saved list overwrites the earlier one.
        Map<String, String> cacheGiftMap = new HashMap<>(16);
        if (cacheApproaches != null && cacheApproaches.size() > 0) {
            for (MultiSdkNobleApproach gift : cacheApproaches) {
                cacheGiftMap.put(String.valueOf(gift.getWeight()), gift.getFrame_md5());
            }
        }
        // 为空
        if (multiSdkNobleApproaches == null) {
            // Null or empty input leaves before the preference write, so the list stored by the
            // last sync survives.
            return;
        }

        // 空列表
        if (multiSdkNobleApproaches == null || multiSdkNobleApproaches.size() == 0) {
            return;
        }

        for (MultiSdkNobleApproach approach : multiSdkNobleApproaches) {
            // Evaluated as (no folder && md5 non-empty) || (md5 != null && md5 differs from
            // saved). With weight 3: no folder and md5 "f0" → download. Folder present, saved
            // "f0", new "f1" → download. Folder present and "f0" unchanged → no download. A null
            // md5 never downloads, even without a folder.
            boolean shouldDownload = !hasResource(BaseApplication.getContext(), String.valueOf(approach.getWeight()))
                    && !TextUtils.isEmpty(approach.getFrame_md5())
                    || approach.getFrame_md5() != null && !approach.getFrame_md5().equals(
                    cacheGiftMap.get(String.valueOf(approach.getWeight())));
            if (shouldDownload) {
                AnimationParams animationParams = new AnimationParams(
                        "sdk_noble_approach", wifiOnly);
                animationParams.approach = approach;
                PlayQueue.getInstance().enqueue(animationParams);
            }
        }
        // Written after enqueueing, not after downloads finish; a failed download removes its
        // entry again, so a later sync fetches it anew.
        PrefsUtil.getInstance().putString("across_noble_approach", JsonUtil.toJson(multiSdkNobleApproaches));

    }

    /**
     * Drops every saved entry whose weight string equals this one and rewrites the list. A later
     * sync then finds no saved MD5 for that weight and enqueues the entry again.
     */
    private static void forgetSavedMd5(@NonNull MultiSdkNobleApproach approach) {
        synchronized (LOCK) {
            String saved = JsonUtil.normalize(PrefsUtil.getInstance().getString("across_noble_approach"));
            List<MultiSdkNobleApproach> list = JsonUtil.parseList(saved, MultiSdkNobleApproach.class);
            // No parsable saved list means there is nothing to remove, so nothing is written.
            if (list == null) {
                return;
            }
            String id = String.valueOf(approach.getWeight());
            Iterator<MultiSdkNobleApproach> it = list.iterator();
            while (it.hasNext()) {
                if (id.equals(String.valueOf(it.next().getWeight()))) {
                    it.remove();
                }
            }
            PrefsUtil.getInstance().putString("across_noble_approach", JsonUtil.toJson(list));
        }
    }

    /**
     * 下载压缩包
     */
    private static void downloadZip(@NonNull Context context, @NonNull MultiSdkNobleApproach approach, boolean downloadOnly, OnEndListener listener) {
        String zipDir = String.format("%s/sdk/nobleapproach/download/zip/%s", PathUtils.getDownloadRoot(context), approach.getWeight());
        // Downloader tracks in-flight downloads by this path. A second request while one is
        // running only ends its own listener.
        if (Downloader.isDownloading(zipDir)) {
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        Downloader.download(approach.getFrame_animation(), zipDir, new Downloader.EmptyDownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Throwable error) {
                // Nothing was unpacked after a network failure, so dropping the saved MD5 is
                // enough for a retry.
                forgetSavedMd5(approach);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onFinish() {
                try {
                    // 依据 resId 构造资源解压目录
                    //解压zipfile
                    synchronized (LOCK) {
                        File zipFile = new File(zipDir);
                        //仅下载，不解压缩
                        if (!downloadOnly) {
                            // A missing file and an MD5 mismatch are both thrown as IOException to
                            // reach the outer catch. That catch leaves the previous folder as it
                            // was and forgets the saved MD5.
                            if (!zipFile.exists() || !UrlUtils.matchesFileMd5(zipFile, approach.getFrame_md5())) {
                                throw new IOException("File not exists or MD5 not verified");
                            }
                            String resourceDir = String.format("%s%s%s", getBaseDir(context), SEPARATOR, approach.getWeight());
                            File resIdFile = new File(resourceDir);
                            try {
                                // An existing folder is emptied so stale files from a previous
                                // version cannot remain beside the new ones.
                                if (resIdFile.isDirectory()) {
                                    FileUtils.cleanDir(resIdFile);
                                } else {
                                    FileUtils.createOrExistsDir(resIdFile);
                                }
                                FileCopyUtils.unzip(zipFile, resIdFile);
                            } catch (Exception e) {
                                // 解压失败时移除资源目录，以便下次同步重新下载
                                FileUtils.cleanDir(resIdFile);
                                resIdFile.delete();
                                // Rethrowing passes the failure to the outer catch, which also
                                // forgets the saved MD5.
                                throw e;
                            }
                            //删除zip资源
                            zipFile.delete();
                        }
                    }
                } catch (Exception e) {
                    // 失败时仍通知结束
                    forgetSavedMd5(approach);
                }
                // Called after both success and a caught failure, so each onFinish ends the
                // listener.
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    /**
     * 预加载贵族入场资源
     *
     * @param context Context
     * @param approach 贵族入场资源
     * @param wifiOnly 仅 Wi-Fi 下完成下载
     */
    public static void preload(@NonNull Context context, @NonNull final MultiSdkNobleApproach approach, boolean wifiOnly, OnEndListener listener) {
        // 没有 Wi-Fi
        if (wifiOnly && !NetworkUtils.isWifiConnected()) {
            // Skipping for lack of Wi-Fi still ends the listener, so the caller is not left
            // waiting.
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        Schedulers.io().scheduleDirect(() -> {
            // An entry without an MD5, or whose frame_animation URL does not end in "zip", ends
            // straight away. Otherwise downloadZip runs with downloadOnly false, so verification
            // and unzip always happen.
            if (approach.getFrame_md5() != null && approach.getFrame_animation() != null && approach.getFrame_animation().endsWith("zip")) {
                downloadZip(BaseApplication.getContext(), approach, false, listener);
            } else {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }
}
