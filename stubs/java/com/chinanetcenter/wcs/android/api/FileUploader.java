// Stand-in for the Wangsu cloud storage upload SDK (com.chinanetcenter.wcs): uploads the file to the upload URL the app sets (its own upload server).
package com.chinanetcenter.wcs.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class FileUploader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static volatile String uploadUrl;

    /** The upload domain, e.g. the one the app's server hands out with the upload token. */
    public static void setUploadUrl(String url) {
        uploadUrl = url;
    }

    /** Posts the file with its token (multipart "token", "file", plus the given fields) to {upload url}/file/upload. */
    public static void upload(Context context, String token, File file, Map<String, String> params,
                              final FileUploaderListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (uploadUrl == null || uploadUrl.isEmpty() || file == null || !file.exists()) {
            main.post(() -> listener.onFailure(new OperationMessage(0, "no upload url or file")));
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        String base = uploadUrl.endsWith("/") ? uploadUrl.substring(0, uploadUrl.length() - 1) : uploadUrl;
        Request request = new Request.Builder().url(base + "/file/upload").post(body.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                main.post(() -> listener.onFailure(new OperationMessage(0, String.valueOf(e.getMessage()))));
            }

            @Override
            public void onResponse(Call call, Response response) throws java.io.IOException {
                final int code = response.code();
                final String text = response.body() != null ? response.body().string() : "";
                main.post(() -> {
                    if (!response.isSuccessful()) {
                        listener.onFailure(new OperationMessage(code, text));
                        return;
                    }
                    try {
                        listener.onSuccess(code, text.isEmpty() ? new JSONObject() : new JSONObject(text));
                    } catch (Exception e) {
                        listener.onFailure(new OperationMessage(code, "bad answer: " + text));
                    }
                });
            }
        });
    }
}
