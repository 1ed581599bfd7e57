/*
 * A full-screen bottom sheet that offers one share action for a bitmap given earlier through
 * setShareBitmap. onCreateView sends clicks from the share button, the close text and the
 * background view to one handler. onStart makes the window transparent, undimmed and full size,
 * with a bottom-to-top animation.
 */
package com.cydezo.biz.core.base.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cydezo.biz.core.R;
import com.cydezo.biz.core.util.WeChatShareHelper;

public class WxShareDialog extends DialogFragment implements View.OnClickListener {

    private Bitmap shareBitmap;
    private ImageView shareButton;
    private TextView closeButton;
    private View backgroundView;

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_wx_share) {
            // If the bitmap is null or recycled, the tap does nothing and the dialog stays open;
            // copying a recycled bitmap would throw.
            if (null != shareBitmap && !shareBitmap.isRecycled()) {
                dismiss();
                // The helper receives an immutable ARGB_8888 copy, not the stored bitmap, so later
                // changes to shareBitmap or its recycling do not affect what is shared.
                WeChatShareHelper.shareImage(getActivity(),
                        shareBitmap.copy(Bitmap.Config.ARGB_8888, false));
            }
        } else if (view.getId() == R.id.tv_share_close) {
            dismiss();
        } else if (view.getId() == R.id.view_share_bg) {
            // Tapping the background view dismisses the dialog just as the close text does.
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View shareView = inflater.inflate(R.layout.dialog_wx_share, container, false);
        shareButton = (ImageView) shareView.findViewById(R.id.iv_wx_share);
        closeButton = (TextView) shareView.findViewById(R.id.tv_share_close);
        backgroundView = shareView.findViewById(R.id.view_share_bg);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        return shareView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setWindowAnimations(R.style.BottomToTopAnim);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Nothing behind the window is dimmed, and with MATCH_PARENT on both sides the layout
        // itself fills the screen.
        wlp.dimAmount = 0.0f;
        window.setAttributes(wlp);
    }
}
