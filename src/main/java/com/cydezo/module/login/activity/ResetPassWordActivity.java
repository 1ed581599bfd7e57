/*
 * Lets a user set a new password for a mobile number using an SMS code. Tapping the get-code link
 * shows a transparent loading overlay and locks both buttons. When the "login_geetest_open"
 * preference is set, it runs a Geetest check before asking the presenter for a code; otherwise it
 * asks the presenter directly with a null payload. The Geetest path chains two background tasks:
 * GeetestInitTask loads the first API response into the config, and VerifyResetTask posts the
 * challenge result for a second check. submit() then starts a 60-second resend timer and focuses
 * the code field, and the complete button validates code and password before calling the
 * presenter.
 */
package com.cydezo.module.login.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.geetest.sdk.GT3GeetestUtils;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.lib.util.MoneyFormatter;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.cydezo.module.login.register.ResetPasswordPresenter;
import com.cydezo.module.login.sso.ApiHelper;
import com.cydezo.module.login.helper.ApiConfig2;
import com.cydezo.module.login.helper.CodeCountDownTimer;
import com.cydezo.module.login.view.PasswordLoginView;

import org.json.JSONObject;

/**
 * 重置密码界面
 */
@Route(path = "/login/reset/password")
public class ResetPassWordActivity extends BaseCommActivity<ResetPasswordPresenter> implements PasswordLoginView, TextWatcher, TextView.OnEditorActionListener {

