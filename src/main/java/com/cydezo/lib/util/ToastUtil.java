/*
 * Shows toasts on the main thread from any caller. Every public overload ends in post(), which
 * picks a context (the given one's application context, or AppInitHelper.getContext() when null)
 * and then runs or queues one runnable on the main looper. That runnable cancels the toast kept in
 * the shared static field current before making and showing the new one, so only the latest
 * message stays up. Resource ids are turned into text before posting. Many overloads differ only
 * in name and pass straight through.
 */
package com.cydezo.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts from any thread; an empty text shows nothing. A number argument after the text is the
 * duration (Toast.LENGTH_SHORT / LENGTH_LONG, or milliseconds: 2000 and more is long).
 */
public class ToastUtil {

    /** The gravity for showToast(context, POSITION, yOffset, text). */
    public static final int POSITION = Gravity.CENTER;

    /**
     * Handler on the main looper, used to move toast work there when the caller is on another
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The last toast made. It is read and replaced only inside the posted runnable, which always
     * runs on the main thread.
     */
    private static Toast current;

    private static void post(final Context context, final CharSequence text, final int duration,
                             final int gravity, final int yOffset) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The application context keeps the toast from holding on to an activity.
        final Context ctx = context == null ? AppInitHelper.getContext() : context.getApplicationContext();
        Runnable r = () -> {
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(ctx, text, duration);
            // -1 keeps the toast's default position; only showToast with a gravity passes another
            // value.
            if (gravity != -1) {
                current.setGravity(gravity, 0, yOffset);
            }
            current.show();
        };
        // On the main thread the toast shows at once; from any other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    private static int duration(int d) {
        // Folds any number into the two toast lengths: LENGTH_LONG or 2000 and up give long, while
        // LENGTH_SHORT or 1500 ms give short.
        return d == Toast.LENGTH_LONG || d >= 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    private static CharSequence text(Context context, int res) {
        // The string is resolved here, before anything is posted, so an unknown id throws in the
        // caller's thread.
        return (context == null ? AppInitHelper.getContext() : context).getString(res);
    }

    public static void show(CharSequence text) {
        post(null, text, Toast.LENGTH_SHORT, -1, 0);
    }

    public static void show(int res) {
        show(text(null, res));
    }

    public static void show(CharSequence text, int duration) {
        // Only this overload runs its duration through duration(); the others fix the length.
        post(null, text, duration(duration), -1, 0);
    }

    public static void show(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_SHORT, -1, 0);
    }

    public static void show(Context context, int res) {
        show(context, text(context, res));
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int res) {
        show(res);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int res) {
        show(context, res);
    }

    public static void showToast(Context context, int gravity, int yOffset, CharSequence text) {
        post(context, text, Toast.LENGTH_SHORT, gravity, yOffset);
    }

    public static void showToastRes(Context context, int res) {
        show(context, res);
    }

    public static void showRes(Context context, int res) {
        show(context, res);
    }

    public static void showShortRes(int res) {
        show(res);
    }

    public static void showShort(CharSequence text) {
        show(text);
    }

    public static void showLong(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_LONG, -1, 0);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showMessage(int res) {
        show(res);
    }

    public static void showWithContext(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showError(int res) {
        show(res);
    }

    public static void showError(Context context, int res) {
        show(context, res);
    }
}
