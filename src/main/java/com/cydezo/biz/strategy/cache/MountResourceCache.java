/*
 * Downloads mount animation zips and unpacks them into per-id folders under the app cache dir.
 * Svga packs go to mount_svg/{id}, mp4 packs go to mount_mp4/{id}, and frame packs go to
 * mount/{id}, where a 1.json file marks the frame cache as present. syncMountData compares an
 * incoming MountModel with the copy saved in prefs under "mount_data", queues changed or missing
 * mounts on PlayQueue, and saves the model. cacheAnimation starts buildCache for one bean; its
 * download callback checks the zip's md5, unpacks it and records the bean's update_time in the
 * saved model. The static LOCK orders unpacking, path lookups and the read-modify-write of that
 * saved model.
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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 用于构建座驾缓存
 * 最终目录为：
 * baseDir - context - mp4
 * - context - svg
 * - context - concrete mount id, 其中的1.json就是缓存化标识
 */
public class MountResourceCache {

    private static final String LOG_TAG = "MountResources";

    private static final String MOUNT_DIR_NAME = "mount";
    /**
     * Marker file looked for inside mount/{id}. isMountCached treats the frame cache as built only
     * when this exists as a regular file.
     */
    private static final String CONFIG_FILE_NAME = "1.json";
    private static final String SVG_DIR_NAME = "mount_svg";
    /**
     * Shared with MountSmallResourceCache, which uses the same folder name for its mp4 packs.
     */
    private static final String MP4_DIR_NAME = "mount_mp4";
    private static final String SVGA_SUFFIX = ".svga";
    private static final String MP4_SUFFIX = ".mp4";
    private static final String PATH_SEPARATOR = "/";
    /**
     * Sound file expected next to the svga inside mount_svg/{id}. No code here creates or renames
     * it; it keeps whatever name the zip gave it.
     */
    private static final String SOUND_FILE_NAME = "sound.m4a";
    /**
     * Guards the cache folders and the "mount_data" prefs entry. It is held across a whole unzip
     * in buildCache, so path getters and cache checks called from other threads wait until that
     * unpack ends. Java monitors are reentrant, so buildCache can call the getters while it holds
     * the lock.
     */
    private static final Object LOCK = new Object();

