/*
 * Popup that asks for the adolescent-mode password and checks it once the PasswordView reports a
 * finished entry. The entry is compared with the string stored in PrefsUtil under
 * TEENAGERS_MODEL_LOCK_PASS. On a match it hides the keyboard, posts AdolescentModelStateEvent(4)
 * on EventBus and closes itself; on a mismatch it shows a wrong-password toast and clears the
 * input. The prompt text carries a clickable span that copies fixed text to the clipboard, and the
 * caller can supply the back button's handler.
 */
package com.cydezo.module.homepage.popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.event.AdolescentModelStateEvent;
import com.cydezo.module.homepage.widget.PasswordView;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

/**
 * 青少年模式密码输入
 */
public class AdolescentModelPopup extends BasePopupWindow implements View.OnClickListener {

    PasswordView passwordInput;
    Button backMainButton;

    TextView forgetPasswordPrompt;

    public AdolescentModelPopup(Context context) {
        super(context);
        // Runs straight after the base constructor and expects the views from pop_adolescent_model
        // to be findable by then.
        initViews();
    }

    private void initViews() {
        this.passwordInput = (PasswordView) findViewById(R.id.password);
        this.forgetPasswordPrompt = (TextView) findViewById(R.id.forget_password_prompt);
        this.backMainButton = (Button) findViewById(R.id.back_main_page);

        SpannableString spannableString = new SpannableString(getContext().getString(R.string.forget_password_prompt));
        // Characters from index 5 to the end of the prompt are clickable, so the resource string
        // must be at least 5 characters long or setSpan throws.
        spannableString.setSpan(new ContactCopySpan(), 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgetPasswordPrompt.setText(spannableString);
        // LinkMovementMethod routes touches on the TextView to the ClickableSpan; without it the
        // span is drawn but never receives clicks.
        forgetPasswordPrompt.setMovementMethod(LinkMovementMethod.getInstance());

        passwordInput.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void onInputStateChanged(String originalPassword, boolean isCompleteInput) {

            }

            @Override
            public void onInputFinished() {
                String password = PrefsUtil.getInstance().getString("TEENAGERS_MODEL_LOCK_PASS");
                if (password.equals(passwordInput.getPassword())) {
                    if (getContext() != null) {
                        // The keyboard hide is posted to the UI thread and skipped when getContext()
                        // returns null.
                        getContext().runOnUiThread(() -> KeyboardUtils.hideSoftInput(getContext(), passwordInput));
                    }
                    // EventBus subscribers learn of the correct entry through this event before
                    // the popup closes itself.
                    EventBus.getDefault().post(new AdolescentModelStateEvent(4));
                    AdolescentModelPopup.this.dismiss();
                } else {
                    ToastUtil.showMessage("密码错误，请重新输入");
                    // Cleared so the next attempt starts from an empty input.
                    passwordInput.clearPassword();
                }
            }

            @Override
            public void onInputChanged(String originalPassword) {

            }
        });
    }

    /**
     * Passing null stores null but leaves any listener already set on the button in place.
     */
    public void setOnBackClickListener(View.OnClickListener onClickListener) {
        this.backClickListener = onClickListener;
        if (onClickListener != null) {
            backMainButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_adolescent_model);
    }

    View.OnClickListener backClickListener;


    @Override
    public void onClick(View v) {

    }

    /**
     * 复制号码到剪贴板
     */
    public class ContactCopySpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // Any failure while copying is swallowed, and the popup is dismissed whether or not
            // the copy worked.
            try {
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, "" + "1234567890");
                clipboardManager.setPrimaryClip(clipData);
                ToastUtil.showToast(getContext(), "已复制");
            } catch (Exception ignored) {
            }
            AdolescentModelPopup.this.dismiss();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drawn in a fixed colour and without the default link underline.
            ds.setColor(Color.parseColor("#FDB800"));
            ds.setUnderlineText(false);
        }
    }

}
