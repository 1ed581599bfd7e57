/*
 * Keeps a per-id cache of unpacked banner article archives under the app cache directory and
 * decides when an id must be fetched again. refreshArticles compares incoming models against the
 * md5 values stored in preferences by the previous refresh, deletes stale unpacked folders and
 * hands each changed model to the shared PlayQueue. loadArticle downloads the zip, checks its md5
 * and unzips it into the per-id folder that isCached and getCachedPath look for. LOCK is held
 * around path building, stale-folder deletion and unpacking.
 */
package com.cydezo.biz.strategy.cache;

import android.content.Context;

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

public class AcrossArticleCache {
    private static final String LOG_TAG = "AcrossArticleResources";
    private static final String FRAME_DIR_NAME = "across_article_frame";
    private static final String SEPARATOR = "/";

    /**
     * Java monitors are reentrant, so getFrameDir can take this lock again while onFinish already
     * holds it.
     */
    private static final Object LOCK = new Object();

    /**
     * Root of all unpacked articles, <cache dir>/across_article_frame; each id gets its own
     * subfolder below it.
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
        // Yields null instead of a path when the folder is absent, so callers must null-check
        // before reading it.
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
        // Only a directory counts as cached; a plain file at the same path makes the id look
        // uncached, and it is downloaded again.
        File dir = new File(String.format("%s%s%s", getFrameDir(context), SEPARATOR, id));
        return dir.exists() && dir.isDirectory();
    }

    public static void refreshArticles(@Nullable List<GiftBannerModel> listModels, boolean needWifi) {
        // With needWifi set and no Wi-Fi, nothing is compared or saved, so the stored md5 list
        // keeps its previous state.
        if (needWifi && !NetworkUtils.isWifiConnected()) {
            return;
        }
        //1.获取缓存
        String string = PrefsUtil.getInstance().getString("across_article_data");
        // The stored list becomes an id-to-md5 map; if nothing was saved the map is empty, and
        // every cached id with a non-null new md5 counts as changed.
        List<GiftBannerModel> models = JsonUtil.toList(JsonUtil.parse(string), GiftBannerModel.class);
        Map<String, String> saveMD5Map = new HashMap<>(16);
        if (models != null && models.size() > 0) {
            for (GiftBannerModel m : models) {
                saveMD5Map.put(String.valueOf(m.id), m.md5BannerArticle);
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
                // Uncached ids keep hasChange true and are always enqueued. For a cached id, a
                // null new md5 or one equal to the stored md5 means unchanged. Example: id 7
                // cached, stored md5 "a", new md5 "b" gives hasChange true, and the old folder is
                // deleted.
                boolean hasChange = true;
                //存在缓存key( id. 是否已经缓存了
                if (isCached(BaseApplication.getContext(), String.valueOf(model.id))) {
                    //是否被更新了
                    hasChange = model.md5BannerArticle == null || model.md5BannerArticle.equals(saveMD5Map.get(String.valueOf(model.id))) ? false : true;
                    if (hasChange) {
                        // The outdated unpack is removed, so if this download does not complete
                        // the next refresh still treats the id as uncached and enqueues it again.
                        synchronized (LOCK) {
                            FileUtils.deleteDir(new File(String.format("%s%s%s", getFrameDir(BaseApplication.getContext()), SEPARATOR, model.id)));
                        }
                    }
                }
                if (!hasChange) {
                    Logger.tagObject(LOG_TAG, "across_article_model already update, " + model.id);
                    continue;
                }
                Logger.tagObject(LOG_TAG, "across_article_model got new, start download " + model.id);
                // No download starts here; the model goes to the shared PlayQueue together with
                // the needWifi flag.
                AnimationParams animationParams = new AnimationParams("noble_article_across", needWifi);
                animationParams.banner = model;
                PlayQueue.getInstance().enqueue(animationParams);
            }
            // The whole incoming list, changed or not, becomes the new baseline, so md5s of
            // pending downloads are stored before they finish.
            Logger.logObject("across_article_model_string:" + JsonUtil.toJson(listModels));
            //保存更新
            PrefsUtil.getInstance().putString("across_article_data", JsonUtil.toJson(listModels));
        }
    }

    /**
     * Downloads the zip to <download dir>/across/article/download/zip/<id>. With sync true,
     * onFinish skips checking and unpacking and only reports the end; loadArticle always passes
     * false.
     */
    private static void downloadArticle(@NonNull Context context, @NonNull final GiftBannerModel who, final boolean sync, final PlayQueue.OnEndListener listener) {
        final String fileName = String.format("%s/across/article/download/zip/%s", PathUtils.getDownloadDir(context), who.id);
        Logger.tagError(LOG_TAG, "build cache url: " + who.id + ", " + who.bannerArticle + ", " + fileName);
        // A second request for a file already in flight is dropped, but the listener is still
        // ended so the caller is not left waiting.
        if (Downloader.isDownloading(fileName)) {
            Logger.tagError(LOG_TAG, "build cache: syncDownload isDownloading " + who.id);
            if (listener !=null) {
                listener.onEnd();
            }
            return;
        }
        Downloader.download(who.bannerArticle, fileName, new Downloader.EmptyDownloadListener() {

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
                    // The md5 check, old-folder removal and unzip run under LOCK, so two finishing
                    // downloads never interleave their rebuilds.
                    synchronized (LOCK) {
                        final File archive = new File(fileName);
                        if (!sync) {
                            //检查MD5是否匹配
                            String md5 = who.md5BannerArticle;
                            // A missing archive or an md5 mismatch throws into the catch below
                            // before anything under the frame dir is changed.
                            if (archive.exists() && UrlUtils.matchesFileMd5(archive, md5)) {
                                final String frameTargetFileName = String.format("%s%s%s", getFrameDir(context), SEPARATOR, who.id);
                                File frameFile = new File(frameTargetFileName);
                                //重建文件夹
                                if (frameFile.isDirectory()) {
                                    FileUtils.deleteDir(frameFile);
                                } else {
                                    FileUtils.deleteFile(frameFile);
                                }
                                FileCopyUtils.unzip(archive, frameFile);
                                // The zip is removed only after a successful unzip; if unzip
                                // throws, it stays at fileName.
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
                // Reached after success and after a caught failure alike, so each onFinish ends
                // the listener once.
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    public static void loadArticle(@NonNull final Context context, @NonNull final GiftBannerModel who, boolean needWifi, final PlayQueue.OnEndListener listener) {
        // Without the required Wi-Fi the listener ends at once and nothing is fetched.
        if (needWifi && !NetworkUtils.isWifiConnected()) {
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        // Runs on the main thread with the application context, not the context argument; only
        // bannerArticleType 5 is downloaded, and any other type just ends the listener.
        ThreadUtil.runOnMainThreadAsync(() -> {
                if (who.bannerArticleType == 5) {
                    downloadArticle(BaseApplication.getContext(), who, false, listener);
                } else {
                    if (listener != null) {
                        listener.onEnd();
                    }
                }
            });
    }


}
