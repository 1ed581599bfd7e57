/*
 * Keeps the downloaded gift animations on disk. Each format has its own folder under the cache
 * root, and each gift has a subfolder named by its attrId. Inside that subfolder, an "ifsource"
 * file holds the gift's GiftConfig as JSON and marks the install as complete. needsUpdate compares
 * a remote config with that marker. The two enqueue methods put the gifts that need updating onto
 * the PlayQueue. buildCache downloads one resource, checks its md5 and unpacks or copies it into
 * the folder for its format. It then writes the marker and renames the extracted files to the
 * "<id>/<id>.<suffix>" layout that the path and stream getters read back. Every method that picks
 * a format takes the same order: mp4, svga, webp, plain, AR. A single LOCK is held while the
 * folders are built, extracted and cleared.
 */
package com.cydezo.biz.strategy.cache;

import android.content.Context;
import android.text.TextUtils;

import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.cache.effects.AnimationParams;
import com.cydezo.biz.strategy.cache.effects.Downloader;
import com.cydezo.biz.strategy.cache.effects.PlayQueue;
import com.cydezo.lib.util.FileCopyUtils;
import com.cydezo.lib.util.FileUtils;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.MoneyFormatter2;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

import la.shanggou.live.models.GiftConfig;

public class CacheKeys {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "GiftResources";

    /**
     * Name of the per-gift JSON marker. The isXCached checks look for this file, and saveConfig,
     * writeConfigFile and readConfigFile write and read it.
     */
    private static String SOURCE_NAME = "ifsource";

    /**
     * Folder names under PathUtils.getCacheRoot: the plain format, SVGA, webp, AR and mp4, one
     * folder each.
     */
    private static final String GIFT_DIR_NAME = "gift";
    private static final String SVG_DIR_NAME = "gift_svg";
    private static final String WEBP_DIR_NAME = "gift_webp";
    private static final String AR_DIR_NAME = "gift_ar";
    private static final String MP4_DIR_NAME = "gift_mp4";


    private static final String SVGA_SUFFIX = ".svga";

    private static final String WEBP_SUFFIX = ".webp";

    private static final String MP4_SUFFIX = ".mp4";

    private static final String SOUND_FILE_NAME = "sound.m4a";

    private static final String PATH_SEPARATOR = "/";

    /**
     * Held by the folder getters, by clearBigGiftCache and by the extraction step in buildCache.
     * Java monitors are reentrant, so the getters can be called while the clear or the extraction
     * already holds it.
     */
    private static final Object LOCK = new Object();

    /**
     * Always -1. Any config version of 0 or more therefore passes the "version > currentVersion()"
     * tests in needsUpdate. For example, 3 > -1, so a gift whose marker is missing is reported as
     * stale without any file being read.
     */
    private static int currentVersion() {
        return -1;
    }

    /**
     * Deletes the plain, SVGA and webp folders completely. The AR and mp4 folders are not touched.
     * Any failure is logged and swallowed, so callers get no signal that the clear did not finish.
     */
    public static void clearBigGiftCache(Context context) {
        try {
            synchronized (LOCK) {
                // The folder getters take LOCK again while it is already held here; this works
                // because the lock is reentrant.
                File bigGiftCacheDir = new File(String.format("%s/", getGiftDir(context)));
                File giftSvgDir = new File(String.format("%s/", getSvgDir(context)));
                File giftWebpDir = new File(String.format("%s/", getWebpDir(context)));


                if (bigGiftCacheDir.exists()) {
                    Logger.tagObject(TAG, "Big gift cache exist, delete them");
                    FileUtils.deleteAll(bigGiftCacheDir);
                } else {
                    Logger.tagObject(TAG, "Big gift cache not exist");
                }

                if (giftSvgDir.exists()) {
                    FileUtils.deleteAll(giftSvgDir);
                }
                if (giftWebpDir.exists()) {
                    FileUtils.deleteAll(giftWebpDir);
                }
            }
        } catch (Exception e) {
            Logger.tagObject(TAG, "clean Big gift cache exception");
            e.printStackTrace();
        }

    }

