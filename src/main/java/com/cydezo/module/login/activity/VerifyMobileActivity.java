/*
 * Binds a phone number in four steps: the user enters it, may pick a country code, requests an SMS
 * code, then submits number, code and the routed type to validateTask. The routed type, mode and
 * title are injected in afterCreate before init reads them. Modes 1 and 2 hide the up arrow, mode
 * 1 adds a skip item, and mode 3 opens the certification page after binding. The send button's tag
 * and a 60.5-second timer work together to block repeat SMS requests. Page view and leave
 * analytics fire on resume and pause.
 */
package com.cydezo.module.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.ToolbarActivity;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.core.event.MobileBoundEvent;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.MobileUtils;
import com.cydezo.lib.util.RequestCodeUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.SimpleTextWatcher;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.R;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;

import account.UserInfoCache;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.annotation.Nonnull;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.migration.ApiMigrater;

@Route(path = "/login/verify_mobile")
public class VerifyMobileActivity extends ToolbarActivity {

    private static final String TAG = VerifyMobileActivity.class.getSimpleName();
    /**
     * Set once when the class loads. The same value launches the country picker in init and
     * matches its result in onActivityResult.
     */
    private static final int countryRequestCode = RequestCodeUtil.generate();

    /**
     * Sent as the third argument to validateTask. Both start helpers pass 1.
     */
    @Autowired(name = "VerifyMobileActivity:KEY_TYPE")
    int type;

    /**
     * Seen values: 0 (message binding), 3 (live binding, which opens certification afterwards),
     * and 1 and 2, which hide the up arrow. Only 1 also shows the skip menu.
     */
    @Autowired(name = "VerifyMobileActivity:KEY_MODE")
    int mode;

    /**
     * Null when the route carries no title; init then uses R.string.activity_verify_mobile.
     */
    @Autowired(name = "VerifyMobileActivity:KEY_TITLE")
    String title;

    private TextView mobileChinaText;
    private EditText mobileEdit;
    private EditText verifyEdit;
    private Button sendButton;
    private Button verifyButton;

