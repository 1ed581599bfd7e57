/*
 * Wraps an OkHttp response body so that every read reports the cumulative byte count and the
 * request URL to a ProgressListener. ProgressDispatcher is such a listener: it looks up a
 * ProgressTarget registered under the decoded URL and thins updates to one per granularity step.
 * It posts those updates to the main thread and drops the registration once the body is fully
 * read. Targets and last steps live in static maps shared by every dispatcher.
 */
package com.cydezo.lib.image;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private final HttpUrl url;
    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource source;

    public ProgressResponseBody(HttpUrl url, ResponseBody body, ProgressListener listener) {
        this.url = url;
        this.body = body;
        this.listener = listener;
    }

    @Override public MediaType contentType() {
        return body.contentType();
    }

    @Override public long contentLength() {
        return body.contentLength();
    }

    @Override public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one stream and one running byte
        // count.
        if (source == null) {
            source = Okio.buffer(wrapSource(body.source()));
        }
        return source;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0L;

            @Override public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                long fullLength = body.contentLength();
                // At end of stream the count is set to the full length. For example, reads of 400
                // and 600 bytes of 1000, then -1, report 400, 1000 and 1000.
                if (read == -1) {
                    bytesRead = fullLength;
                } else {
                    bytesRead += read;
                }
                listener.update(url, bytesRead, fullLength);
                return read;
            }
        };
    }

    public interface ProgressListener {
        void update(HttpUrl url, long bytesRead, long contentLength);
    }

    public static class ProgressDispatcher implements ProgressListener {

        private static final Map<String, ProgressResponseBody.ProgressTarget> targets =
                Collections.synchronizedMap(new HashMap<String, ProgressResponseBody.ProgressTarget>());
        private static final Map<String, Long> lastPercents =
                Collections.synchronizedMap(new HashMap<String, Long>());
        private final Handler handler;

        ProgressDispatcher() {
            this.handler = new Handler(Looper.getMainLooper());
        }

        static void forget(String url) {
            targets.remove(url);
            lastPercents.remove(url);
        }

        static void register(String url, ProgressResponseBody.ProgressTarget progressTarget) {
            targets.put(url, progressTarget);
        }

        @Override public void update(HttpUrl httpUrl, final long bytesRead, final long contentLength) {
            // Keys are decoded URL strings, so register has to be called with the same decoded
            // form or no target is found.
            final String key = Uri.decode(httpUrl.toString());
            final ProgressResponseBody.ProgressTarget target = targets.get(key);
            if (target == null) {
                return;
            }

            // The target was already fetched above, so this final progress still reaches it. Later
            // updates for this URL, such as the end-of-stream read, find no target.
            if (contentLength <= bytesRead) {
                forget(key);
            }
            if (shouldNotify(key, bytesRead, contentLength, target.getGranularity())) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        target.onProgress(bytesRead, contentLength);
                    }
                });
            }
        }

        private boolean shouldNotify(String url, long bytesRead, long contentLength, float granularity) {
            // Zero granularity, a byte count of zero and completion always notify.
            if (granularity == 0 || bytesRead == 0 || contentLength == bytesRead) {
                return true;
            }

            // With granularity 5, 230 of 1000 bytes is 23 percent, step 4. At 240 bytes the step
            // is still 4, so no update is sent. At 260 bytes the step becomes 5 and the target is
            // notified.
            float percent = 100f * bytesRead / contentLength;
            long currentGranularity = (long) (percent / granularity);
            Long lastPercent = lastPercents.get(url);

            if (lastPercent != null && currentGranularity == lastPercent) {
                return false;
            }

            lastPercents.put(url, currentGranularity);
            return true;
        }
    }

    public interface ProgressTarget {
        float getGranularity();

        void onProgress(long bytesRead, long expectedLength);
    }
}
