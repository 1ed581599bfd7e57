/*
 * Keeps a local cache of noble welcome frames, one directory of files per weight under the cache
 * directory's "noblewelcome" folder. updateWelcomes stores the incoming list in prefs under
 * "noble_welcome" and enqueues an AnimationParams tagged "noble_welcome" for each weight that is
 * uncached or whose update_time differs from the previously stored one. updateWelcomeAsync
 * downloads one zip, checks its MD5 and unzips it straight into the weight's directory; any
 * failure removes that weight from the stored list. loadWelcomeFiles lists a cached directory and
 * returns its files in numeric order as MediaItem frames. LOCK serializes root lookups, prefs
 * rewrites and extraction.
 */
package com.cydezo.biz.strategy.cache;

import android.content.Context;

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
import com.cydezo.lib.widget.frame.MediaItem;
import com.dravavik.live.mintv.model.NobleWelcomeBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 贵族进场
 */
public class NobleWelcomeCache {

    private static final String TAG = "NobleLoadResources";
    private static final Object LOCK = new Object();

    /**
     * Path only; the result is the cache directory plus "/noblewelcome".
     */
    private static String getRootDir(Context context) {
        synchronized (LOCK) {
            return PathUtils.getCacheDir(context) + "/noblewelcome";
        }
    }

