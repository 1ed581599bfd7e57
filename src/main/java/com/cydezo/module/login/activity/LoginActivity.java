/*
 * Runs the phone-and-password login screen and the QQ, Weibo and WeChat login entry points, routed
 * under "/login/phone/on". A login click must pass the network, agreement-checkbox, phone-pattern
 * and six-character password checks. It then calls presenter.onLoginData directly or, when the
 * "login_geetest_open" pref is true, first runs the Geetest custom flow through PreVerifyTask and
 * VerifyRequestTask. Third-party logins go through LoginUtil with a LoginCallback.
 * onActivityResult checks sid/token results with checkAuth and may route to mobile binding before
 * forwarding to LoginUtil. The loading overlay and the login button's clickability are shared
 * state: paths that raise the overlay rely on a later callback, event or onResume to lower it.
 */
package com.cydezo.module.login.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.cydezo.biz.core.model2.AccountChangeEvent;
import com.cydezo.biz.core.model2.LoadingEvent;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.core.util.WeChatUtil;
import com.cydezo.biz.floatwindow.LiveFloatWindowController;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.nimlogin.NimLoginManager;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.ColorUtils;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.NavigationHelper;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.cydezo.module.login.helper.ApiConfig2;
import com.cydezo.module.login.helper.LoginInitializer;
import com.cydezo.module.login.register.LoginPresenter;
import com.cydezo.module.login.sso.ApiHelper;
import com.cydezo.module.login.sso.Callback2;
import com.cydezo.module.login.sso.LoginUtil;
import com.cydezo.module.login.view.LoginCallbackView;
import com.reyun.tracking.sdk.Tracking;
import com.dravavik.live.mintv.model.AuthCheckData;
import com.dravavik.live.mintv.model.LoginData;
import com.umeng.analytics.MobclickAgent;

import account.UserInfoCache;

import debug.tools.monitor.DebugMonitor;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import la.shanggou.live.socket.SocketManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.env.EnvironmentConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

@Route(path = "/login/phone/on")
public class LoginActivity extends BaseCommActivity<LoginPresenter> implements ActivityBridge, LoginCallbackView, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, TextWatcher {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_SID = "sid";
    private static final String KEY_UID = "uid";
    private static final String KEY_LOGIN_STATE = ":LOGIN_STATE";
    /**
     * Message code sent to the base class handler when a third-party login or an auth check fails.
     */
    private static final int MSG_LOGIN_FAILED = 16385;
    /**
     * Result code set by returnLoginResult when a login broadcast arrives and the screen was
     * opened with an auth key.
     */
    private static final int RESULT_SY_LOGIN = 1441;

    private EditText etLoginUserName;
    private EditText etPswLogin;
    private Button btnLoginLogin;
    private TextView tvLoginForget;
    private TextView tvToPhoneLogin;
    private ImageView txtBtnBack;
    private CheckBox cbPhoregister;
    private MultiStateView mLoadingMultiView;
    private FrameLayout loadFrame;
    private RelativeLayout rlLogin;

    /**
     * Filled from the ":AUTH_KEY" extra by ARouter.inject in onCreate; a non-empty value makes a
     * login broadcast also set RESULT_SY_LOGIN.
     */
    @Autowired(name = ":AUTH_KEY")
    String mAuthKey;
    private LoginViewModel mViewModel;
    /**
     * Created in onCreate and released in onDestroy; startGeetestVerify and both AsyncTasks call
     * into it between those two points.
     */
    private GT3GeetestUtils gt3GeetestUtils;
    /**
     * Rebuilt on every Geetest start; PreVerifyTask later writes the first API response into it
     * before getGeetest runs.
     */
    private GT3ConfigBean gt3ConfigBean;
    /**
     * Set together with mLoginSource by onLoginResponse and passed on to AddLoginUserInfoActivity.
     */
    private GeneralResponse<LoginData> mLoginResponse;
    private String mLoginSource;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackTime;
    private String mLoginExtra;
    private final String TAG = "loginactivity.class";
    /**
     * Device uuid sent with every analytics event of this screen; set in onCreate.
     */
    private String uuid;

    /**
     * Strips the dots from the installed versionName, pads two-character results with a trailing
     * 0, and compares the first three digits with 244. Example: "2.4.5" gives 245 and is
     * supported; "2.4" gives "240" and is not. A one-digit name becomes only two characters, so
     * substring throws. That case, a missing package and non-numeric text all land in the catch
     * and report false.
     */
    private boolean isSyLiveVersionSupported() {
        boolean isSupported = true;
        String version = null;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo("com.caixiang.sylive", PackageManager.GET_ACTIVITIES);
            version = info.versionName;
            version = version.replace(".", "");
            if (version.length() <= 2) {
                version = version + "0";
            }
            // 去掉点后的版本号取前三位比较
            if (Integer.parseInt(version.substring(0, 3)) <= 244) {
                isSupported = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSupported = false;
        }
        return isSupported;
    }


