/*
 * Shows a tip saying that a VIP membership, or another condition, is needed for a messaging or
 * sticker feature. setTipType picks one of three fixed messages. The confirm button notifies the
 * listener and then opens the VIP page in a web view through ARouter, with the session token
 * appended to the URL. Any click routed to onClick closes the dialog.
 */
package com.cydezo.biz.strategy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.R;
import com.cydezo.biz.strategy.StrategyUrls;

import com.alibaba.android.arouter.launcher.ARouter;
import account.UserInfoCache;

public class VipCommonTipDialog extends Dialog implements View.OnClickListener{

    public final static int TYPE_OPEN_VIP = 1;
    public final static int TYPE_BECOME_VIP_OR_LEVEL6 = 2;//成为VIP或者6级
    public final static int TYPE_MUTUAL_FOLLOW = 3;//相互关注

    private Context context;
    TextView contentText, cancelText, sureText;
    private VipCommonTipListener listener;
    public VipCommonTipDialog(@NonNull Context context) {
        super(context, R.style.transparent_bg_dialog);
        Window mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.PopupAnimScale);
        this.context = context;
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_common_vip_tip);
        contentText = findViewById(R.id.open_tip_content);
        cancelText = findViewById(R.id.open_tip_cancle);
        sureText = findViewById(R.id.open_tip_sure);
        cancelText.setOnClickListener(this);
        sureText.setOnClickListener(this);
    }

    /**
     * An unknown type leaves the layout's own text in place. Returning this allows chaining with
     * show.
     */
    public VipCommonTipDialog setTipType(int type){
        switch (type) {
            case TYPE_OPEN_VIP:
                contentText.setText("开通VIP会员，\n可发送VIP专属表情包");
                break;
            case TYPE_BECOME_VIP_OR_LEVEL6:
                contentText.setText("成为VIP或拥有主播6级\n真爱勋章就可以发私信哦~");
                break;
            case TYPE_MUTUAL_FOLLOW:
                contentText.setText("成为VIP或相互关注\n就可以发私信哦~");
                break;
        }
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.open_tip_cancle) {
            if (listener != null){
                listener.onCancel();
            }
        } else if (id == R.id.open_tip_sure) {
            if (listener != null){
                listener.onConfirm();
            }
            // The VIP page opens whether or not a listener is set, and only after the listener's
            // onConfirm has run. Sharing is turned off for that page.
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("web", UrlUtils.appendTokenParams(StrategyUrls.ActivityUrls.VIP_URL, UserInfoCache.getSessionIdOrStored()))
                    .withBoolean("shareable", false)
                    .navigation();
        }
        // Only the two buttons are registered with this listener, so either button closes the
        // dialog after its work is done.
        dismiss();
    }

    public void setTipListener(VipCommonTipListener listener){
        this.listener = listener;
    }

    public interface VipCommonTipListener{
        void onCancel();
        void onConfirm();
    }
}
