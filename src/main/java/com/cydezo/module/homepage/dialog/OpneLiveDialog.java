/*
 * Builds a bottom-anchored dialog with three options, each of which fires one `PageStateListener`
 * callback and then closes the dialog. Portrait fires `onSuccess`, landscape fires `onLoading` and
 * dynamic fires `onError`, while the close icon only dismisses. The constructor only caches the
 * default display. `build()` creates the dialog, so it must run before `show`, `isShowing`,
 * `dismiss` or either setter, and `setListener` must be called before the user taps an option.
 */
package com.cydezo.module.homepage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.listener.PageStateListener;

public class OpneLiveDialog {
    private Dialog dialog;

    private Context context;
    /**
     * Used by `build` to give the content view the full screen width as its minimum width.
     */
    private Display display;
    private RelativeLayout portraitScreen;
    private RelativeLayout dynamicScreen;
    private RelativeLayout landscapeScreen;
    private ImageView closeButton;
    private PageStateListener listener;

    public OpneLiveDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Calling `build` again inflates a new view and replaces the previous dialog.
     */
    public OpneLiveDialog build() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.module_homepage_dialog_openlive, null);
        // 调整dialog背景大小
        view.setMinimumWidth(display.getWidth());
        portraitScreen = view.findViewById(R.id.portrait_screen);
        portraitScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option notifies the listener before closing; the listener must already be
                // set.
                listener.onSuccess();
                dialog.dismiss();
            }
        });
        landscapeScreen = view.findViewById(R.id.landscape_screen);
        landscapeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLoading();
                dialog.dismiss();
            }
        });
        dynamicScreen = view.findViewById(R.id.dynamic);
        dynamicScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onError();
                dialog.dismiss();
            }
        });
        closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is created only after every click handler is wired to the inflated view.
        dialog = new Dialog(context, R.style.OpneLiveDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with zero x/y offsets keeps the panel flush against the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * Returns `this` for chaining after `build()`.
     */
    public OpneLiveDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public OpneLiveDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void setListener(PageStateListener listener) {
        this.listener = listener;
    }
}