    private TextView tipText;
    private TextView getCodeText;
    private EditText codeInput;
    private EditText passwordInput;
    private CheckBox showPasswordCheckBox;
    private Button completeButton;
    private MultiStateView stateView;
    private FrameLayout loadingFrame;
    private LoginViewModel loginViewModel;
    /**
     * Filled from the "mobile" intent extra, both by the generated injector and again in initView.
     */
    @Autowired
    String mobile = "";
    //极验验证工具类
    private GT3GeetestUtils geetestUtils;
    //极验验证配置
    private com.geetest.sdk.GT3ConfigBean geetestConfig;
    private final String TAG = "ResetPassWordActivity.class";
    /**
     * Tracks the show-password state separately from the checkbox, whose checked state is set to
     * match on each tap.
     */
    private boolean passwordVisible = false;
    /**
     * Created anew on each submit and null until the first one, hence the null check in onDestroy.
     */
    private CodeCountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.module_login_activity_restet_passwrod;
    }

    @Override
    protected void initView() {
        // The presenter receives the view model here, before any click can reach it.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        presenter.setViewModel(loginViewModel);
        // 返回
        findViewById(R.id.txt_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishView();
            }
        });
        tipText = (TextView) findViewById(R.id.tv_reset_tag);
        // Reads the same extra the injector uses; a missing extra leaves mobile null.
        mobile = getIntent().getStringExtra("mobile");
        getCodeText = (TextView) findViewById(R.id.tv_reset_get_code);
        getCodeText.setOnClickListener(this);
        passwordInput = (EditText) findViewById(R.id.edt_reset_psw);
        codeInput = (EditText) findViewById(R.id.edt_reset_code);
        passwordInput.setOnEditorActionListener(this);
        passwordInput.addTextChangedListener(this);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.tv_reset_show);
        // Swaps between plain and masked text and keeps the checkbox and passwordVisible in step;
        // setSelection puts the cursor back at the end after the swap.
        showPasswordCheckBox.setOnClickListener(view -> {
            if (!passwordVisible) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPasswordCheckBox.setChecked(true);
                passwordVisible = true;
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPasswordCheckBox.setChecked(false);
                passwordVisible = false;
            }
            passwordInput.setSelection(passwordInput.length());
        });
        completeButton = (Button) findViewById(R.id.btn_reset_complete);
        completeButton.setOnClickListener(this);
        loadingFrame = findViewById(R.id.load_frame);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Geetest helper is created here, and configureGeetest and onDestroy both use it.
        geetestUtils = new GT3GeetestUtils(this);
    }

    @Override
    protected void onDestroy() {
        // The timer exists only after submit has run, so it may still be null.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
        geetestUtils.destory();
    }

    /**
     * Trimmed code and password inputs; getMobile returns the number this screen was opened for.
     */
    @Override
    public String getCaptcha() {
        return codeInput.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Any change shows the toggle; afterTextChanged hides it again once the field is empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count > 0) {
            showPasswordCheckBox.setVisibility(View.VISIBLE);
        } else {
            showPasswordCheckBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after a code has been sent: shows the target number, starts a 60000 ms timer ticking
     * every 1000 ms on the get-code link, re-enables the complete button and clears the loading
     * overlay. stateView is assigned only in the get-code branch of onViewClick, so that branch
     * must have run first.
     */
    @Override
    public void submit() {
        tipText.setText("已向" + MoneyFormatter.format(mobile) + "发送验证码，请查收");
        countDownTimer = new CodeCountDownTimer(60000, 1000, getCodeText);
        countDownTimer.start();
        completeButton.setClickable(true);
        stateView.setTransparentLoading(false);

        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();
        codeInput.findFocus();
        // toggleSoftInput flips the keyboard state, so it opens for the focused code field when it
        // was closed.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onViewClick(View v) {
        // Every click is blocked while offline, the get-code link included.
        if (!NetworkUtils.isAvailable(getApplicationContext())) {
            showToast(getString(R.string.reload_data_text));
            return;
        }
        if (v.getId() == R.id.btn_reset_complete) {
            if (TextUtils.isEmpty(codeInput.getText().toString())) {
                showToast(getString(R.string.login_mobile_verify_code));
                return;
            }
            if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                showToast(getString(R.string.tip_no_psw));
                return;
            }
            // Length is checked after trimming, so "  12345 " counts as five characters and is
            // rejected.
            if (passwordInput.getText().toString().trim().length() < 6) {
                showToast(getString(R.string.tip_psw_length));
                return;
            }

            presenter.createReceiver();
        } else if (v.getId() == R.id.tv_reset_get_code) {
            // A new overlay is created into loadingFrame on each tap. completeButton becomes
            // clickable again through submit or the Geetest close and failure callbacks.
            stateView = MultiStateView.createInto(loadingFrame);
            stateView.setTransparentLoading(true);
            getCodeText.setClickable(false);
            completeButton.setClickable(false);
            boolean open = PrefsUtil.getInstance().getBoolean("login_geetest_open", false);
            if (open) {
                configureGeetest();
            } else {
                // Without Geetest the presenter gets a null response object.
                presenter.onLoginData(null, "");
            }
        }
    }

    /**
     * 配置极验验证
     */
    private void configureGeetest() {
        // Builds a dialog config that is not dismissed by touching outside, with 10000 ms load and
        // webview timeouts; the listener below carries the rest of the flow.
        geetestConfig = new com.geetest.sdk.GT3ConfigBean();
        geetestConfig.setPattern(1);
        geetestConfig.setDebug(false);
        geetestConfig.setCanceledOnTouchOutside(false);
        geetestConfig.setLang(null);
        geetestConfig.setTimeout(10000);
        geetestConfig.setWebviewTimeout(10000);
        //设置回调监听
        geetestConfig.setListener(new com.geetest.sdk.GT3Listener() {
            @Override
            public void onStatistics(String statistics) {
                String log = "GT3BaseListener-->onStatistics-->" + statistics;
            }

            /**
             * 验证结果回调接口
             *
             * @param result 验证结果
             */
            @Override
            public void onDialogResult(String result) {

                String log = "GT3BaseListener-->onDialogResult-->" + result;
                // 将参数提交到 api2 进行二次验证
                new VerifyResetTask().execute(result);
            }

            /**
             * 在此提示验证码加载准备完成
             */
            @Override
            public void onDialogReady(String duration) {
                // Hides the loading frame once the challenge is ready.
                loadingFrame.setVisibility(View.GONE);
                String log = "GT3BaseListener-->onDialogReady-->" + duration;
            }

            @Override
            public void onApi2Result(String msg) {
                String log = "GT3BaseListener-->onApi2Result-->" + msg;
            }

            @Override
            public void onApi1Result(String code) {
                String log = "GT3BaseListener-->onApi1Result-->" + code;
            }

            @Override
            public void onSuccess(String url) {
                String log = "GT3BaseListener-->onSuccess-->" + url;
            }

            // 验证窗口关闭
            @Override
            public void onClosed(int numm) {
                // Closing the dialog re-enables both buttons so a code can be requested again.
                loadingFrame.setVisibility(View.GONE);
                String log = "GT3BaseListener-->onClosed-->" + numm;
                getCodeText.setClickable(true);
                completeButton.setClickable(true);
            }

            // 验证失败
            @Override
            public void onFailed(com.geetest.sdk.GT3ErrorBean error) {
                // Failure restores the same state as closing, so the user can retry.
                loadingFrame.setVisibility(View.GONE);
                String log = "GT3BaseListener-->onFailed-->" + error.toString();
                getCodeText.setClickable(true);
                completeButton.setClickable(true);
            }

            // 加载验证码前先请求 api1
            @Override
            public void onButtonClick() {
                // Fetches the first API data before the challenge is loaded.
                GeetestInitTask geetestApi2 = new GeetestInitTask();
                geetestApi2.execute();
            }
        });

        // init runs before startCustomFlow so the settings and listener are in place when the flow
        // starts.
        geetestUtils.init(geetestConfig);
        geetestUtils.startCustomFlow();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Pressing Done on the password field acts like tapping complete; returning false leaves
        // the default editor-action handling in place.
        if (v.getId() == R.id.edt_reset_psw && actionId == EditorInfo.IME_ACTION_DONE) {
            completeButton.performClick();
        }
        return false;
    }

    /**
     * Fetches the first API response off the main thread; a body that fails to parse is passed on
     * as null.
     */
    class GeetestInitTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... params) {
            String result = ApiHelper.get(ApiConfig2.getApi1Url());
            String log = "doInBackground: " + result;

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            String log = "RequestAPI1-->onPostExecute: " + jsonObject;
            // getGeetest is called only after the config holds the response, null or not.
            geetestConfig.setApi1Json(jsonObject);

            geetestUtils.getGeetest();
        }
    }

    class VerifyResetTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            // An empty payload skips the request, and the null result then takes the showFailedDialog() path.
            if (!TextUtils.isEmpty(params[0])) {
                result = ApiHelper.post(ApiConfig2.getApi2Url(), params[0]);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            String log = "RequestAPI2-->onPostExecute: " + result;
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only this code string goes on to presenter.onLoginData with the response.
                    // Other codes, empty results and malformed bodies call showFailedDialog().
                    if ("-100".equals(jsonObject.getString("code"))) {
                        geetestUtils.showSuccessDialog();
                        presenter.onLoginData(jsonObject, "");
                    } else {
                        geetestUtils.showFailedDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    geetestUtils.showFailedDialog();
                }
            } else {
                geetestUtils.showFailedDialog();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Hides the show-password toggle once the field is empty.
        if (editable.length() <= 0) {
            showPasswordCheckBox.setVisibility(View.GONE);
        }
    }
}