    /**
     * Each folder getter joins the cache root, "/" and a folder name, for example
     * "<cacheRoot>/gift_ar". Nothing is created on disk here.
     */
    private static String getArDir(Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheRoot(context), PATH_SEPARATOR, AR_DIR_NAME);
        }
    }

    private static String getGiftDir(Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheRoot(context), PATH_SEPARATOR, GIFT_DIR_NAME);
        }
    }

    private static String getMp4Dir(Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheRoot(context), PATH_SEPARATOR, MP4_DIR_NAME);
        }
    }

    private static String getSvgDir(Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheRoot(context), PATH_SEPARATOR, SVG_DIR_NAME);
        }
    }

    private static String getWebpDir(Context context) {
        synchronized (LOCK) {
            return String.format("%s%s%s", PathUtils.getCacheRoot(context), PATH_SEPARATOR, WEBP_DIR_NAME);
        }
    }

    /**
     * Checks the APK assets, not the cache. Opening and immediately closing "gift/<id>/1.json"
     * tells whether that asset is bundled, and an IOException means it is not.
     */
    public static boolean hasAssetGift(Context context, String id) {
        try {
            context.getAssets().open(String.format(Locale.getDefault(), "gift/%s/1.json", id)).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isWebpCached(Context context, String id) {
        // The path has the form "<cacheRoot>/gift_webp/<id>/ifsource". "Cached" therefore means
        // that the marker file exists and is not a folder. The animation file itself is not
        // checked.
        File cache = new File(String.format(Locale.getDefault(), "%s/%s/%s", getWebpDir(context), id, SOURCE_NAME));
        return cache.exists() && !cache.isDirectory();
    }

    private static boolean isMp4Cached(Context context, String id) {
        File cache = new File(String.format(Locale.getDefault(), "%s/%s/%s", getMp4Dir(context), id, SOURCE_NAME));
        return cache.exists() && !cache.isDirectory();
    }

    private static boolean isSvgCached(Context context, String id) {
        File cache = new File(String.format(Locale.getDefault(), "%s/%s/%s", getSvgDir(context), id, SOURCE_NAME));
        return cache.exists() && !cache.isDirectory();
    }

    /**
     * Public form of the same marker test, for the plain "gift" folder. getGiftPath relies on it.
     */
    public static boolean isGiftCached(Context context, String id) {
        File cache = new File(String.format(Locale.getDefault(), "%s/%s/%s", getGiftDir(context), id, SOURCE_NAME));
        return cache.exists() && !cache.isDirectory();
    }

    public static boolean isArCached(Context context, String id) {
        File cache = new File(String.format(Locale.getDefault(), "%s/%s/%s", getArDir(context), id, SOURCE_NAME));
        return cache.exists() && !cache.isDirectory();
    }

    /**
     * Returns the gift's folder, for example "<cacheRoot>/gift/1024", only when its marker exists,
     * and returns null otherwise.
     */
    public static String getGiftPath(Context context, String id) {
        if (!isGiftCached(context, id)) {
            return null;
        }
        return String.format(Locale.getDefault(), "%s/%s", getGiftDir(context), id);
    }

    /**
     * Tries the formats in the order plain, webp, AR, SVGA, mp4 and stops at the first marker it
     * finds. The result is true if any format has a marker for this id.
     */
    public static boolean hasAnyCache(Context context, String id) {
        return isGiftCached(context, id)
                || isWebpCached(context, id)
                || isArCached(context, id)
                || isSvgCached(context, id)
                || isMp4Cached(context, id);

    }

    /**
     * Nothing is downloaded for a null config, a config with no resource URL, or a small gift.
     * Otherwise the first non-empty resource wins, in the order mp4 (only with its md5), svga,
     * webp, plain, AR.
     * saveConfig, findCachedConfig and buildCache use the same order, so they all agree on the
     * folder.
     */
    public static boolean needsUpdate(Context context, GiftConfig config) {
        // A config counts as having no resources only when all five resource URLs are null or
        // empty. md5Mp4 is checked below, so a config whose only resource is an mp4 URL without
        // its md5 falls through to the final else and returns false.
        if (config == null
                || (
                TextUtils.isEmpty(config.resource)
                        && TextUtils.isEmpty(config.resourceSvga)
                        && TextUtils.isEmpty(config.resourceWebp)
                        && TextUtils.isEmpty(config.resourceAR)
                        && TextUtils.isEmpty(config.resourceMp4)
        )
                || config.isSmallGift()
        ) {
            return false;
        } else {
            if (!TextUtils.isEmpty(config.resourceMp4) && !TextUtils.isEmpty(config.md5Mp4)) {//服务器配置拉的
                // The id used on disk is the decimal attrId, for example attrId 1024 gives
                // ".../gift_mp4/1024/ifsource".
                if (!isMp4Cached(context, String.valueOf(config.attrId))) {//本地无
                    if (config.version > currentVersion()) { //如果服务器启动的版本高于当前版本
                        return true;
                    } else {
                        // This read runs only when the remote version is not above -1. The stored
                        // config is read through the same format order that saveConfig used to
                        // write it.
                        GiftConfig cache = findCachedConfig(context, String.valueOf(config.attrId), config); //读取对应配置，
                        //如果无缓存 或是远程版本大于缓存版本 则需要更新
                        return cache == null || config.version > cache.version;
                    }
                } else {//本地有
                    // With a marker on disk, only a higher remote version triggers a download. For
                    // example, remote 5 against cached 4 gives true, while 4 against 4 gives
                    // false. An unreadable marker yields null and therefore true.
                    GiftConfig cache = findCachedConfig(context, String.valueOf(config.attrId), config); //如果无缓存 或是远程版本大于缓存版本 则需要更新

                    return cache == null || config.version > cache.version;
                }
            } else if (!TextUtils.isEmpty(config.resourceSvga)) {
                if (!isSvgCached(context, String.valueOf(config.attrId))) {
                    if (config.version > currentVersion()) {
                        return true;
                    } else {
                        GiftConfig cache = findCachedConfig(context, String.valueOf(config.attrId), config);
                        return cache == null || config.version > cache.version;
                    }
                } else {
                    GiftConfig cache = findCachedConfig(context, String.valueOf(config.attrId), config);
                    return cache == null || config.version > cache.version;
                }
            } else if (!TextUtils.isEmpty(config.resourceWebp)) {
                if (!isWebpCached(context, String.valueOf(config.attrId))) {
                    if (config.version > currentVersion()) {
                        return true;
                    } else {
                        GiftConfig cache = findCachedConfig(context, String.valueOf(config.attrId), config);
                        return cache == null || config.version > cache.version;
                    }
                } else {
                    GiftConfig cache = findCachedConfig(context, String.valueOf(config.attrId), config);
                    return cache == null || config.version > cache.version;
                }
            } else if (!TextUtils.isEmpty(config.resource)) {
                if (!isGiftCached(context, String.valueOf(config.attrId))) {
                    if (config.version > currentVersion()) {
                        return true;
                    } else {
                        GiftConfig cache = findCachedConfig(context, String.valueOf(config.attrId), config);
                        return cache == null || config.version > cache.version;
                    }
                } else {
                    GiftConfig cache = findCachedConfig(context, String.valueOf(config.attrId), config);
                    return cache == null || config.version > cache.version;
                }
            } else if (!TextUtils.isEmpty(config.resourceAR)) {
                if (!isArCached(context, String.valueOf(config.attrId))) {
                    if (config.version > currentVersion()) {
                        return true;
                    } else {
                        // findCachedConfig has no AR branch, because its last case maps to the
                        // plain folder. The AR marker is therefore read here directly from
                        // "<cacheRoot>/gift_ar/<attrId>/ifsource".
                        GiftConfig cache = readConfigFile(String.format("%s%s%s%s%s", getArDir(context), PATH_SEPARATOR, config.attrId, PATH_SEPARATOR, SOURCE_NAME));
                        return cache == null || config.version > cache.version;
                    }
                } else {
                    GiftConfig cache = readConfigFile(String.format("%s%s%s%s%s", getArDir(context), PATH_SEPARATOR, config.attrId, PATH_SEPARATOR, SOURCE_NAME));
                    return cache == null || config.version > cache.version;
                }
            } else {
                // Only reached when no resource URL selects a format, for example an mp4 URL
                // present without its md5 while every other URL is empty.
                return false;
            }


        }
    }

    /**
     * Builds "<cacheRoot>/gift_webp/<id>/<id>.webp", the name renameExtractedFiles gives the
     * extracted file. It does not check that the file exists.
     */
    public static String getWebpPath(Context context, String id) {
        return String.format("%s%s%s%s%s%s", getWebpDir(context), PATH_SEPARATOR, id, PATH_SEPARATOR, id, WEBP_SUFFIX);
    }

    /**
     * Opens the same path that getWebpPath returns. A missing file or any other exception gives
     * null. The caller owns the returned stream and must close it.
     */
    public static FileInputStream openWebpStream(Context context, String id) {
        try {
            String path = String.format("%s%s%s%s%s%s", getWebpDir(context), PATH_SEPARATOR, id, PATH_SEPARATOR, id, WEBP_SUFFIX);
            return new FileInputStream(new File(path));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike getWebpPath, this returns null when "<cacheRoot>/gift_mp4/<id>/<id>.mp4" does not
     * exist, so a non-null result names an existing file.
     */
    public static String getMp4Path(Context context, int id) {
        String path = String.format("%s%s%s%s%s%s", getMp4Dir(context), PATH_SEPARATOR, id, PATH_SEPARATOR, id, MP4_SUFFIX);
        File result = new File(path);
        return result.exists() ? path : null;
    }

    /**
     * Opens "<cacheRoot>/gift_svg/<id>/<id>.svga" and returns null on failure. The caller must
     * close the stream.
     */
    public static FileInputStream openSvgaStream(Context context, String id) {
        try {
            String path = String.format("%s%s%s%s%s%s", getSvgDir(context), PATH_SEPARATOR, id, PATH_SEPARATOR, id, SVGA_SUFFIX);
            return new FileInputStream(new File(path));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Points at "sound.m4a" in the webp folder of the gift, whether or not that file exists.
     * Callers have to check exists() themselves.
     */
    public static File getWebpSoundFile(Context context, String id) {
        File file = null;
        try {
            file = new File(String.format("%s%s%s%s%s", getWebpDir(context), PATH_SEPARATOR, id, PATH_SEPARATOR, SOUND_FILE_NAME));
        } catch (Exception e) {
        }
        return file;
    }

    /** The sound played with the SVGA animation of gift {@code id}; see {@link #getSvgSoundFile}. */
    public static File getSvgaExtra(Context context, String id) {
        return getSvgSoundFile(context, id);
    }

    /** Path of the sound played with the webp animation of gift {@code id} (may not exist). */
    public static String getWebpExtra(Context context, String id) {
        File file = getWebpSoundFile(context, id);
        return file == null ? null : file.getPath();
    }

    /** Same as {@link #enqueueGiftsForUser}: the room id is the anchor's uid. */
    public static void cacheGiftList(Context context, List<GiftConfig> configs, int roomId, int categoryId, boolean wifiOnly) {
        enqueueGiftsForUser(context, configs, roomId, categoryId, wifiOnly);
    }

    /**
     * Same idea as getWebpSoundFile, but for the SVGA folder. The returned File may name a file
     * that does not exist.
     */
    public static File getSvgSoundFile(Context context, String id) {
        File file = null;
        try {
            file = new File(String.format("%s%s%s%s%s", getSvgDir(context), PATH_SEPARATOR, id, PATH_SEPARATOR, SOUND_FILE_NAME));
        } catch (Exception e) {
        }
        return file;
    }

    /**
     * Formats the id with %d under Locale.US so the digits stay ASCII, for example 1024 gives
     * "<cacheRoot>/gift_ar/1024/1024". This is the same path buildCache copies AR downloads to.
     */
    public static String getArPath(Context context, int id) {
        return String.format(Locale.US, "%s%s%d%s%d", getArDir(context), PATH_SEPARATOR, id, PATH_SEPARATOR, id);
    }

    /**
     * Picks the marker location with the same format order as needsUpdate and findCachedConfig, so
     * a marker written here is the one those methods read later. AR markers are written by
     * buildCache itself.
     */
    private static void saveConfig(Context context, GiftConfig config) {
        String configPath;

        if (!TextUtils.isEmpty(config.resourceMp4) && !TextUtils.isEmpty(config.md5Mp4)) {
            configPath = String.format(Locale.US, "%s%s%d%s%s", getMp4Dir(context), PATH_SEPARATOR, config.attrId, PATH_SEPARATOR, SOURCE_NAME);
        } else if (!TextUtils.isEmpty(config.resourceSvga)) {
            configPath = String.format(Locale.US, "%s%s%d%s%s", getSvgDir(context), PATH_SEPARATOR, config.attrId, PATH_SEPARATOR, SOURCE_NAME);
        } else if (!TextUtils.isEmpty(config.resourceWebp)) {
            configPath = String.format(Locale.US, "%s%s%d%s%s", getWebpDir(context), PATH_SEPARATOR, config.attrId, PATH_SEPARATOR, SOURCE_NAME);
        } else if (!TextUtils.isEmpty(config.resource)) {
            configPath = String.format(Locale.US, "%s%s%d%s%s", getGiftDir(context), PATH_SEPARATOR, config.attrId, PATH_SEPARATOR, SOURCE_NAME);
        } else {
            // A config with no mp4 (with md5), SVGA, webp or plain resource writes no marker at
            // all.
            return;
        }

        writeConfigFile(configPath, config);
    }

    /**
     * Overwrites the file with the config's JSON encoded as UTF-8. The parent folder must already
     * exist, because FileOutputStream does not create it. On failure the error is only printed,
     * the marker stays absent, and the isXCached checks keep returning false for that gift.
     */
    private static void writeConfigFile(String path, GiftConfig config) {
        try (FileOutputStream fos = new FileOutputStream(new File(path))) {
            fos.write(JsonUtil.toJson(config).getBytes(Charset.forName("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing or cannot be read. The stream is closed in the finally
     * block on every path, including a failed open.
     */
    private static GiftConfig readConfigFile(String path) {
        FileInputStream fis = null;

        try {
            File file = new File(path);
            fis = new FileInputStream(file);
            return JsonUtil.fromJson(MoneyFormatter2.readString(fis), GiftConfig.class);
        } catch (IOException ignored) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps the config to a marker path with the same order as saveConfig, using the given id
     * string. Both plain and AR configs land on the plain folder here.
     */
    private static GiftConfig findCachedConfig(Context context, String id, GiftConfig config) {
        String configPath;
        if (!TextUtils.isEmpty(config.resourceMp4) && !TextUtils.isEmpty(config.md5Mp4)) {
            configPath = String.format("%s%s%s%s%s", getMp4Dir(context), PATH_SEPARATOR, id, PATH_SEPARATOR, SOURCE_NAME);
        } else if (!TextUtils.isEmpty(config.resourceSvga)) {
            configPath = String.format("%s%s%s%s%s", getSvgDir(context), PATH_SEPARATOR, id, PATH_SEPARATOR, SOURCE_NAME);
        } else if (!TextUtils.isEmpty(config.resourceWebp)) {
            configPath = String.format("%s%s%s%s%s", getWebpDir(context), PATH_SEPARATOR, id, PATH_SEPARATOR, SOURCE_NAME);
        } else {
            configPath = String.format("%s%s%s%s%s", getGiftDir(context), PATH_SEPARATOR, id, PATH_SEPARATOR, SOURCE_NAME);
        }

        return readConfigFile(configPath);
    }

    /**
     * Lists the gift's extracted folder and renames each matching file to "<attrId>.<suffix>",
     * which is the name the getters expect. Mp4 matches keep the loop going, while the first SVGA
     * or webp match ends it.
     */
    private static void renameExtractedFiles(Context context, GiftConfig config) {
        String preSrc = "";
        if (!TextUtils.isEmpty(config.resourceMp4) && !TextUtils.isEmpty(config.md5Mp4)) {
            preSrc = String.format(Locale.US, "%s%s%d", getMp4Dir(context), PATH_SEPARATOR, config.attrId);
        } else if (!TextUtils.isEmpty(config.resourceSvga)) {
            preSrc = String.format(Locale.US, "%s%s%d", getSvgDir(context), PATH_SEPARATOR, config.attrId);
        } else if (!TextUtils.isEmpty(config.resourceWebp)) {
            preSrc = String.format(Locale.US, "%s%s%d", getWebpDir(context), PATH_SEPARATOR, config.attrId);
        }
        // preSrc is the format folder plus attrId, for example "<cacheRoot>/gift_svg/1024", and it
        // stays empty when none of the three branches applies.
        List<File> extractedFiles = FileUtils.listFiles(preSrc);

        // Matching is by substring of the name. "sound.m4a" and the "ifsource" marker contain none
        // of "mp4", "svga" or "webp", so they keep their names.
        for (File file : extractedFiles) {
            if (file.getName().contains("mp4")) {
                FileUtils.rename(file, String.format("%s%s", config.attrId, MP4_SUFFIX));
            } else if (file.getName().contains("svga")) {
                FileUtils.rename(file, String.format("%s%s", config.attrId, SVGA_SUFFIX));
                break;
            } else if (file.getName().contains("webp")) {
                FileUtils.rename(file, String.format("%s%s", config.attrId, WEBP_SUFFIX));
                break;
            }
        }
    }

    /**
     * Does nothing when wifiOnly is set and the device is not on Wi-Fi. Otherwise it looks only at
     * default gifts and queues each one that needsUpdate reports as stale.
     */
    public static void enqueueDefaultGifts(Context context, List<GiftConfig> configs, boolean wifiOnly) {
        if (wifiOnly && !NetworkUtils.isWifi()) {
            return;
        }

        for (GiftConfig config : configs) {
            if (config.isDefault()) {
                if (needsUpdate(context, config)) {
                    Logger.tagWarn(TAG, "Find new version: " + config.attrId);
                    // The queued AnimationParams carries the config and the wifiOnly flag, so the
                    // Wi-Fi rule can be checked again when the job runs.
                    AnimationParams params = new AnimationParams("gift", wifiOnly);
                    params.giftConfig = config;
                    PlayQueue.getInstance().enqueue(params);
                }
            }
        }
    }

    /**
     * A config qualifies if it is a default gift, is available to this uid, or belongs to this
     * category. A null list, or Wi-Fi-only mode off Wi-Fi, returns without queuing anything.
     */
    public static void enqueueGiftsForUser(Context context, List<GiftConfig> configs, int uid, int categoryId, boolean wifiOnly) {
        if (wifiOnly && !NetworkUtils.isWifi()) {
            return;
        }
        if (configs == null) {
            return;
        }
        for (GiftConfig config : configs) {
            // Because || short-circuits, needsUpdate, which reads from disk, only runs for configs
            // that already qualify.
            if ((config.isDefault()
                    || config.availableOfUid(uid)
                    || config.instanceOfCategory(categoryId)
            ) && needsUpdate(context, config)) {
                Logger.tagWarn(TAG, "Find new version: " + config.attrId);
                AnimationParams params = new AnimationParams("gift", wifiOnly);
                params.giftConfig = config;
                PlayQueue.getInstance().enqueue(params);
            }
        }
    }

    /**
     * Runs one download-and-install for a config. Each early return calls listener.onEnd, and so
     * do the download callbacks, so the caller is told when this attempt ends.
     */
    private static void buildCache(Context context, final GiftConfig config, boolean wifiOnly, PlayQueue.OnEndListener listener) {
        if (wifiOnly && !NetworkUtils.isWifi()) {
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }

        String url;
        // Unlike needsUpdate, every format here needs both its URL and its md5. A config with an
        // SVGA URL but no md5Svga falls through to webp, plain or AR, or to an empty URL.
        if (!TextUtils.isEmpty(config.resourceMp4)
                && !TextUtils.isEmpty(config.md5Mp4)) {
            url = UrlUtils.toCdnUrl(config.resourceMp4);
        } else if (!TextUtils.isEmpty(config.resourceSvga)
                && !TextUtils.isEmpty(config.md5Svga)) {
            url = UrlUtils.toCdnUrl(config.resourceSvga);
        } else if (!TextUtils.isEmpty(config.resourceWebp)
                && !TextUtils.isEmpty(config.md5Webp)) {
            url = UrlUtils.toCdnUrl(config.resourceWebp);
        } else if (!TextUtils.isEmpty(config.resource)
                && !TextUtils.isEmpty(config.md5)) {
            url = UrlUtils.toCdnUrl(config.resource);
        } else if (!TextUtils.isEmpty(config.resourceAR)
                && !TextUtils.isEmpty(config.md5AR)) {
            url = UrlUtils.toCdnUrl(config.resourceAR);
        } else {
            url = "";
        }

        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }

        // Downloads go to "<fileRoot>/download/zip/<attrId>", outside the cache folders. The zip
        // is deleted after a successful install.
        final String zipPath = PathUtils.getFileRoot(context) + "/download/zip/" + config.attrId;
        Logger.tagError(TAG, "build cache url: " + config.attrId + ", " + url + ", " + zipPath);

        // A download already running to the same zip path ends this call at once. This stops two
        // requests for one gift from writing the same file.
        if (Downloader.isDownloading(zipPath)) {
            Logger.tagError(TAG, "build cache: syncDownload isDownloading " + config.attrId);
            if (listener != null) {
                listener.onEnd();
            }
            return;
        }

        Downloader.download(url, zipPath, new Downloader.EmptyDownloadListener() {
            @Override
            public void onStart() {
                Logger.tagWarn(TAG, "build cache onStart: " + config.attrId);
            }

            @Override
            public void onFinish() {
                try {
                    // All the checking and extraction happens under LOCK, so clearBigGiftCache
                    // cannot delete folders in the middle of an unzip.
                    synchronized (LOCK) {
                        final File zip = new File(zipPath);
                        File targetDir;
                        // The branches repeat buildCache's URL order, so the md5 checked is the
                        // one that belongs to the file that was downloaded. A missing zip or a
                        // wrong hash ends the job without touching the cache.
                        if (!TextUtils.isEmpty(config.resourceMp4)
                                && !TextUtils.isEmpty(config.md5Mp4)) {
                            if (!zip.exists() || !UrlUtils.matchesFileMd5(zip, config.md5Mp4)) {
                                Logger.tagVerbose(TAG, "build cache failed: zip not exist or md5 invalid " + config.attrId);
                                if (listener != null) {
                                    listener.onEnd();
                                }
                                return;
                            }
                            targetDir = new File(String.format(Locale.US, "%s%s%d", getMp4Dir(context), PATH_SEPARATOR, config.attrId));
                        } else if (!TextUtils.isEmpty(config.resourceSvga)
                                && !TextUtils.isEmpty(config.md5Svga)) {
                            if (!zip.exists() || !UrlUtils.matchesFileMd5(zip, config.md5Svga)) {
                                Logger.tagVerbose(TAG, "build cache failed: zip not exist or md5 invalid " + config.attrId);
                                if (listener != null) {
                                    listener.onEnd();
                                }
                                return;
                            }
                            targetDir = new File(String.format(Locale.US, "%s%s%d", getSvgDir(context), PATH_SEPARATOR, config.attrId));

                            // Removes any plain-format folder with the same attrId, so
                            // isGiftCached and hasAnyCache stop finding the older format.
                            File tmpDir = new File(String.format(Locale.US, "%s%s%d", getGiftDir(context), PATH_SEPARATOR, config.attrId));
                            if (tmpDir.isDirectory()) {
                                FileUtils.deleteDir(tmpDir);
                            } else {
                                FileUtils.deleteFile(tmpDir);
                            }

                        } else if (!TextUtils.isEmpty(config.resourceWebp)
                                && !TextUtils.isEmpty(config.md5Webp)) {
                            if (!zip.exists() || !UrlUtils.matchesFileMd5(zip, config.md5Webp)) {
                                Logger.tagVerbose(TAG, "build cache failed: zip not exist or md5 invalid " + config.attrId);
                                if (listener != null) {
                                    listener.onEnd();
                                }
                                return;
                            }
                            targetDir = new File(String.format(Locale.US, "%s%s%d", getWebpDir(context), PATH_SEPARATOR, config.attrId));

                            File tmpDir = new File(String.format(Locale.US, "%s%s%d", getGiftDir(context), PATH_SEPARATOR, config.attrId));
                            if (tmpDir.isDirectory()) {
                                FileUtils.deleteDir(tmpDir);
                            } else {
                                FileUtils.deleteFile(tmpDir);
                            }
                        } else if (!TextUtils.isEmpty(config.resource)
                                && !TextUtils.isEmpty(config.md5)) {
                            if (!zip.exists() || !UrlUtils.matchesFileMd5(zip, config.md5)) {
                                Logger.tagVerbose(TAG, "build cache failed: zip not exist or md5 invalid " + config.attrId);
                                if (listener != null) {
                                    listener.onEnd();
                                }
                                return;
                            }
                            targetDir = new File(String.format(Locale.US, "%s%s%d", getGiftDir(context), PATH_SEPARATOR, config.attrId));

                            // For a plain-format install, the opposite step: any SVGA folder with
                            // the same attrId is removed.
                            File tmpDir = new File(String.format(Locale.US, "%s%s%d", getSvgDir(context), PATH_SEPARATOR, config.attrId));
                            if (tmpDir.isDirectory()) {
                                FileUtils.deleteDir(tmpDir);
                            } else {
                                FileUtils.deleteFile(tmpDir);
                            }
                        } else {
                            // Only reachable when the URL came from the AR resource, because every
                            // other URL choice has a branch above and an empty URL returned
                            // earlier.
                            if (!zip.exists() || !UrlUtils.matchesFileMd5(zip, config.md5AR)) {
                                Logger.tagVerbose(TAG, "build cache failed: zip not exist or md5 invalid " + config.attrId);
                                if (listener != null) {
                                    listener.onEnd();
                                }
                                return;
                            }

                            targetDir = new File(String.format(Locale.US, "%s%s%d", getArDir(context), PATH_SEPARATOR, config.attrId));
                        }

                        // AR gifts are copied as a single file instead of being unzipped. The old
                        // target is deleted first, then the file goes to the path getArPath
                        // returns.
                        if (config.isARGift()) {
                            if (targetDir.isDirectory()) {
                                FileUtils.deleteDir(targetDir);
                            } else {
                                FileUtils.deleteFile(targetDir);
                            }

                            String arPath = String.format(Locale.US, "%s%s%d%s%s", getArDir(context), PATH_SEPARATOR, config.attrId, PATH_SEPARATOR, SOURCE_NAME);
                            File arFile = new File(String.format(Locale.US, "%s%s%d%s%d", getArDir(context), PATH_SEPARATOR, config.attrId, PATH_SEPARATOR, config.attrId));

                            copyFile(zip, arFile.getPath());
                            // The marker is written only when the copy has as many bytes as the
                            // download. A short or failed copy leaves isArCached false, so
                            // needsUpdate requests the gift again later.
                            if (arFile.length() == zip.length()) {
                                writeConfigFile(arPath, config);
                            }
                            zip.delete();
                        } else {
                            // The old folder or file is cleared first, so files from a previous
                            // version cannot mix with the new extraction.
                            if (targetDir.isDirectory()) {
                                FileUtils.deleteDir(targetDir);
                            } else {
                                FileUtils.deleteFile(targetDir);
                            }

                            FileCopyUtils.unzip(zip, targetDir);
                            // The marker is written after the unzip. The folder was just deleted,
                            // and writeConfigFile cannot create parent folders.
                            CacheKeys.saveConfig(context, config);
                            zip.delete();

                            // The renaming uses saveConfig's order to find the folder. SVGA, mp4
                            // or webp files get their "<attrId>.<suffix>" names, and plain
                            // installs keep the names from the archive.
                            if (!TextUtils.isEmpty(config.resourceSvga)
                                    || !TextUtils.isEmpty(config.resourceMp4)
                                    || !TextUtils.isEmpty(config.resourceWebp)) {
                                renameExtractedFiles(context, config);
                            }
                        }
                    }
                    Logger.tagWarn(TAG, "build cache finished: " + config.attrId);
                } catch (IOException e) {
                    // Only IOException is caught here. It is logged, and the listener is still
                    // called below.
                    Logger.tagError(TAG, "build cache failed: " + config.attrId, e);
                }
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.tagVerbose(TAG, "build cache failed: " + config.attrId, throwable);
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    /**
     * Wraps buildCache in a Runnable passed to ThreadUtil.runOnMainThreadAsync. The listener is
     * the only signal that the job has ended.
     */
    public static void buildCacheAsync(final Context context,
                                       final GiftConfig config,
                                       final boolean wifiOnly,
                                       final PlayQueue.OnEndListener listener) {
        ThreadUtil.runOnMainThreadAsync(new Runnable() {
            @Override
            public void run() {
                buildCache(context, config, wifiOnly, listener);
            }
        });
    }

    /**
     * 复制单个文件
     *
     * @param srcZip  File 原文件
     * @param newPath String 复制后路径
     */
    public static void copyFile(File srcZip, String newPath) {
        // A missing source is skipped without any log. Exceptions are logged and swallowed, so
        // callers have to check the copy themselves, as buildCache does by comparing lengths.
        try {
            if (srcZip.exists()) { //文件存在时
                File newFile = new File(newPath);

                // Creates any missing parent folders, because FileOutputStream below cannot create
                // them.
                if (!newFile.getParentFile().exists()) {
                    newFile.getParentFile().mkdirs();
                }

                try (InputStream inStream = new FileInputStream(srcZip); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newFile)) {
                    // Copies in 1 KB chunks. byteSum adds up the bytes copied so far, for example
                    // 2500 bytes are read as 1024, 1024 and 452.
                    byte[] buffer = new byte[1024 * 1];
                    int length;
                    int byteSum = 0;
                    while ((length = inStream.read(buffer)) != -1) {
                        byteSum += length; //字节数 文件大小
                        System.out.println(byteSum);
                        fs.write(buffer, 0, length);
                    }
                }
            }
        } catch (Exception e) {
            //复制单个文件操作出错
            Logger.tagError(TAG, "复制单个文件操作出错", e);
            e.printStackTrace();
        }
    }
}
