/*
 * Asks the user to confirm buying a noble tier for one month, either for themselves or as a gift
 * to a friend. The constructor inflates the layout and sends clicks on the cancel and sure buttons
 * to onClick. showTip fills the message as HTML-styled text, and onClick passes the tap to the
 * listener given through setListener, which must be set before any tap.
 */
package com.cydezo.module.awesome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydezo.module.awesome.R;

public class OpenNobleTipDialog extends Dialog implements View.OnClickListener {

    public interface OpenNobleTipListener {
        void onConfirm();

        void onCancel();
    }

    private Context context;
    private OpenNobleTipListener listener;
    TextView contentText;
    TextView cancelButton;
    TextView sureButton;

    public OpenNobleTipDialog(@NonNull Context context) {
        super(context, R.style.transparent_bg_dialog);
        getWindow().setWindowAnimations(R.style.PopupAnimScale);
        this.context = context;
        // An outside tap cancels the dialog without reaching onClick, so onCancel is not called
        // then.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.module_awesome_dialog_open_noble_tip);

        contentText = findViewById(R.id.open_noble_tip_content);
        cancelButton = findViewById(R.id.open_noble_tip_cancle);
        sureButton = findViewById(R.id.open_noble_tip_sure);

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    /**
     * 显示提示信息
     */
    public void showTip(String name,
                        String id,
                        String nobleName,
                        String price,
                        boolean isPresent,
                        boolean isBuyAgain) {
        // In the gift message, the friend's name and id come first in grey text, followed by the
        // highlighted noble name and price. For example, name "A", id "123", nobleName "N" and
        // price "30" read in that order, with (123) after A and (30) after the one-month wording.
        // Html.fromHtml turns the font tags into colored spans.
        if (isPresent) {
            contentText.setText(
                    Html.fromHtml(
                            "<font color='#3e3e3e'>确定给好友：" + name
                                    + "</font>"
                                    + "<font color='#3e3e3e'>("
                                    + id
                                    + ")"
                                    + (isBuyAgain?"":"")
                                    + "</font>"
                                    + "<font color='#C2A062'>" + nobleName + "</font>" +
                                    "<font color='#3e3e3e'>1个月(</font><font color='#C2A062'>" + price + "</font><font color='#3e3e3e'>)?</font>"

                    ));
        } else {
            // The message for a purchase for oneself has no recipient part. It highlights the
            // noble name and price in a different color from the gift variant.
            contentText.setText(
                    Html.fromHtml(
                            "<font color='#3e3e3e'>确认" + (isBuyAgain?"":"") + "</font><font color='#FFDC10'>" + nobleName +"</font><font color='#3e3e3e'>1个月</font><font color='#FFDC10'>" + price + "</font><font color='#3e3e3e'>?</font>"
                    )
            );
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id are ignored.
        int id = v.getId();
        if (id == R.id.open_noble_tip_cancle) {
            listener.onCancel();

        } else if (id == R.id.open_noble_tip_sure) {
            listener.onConfirm();

        }
    }

    public void setListener(OpenNobleTipListener listener) {
        this.listener = listener;
    }
}
