/*
 * Lays out a dialog fragment's window each time the fragment starts: onStart reads background,
 * gravity, width, height and animation from overridable hooks, writes them into the window's
 * attributes and then calls settingWindow. Subclasses override only the hooks they need; the
 * defaults give a centred, content-sized window on a transparent background. Work registered with
 * add is disposed when the fragment is destroyed.
 */
package com.cydezo.biz.core.base.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Dialog fragment whose window is laid out by hooks: gravity, width, height, background and
 * window animation; settingWindow runs after them for anything else.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Keeps a request going only as long as this dialog. */
    protected void add(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        // clear disposes every registered disposable, stopping its work before the fragment goes
        // away.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // With no dialog or window there is nothing to lay out, so the hooks and settingWindow are
        // all skipped.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(getBackgroundDrawable());
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = getLayoutGravity();
        params.width = getLayoutParamsWidth();
        params.height = getLayoutParamsHeight();
        int animation = getWindowAnimationId();
        // Zero leaves the animation the theme already gives the window.
        if (animation != 0) {
            params.windowAnimations = animation;
        }
        // The edited attributes are written back so the window applies them.
        window.setAttributes(params);
        // Runs last, so window changes made here are not overwritten by the hook values above.
        settingWindow();
    }

    protected int getLayoutGravity() {
        return Gravity.CENTER;
    }

    protected int getLayoutParamsWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getLayoutParamsHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /** A window animation style, or 0 for none. */
    protected int getWindowAnimationId() {
        return 0;
    }

    protected void settingWindow() {
    }
}
