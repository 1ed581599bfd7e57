/*
 * Shows a dialog asking the user to gift 10 likes, either to become the anchor's fan or to
 * reactivate a fan medal, and forwards taps on its two buttons to a ClickListener. The constructor
 * inflates the layout and wires both buttons. setContent chooses the wording. setListener must be
 * called before either button can be tapped, because onClick calls the listener directly.
 */
package com.cydezo.module.live_room.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydezo.module_live_room.R;

public class MedalHonorDialog extends Dialog implements View.OnClickListener {

    private Context context;

    TextView tvContent, tvConfirm, tvCancel;


    public MedalHonorDialog(@NonNull Context context) {
        super(context, R.style.transparent_bg_dialog);
        // The window animation is set on the dialog's window before the content view is inflated.
        this.getWindow().setWindowAnimations(R.style.PopupAnimScale);
        this.context = context;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_lotto_medal_tip);
        tvContent = findViewById(R.id.tv_content);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Both texts share the same coloured prefix and highlighted word. isNewFans only switches the
     * ending between becoming a fan and activating the medal.
     */
    public void setContent(boolean isNewFans) {
        if (isNewFans) {
            tvContent.setText(Html.fromHtml("<font color='#3b3b3b'>赠送10个</font>" +
                    "<font color='#e92c33'>”赞“</font>" + "<font color='#3e3e3e'>,成为主播粉丝</font>"));
        } else {
            tvContent.setText(Html.fromHtml("<font color='#3b3b3b'>赠送10个</font>" +
                    "<font color='#e92c33'>”赞“</font>" + "<font color='#3e3e3e'>,激活粉丝勋章</font>"));
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by resource id, so any other view given this listener does nothing.
        if (v.getId() == R.id.tv_confirm) {
            listener.onConfirm();
        } else if (v.getId() == R.id.tv_cancel) {
            listener.onCancel();
        }
    }

    /**
     * Callbacks for the confirm and cancel buttons. The dialog does not dismiss itself on either
     * tap, so the implementer decides what happens next.
     */
    public interface ClickListener {

        void onConfirm();

        void onCancel();
    }

    private ClickListener listener;

    public void setListener(ClickListener listenerk) {
        this.listener = listenerk;
    }

}
