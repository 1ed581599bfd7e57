/*
 * Keeps a second set of mount animation caches next to MountResourceCache, with the same flow.
 * syncSmallMountData compares an incoming MountModel with the copy saved in prefs under
 * "mount_small_data" and queues changed or missing mounts on PlayQueue. cacheSmallAnimation runs
 * buildSmallCache to download, md5-check and unzip one mount. Svga packs go to
 * mount_small_svg/{id} and frame packs to mount_small/{id}, marked by 1.json. Mp4 packs go to
 * mount_mp4/{id}, the same folder MountResourceCache uses. Its own static LOCK orders only this
 * class's unpacking and path lookups.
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
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.model.MountAnimationBean;
import com.dravavik.live.mintv.model.MountModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 用于构建座驾小占位缓存
 * 最终目录为：
 * baseDir - context - mp4
 * - context - svg
 * - context - concrete mount id, 其中的1.json就是缓存化标识
 */
public class MountSmallResourceCache {

    private static final String LOG_TAG = "MountSmallResources";

    /**
     * Root of the frame folders; it is separate from MountResourceCache's mount folder.
     */
    private static final String MOUNT_SMALL_DIR_NAME = "mount_small";
    /**
     * Marker inside mount_small/{id}; isSmallMountCached tests for it.
     */
    private static final String CONFIG_FILE_NAME = "1.json";
    private static final String SVG_DIR_NAME = "mount_small_svg";
    /**
     * Same folder name as MountResourceCache's mp4 dir, so both classes read and replace the same
     * {id}/{id}.mp4 files.
     */
    private static final String MP4_DIR_NAME = "mount_mp4";
    private static final String SVGA_SUFFIX = ".svga";
    private static final String MP4_SUFFIX = ".mp4";
    private static final String PATH_SEPARATOR = "/";
    /**
     * Sound file expected inside mount_small_svg/{id}, kept under its zip name.
     */
    private static final String SOUND_FILE_NAME = "sound.m4a";
    /**
     * Serializes unzips, deletes and path lookups within this class. It is a different object from
     * MountResourceCache's LOCK, so the two classes do not wait on each other.
     */
    private static final Object LOCK = new Object();

