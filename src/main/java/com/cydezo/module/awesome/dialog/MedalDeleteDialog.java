/*
 * Shows one fans medal in a confirmation dialog and reports the user's choice to a listener set by
 * the caller. The constructor inflates the layout and sends clicks on both buttons to this class's
 * onClick. showMedal renders the medal as a span inside the text view, and onClick maps the
 * clicked view's id to onConfirm or onCancel. setListener must be called before either button is
 * tapped, because onClick calls the listener directly.
 */
package com.cydezo.module.awesome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.module.awesome.R;
import com.dravavik.live.mintv.model.FansMedalBean;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

public class MedalDeleteDialog extends Dialog implements View.OnClickListener {

    public interface MedalDeleteListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Kept so that showMedal can build the span builder and the medal span with the same context.
     */
    private Context context;
    private MedalDeleteListener listener;
    TextView confirmButton;
    TextView cancelButton;
    private final TextView wearMedalText;

    public MedalDeleteDialog(@NonNull Context context) {
        super(context, R.style.transparent_bg_dialog);
        getWindow().setWindowAnimations(R.style.PopupAnimScale);
        this.context = context;
        // A tap outside cancels the dialog through Dialog itself, so it never goes through onClick
        // and never calls listener.onCancel.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.module_awesome_dialog_medal_delete);

        // These lookups only work after setContentView; before it, findViewById returns null.
        confirmButton = findViewById(R.id.medal_delete_confirm);
        cancelButton = findViewById(R.id.medal_delete_cancle);
        wearMedalText = findViewById(R.id.fansmedal_wear_medal);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void showMedal(UserFansMedalBean bean, FansMedalBean fansMedalBean) {

        // The result reads space, medal span, space, so the medal is padded on both sides inside
        // the text view.
        Spannable.Builder builder = new Spannable.Builder(context);
        builder.appendText(" ");
        FansMedalSpan fansMedalSpan = new FansMedalSpan(context,
                bean.owHonorName,
                bean.level,
                bean.gray,
                wearMedalText,
                14,
                10,
                14.0F,
                DimenUtil.dpToPx(28.0F),
                fansMedalBean
        );
        builder.appendTagSpan(fansMedalSpan);
        builder.appendText(" ");

        // This replaces the previous text, so calling showMedal again leaves only the latest
        // medal.
        wearMedalText.setText(builder.build());
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id are ignored.
        if (v.getId() == R.id.medal_delete_confirm) {
            listener.onConfirm();

        }
        else if (v.getId() == R.id.medal_delete_cancle) {
            listener.onCancel();

        }
    }

    public void setListener(MedalDeleteListener listener) {
        this.listener = listener;
    }
}
