/*
 * Runs a password login screen: it reads a username and password, checks them, and then starts a
 * login in one of two ways. If the "login_geetest_open" preference is false, it calls
 * presenter.onLoginData(null, "") directly. If it is true, it runs a two-step GT3 challenge:
 * startGeetest, then onButtonClick starts GeetestChallengeTask (API1), then getGeetest, then
 * onDialogResult starts PasswordLoginTask (API2), then the presenter. While a login is pending,
 * the transparent loading overlay and a disabled login button are shared state, and several
 * callbacks restore them. onActivityResult handles a sid/token pair by calling checkAuth, which
 * can commit the login or route to a mobile-binding screen.
 */
package com.cydezo.module.login.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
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
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3Listener;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.cydezo.biz.core.model2.AccountChangeEvent;
import com.cydezo.biz.core.model2.LoadingEvent;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.util.ColorUtils;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.RouteUtils;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.cydezo.module.login.helper.ApiConfig2;
import com.cydezo.module.login.register.LoginPresenter2;
import com.cydezo.module.login.sso.ApiHelper;
import com.cydezo.module.login.sso.LoginUtil;
import com.cydezo.module.login.view.LoginCallbackView;
import com.dravavik.live.mintv.model.AuthCheckData;
import com.dravavik.live.mintv.model.LoginData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.env.EnvironmentConfig;
import tv.fennevel.api.impl.env.SyEnvironment;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;
import account.UserInfoCache;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * ARouter registers this activity under the path below, and callers navigate to it by that string;
 * the generated injector copies the ":AUTH_KEY" extra into authKey.
 */
@Route(path = "/login/phonepwd/on")
public class PwdLoginActivity extends BaseCommActivity<LoginPresenter2> implements ActivityBridge, LoginCallbackView, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, TextWatcher {
    private EditText usernameEdit;
    private Button loginButton;
    private CheckBox agreementCheckBox;
    private TextView forgetPasswordView;
    private TextView toPhoneLoginView;
    /**
     * Package-private, not private, so the generated PwdLoginActivity$$ARouter$$Autowired class in
     * the same package can assign it directly.
     */
    @Autowired(name = ":AUTH_KEY")
    String authKey;
    private FrameLayout loadFrame;
    private MultiStateView stateView;
    private GT3GeetestUtils geetestUtils;
    /**
     * Shared by startGeetest, which replaces it on each call, and GeetestChallengeTask, which
     * writes into it; it is null until the first startGeetest call.
     */
    private GT3ConfigBean geetestConfig;
    /**
     * Holds the last response given to onLoginResponse; it is kept after being passed to
     * LoginUtil.saveSession.
     */
    private GeneralResponse<LoginData> loginResponse;
    private EditText passwordEdit;
    private RelativeLayout loginLayout;
    private ImageView backButton;
    private LoginViewModel viewModel;
    /**
     * Tag for the verbose log in isActivityDestroyed.
     */
    private final String logTag = "PwdLoginActivity.class";
    /**
     * Device uuid sent with every analytics event of this screen; set in onResume.
     */
    private String uuid;
    /**
     * false means the masked PasswordTransformationMethod is expected; the show/hide checkbox in
     * onViewClick flips it and swaps the transformation each time.
     */
    private boolean passwordVisible = false;

