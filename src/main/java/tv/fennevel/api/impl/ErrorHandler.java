package tv.fennevel.api.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import java.io.IOException;

import tv.fennevel.analytics.engine.AnalyticsApplication;

/** Tells the user why a request failed, as a toast. */
public class ErrorHandler {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void handle(Throwable e) {
        handle(e, null);
    }

    /** defaultMessageId (a string resource) is shown when the error carries no message of its own. */
    public static void handle(Throwable e, @StringRes int defaultMessageId) {
        Context context = AnalyticsApplication.get();
        handle(e, context == null ? null : context.getString(defaultMessageId));
    }

    /** defaultMessage is shown when the error carries no message of its own. */
    public static void handle(Throwable e, String defaultMessage) {
        if (e == null) {
            return;
        }
        e.printStackTrace();
        String message;
        if (e instanceof ApiException) {
            message = TextUtils.isEmpty(e.getMessage()) ? defaultMessage : e.getMessage();
        } else if (e instanceof IOException) {
            message = "网络不给力，请稍后重试";
        } else {
            message = defaultMessage;
        }
        if (!TextUtils.isEmpty(message)) {
            show(message);
        }
    }

    private static void show(String message) {
        Context context = AnalyticsApplication.get();
        if (context != null) {
            MAIN.post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }
}