    /**
     * Builds {cacheDir}/mount, the root of the frame-animation folders; it waits on LOCK like the
     * other getters.
     */
    @NonNull
    private static String getMountDir(@NonNull Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheDir(context), PATH_SEPARATOR, MOUNT_DIR_NAME);
        }
    }

    /**
     * Builds {cacheDir}/mount_mp4, which holds one {id}/{id}.mp4 per mount once buildCache has
     * renamed the unpacked video.
     */
    @NonNull
    private static String getMountMp4Dir(@NonNull Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheDir(context), PATH_SEPARATOR, MP4_DIR_NAME);
        }
    }

    /**
     * Builds {cacheDir}/mount_svg, which holds {id}/{id}.svga and any other files from the same
     * zip.
     */
    @NonNull
    private static String getMountSvgDir(@NonNull Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheDir(context), PATH_SEPARATOR, SVG_DIR_NAME);
        }
    }

    /**
     * True only for a regular file at mount_mp4/{id}/{id}.mp4. It uses the application context, so
     * callers need none. Example: id "12" checks {cacheDir}/mount_mp4/12/12.mp4.
     */
    public static boolean isMp4Cached(String avatarId) {

        File configFile = new File(String.format(Locale.getDefault(), "%s%s%s%s%s%s",
                MountResourceCache.getMountMp4Dir(BaseApplication.getContext()),
                PATH_SEPARATOR, avatarId, PATH_SEPARATOR, avatarId, MP4_SUFFIX));

        return configFile.exists() && !configFile.isDirectory();
    }

    /**
     * Same test for mount_svg/{id}/{id}.svga, the name buildCache gives to the first unpacked
     * entry whose name contains "svga".
     */
    public static boolean isSvgaCached(String avatarId) {

        File configFile = new File(String.format(Locale.getDefault(), "%s%s%s%s%s%s",
                MountResourceCache.getMountSvgDir(BaseApplication.getContext()),
                PATH_SEPARATOR, avatarId, PATH_SEPARATOR, avatarId, SVGA_SUFFIX));

        return configFile.exists() && !configFile.isDirectory();
    }

    /**
     * @param mountId mountId
     * @return 如果缓存过mp4文件，那么就返回mp4文件路径；否则null
     */
    public static String getMp4Path(Context context, int mountId) {

        // For mountId 7 the path is {cacheDir}/mount_mp4/7/7.mp4.
        String target = String.format(Locale.getDefault(), "%s%s%s%s%s%s",
                MountResourceCache.getMountMp4Dir(context), PATH_SEPARATOR,
                mountId, PATH_SEPARATOR, mountId, MP4_SUFFIX);
        // Only existence is tested, unlike isMp4Cached, so a directory at that path is returned as
        // well.
        return new File(target).exists() ? target : null;
    }

    /**
     * A frame cache is detected by mount/{id}/1.json, not by the folder itself, so a folder
     * without that file counts as not cached.
     */
    public static boolean isMountCached(Context context, String avatarId) {

        File configFile = new File(String.format(Locale.getDefault(), "%s%s%s%s%s",
                MountResourceCache.getMountDir(context),
                PATH_SEPARATOR, avatarId, PATH_SEPARATOR, CONFIG_FILE_NAME));

        return configFile.exists() && !configFile.isDirectory();
    }

    /**
     * 获取指定id座驾的缓存路径
     */
    public static String getCachedPath(@NonNull Context context, String avatarId) {

        // Returns the folder mount/{id}, not the marker file, and returns null when 1.json is
        // absent.
        if (isMountCached(context, avatarId)) {

            return String.format(Locale.getDefault(), "%s%s%s",
                    MountResourceCache.getMountDir(context), PATH_SEPARATOR,
                    avatarId);
        }
        return null;
    }

    /**
     * With needWifi set and no Wi-Fi, returns before reading or writing prefs. A null or empty
     * model also returns without saving, so the previously saved model stays.
     */
    public static void syncMountData(@Nullable MountModel mountModel, boolean needWifi) {
        if (needWifi && !NetworkUtils.isWifiConnected()) {
            return;
        }
        String mountCacheInfo = PrefsUtil.getInstance().getString("mount_data");
        MountModel tModel = JsonUtil.fromJson(mountCacheInfo, MountModel.class);
        // infoMap maps each id from the last saved model to its update_time. If nothing is saved
        // or the saved text does not parse, the map is empty, so every incoming mount with a
        // non-null update_time counts as changed.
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

        // Ids queued in this pass; their saved update_time is rolled back below.
        Set<String> queuedIds = new HashSet<>();
        for (MountAnimationBean mount: data) {
            // A mount is queued when neither its frame marker nor its svga file exists, or when
            // its non-null update_time differs from the saved one. Example: saved "100", incoming
            // "101", svga cached gives queued. Incoming null with 1.json present gives skipped. An
            // mp4 file alone does not count as cached here.
            boolean shouldUpdateMount = (!(isMountCached(BaseApplication.getContext(), mount.id) || isSvgaCached(mount.id)) || (mount.update_time != null && !mount.update_time.equals(infoMap.get(mount.id))));

            if (shouldUpdateMount) {
                Logger.tagObject(LOG_TAG, "mount_model got new, start download " + mount.id);
                // Each queued mount gets its own AnimationParams carrying the bean and the
                // needWifi flag.
                AnimationParams params = new AnimationParams("noble_mount", needWifi);
                params.mount = mount;
                queuedIds.add(mount.id);
                PlayQueue.getInstance().enqueue(params);
            } else {
                Logger.tagObject(LOG_TAG, "mount_model already update, " + mount.id);
            }
        }
        Logger.logObject("mount_model_string:" + JsonUtil.toJson(mountModel));
        // Stored right after queuing, keeping the previous update_time for queued ids; buildCache
        // records the new one once the cache is built, so a failed download is retried later.
        MountModel stored = JsonUtil.fromJson(JsonUtil.toJson(mountModel), MountModel.class);
        // The JSON round trip gives separate objects, so editing update_time here leaves
        // mountModel untouched. A queued id that was never saved before gets null from infoMap, so
        // it is stored with a null update_time.
        if (stored != null && stored.data != null) {
            for (MountAnimationBean bean : stored.data) {
                if (queuedIds.contains(bean.id)) {
                    bean.update_time = infoMap.get(bean.id);
                }
            }
        }
        // Written under LOCK so it cannot interleave with markMountUpdated's read-modify-write. If
        // the copy failed to parse, the incoming model is saved instead.
        synchronized (LOCK) {
            PrefsUtil.getInstance().putString("mount_data", JsonUtil.toJson(stored != null ? stored : mountModel));
        }
    }

    /**
     * Opens mount_svg/{name}/{name}.svga for reading. Any failure, such as a missing file, yields
     * null. The caller owns the returned stream and must close it.
     */
    @Nullable
    public static FileInputStream openSvgaStream(@NonNull Context context, String name) {
        try {
            String target = String.format(Locale.getDefault(), "%s%s%s%s%s%s",
                    MountResourceCache.getMountSvgDir(context), PATH_SEPARATOR,
                    name, PATH_SEPARATOR, name, SVGA_SUFFIX);

            return new FileInputStream(new File(target));
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Builds mount_svg/{name}/sound.m4a without checking that it exists, so callers must test the
     * File themselves.
     */
    @Nullable
    public static File getSoundFile(@NonNull Context context, String name) {
        try {
            return new File(String.format(Locale.getDefault(), "%s%s%s%s%s",
                    MountResourceCache.getMountSvgDir(context), PATH_SEPARATOR,
                    name, PATH_SEPARATOR, SOUND_FILE_NAME));
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Under LOCK, copies bean's update_time onto every saved entry with the same id and writes the
     * model back. If no model is saved yet, it returns and the time is not recorded anywhere.
     */
    private static void markMountUpdated(@NonNull MountAnimationBean bean) {
        synchronized (LOCK) {
            MountModel stored = JsonUtil.fromJson(PrefsUtil.getInstance().getString("mount_data"), MountModel.class);
            if (stored == null || stored.data == null) {
                return;
            }
            for (MountAnimationBean item : stored.data) {
                if (TextUtils.equals(item.id, bean.id)) {
                    item.update_time = bean.update_time;
                }
            }
            PrefsUtil.getInstance().putString("mount_data", JsonUtil.toJson(stored));
        }
    }

    /**
     * Downloads one mount zip and unpacks it into the folder for its kind. The listener is ended
     * on the in-progress return, in onError, and at the end of onFinish whether unpacking worked
     * or not.
     */
    private static void buildCache(@NonNull Context context,
                                   @NonNull MountAnimationBean bean,
                                   boolean isSvga,
                                   PlayQueue.OnEndListener listener) {
        // url holds a local path under the download dir, e.g. {downloadDir}/mount/download/zip/12.
        // It is both the download target and the key passed to isDownloading.
        String url = String.format(Locale.getDefault(), "%s/mount/download/zip/%s", PathUtils.getDownloadDir(context), bean.id);
        Logger.tagError(LOG_TAG, "build cache url: " + bean.id + ", " + bean.svga_animation + ", " + url);
        // If a download to this path is already running, nothing new starts. The listener is still
        // ended so its caller is not left waiting.
        if (Downloader.isDownloading(url)) {
            Logger.tagError(LOG_TAG, "build cache: syncDownload isDownloading " + bean.id);
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }

        // Source order is svga_animation when isSvga, otherwise mp4_animation when non-empty,
        // otherwise frame_animation. onFinish uses the same order to pick which md5 to check and
        // where to unpack.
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

            // Runs the whole verify, delete and unzip sequence under LOCK, so cache checks on
            // other threads wait for it. Any exception, including a failed md5 check, is caught
            // below and skips markMountUpdated.
            @Override
            public void onFinish() {
                boolean fileExists;
                try {
                    synchronized (LOCK) {
                        File file = new File(url);

                        // 动画资源文件夹
                        File destFile;
                        if (isSvga) {
                            // 校验下载下来的压缩文件的md5值
                            fileExists = file.exists();
                            // The check runs before anything is deleted, so a missing or
                            // mismatched zip leaves the existing cache in place.
                            if (!fileExists || !UrlUtils.matchesFileMd5(file, bean.svga_md5)) {
                                throw new IOException("File not exists or MD5 not verified");
                            }

                            destFile = new File(String.format(Locale.getDefault(), "%s%s%s",
                                    MountResourceCache.getMountSvgDir(context),PATH_SEPARATOR , bean.id));
                            // 需要把目录下已有的内容先干掉
                            if (destFile.isDirectory()) {
                                FileUtils.deleteDir(destFile);
                            } else {
                                FileUtils.deleteFile(destFile);
                            }

                            // The frame folder mount/{id} is removed too. After an svga update,
                            // isMountCached turns false and isSvgaCached is the cache check that
                            // passes.
                            File oldFile = new File(String.format(Locale.getDefault(), "%s%s%s",
                                    MountResourceCache.getMountDir(context),PATH_SEPARATOR , bean.id));
                            // 需要把目录下已有的内容先干掉
                            if (oldFile.isDirectory()) {
                                FileUtils.deleteDir(oldFile);
                            } else {
                                FileUtils.deleteFile(oldFile);
                            }

                            // The zip is deleted only after unzipFile returns; if it throws, the
                            // zip stays at url.
                            FileCopyUtils.unzipFile(file, destFile);
                            //拷贝完成后，删除旧的压缩包
                            file.delete();

                            // Only the first entry whose name contains "svga" is renamed to
                            // {id}.svga. Other entries keep their zip names, including any
                            // sound.m4a that getSoundFile looks for.
                            for(File childFile: FileUtils.listFilesInDir(String.format(Locale.getDefault(), "%s%s%s",
                                    MountResourceCache.getMountSvgDir(context),PATH_SEPARATOR , bean.id))){
                                if(childFile.getName().contains("svga")){
                                    //为了便于直接使用svga文件路径就可以加载动画，所以在此重命名
                                    FileUtils.rename(childFile, String.format(Locale.getDefault(), "%s%s", bean.id, MountResourceCache.SVGA_SUFFIX));
                                    break;
                                }
                            }
                        } else {
                            // Follows the svga steps with mp4_md5 and mount_mp4/{id}, and also
                            // clears the frame folder. The mount_svg folder for the id is left as
                            // it was.
                            if (hasMp4) {
                                // 校验下载下来的压缩文件的md5值
                                fileExists = file.exists();
                                if (!fileExists || !UrlUtils.matchesFileMd5(file, bean.mp4_md5)) {
                                    throw new IOException("File not exists or MD5 not verified");
                                }

                                destFile = new File(String.format(Locale.getDefault(), "%s%s%s",
                                        MountResourceCache.getMountMp4Dir(context),PATH_SEPARATOR , bean.id));
                                // 需要把目录下已有的内容先干掉
                                if (destFile.isDirectory()) {
                                    FileUtils.deleteDir(destFile);
                                } else {
                                    FileUtils.deleteFile(destFile);
                                }

                                File oldFile = new File(String.format(Locale.getDefault(), "%s%s%s",
                                        MountResourceCache.getMountDir(context),PATH_SEPARATOR , bean.id));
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
                                        MountResourceCache.getMountMp4Dir(context), PATH_SEPARATOR, bean.id))){
                                    // When several names contain "mp4", the listing order decides
                                    // which one becomes {id}.mp4.
                                    if(childFile.getName().contains("mp4")){
                                        //为了便于直接使用mp4文件路径就可以加载动画，所以在此重命名
                                        FileUtils.rename(childFile, String.format(Locale.getDefault(), "%s%s", bean.id, MountResourceCache.MP4_SUFFIX));
                                        break;
                                    }
                                }
                            } else {
                                // 校验下载下来的压缩文件的md5值
                                fileExists = file.exists();
                                // Frame packs clear mount_svg/{id} so an older svga cannot pass
                                // isSvgaCached, then replace mount/{id}. Nothing here writes
                                // 1.json, so isMountCached passes only if the zip contains it.
                                if (!fileExists || !UrlUtils.matchesFileMd5(file, bean.frame_md5)) {
                                    throw new IOException("File not exists or MD5 not verified");
                                }

                                File oldFile = new File(String.format(Locale.getDefault(), "%s%s%s",
                                        MountResourceCache.getMountSvgDir(context),PATH_SEPARATOR , bean.id));
                                // 需要把目录下已有的内容先干掉
                                if (oldFile.isDirectory()) {
                                    FileUtils.deleteDir(oldFile);
                                } else {
                                    FileUtils.deleteFile(oldFile);
                                }

                                // 需要把目录下已有的内容先干掉
                                //把动画文件存放至此处
                                destFile = new File(String.format(Locale.getDefault(), "%s%s%s",MountResourceCache.getMountDir(context),PATH_SEPARATOR, bean.id));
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
                    // Reached only when the locked block did not throw. Recording update_time lets
                    // the next sync skip this mount; after a failure the old time stays, so the
                    // mount is queued again.
                    markMountUpdated(bean);
                } catch (Exception e) {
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
    public static void cacheAnimation(@NonNull Context context,
                                      @NonNull MountAnimationBean bean,
                                      boolean needWifi,
                                      PlayQueue.OnEndListener listener) {
        // When Wi-Fi is required and missing, the listener is ended at once and nothing is
        // downloaded.
        if (needWifi && !NetworkUtils.isWifiConnected()) {
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        // Hands buildCache to ThreadUtil.runOnMainThreadAsync. The context argument is not used;
        // BaseApplication's context is passed instead, and a non-empty svga_animation selects the
        // svga path.
        ThreadUtil.runOnMainThreadAsync(() -> buildCache(BaseApplication.getContext(), bean, !TextUtils.isEmpty(bean.svga_animation), listener));
    }
}
