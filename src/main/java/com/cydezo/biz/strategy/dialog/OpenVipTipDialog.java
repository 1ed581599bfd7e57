/*
 * Shows a confirmation dialog for paying for a membership, either opening a new one or renewing an
 * existing one. The constructor applies the style and animation, sets the layout and wires both
 * buttons to this class. showTipContent then writes the message. Button clicks are passed to the
 * OpenVipTipListener, and the dialog does not close itself.
 */
package com.cydezo.biz.strategy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydezo.biz.strategy.R;

public class OpenVipTipDialog extends Dialog implements View.OnClickListener{

    private Context context;
    TextView contentText, cancelText, sureText;
    private OpenVipTipListener listener;
    public OpenVipTipDialog(@NonNull Context context) {
        super(context, R.style.transparent_bg_dialog);
        Window mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.PopupAnimScale);
        this.context = context;
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_open_vip_tip);
        contentText = findViewById(R.id.open_tip_content);
        cancelText = findViewById(R.id.open_tip_cancle);
        sureText = findViewById(R.id.open_tip_sure);
        cancelText.setOnClickListener(this);
        sureText.setOnClickListener(this);
    }

    /**
     * renew picks the verb. A type of "diamond" words the cost in diamonds; any other value words
     * it in yuan. type must not be null. For example, "diamond", "3", "30", false gives
     * 确认消耗30钻石开通3个月的会员吗?, with 30 and 3 shown in yellow.
     */
    public void showTipContent(String type, String time, String price , boolean renew){
        String string;
        if (renew){
            string = "续费";
        } else {
            string = "开通";
        }
        if (type.equals("diamond")){
            contentText.setText(Html.fromHtml("<font color='#3e3e3e'>确认消耗</font><font color='#FFDC10'>"
                    +price+"</font><font color='#3e3e3e'>钻石" +string+"</font><font color='#FFDC10'>"
                    +time+"</font><font color='#3e3e3e'>个月的会员吗?</font>"));
        } else {
            contentText.setText(Html.fromHtml("<font color='#3e3e3e'>确认支付</font><font color='#FFDC10'>"
                    +price+"</font><font color='#3e3e3e'>元" +string+"</font><font color='#FFDC10'>"
                    +time+"</font><font color='#3e3e3e'>个月的会员吗?</font>"));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Neither branch calls dismiss, so closing the dialog is left to the listener.
        if (id == R.id.open_tip_cancle) {
            if (listener != null){
                listener.onCancel();
            }
        } else if (id == R.id.open_tip_sure) {
            if (listener != null){
                listener.onConfirm();
            }
        }
    }

    public void setTipListener(OpenVipTipListener listener){
        this.listener = listener;
    }

    public interface OpenVipTipListener{
        void onCancel();
        void onConfirm();
    }

}
