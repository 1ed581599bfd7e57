/*
 * Stores cache entries as one Gson JSON file per key in an "http" folder under the app's external
 * cache directory when storage is mounted, otherwise under the internal cache directory. Writes go
 * to that one chosen folder, while get looks in the external folder first and then the internal
 * one, and remove and clear act on both. After each write, trimCache keeps the folder under 5 MB
 * by deleting expired files first and then the oldest ones. On read, an expired entry is removed
 * on an io thread and reported as missing, and a live entry's payload is converted from Gson's
 * untyped form into the type given at construction.
 */
package tv.fennevel.cache;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.cydezo.biz.core.base.BaseApplication;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;

class FileCache<T> implements Cache<T> {

    private Gson gson = new Gson();
    private static final String CACHE_SUBDIR = File.separator + "http";
    /**
     * 1024 * 1024 * 5 = 5,242,880 bytes, compared against the summed length of every file under
     * the folder, subfolders included.
     */
    private static final int MAX_CACHE_SIZE = 1024 * 1024 * 5;
    /**
     * The type entry.data is converted to after reading, needed because readFromFile parses with
     * the raw CacheEntry class.
     */
    private Type type;
    private static final boolean DEBUG = false;

    FileCache(Type type) {
        this.type = type;
    }

    @Override
    public void put(@NonNull String key, @NonNull CacheEntry<T> entry) {
        File dir = getCacheDirectory();
        if (dir == null) return;
        // The key becomes the file name as it is, so it must be usable as a single path segment.
        writeToFile(new File(dir + File.separator + key), entry);
        // The folder is trimmed using the new entry's config, so its timeout decides which older
        // files count as expired.
        trimCache(dir, entry);
    }

    @Override
    public void clear() {
        // Both folders are cleared because entries may have been written to either one, depending
        // on whether external storage was mounted at write time.
        clearDirectory(getExternalDir(BaseApplication.getContext()));
        clearDirectory(getInternalDir(BaseApplication.getContext()));
    }

    @Nullable
    @Override
    public CacheEntry<T> get(@NonNull String key) {
        File externalCacheDirectory = getExternalDir(BaseApplication.getContext());
        CacheEntry<T> entry = null;
        if (externalCacheDirectory != null) {
            log("getExternalCacheDir: ");
            entry = readEntry(externalCacheDirectory, key);
            // An external hit wins, and the internal folder is consulted only when the external
            // one has no live entry.
            if (entry != null) return entry;
        }
        File internalCacheDirectory = getInternalDir(BaseApplication.getContext());
        if (internalCacheDirectory != null) {
            log("getCacheDir: ");
            entry = readEntry(internalCacheDirectory, key);
        }
        return entry;
    }

    @Override
    public void remove(@NonNull String key) {
        removeFile(getExternalDir(BaseApplication.getContext()), key);
        removeFile(getInternalDir(BaseApplication.getContext()), key);
    }

    private void trimCache(@NonNull File dir, @NonNull CacheEntry<T> entry) {
        // Removing expired files first means fresh entries survive whenever dropping stale ones is
        // enough.
        if (sizeOf(dir) > MAX_CACHE_SIZE) {
            clearExpired(entry.config, dir);
        }
        // Each pass deletes the file with the smallest lastModified: with three 2 MB files (6 MB
        // total), the oldest goes, leaving 4 MB, and the loop ends.
        while (sizeOf(dir) > MAX_CACHE_SIZE) {
            log("also need trim cache...");
            File[] files = dir.listFiles();
            File toDelete = null;
            for (File f : files) {
                if (toDelete == null || f.lastModified() < toDelete.lastModified()) {
                    toDelete = f;
                }
            }
            if (toDelete != null) {
                toDelete.delete();
                log("lookCacheSize: delete old file " + toDelete);
            }
        }
    }

    @Nullable
    private File getCacheDirectory() {
        Context context = BaseApplication.getContext();
        File cacheDir = getExternalDir(context);
        if (cacheDir == null) cacheDir = getInternalDir(context);
        if (cacheDir != null) {
            File finalCacheDir = new File(cacheDir.getAbsolutePath() + CACHE_SUBDIR);
            // The folder is returned only if it exists or can be created, and otherwise put drops
            // the write.
            if (finalCacheDir.exists() || finalCacheDir.mkdirs()) {
                return finalCacheDir;
            }
        }
        return null;
    }

