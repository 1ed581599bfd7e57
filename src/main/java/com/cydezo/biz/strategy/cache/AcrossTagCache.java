/*
 * Caches banner tag animations per id in one of two forms: an SVGA bundle unpacked under
 * across_svg/<id> with its main file renamed to <id>.svga, or frame images unpacked under
 * across_tag_frame/<id>. refreshTags compares incoming models with md5s stored in preferences and
 * enqueues changed ids on the shared PlayQueue. loadTag picks the form from bannerTagType, and
 * downloadTag fetches, checks and unpacks the zip. A changed model's new md5 reaches preferences
 * only through saveTagModel, after its unpack succeeds. isSvgaReady, openSvga, getSoundFile and
 * the frame-cache lookups read the results.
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
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 飞屏特效缓存工具类
 */
public class AcrossTagCache {

    private static final String LOG_TAG = "AcrossTagResources";
    private static final String FRAME_DIR_NAME = "across_tag_frame";
    private static final String SVG_DIR_NAME = "across_svg";
    private static final String SVGA_SUFFIX = ".svga";
    private static final String SEPARATOR = "/";
    private static final String SOUND_FILE_NAME = "sound.m4a";

    /**
     * Guards unpacking and the saved-list rewrite; it is reentrant, so the path helpers can take
     * it again inside onFinish.
     */
    private static final Object LOCK = new Object();

