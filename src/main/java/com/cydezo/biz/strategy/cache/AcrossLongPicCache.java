/*
 * Keeps a per-id cache of unpacked long-picture archives under the app cache directory and decides
 * when an id must be fetched again. refreshLongPics compares incoming models with the md5LongPic
 * values stored in preferences by the previous refresh, drops outdated folders and hands changed
 * models to the shared PlayQueue. loadLongPic accepts only models whose URL ends in "zip",
 * downloads the archive, checks its md5 and unzips it into the per-id folder that isCached and
 * getCachedPath read. LOCK is held around path building and unpacking.
 */
package com.cydezo.biz.strategy.cache;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.cache.effects.AnimationParams;
import com.cydezo.biz.strategy.cache.effects.Downloader;
import com.cydezo.biz.strategy.cache.effects.PlayQueue;
import com.cydezo.lib.util.FileCopyUtils;
import com.cydezo.lib.util.FileUtils;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.LogUtil.Logger;
import com.dravavik.live.mintv.model.GiftBannerModel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcrossLongPicCache {

    private static final String LOG_TAG = "AcrossLongPicResources";
    private static final String FRAME_DIR_NAME = "across_longpic_frame";
    private static final String SEPARATOR = "/";

    /**
     * Java monitors are reentrant, so getFrameDir can take this lock again inside the synchronized
     * block in onFinish.
     */
    private static final Object LOCK = new Object();

    /**
     * Root of all unpacked long pictures, <cache dir>/across_longpic_frame, with one subfolder per
     * id.
     */
    private static String getFrameDir(@NonNull Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheDir(context), SEPARATOR, FRAME_DIR_NAME);
        }
    }

    /**
     * 获取缓存路径
     *
     * @param context context
     * @return Archive Path
     */
    public static String getCachedPath(@NonNull Context context, String id) {
        // Yields null when the id's folder is absent; callers must null-check.
        if (isCached(context, id)) {
            return String.format("%s%s%s", getFrameDir(context), SEPARATOR, id);
        }
        return null;
    }

    /**
     * 是否已缓存
     *
     * @param context context
     * @return true if cached
     */
    public static boolean isCached(@NonNull Context context, String id) {
        // Only a directory counts; a plain file at that path leaves the id uncached.
        File dir = new File(String.format("%s%s%s", getFrameDir(context), SEPARATOR, id));
        return dir.exists() && dir.isDirectory();
    }

    public static void refreshLongPics(@Nullable List<GiftBannerModel> listModels, boolean needWifi) {
        // Without Wi-Fi, when it is required, the stored list is neither compared nor overwritten.
        if (needWifi && !NetworkUtils.isWifiConnected()) {
            return;
        }
        //1.获取缓存
        String string = PrefsUtil.getInstance().getString("across_longpic_data");
        // Builds id to stored md5LongPic; with nothing saved the map is empty, so a cached id with
        // a non-null md5 compares unequal and counts as changed.
        List<GiftBannerModel> models = JsonUtil.toList(JsonUtil.parse(string), GiftBannerModel.class);
        Map<String, String> saveMD5Map = new HashMap<>(16);
        if (models != null && models.size() > 0) {
            for (GiftBannerModel m : models) {
                saveMD5Map.put(String.valueOf(m.id), m.md5LongPic);
            }
        }
        Logger.logObject("ACROSS_string:" + string);
        if (listModels == null) {
            return;
        }
        //2.对比并触发下载
        if (listModels == null || listModels.size() == 0) {
            //下载异步 或者不处理
        } else {
            //如果有一个改变就需要下载，否则不下载
            for (GiftBannerModel model : listModels) {
                // The comparison runs only when the id is cached or its md5 is null or empty; an
                // uncached id with a non-empty md5 stays changed and is enqueued. A null md5
                // counts as unchanged, so such a model is never enqueued even when nothing is
                // cached. Example: id 9 uncached, md5 "c" is enqueued; id 9 cached, stored "c",
                // new "c" is skipped.
                boolean hasChange = true;
                //存在缓存key( id. 是否已经缓存了
                if (isCached(BaseApplication.getContext(), String.valueOf(model.id)) || TextUtils.isEmpty(model.md5LongPic)) {
                    //是否被更新了
                    hasChange = model.md5LongPic == null || model.md5LongPic.equals(saveMD5Map.get(String.valueOf(model.id))) ? false : true;
                }
                if (!hasChange) {
                    Logger.tagObject(LOG_TAG, "across_longpic_model already update, " + model.id);
                    continue;
                }
                Logger.tagObject(LOG_TAG, "across_longpic_model got new, start download " + model.id);
                // An outdated frame directory is dropped so that a later refresh downloads again
                // if this download never completes.
                if (isCached(BaseApplication.getContext(), String.valueOf(model.id))) {
                    FileUtils.deleteDir(new File(String.format("%s%s%s", getFrameDir(BaseApplication.getContext()), SEPARATOR, model.id)));
                }
                // Only queues the work; the download itself is not started here.
                AnimationParams   animationParams = new AnimationParams("noble_longpic_across", needWifi);
                animationParams.banner = model;
                PlayQueue.getInstance().enqueue(animationParams);
            }
            // The full incoming list is stored as the next baseline, including models whose
            // download has not finished yet.
            Logger.logObject("across_longpic_model_string:" + JsonUtil.toJson(listModels));
            //保存更新
            PrefsUtil.getInstance().putString("across_longpic_data", JsonUtil.toJson(listModels));
        }
    }

    /**
     * Downloads to <download dir>/across/longpic/download/zip/<id>. With sync true, onFinish
     * neither checks nor unpacks the archive; loadLongPic always passes false.
     */
    private static void downloadLongPic(@NonNull Context context, @NonNull final GiftBannerModel who, final boolean sync, final PlayQueue.OnEndListener listener) {
        final String fileName = String.format("%s/across/longpic/download/zip/%s", PathUtils.getDownloadDir(context), who.id);
        Logger.tagError(LOG_TAG, "build cache url: " + who.id + ", " + who.longPic + ", " + fileName);
        // A download already in flight for this file is not started twice; the listener still gets
        // its end call.
        if (Downloader.isDownloading(fileName)) {
            Logger.tagError(LOG_TAG, "build cache: syncDownload isDownloading " + who.id);
            if (listener !=null) {
                listener.onEnd();
            }
            return;
        }
        Downloader.download(who.longPic, fileName, new Downloader.EmptyDownloadListener() {

            @Override
            public void onStart() {
                Logger.tagWarn(LOG_TAG, "build cache onStart: " + who.id);
            }

            @Override
            public void onError(Throwable e) {
                Logger.tagError(LOG_TAG, "build cache failed: " + who.id, e);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onFinish() {
                try {
                    // The md5 check, folder rebuild and unzip run under LOCK, so two finishing
                    // downloads cannot interleave.
                    synchronized (LOCK) {
                        final File archive = new File(fileName);
                        if (!sync) {
                            //检查MD5是否匹配
                            String md5 = who.md5LongPic;
                            // A missing archive or a wrong md5 throws before the frame folder is
                            // touched, and the failure is only logged below.
                            if (archive.exists() && UrlUtils.matchesFileMd5(archive, md5)) {
                                final String frameTargetFileName = String.format("%s%s%s", getFrameDir(context), SEPARATOR, who.id);
                                File frameFile = new File(frameTargetFileName);
                                //重建文件夹
                                if (frameFile.isDirectory()) {
                                    // Any folder or file at the target path is removed first, so
                                    // the unzip leaves only the new contents.
                                    FileUtils.deleteDir(frameFile);
                                } else {
                                    FileUtils.deleteFile(frameFile);
                                }
                                FileCopyUtils.unzip(archive, frameFile);
                                // The zip is deleted only after unzip succeeds.
                                archive.delete();
                            } else {
                                throw new IOException("File not exists or MD5 not verified");
                            }
                        }
                    }
                    Logger.tagWarn(LOG_TAG, "build cache finished: " + who.id);
                } catch (Exception e) {
                    Logger.tagError(LOG_TAG, "build cache failed: " + who.id, e);
                }
                // Runs after both success and a caught failure, so each onFinish ends the listener
                // once.
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    public static void loadLongPic(@NonNull final Context context, @NonNull final GiftBannerModel who, boolean needWifi, final PlayQueue.OnEndListener listener) {
        // Without the required Wi-Fi the listener ends immediately.
        if (needWifi && !NetworkUtils.isWifiConnected()) {
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        ThreadUtil.runOnMainThreadAsync(() -> {
                // Downloads only when md5 and URL are both set and the URL ends with "zip"; any
                // other model just ends the listener. Runs on the main thread with the application
                // context, not the context argument.
                if (who.md5LongPic != null && who.longPic != null && who.longPic.endsWith("zip")) {
                    //目标存储路径，根据id来存储
                    downloadLongPic(BaseApplication.getContext(), who, false, listener);
                } else {
                    if (listener != null) {
                        listener.onEnd();
                    }
                }
            });
    }

}
