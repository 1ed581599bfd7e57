/*
 * Fetches noble-open-banner animations and unpacks each into a folder named by its weight under
 * "<resource root>/sdk_noble_openbanner". syncOpenBanners finds new or changed banners by
 * comparing frame_md5 against the "across_noble_open" preference list and against the folders
 * present, then queues them on PlayQueue. preload runs downloadZip on an io thread to fetch,
 * verify and unpack one banner. forgetSavedMd5 removes the saved MD5 of any banner whose fetch
 * fails, so the following sync queues it again.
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
import com.dravavik.live.mintv.model.MultiSdkNobleOpenbanner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SdkNobleOpenBannerCache {

    private static final String TAG = "SdkNobleOpenResource";
    private static final String DIR_NAME = "sdk_noble_openbanner";

    private static final String SEPARATOR = "/";
    /**
     * Shared by getBaseDir, the unpack block and forgetSavedMd5. Acquiring it again through
     * getBaseDir inside the unpack block works because Java monitors are reentrant.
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
        // Returns null when no directory exists for resId.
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
     * 同步贵族开通横幅资源
     *
     * @param multiSdkNobleOpenBanners 贵族开通横幅资源列表，可为空
     * @param wifiOnly 仅 Wi-Fi 下完成下载
     */
    public static void syncOpenBanners(@Nullable List<MultiSdkNobleOpenbanner> multiSdkNobleOpenBanners, boolean wifiOnly) {
        // 没有 Wi-Fi
        if (wifiOnly && !NetworkUtils.isWifiConnected()) {
            return;
        }
        String cache_order_json = PrefsUtil.getInstance().getString("across_noble_open");
        String cache_order = JsonUtil.normalize(cache_order_json);
        List<MultiSdkNobleOpenbanner> cacheOpenBanner = JsonUtil.parseList(cache_order, MultiSdkNobleOpenbanner.class);
        // Maps the weight string to the saved MD5. Duplicate weights keep the value saved last.
        Map<String, String> cacheGiftMap = new HashMap<>(16);
        if (cacheOpenBanner != null && cacheOpenBanner.size() > 0) {
            for (MultiSdkNobleOpenbanner gift : cacheOpenBanner) {
                cacheGiftMap.put(String.valueOf(gift.getWeight()), gift.getFrame_md5());
            }
        }
        // 为空
        if (multiSdkNobleOpenBanners == null) {
            // Returning here skips the preference write, so a null or empty list does not wipe the
            // saved MD5 values.
            return;
        }

        // 空列表
        if (multiSdkNobleOpenBanners == null || multiSdkNobleOpenBanners.size() == 0) {
            return;
        }

        for (MultiSdkNobleOpenbanner openBanner : multiSdkNobleOpenBanners) {
            // Parsed as (no folder && md5 non-empty) || (md5 non-null && md5 differs from saved).
            // For weight 5: no folder with md5 "c3" → queued. Folder present, saved "c3", incoming
            // "d4" → queued. Folder present with the same "c3" → not queued. A null md5 → not
            // queued. A weight absent from the saved list compares against null, so any non-null
            // md5 is queued.
            boolean shouldDownload = !hasResource(BaseApplication.getContext(), String.valueOf(openBanner.getWeight()))
                    && !TextUtils.isEmpty(openBanner.getFrame_md5())
                    || openBanner.getFrame_md5() != null && !openBanner.getFrame_md5().equals(
                    cacheGiftMap.get(String.valueOf(openBanner.getWeight())));
            if (shouldDownload) {
                AnimationParams animationParams = new AnimationParams(
                        "sdk_noble_openbanner", wifiOnly);
                animationParams.openBanner = openBanner;
                PlayQueue.getInstance().enqueue(animationParams);
            }
        }
        // Stored right after enqueueing, not after downloads complete, so the next sync takes
        // these md5 values as already handled; a failed download removes its entry again.
        PrefsUtil.getInstance().putString("across_noble_open", JsonUtil.toJson(multiSdkNobleOpenBanners));

    }

    /**
     * 下载压缩包
     */
    private static void downloadZip(@NonNull Context context, @NonNull MultiSdkNobleOpenbanner openBanner, boolean downloadOnly, OnEndListener listener) {
        // This path is the archive file itself. It is also the key Downloader uses to tell whether
        // the same banner is already downloading.
        String zipDir = String.format("%s/sdk/nobleopenbanner/download/zip/%s", PathUtils.getDownloadRoot(context), openBanner.getWeight());
        // If it is, the listener ends at once rather than waiting for that download.
        if (Downloader.isDownloading(zipDir)) {
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        Downloader.download(openBanner.getFrame_animation(), zipDir, new Downloader.EmptyDownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Throwable error) {
                // A failed transfer forgets the saved MD5 so the banner is queued again at the
                // next sync.
                forgetSavedMd5(openBanner);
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
                            // A missing file or wrong MD5 becomes an IOException and goes to the
                            // outer catch before the existing folder is touched.
                            if (!zipFile.exists() || !UrlUtils.matchesFileMd5(zipFile, openBanner.getFrame_md5())) {
                                throw new IOException("File not exists or MD5 not verified");
                            }
                            String resourceDir = String.format("%s%s%s", getBaseDir(context), SEPARATOR, openBanner.getWeight());
                            File resIdFile = new File(resourceDir);
                            // Emptying an existing folder keeps old frames from surviving next to
                            // the new ones.
                            if (resIdFile.isDirectory()) {
                                FileUtils.cleanDir(resIdFile);
                            } else {
                                FileUtils.createOrExistsDir(resIdFile);
                            }
                            // An exception from cleaning, creating or unzipping skips the zip
                            // delete and goes straight to the outer catch, which forgets the saved
                            // MD5.
                            FileCopyUtils.unzip(zipFile, resIdFile);
                            //删除zip资源
                            zipFile.delete();
                        }
                    }
                } catch (Exception e) {
                    // 失败时仍通知结束
                    forgetSavedMd5(openBanner);
                }
                // Reached after both success and a caught failure, so the listener learns the work
                // ended either way.
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    /**
     * Removes each saved banner with the same weight string and rewrites the list. If nothing
     * parses, it returns without writing. The next sync then finds no saved MD5 for that weight.
     */
    private static void forgetSavedMd5(@NonNull MultiSdkNobleOpenbanner openBanner) {
        synchronized (LOCK) {
            String saved = JsonUtil.normalize(PrefsUtil.getInstance().getString("across_noble_open"));
            List<MultiSdkNobleOpenbanner> list = JsonUtil.parseList(saved, MultiSdkNobleOpenbanner.class);
            if (list == null) {
                return;
            }
            String weight = String.valueOf(openBanner.getWeight());
            Iterator<MultiSdkNobleOpenbanner> it = list.iterator();
            while (it.hasNext()) {
                if (weight.equals(String.valueOf(it.next().getWeight()))) {
                    it.remove();
                }
            }
            PrefsUtil.getInstance().putString("across_noble_open", JsonUtil.toJson(list));
        }
    }

    /**
     * 预加载贵族开通横幅资源
     *
     * @param context Context
     * @param openBanner 贵族开通横幅资源
     * @param wifiOnly 仅 Wi-Fi 下完成下载
     */
    public static void preload(@NonNull Context context, @NonNull final MultiSdkNobleOpenbanner openBanner, boolean wifiOnly, OnEndListener listener) {
        // 没有 Wi-Fi
        if (wifiOnly && !NetworkUtils.isWifiConnected()) {
            // Ends the listener even when skipping for lack of Wi-Fi.
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        Schedulers.io().scheduleDirect(() -> {
            // Only a banner with an MD5 and a URL ending in "zip" is fetched, always with
            // downloadOnly false. Any other banner ends its listener immediately.
            if (openBanner.getFrame_md5() != null && openBanner.getFrame_animation() != null && openBanner.getFrame_animation().endsWith("zip")) {
                downloadZip(BaseApplication.getContext(), openBanner, false, listener);
            } else {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }
}
