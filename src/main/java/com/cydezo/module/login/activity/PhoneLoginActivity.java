/*
 * Runs a phone-number and SMS-code login screen that talks to a RegisterPresenter and receives its
 * results through the RegisterView callbacks it implements. A click goes to onViewClick, which
 * checks the input in a fixed order. A code request then either starts a Geetest challenge, when
 * the default preference "login_geetest_open" is true, or asks the presenter directly. Presenter
 * callbacks such as submit, showError, hideLoading and onRegisterResult re-enable the buttons,
 * start the resend countdown and clear the loading overlay. Third-party sign-in goes through
 * LoginUtil with LoginResultCallback, and an activity result that carries a session id and token
 * is checked against the auth endpoint before the user is stored. The fields loginResponse and
 * pendingFinish are shared between the login paths and the exit paths, so leaving the screen can
 * replay the success message.
 */
package com.cydezo.module.login.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.geetest.sdk.GT3GeetestUtils;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.base.dialog.BottomDialog;
import com.cydezo.biz.core.model2.LoadingEvent;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.BitmapUtil;
import com.cydezo.lib.util.ColorUtils;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.NavCallbacks;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.cydezo.module.login.register.RegisterPresenter;
import com.cydezo.module.login.sso.ApiHelper;
import com.cydezo.module.login.sso.Callback2;
import com.cydezo.module.login.sso.LoginUtil;
import com.cydezo.module.login.helper.ApiConfig2;
import com.cydezo.module.login.helper.CodeCountDownTimer;
import com.cydezo.module.login.view.RegisterView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dravavik.live.mintv.model.AuthCheckData;
import com.dravavik.live.mintv.model.LoginData;

import java.io.File;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import account.UserInfoCache;
import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseViewModel;

/**
 * Quick login by phone and SMS code, with optional Geetest gating, third-party login and avatar
 * upload. It is reached through this ARouter path or start.
 */