    private void clearExpired(CacheConfig config, File dir) {
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            ArrayList<File> expiredFiles = null;
            for (File f : files) {
                // Only regular files are checked, a null config marks nothing as expired, and age
                // is taken from the file's modification time rather than the stored timestamp.
                if (f.isFile() && config != null && CacheExpiry.isExpired(f.lastModified(), config.timeout)) {
                    if (expiredFiles == null) {
                        expiredFiles = new ArrayList<>();
                    }
                    expiredFiles.add(f);
                }
            }
            if (expiredFiles != null && expiredFiles.size() > 0) {
                for (File f : expiredFiles) {
                    log("clearTimeout: " + f);
                    f.delete();
                }
            }
        }
    }

    private void removeFile(File dir, @NonNull String hashKey) {
        if (dir != null) {
            // Callers pass the base cache folder, and the "http" folder is appended here, matching
            // the path used by readEntry.
            File cacheFile = new File(dir + CACHE_SUBDIR + File.separator + hashKey);
            if (cacheFile.exists() && cacheFile.isFile()) {
                log("removeCacheFile: " + cacheFile);
                cacheFile.delete();
            }
        }
    }

    /**
     * Deletes the regular files of dir's "http" subdirectory, where the entries are kept.
     */
    private void clearDirectory(File dir) {
        if (dir != null) {
            File[] files = new File(dir + CACHE_SUBDIR).listFiles();
            // listFiles returns null when the folder is missing, so an empty array stands in and
            // nothing is deleted.
            for (File f : files != null ? files : new File[0]) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    @Nullable
    private File getExternalDir(@NonNull Context context) {
        // External storage is used only while it is mounted, and otherwise null sends callers to
        // the internal folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return context.getExternalCacheDir();
        }
        return null;
    }

    private long sizeOf(@NonNull File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        try {
            for (File file : files) {
                // Sizes of subfolders are added recursively, and any exception is logged and the
                // total gathered so far is returned.
                size += file.isDirectory() ? sizeOf(file) : file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    private File getInternalDir(@NonNull Context context) {
        return context.getCacheDir();
    }

    @Nullable
    private CacheEntry<T> readEntry(File cacheDirectory, String hashKey) {
        CacheEntry<T> entry = null;
        File cacheFile = new File(cacheDirectory + CACHE_SUBDIR + File.separator + hashKey);
        if (cacheFile.exists()) {
            entry = readFromFile(cacheFile);
            // A file that cannot be read or parsed is reported as a miss.
            if (entry == null) return null;
            if (entry.config != null && CacheExpiry.isExpired(entry.timestamp, entry.config.timeout)) {
                log("readFromFile: timeout");
                // Deletion runs through remove on an io thread, clearing the key in both folders,
                // while the caller gets null at once.
                Observable.just("" + hashKey).subscribeOn(Schedulers.io()).doOnNext(this::remove).subscribe();
                return null;
            }
            // re-convert data to the target type
            if (entry.data != null) {
                log("readFromFile: trans treeMap");
                // Gson parsed data without its real type, giving maps, so it is written back to
                // JSON and parsed again as the target type.
                String json = gson.toJson(entry.data);
                entry.data = gson.fromJson(json, type);
            }
        }
        return entry;
    }

    /**
     * synchronized on this instance, so writes and reads through the same FileCache never overlap.
     */
    private synchronized void writeToFile(@NonNull File cacheFile, @NonNull CacheEntry<T> entry) {
        OutputStreamWriter writer = null;
        JsonWriter jsonWrite = null;
        try {
            FileOutputStream fop = new FileOutputStream(cacheFile);
            // The file is written in the platform default charset, which is also what FileReader
            // uses in readFromFile, so both sides agree.
            writer = new OutputStreamWriter(fop, Charset.defaultCharset());
            jsonWrite = gson.newJsonWriter(writer);
            gson.toJson(entry, CacheEntry.class, jsonWrite);
            jsonWrite.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (jsonWrite != null) {
                try {
                    jsonWrite.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    private synchronized CacheEntry<T> readFromFile(@NonNull File cacheFile) {
        CacheEntry<T> cache = null;
        JsonReader jsonReader = null;
        try {
            jsonReader = gson.newJsonReader(new FileReader(cacheFile));
            cache = gson.fromJson(jsonReader, CacheEntry.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cache;
    }

    private void log(String s) {
    }
}
