/*
 * Screen for setting, or entering, a guardian password that turns a teenager mode on or off, with
 * progress tracked in stage. onCreate injects juvenileModel and builds the views, and then
 * setupPasswordListener picks one of two flows. When juvenileModel is true, a single entry is
 * checked against the password stored in PrefsUtil; a match clears the open flag, posts
 * AdolescentModelStateEvent(3) and finishes. Otherwise the password is typed twice, and matching
 * entries store the password, set the open flag, post the event with the current stage and finish.
 */
package com.cydezo.module.homepage.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.event.AdolescentModelStateEvent;
import com.cydezo.module.homepage.widget.PasswordView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


@Route(path = "/juvenile/set/pass")
public class JuvenilePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    TextView titleView;
    TextView hintView;
    TextView forgetPasswordView;
    PasswordView passwordView;

    /**
     * On a successful confirmation, stage is also the state value that gets posted, so subscribers
     * receive 1 at that point.
     */
    private int stage = 0;//0-初次设置密码，1-确认密码，2-输入密码解锁
    /**
     * Holds the first entry between stage 0 and stage 1; null or empty means nothing has been
     * entered yet. onBackPressed resets it to null.
     */
    private String firstPassword;

    /**
     * Filled from the "JuvenileModel" extra by the inject call; true selects the unlock flow.
     * YoungModeHintActivity passes the inverse of its own isOpen.
     */
    @Autowired(name = "JuvenileModel")
    boolean juvenileModel;

    private void initView() {

        this.titleView = findViewById(R.id.pass_title);
        this.hintView = findViewById(R.id.pass_hint);
        this.forgetPasswordView = findViewById(R.id.forget_password_prompt);
        this.passwordView = findViewById(R.id.password);

        findViewById(R.id.txt_btn_back).setOnClickListener(this);

        // The clickable span covers the text from index 5 to the end, so the first five characters
        // stay plain; a resource string shorter than 5 characters would make setSpan throw
        // IndexOutOfBoundsException.
        SpannableString text =new SpannableString(getString(R.string.forget_password_prompt));
        text.setSpan(new CopySpan(),5,text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.forgetPasswordView.setText(text);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
        this.forgetPasswordView.setMovementMethod(LinkMovementMethod.getInstance());


    }

    private void setupPasswordListener() {
        if (juvenileModel) {
            stage = 2;
            refreshStageUi();
            passwordView.setPasswordListener(new PasswordView.PasswordListener() {
                @Override
                public void onInputStateChanged(String text, boolean isOk) {

                }

                @Override
                public void onInputFinished() {
                    // Compares the stored password with the full entry. On a match the open flag
                    // is cleared before the event is posted, so handlers see the mode already off.
                    if (PrefsUtil.getInstance().getString("TEENAGERS_MODEL_LOCK_PASS").equals(passwordView.getPassword())) {
                        PrefsUtil.getInstance().putBoolean("TEENAGERS_MODEL_LOCK_PASS_OPEN", false);
                        // State 3 makes YoungModeHintActivity simply finish, without opening the
                        // live list.
                        EventBus.getDefault().post(new AdolescentModelStateEvent(3));
                        JuvenilePasswordActivity.this.finish();
                    }else {
                        ToastUtil.show("密码错误，请重新输入");
                        passwordView.clearPassword();
                    }
                }

                @Override
                public void onInputChanged(String password) {
                }
            });
        }else {
            this.stage = 0;
            refreshStageUi();
            passwordView.setPasswordListener(new PasswordView.PasswordListener() {
                @Override
                public void onInputStateChanged(String password, boolean complete) {
                }

                @Override
                public void onInputFinished() {
                    Logger.debug("密码");
                    // Trace: entering 1234 stores it, clears the field and moves to stage 1.
                    // Entering 1234 again matches and saves the password. Entering 5678 instead
                    // shows a toast and clears the field, while stage stays 1 and firstPassword
                    // stays 1234.
                    if (StringUtil.isEmpty(firstPassword)) {
                        firstPassword = passwordView.getPassword();
                        passwordView.clearPassword();
                        stage = 1;
                        refreshStageUi();//密码输入完毕
                    }else if(passwordView.getPassword().equals(firstPassword)) {
                        PrefsUtil.getInstance().putBoolean("TEENAGERS_MODEL_LOCK_PASS_OPEN", true);
                        PrefsUtil.getInstance().putString("TEENAGERS_MODEL_LOCK_PASS", passwordView.getPassword());
                        // stage is 1 here, and YoungModeHintActivity treats state 1 as a signal to
                        // open the live list and finish.
                        EventBus.getDefault().post(new AdolescentModelStateEvent(stage));
                        JuvenilePasswordActivity.this.finish();
                    }else {
                        ToastUtil.show("两次输入密码不一致，请重试");
                        passwordView.clearPassword();
                    }
                }

                @Override
                public void onInputChanged(String password) {
                }
            });
        }
    }

    /**
     * The three checks are independent, but stage holds one value, so only one branch runs. The
     * forget-password prompt is visible only in the unlock stage.
     */
    private void refreshStageUi() {
        if (stage ==0) {
            Logger.debug("输入密码启用青少年模式");
            this.titleView.setText("设置监护密码");
            this.hintView.setText("启动青少年模式需要先设置密码");
            this.forgetPasswordView.setVisibility(View.GONE);
        }
        if (stage ==1) {
            this.titleView.setText("确认密码");
            this.hintView.setText("请再次输入密码");
            this.forgetPasswordView.setVisibility(View.GONE);
        }
        if (stage ==2) {
            Logger.debug("输入密码关闭青少年模式");
            this.titleView.setText("输入监护密码");
            this.hintView.setText("请输入密码关闭青少年模式");
            this.forgetPasswordView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back at the confirm step returns to the first entry and discards firstPassword instead
        // of leaving the screen; in stages 0 and 2 it closes as usual.
        if (stage ==1) {
            this.stage = 0;
            this.firstPassword = null;
            refreshStageUi();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The on-screen back button finishes directly, so unlike the system back key it skips the
        // stage-1 reset.
        if (v.getId() == R.id.txt_btn_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before setupPasswordListener reads juvenileModel; without it the field would stay
        // false and the unlock flow could never be chosen.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; the EventBus index lists this class with
        // onEvent(String) as its handler.
        EventBus.getDefault().register(this);
        StatusBarUtil.initStatusBar(this);
        setContentView(R.layout.activity_adolescent_model_set_the_password);
        // initView must come first, because setupPasswordListener calls refreshStageUi, which
        // writes to the views it looks up.
        initView();
        setupPasswordListener();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {

    }

    /**
     * Inner (non-static) class so it can call the activity's getSystemService and
     * getApplicationContext.
     */
    public class CopySpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // Copies this fixed string to the clipboard as plain text with no label.
            String copyStr = "" + "100000000";
            // Any exception while reaching the clipboard is swallowed, and then no "copied" toast
            // is shown.
            try {
                ClipboardManager myClipboard =
                                (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText(null, copyStr);
                myClipboard.setPrimaryClip(myClip);
                ToastUtil.showWithContext(getApplicationContext(), "已复制");
            } catch (Exception e) {
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link styling from the paint; the lines after it override
            // the color and remove the underline.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#FDB800"));
            ds.setUnderlineText(false);
        }
    }

}