    /**
     * Shows the reload toast and returns false when offline; every login branch returns on false
     * before raising the overlay.
     */
    private boolean ensureNetwork() {
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            showToast(getString(R.string.reload_data_text));
            return false;
        }
        return true;
    }

    /**
     * Builds a fresh config and starts the custom flow; the listener drives the rest.
     * onButtonClick fetches the first API through PreVerifyTask, and onDialogResult posts the
     * merged result through VerifyRequestTask.
     */
    private void startGeetestVerify() {
        gt3ConfigBean = new GT3ConfigBean();
        gt3ConfigBean.setPattern(1);
        gt3ConfigBean.setDebug(false);
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        gt3ConfigBean.setLang(null);
        gt3ConfigBean.setTimeout(10000);
        gt3ConfigBean.setWebviewTimeout(10000);
        gt3ConfigBean.setListener(new GT3Listener() {
            @Override
            public void onDialogResult(String result) {
                String log = "GT3BaseListener-->onDialogResult-->" + result;
                // Merges the entered phone and trimmed password into the Geetest result, so the
                // second API receives the credentials together with the challenge answer.
                String username = getName();
                String password = getVerifyCode();
                JSONObject resultObject = new JSONObject();
                try {
                    // If result is not valid JSON, the catch keeps the empty object without name
                    // or password, and "{}" is posted.
                    resultObject = new JSONObject(result);
                    resultObject.put("name", username);
                    resultObject.put("password", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String resultJson = resultObject.toString();
                String resultLog = "GT3BaseListener-->onDialogResult-->" + resultJson;
                VerifyRequestTask verifyRequestTask = new VerifyRequestTask();
                // The network call runs off the main thread; its onPostExecute shows the success
                // or failed dialog and continues the login.
                verifyRequestTask.execute(resultJson);
            }

            @Override
            public void onStatistics(String result) {
                String log = "GT3BaseListener-->onStatistics-->" + result;
            }

            @Override
            public void onApi2Result(String result) {
                String log = "GT3BaseListener-->onApi2Result-->" + result;
            }

            @Override
            public void onDialogReady(String result) {
                // Ready, failed and closed each lower the overlay and re-enable the login button
                // that onViewClick disabled before starting Geetest.
                if (mLoadingMultiView != null) mLoadingMultiView.setTransparentLoading(false);
                btnLoginLogin.setClickable(true);
                String log = "GT3BaseListener-->onDialogReady-->" + result;
            }

            @Override
            public void onApi1Result(String result) {
                String log = "GT3BaseListener-->onApi1Result-->" + result;
            }

            @Override
            public void onSuccess(String result) {
                String log = "GT3BaseListener-->onSuccess-->" + result;
            }

            @Override
            public void onFailed(GT3ErrorBean error) {
                if (mLoadingMultiView != null) mLoadingMultiView.setTransparentLoading(false);
                btnLoginLogin.setClickable(true);
                String log = "GT3BaseListener-->onFailed-->" + error.toString();
            }

            @Override
            public void onButtonClick() {
                // Requests the first API off the main thread; its onPostExecute hands the JSON to
                // the config and asks Geetest to continue.
                PreVerifyTask preVerifyTask = new PreVerifyTask();
                preVerifyTask.execute();
            }

            @Override
            public void onClosed(int num) {
                if (mLoadingMultiView != null) mLoadingMultiView.setTransparentLoading(false);
                btnLoginLogin.setClickable(true);
                String log = "GT3BaseListener-->onClosed-->" + num;
            }
        });
        gt3GeetestUtils.init(gt3ConfigBean);
        gt3GeetestUtils.startCustomFlow();
    }

    private boolean passwordVisible = false;

    @Override
    protected void onViewClick(View v) {
        Intent intent = new Intent();
        int vid = v.getId();
        if (vid == R.id.txt_btn_back) {
            if (etLoginUserName.hasFocus()) {
                KeyboardUtils.hideSoftInput(etLoginUserName);
            }
            if (etPswLogin.hasFocus()) {
                KeyboardUtils.hideSoftInput(etPswLogin);
            }
            LogEventModel model = new LogEventModel();
            model.type = "s";
            model.evid = 18000;
            model.evname = "user_analysis";
            model.new_flag = 1;
            model.extra = null;
            model.block = "login_page";
            model.zone = "left_upper";
            model.action = "click";
            model.carrier = "back";
            model.verify = "18000_014";
            model.uuid = uuid;
            Analytics.getInstance().trackEvent(model);
            // onBackPressed2 goes straight to the base back handling, so the hiddenFlag
            // double-press rule and the second back event in onBackPressed are skipped.
            onBackPressed2();

        } else if (vid == R.id.iv_login_register) {
            if (etLoginUserName.hasFocus()) {
                KeyboardUtils.hideSoftInput(etLoginUserName);
            }
            if (etPswLogin.hasFocus()) {
                KeyboardUtils.hideSoftInput(etPswLogin);
            }
            // Opens the quick phone login route; tv_to_phone_login below opens the same route.
            RoutePaths.navigate("/login/phone/quick/on");
        } else if (vid == R.id.layout_password) {
            etPswLogin.setFocusable(true);
            etPswLogin.requestFocus();
            KeyboardUtils.showSoftInput(etPswLogin);
        } else if (vid == R.id.btn_login_login) {
            // The network check comes first, so an offline click shows only the reload toast and
            // leaves the keyboard as it is.
            if (!ensureNetwork()) return;
            String name;
            String password;
            if (etLoginUserName.hasFocus()) {
                KeyboardUtils.hideSoftInput(etLoginUserName);
            }
            if (etPswLogin.hasFocus()) {
                KeyboardUtils.hideSoftInput(etPswLogin);
            }
            // An unchecked agreement box stops the login before any analytics event is tracked.
            if (!cbPhoregister.isChecked()) {
                showToast(getString(R.string.register_user_agreement));
                return;
            }
            LogEventModel model = new LogEventModel();
            model.eventAction = "click";
            model.eventZone = "center";
            model.evtvalue = "login";
            model.evtname = "登录";
            Analytics.getInstance().trackEvent(model);

            name = etLoginUserName.getText().toString();
            password = etPswLogin.getText().toString();
            // The phone pattern from AppConfigManager is enforced only outside debug builds, so
            // debug environments accept any user name.
            if (!EnvironmentConfig.isDebug()) {
                if (!ColorUtils.isMatch(AppConfigManager.getInstance().phoneRegex, name)) {
                    showToast(getString(R.string.phone_error));
                    return;
                }
            }
            // The length is taken from the raw text: "12345 " passes with six characters, though
            // getVerifyCode later trims it to five.
            if (password.length() < 6) {
                showToast(getString(R.string.tip_psw_length));
                return;
            }
            // In debug builds an empty name can reach this check, and it gets the name/password
            // toast instead of a request.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
                // The overlay goes up and the button is disabled; showError, hideLoading,
                // onLoginResponse or the Geetest callbacks turn them back.
                mLoadingMultiView.setTransparentLoading(true);
                btnLoginLogin.setClickable(false);
                // Saves the trimmed name so that initViews prefills it next time, whether or not
                // this login succeeds.
                PrefsUtil.getDefault().putString("last_user_login_name", getName());
                if (PrefsUtil.getDefault().getBoolean("login_geetest_open", false)) {
                    startGeetestVerify();
                } else {
                    // Without Geetest the presenter gets null JSON; with Geetest,
                    // VerifyRequestTask passes it the verified JSON instead.
                    this.presenter.onLoginData(null, "");
                }
            } else {
                showToast(getString(R.string.name_psw_login));
            }
        } else if (vid == R.id.tv_login_forget) {
            RoutePaths.navigate("/login/findback/password");
        } else if (vid == R.id.tv_to_phone_login) {
            RoutePaths.navigate("/login/phone/quick/on");
        } else if (vid == R.id.iv_qq_login) {
            if (!ensureNetwork()) return;
            if (!cbPhoregister.isChecked()) {
                showToast(getString(R.string.register_user_agreement));
                return;
            }
            if (!AppUtil.isQQInstalled()) {
                ToastUtil.show("请安装QQ客户端");
                return;
            }
            LogEventModel model = new LogEventModel();
            model.type = "s";
            model.evid = 18000;
            model.evname = "user_analysis";
            model.new_flag = 1;
            model.extra = null;
            model.block = "login_page";
            model.zone = "login_page";
            model.carrier = "qq";
            model.action = "click";
            model.verify = "18000_006";
            model.uuid = uuid;
            Analytics.getInstance().trackEvent(model);
            // The overlay is raised after the login call starts, and onResume lowers it again when
            // the screen regains focus.
            LoginUtil.getInstance().loginWithQQ(this, null, null, new LoginCallback());
            if (mLoadingMultiView != null) mLoadingMultiView.setTransparentLoading(true);
        } else if (vid == R.id.iv_wb_login) {
            if (!ensureNetwork()) return;
            if (!cbPhoregister.isChecked()) {
                showToast(getString(R.string.register_user_agreement));
                return;
            }
            LogEventModel model = new LogEventModel();
            model.type = "s";
            model.evid = 18000;
            model.evname = "user_analysis";
            model.new_flag = 1;
            model.extra = null;
            model.block = "login_page";
            model.zone = "login_page";
            model.carrier = "weibo";
            model.action = "click";
            model.verify = "18000_004";
            model.uuid = uuid;
            Analytics.getInstance().trackEvent(model);
            LoginUtil.getInstance().loginWithSina(this, null, null, new LoginCallback());
            if (mLoadingMultiView != null) mLoadingMultiView.setTransparentLoading(true);
        } else if (vid == R.id.iv_wx_login) {
            if (!ensureNetwork()) return;
            if (!cbPhoregister.isChecked()) {
                showToast(getString(R.string.register_user_agreement));
                return;
            }
            // WeChat is checked through the local util with this context, QQ through AppUtil;
            // Weibo has no install check.
            if (!WeChatUtil.isWeChatInstalled(this)) {
                ToastUtil.show(this, "请安装微信客户端");
                return;
            }
            LogEventModel model = new LogEventModel();
            model.type = "s";
            model.evid = 18000;
            model.evname = "user_analysis";
            model.new_flag = 1;
            model.extra = null;
            model.block = "login_page";
            model.zone = "login_page";
            model.carrier = "weixin";
            model.action = "click";
            model.verify = "18000_002";
            model.uuid = uuid;
            Analytics.getInstance().trackEvent(model);
            LoginUtil.getInstance().loginWithWeixin(this, null, null, new LoginCallback());
            if (mLoadingMultiView != null) mLoadingMultiView.setTransparentLoading(true);
        } else if (vid == R.id.iv_sy_login) {
            if (!ensureNetwork()) return;
        } else if (R.id.cb_phone_login_show == vid) {
            // passwordVisible tracks the shown mode, not the checkbox state; each toggle swaps the
            // transformation and puts the cursor back at the end of the text.
            if (!passwordVisible) {
                //密码可见
                etPswLogin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = true;
            } else {
                //密码不可见
                etPswLogin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisible = false;
            }
            etPswLogin.setSelection(etPswLogin.length());
        }
    }

    /**
     * Reports true and logs a crash event when the activity is finishing, or is destroyed on API
     * 17+, where isDestroyed exists; checkMobileBinding uses it before routing.
     */
    private boolean isActivityFinishingOrDestroyed() {
        if (isFinishing()) {
            CrashLogger.getInstance().logEvent(9001, "登陆界面退出", "登陆界面执行 isActivityDestroyed() { this.isFinishing() 为 true } ");
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            Logger.tagVerbose(TAG, ", activity is destroyed ...");
            CrashLogger.getInstance().logEvent(9001, "登陆界面退出", "登陆界面执行 isActivityDestroyed() { this.isDestroyed() 为 true } ");
            return true;
        }
        return false;
    }

    /**
     * True unless the package manager throws NameNotFoundException for the package.
     */
    private boolean isSyLiveInstalled() {
        boolean result = true;
        PackageManager manager = getPackageManager();
        try {
            manager.getPackageInfo("com.caixiang.sylive", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private boolean hasAuthKey() {
        return !TextUtils.isEmpty(mAuthKey);
    }

    /**
     * Only the result code is set; no data intent is attached for the caller.
     */
    private void returnLoginResult() {
        setResult(RESULT_SY_LOGIN);
    }

    /**
     * Sends a VIEW intent with a custom type to the named package using request code 2000;
     * onActivityResult reads any sid and token that come back without checking this code.
     */
    private void launchSyLiveAuth() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setType("authSyLiveAuth/");
        intent.setPackage("com.caixiang.sylive");
        intent.putExtra("qmJumpSy", true);
        startActivityForResult(intent, 2000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_login_activity_login_new;
    }

    @Override
    public String getName() {
        EditText etLoginUserName = this.etLoginUserName;
        if (etLoginUserName == null) {
            return "";
        }
        return etLoginUserName.getText().toString().trim();
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initViews() {

        mViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        LoginInitializer.init(this);
        presenter.setViewModel(mViewModel);
        rlLogin = findViewById(R.id.rl_login);
        // MATCH_PARENT for width and height. The top margin then equals the system status
        // bar height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        Resources resources = getResources();
        // Looks up the platform status_bar_height dimension; for example, a 24 dp bar at 3x
        // density gives a 72 px top margin.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        rlLogin.setLayoutParams(layoutParams);

        txtBtnBack = findViewById(R.id.txt_btn_back);
        txtBtnBack.setOnClickListener(this);
        TextView ivRegister = findViewById(R.id.iv_login_register);
        cbPhoregister = findViewById(R.id.cb_phoregister);
        ivRegister.setOnClickListener(this);
        CheckBox cbPassword = (CheckBox) findViewById(R.id.cb_phone_login_show);
        cbPassword.setOnClickListener(this);
        etLoginUserName = findViewById(R.id.edt_login_username);
        etLoginUserName.setHint("输入手机号码");
        etLoginUserName.setFocusable(true);
        String lastName = PrefsUtil.getDefault().getString("last_user_login_name", "");
        if (!TextUtils.isEmpty(lastName)) {
            etLoginUserName.setText(lastName);
        }
        RelativeLayout layoutPassword = (RelativeLayout) findViewById(R.id.layout_password);
        layoutPassword.setOnClickListener(this);
        etPswLogin = findViewById(R.id.edt_login_psw);
        btnLoginLogin = findViewById(R.id.btn_login_login);
        btnLoginLogin.setOnClickListener(this);
        tvLoginForget = findViewById(R.id.tv_login_forget);
        tvLoginForget.setOnClickListener(this);
        tvToPhoneLogin = findViewById(R.id.tv_to_phone_login);
        tvToPhoneLogin.setOnClickListener(this);
        loadFrame = findViewById(R.id.load_frame);

        findViewById(R.id.iv_qq_login).setOnClickListener(this);
        findViewById(R.id.iv_wb_login).setOnClickListener(this);
        findViewById(R.id.iv_wx_login).setOnClickListener(this);
        findViewById(R.id.iv_sy_login).setOnClickListener(this);

        // Both agreement links are optional in the layout; a listener is attached only when the
        // view exists.
        if (findViewById(R.id.tv_phoregister_clause) != null) {
            findViewById(R.id.tv_phoregister_clause).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Online, the hosted agreement page opens; offline, the bundled asset copy
                    // opens in the same webview route.
                    String url = NetworkUtils.isConnected(getApplicationContext()) ? "http://www.app.example/articles/00bca930-8f93-11ea-aff5-edccf35aa0a9" : "file:////android_asset/tuji_agreement.html";
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("title", "兔几极速版服务协议")
                            .withString("web", url)
                            .withBoolean("local_agreement", true)
                            .navigation();
                }
            });
        }

        if (findViewById(R.id.tv_phoregister_clause_privacy) != null) {
            findViewById(R.id.tv_phoregister_clause_privacy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = NetworkUtils.isConnected(getApplicationContext()) ? "http://www.app.example/articles/5a1d1000-8f93-11ea-aff5-edccf35aa0a9" : "file:////android_asset/tuji_agreement_privacy.html";
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("title", "兔几极速版隐私政策")
                            .withString("web", url)
                            .withBoolean("local_agreement", true)
                            .navigation();
                }
            });
        }
        // Both fields report editor actions here, but only Done on the password field triggers a
        // login.
        etLoginUserName.setOnEditorActionListener(this);
        etPswLogin.setOnEditorActionListener(this);
        etPswLogin.addTextChangedListener(this);

        // Every overlay toggle in this class goes through this view; callers null-check it because
        // it is unset until this line.
        mLoadingMultiView = MultiStateView.createInto(loadFrame);

        // Resets the stored value under "MainTabsPresenter.auchCheck" to 0 each time this screen
        // builds its views.
        PrefsUtil.getPrefs("com.dravavik.live.mintv").putLong("MainTabsPresenter.auchCheck", 0L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        String sid = "";
        String token = "";

        // Result codes 1331 and 1998 both carry sid and token extras; any other code leaves both
        // empty, and the auth check is skipped.
        if (resultCode == 1331) {
            sid = data.getStringExtra("sid");
            token = data.getStringExtra("token");

        } else if (resultCode == 1998) {
            sid = data.getStringExtra("sid");
            token = data.getStringExtra("token");
        }

        // Both must be non-empty; they are stored in UserInfoCache first, so they are already
        // there when checkAuth is called.
        if (sid != null && sid.length() > 0 && token != null && token.length() > 0) {
            UserInfoCache.setSessionId(sid);
            UserInfoCache.setToken(token);

            final String sessionID = sid;
            // The response is observed on the main thread because the handlers show toasts and may
            // route to another screen.
            ApiFactory.create(ApiServiceSY.class).checkAuth().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(authCheckDataGeneralResponse -> {
                                ApiMigrater.checkResponse(authCheckDataGeneralResponse);

                                // Code 2001 shows the authorization-failed toast; any other code
                                // builds LoginData from the response data and the sid captured
                                // above.
                                if (authCheckDataGeneralResponse.code == 2001) {
                                    Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    LoginData loginData = buildLoginData(sessionID, authCheckDataGeneralResponse);

                                    UserInfoCache.restoreLoginData(loginData);

                                    // The login completes only when no binding is needed: onLogin,
                                    // result 2, then close. Otherwise checkMobileBinding has
                                    // already routed to the verify screen, and this screen stays
                                    // open.
                                    if (checkMobileBinding(loginData)) {
                                        UserInfoCache.onLogin(loginData);
                                        String message = "登录成功：" + loginData.userInfo.nickname;
                                        Toast.makeText(this, "登陆成功", Toast.LENGTH_SHORT).show();

                                        getActivity().setResult(2);
                                        onBackPressed2();
                                    }
                                }
                            }
                            , th -> {
                                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                                // Failure goes to the base handler with the same message code as a
                                // failed third-party login.
                                getHandler().sendEmptyMessage(MSG_LOGIN_FAILED);
                            });
        }


        LoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (AppConfigManager.getInstance().hiddenFlag) {
            handleBackExit();
        } else {
            super.onBackPressed();
        }
        LogEventModel model = new LogEventModel();
        model.type = "s";
        model.evid = 18000;
        model.evname = "user_analysis";
        model.new_flag = 1;
        model.extra = null;
        model.block = "login_page";
        model.zone = "left_upper";
        model.action = "click";
        model.carrier = "back";
        model.verify = "18000_014";
        model.uuid = uuid;
        Analytics.getInstance().trackEvent(model);
    }

    /**
     * A login and the back arrow close this screen with a plain back, not the double-press exit.
     */
    @Override
    public void onBackPressed2() {
        super.onBackPressed();
    }


    /**
     * Second press within 2000 ms runs teardown and closes the screen. Example: first press at
     * t=10000 shows the toast. A press at 11500 (gap 1500) tears down; a press at 12500 (gap 2500)
     * shows the toast again.
     */
    private void handleBackExit() {
        long now = System.currentTimeMillis();
        if (now - lastBackTime > 2000) {
            showToast(getString(R.string.click_again_exit));
            lastBackTime = now;
        } else {
            Analytics.getInstance().trackEvent(2760);
            // The debug monitor is stopped only outside release builds, matching where it runs.
            if (!BaseApplication.isRelease()) {
                DebugMonitor.stop();
            }
            Tracking.exitSdk();
            LiveFloatWindowController.getInstance().destroy();
            PrefsUtil.getDefault().remove("recommend_data_timeout_refresh");
            // finish runs before the process-kill notice and the app-exit analytics call, so the
            // exit is recorded as this screen closes.
            finish();
            MobclickAgent.onKillProcess(this);
            Analytics.getInstance().onAppExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // inject fills mAuthKey from the intent. Both event buses are registered here and
        // unregistered in onDestroy. The uuid is read once and stored under "login_uuid" before
        // the page-view event is sent.
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        BaseApplication.getTopEventBus().register(this);
        EventBus.getDefault().register(this);
        // Must exist before any click, because startGeetestVerify and both tasks use it without a
        // null check.
        gt3GeetestUtils = new GT3GeetestUtils(this);
        String log = "onCreate: " + new SyEnvironment().baseUrl();
        uuid = DeviceUtils.getUuid();
        PrefsUtil.getDefault().putString("login_uuid", uuid);
        LogEventModel model = new LogEventModel();
        model.type = "s";
        model.evid = 18000;
        model.evname = "user_analysis";
        model.new_flag = 1;
        model.extra = null;
        model.block = "login_page";
        model.zone = "login_page";
        model.carrier = "login_page";
        model.action = "view";
        model.verify = "18000_001";
        model.uuid = uuid;
        Analytics.getInstance().trackEvent(model);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getTopEventBus().unregister(this);
        EventBus.getDefault().unregister(this);
        // Releases the Geetest helper created in onCreate, after both bus registrations are
        // removed.
        gt3GeetestUtils.destory();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (R.id.edt_login_username == textView.getId()) {
        } else if (R.id.edt_login_psw == textView.getId()) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                btnLoginLogin.performClick();
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        s.length();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadingEvent event) {
        if (mLoadingMultiView != null) mLoadingMultiView.setTransparentLoading(event.loading);
    }

    @Override
    protected void onResume() {
        // The overlay is lowered before super.onResume, so a return from a third-party login
        // screen never leaves it up; the back arrow is hidden while hiddenFlag is set.
        if (mLoadingMultiView != null) mLoadingMultiView.setTransparentLoading(false);
        super.onResume();
        String log = "开关onResume login :" + AppConfigManager.getInstance().hiddenFlag;
        if (AppConfigManager.getInstance().hiddenFlag) {
            txtBtnBack.setVisibility(View.GONE);
        } else {
            txtBtnBack.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void startActivityWithIntent(String action, Intent intent) {
        super.startActivityWithIntent(action, intent);
        if ("BROAD_ACTION_SET_PASSWORD_SUC".equals(action)) {
            showToast(getString(R.string.set_password_to_login));
        }

        // Example: an "ERROR" extra of "timeout" gives the net_failed text, a newline, then
        // "timeout"; with no extra only the net_failed text is shown.
        if ("BROAD_ACTION_GT_CLOSE_DIALOG_LOADING".equals(action)) {
            if (mLoadingMultiView != null) mLoadingMultiView.setTransparentLoading(false);
            btnLoginLogin.setClickable(true);
            String error = intent.getStringExtra("ERROR");
            String message = getString(R.string.net_failed);
            if (!TextUtils.isEmpty(error)) {
                message = message + "\n" + error;
            }
            showToast(message);
        }

        // A login broadcast closes the screen; when the screen was opened with an auth key, the
        // caller also receives RESULT_SY_LOGIN.
        if ("BROAD_ACTION_LOGIN".equals(action)) {
            if (hasAuthKey()) {
                returnLoginResult();
            }
            onBackPressed2();
        }

    }

    @Override
    public void showError(String value) {
        showToast(value);
        if (mLoadingMultiView != null) mLoadingMultiView.setTransparentLoading(false);
        btnLoginLogin.setClickable(true);
    }

    @Override
    public String getVerifyCode() {
        return etPswLogin.getText().toString().trim();
    }

    @Override
    public boolean isAgreed() {
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountChangeEvent event) {
        String log = "开关onEvent login :" + AppConfigManager.getInstance().hiddenFlag;
        if (AppConfigManager.getInstance().hiddenFlag) {
            txtBtnBack.setVisibility(View.GONE);
        } else {
            txtBtnBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        // The button is re-enabled and the overlay lowered, the same effect as hideLoading.
        btnLoginLogin.setClickable(true);
        if (mLoadingMultiView != null) mLoadingMultiView.setTransparentLoading(false);
    }

    @Override
    public void hideLoading() {
        if (mLoadingMultiView != null) mLoadingMultiView.setTransparentLoading(false);
        btnLoginLogin.setClickable(true);
    }

    @NonNull
    private LoginData buildLoginData(String sessionID, GeneralResponse<AuthCheckData> authCheckDataGeneralResponse) {
        AuthCheckData value = authCheckDataGeneralResponse.data;

        LoginData data = new LoginData();
        data.sid = sessionID;
        data.token = value.token;
        data.userInfo = value.userInfo;
        return data;
    }

    private void handleLoginStats(GeneralResponse<AuthCheckData> authCheckData) {
        // Refreshes the socket connection, asks NimLoginManager to log in, then signs the profile
        // in with MobclickAgent using the numeric uid as text.
        SocketManager.getInstance().refresh();

        NimLoginManager.getInstance().requestLogin();

        try {
            String provider = "SHOUYIN";

            // A null data or userInfo throws here; the catch only logs it, so the socket and login
            // requests above have still run.
            String puid = Integer.toString(authCheckData.data.userInfo.uid);

            MobclickAgent.onProfileSignIn(provider, puid);
        } catch (Throwable th) {
            Logger.tagException(TAG, th);
        }
    }

    /**
     * Fetches the first Geetest API on a background thread; an empty or malformed body leaves
     * null, which is still passed to setApi1Json.
     */
    class PreVerifyTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... params) {
            String url = ApiConfig2.getApi1Url();
            String result = ApiHelper.get(url);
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
            // The config must hold the first response before getGeetest continues the flow.
            gt3ConfigBean.setApi1Json(jsonObject);
            gt3GeetestUtils.getGeetest();
        }
    }

    /**
     * Posts the merged JSON to the second API; empty input skips the request, and the resulting
     * null is shown as a failure.
     */
    class VerifyRequestTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            if (!TextUtils.isEmpty(params[0])) {
                return ApiHelper.post(ApiConfig2.getApi2Url(), params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            String log = "RequestAPI2-->onPostExecute: " + result;
            // Empty, non-JSON, missing "code" and any code other than "-100" each end in the
            // failed dialog.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code "-100" counts as success. A missing "code" throws, is caught, and
                    // the failed dialog is shown.
                    if ("-100".equals(jsonObject.getString("code"))) {
                        gt3GeetestUtils.showSuccessDialog();
                        // The verified JSON becomes the login payload, joining the same presenter
                        // path as the login click without Geetest.
                        presenter.onLoginData(jsonObject, "");
                    } else {
                        gt3GeetestUtils.showFailedDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    gt3GeetestUtils.showFailedDialog();
                }
            } else {
                gt3GeetestUtils.showFailedDialog();
            }
        }
    }


    /**
     * Completion callback for the QQ, Weibo and WeChat logins started in onViewClick.
     */
    private final class LoginCallback implements Callback2<GeneralResponse<LoginData>> {
        @SuppressLint("CheckResult")
        @Override
        public void onSuccess(@Nonnull GeneralResponse<LoginData> response) {
            // Result 2 and the close happen before the reward request, so the reward dialog starts
            // from the application context with NEW_TASK.
            getActivity().setResult(2);
            onBackPressed2();

            // The reward is offered once per uid: the flag defaults to true and is cleared only
            // after a successful reward response; a failed request is ignored and retried at the
            // next login.
            if (PrefsUtil.getDefault().getBoolean("frist_register_reward" + UserInfoCache.getUid(), true)) {
                ApiFactory.create(ApiServiceSY.class).getRegisterReward()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                data -> {
                                    if (ApiMigrater.isSuccess(data)) {
                                        Intent intent = new Intent(BaseApplication.getApplication(), PcJumpAppDialogActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        BaseApplication.getApplication().startActivity(intent);
                                        PrefsUtil.getDefault().putBoolean("frist_register_reward" + UserInfoCache.getUid(), false);
                                    }
                                },
                                th -> {
                                });
            }
        }

        @Override
        public void onFailure(@Nullable Throwable throwable) {
            getHandler().sendEmptyMessage(MSG_LOGIN_FAILED);
        }
    }

    /**
     * 绑定手机处理
     */
    private boolean checkMobileBinding(LoginData data) {
        /**
         * 登陆成功，先绑定手机操作
         */
        if (!data.bindSwitch) {//绑定开关关闭的情况
            return true;
        }

        if (UserInfoCache.hasAuth1(data.userInfo)) {
            return true;
        }

        //允许跳过且已经提示过绑定
        if (data.skipSwitch && PrefsUtil.getPrefs("com.dravavik.live.mintv").getBoolean("Dirty_" + data.userInfo.uid, false)) {
            return true;
        }

        // Returning false here also blocks the login from completing, but without routing
        // anywhere.
        if (isActivityFinishingOrDestroyed()) {
            return false;
        }

        LoginActivity.this.runOnUiThread(() -> {

            // Mode 1 when skipping is allowed, otherwise 2, passed to the verify screen with type
            // 1.
            int mode = data.skipSwitch ? 1 : 2;

            ARouter.getInstance().build("/login/verify_mobile")
                    .withInt("VerifyMobileActivity:KEY_TYPE", 1)
                    .withInt("VerifyMobileActivity:KEY_MODE", mode)
                    .withString("VerifyMobileActivity:KEY_TITLE", LoginActivity.this.getString(R.string.bind_mobile))
                    .navigation(LoginActivity.this, NavigationHelper.obtain());

            // The uid is marked after routing is requested, so a later login with skipSwitch set
            // skips the prompt.
            PrefsUtil.getPrefs("com.dravavik.live.mintv").putBoolean("Dirty_" + data.userInfo.uid, true);
        });

        return false;
    }


    /**
     * Opens the partner login page in the common webview route with sharing turned off.
     */
    private void openSytvLoginPage(Intent intent) {
        ARouter.getInstance().build("/h5/common/webview")
                .withString("title", "手印网页登录")
                .withString("web", "http://website.partner.example/html/app/sytvLogin/sytvLogin.html")
                .withBoolean("shareable", false)
                .navigation();
    }

    @Override
    public void onLoginResponse(GeneralResponse<LoginData> response, String loginSource) {
        mLoginResponse = response;
        mLoginSource = loginSource;
        String str = mLoginResponse + "      :" + mLoginSource + "     :" + mLoginExtra;
        LoginUtil.onLoginResponse(mLoginResponse, R.string.login_success_null);
        AddLoginUserInfoActivity.start(this, mLoginResponse, mLoginSource, mLoginExtra);
        if (mLoadingMultiView != null) mLoadingMultiView.setTransparentLoading(false);
    }

}