    private static String getFrameDir(@NonNull Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheDir(context), SEPARATOR, FRAME_DIR_NAME);
        }
    }

    /**
     * Root for SVGA bundles, <cache dir>/across_svg, one subfolder per id.
     */
    private static String getSvgDir(@NonNull Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheDir(context), SEPARATOR, SVG_DIR_NAME);
        }
    }

    /**
     * Fetches bannerTag into <download dir>/across/tag/download/zip/<id>. svgaMode true unpacks
     * into the svg folder, false into the frame folder; both paths remove the other form for that
     * id, so only one form remains.
     */
    private static void downloadTag(@NonNull Context context, @NonNull final GiftBannerModel who, final boolean svgaMode, final PlayQueue.OnEndListener listener) {
        final String fileName = String.format("%s/across/tag/download/zip/%s", PathUtils.getDownloadDir(context), who.id);
        Logger.tagError(LOG_TAG, "build cache url: " + who.id + ", " + who.bannerArticle + ", " + fileName);
        // A duplicate request for a file already downloading is dropped, but the listener is still
        // ended.
        if (Downloader.isDownloading(fileName)) {
            Logger.tagError(LOG_TAG, "build cache: syncDownload isDownloading " + who.id);
            if (listener !=null) {
                listener.onEnd();
            }
            return;
        }
        Downloader.download(who.bannerTag, fileName, new Downloader.EmptyDownloadListener() {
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
                    // Every step from the md5 check to the rename runs under LOCK, so two
                    // finishing downloads never rebuild folders at the same time.
                    synchronized (LOCK) {
                        final File archive = new File(fileName);
                        if(svgaMode){
                            //检查MD5是否匹配
                            String md5 = who.md5BannerTag;
                            // On a missing archive or an md5 mismatch nothing is deleted, and the
                            // exception skips saveTagModel.
                            if (archive.exists() && UrlUtils.matchesFileMd5(archive, md5)) {
                                final String dstDirPath = String.format(Locale.getDefault(), "%s%s%s", getSvgDir(context), SEPARATOR, who.id);
                                File dstDir = new File(dstDirPath);
                                //重建文件夹
                                if (dstDir.isDirectory()) {
                                    // Clears any old bundle, folder or file, so the unzip leaves
                                    // only the new contents.
                                    FileUtils.deleteDir(dstDir);
                                } else {
                                    FileUtils.deleteFile(dstDir);
                                }
                                //删除帧图文件夹
                                final String targetFileName = String.format(Locale.getDefault(), "%s%s%s"
                                        , getFrameDir(context), SEPARATOR, who.id);
                                // Removes the frame form of the same id so readers cannot find a
                                // stale frame cache next to the new SVGA.
                                File targetDir = new File(targetFileName);
                                if (targetDir.isDirectory()) {
                                    FileUtils.deleteDir(targetDir);
                                } else {
                                    FileUtils.deleteFile(targetDir);
                                }
                                // The zip is deleted only once unzip has succeeded.
                                FileCopyUtils.unzip(archive, dstDir);
                                archive.delete();
                                // 将找到的第一个svga文件重命名为 id.svga
                                for (File file : FileUtils.listFiles(String.format(Locale.getDefault(), "%s%s%s", getSvgDir(context), SEPARATOR, who.id))) {
                                    if (file.getName().contains("svga")) {
                                        FileUtils.rename(file, String.format("%s%s", who.id, SVGA_SUFFIX));
                                        break;
                                    }
                                }
                            } else {
                                throw new IOException("File not exists or MD5 not verified");
                            }
                        }else{
                            // The same md5 gate as the SVGA branch, checked first, so on failure
                            // neither folder is touched.
                            if (!archive.exists() || !UrlUtils.matchesFileMd5(archive, who.md5BannerTag)) {
                                throw new IOException("File not exists or MD5 not verified");
                            }
                            final String dstDirPath = String.format(Locale.getDefault(), "%s%s%s"
                                    , getSvgDir(context), SEPARATOR, who.id);
                            File dstDir = new File(dstDirPath);
                            if (dstDir.isDirectory()) {
                                FileUtils.deleteDir(dstDir);
                            } else {
                                FileUtils.deleteFile(dstDir);
                            }

                            final String targetFileName = String.format("%s%s%s"
                                    , getFrameDir(context), SEPARATOR, who.id);
                            File targetDir = new File(targetFileName);
                            if (targetDir.isDirectory()) {
                                FileUtils.deleteDir(targetDir);
                            } else {
                                FileUtils.deleteFile(targetDir);
                            }

                            // Frames go into across_tag_frame/<id>, which isFrameCached and
                            // getFrameCachedPath check.
                            FileCopyUtils.unzip(archive, targetDir);
                            archive.delete();
                        }
                    }
                    Logger.tagWarn(LOG_TAG, "build cache finished: " + who.id);
                    // Reached only when nothing above threw, so an id's new md5 is stored only
                    // once its files are in place; after a failure the older stored entry stays,
                    // and the next refresh still sees a mismatch and enqueues it again.
                    saveTagModel(who);
                } catch (Exception e) {
                    Logger.tagError(LOG_TAG, "build cache failed: " + who.id, e);
                }
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    /**
     * Rewrites the stored list with every entry for the same id, compared as strings, replaced by
     * who at the end; a null stored list yields a one-element list. The read and write run under
     * LOCK so two finishing downloads cannot drop each other's entries.
     */
    private static void saveTagModel(@NonNull GiftBannerModel who) {
        synchronized (LOCK) {
            List<GiftBannerModel> saved = JsonUtil.toList(JsonUtil.parse(PrefsUtil.getInstance().getString("across_tag_data")), GiftBannerModel.class);
            List<GiftBannerModel> updated = new ArrayList<>();
            if (saved != null) {
                for (GiftBannerModel m : saved) {
                    if (!String.valueOf(m.id).equals(String.valueOf(who.id))) {
                        updated.add(m);
                    }
                }
            }
            updated.add(who);
            PrefsUtil.getInstance().putString("across_tag_data", JsonUtil.toJson(updated));
        }
    }

    /**
     * 是否有SVGA已准备
     *
     * @param id id
     * @return true 已准备
     */
    public static boolean isSvgaReady(String id) {
        // Ready means <svg dir>/<id>/<id>.svga exists as a file, which holds only after the rename
        // in downloadTag.
        File archive = new File(String.format("%s%s%s%s%s%s", getSvgDir(BaseApplication.getContext()), SEPARATOR
                , id, SEPARATOR, id, SVGA_SUFFIX));
        return archive.exists() && !archive.isDirectory();
    }

    /**
     * 获取SVGA文件夹下的 音频文件（并未判断是否存在）
     *
     * @param context context
     * @param id ID
     * @return 音频文件 不一定存在，要判空
     */
    @Nullable
    public static File getSoundFile(@NonNull Context context, String id) {
        try {
            // Only builds <svg dir>/<id>/sound.m4a; whether the file exists is not checked, so
            // callers must test it.
            return new File(String.format("%s%s%s%s%s", getSvgDir(context), SEPARATOR, id, SEPARATOR, SOUND_FILE_NAME));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 是否已缓存
     *
     * @param context context
     * @param id ID
     * @return true 已缓存
     */
    public static boolean isFrameCached(@NonNull Context context, String id) {
        // Only a directory at <frame dir>/<id> counts; an SVGA-only id reads as not frame-cached.
        File dir = new File(String.format("%s%s%s", getFrameDir(context), SEPARATOR, id));
        return dir.exists() && dir.isDirectory();
    }
    /**
     * 获取缓存路径
     *
     * @param context context
     * @return Archive Path
     */
    public static String getFrameCachedPath(@NonNull Context context, String id) {
        // Returns null for ids without a frame folder, including ids cached only as SVGA.
        if (isFrameCached(context, id)) {
            return String.format("%s%s%s", getFrameDir(context), SEPARATOR, id);
        }
        return null;
    }
    public static void refreshTags(@Nullable List<GiftBannerModel> listModels,boolean needWifi) {
        // Without the required Wi-Fi, the stored list is left as is and nothing is enqueued.
        if (needWifi && !NetworkUtils.isWifiConnected()) {
            return;
        }

        //1.获取缓存
        String string = PrefsUtil.getInstance().getString("across_tag_data");
        // Two views of the stored list: md5 by id for the change test, and the whole stored model
        // by id so a changed id can keep its old entry.
        List<GiftBannerModel> models = JsonUtil.toList(JsonUtil.parse(string), GiftBannerModel.class);
        Map<String, String> saveMD5Map = new HashMap<>(16);
        Map<String, GiftBannerModel> savedModelMap = new HashMap<>(16);
        List<GiftBannerModel> toSave = new ArrayList<>();
        if (models != null && models.size() > 0) {
            for (GiftBannerModel m : models) {
                saveMD5Map.put(String.valueOf(m.id), m.md5BannerTag);
                savedModelMap.put(String.valueOf(m.id), m);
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
                // An id counts as cached if either form exists. Uncached ids are always enqueued;
                // cached ones are skipped when the new md5 is null or equals the stored one.
                // Example: id 3 has a frame folder, stored md5 "x", new "y", so it is enqueued.
                boolean hasChange = true;
                //存在缓存key( id. 是否已经缓存了
                if (AcrossTagCache.isFrameCached(BaseApplication.getContext(), String.valueOf(model.id)) || AcrossTagCache.isSvgaReady(String.valueOf(model.id))) {
                    //是否被更新了
                    hasChange = model.md5BannerTag == null || model.md5BannerTag.equals(saveMD5Map.get(String.valueOf(model.id))) ? false : true;
                }
                if (!hasChange) {
                    // Unchanged models are kept in their new form.
                    toSave.add(model);
                    Logger.tagObject(LOG_TAG, "across_tag_model already update, " + model.id);
                    continue;
                }
                // For a changed id the old stored model is kept, not the new one, so the new md5
                // reaches preferences only through saveTagModel; an id never saved before stays
                // out until its unpack succeeds.
                GiftBannerModel savedModel = savedModelMap.get(String.valueOf(model.id));
                if (savedModel != null) {
                    toSave.add(savedModel);
                }
                Logger.tagObject(LOG_TAG, "across_tag_model got new, start download " + model.id);
                // No folder is deleted here, so the old animation stays readable until downloadTag
                // replaces it.
                AnimationParams   animationParams = new AnimationParams("noble_tag_across", needWifi);
                animationParams.banner = model;
                PlayQueue.getInstance().enqueue(animationParams);
            }
            // toSave replaces the stored list as a whole, so ids missing from listModels drop out
            // of preferences.
            Logger.logObject("across_tag_model_string:" + JsonUtil.toJson(listModels));
            //保存更新
            PrefsUtil.getInstance().putString("across_tag_data", JsonUtil.toJson(toSave));
        }
    }
    /**
     * 获取已缓存的SVGA文件
     *
     * @param context context
     * @param id      ID
     * @return SVGAInputStream
     */
    @Nullable
    public static FileInputStream openSvga(@NonNull Context context, String id) {
        try {
            // The caller owns the returned stream and must close it; any failure, such as a
            // missing file, returns null.
            String filePath = String.format("%s%s%s%s%s%s", getSvgDir(context), SEPARATOR, id, SEPARATOR, id, SVGA_SUFFIX);
            return new FileInputStream(new File(filePath));
        } catch (Exception e) {
            return null;
        }
    }

    public static void loadTag(@NonNull final Context context, @NonNull final GiftBannerModel who, boolean needWifi, final PlayQueue.OnEndListener listener) {
        // Without the required Wi-Fi the listener ends at once.
        if (needWifi && !NetworkUtils.isWifiConnected()) {
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        // Runs on the main thread with the application context: bannerTagType 2 unpacks as SVGA, 3
        // as frames, and any other type just ends the listener.
        ThreadUtil.runOnMainThreadAsync(() -> {
                if (who.bannerTagType == 2) {
                    //目标存储路径，根据id来存储
                    downloadTag(BaseApplication.getContext(), who, true, listener);
                } else if (who.bannerTagType == 3) {
                    downloadTag(BaseApplication.getContext(), who, false, listener);
                } else {
                    if (listener != null) {
                        listener.onEnd();
                    }
                }
            });
    }

}
