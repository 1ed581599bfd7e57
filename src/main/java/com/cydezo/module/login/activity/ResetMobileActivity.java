/*
 * Walks the signed-in user through changing the bound mobile number in four screens, shown by
 * swapping layout visibility: a start screen with the masked current number, SMS verification of
 * the current number, entry and verification of a new number, and a success screen. currentStep
 * records which screen is visible, and both the toolbar back arrow and the system back key use it
 * to return one screen. Clicks go through onViewClick, which validates input and calls the
 * AccountPresenter. The CountdownView2 methods advance the screens, start the resend timers or
 * show toasts. Two timers lock the two get-code links for about a minute after each send.
 */
package com.cydezo.module.login.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.topbar.TopBar;
import com.cydezo.module.login.R;
import com.cydezo.module.login.register.AccountPresenter;
import com.cydezo.module.login.view.CountdownView2;

import account.UserInfoCache;

import la.shanggou.live.models.User;

/**
 * 重新设置手机号
 */
@Route(path = "/login/reset/mobile")
public class ResetMobileActivity extends BaseCommActivity<AccountPresenter> implements CountdownView2 {

    /**
     * Longer codes are rejected before parsing; nine digits always fit in an int, so
     * Integer.parseInt cannot overflow on any accepted length.
     */
    private static final int MAX_CODE_LENGTH = 9;
    /**
     * Status values returned by the two code readers. A code that parses to 0, or that fails to
     * parse, yields CODE_INVALID, because the result variable starts at 0.
     */
    private static final int ERROR_EMPTY = -1;
    private static final int ERROR_TOO_LONG = -2;
    private static final int CODE_INVALID = 0;

    private TopBar topBar;

    private User currentUser;

    private LinearLayout llRoot;

    private Button resetCurrentButton;
    private EditText verifyCurrentCodeInput;
    private TextView verifyCurrentGetCodeText;
    private TextView verifyCurrentErrorText;
    private Button verifyCurrentButton;
    private EditText newMobileInput; // user input
    private EditText newMobileCodeInput; // code input
    private TextView newMobileGetCodeText;
    private Button newMobileButton;

    private TextView resetCurrentMobileText;
    private TextView verifyCurrentMobileText;
    private TextView successMobileText;
    private LinearLayout resetCurrentLayout;
    private LinearLayout verifyCurrentLayout;
    private LinearLayout newMobileLayout;
    private LinearLayout successLayout;

    /**
     * 1 = confirm current number, 2 = verify current number, 3 = enter new number, 4 = success;
     * back navigation relies on this value matching the visible layout.
     */
    private int currentStep = 1;

    @Override
    public String getNewPassword() {
        return newMobileInput.getText().toString().trim();
    }

