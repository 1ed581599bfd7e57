/*
 * A modal dialog with a fixed layout that neither the back key nor a tap outside can dismiss, so
 * whoever shows it must also dismiss it.
 */
package com.cydezo.biz.anchor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;

import com.cydezo.biz.live.R;

/**
 * Blocks the cover page while a cover is being uploaded.
 */
public class AnchorCoverLoadingDialog extends Dialog {

    public AnchorCoverLoadingDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.biz_anchor_dialog_cover_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // The transparent window background lets the layout's own shape show without the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