    /**
     * Builds {cacheDir}/mount_small; it waits on LOCK while an unpack runs.
     */
    @NonNull
    private static String getMountSmallDir(@NonNull Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheDir(context), PATH_SEPARATOR, MOUNT_SMALL_DIR_NAME);
        }
    }

    /**
     * Builds {cacheDir}/mount_mp4, the same path MountResourceCache.getMountMp4Dir builds.
     */
    @NonNull
    private static String getMountMp4Dir(@NonNull Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheDir(context), PATH_SEPARATOR, MP4_DIR_NAME);
        }
    }

    /**
     * Builds {cacheDir}/mount_small_svg, holding {id}/{id}.svga after a small svga unpack.
     */
    @NonNull
    private static String getMountSmallSvgDir(@NonNull Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheDir(context), PATH_SEPARATOR, SVG_DIR_NAME);
        }
    }

    /**
     * Reads mount_mp4/<id>/<id>.mp4, where buildSmallCache unpacks a mount's mp4.
     */
    public static boolean isSmallMp4Cached(String avatarId) {

        File configFile = new File(String.format(Locale.getDefault(), "%s%s%s%s%s%s",
                MountSmallResourceCache.getMountMp4Dir(BaseApplication.getContext()),
                PATH_SEPARATOR, avatarId, PATH_SEPARATOR, avatarId, MP4_SUFFIX));

        // A directory at that path does not count as cached.
        return configFile.exists() && !configFile.isDirectory();
    }

    /**
     * True only for a regular file mount_small_svg/{id}/{id}.svga, the name buildSmallCache gives
     * to the first unpacked entry containing "svga".
     */
    public static boolean isSmallSvgaCached(String avatarId) {

        File configFile = new File(String.format(Locale.getDefault(), "%s%s%s%s%s%s",
                MountSmallResourceCache.getMountSmallSvgDir(BaseApplication.getContext()),
                PATH_SEPARATOR, avatarId, PATH_SEPARATOR, avatarId, SVGA_SUFFIX));

        return configFile.exists() && !configFile.isDirectory();
    }

    /**
     * @param mountId mountId
     * @return 如果缓存过mp4文件，那么就返回mp4文件路径；否则null
     */
    public static String getSmallMp4Path(Context context, int mountId) {

        // For mountId 7 the path is {cacheDir}/mount_mp4/7/7.mp4, identical to
        // MountResourceCache.getMp4Path, so an mp4 unpacked by either class satisfies it.
        String target = String.format(Locale.getDefault(), "%s%s%s%s%s%s",
                MountSmallResourceCache.getMountMp4Dir(context), PATH_SEPARATOR,
                mountId, PATH_SEPARATOR, mountId, MP4_SUFFIX);
        // Only existence is tested, so a directory at that path is returned too.
        return new File(target).exists() ? target : null;
    }

    /**
     * Builds mount_small_svg/{name}/sound.m4a without checking that it exists; callers must test
     * the File.
     */
    @Nullable
    public static File getSmallSoundFile(@NonNull Context context, String name) {
        try {
            return new File(String.format(Locale.getDefault(), "%s%s%s%s%s",
                    MountSmallResourceCache.getMountSmallSvgDir(context), PATH_SEPARATOR,
                    name, PATH_SEPARATOR, SOUND_FILE_NAME));
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * A frame cache counts as present only when mount_small/{id}/1.json is a regular file.
     */
    public static boolean isSmallMountCached(@NonNull Context context, String avatarId) {

        File configFile = new File(String.format(Locale.getDefault(), "%s%s%s%s%s",
                MountSmallResourceCache.getMountSmallDir(context),
                PATH_SEPARATOR, avatarId, PATH_SEPARATOR, CONFIG_FILE_NAME));

        return configFile.exists() && !configFile.isDirectory();
    }

    /**
     * 获取指定id座驾的缓存路径
     */
    public static String getSmallCachedPath(@NonNull Context context, String avatarId) {

        // Returns the folder, not the marker, and returns null when 1.json is missing.
        if (isSmallMountCached(context, avatarId)) {

            return String.format(Locale.getDefault(), "%s%s%s",
                    MountSmallResourceCache.getMountSmallDir(context), PATH_SEPARATOR,
                    avatarId);
        }
        return null;
    }

    /**
     * No Wi-Fi when it is required, or a null or empty model, returns without saving anything.
     */
    public static void syncSmallMountData(@Nullable MountModel mountModel, boolean needWifi) {
        if (needWifi && !NetworkUtils.isWifiConnected()) {
            return;
        }
        String mountCacheInfo = PrefsUtil.getInstance().getString("mount_small_data");
        MountModel tModel = JsonUtil.fromJson(mountCacheInfo, MountModel.class);
        // infoMap holds each saved id's update_time. With nothing saved it is empty, so any mount
        // with a non-null update_time is queued.
        Map<String, String> infoMap = new HashMap<>(16);
        if (null != tModel && null != tModel.data && tModel.data.size() > 0) {
            for (MountAnimationBean bean : tModel.data) {
                infoMap.put(bean.id, bean.update_time);
            }
        }
        Logger.logObject("mount_string:" + mountCacheInfo);

        if (mountModel == null) {
            return;
        }
        List<MountAnimationBean> data = mountModel.data;

        if (data == null || data.size() == 0) {
            return;
        }

        for (MountAnimationBean mount: data) {
            // Queued when neither mount_small/{id}/1.json nor the small svga exists, or when a
            // non-null update_time differs from the saved one. Example: saved "100", incoming
            // "100", small svga present gives skipped. An mp4 in mount_mp4 alone does not count.
            boolean shouldUpdateMount = (!(isSmallMountCached(BaseApplication.getContext(), mount.id) || isSmallSvgaCached(mount.id)) || (mount.update_time != null && !mount.update_time.equals(infoMap.get(mount.id))));

            if (shouldUpdateMount) {
                Logger.tagObject(LOG_TAG, "mount_model got new, start download " + mount.id);
                // Uses the tag "noble_mount_small" where MountResourceCache uses "noble_mount".
                AnimationParams params = new AnimationParams("noble_mount_small", needWifi);
                params.mount = mount;
                PlayQueue.getInstance().enqueue(params);
            } else {
                Logger.tagObject(LOG_TAG, "mount_model already update, " + mount.id);
            }
        }
        Logger.logObject("mount_model_string:" + JsonUtil.toJson(mountModel));
        // Saves the incoming model as is, with its new update_time values, before any queued
        // download finishes. This class has no step that writes update_time after unpacking, so a
        // later sync requeues such a mount only when its marker and small svga are both missing.
        // This write does not take LOCK.
        PrefsUtil.getInstance().putString("mount_small_data", JsonUtil.toJson(mountModel));
    }

    /**
     * Opens mount_small_svg/{name}/{name}.svga; any failure yields null. The caller must close the
     * returned stream.
     */
    @Nullable
    public static FileInputStream openSmallSvgaStream(@NonNull Context context, String name) {
        try {
            String target = String.format(Locale.getDefault(), "%s%s%s%s%s%s",
                    MountSmallResourceCache.getMountSmallSvgDir(context), PATH_SEPARATOR,
                    name, PATH_SEPARATOR, name, SVGA_SUFFIX);

            return new FileInputStream(new File(target));
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Same download and unpack sequence as MountResourceCache.buildCache, writing to the small
     * folders and mount_mp4; it saves nothing to prefs on success. The listener is ended on the
     * in-progress return, in onError, and at the end of onFinish.
     */
    private static void buildSmallCache(@NonNull Context context,
                                   @NonNull MountAnimationBean bean,
                                   boolean isSvga,
                                   PlayQueue.OnEndListener listener) {
        // url is the same local zip path MountResourceCache.buildCache builds for this id, so both
        // classes download to, and ask isDownloading about, the same file.
        String url = String.format(Locale.getDefault(), "%s/mount/download/zip/%s", PathUtils.getDownloadDir(context), bean.id);
        Logger.tagError(LOG_TAG, "build cache url: " + bean.id + ", " + bean.svga_animation + ", " + url);
        // An active download to this path ends the listener without starting another.
        if (Downloader.isDownloading(url)) {
            Logger.tagError(LOG_TAG, "build cache: syncDownload isDownloading " + bean.id);
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }

        boolean hasMp4 = !TextUtils.isEmpty(bean.mp4_animation);
        Downloader.download(isSvga ? bean.svga_animation : hasMp4 ? bean.mp4_animation : bean.frame_animation, url, new Downloader.EmptyDownloadListener() {

            @Override
            public void onStart() {
                Logger.tagWarn(LOG_TAG, "build cache onStart: " + bean.id);
            }

            @Override
            public void onError(Throwable e) {
                Logger.tagError(LOG_TAG, "build cache failed: " + bean.id, e);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onFinish() {
                boolean fileExists;
                try {
                    // The whole verify, delete and unzip step holds this class's LOCK. A failed
                    // md5 check throws before anything is deleted and is caught below.
                    synchronized (LOCK) {
                        File file = new File(url);

                        // 动画资源文件夹
                        File destFile;
                        // Svga first; without it, a non-empty mp4_animation is unpacked into the
                        // mp4 folder, otherwise the zip is frame images checked against frame_md5.
                        if (isSvga) {
                            // 校验下载下来的压缩文件的md5值
                            fileExists = file.exists();
                            if (!fileExists || !UrlUtils.matchesFileMd5(file, bean.svga_md5)) {
                                throw new IOException("File not exists or MD5 not verified");
                            }

                            destFile = new File(String.format(Locale.getDefault(), "%s%s%s",
                                    MountSmallResourceCache.getMountSmallSvgDir(context),PATH_SEPARATOR , bean.id));
                            // 需要把目录下已有的内容先干掉
                            if (destFile.isDirectory()) {
                                FileUtils.deleteDir(destFile);
                            } else {
                                FileUtils.deleteFile(destFile);
                            }

                            // Clearing mount_small/{id} makes isSmallMountCached false, leaving
                            // the small svga as the cache check that passes.
                            File oldFile = new File(String.format(Locale.getDefault(), "%s%s%s",
                                    MountSmallResourceCache.getMountSmallDir(context),PATH_SEPARATOR , bean.id));
                            // 需要把目录下已有的内容先干掉
                            if (oldFile.isDirectory()) {
                                FileUtils.deleteDir(oldFile);
                            } else {
                                FileUtils.deleteFile(oldFile);
                            }

                            // The zip is deleted only if unzipFile does not throw.
                            FileCopyUtils.unzipFile(file, destFile);
                            //拷贝完成后，删除旧的压缩包
                            file.delete();

                            // Only the first entry containing "svga" is renamed; sound.m4a and
                            // other files keep their names.
                            for(File childFile: FileUtils.listFilesInDir(String.format(Locale.getDefault(), "%s%s%s",
                                    MountSmallResourceCache.getMountSmallSvgDir(context),PATH_SEPARATOR , bean.id))){
                                if(childFile.getName().contains("svga")){
                                    //为了便于直接使用svga文件路径就可以加载动画，所以在此重命名
                                    FileUtils.rename(childFile, String.format(Locale.getDefault(), "%s%s", bean.id, MountSmallResourceCache.SVGA_SUFFIX));
                                    break;
                                }
                            }
                        } else {
                            if (hasMp4) {
                                // 校验下载下来的压缩文件的md5值
                                fileExists = file.exists();
                                if (!fileExists || !UrlUtils.matchesFileMd5(file, bean.mp4_md5)) {
                                    throw new IOException("File not exists or MD5 not verified");
                                }

                                // Unpacks into mount_mp4/{id}, replacing whatever
                                // MountResourceCache put there for the same id.
                                destFile = new File(String.format(Locale.getDefault(), "%s%s%s",
                                        MountSmallResourceCache.getMountMp4Dir(context),PATH_SEPARATOR , bean.id));
                                // 需要把目录下已有的内容先干掉
                                if (destFile.isDirectory()) {
                                    FileUtils.deleteDir(destFile);
                                } else {
                                    FileUtils.deleteFile(destFile);
                                }

                                // Also clears the small frame folder; mount_small_svg/{id} is left
                                // as it was.
                                File oldFile = new File(String.format(Locale.getDefault(), "%s%s%s",
                                        MountSmallResourceCache.getMountSmallDir(context),PATH_SEPARATOR , bean.id));
                                // 需要把目录下已有的内容先干掉
                                if (oldFile.isDirectory()) {
                                    FileUtils.deleteDir(oldFile);
                                } else {
                                    FileUtils.deleteFile(oldFile);
                                }

                                FileCopyUtils.unzipFile(file, destFile);
                                //拷贝完成后，删除旧的压缩包
                                file.delete();

                                for(File childFile: FileUtils.listFilesInDir(String.format(Locale.getDefault(), "%s%s%s",
                                        MountSmallResourceCache.getMountMp4Dir(context), PATH_SEPARATOR, bean.id))){
                                    if(childFile.getName().contains("mp4")){
                                        //为了便于直接使用mp4文件路径就可以加载动画，所以在此重命名
                                        FileUtils.rename(childFile, String.format(Locale.getDefault(), "%s%s", bean.id, MountSmallResourceCache.MP4_SUFFIX));
                                        break;
                                    }
                                }
                            } else {
                                // 校验下载下来的压缩文件的md5值
                                fileExists = file.exists();
                                if (!fileExists || !UrlUtils.matchesFileMd5(file, bean.frame_md5)) {
                                    throw new IOException("File not exists or MD5 not verified");
                                }

                                // Removes the small svga folder so an older svga cannot pass
                                // isSmallSvgaCached once frames replace it.
                                File oldFile = new File(String.format(Locale.getDefault(), "%s%s%s",
                                        MountSmallResourceCache.getMountSmallSvgDir(context),PATH_SEPARATOR , bean.id));
                                // 需要把目录下已有的内容先干掉
                                if (oldFile.isDirectory()) {
                                    FileUtils.deleteDir(oldFile);
                                } else {
                                    FileUtils.deleteFile(oldFile);
                                }

                                // 需要把目录下已有的内容先干掉
                                //把动画文件存放至此处
                                destFile = new File(String.format(Locale.getDefault(), "%s%s%s",MountSmallResourceCache.getMountSmallDir(context),PATH_SEPARATOR, bean.id));
                                if (destFile.isDirectory()) {
                                    FileUtils.deleteDir(destFile);
                                } else {
                                    FileUtils.deleteFile(destFile);
                                }

                                // 将zip解压到指定路径
                                FileCopyUtils.unzipFile(file, destFile);

                                //拷贝完成后，删除旧的压缩包
                                file.delete();
                            }
                        }
                    }

                    Logger.tagWarn(LOG_TAG, "build cache finished: " + bean.id);
                } catch (Exception e) {
                    // Failures are only logged; no saved state records them, unlike
                    // MountResourceCache, which keeps the old update_time.
                    Logger.tagError(LOG_TAG, "build cache failed: " + bean.id, e);
                }
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    /**
     * 在后台下载并缓存座驾动画
     *
     * @param needWifi 是否只在wifi环境下才会生效
     */
    public static void cacheSmallAnimation(@NonNull Context context,
                                      @NonNull MountAnimationBean bean,
                                      boolean needWifi,
                                      PlayQueue.OnEndListener listener) {
        // When Wi-Fi is required and missing, the listener is ended at once.
        if (needWifi && !NetworkUtils.isWifiConnected()) {
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        // The context argument is unused; BaseApplication's context is passed, and a non-empty
        // svga_animation picks the svga path.
        ThreadUtil.runOnMainThreadAsync(() -> buildSmallCache(BaseApplication.getContext(), bean, !TextUtils.isEmpty(bean.svga_animation), listener));
    }
}