@Route(path = "/login/phone/quick/on")
public class PhoneLoginActivity extends BaseCommActivity<RegisterPresenter> implements
        RegisterView, CompoundButton.OnCheckedChangeListener, View
        .OnFocusChangeListener, TextWatcher, Animator.AnimatorListener {
    /**
     * Sent to getHandler() as an empty message when the auth check in onActivityResult or a
     * third-party login fails.
     */
    private static final int LOGIN_ERROR_MESSAGE = 0x4001;
    /**
     * Phone number saved only after a code request passes every check. While it is still empty and
     * the get-code button is clickable, the next button refuses to register. It is also handed to
     * AddLoginUserInfoActivity after registration.
     */
    private String mobile;

    private EditText nicknameInput;
    private TextView getCodeButton;
    private EditText verifyCodeInput;
    private Button nextButton;
    private Button completeButton;
    private TextView skipButton;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private CheckBox agreeCheckBox;
    private CheckBox showPasswordCheck;
    private ImageView nickIcon;
    private EditText passwordInput;
    private EditText phoneInput;
    private FrameLayout contentFrame;
    private FrameLayout nickContentFrame;
    private ImageView backButton;
    private TextView registerLink;
    private TextView phoneLoginLink;
    private FrameLayout loadFrame;
    private ImageView headImage;
    /**
     * Result saved by onRegisterResult. showLoginSuccess shows a message only when this is
     * non-null.
     */
    private GeneralResponse<LoginData> loginResponse;
    private ObjectAnimator fadeAnimator;
    /**
     * Resend timer created by submit. It is cancelled before a new one starts and again in
     * onDestroy, so only one timer ever drives getCodeButton.
     */
    private CodeCountDownTimer countDownTimer;

    /**
     * Log tag used by isActivityDestroyed.
     */
    private String tag = "PhoneLoginActivity.class";
    /**
     * Created in onCreate and released in onDestroy. startGeetestVerify and both Api tasks use
     * this one instance.
     */
    private GT3GeetestUtils geetestUtils;
    /**
     * Rebuilt on every challenge. Api1Task writes the first-step JSON into whichever config is
     * current when it finishes.
     */
    private com.geetest.sdk.GT3ConfigBean geetestConfig;

    /**
     * Visibility state for the click toggle on showPasswordCheck; each click flips it. It is
     * separate from the checked-state path in onCheckedChanged.
     */
    private boolean passwordVisible = false;
    public ObservableBoolean buttonsEnabled = new ObservableBoolean(true);

    private ObjectAnimator slideAnimator;

    /**
     * Spinner loaded in initViews and played on nickIcon during the nickname check. showMessage or
     * startCountdown clears it and sets the final icon.
     */
    private Animation rotateAnimation;

    /**
     * Activity-scoped ViewModel, also handed to the presenter.
     */
    private LoginViewModel viewModel;

    // 是否待关闭页面
    private boolean pendingFinish = false;

    @Override
    protected int getLayoutId() {
        return R.layout.module_login_activity_phone_code_login;
    }

    /**
     * True only for non-empty text that also passes ColorUtils.isMobileNumber. The get-code path
     * checks the configured regex first, so a number has to pass both tests.
     */
    private boolean isPhoneValid(String phone) {
        return !TextUtils.isEmpty(phone) && ColorUtils.isMobileNumber(phone);
    }

    /**
     * Shows the reload toast and returns false when there is no network. Only the third-party
     * buttons call it; the other buttons repeat the same check inline.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToast(getString(R.string.reload_data_text));
            return false;
        }
        return true;
    }

    /**
     * Transparent overlay created over loadFrame at the end of initViews. It is null before that
     * point, which is why most callers check it first.
     */
    private MultiStateView loadingView;

    @Override
    protected void initViews() {
        // ViewModel
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // The presenter gets the same ViewModel instance, so both work on shared state.
        presenter.setViewModel(viewModel);
        backButton = (ImageView) findViewById(R.id.txt_btn_back);

        registerLink = (TextView) findViewById(R.id.iv_login_register);
        registerLink.setOnClickListener(this);
        contentFrame = (FrameLayout) findViewById(R.id.content);
        nickContentFrame = (FrameLayout) findViewById(R.id.content_nick);

        nickContentFrame.setVisibility(View.VISIBLE);
        // The nickname panel is made visible, then moved one screen width to the right by a
        // zero-duration animation, so it waits off-screen.
        ObjectAnimator animator0 = ObjectAnimator.ofFloat(nickContentFrame, "translationX", 0, ScreenUtil2.getScreenWidth());
        animator0.setDuration(0).start();
        (findViewById(R.id.ll_register_upload)).setOnClickListener(this);
        getCodeButton = (TextView) findViewById(R.id.tv_phoregister_reget_code);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.text_phone_number).setOnClickListener(this);
        findViewById(R.id.layout_verify_code).setOnClickListener(this);
        phoneLoginLink = (TextView) findViewById(R.id.tv_to_phone_login);
        phoneLoginLink.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.text_phone_number);
        verifyCodeInput = (EditText) findViewById(R.id.edt_phoregister_input_code2);

        agreeCheckBox = (CheckBox) findViewById(R.id.cb_phoregister);
        agreeCheckBox.setOnCheckedChangeListener(this);

        (findViewById(R.id.tv_phoregister_clause)).setOnClickListener(this);
        (findViewById(R.id.tv_phoregister_clause_privacy)).setOnClickListener(this);
        nicknameInput = (EditText) findViewById(R.id.edt_phoregister_nickname);
        headImage = (ImageView) findViewById(R.id.iv_me_head);

        passwordInput = (EditText) findViewById(R.id.edt_phoregister_input_psw);

        nextButton = (Button) findViewById(R.id.btn_register_next);
        nextButton.setOnClickListener(this);
        skipButton = (TextView) findViewById(R.id.iv_login_skip);
        skipButton.setOnClickListener(this);
        completeButton = (Button) findViewById(R.id.btn_register_complete);
        completeButton.setOnClickListener(this);

        ((CheckBox) findViewById(R.id.cb_phone_register_show)).setOnCheckedChangeListener(this);

        nickIcon = (ImageView) findViewById(R.id.iv_phone_register_nickicon);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.module_search_loading_rotate);
        manRadio = (RadioButton) findViewById(R.id.btn_man);
        womanRadio = (RadioButton) findViewById(R.id.btn_woman);
        showPasswordCheck = (CheckBox) findViewById(R.id.cb_phone_regist_show);
        showPasswordCheck.setOnClickListener(this);
        loadFrame = (FrameLayout) findViewById(R.id.load_frame);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before leaving. When a login is pending, the success
                // message is replayed first and the flag is cleared so it is not shown twice.
                KeyboardUtils.hide(contentFrame);
                // 如果当前登录成功待关闭页面
                if (pendingFinish) {
                    // showLoginSuccess posts only when loginResponse is set, so a pending finish
                    // without a registration result shows no message.
                    showLoginSuccess();
                    pendingFinish = false;
                    onBackPressed2();
                } else {
                    onBackPressed2();
                }
            }
        });
        presenter.stopTimingDimens();

        // Pressing the IME done key in the password field clicks the complete button, so the same
        // checks run. Returning false lets the editor still handle the action itself.
        passwordInput.setOnEditorActionListener((v, actionId, event) -> {
            int id = v.getId();
            if (id == R.id.edt_phoregister_input_psw) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    completeButton.performClick();
                }
            }
            return false;
        });
        // The activity's TextWatcher is attached only here, so onTextChanged always reflects the
        // password text.
        passwordInput.addTextChangedListener(this);
        findViewById(R.id.iv_qq_login).setOnClickListener(this);
        findViewById(R.id.iv_wb_login).setOnClickListener(this);
        findViewById(R.id.iv_wx_login).setOnClickListener(this);
        findViewById(R.id.iv_sy_login).setOnClickListener(this);

        // Created last, so any listener that fires before this line sees a null loadingView.
        loadingView = MultiStateView.createInto(loadFrame);
    }

    @Override
    protected void onViewClick(View view) {
        int id = view.getId();

        // Tapping the phone row or the code row makes that field focusable, focuses it and opens
        // the keyboard.
        if (id == R.id.text_phone_number) {
            phoneInput.setFocusable(true);
            phoneInput.requestFocus();
            KeyboardUtils.show(phoneInput);
        } else if (id == R.id.layout_verify_code) {
            verifyCodeInput.setFocusable(true);
            verifyCodeInput.requestFocus();
            KeyboardUtils.show(verifyCodeInput);
        } else if (id == R.id.tv_phoregister_reget_code) { //获取验证码
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                showToast(getString(R.string.reload_data_text));
                return;
            }

            // Code-request order: network, then the regex from AppConfigManager, then
            // isPhoneValid. Only after all three pass is the number stored in mobile and both
            // buttons disabled. They are re-enabled by hideLoading, showError, submit or a Geetest
            // callback.
            String phone = phoneInput.getText().toString().trim();
            if (!ColorUtils.matchesRegex(AppConfigManager.getInstance().phoneRegex, phone)) {
                showToast(getString(R.string.phone_error));
                return;
            }

            if (isPhoneValid(phone)) {
                this.mobile = phone;
                loadingView.setTransparentLoading(true);
                getCodeButton.setClickable(false);
                nextButton.setClickable(false);
                // With the preference on, the request waits for the Geetest challenge, and
                // Api2Task later calls onLoginData with the second-step JSON. With it off,
                // onLoginData gets null and an empty string straight away.
                if (PrefsUtil.getDefault().getBoolean("login_geetest_open", false)) {
                    startGeetestVerify();
                } else {
                    presenter.onLoginData(null, "");
                }
            } else {
                showToast(getString(R.string.tip_input_num));
            }
        } else if (id == R.id.btn_register_next) {
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                showToast(getString(R.string.reload_data_text));
                return;
            }
            // Next-button order: network, non-empty phone, regex, agreement box, a prior code
            // request, then both fields non-empty. The first failing check shows its toast and
            // stops.
            String phone = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast(getString(R.string.hint_input_phone_num));
                return;
            }
            if (!ColorUtils.matchesRegex(AppConfigManager.getInstance().phoneRegex, phone)) {
                showToast(getString(R.string.phone_error));
                return;
            }
            if (!agreeCheckBox.isChecked()) {
                showToast(getString(R.string.register_user_agreement));
                return;
            }
            // A clickable code button together with an empty mobile means no code was requested.
            // For example, typing a number and a code without tapping get-code shows the hint
            // toast here.
            if (getCodeButton.isClickable() && TextUtils.isEmpty(mobile)) {
                showToast(getString(R.string.hint_click_code));
                return;
            }
            // getMobile and getCaptcha read the fields live, so clearing the code field blocks
            // registration even after a code was sent.
            if (TextUtils.isEmpty(getMobile()) || TextUtils.isEmpty(getCaptcha())) {
                showToast(getString(R.string.register_errors));
                return;
            }
            if (phoneInput.hasFocus()) {
                KeyboardUtils.hide(phoneInput);
            }
            if (verifyCodeInput.hasFocus()) {
                KeyboardUtils.hide(verifyCodeInput);
            }
            presenter.requestRegister();
        } else if (id == R.id.btn_register_complete) {
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                showToast(getString(R.string.reload_data_text));
                return;
            }
            // Completion order: non-empty password, non-empty nickname of at most 8 characters
            // after trimming, then phone and code again. A 9-character nickname such as
            // "abcdefghi" gets the length toast.
            String psw = this.passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(psw)) {
                showToast(getString(R.string.hint_input_psw));
                return;
            }

            String nick = nicknameInput.getText().toString().trim();
            if (TextUtils.isEmpty(nick)) {
                showToast(getString(R.string.hint_change_nick));
                return;
            }
            if (nick.length() > 8) {
                showToast(getString(R.string.hint_nick_length));
                return;
            }
            if (TextUtils.isEmpty(getMobile()) || TextUtils.isEmpty(getCaptcha())) {
                showToast(getString(R.string.register_errors));
                return;
            }
            presenter.requestRegisterWithToken();
        } else if (id == R.id.tv_phoregister_clause) {
            // Opens the service agreement in the shared webview route with sharing turned off; the
            // next branch does the same for the privacy policy.
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("title",
                            "示例极速版服务协议")
                    .withString("web",
                            "http://www.site.example/articles/00bca930-8f93-11ea-aff5-edccf35aa0a9")
                    .withBoolean("shareable", false)
                    .navigation();
        } else if (id == R.id.tv_phoregister_clause_privacy) {
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("title", "示例极速版隐私政策")
                    .withString("web", "http://www.site.example/articles/5a1d1000-8f93-11ea-aff5-edccf35aa0a9")
                    .withBoolean("shareable", false)
                    .navigation();
        } else if (id == R.id.ll_register_upload) {
            // 注册更改头像
            final BottomDialog dialog = new BottomDialog(this, R.layout.module_login_dialog_choose_pic);

            // Click Listener
            View.OnClickListener listener = v -> {
                // Every choice dismisses the dialog first. view1 asks for camera and storage and
                // hands the result to PhoneLoginPermissionObserver. view2 asks for the same
                // permissions and, if they are granted, only hides the presenter's loading dialog.
                // view3 does nothing else.
                dialog.dismiss();
                int choiceId = v.getId();

                RxPermissions rxPermissions;

                if (choiceId == R.id.view1) {
                    rxPermissions = new RxPermissions(this);
                    rxPermissions
                            .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new PhoneLoginPermissionObserver(this, BaseViewModel.get(this)));
                } else if (choiceId == R.id.view2) {
                    rxPermissions = new RxPermissions(this);
                    rxPermissions
                            .request(Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(aBoolean -> {
                                // When permission is refused, a toast tells the user to enable it
                                // in settings; a stream error is only printed.
                                if (aBoolean) {
                                    presenter.setLoadingDialogVisible(false);
                                } else {
                                    ToastUtil.show(getApplicationContext(),
                                            "需要读取存储权限, 请在设置中打开");
                                }
                            }, Throwable::printStackTrace);
                }
            };

            View contentView = dialog.getContentView();
            contentView.findViewById(R.id.view1).setOnClickListener(listener);
            contentView.findViewById(R.id.view2).setOnClickListener(listener);
            contentView.findViewById(R.id.view3).setOnClickListener(listener);

            dialog.show();
        } else if (id == R.id.cb_phone_regist_show) { //密码显示
            // The visibility flag and the checkbox are changed together, so the next click always
            // does the opposite of this one.
            if (!passwordVisible) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPasswordCheck.setChecked(true);
                passwordVisible = true;
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                showPasswordCheck.setChecked(false);
                passwordVisible = false;
            }
            // Puts the cursor after the last character once the display mode changes.
            passwordInput.setSelection(passwordInput.length());
        } else if (id == R.id.iv_login_register) {
            if (phoneInput.hasFocus()) {
                KeyboardUtils.hide(phoneInput);
            }
            if (verifyCodeInput.hasFocus()) {
                KeyboardUtils.hide(verifyCodeInput);
            }
            // Switches to the password-login route and finishes this screen; the next branch does
            // the same for the phone-login route.
            RoutePaths.navigate("/login/phonepwd/on");
            finish();
        } else if (id == R.id.iv_login_skip) {
            // Skip replays the success message if a registration result exists, then leaves.
            showLoginSuccess();
            onBackPressed2();
        } else if (id == R.id.tv_to_phone_login) {
            if (phoneInput.hasFocus()) {
                KeyboardUtils.hide(phoneInput);
            }
            if (verifyCodeInput.hasFocus()) {
                KeyboardUtils.hide(verifyCodeInput);
            }
            RoutePaths.navigate("/login/phone/on");
            finish();
        } else if (id == R.id.iv_qq_login) {
            // Third-party order: network check, installed-app check (loginWithSina has none), then
            // the login call with a new LoginResultCallback. The overlay is raised after the call
            // returns.
            if (!checkNetwork()) {
                return;
            }
            if (!AppUtil.isQQInstalled()) {
                ToastUtil.show("请安装QQ客户端");
                return;
            }
            LoginUtil.getInstance().loginWithQQ(this, null, null, new LoginResultCallback());
            if (loadingView != null) {
                loadingView.setTransparentLoading(true);
            }
        } else if (id == R.id.iv_wb_login) {
            // 新浪登录
            if (!checkNetwork()) {
                return;
            }
            LoginUtil.getInstance().loginWithSina(this, null, null, new LoginResultCallback());
            if (loadingView != null) {
                loadingView.setTransparentLoading(true);
            }
        } else if (id == R.id.iv_wx_login) {
            if (!checkNetwork()) {
                return;
            }
            if (!DeviceUtils.isWeChatInstalled(this)) {
                ToastUtil.show(this, "请安装微信客户端");
                return;
            }
            LoginUtil.getInstance().loginWithWeixin(this, null, null, new LoginResultCallback());
            if (loadingView != null) {
                loadingView.setTransparentLoading(true);
            }
        }
    }

    /**
     * Builds a new Geetest config on each code request. Callback onButtonClick() fetches the first-step data
     * through Api1Task. onDialogResult(String) posts to the second step. onClosed, onDialogReady and onFailed turn off
     * the loading view and restore the buttons disabled in handleClick. onApi1Result(String) restores only
     * the get-code button.
     */
    private void startGeetestVerify() {
        geetestConfig = new com.geetest.sdk.GT3ConfigBean();
        // Touching outside cannot cancel the dialog and both timeouts are 10000, so the challenge
        // ends only through one of the listener callbacks below.
        geetestConfig.setPattern(1);
        geetestConfig.setDebug(false);
        geetestConfig.setCanceledOnTouchOutside(false);
        geetestConfig.setLang(null);
        geetestConfig.setTimeout(10000);
        geetestConfig.setWebviewTimeout(10000);
        geetestConfig.setListener(new com.geetest.sdk.GT3Listener() {
            @Override
            public void onButtonClick() {
                new Api1Task().execute();
            }

            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onClosed(int i) {
                if (loadingView != null) {
                    loadingView.setTransparentLoading(false);
                }
                getCodeButton.setClickable(true);
                loadFrame.setVisibility(View.GONE);
                nextButton.setClickable(true);
            }

            @Override
            public void onDialogResult(String s) {
                // 向二次验证接口发起请求
                new Api2Task().execute(s);
            }

            @Override
            public void onStatistics(String s) {
            }

            @Override
            public void onDialogReady(String s) {
                if (loadingView != null) {
                    loadingView.setTransparentLoading(false);
                }
                loadFrame.setVisibility(View.GONE);
                nextButton.setClickable(true);
            }

            @Override
            public void onApi2Result(String s) {
            }

            @Override
            public void onApi1Result(String s) {
                getCodeButton.setClickable(true);
            }

            @Override
            public void onFailed(com.geetest.sdk.GT3ErrorBean error) {
                if (loadingView != null) {
                    loadingView.setTransparentLoading(false);
                }
                getCodeButton.setClickable(true);
                loadFrame.setVisibility(View.GONE);
                nextButton.setClickable(true);
            }
        });
        // init must run before startCustomFlow. The custom flow then waits for onButtonClick to
        // supply the first-step data.
        geetestUtils.init(geetestConfig);
        geetestUtils.startCustomFlow();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps its ticks from updating getCodeButton after the screen is gone.
        // The Geetest helper is released before super.onDestroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        geetestUtils.destory();
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_phoregister) {

        } else if (id == R.id.cb_phone_register_show) {
            // 显示密码
            if (isChecked) {
                // 显示密码
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
            // Keeps the cursor at the end after the transformation changes.
            passwordInput.setSelection(passwordInput.getText().length());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (!getName().isEmpty()) {
                presenter.checkNickName();
                nickIcon.setVisibility(View.VISIBLE);
                if (rotateAnimation != null) {
                    nickIcon.startAnimation(rotateAnimation);
                }
                nickIcon.setBackgroundResource(R.mipmap.module_login_ic_log_check);
            }
        }
    }

    @Override
    public String getMobile() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public String getName() {
        return nicknameInput.getText().toString().trim();
    }

    @Override
    public int getCountdownSeconds() {
        int type;
        if (womanRadio.isChecked()) {
            type = 0;
        } else if (manRadio.isChecked()) {
            type = 1;
        } else {
            type = -1;
        }
        return type;
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    @Override
    public void showMessage(String msg) {
        if (rotateAnimation != null) {
            nickIcon.clearAnimation();
        }
        nickIcon.setBackgroundResource(R.mipmap.module_login_ic_log_check_wrong);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(
                R.layout.module_login_pop_nick, null);
        TextView nickInfo = (TextView) content.findViewById(R.id.tv_error);
        nickInfo.setText(msg);
        final PopupWindow popupWindow = new PopupWindow(content,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();
        popupWindow.showAsDropDown(this.nickIcon, presenter.marginTop, presenter
                .marginBottom);
    }

    @Override
    public String getCaptcha() {
        return verifyCodeInput.getText().toString().trim();
    }

    @Override
    public String getSmsCode() {
        return "";
    }

    @Override
    public void showError(String message) {
        showToast(message);
        getCodeButton.setClickable(true);
        nextButton.setClickable(true);
        if (loadingView != null) {
            loadingView.setTransparentLoading(false);
        }
    }

    @Override
    public void hideLoading() {
        getCodeButton.setClickable(true);
        nextButton.setClickable(true);
        if (loadingView != null) {
            loadingView.setTransparentLoading(false);
        }
    }

    @Override
    public void showLoading() {
        KeyboardUtils.hide(contentFrame);
        pendingFinish = true; // 登录中... 操作时设置 pendingFinish = true
    }

    @Override
    public void submit() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CodeCountDownTimer(60000, 1000, getCodeButton);
        countDownTimer.start();
        nextButton.setClickable(true);
        loadingView.setTransparentLoading(false);
        // 焦点移到验证码输入框并切换输入法
        verifyCodeInput.setFocusable(true);
        verifyCodeInput.setFocusableInTouchMode(true);
        verifyCodeInput.requestFocus();
        verifyCodeInput.findFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard: it opens when hidden and closes when already shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public void startCountdown() {
        if (rotateAnimation != null) {
            nickIcon.clearAnimation();
        }
        nickIcon.setBackgroundResource(R.mipmap.module_login_ic_log_check_ok);
    }

    @Override
    public void onRegisterResult(GeneralResponse<LoginData> result) {
        this.loginResponse = result;
        LoginUtil.onLoginResponse(this.loginResponse, R.string.login_success_null);
        AddLoginUserInfoActivity.start(PhoneLoginActivity.this, this.loginResponse, "", mobile);
        if (loadingView != null) {
            loadingView.setTransparentLoading(false);
        }
        onBackPressed2();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String sessionId = "";
        String token = "";
        // Only result codes 1331 and 1998 supply a sid and token. With any other code both stay
        // empty and the auth check is skipped.
        if (resultCode == 1331) {
            sessionId = data.getStringExtra("sid");
            token = data.getStringExtra("token");
        }
        if (resultCode == 1998) {
            sessionId = data.getStringExtra("sid");
            token = data.getStringExtra("token");
        }
        if (sessionId != null && sessionId.length() > 0 && token != null && token.length() > 0) {
            // The session id and token are cached before the checkAuth request is made.
            UserInfoCache.setSessionId(sessionId);
            UserInfoCache.setToken(token);
            String sid = sessionId;
            // 检查授权状态
            ApiFactory
                    .create(ApiServiceSY.class)
                    .checkAuth()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(authResponse -> {
                        ApiMigrater.checkResponse(authResponse);
                        // checkResponse runs first. Code 2001 then ends with a failure toast and
                        // stores nothing more.
                        if (authResponse.code == 2001) {
                            // 授权失败
                            Toast.makeText(PhoneLoginActivity.this, "授权失败", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        LoginData loginData = buildLoginData(sid, authResponse);

                        // The login data is restored before the bind check, but onLogin runs and
                        // the screen closes only when checkBindRequired returns true.
                        UserInfoCache.restoreLoginData(loginData);
                        // 处理手机绑定
                        if (checkBindRequired(loginData)) {
                            UserInfoCache.onLogin(loginData);
                            String msg = "登录成功：" + loginData.userInfo.nickname;
                            Toast.makeText(PhoneLoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
                            // Result 2 is the same value LoginResultCallback sets on success.
                            getActivity().setResult(2);
                            onBackPressed2();
                        }
                    }, err -> {
                        Toast.makeText(PhoneLoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                        // A failed request shows a toast and posts LOGIN_ERROR_MESSAGE.
                        getHandler().sendEmptyMessage(LOGIN_ERROR_MESSAGE);
                    });

        }
        // Every non-null result also reaches LoginUtil, so third-party callbacks get their data.
        LoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @NonNull
    private LoginData buildLoginData(String sessionId, GeneralResponse<AuthCheckData> authResponse) {
        AuthCheckData authCheckData = authResponse.data;

        // 创建 LoginData 对象
        LoginData loginData = new LoginData();
        loginData.sid = sessionId;
        loginData.token = authCheckData.token;
        loginData.userInfo = authCheckData.userInfo;
        return loginData;
    }

    @Override
    public void startActivityWithIntent(String action, Intent intent) {
        super.startActivityWithIntent(action, intent);
        if (action.equals("BROAD_ACTION_GT_CLOSE_DIALOG_LOADING")) {
            if (loadingView != null) {
                loadingView.setTransparentLoading(false);
            }
            getCodeButton.setClickable(true);
        }
        if (action.equals("BROAD_ACTION_CHANGE_PHOTO")) {
            String path = intent.getStringExtra("path");
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                if (f.exists()) {
                    // The image is decoded and saved again as a PNG in the avatar directory, named
                    // after the current milliseconds. If currentTimeMillis() returns 123456, the
                    // file is 123456.png. A path that is empty, a missing file or an image that
                    // cannot be decoded stops quietly.
                    Bitmap avadar = BitmapUtil.decodeFile(path);
                    if (avadar != null) {
                        String name = String.valueOf(System.currentTimeMillis());
                        File avadarFile = new File(PathUtils.getAvatarDir(this).getAbsolutePath(), name + ".png");
                        BitmapUtil.saveBitmap(avadar, avadarFile, Bitmap.CompressFormat.PNG);
                        ImageLoader.loadWithPlaceholder(getActivity(), avadarFile, R.drawable.img_default_avatar, headImage);
                        // The same saved file is shown in headImage and then uploaded through the
                        // presenter.
                        presenter.requestUploadAvatar(avadarFile);
                    }
                }
            }
        }
        // 登录成功之后退出当前页面
        if ("BROAD_ACTION_LOGIN".equals(action)) {
            onBackPressed2();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            showPasswordCheck.setVisibility(View.VISIBLE);
        } else {
            showPasswordCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        nextButton.setClickable(false);
        agreeCheckBox.setClickable(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        nextButton.setClickable(true);
        agreeCheckBox.setClickable(true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }


    @Override
    public void onBackPressed() {
        showLoginSuccess();
        super.onBackPressed();
    }

    /**
     * Runs Geetest's first step. It fetches the step-one URL off the main thread and parses the
     * reply. A bad reply leaves a null JSONObject, which is still handed to the config before
     * getGeetest is called.
     */
    class Api1Task extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            String resultStr = ApiHelper.get(ApiConfig2.getApi1Url());
            JSONObject res_json = null;
            try {
                res_json = new JSONObject(resultStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res_json;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            geetestConfig.setApi1Json(jsonObject);
            geetestUtils.getGeetest();
        }
    }

    /**
     * Empty input sends no request and yields null. In onPostExecute, an empty result or a parse
     * error goes to geetestUtils.showFailedDialog().
     */
    class Api2Task extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String data = params[0];
            if (!TextUtils.isEmpty(data)) {
                // The body sent is the string Geetest handed to onDialogResult.
                return ApiHelper.post(ApiConfig2.getApi2Url(), data);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (TextUtils.isEmpty(result)) {
                geetestUtils.showFailedDialog();
            } else {
                try {
                    JSONObject res_json = new JSONObject(result);
                    // Only a response whose "code" is the string "-100" goes on to
                    // presenter.onLoginData. Any other code goes to geetestUtils.showFailedDialog().
                    if ("-100".equals(res_json.getString("code"))) {
                        geetestUtils.showSuccessDialog();
                        presenter.onLoginData(res_json, "");
                    } else {
                        geetestUtils.showFailedDialog();
                    }
                    return;
                } catch (Exception e) {
                    geetestUtils.showFailedDialog();
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Called by the back button, the skip button and onBackPressed. It does nothing until
     * onRegisterResult has set loginResponse.
     */
    public void showLoginSuccess() {
        if (loginResponse != null) {
            LoginUtil.onLoginResponse(this.loginResponse, R.string.login_success);
        }
    }

    /**
     * Reports true when the activity is finishing, or is destroyed on API 17 and above. Each case
     * logs event 9001 through CrashLogger.
     */
    private boolean isActivityDestroyed() {
        if (isFinishing()) {
            CrashLogger
                    .getInstance()
                    .logEvent(9001, "登陆界面退出", "登陆界面执行 isActivityDestroyed() { this.isFinishing() 为 true } ");
            return true;
        }
        // isDestroyed exists only from API 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            Logger.v(tag, ", activity is destroyed ...");
            CrashLogger
                    .getInstance()
                    .logEvent(9001, "登陆界面退出", "登陆界面执行 isActivityDestroyed() { this.isDestroyed() 为 true } ");
            return true;
        }
        return false;
    }


    /**
     * Returns true when login may finish now: binding is off, hasAuth1 accepts the user, or
     * skipSwitch is on and this uid's dirty flag is already set. Otherwise it opens the
     * verify-mobile route (unless the activity is gone), sets the flag and returns false. Example:
     * skipSwitch on, uid 42 logging in for the first time goes to verification in mode 1. The next
     * login for uid 42 returns true.
     */
    private boolean checkBindRequired(LoginData loginData) {
        if (!loginData.bindSwitch) {
            // 未开启手机导向
            return true;
        }

        if (UserInfoCache.hasAuth1(loginData.userInfo)) {
            return true;
        }

        boolean dirty = loginData.skipSwitch && PrefsUtil.getPrefs("com.dravavik.live.mintv").getBoolean("Dirty_" + loginData.userInfo.uid, false);
        if (dirty) {
            return true;
        }

        if (isActivityDestroyed()) {
            return false;
        }

        // Navigation and the flag write run on the UI thread. Mode 1 lets the user skip and mode 2
        // does not, following skipSwitch.
        runOnUiThread(() -> {
            int mode = loginData.skipSwitch ? 1 : 2;
            ARouter.getInstance().build("/login/verify_mobile")
                    .withInt("VerifyMobileActivity:KEY_TYPE", 1)
                    .withInt("VerifyMobileActivity:KEY_MODE", mode)
                    .withString("VerifyMobileActivity:KEY_TITLE", getString(R.string.bind_mobile))
                    .navigation(this, NavCallbacks.create());
            PrefsUtil.getPrefs("com.dravavik.live.mintv").putBoolean("Dirty_" + loginData.userInfo.uid, true);
        });

        return false;
    }

    /**
     * Starts this screen directly with an explicit Intent, as an alternative to the ARouter path.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadingEvent event) {
        if (loadingView != null) {
            loadingView.setTransparentLoading(event.loading);
        }
    }

    @Override
    protected void onResume() {
        if (loadingView != null) {
            loadingView.setTransparentLoading(false);
        }

        super.onResume();
        // 页面浏览埋点
        Analytics.getInstance().trackEvent(3324, (LogEventModel model) -> {
            model.type = "page";
            model.action = "view";
            return model;
        });
    }

    /**
     * Used by PhoneLoginViewEventProcessor and NewPhoneRegisterViewEventProcessor: marks the model as a page view.
     */
    static LogEventModel markView(LogEventModel model) {
        model.type = "page";
        model.action = "view";
        return model;
    }

    /**
     * Used by NewPhoneRegisterEventProcessor: marks the model as a page leave.
     */
    static LogEventModel markLeave(LogEventModel model) {
        model.type = "page";
        model.action = "leave";
        return model;
    }

    @Override
    protected void onPause() {
        // 页面离开埋点
        Analytics.getInstance().trackEvent(3324, (LogEventModel model) -> {
            model.type = "page";
            model.action = "leave";
            return model;
        });
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        geetestUtils = new GT3GeetestUtils(this);
    }

    /**
     * 第三方登录结果回调
     */
    public final class LoginResultCallback implements Callback2<GeneralResponse<LoginData>> {
        @Override
        public void onSuccess(@Nonnull GeneralResponse<LoginData> loginData) {
            getActivity().setResult(2);
            onBackPressed2();
            if (PrefsUtil.getDefault().getBoolean("frist_register_reward" + UserInfoCache.getUid(), true)) {
                ApiFactory.create(ApiServiceSY.class).getRegisterReward()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(resp -> {
                            if (ApiMigrater.isSuccess(resp)) {
                                Intent intent = new Intent(BaseApplication.getApplication(), PcJumpAppDialogActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                BaseApplication.getApplication().startActivity(intent);
                                PrefsUtil.getDefault().putBoolean("frist_register_reward" + UserInfoCache.getUid(), false);
                            }
                        }, error -> {
                        });
            }
        }

        @Override
        public void onFailure(@Nullable Throwable cause) {
            getHandler().sendEmptyMessage(LOGIN_ERROR_MESSAGE);
        }
    }
}
