/*
 * Hides and shows the soft keyboard through the InputMethodManager of a view's or activity's
 * context. Hiding needs a window token, so the activity form falls back to the decor view when
 * nothing has focus. Showing first makes the view focusable and focused, because the manager opens
 * the keyboard for the focused view. The delayed form posts the show call to the view's queue.
 */
package com.cydezo.lib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        // Any window token of the activity works for hiding; the decor view supplies one when no
        // view has focus.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity, View view) {
        // The view's own token is used first; the activity path runs only when no view is given.
        if (view != null) {
            hideSoftInput(view);
        } else {
            hideSoftInput(activity);
        }
    }

    public static void hide(View view) {
        hideSoftInput(view);
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // SHOW_IMPLICIT marks the request as not made explicitly by the user, so the system may
        // ignore it.
        imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(final View view, long delayMillis) {
        if (view != null) {
            // The view stays referenced by the posted lambda until the delay has passed.
            view.postDelayed(() -> showSoftInput(view), delayMillis);
        }
    }

    public static void show(View view) {
        showSoftInput(view);
    }

    public static void showKeyboard(View view) {
        showSoftInput(view);
    }
}