    /**
     * 是否已经缓存了素材
     */
    public static boolean isCached(Context context, String weight) {
        // Cached means root/weight is a directory that lists at least one entry; an empty or
        // missing directory, or a plain file at that path, counts as not cached.
        File file = new File(getRootDir(context) + "/" + weight + "/");
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            return files != null && files.length > 0;
        }
        return false;
    }

    /**
     * Returns null whenever isCached is false, which loadWelcomeFiles relies on.
     */
    public static String getCachedPath(Context context, String weight) {
        if (isCached(context, weight)) {
            return getRootDir(context) + "/" + weight;
        } else {
            return null;
        }
    }

    /**
     * 已缓存素材时，这个方法会返回对应的进场文件
     */
    public static List<MediaItem> loadWelcomeFiles(Context context, String weight) {
        try {
            String dir = getCachedPath(context, weight);
            if (dir == null) {
                Logger.tagObject(TAG, "NobleLoadResources: Welcome null");
                return null;
            } else {
                File file = new File(dir);
                // file.list can return null on an I/O error, and that case falls through to the
                // null return below.
                String[] welcomeFileNames = file.list();
                List<String> list = null;
                if (welcomeFileNames != null) {
                    list = Arrays.asList(welcomeFileNames);
                }
                // Arrays.asList is backed by the array, so it can be sorted in place even though
                // it cannot grow or shrink.
                if (list != null) {
                    // 进行排序
                    Collections.sort(list, new Comparator<String>() {
                        // Orders by the first run of digits in each name, so "f_2" comes before
                        // "f_10", which plain string order would reverse. Names without digits sort
                        // after numbered ones and equal to each other. Names whose number overflows
                        // int (the exception is caught) compare equal to everything.
                        private final String regex = "(\\d+)";
                        private final Pattern pattern = Pattern.compile(regex);

                        @Override
                        public int compare(String o1, String o2) {
                            try {
                                Matcher mc1 = pattern.matcher(o1);
                                Matcher mc2 = pattern.matcher(o2);
                                boolean f1 = mc1.find();
                                boolean f2 = mc2.find();
                                if (f1 != f2) {
                                    return f1 ? -1 : 1;
                                }
                                if (f1 && f2) {
                                    // group() is only the first digit run, so "img12_3.png" sorts
                                    // as 12 and "img12_1.png" compares equal to it.
                                    int p1 = Integer.valueOf(mc1.group());
                                    int p2 = Integer.valueOf(mc2.group());
                                    return p1 - p2;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });
                    List<MediaItem> ret = new ArrayList<>();
                    for (String str : list) {
                        File f = new File(dir + "/" + str);
                        // Subdirectories are left out, so a cached directory that holds only
                        // folders gives an empty list rather than null.
                        if (f.exists() && !f.isDirectory()) {
                            // Each frame keeps its full path; the second argument is passed as
                            // given.
                            ret.add(new MediaItem(dir + "/" + str, 40));
                        }
                    }
                    Logger.tagObject(TAG, "NobleLoadResources: Welcome found: size" + ret.size());
                    return ret;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while listing or sorting is reported as null, the same result as not
            // cached.
            return null;
        }
    }

    /**
     * 更新缓存
     *
     * @param needConfirm 为 true 时需在 wifi 网络下才下载
     */
    public static void updateWelcomes(Context context, List<NobleWelcomeBean> nobleWelcomes, boolean needConfirm) {
        // With needConfirm true and no Wi-Fi, prefs are left as they were and nothing is enqueued.
        if (!needConfirm || NetworkUtils.isWifiConnected()) {
            if (nobleWelcomes == null || nobleWelcomes.size() == 0) {
                return;
            }
            String last = PrefsUtil.getInstance().getString("noble_welcome");
            // 检查需要下载的
            List<NobleWelcomeBean> lastList = JsonUtil.fromJson(last, new TypeToken<List<NobleWelcomeBean>>() {
            });
            // 上次保存的对象
            Map<String, String> lastTimes = new HashMap<>();
            // lastTimes holds weight to update_time from the list stored by the previous call. It
            // is read before the put below overwrites that list.
            if (lastList != null && lastList.size() > 0) {
                for (NobleWelcomeBean config : lastList) {
                    lastTimes.put(config.getWeight(), config.update_time);
                }
            }
            Logger.tagObject(TAG, "noble_welcome_string: last: " + last);
            Logger.tagObject(TAG, "noble_welcome_string: new: " + JsonUtil.toJson(nobleWelcomes));
            // The new list is stored before downloads are enqueued. A download that does not
            // complete drops its weight from the stored list, so it is requested again next time.
            PrefsUtil.getInstance().putString("noble_welcome", JsonUtil.toJson(nobleWelcomes));
            for (NobleWelcomeBean item : nobleWelcomes) {
                boolean neetDownload;
                // For example, cached with new "7" and stored "6" is downloaded, cached with new
                // null is skipped, and not cached is always downloaded.
                if (isCached(context, item.getWeight())) {
                    if (item.update_time != null &&
                            !item.update_time.equals(lastTimes.get(item.getWeight()))) {
                        neetDownload = true;
                    } else {
                        // 无需下载
                        neetDownload = false;
                    }
                } else {
                    neetDownload = true;
                }
                if (neetDownload) {
                    Logger.tagObject(TAG, "noble_welcome got new, start download " + item.getWeight());
                    // 加入队列下载
                    AnimationParams params = new AnimationParams("noble_welcome", needConfirm);
                    params.nobleWelcome = item;
                    PlayQueue.getInstance().enqueue(params);
                } else {
                    Logger.tagObject(TAG, "noble_welcome already update, " + item.getWeight());
                }
            }
        }
    }

    /**
     * Rebuilds the stored list without entries for this weight. With a null weight every entry is
     * kept and the list is simply rewritten, and when nothing is stored nothing is written.
     */
    private static void forgetUpdateTime(String weight) {
        synchronized (LOCK) {
            List<NobleWelcomeBean> list = JsonUtil.fromJson(PrefsUtil.getInstance().getString("noble_welcome"),
                    new TypeToken<List<NobleWelcomeBean>>() {
                    });
            if (list != null) {
                List<NobleWelcomeBean> kept = new ArrayList<>();
                for (NobleWelcomeBean config : list) {
                    if (weight == null || !weight.equals(config.getWeight())) {
                        kept.add(config);
                    }
                }
                PrefsUtil.getInstance().putString("noble_welcome", JsonUtil.toJson(kept));
            }
        }
    }

    /**
     * 异步下载缓存
     *
     * @param needConfirm 为 true 时需在 wifi 网络下才下载
     */
    public static void updateWelcomeAsync(final Context context,
                                          final NobleWelcomeBean bean,
                                          final boolean needConfirm,
                                          final PlayQueue.OnEndListener listener) {
        // The Wi-Fi check runs inside the posted task. Every path ends with the listener's onEnd
        // when a listener is given.
        ThreadUtil.runOnMainThreadAsync(() -> {
            if (!needConfirm || NetworkUtils.isWifiConnected()) {
                downloadWelcome(context, bean, listener);
            } else {
                forgetUpdateTime(bean.getWeight());
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    /**
     * 下载缓存并复制到本地文件夹中
     */
    private static void downloadWelcome(Context context, NobleWelcomeBean bean, PlayQueue.OnEndListener listener) {
        // One zip path per weight, so two requests for the same weight share it and are caught by
        // the isDownloading check.
        final String zipPath = PathUtils.getDownloadDir(context) + "/noblewelcome/download/zip/" + bean.getWeight();
        Logger.tagError(TAG, "build cache url: " + bean.getWeight() + ", " + bean.animation + ", " + zipPath);
        // If the same zip is already being downloaded, the listener ends immediately and prefs are
        // not changed.
        if (Downloader.isDownloading(zipPath)) {
            Logger.tagError(TAG, "build cache: syncDownload isDownloading " + bean.getWeight());
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }
        Downloader.download(bean.animation, zipPath, new Downloader.EmptyDownloadListener() {
            @Override
            public void onError(Throwable e) {
                Logger.tagError(TAG, "build cache failed: " + bean.getWeight(), e);
                forgetUpdateTime(bean.getWeight());
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onFinish() {
                try {
                    synchronized (LOCK) {
                        File file = new File(zipPath);
                        // A missing zip or an MD5 mismatch is turned into an IOException so the
                        // catch handles both the same way.
                        if (file.exists() && UrlUtils.matchesFileMd5(file, bean.md5)) {
                            String savePath = getRootDir(context) + "/" + bean.getWeight();
                            File saveFile = new File(savePath);
                            //清空文件夹
                            if (saveFile.isDirectory()) {
                                FileUtils.deleteFilesInDir(saveFile);
                            } else {
                                FileUtils.deleteFile(saveFile);
                            }
                            // Extracts directly into the live directory. isCached can report true
                            // as soon as the first entry exists.
                            FileCopyUtils.unzip(file, saveFile);
                            // 删除下载的压缩包
                            file.delete();
                        } else {
                            throw new IOException("File not exists or MD5 not verified");
                        }
                    }
                    Logger.tagWarn(TAG, "build cache finished: " + bean.getWeight());
                } catch (Exception e) {
                    Logger.tagError(TAG, "build cache failed: " + bean.getWeight(), e);
                    // After removal the next updateWelcomes finds no stored time, so a cached
                    // weight with a non-null update_time, or an uncached one, is enqueued again.
                    forgetUpdateTime(bean.getWeight());
                }
                // Called after both success and failure of extraction, so the listener always
                // hears once per download.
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
