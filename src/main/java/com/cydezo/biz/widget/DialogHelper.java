/*
 * Builds and shows two modal dialogs on an Activity: a consent prompt whose message has two
 * tappable document links, and an account-deletion notice that names the account and the days left
 * to undo it. Both inflate a layout and fill its message TextView with text from
 * Spannable.Builder. Both buttons report the tapped view to the listener and then dismiss. The
 * content is sized to 85% of the display width, and the dialog is shown only if the Activity is
 * not finishing.
 */
package com.cydezo.biz.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydezo.biz.core.R;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.ClickableMovement;

public class DialogHelper {
    /**
     * Re-read from the window manager at the start of each show call and used only to compute the
     * dialog width.
     */
    private static Display display;

    /**
     * Never instantiated; all entry points are static.
     */
    private DialogHelper() {

    }

    /**
     * The listener may be null; the links then do nothing, and the buttons still dismiss the
     * dialog.
     */
    public static void showAgreementDialog(Activity activity, final AgreementListener listener) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_agreement_again, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        TextView tv_msg = (TextView) view.findViewById(R.id.txt_msg);
        // Without this movement method the clickable spans never receive taps; the transparent
        // highlight stops a tapped link from being painted with a colored block.
        tv_msg.setMovementMethod(ClickableMovement.getInstance());
        tv_msg.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));

        final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);

        dialog.setContentView(view);

        Spannable.Builder builder = new Spannable.Builder(activity);
        builder.appendText("在您使用示例应用app各项产品和服务前，请您务必同意");
        // Each link calls its own listener method and leaves the dialog open; only the buttons
        // close it.
        builder.appendClickableText("《示例应用服务协议》", Color.parseColor("#FDB800"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onServiceAgreementClick();
                }
            }
        });
        builder.appendText("和");
        builder.appendClickableText("《示例应用隐私条款》", Color.parseColor("#FDB800"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPrivacyClick();
                }
            }
        });
        builder.appendText("，感谢您的信任！\n" +
                "若您仍不同意，很遗憾我们将无法为您提供服务，感谢您的理解。");

        tv_msg.setText(builder.build());
        // Both buttons go through the same onButtonClick, so a caller tells confirm from cancel by
        // the passed view's id.
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(v);
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_neg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(v);
                }
                dialog.dismiss();
            }
        });
        // 定义Dialog布局和参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // For a display 1080 px wide the content becomes (int)(1080 * 0.85) = 918 px wide, with
        // height wrapping its content.
        layout.setLayoutParams(params);

        if (!dialog.isShowing() && activity != null && !activity.isFinishing()) {
            dialog.show();

        }
        // With cancelable false, neither the back key nor a touch outside closes the dialog, so
        // only the two buttons can dismiss it.
        dialog.setCancelable(false);
    }

    /**
     * timestamp is a decimal string of seconds remaining; it is shown as whole days, rounded up.
     */
    public static void showAccountDeleteDialog(Activity activity, String nickName,String uid, String timestamp, final ConfirmListener listener) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_account_delete, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        TextView tv_msg = (TextView) view.findViewById(R.id.txt_msg);
        tv_msg.setMovementMethod(ClickableMovement.getInstance());
        tv_msg.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));

        final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);

        dialog.setContentView(view);

        Spannable.Builder builder = new Spannable.Builder(activity);
        builder.appendText("账号 ");
        long sec = 0;
        // A null or non-numeric timestamp throws inside parseLong, is caught, and leaves sec at 0,
        // so the message shows 0 days.
        try {
            sec = Long.parseLong(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long timeUnit = 24 * 60 * 60;
        // Ceiling division by one day: 90000 s gives 90000 / 86400 = 1 with remainder 3600, so 2
        // days; exactly 86400 s gives 1 day.
        long time = sec % timeUnit != 0 ? (sec / timeUnit + 1) : (sec / timeUnit);
        int time1 = (int) time;
        // The name and uid are colored but not clickable.
        builder.appendColoredText(nickName + "(" + uid + ")", Color.parseColor("#FDB800"));
        builder.appendText(" 已申请注销， 仅有" + time1);
        builder.appendText("天可撤销申请，过期则自动注 销账号");

        tv_msg.setText(builder.build());
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(v);
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_neg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(v);
                }
                dialog.dismiss();
            }
        });
        // 定义Dialog布局和参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        if (!dialog.isShowing() && activity != null && !activity.isFinishing()) {
            dialog.show();

        }
        dialog.setCancelable(false);
    }

    /**
     * One callback serves both buttons; the dialog dismisses itself after it returns.
     */
    public interface ConfirmListener {
        void onButtonClick(View view);
    }

    /**
     * The two link callbacks fire while the dialog stays open; onButtonClick fires for either
     * button just before dismissal.
     */
    public interface AgreementListener {

        void onServiceAgreementClick();
        void onPrivacyClick();
        void onButtonClick(View view);
    }
}