    /**
     * Second verification step: posts the JSON body built in onDialogResult to
     * ApiConfig2.getApi2Url() off the main thread, then reports the outcome to the challenge
     * dialog on the main thread.
     */
    class PasswordLoginTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String json = null;
            // An empty body skips the request, so null is returned and onPostExecute takes the showFailedDialog()
            // branch.
            if (!TextUtils.isEmpty(params[0])) {
                String url = ApiConfig2.getApi2Url();
                json = ApiHelper.post(url, params[0]);
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            String log = "RequestAPI2-->onPostExecute: " + json;
            if (!TextUtils.isEmpty(json)) {
                try {
                    // new JSONObject throws on a non-JSON reply, and getString throws when "code"
                    // is missing; both cases land in the catch below.
                    JSONObject jsonObject = new JSONObject(json);
                    String status = jsonObject.getString("code");
                    // Only "-100" forwards the whole response object to presenter.onLoginData;
                    // every other code, and an empty reply, calls showFailedDialog().
                    if ("-100".equals(status)) {
                        geetestUtils.showSuccessDialog();
                        // The empty second argument matches the direct path in onViewClick, which
                        // calls onLoginData(null, "").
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

    /**
     * Returns false and shows the reload toast when no network is reported; onViewClick returns on
     * false before any other check or analytics.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            showToast(getString(R.string.reload_data_text));
            return false;
        }
        return true;
    }

    /**
     * Builds a fresh GT3ConfigBean on every call. It is fully populated, listener included, before being
     * handed to geetestUtils.init, and startCustomFlow() is called last.
     */
    private void startGeetest() {
        geetestConfig = new GT3ConfigBean();
        geetestConfig.setPattern(1);
        geetestConfig.setDebug(false);
        // Touches outside the dialog do not cancel the challenge, so it ends through the listener
        // callbacks below.
        geetestConfig.setCanceledOnTouchOutside(false);
        geetestConfig.setLang(null);
        geetestConfig.setTimeout(10000);
        geetestConfig.setWebviewTimeout(10000);
        // The overrides onDialogReady, onClosed and onFailed all clear the overlay and re-enable the login button
        // that onViewClick disabled. The rest only build log strings.
        geetestConfig.setListener(new GT3Listener() {
            @Override
            public void onStatistics(String result) {
                String log = "GT3BaseListener-->onStatistics-->" + result;
            }

            // Reads the name and password fields when this callback fires, not when the button was
            // clicked. JSONObject escapes quotes and backslashes, so a password a"b is sent
            // as "a\"b" and the body stays valid JSON.
            @Override
            public void onDialogResult(String result) {
                String log = "GT3BaseListener-->onDialogResult-->" + result;
                // 向二次验证地址发送二次验证的数据
                String userName = getName();
                String userPassword = getVerifyCode();
                String jsonCStr;
                try {
                    // The dialog result must itself be a JSON object, and put replaces any
                    // existing name or password keys. Example: result {"k":"v"} with name "u1" and
                    // password "p1" gives a body with k, name and password. If parsing fails, the
                    // body is "".
                    JSONObject body = new JSONObject(result);
                    body.put("name", userName);
                    body.put("password", userPassword);
                    jsonCStr = body.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonCStr = "";
                }
                String log2 = "GT3BaseListener-->onDialogResult-->" + jsonCStr;
                // A new task per result, because an AsyncTask instance can be executed only once.
                new PasswordLoginTask().execute(jsonCStr);
            }

            @Override
            public void onApi2Result(String result) {
                String log = "GT3BaseListener-->onApi2Result-->" + result;
            }

            @Override
            public void onDialogReady(String result) {
                if (stateView != null) {
                    stateView.setTransparentLoading(false);
                }
                loginButton.setClickable(true);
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
            public void onClosed(int type) {
                if (stateView != null) {
                    stateView.setTransparentLoading(false);
                }
                loginButton.setClickable(true);
                String log = "GT3BaseListener-->onClosed-->" + type;
            }

            @Override
            public void onFailed(GT3ErrorBean error) {
                if (stateView != null) {
                    stateView.setTransparentLoading(false);
                }
                loginButton.setClickable(true);
                String log = "GT3BaseListener-->onFailed-->" + error.toString();
            }

            @Override
            public void onButtonClick() {
                // Fetches the API1 challenge in the background; its onPostExecute passes the
                // result back through geetestConfig and getGeetest().
                new GeetestChallengeTask().execute();
            }
        });

        geetestUtils.init(geetestConfig);

        // After this, the library calls onButtonClick, which starts GeetestChallengeTask;
        // onDialogResult then starts PasswordLoginTask.
        geetestUtils.startCustomFlow();
    }

    /**
     * 判断 Activity 是否 Destroy
     *
     * @return
     */
    private boolean isActivityDestroyed() {
        if (isFinishing()) {
            CrashLogger.getInstance().logEvent(
                    9001,
                    "登陆界面退出",
                    "登陆界面执行 isActivityDestroyed() { this.isFinishing() 为 true } "
            );
            return true;
        }
        // Below API 17 only isFinishing is consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // isDestroyed  API>=17;
            if (isDestroyed()) {
                Logger.tagVerbose(logTag, ", activity is destroyed ...");
                CrashLogger.getInstance().logEvent(
                        9001,
                        "登陆界面退出",
                        "登陆界面执行 isActivityDestroyed() { this.isDestroyed() 为 true } "
                );
                return true;
            }
        }
        return false;
    }

    /**
     * First verification step: GETs ApiConfig2.getApi1Url() off the main thread and parses the
     * reply into a JSONObject. A reply that is not valid JSON leaves null, and that null is still
     * passed to setApi1Json.
     */
    class GeetestChallengeTask extends AsyncTask<Void, Void, JSONObject> {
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
            // Runs on the main thread and writes into the GT3ConfigBean instance from the latest
            // startGeetest call.
            geetestConfig.setApi1Json(jsonObject);
            // The API1 JSON is stored on the config before getGeetest() is asked to go on.
            geetestUtils.getGeetest();
        }
    }

    @Override
    public boolean isAgreed() {
        return false;
    }

    @Override
    public String getName() {
        if (usernameEdit == null) {
            return "";
        }
        return usernameEdit.getText().toString().trim();
    }

    @Override
    public String getVerifyCode() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        if (stateView != null) {
            stateView.setTransparentLoading(false);
        }
        loginButton.setClickable(true);
    }

    @TargetApi(23)
    @Override
    protected void initView() {
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        presenter.setViewModel(viewModel);
        loginLayout = (RelativeLayout) findViewById(R.id.rl_login);
        backButton = (ImageView) findViewById(R.id.txt_btn_back);
        backButton.setOnClickListener(this);
        TextView btn_login_login = (TextView) findViewById(R.id.iv_login_register);
        //用户协议
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_phoregister);
        btn_login_login.setOnClickListener(this);
        CheckBox btn_phoregister_show = (CheckBox) findViewById(R.id.cb_phone_login_show);
        btn_phoregister_show.setOnClickListener(this);
        usernameEdit = (EditText) findViewById(R.id.edt_login_username);
        usernameEdit.setFocusable(true);

        // Pre-fills the field with the name the login click saved; an empty stored value leaves
        // the field untouched.
        String lastUserName = PrefsUtil.getInstance().getString("last_user_login_name", "");
        if (!TextUtils.isEmpty(lastUserName)) {
            usernameEdit.setText(lastUserName);
        }
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_password);
        layout.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.edt_login_psw);
        loginButton = (Button) findViewById(R.id.btn_login_login);
        loginButton.setOnClickListener(this);
        forgetPasswordView = (TextView) findViewById(R.id.tv_login_forget);
        forgetPasswordView.setOnClickListener(this);
        toPhoneLoginView = (TextView) findViewById(R.id.tv_to_phone_login);
        toPhoneLoginView.setOnClickListener(this);
        loadFrame = (FrameLayout) findViewById(R.id.load_frame);
        // Fires on every focus gain, not just the first, so refocusing the field logs another
        // event.
        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LogEventModel model = new LogEventModel();
                    model.type = "s";
                    model.evid = 18000;
                    model.evname = "user_analysis";
                    model.new_flag = 1;
                    model.extra = null;
                    model.block = "login_page";
                    model.zone = "input_bar";
                    model.carrier = "phone";
                    model.action = "input";
                    model.verify = "18000_045";
                    model.uuid = uuid;
                    Analytics.getInstance().trackEvent(model);
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LogEventModel model = new LogEventModel();
                    model.type = "s";
                    model.evid = 18000;
                    model.evname = "user_analysis";
                    model.new_flag = 1;
                    model.extra = null;
                    model.block = "login_page";
                    model.zone = "input_bar";
                    model.carrier = "password";
                    model.action = "input";
                    model.verify = "18000_046";
                    model.uuid = uuid;
                    Analytics.getInstance().trackEvent(model);
                }
            }
        });
        // The null check lets layouts without this link skip the handler.
        if (findViewById(R.id.tv_phoregister_clause) != null) {
            findViewById(R.id.tv_phoregister_clause).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "";
                    // Online opens the hosted agreement page; offline falls back to the copy
                    // bundled in the app's assets.
                    boolean connected = NetworkUtils.isNetworkConnected(getApplicationContext());
                    if (connected) { // online
                        url = "http://www.live-portal.example/articles/00bca930-8f93-11ea-aff5-edccf35aa0a9";
                    } else { // offline
                        url = "file:////android_asset/tuji_agreement.html";
                    }
                    // The webview route receives the title, the chosen URL as "web" and
                    // local_agreement=true.
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("title", "示例极速版服务协议")
                            .withString("web", url)
                            .withBoolean("local_agreement", true)
                            .navigation();
                }
            });
        }
        // Same online/offline choice as the agreement link above, using the privacy page and its
        // bundled copy.
        if (findViewById(R.id.tv_phoregister_clause_privacy) != null) {
            findViewById(R.id.tv_phoregister_clause_privacy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "";
                    boolean connected = NetworkUtils.isNetworkConnected(getApplicationContext());
                    if (connected) { // online
                        url = "http://www.live-portal.example/articles/5a1d1000-8f93-11ea-aff5-edccf35aa0a9";
                    } else { // offline
                        url = "file:////android_asset/tuji_agreement_privacy.html";
                    }
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("title", "示例极速版隐私政策")
                            .withString("web", url)
                            .withBoolean("local_agreement", true)
                            .navigation();
                }
            });
        }
        // Both fields send IME actions to onEditorAction, but only the password field also gets
        // the TextWatcher callbacks.
        usernameEdit.setOnEditorActionListener(this);
        passwordEdit.setOnEditorActionListener(this);
        passwordEdit.addTextChangedListener(this);
        // Created last, so anything that runs before initView finishes sees stateView as null.
        stateView = MultiStateView.createInto(loadFrame);
        // Resets this stored long to 0 each time the screen is built, in the same namespace as the
        // Dirty_ flags in checkMobileBinding.
        PrefsUtil.forNamespace("com.dravavik.live.mintv").putLong("MainTabsPresenter.auchCheck", 0L);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String sid = "";
        String token = "";
        if (resultCode == 1331) {
            sid = data.getStringExtra("sid");
            token = data.getStringExtra("token");
        }
        else if (resultCode == 1998) {
            sid = data.getStringExtra("sid");
            token = data.getStringExtra("token");
        }
        // Both values must be non-empty; getStringExtra returns null for a missing key, and the
        // null checks catch that.
        if (sid != null && sid.length() > 0 && token != null && token.length() > 0) {
            // fill the auth token.
            UserInfoCache.setSessionId(sid);
            UserInfoCache.setToken(token);
            // check auth.
            String finalSid = sid;
            ApiFactory.create(ApiServiceSY.class).checkAuth()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        ApiMigrater.checkResponse(response);
                        // A code of 2001 shows the failure toast; any other code goes on to build
                        // and restore LoginData.
                        if (response.code==2001){
                            Toast.makeText(this,"授权失败",Toast.LENGTH_SHORT).show();
                        }else {
                        LoginData loginData = buildLoginData(finalSid, response);

                        UserInfoCache.restoreLoginData(loginData);

                        // The login is committed, result 2 is set and the screen closes only when
                        // checkMobileBinding returns true; otherwise it may have routed to mobile
                        // verification.
                        if (checkMobileBinding(loginData)) {
                            UserInfoCache.onLogin(loginData);
                            String msgOk = "登录成功：" + loginData.userInfo.nickname;
                            Toast.makeText(this,"登陆成功",Toast.LENGTH_SHORT).show();

                            getActivity().setResult(2);
                            onBackPressed2();
                        }
                    }
                    }, error -> {
                        // RxJava also sends exceptions thrown inside the success lambda here, such
                        // as one from buildLoginData, so those show this toast too.
                        Toast.makeText(this,"授权失败",Toast.LENGTH_SHORT).show();});
        }

        // Forwarded for every non-null result, so LoginUtil also sees results with other codes.
        LoginUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        BaseApplication.getTopEventBus().register(this);
        EventBus.getDefault().register(this);
        // Created here and released with destory() in onDestroy; startGeetest and both tasks rely on it.
        geetestUtils = new GT3GeetestUtils(this);
        String string = "onCreate: " + new SyEnvironment().baseUrl();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.edt_login_username) {

        } else if (v.getId() == R.id.edt_login_psw) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // 此处为响应键盘上的完成事件
                loginButton.performClick();
                return false;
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
        if (stateView != null)
            stateView.setTransparentLoading(event.loading);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_login_activity_login_pwd;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getTopEventBus().unregister(this);
        EventBus.getDefault().unregister(this);
        geetestUtils.destory();
    }

    @Override
    protected void onResume() {
        if (stateView != null)
            stateView.setTransparentLoading(false);
        super.onResume();
        uuid = DeviceUtils.getUuid();
    }

    @Override
    public void startActivityWithIntent(String action, Intent intent) {
        super.startActivityWithIntent(action, intent);
        if ("BROAD_ACTION_SET_PASSWORD_SUC".equals(action)) {
            showToast(getString(R.string.set_password_to_login));
        }
        if ("BROAD_ACTION_GT_CLOSE_DIALOG_LOADING".equals(action)) {
            if (stateView != null) {
                stateView.setTransparentLoading(false);
            }
            loginButton.setClickable(true);
            // A non-empty ERROR extra is added on a new line, for example net_failed text + "\n" +
            // "timeout".
            String error = intent.getStringExtra("ERROR");
            String msg = getString(R.string.net_failed);
            if (!TextUtils.isEmpty(error)) {
                msg += "\n" + error;
            }
            showToast(msg);
        }
        if ("BROAD_ACTION_LOGIN".equals(action)) {
            // Closes this screen the same way the back button does.
            onBackPressed2();
        }
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
        if (stateView != null) {
            stateView.setTransparentLoading(false);
        }
        loginButton.setClickable(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountChangeEvent event) {
        String openValue = "开关onEvent login :" + AppConfigManager.getInstance().hiddenFlag;
        if (AppConfigManager.getInstance().hiddenFlag) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    private LoginData buildLoginData(String sid, GeneralResponse<AuthCheckData> response) {
        GeneralResponse<AuthCheckData> responseCache = response;
        AuthCheckData authCheckData = responseCache.data;
        LoginData loginData = new LoginData();
        loginData.sid = sid;
        loginData.token = authCheckData.token;
        loginData.userInfo = authCheckData.userInfo;
        return loginData;
    }

    /**
     * Returns true when the login may finish now: binding not enforced, mobile already authorized
     * per hasAuth1, or skippable and already skipped. Otherwise it opens the verify-mobile route
     * and returns false. Example: bindSwitch true, no auth, skipSwitch true, Dirty_42 false gives
     * mode 1, and Dirty_42 becomes true, so the next login for uid 42 returns true.
     */
    private boolean checkMobileBinding(LoginData loginData) {
        // 不使用强制绑定
        if (!loginData.bindSwitch) {
            return true;
        }
        // 手机号已绑定, 不需要进行绑定
        if (UserInfoCache.hasAuth1(loginData.userInfo)) {
            return true;
        }

        // 可跳过绑定 在进行跳过操作后, 获取 Dirty_ 为 true 时
        if (loginData.skipSwitch) {
            boolean dirty = PrefsUtil.forNamespace("com.dravavik.live.mintv").getBoolean("Dirty_" + loginData.userInfo.uid, false);
            if (dirty) {
                return true;
            }
        }

        // A finishing or destroyed activity returns false without navigating, so the login is not
        // committed.
        if (isActivityDestroyed()) {
            return false;
        }

        // runOnUiThread runs this at once when already on the main thread, as it is when called
        // from the checkAuth subscriber.
        runOnUiThread(() -> {
            // Mode 1 when skipping is allowed, 2 when it is not.
            int mode = loginData.skipSwitch ? 1 : 2;
            ARouter.getInstance().build("/login/verify_mobile")
                    .withInt("VerifyMobileActivity:KEY_TYPE", 1)
                    .withInt("VerifyMobileActivity:KEY_MODE", mode)
                    .withString("VerifyMobileActivity:KEY_TITLE", getString(R.string.bind_mobile))
                    .navigation(PwdLoginActivity.this, RouteUtils.navCallback());

            // Set after navigation is requested, so a later login with skipSwitch set passes the
            // Dirty_ check above.
            PrefsUtil.forNamespace("com.dravavik.live.mintv").putBoolean("Dirty_" + loginData.userInfo.uid, true);
        });

        return false;

    }

    @Override
    protected void onViewClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.txt_btn_back) { // 返回
            if (usernameEdit.hasFocus()) {
                KeyboardUtils.hideSoftInput(usernameEdit);
            }
            if (passwordEdit.hasFocus()) {
                KeyboardUtils.hideSoftInput(passwordEdit);
            }
            onBackPressed2();
        } else if (v.getId() == R.id.cb_phone_login_show) { // 明文/暗文
            if (!passwordVisible) {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = true;
                LogEventModel model = new LogEventModel();
                model.type = "s";
                model.evid = 18000;
                model.evname = "user_analysis";
                model.new_flag = 1;
                model.extra = "1";
                model.block = "login_page";
                model.zone = "input_bar";
                model.carrier = "show_or_hide";
                model.action = "click";
                model.verify = "18000_047";
                model.uuid = uuid;
                Analytics.getInstance().trackEvent(model);
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisible = false;
                LogEventModel model = new LogEventModel();
                model.type = "s";
                model.evid = 18000;
                model.evname = "user_analysis";
                model.new_flag = 1;
                model.extra = "2";
                model.block = "login_page";
                model.zone = "input_bar";
                model.carrier = "show_or_hide";
                model.action = "click";
                model.verify = "18000_047";
                model.uuid = uuid;
                Analytics.getInstance().trackEvent(model);
            }
            // 调整光标到正确位置
            passwordEdit.setSelection(passwordEdit.length());
        } else if (v.getId() == R.id.tv_login_forget) { // 忘记密码
            LogEventModel model = new LogEventModel();
            model.type = "s";
            model.evid = 18000;
            model.evname = "user_analysis";
            model.new_flag = 1;
            model.extra = null;
            model.block = "login_page";
            model.zone = "login_page";
            model.carrier = "forget_password";
            model.action = "click";
            model.verify = "18000_049";
            model.uuid = uuid;
            Analytics.getInstance().trackEvent(model);
            RoutePaths.navigate("/login/findback/password");
        } else if (v.getId() == R.id.btn_login_login) { // 登录
            // The login branch checks, in order: network, agreement checkbox, phone format,
            // password length, then non-empty fields. Each failure toasts and returns before the
            // button is disabled.
            if (!checkNetwork()) return;

            if (usernameEdit.hasFocus()) {
                KeyboardUtils.hideSoftInput(usernameEdit);
            }
            if (passwordEdit.hasFocus()) {
                KeyboardUtils.hideSoftInput(passwordEdit);
            }

            if (!agreementCheckBox.isChecked()) {
                showToast(getString(R.string.register_user_agreement));
                return;
            }

            LogEventModel model = new LogEventModel();
            model.clickAction = "click";
            model.clickZone = "center";
            model.evtvalue = "login";
            model.evtname = "登录";
            Analytics.getInstance().trackEvent(model);

            String username = usernameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            // In debug environments any username passes; otherwise it must match the configured
            // phoneRegex.
            if (!EnvironmentConfig.isDebug()) {
                if (!ColorUtils.isValidPhone(AppConfigManager.getInstance().phoneRegex, username)) {
                    showToast(getString(R.string.phone_error));
                    return;
                }
            }
            // Counts the untrimmed text: "12345" fails and "123456" passes.
            if (password.length() < 6) {
                showToast(getString(R.string.tip_psw_length));
                return;
            }
            // In debug builds an empty username can reach this point and gets the name_psw_login
            // toast.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                // The overlay stays on and the button disabled until hideLoading, showError, a GT3
                // ready/closed/failed callback or the GT_CLOSE broadcast restores them.
                stateView.setTransparentLoading(true);
                loginButton.setClickable(false);
                // Stores the trimmed name, which initView pre-fills the next time.
                PrefsUtil.getInstance().putString("last_user_login_name", getName());
                // The preference defaults to false, which sends the presenter a null JSON object
                // instead of running the challenge.
                if (PrefsUtil.getInstance().getBoolean("login_geetest_open", false)) {
                    startGeetest();
                    /**
                     * 验证弹框事件
                     */
                    LogEventModel model1 = new LogEventModel();
                    model1.type = "s";
                    model1.evid = 18000;
                    model1.evname = "user_analysis";
                    model1.new_flag = 1;
                    model1.extra = null;
                    model1.block = "login_page";
                    model1.zone = "jiyan";
                    model1.carrier = "jiyan";
                    model1.action = "view";
                    model1.verify = "18000_048";
                    model1.uuid = uuid;
                    Analytics.getInstance().trackEvent(model1);
                } else {
                    presenter.onLoginData(null, "");
                }
            } else {
                showToast(getString(R.string.name_psw_login));
            }
        } else if (v.getId() == R.id.layout_password) {
            // Tapping the password row focuses the field and opens the keyboard.
            passwordEdit.setFocusable(true);
            passwordEdit.requestFocus();
            KeyboardUtils.showSoftInput(passwordEdit);
        } else if (v.getId() == R.id.iv_login_register) { // 注册
            if (usernameEdit.hasFocus()) {
                KeyboardUtils.hideSoftInput(usernameEdit);
            }
            if (passwordEdit.hasFocus()) {
                KeyboardUtils.hideSoftInput(passwordEdit);
            }
            LogEventModel model = new LogEventModel();
            model.type = "s";
            model.evid = 18000;
            model.evname = "user_analysis";
            model.new_flag = 1;
            model.extra = null;
            model.block = "login_page";
            model.zone = "right_upper";
            model.action = "click";
            model.carrier = "register";
            model.verify = "18000_015";
            model.uuid = uuid;
            Analytics.getInstance().trackEvent(model);
            RoutePaths.navigate("/login/phone/quick/on");
        }
    }

    @Override
    public void onLoginResponse(GeneralResponse<LoginData> loginResponse, String s) {
        this.loginResponse = loginResponse;
        LoginUtil.saveSession(this.loginResponse);
        if (stateView != null) {
            stateView.setTransparentLoading(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

}
