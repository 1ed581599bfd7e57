/*
 * Caches scene animations in two roots under the cache directory, "scene_animation_svg" and
 * "scene_animation_mp4". Each animation lives at root/id/id.svga or root/id/id.mp4, depending on
 * bean.isNotMp4Source(). updateSceneAnimations compares incoming configs with those stored in
 * prefs under "scene_animation", enqueues an AnimationParams tagged "noble_scene" for each id that
 * is uncached or dated, then stores the new list. updateSceneAnimationAsync downloads the matching
 * zip, verifies it against either MD5, unzips it and renames the animation file to the id. A
 * failure clears that id's stored update_time. findConfig, isSvgCached/isMp4Cached, getMp4Path,
 * getSoundFile and openSvgaStream read the cache and stored list.
 */
package com.cydezo.biz.strategy.cache;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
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
import com.dravavik.live.mintv.model.SceneAnimationConfigBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SceneAnimationCache {

    private static final String TAG = "SceneAnimationResources";

    private static final String SVG_DIR_NAME = "scene_animation_svg";
    private static final String SVGA_SUFFIX = ".svga";

    private static final String MP4_DIR_NAME = "scene_animation_mp4";
    private static final String MP4_SUFFIX = ".mp4";

    private static final String SEPARATOR = "/";
    private static final String SOUND_FILE_NAME = "sound.m4a";
    private static final Object LOCK = new Object();

    /**
     * Gives cacheDir + "/scene_animation_svg"; nothing is created.
     */
    private static String getSvgRootDir(Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheDir(context), SEPARATOR, SVG_DIR_NAME);
        }

    }

    /**
     * 对比 {@link #isMp4Cached(String)},此方法只在判定其中一种资源是否存在
     */
    public static boolean isSvgCached(String id) {
        // Checks svgRoot/id/id.svga, the name given to the SVGA file after unzip. The file must be
        // a regular file, not a directory.
        File file = new File(String.format("%s%s%s%s%s%s", getSvgRootDir(BaseApplication.getContext()), SEPARATOR, id, SEPARATOR, id, SVGA_SUFFIX));
        if (file.exists() && !file.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }

    private static String getMp4RootDir(Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheDir(context), SEPARATOR, MP4_DIR_NAME);
        }

    }

    /**
     * 对比 {@link #isSvgCached(String)} 此方法只在判定其中一种资源是否存在
     */
    public static boolean isMp4Cached(String id) {
        // Checks mp4Root/id/id.mp4. Having either kind cached is enough for updateSceneAnimations
        // to treat an id as cached.
        File file = new File(String.format("%s%s%s%s%s%s", getMp4RootDir(BaseApplication.getContext()), SEPARATOR, id, SEPARATOR, id, MP4_SUFFIX));
        if (file.exists() && !file.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 缓存动画
     */
    public static void updateSceneAnimations(List<SceneAnimationConfigBean> animationConfigBeans, boolean needConfirm) {
        // With needConfirm true and no Wi-Fi, nothing is enqueued and the stored list is not
        // replaced.
        if (!needConfirm || NetworkUtils.isWifiConnected()) {
            if (animationConfigBeans == null || animationConfigBeans.size() == 0) {
                return;
            }

            List<SceneAnimationConfigBean> oldAnimationConfigs = JsonUtil.fromJson(PrefsUtil.getInstance().getString("scene_animation"),
                    new TypeToken<List<SceneAnimationConfigBean>>() {
                    });
            Map<String, String> lastTimes = new HashMap<>(16);
            // lastTimes maps id to the stored update_time. After forgetUpdateTime that value is
            // null, so a new non-null time never equals it.
            if (oldAnimationConfigs != null && oldAnimationConfigs.size() > 0) {
                for (SceneAnimationConfigBean config : oldAnimationConfigs) {
                    lastTimes.put(config.id, config.update_time);
                }
            }

            for (SceneAnimationConfigBean animationConfigBean : animationConfigBeans) {
                boolean needDownload;
                // For example, cached with new "9" and stored null after a failure is downloaded,
                // cached with new "9" and stored "9" is skipped, and uncached is always
                // downloaded.
                if (isSvgCached(animationConfigBean.id) || isMp4Cached(animationConfigBean.id)) {
                    // 虽然缓存了但是mark已经改变，需要重新下载动画
                    if (animationConfigBean.update_time != null &&
                            !animationConfigBean.update_time.equals(lastTimes.get(animationConfigBean.id))) {
                        needDownload = true;
                    } else {
                        // 无需下载
                        needDownload = false;
                    }
                } else {
                    // 未缓存，需要下载动画
                    needDownload = true;
                }
                if (needDownload) {
                    Logger.tagObject(TAG, "sceneAnimation got new, start download " + animationConfigBean.id);
                    // 加入队列下载
                    AnimationParams params = new AnimationParams("noble_scene", needConfirm);
                    params.scene = animationConfigBean;
                    PlayQueue.getInstance().enqueue(params);
                } else {
                    Logger.tagObject(TAG, "sceneAnimation already update, " + animationConfigBean.id);
                }

            }
            // Stored right after enqueueing; a failed download clears its update_time again.
            // findConfig reads this same key.
            PrefsUtil.getInstance().putString("scene_animation", JsonUtil.toJson(animationConfigBeans));
        }
    }

    /**
     * Chooses the id's directory under the svg root or mp4 root by the same isNotMp4Source test
     * used to pick the download URL.
     */
    private static String getAnimationPath(Context context, SceneAnimationConfigBean bean) {
        return bean.isNotMp4Source() ? String.format(Locale.getDefault(), "%s%s%s", getSvgRootDir(context), SEPARATOR, bean.id) :
                String.format(Locale.getDefault(), "%s%s%s", getMp4RootDir(context), SEPARATOR, bean.id);
    }

    /**
     * Accepts the zip if it matches either md5 or mp4_md5, whichever source was downloaded.
     */
    private static boolean isFileValid(File zipFile, SceneAnimationConfigBean bean) {
        return zipFile.exists() &&
                (UrlUtils.matchesFileMd5(zipFile, bean.md5) || UrlUtils.matchesFileMd5(zipFile, bean.mp4_md5));
    }

    public static File getSoundFile(Context context, String id) {
        File file = null;
        try {
            // The sound file sits beside the SVGA file in the svg root, svgRoot/id/sound.m4a. The
            // returned File may not exist, so callers must check.
            String path = String.format("%s%s%s%s%s", getSvgRootDir(context), SEPARATOR, id, SEPARATOR, SOUND_FILE_NAME);
            file = new File(path);
        } catch (Exception e) {

        }
        return file;
    }

    @Nullable
    public static SceneAnimationConfigBean findConfig(String animationId) {
        String animationJson = PrefsUtil.getInstance().getString("scene_animation");
        List<SceneAnimationConfigBean> animationConfigs = JsonUtil.fromJson(animationJson,
                new TypeToken<List<SceneAnimationConfigBean>>() {
                });
        if (animationConfigs == null) {
            return null;
        }

        for (SceneAnimationConfigBean animationConfigBean : animationConfigs) {
            if (animationConfigBean.id.equals(animationId)) {
                return animationConfigBean;
            }
        }

        return null;
    }

    public static String getMp4Path(String animationId, Context context) {
        // Builds the same path that isMp4Cached checks; it does not check that the file exists.
        return String.format(Locale.getDefault(), "%s/%s/%s.mp4", getMp4RootDir(context), animationId, animationId);
    }

    /**
     * 异步下载动画
     */
    public static void updateSceneAnimationAsync(Context context, final SceneAnimationConfigBean sceneAnimationConfig, boolean needConfirm, PlayQueue.OnEndListener listener) {
        // Unlike the other caches, the Wi-Fi check runs on the calling thread, and a skipped
        // download leaves the stored update_time as it is. The download itself uses the
        // application context.
        if (!needConfirm || NetworkUtils.isWifiConnected()) {
            ThreadUtil.runOnMainThreadAsync(() -> {
                downloadSceneAnimation(BaseApplication.getContext(), sceneAnimationConfig, listener);
            });
        } else {
            if (listener != null) {
                listener.onEnd();
            }
        }
    }

    /**
     * Clears the stored update_time of an id whose download failed, so the next update fetches it
     * again; the entry itself stays for findConfig.
     */
    private static void forgetUpdateTime(String id) {
        synchronized (LOCK) {
            List<SceneAnimationConfigBean> list = JsonUtil.fromJson(PrefsUtil.getInstance().getString("scene_animation"),
                    new TypeToken<List<SceneAnimationConfigBean>>() {
                    });
            if (list == null) {
                return;
            }
            for (SceneAnimationConfigBean config : list) {
                if (config.id != null && config.id.equals(id)) {
                    config.update_time = null;
                }
            }
            PrefsUtil.getInstance().putString("scene_animation", JsonUtil.toJson(list));
        }
    }

    /**
     * 下载动画并复制到本地文件夹中
     */
    private static void downloadSceneAnimation(Context context, SceneAnimationConfigBean bean, PlayQueue.OnEndListener listener) {
        // Both source kinds share one zip path per id, so an svga and an mp4 request for the same
        // id collide in isDownloading.
        final String zipPath = String.format("%s/scene_animation/download/zip/%s", PathUtils.getDownloadDir(context), bean.id);
        Logger.tagError(TAG, "build cache url: " + bean.id + ", " + bean.url + ", " + zipPath);
        // A download already running to this zip path ends this request at once with onEnd.
        if (Downloader.isDownloading(zipPath)) {
            Logger.tagError(TAG, "build cache: syncDownload isDownloading " + bean.id);
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        // The URL follows isNotMp4Source: url for SVGA, mp4_url otherwise.
        Downloader.download(bean.isNotMp4Source() ? bean.url : bean.mp4_url, zipPath, new Downloader.EmptyDownloadListener() {
            @Override
            public void onError(Throwable e) {
                Logger.tagError(TAG, "build cache failed: " + bean.id, e);
                forgetUpdateTime(bean.id);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onFinish() {
                try {
                    synchronized (LOCK) {
                        File zipFile = new File(zipPath);
                        // A missing zip or one matching neither MD5 becomes an IOException handled
                        // below.
                        if (isFileValid(zipFile, bean)) {
                            String savePath = getAnimationPath(context, bean);
                            File saveFile = new File(savePath);
                            //清空文件夹
                            if (saveFile.isDirectory()) {
                                FileUtils.deleteFilesInDir(saveFile);
                            } else {
                                FileUtils.deleteFile(saveFile);
                            }
                            FileCopyUtils.unzip(zipFile, saveFile);
                            // 删除下载的压缩包
                            zipFile.delete();
                            // Lists the directory just filled by the unzip.
                            List<File> files = FileUtils.listFilesInDir(getAnimationPath(context, bean));
                            if (bean.isNotMp4Source()) {
                                // 重命名SVGA文件
                                for (File svgFile : files) {
                                    // Only the first entry in the listing whose name contains
                                    // "svga" is renamed to id.svga, which is the name isSvgCached
                                    // and openSvgaStream look for. For id "7", "anim.svga" becomes
                                    // "7.svga".
                                    if (svgFile.getName().contains("svga")) {
                                        String newName = String.format("%s%s", bean.id, SVGA_SUFFIX);
                                        FileUtils.rename(svgFile, newName);
                                        break;
                                    }
                                }
                            } else {
                                // 重命名MP4文件
                                for (File mp4File : files) {
                                    // Same for MP4: the first name containing "mp4" becomes
                                    // id.mp4, matching isMp4Cached and getMp4Path.
                                    if (mp4File.getName().contains("mp4")) {
                                        String newName = String.format("%s%s", bean.id, MP4_SUFFIX);
                                        FileUtils.rename(mp4File, newName);
                                        break;
                                    }
                                }
                            }
                        } else {
                            throw new IOException("File not exists or MD5 not verified");
                        }
                    }
                    Logger.tagWarn(TAG, "build cache finished: " + bean.id);
                } catch (Exception e) {
                    Logger.tagError(TAG, "build cache failed: " + bean.id, e);
                    // Clearing the update_time makes the next updateSceneAnimations download this
                    // id again when the new config has a non-null update_time.
                    forgetUpdateTime(bean.id);
                }
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onStart() {
                Logger.tagWarn(TAG, "build cache onStart: " + bean.id);
            }
        });
    }

    /**
     * Opens svgRoot/id/id.svga. It returns null and logs when the file is missing or cannot be
     * opened, and the caller must close a returned stream.
     */
    public static FileInputStream openSvgaStream(Context context, String id) {
        FileInputStream stream = null;
        try {
            String path = String.format("%s%s%s%s%s%s", getSvgRootDir(context), SEPARATOR, id, SEPARATOR, id, SVGA_SUFFIX);
            stream = new FileInputStream(new File(path));
        } catch (Exception e) {
            Logger.logException(e);
        }
        return stream;
    }


}
