package com.cydezo.module.login.sso;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking HTTP calls of the captcha steps. They run off the main thread (in AsyncTasks) and
 * give the body text, or null when the call fails.
 */
public class ApiHelper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static String get(String url) {
        return execute(new Request.Builder().url(url).get().build());
    }

    public static String post(String url, String json) {
        return execute(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
    }

    private static String execute(Request request) {
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            return body == null ? null : body.string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