    /**
     * Country calling code, used in two places: it is joined to the typed number by
     * MobileUtils.withCountryCode, and it decides the send-button rule in updateSendButtonState.
     * The default matches the R.string.china label set in init; a valid picker result replaces it.
     */
    private String countryCode = "86";

    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-checks the send button on every edit of the mobile field.
            updateSendButtonState(s);
        }
    };

    /**
     * Counts down from 60500 ms, ticking every second. The extra 500 ms keeps the first label at
     * 60 (60500 / 1000 = 60 in integer division) even if a few milliseconds pass before the first
     * tick.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendButton.setText( "重试(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Clearing the tag is what lets updateSendButtonState enable the button again. The
            // current text is re-checked, so the button comes back only if the number still passes
            // the rule.
            sendButton.setTag(null);
            sendButton.setText(R.string.login_mobile_verify_send_again);
            updateSendButtonState(mobileEdit.getText());
        }
    };

    /**
     * Shows a confirm dialog first, then routes here with type 1, mode 3 and the bind_mobile
     * title. On successful binding, mode 3 goes on to the certification URL.
     */
    public static void startBindForLive(@Nonnull Activity activity) {
        showConfirmDialog(activity, R.string.bind_mobile_and_auth_name_before_live_tips, () -> {
            ARouter.getInstance()
                    .build("/login/verify_mobile")
                    .withInt("VerifyMobileActivity:KEY_TYPE", 1)
                    .withInt("VerifyMobileActivity:KEY_MODE", 3)
                    .withString("VerifyMobileActivity:KEY_TITLE", activity.getString(R.string.bind_mobile))
                    .navigation();

        });
    }
    /**
     * Same flow as startBindForLive, but with mode 0, so the page only binds and closes.
     */
    public static void startBindForMessage(@Nonnull Activity activity) {
        showConfirmDialog(activity, R.string.bind_mobile_before_message_tips, () -> {
            //跳转到绑定手机页
            ARouter.getInstance()
                    .build("/login/verify_mobile")
                    .withInt("VerifyMobileActivity:KEY_TYPE", 1)
                    .withInt("VerifyMobileActivity:KEY_MODE", 0)
                    .withString("VerifyMobileActivity:KEY_TITLE", activity.getString(R.string.bind_mobile))
                    .navigation();
        });
    }

    /**
     * The action runs only from the confirm listener; closing the dialog any other way does
     * nothing.
     */
    private static void showConfirmDialog(@Nonnull Activity activity, @StringRes int messageResId, @Nonnull Runnable action) {
        AwesomeDialog.builder(activity)
                .setMessage(activity.getString(messageResId))
                .setConfirmListener((dialog, witch) -> action.run())
                .create()
                .show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_login_activity_verify_mobile;
    }

    /**
     * Reads mode and title, so it must run after ARouter.inject in afterCreate.
     */
    private void init() {
        mobileChinaText = findViewById(R.id.mobile_china);
        mobileEdit = findViewById(R.id.edit_mobile);
        verifyEdit = findViewById(R.id.edit_verify);
        sendButton = findViewById(R.id.button_send);
        verifyButton = findViewById(R.id.button_verify);

        // 设置事件
        mobileEdit.addTextChangedListener(textWatcher);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            // Requires ToolbarActivity to have installed a support action bar; without one, init
            // stops here.
            throw new NullPointerException();
        }
        if (mode == 2) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }else if (mode == 1) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
        // When the cached user already has a mobile, the field is filled and locked, and focus
        // moves to the send button. Only users without a cached number can type one.
        String mobile = UserInfoCache.getCurrentUser().mobile;
        if (!TextUtils.isEmpty(mobile)) {
            mobileEdit.setText(mobile);
            mobileEdit.setEnabled(false);
            sendButton.requestFocus();
        }

        sendButton.setOnClickListener(v -> sendVerifyCode());

        verifyButton.setOnClickListener(v -> verifyAndBind());

        String chinaText = getString(R.string.china);
        mobileChinaText.setText(MobileUtils.formatCountry(chinaText, countryCode));
        // Opens the country picker for a result under countryRequestCode; onActivityResult reads
        // the chosen code.
        mobileChinaText.setOnClickListener(v -> ARouter.getInstance().build("/login/country/phonecode").navigation(this, countryRequestCode));
        if (title == null) {
            setTitle(R.string.activity_verify_mobile);
        } else {
            setTitle(title);
        }
    }

    private String getMobileInput() {
        String mobile = mobileEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            // The toast is only a hint: the empty string is still returned, so every caller must
            // check emptiness itself.
            ToastUtil.show("请输入手机号");
        }
        return mobile;
    }

    private String getVerifyCodeInput() {
        String code = verifyEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请获取并输入验证码");
        }
        return code;
    }

    /**
     * Besides the toast, tells other components about the binding in two ways: a broadcast action
     * and a MobileBoundEvent on the default EventBus.
     */
    private void onVerifySuccess() {
        ToastUtil.show(this, R.string.verify_success);
        BroadcastHelper.sendAction("ACTION_BIND_PHONE_REFRESH_COLOR_LIST");
        EventBus.getDefault().post(new MobileBoundEvent());
    }

    private void sendVerifyCode() {
        String mobile = getMobileInput();
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        // Sends the number with the selected country code joined on, not the raw field text.
        String fullMobile = MobileUtils.withCountryCode(mobile, countryCode);

        // 请求验证码
        new ApiMigrater(this)
                .addDisposable(ApiFactory.create(ApiServiceSY.class)
                        .sendAuthSms(fullMobile)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> runOnUiThread(() -> {
                            // The empty-string tag marks a running countdown.
                            // updateSendButtonState reads the tag, not the enabled flag, so typing
                            // during the countdown cannot re-enable the button.
                            sendButton.setEnabled(false);
                            sendButton.setTag("");
                            countDownTimer.start();
                            verifyEdit.requestFocus();
                        }), ErrorHandler::handle));
    }

    private void verifyAndBind() {
        // 校验手机号
        String mobile = getMobileInput();
        if (TextUtils.isEmpty(mobile)) {
            return;
        }

        // 校验验证码
        String code = getVerifyCodeInput();
        if (TextUtils.isEmpty(code)) {
            return;
        }

        String fullMobile = MobileUtils.withCountryCode(mobile, countryCode);
        new ApiMigrater(this)
                .addDisposable(ApiFactory.create(ApiServiceSY.class)
                        .validateTask(fullMobile, code, type)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // If checkResponse throws, the steps below are skipped and RxJava
                            // hands the exception to the error consumer at the end.
                            ApiMigrater.checkResponse(response);
                            onVerifySuccess();
                            // 更新保存在本地的手机号
                            saveUserMobile(fullMobile, response.data.authed);
                            // The result is set before finish so the calling activity receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            KeyboardUtils.hideSoftInput(this);
                            finish();
                            // 绑定手机号后直接跳转至主播认证
                            if (3 == mode) {
                                ((BrowserService) ARouter.getInstance().build("/app/browser/activity/service")
                                        .navigation())
                                        .openUrl(this, StrategyUrls.ActivityUrls.getCertUrl(), 1);
                            }
                        }, e -> {
                            // The error is logged under TAG first, then handed to ErrorHandler.
                            Logger.tagException(TAG, e);
                            ErrorHandler.handle(e);
                        }));
    }

    /**
     * 更新保存在本地的手机号
     */
    private void saveUserMobile(String fullMobile, int authed) {
        // Changes the cached user and writes it back through setCurrentUser, so the change does
        // not live only on this object.
        User currentUser = UserInfoCache.getCurrentUser();
        currentUser.mobile = fullMobile;
        currentUser.authed = authed;
        UserInfoCache.setCurrentUser(currentUser);
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        // Fills type, mode and title from the intent. Must come before init, which reads them.
        ARouter.getInstance().inject(this);

        // Users who are not logged in are sent to the phone login route, and this page closes
        // before init.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            finish();
            return;
        }

        init();
        // A user who already passes currentUserHasAuth1 and has a mobile is sent to the
        // reset-mobile page. A missing user or mobile shows an error toast and leaves this page
        // open.
        if (UserInfoCache.currentUserHasAuth1()) {
            User user = UserInfoCache.getCurrentUser();
            if (user == null) {
                ToastUtil.show(this, R.string.user_info_exception);
                return;
            } else if (TextUtils.isEmpty(user.mobile)) {
                ToastUtil.show(this, R.string.user_info_exception);
                return;
            } else {
                RoutePaths.navigate("/login/reset/mobile");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the country picker is handled; other request codes or
        // cancellations are ignored.
        if (countryRequestCode == requestCode && RESULT_OK == resultCode) {
            String phoneCode = data.getStringExtra("CountryPhoneCodeActivity:RESULT_COUNTRY_PHONE_CODE");
            String country = data.getStringExtra("CountryPhoneCodeActivity:RESULT_COUNTRY");

            // A null or empty code or country keeps the previous selection unchanged.
            if (phoneCode == null || phoneCode.isEmpty() || country == null || country.isEmpty()) {
                return;
            }
            countryCode = phoneCode;
            mobileChinaText.setText(MobileUtils.formatCountry(country, phoneCode));
            // Re-checked because the length rule in updateSendButtonState depends on the country
            // code.
            updateSendButtonState(mobileEdit.getText());
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 1 equals Activity.RESULT_FIRST_USER. That differs from RESULT_OK (-1) and
        // RESULT_CANCELED (0), so the caller can tell a back press from a completed binding.
        setResult(1);
        KeyboardUtils.hideSoftInput(this);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The skip item is shown only in mode 1.
        if (mode == 1) {
            getMenuInflater().inflate(R.menu.module_login_menu_verify_mobile, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(1);
            KeyboardUtils.hideSoftInput(this);
            finish();
            return true;
        } else if (item.getItemId() == R.id.skip) {
            // Skipping reports RESULT_OK, the same code as a successful binding.
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pause and resume both use event 3322. The enricher sets operation to "leave" here and
        // "view" in onResume.
        Analytics.getInstance().trackEvent(3322, VerifyMobilePageLeaveProcessor.INSTANCE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().trackEvent(3322, VerifyMobilePageViewProcessor.INSTANCE);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer touch views after the page is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Used by VerifyMobilePageViewProcessor. It changes the given model in place and returns it.
     */
    static LogEventModel markPageView(LogEventModel model) {
        model.category = "page";
        model.operation = "view";
        return model;
    }

    static LogEventModel markPageLeave(LogEventModel model) {
        model.category = "page";
        model.operation = "leave";
        return model;
    }

    private void updateSendButtonState(CharSequence text) {
        // For a code accepted by MobileUtils.isChinaCode, the button needs no countdown running
        // and at least 11 characters: 10 characters stays disabled, 11 enables it. For any other
        // code, only the countdown tag matters.
        if (MobileUtils.isChinaCode(countryCode)) {
            if (sendButton.getTag() == null && text.length() > 10) {
                sendButton.setEnabled(true);
            } else {
                sendButton.setEnabled(false);
            }

        } else {
            sendButton.setEnabled(sendButton.getTag() == null);
        }
    }

}
