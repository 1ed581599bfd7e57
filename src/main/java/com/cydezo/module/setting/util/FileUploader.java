package com.cydezo.module.setting.util;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import tv.fennevel.api.impl.env.SyEnvironment;

/**
 * Uploads log files with the token the server handed out for each key. Keys whose upload failed
 * while a retry is still allowed are collected, so the caller can ask for new tokens and try them
 * again.
 */
public class FileUploader {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Set<String> failedKeys = new LinkedHashSet<>();

    /**
     * Emits the key once the file is stored. A failure is recorded in the failed keys when
     * retryable, otherwise it is the stream's error.
     */
    public static Observable<String> upload(String token, String key, File file, boolean retryable) {
        return Observable.fromCallable(() -> {
            try {
                if (file == null) {
                    throw new IOException("no file for key " + key);
                }
                RequestBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("token", token)
                        .addFormDataPart("key", key)
                        .addFormDataPart("file", file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file))
                        .build();
                Request request = new Request.Builder()
                        .url(new SyEnvironment().baseUrl().resolve("upload/file"))
                        .post(body)
                        .build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("upload " + key + " failed: " + response.code());
                    }
                }
            } catch (IOException e) {
                if (!retryable) {
                    throw e;
                }
                synchronized (failedKeys) {
                    failedKeys.add(key);
                }
            }
            return key;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The keys that failed since the last clear, or null when none did.
     */
    public static Collection<String> getFailedKeys() {
        synchronized (failedKeys) {
            return failedKeys.isEmpty() ? null : new LinkedHashSet<>(failedKeys);
        }
    }

    public static void clearFailedKeys() {
        synchronized (failedKeys) {
            failedKeys.clear();
        }
    }
}
