/*
 * Streams a URL to a file path over the shared OkHttp client and reports progress through a
 * listener. download blocks its calling thread, because the request runs with execute.
 * downloadWithProgress wraps it as an Observable that runs on the io scheduler. A class-wide list
 * of paths in progress lets only one download run per output path at a time. A path is claimed
 * before the request and released in finally, whatever the outcome.
 */
package com.cydezo.biz.strategy.cache.effects;

import android.util.Pair;

import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.upload.HttpClientHolder;
import com.cydezo.lib.util.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Downloader {
    /**
     * Bytes copied per read: 4096, so a 10000-byte body reports progress about three times.
     */
    private static final int BUFFER_SIZE = 4 * 1024;

    private static volatile List<String> downloadedPaths;

    // Output paths that are currently being downloaded
    private static volatile List<String> downloadingPaths;

    private static final String TAG = "Downloader";

    public static boolean isDownloading(String downloadPath) {
        return downloadingPaths != null && downloadingPaths.contains(downloadPath);
    }

    /**
     * Callback order on success is onStart once, then onProgress per chunk, then onFinish. A
     * failed response or an IOException gives only onError.
     */
    public interface DownloadListener {
        void onProgress(long loaded, long total);

        void onError(Throwable error);

        void onFinish();

        void onStart();
    }

    /**
     * No-op listener for callers that need no callbacks.
     */
    public static class EmptyDownloadListener implements DownloadListener {

        @Override
        public void onProgress(long loaded, long total) {

        }

        @Override
        public void onError(Throwable error) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onStart() {

        }
    }


    /**
     * Blocks until the body is fully written or the call fails, so call it off the main thread.
     */
    public static void download(String url, String downloadPath, DownloadListener listener) {
        Logger.tagWarn(TAG, "start download, url=" + url + " ,output=" + downloadPath);

        // A blank URL is rejected before the path is claimed, so nothing needs releasing.
        if (UrlUtils.isBlank(url)) {
            if (listener != null) {
                listener.onError(new IllegalArgumentException("url empty"));
            }
            return;
        }

        // Checking and adding under one class lock stops two callers from both claiming the same
        // path.
        synchronized (Downloader.class) {
            // A second request for a claimed path returns here without calling any listener
            // method.
            if (downloadingPaths != null && downloadingPaths.contains(downloadPath)) {
                Logger.tagWarn(TAG, "pass, already downloading");
                return;
            }

            if (downloadingPaths == null) {
                downloadingPaths = Collections.synchronizedList(new ArrayList<String>());
            }
            downloadingPaths.add(downloadPath);
        }

        File newFile = null;
        InputStream reader = null;
        FileOutputStream fos = null;

        try {
            //创建目录
            newFile = new File(downloadPath);
            File parentFile = newFile.getParentFile();
            boolean exists = parentFile.exists();
            if (!exists) {
                parentFile.mkdirs();
            }
            // Any old file at the path is removed first, so a failed run never leaves stale
            // content under the name.
            newFile.delete();
            newFile.createNewFile();
            fos = new FileOutputStream(downloadPath);

            Response response = HttpClientHolder.getInstance().getClient().newCall(new Request.Builder().url(url).get().build()).execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                reader = body.byteStream();
                // OkHttp reports -1 when the length is unknown, so onProgress can receive a total
                // of -1.
                long length = body.contentLength();
                long sum = 0;
                byte[] buffer = new byte[BUFFER_SIZE];
                int hasRead;

                if (listener != null) {
                    listener.onStart();
                }
                // sum is cumulative, for example 4096, 8192, then 10000 for a 10000-byte body, and
                // each value is passed with the fixed total.
                while (-1 != (hasRead = reader.read(buffer))) {
                    fos.write(buffer, 0, hasRead);
                    sum += hasRead;
                    if (listener != null) {
                        listener.onProgress(sum, length);
                    }
                }
                Logger.tagWarn(TAG, "finish download, url=" + url + " ,output=" + downloadPath);
                reader.close();
                fos.close();
                body.close();
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                // A non-2xx response deletes the empty file and reports the HTTP status message as
                // a RuntimeException.
                response.close();
                newFile.delete();
                if (listener != null) {
                    listener.onError(new RuntimeException(response.message()));
                }
            }
        } catch (IOException e) {
            // The partly written file is removed so a half download is never left at the path.
            newFile.delete();
            if (listener != null) {
                listener.onError(e);
            }
        } finally {
            // Closes the streams on the error paths too; on success they were already closed
            // above.
            if (reader != null) {
                try {
                    //关闭输入流
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Releases the claim on every exit after it was taken, so a later call can fetch the
            // same path again.
            if (downloadingPaths != null) {
                downloadingPaths.remove(downloadPath);
            }
        }

    }

    public static Observable<Pair<Long, Long>> downloadWithProgress(String url,
                                                                    String downloadPath) {
        // Each subscription starts its own download call and maps progress to onNext with (loaded,
        // total), finish to onComplete and errors to onError.
        return Observable.create((ObservableOnSubscribe<Pair<Long, Long>>) emitter -> download(url, downloadPath, new DownloadListener() {
            @Override
            public void onProgress(long loaded, long total) {
                emitter.onNext(new Pair<>(loaded, total));
            }

            @Override
            public void onError(Throwable error) {
                emitter.onError(error);
            }

            @Override
            public void onFinish() {
                emitter.onComplete();
            }

            @Override
            public void onStart() {

            }
        })).subscribeOn(Schedulers.io());
    }
}
