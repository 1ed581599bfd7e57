/*
 * Keeps unpacked lucky-gift animations in one folder per gift name under "<resource
 * root>/sdk_lucky_gift". syncGifts compares each incoming gift's frame_md5 with the list saved in
 * the "across_lucky_gift" preference and with the folders on disk, and enqueues the gifts that
 * need fetching on PlayQueue. preload runs downloadZip on an io thread, which fetches the zip,
 * checks its MD5, unpacks it into the gift's folder and deletes the archive. Any failed download
 * or unpack drops the gift from the saved list, so the next sync enqueues it again.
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
import com.dravavik.live.mintv.model.MultiSdkLuckyGift;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SdkLuckyGiftCache {

    private static final String TAG = "SdkLuckyGiftResources";

    private static final String DIR_NAME = "sdk_lucky_gift";

    private static final String SEPARATOR = "/";

    /**
     * Serializes the preference rewrite in forgetSavedMd5 and the verify-and-unzip block in
     * downloadZip. Java monitors are reentrant, so getBaseDir can take this lock again from inside
     * that block.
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
        // Returns null unless hasResource finds the folder and it is a directory.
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
     * 同步幸运礼物资源
     *
     * @param luckyGifts 幸运礼物资源列表，可为空
     * @param wifiOnly 仅 Wi-Fi 下完成下载
     */
    public static void syncGifts(@Nullable List<MultiSdkLuckyGift> luckyGifts, boolean wifiOnly) {
        // 没有 Wi-Fi
        if (wifiOnly && !NetworkUtils.isWifiConnected()) {
            return;
        }
        String cache_order_json = PrefsUtil.getInstance().getString("across_lucky_gift");
        String cache_order = JsonUtil.normalize(cache_order_json);
        List<MultiSdkLuckyGift> cacheLuckyGifts = JsonUtil.parseList(cache_order, MultiSdkLuckyGift.class);
        // Keys are String.valueOf(name). If the saved list holds duplicate names, the MD5 of the
        // later entry wins.
        Map<String, String> cacheGiftMap = new HashMap<>(16);
        if (cacheLuckyGifts != null && cacheLuckyGifts.size() > 0) {
            for (MultiSdkLuckyGift gift : cacheLuckyGifts) {
                cacheGiftMap.put(String.valueOf(gift.getName()), gift.getFrame_md5());
            }
        }
        // 为空
        if (luckyGifts == null) {
            // Returns before the preference write below, so a null or empty list keeps the list
            // saved by the previous sync.
            return;
        }

        // 空列表
        if (luckyGifts == null || luckyGifts.size() == 0) {
            return;
        }

        for (MultiSdkLuckyGift luckyGift : luckyGifts) {
            // && binds tighter than ||, so a gift is fetched when its folder is missing and its
            // md5 is non-empty, or when its md5 is non-null and differs from the saved one.
            // Example: folder missing with md5 "a1" → fetched. Folder present, saved "a1", new
            // "b2" → fetched. Folder present with the same md5 → skipped. A null md5 is never
            // fetched. A gift not in the saved list compares against null, so any non-null md5 is
            // fetched.
            boolean shouldDownload = !hasResource(BaseApplication.getContext(), String.valueOf(luckyGift.getName()))
                    && !TextUtils.isEmpty(luckyGift.getFrame_md5())
                    || luckyGift.getFrame_md5() != null && !luckyGift.getFrame_md5().equals(
                    cacheGiftMap.get(String.valueOf(luckyGift.getName())));
            if (shouldDownload) {
                AnimationParams animationParams = new AnimationParams(
                        "sdk_lucky_gift", wifiOnly);
                animationParams.luckyGift = luckyGift;
                PlayQueue.getInstance().enqueue(animationParams);
            }
        }
        // Saved right after enqueueing, not after the downloads finish; a failed download removes
        // its entry again, so the next sync fetches it anew.
        PrefsUtil.getInstance().putString("across_lucky_gift", JsonUtil.toJson(luckyGifts));
    }

    /**
     * Removes each saved entry with this gift's name and writes the rest back. The next sync then
     * compares the gift against null and enqueues it again if its md5 is non-null.
     */
    private static void forgetSavedMd5(@NonNull MultiSdkLuckyGift luckyGift) {
        synchronized (LOCK) {
            String saved = JsonUtil.normalize(PrefsUtil.getInstance().getString("across_lucky_gift"));
            List<MultiSdkLuckyGift> list = JsonUtil.parseList(saved, MultiSdkLuckyGift.class);
            if (list == null) {
                return;
            }
            String id = String.valueOf(luckyGift.getName());
            Iterator<MultiSdkLuckyGift> it = list.iterator();
            while (it.hasNext()) {
                if (id.equals(String.valueOf(it.next().getName()))) {
                    it.remove();
                }
            }
            PrefsUtil.getInstance().putString("across_lucky_gift", JsonUtil.toJson(list));
        }
    }

    /**
     * 下载压缩包
     */
    private static void downloadZip(@NonNull Context context, @NonNull MultiSdkLuckyGift luckyGift, boolean downloadOnly, OnEndListener listener) {
        String zipDir = String.format("%s/sdk/luckygift/download/zip/%s", PathUtils.getDownloadRoot(context), luckyGift.getName());
        // A download already running for this path is not started again. Instead the listener ends
        // at once, without waiting for that download.
        if (Downloader.isDownloading(zipDir)) {
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        Downloader.download(luckyGift.getFrame_animation(), zipDir, new Downloader.EmptyDownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Throwable error) {
                forgetSavedMd5(luckyGift);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onFinish() {
                // 依据 resId 构造资源解压目录
                try {
                    //解压zipfile
                    synchronized (LOCK) {
                        File zipFile = new File(zipDir);
                        //仅下载，不解压缩
                        if (!downloadOnly) {
                            // A missing archive or an MD5 mismatch is thrown as an IOException. It
                            // lands in the same catch as an unpack failure, and the old folder is
                            // left untouched.
                            if (!zipFile.exists() || !UrlUtils.matchesFileMd5(zipFile, luckyGift.getFrame_md5())) {
                                throw new IOException("File not exists or MD5 not verified");
                            }
                            String resourceDir = String.format("%s%s%s", getBaseDir(context), SEPARATOR, luckyGift.getName());
                            File resIdFile = new File(resourceDir);
                            try {
                                // Emptying an existing folder first keeps files from an older
                                // animation from mixing with the new ones.
                                if (resIdFile.isDirectory()) {
                                    FileUtils.cleanDir(resIdFile);
                                } else {
                                    FileUtils.createOrExistsDir(resIdFile);
                                }
                                FileCopyUtils.unzip(zipFile, resIdFile);
                            } catch (Exception e) {
                                // A failed unpack removes the partial folder, so hasResource
                                // reports false and the next sync fetches the gift again. The
                                // rethrow lets the outer catch drop the saved MD5 as well.
                                FileUtils.cleanDir(resIdFile);
                                resIdFile.delete();
                                throw e;
                            }
                            //删除zip资源
                            zipFile.delete();
                        }
                    }
                } catch (Exception e) {
                    // 失败时仍通知结束
                    forgetSavedMd5(luckyGift);
                }
                // Runs after both success and a caught failure, so the listener hears the end
                // either way.
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    /**
     * 预加载幸运礼物资源
     *
     * @param context Context
     * @param luckyGift 幸运礼物资源
     * @param wifiOnly 仅 Wi-Fi 下完成下载
     */
    public static void preload(@NonNull Context context, @NonNull final MultiSdkLuckyGift luckyGift, boolean wifiOnly, OnEndListener listener) {
        // 没有 Wi-Fi
        if (wifiOnly && !NetworkUtils.isWifiConnected()) {
            // The listener still gets onEnd when Wi-Fi is missing, so a waiting caller is
            // released.
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        // 线程池调度
        Schedulers.io().scheduleDirect(() -> {
            // Only an entry with an MD5 and a URL ending in "zip" is downloaded; any other entry
            // ends at once. downloadOnly is false here, so the archive is always verified and
            // unpacked.
            if (luckyGift.getFrame_md5() != null && luckyGift.getFrame_animation() != null && luckyGift.getFrame_animation().endsWith("zip")) {
                downloadZip(BaseApplication.getContext(), luckyGift, false, listener);
            } else {
                if (listener != null) {
                    listener.onEnd();
                }
            }

        });
    }
}