    /**
     * Maps the new-number code field to a status: empty gives ERROR_EMPTY and more than
     * MAX_CODE_LENGTH characters gives ERROR_TOO_LONG; otherwise the parsed value is returned.
     * Input such as "12a4" throws inside parseInt, the catch swallows it and 0 is returned;
     * "000000" also parses to 0.
     */
    @Override
    public int getCountdown() {
        int countdown = 0;
        try {
            String code = newMobileCodeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                countdown = ERROR_EMPTY;
            } else if (code.length() > MAX_CODE_LENGTH) {
                countdown = ERROR_TOO_LONG;
            } else {
                countdown = Integer.parseInt(code);
            }
        } catch (Exception ignored) {

        }
        return countdown;
    }

    /**
     * Moves from screen 2 to screen 3 by clearing any earlier new-number code and swapping
     * layouts; no timer is started here.
     */
    @Override
    public void startCountdown() {
        newMobileCodeInput.setText("");
        topBar.setTitle("更换绑定手机");
        verifyCurrentLayout.setVisibility(View.GONE);
        newMobileLayout.setVisibility(View.VISIBLE);
        currentStep = 3;
    }

    /**
     * Same mapping as getCountdown, applied to the current-number code field, e.g. "" gives -1 and
     * a ten-character code gives -2.
     */
    @Override
    public int getRetryCount() {
        int retry = 0;
        try {
            String code = verifyCurrentCodeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                retry = ERROR_EMPTY;
            } else if (code.length() > MAX_CODE_LENGTH) {
                retry = ERROR_TOO_LONG;
            } else {
                retry = Integer.parseInt(code);
            }
        } catch (Exception ignored) {

        }
        return retry;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_login_activity_reset_mobile;
    }

    /**
     * Binds views, registers the activity as click listener for every tappable view handled in
     * onViewClick, and fills both masked current-number texts.
     */
    @Override
    protected void initView() {
        topBar = findViewById(R.id.topbar);
        llRoot = findViewById(R.id.ll_root);

        resetCurrentLayout = findViewById(R.id.resetmobile_resetcurrent_layout);
        verifyCurrentLayout = findViewById(R.id.resetmobile_verifycurrent_layout);
        newMobileLayout = findViewById(R.id.resetmobile_newmobile_layout);
        successLayout = findViewById(R.id.resetmobile_success_layout);

        resetCurrentMobileText = findViewById(R.id.resetmobile_resetcurrent_mobile);
        resetCurrentButton = findViewById(R.id.resetmobile_resetcurrent_btn);
        verifyCurrentCodeInput = findViewById(R.id.resetmobile_verifycurrent_verifynum);
        verifyCurrentMobileText = findViewById(R.id.resetmobile_verifycurrent_mobile);
        verifyCurrentGetCodeText = findViewById(R.id.resetmobile_verifycurrent_getverify);
        verifyCurrentErrorText = findViewById(R.id.resetmobile_verifycurrent_error);
        verifyCurrentButton = findViewById(R.id.resetmobile_verifycurrent_btn);
        newMobileInput = findViewById(R.id.resetmobile_newmobile_mobile);
        newMobileCodeInput = findViewById(R.id.resetmobile_newmobile_verifynum);
        newMobileGetCodeText = findViewById(R.id.resetmobile_newmobile_getverify);
        newMobileButton = findViewById(R.id.resetmobile_newmobile_btn);

        successMobileText = findViewById(R.id.resetmobile_success_mobile);

        llRoot.setOnClickListener(this);
        resetCurrentButton.setOnClickListener(this);
        verifyCurrentButton.setOnClickListener(this);
        newMobileButton.setOnClickListener(this);
        verifyCurrentGetCodeText.setOnClickListener(this);
        newMobileGetCodeText.setOnClickListener(this);
        verifyCurrentErrorText.setOnClickListener(this);

        // currentUser.mobile is used without a null check, so a cached user with a mobile number
        // is required when this screen opens.
        currentUser = UserInfoCache.getCurrentUser();
        // The regex replaces each digit that has three digits before it and four after it, so
        // "12345678901" becomes "123****8901"; lookarounds test the original string, so all four
        // middle digits are masked.
        resetCurrentMobileText.setText("+86 " + currentUser.mobile.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*"));
        verifyCurrentMobileText.setText("+86 " + currentUser.mobile.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*") + "的手机将会收到验证码短信");

        topBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same step-back mapping as onBackPressed, except that screen 1 only calls
                // finishView.
                if(currentStep==1){
                    ResetMobileActivity.this.finishView();
                }else if(currentStep==2){
                    showResetCurrentStep();
                }else if(currentStep==3){
                    showVerifyCurrentStep();
                }else if(currentStep==4){
                    showInitialState();
                }
            }
        });
    }

    /**
     * Screen 2 back to screen 1.
     */
    private void showResetCurrentStep() {
        verifyCurrentLayout.setVisibility(View.GONE);
        resetCurrentLayout.setVisibility(View.VISIBLE);

        topBar.setTitle("绑定手机");
        currentStep = 1;
    }

    /**
     * Screen 3 back to screen 2; the earlier code is cleared and must be entered again.
     */
    private void showVerifyCurrentStep() {
        verifyCurrentCodeInput.setText("");

        topBar.setTitle("用户验证");
        newMobileLayout.setVisibility(View.GONE);
        verifyCurrentLayout.setVisibility(View.VISIBLE);
        currentStep = 2;
    }

    /**
     * Shows a toast and returns false when offline; each network action in onViewClick returns
     * early on false.
     */
    private boolean isNetworkAvailable() {
        if (!NetworkUtils.isConnected()) {
            ToastUtil.show(this, R.string.toast_net_unavailable);
            return false;
        }
        return true;
    }

    /**
     * 执行初始化操作的验证手机时的显示机制
     */
    private void showInitialState() {
        // Re-reads the cached user so the masked texts can show the number just bound, then goes
        // from the success screen straight to screen 1.
        currentUser = UserInfoCache.getCurrentUser();
        resetCurrentMobileText.setText("+86 " + currentUser.mobile.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*"));
        verifyCurrentMobileText.setText("+86 " + currentUser.mobile.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*") + "的手机将会收到验证码短信");

        successLayout.setVisibility(View.GONE);
        resetCurrentLayout.setVisibility(View.VISIBLE);

        topBar.setTitle("绑定手机");
        currentStep = 1;
    }

    /**
     * 60500 ms rather than 60000 so the first tick, at about 60500 ms left, shows 60500 / 1000 =
     * 60 seconds, then one less each second. While it runs the link is greyed and disabled, and
     * onFinish restores its label, colour and clickability.
     */
    private CountDownTimer currentCodeTimer = new CountDownTimer(60500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            verifyCurrentGetCodeText.setText(millisUntilFinished / 1000 + "秒后重新获取");
            verifyCurrentGetCodeText.setTextColor(Color.parseColor("#c4c4c4"));
            verifyCurrentGetCodeText.setEnabled(false);
        }

        @Override
        public void onFinish() {
            verifyCurrentGetCodeText.setText("获取验证码");
            verifyCurrentGetCodeText.setTextColor(Color.parseColor("#35aaf6"));
            verifyCurrentGetCodeText.setEnabled(true);
        }
    };

    /**
     * Same resend lock for the new-number get-code link.
     */
    private CountDownTimer newCodeTimer = new CountDownTimer(60500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            newMobileGetCodeText.setText(millisUntilFinished / 1000 + "秒后重新获取");
            newMobileGetCodeText.setTextColor(Color.parseColor("#c4c4c4"));
            newMobileGetCodeText.setEnabled(false);
        }

        @Override
        public void onFinish() {
            newMobileGetCodeText.setText("获取验证码");
            newMobileGetCodeText.setTextColor(Color.parseColor("#35aaf6"));
            newMobileGetCodeText.setEnabled(true);
        }
    };

    /**
     * Moves from screen 3 to the success screen (4), showing the new number read back from its
     * field and masked with the same regex.
     */
    @Override
    public void onFinish() {
        topBar.setTitle("绑定成功");
        newMobileLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        successMobileText.setText("下次使用+86 " + getNewPassword().replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*") + "的手机号进行登录");
        currentStep = 4;
    }

    /**
     * Only screen 1 leaves the activity; screens 2 and 3 each go back one screen, and screen 4
     * returns to screen 1 through showInitialState.
     */
    @Override
    public void onBackPressed() {
        if (currentStep == 1) {
            finishView();
            super.onBackPressed();
        } else if (currentStep == 2) {
            showResetCurrentStep();
        } else if (currentStep == 3) {
            showVerifyCurrentStep();
        } else if (currentStep == 4) {
            showInitialState();
        }
    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.resetmobile_resetcurrent_btn) {
            if (!isNetworkAvailable()) {
                return;
            }
            // Going from screen 1 to screen 2 only swaps layouts; no code is sent until the
            // get-code link is tapped.
            topBar.setTitle("用户验证");
            verifyCurrentCodeInput.setText("");
            resetCurrentLayout.setVisibility(View.GONE);
            verifyCurrentLayout.setVisibility(View.VISIBLE);
            currentStep = 2;
        } else if (id == R.id.resetmobile_verifycurrent_btn) {
            if (!isNetworkAvailable()) {
                return;
            }
            // Any parsed value other than -1, 0 and -2 reaches presenter.createReceiver; each test
            // re-reads the field through getRetryCount.
            if (getRetryCount() == ERROR_EMPTY) {
                showToast("请输入验证码");
            } else if (getRetryCount() == CODE_INVALID) {
                showToast("验证码不正确，请重新输入");
            } else if (getRetryCount() == ERROR_TOO_LONG) {
                showToast("验证码不正确，请重新输入");
            } else {
                presenter.createReceiver();
            }

        } else if (id == R.id.resetmobile_newmobile_btn) {
            // The new number must be non-empty before its code is checked, and the network is
            // checked only after the code passes.
            if (TextUtils.isEmpty(getNewPassword())) {
                showToast("请输入您要绑定的手机号");
                return;
            }
            if (getCountdown() == ERROR_EMPTY) {
                showToast("请输入验证码");
            } else if (getCountdown() == CODE_INVALID) {
                showToast("验证码不正确，请重新输入");
            } else if (getCountdown() == ERROR_TOO_LONG) {
                showToast("验证码不正确，请重新输入");
            } else {
                if (!isNetworkAvailable()) {
                    return;
                }
                presenter.bindPhone();
            }

        } else if (id == R.id.resetmobile_verifycurrent_getverify) {
            if (!isNetworkAvailable()) {
                return;
            }
            // Type 1 marks the current number; setCountdown uses the same value to pick the timer.
            presenter.checkCode(currentUser.mobile, 1);
        } else if (id == R.id.resetmobile_newmobile_getverify) {
            if (TextUtils.isEmpty(getNewPassword())) {
                showToast("请输入您要绑定的手机号");
                return;
            }
            if (!isNetworkAvailable()) {
                return;
            }
            // Type 2 marks the new number, sent as typed after trimming.
            presenter.checkCode(getNewPassword(), 2);
        } else if (id == R.id.resetmobile_verifycurrent_error) {
            // Opens the verification help page through the browser service found by its route.
            if (!isNetworkAvailable()) {
                return;
            }
            ((BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation()).openPage(this, StrategyUrls.Web.VERIFY_ERROR_HELP, 1);
        } else if (id == R.id.ll_root) {
            // Tapping the background hides the soft keyboard.
            KeyboardUtils.hideKeyboard(llRoot);
        }
    }

    /**
     * Starts the resend lock for the number the code went to: 1 for the current number, 2 for the
     * new one; any other value only shows the toast.
     */
    @Override
    public void setCountdown(int type) {
        showToast("发送验证码成功");
        if (type == 1) {
            currentCodeTimer.start();
        }
        if (type == 2) {
            newCodeTimer.start();
        }
    }

    /**
     * Cancels both timers so their ticks stop touching views after destruction.
     */
    @Override
    protected void onDestroy() {
        currentCodeTimer.cancel();
        newCodeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }
}
