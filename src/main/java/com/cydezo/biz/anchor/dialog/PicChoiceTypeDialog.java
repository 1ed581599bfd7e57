/*
 * A dialog fragment placed at the bottom-right that offers two choices, wired to onAlbumClick and
 * onPhotographClick, plus a cancel option. onViewCreated finds the three text views and only then
 * registers this class for their clicks. Each choice calls the matching method on the listener
 * from setChoiceListener when one is set and then dismisses; cancel only dismisses.
 */
package com.cydezo.biz.anchor.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cydezo.biz.core.base.dialog.BaseDialogFragment;
import com.cydezo.biz.live.R;

public class PicChoiceTypeDialog extends BaseDialogFragment implements View.OnClickListener {
   

    TextView albumText;
    TextView photographText;
    TextView cancelText;
    LinearLayout rootLayout;
    /**
     * May be null. Each branch of onClick checks it before calling, so the choices still close the
     * dialog without a listener.
     */
    private PicChoiceTypeListener listener;

    public static PicChoiceTypeDialog newInstance() {
        return new PicChoiceTypeDialog();
    }


    private void initEvent() {
        albumText.setOnClickListener(this);
        photographText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void initView(View view) {
        albumText = view.findViewById(R.id.tvChoiceAlbum);
        photographText = view.findViewById(R.id.tvChoicePhotograph);
        cancelText = view.findViewById(R.id.tvChoiceCancel);
        rootLayout = view.findViewById(R.id.layout_root);
    }

    public void setChoiceListener(PicChoiceTypeListener listener) {
        this.listener = listener;
    }



    /**
     * Supplies the background to the base class instead of setting the window's background
     * directly.
     */
    @Override
    protected Drawable getBackgroundDrawable() {
        // A fully transparent color, so the dialog frame adds no backing color behind the
        // layout.
        return new ColorDrawable(Color.TRANSPARENT);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Branches are matched by view id. A click from an unlisted id neither calls the listener
        // nor dismisses.
        if (id == R.id.tvChoiceAlbum) {
            if (listener != null){
                listener.onAlbumClick();
            }
            // The dismiss comes after the callback, so the listener is notified before the dialog
            // closes.
            dismiss();

        }else if (id == R.id.tvChoicePhotograph){
            if (listener != null){
                listener.onPhotographClick();
            }
            dismiss();
        }else if (id == R.id.tvChoiceCancel){
            // Cancel never touches the listener.
            dismiss();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.biz_anchor_dialog_pic_choice_type, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initEvent();
    }

    @Override
    protected int getLayoutGravity() {
        // The two flags are OR-ed together, which pins the dialog to the bottom edge and the right
        // edge at once.
        return Gravity.BOTTOM | Gravity.RIGHT;
    }

    /**
     * Callers implement both methods. Only one of them fires per dialog, because each choice
     * dismisses.
     */
    public interface PicChoiceTypeListener {
        void onAlbumClick();
        void onPhotographClick();
    }
}
