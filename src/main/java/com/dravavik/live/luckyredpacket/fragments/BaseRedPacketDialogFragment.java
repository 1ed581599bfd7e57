/*
 * The base class of the red packet dialogs. It inflates the subclass's layout, hands the view to
 * initView once it exists, and styles the window each time the dialog starts. Subclasses supply
 * only the layout id and the view setup. They may also override settingWindow, which is called
 * only when both the dialog and its window exist.
 */
package com.dravavik.live.luckyredpacket.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the red packet dialogs: the layout of getLayoutId(), initView on it, and a centred window
 * on a dimmed, transparent background (settingWindow, when the dialog starts).
 */
public abstract class BaseRedPacketDialogFragment extends DialogFragment {

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView(@NonNull View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A DialogFragment that has no dialog, or no window, skips the styling instead of failing.
        if (getDialog() != null && getDialog().getWindow() != null) {
            settingWindow();
        }
    }

    protected void settingWindow() {
        // Outside touches do not close the dialog; the layout must offer its own way out.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // At 0.5, the content behind the dialog is dimmed to half.
        params.dimAmount = 0.5f;
        // The window shrinks to the layout's own size instead of the dialog theme's width.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // A colour value of 0 is fully transparent, so the window frame does not show around the
        // layout.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }
}
