/*
 * Binds a phone number, with a selectable country code, to an account whose openid and
 * access_token arrive as a JSON map in an extra. afterCreate injects extras and parses the map,
 * and finishes at once if parsing yields null, before any view is wired. The send button requests
 * an SMS code and then locks itself behind a 61-second countdown. The next button submits number,
 * code, openid and access_token and routes to the finish screen, forwarding mode and, only for
 * targetFor 1 or 2, targetFor. A country picked on the code screen replaces countryCode through
 * onActivityResult.
 */
package com.cydezo.module.money.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.activity.ToolbarActivity;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PhoneCodeUtil;
import com.cydezo.lib.util.RequestCodeUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.SimpleTextWatcher;
import com.cydezo.module.money.ApiServiceSY;
import com.cydezo.module.money.R;

import java.util.HashMap;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * 绑定手机
 */
@Route(path = "/money/binding/foreign/mobile")
public class BindingForeignMobileActivity extends ToolbarActivity {

    private static final String TAG = "BindingForeignMobileActivity";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_MAIN = 1;
    /**
     * Generated once per class load, so the same value is passed to navigation and compared in
     * onActivityResult.
     */
    private static final int REQUEST_COUNTRY_CODE = RequestCodeUtil.generate();

    /**
     * Built from mapJson in afterCreate; submitBind reads its "openid" and "access_token" entries.
     */
    HashMap<String, String> params;
    @Autowired(name = "BindingForeignMobileActivity:map")
    String mapJson;
    /**
     * Joined with the typed number before each request, and replaced only by a non-empty pick from
     * the country screen.
     */
    private String countryCode = "86";
    private EditText mobileEdit;
    private EditText verifyEdit;
    private Button sendButton;
    private Button nextButton;
    @Autowired(name = "BindingForeignMobileActivity:Mode")
    int mode = MODE_DEFAULT;
    @Autowired(name = "BindingWechatActivity:targetFor")
    int targetFor = 1;
    private TextView chinaCodeText;

    /**
     * Re-evaluates the send button on every edit of the mobile field.
     */
    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSendButton(s);
        }
    };

    /**
     * Runs for 61 s with one tick per second. The button tag is non-null for the whole run, which
     * keeps updateSendButton from re-enabling it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(61 * 1000, 1000) {
        public void onFinish() {
            // Clearing the tag ends the lock, and the following updateSendButton call can enable
            // the button again for the current text.
            sendButton.setTag(null);
            sendButton.setText(R.string.login_mobile_verify_send_again);
            updateSendButton(mobileEdit.getText());
        }

        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, for example 45300 ms remaining gives 重试(45).
            sendButton.setText("重试(" + millisUntilFinished / 1000 + ")");
        }
    };

    /**
     * Runs only after params was parsed successfully, so the click handlers can rely on it being
     * non-null.
     */
    private void init() {
        initStepTips();
        chinaCodeText = (TextView) findViewById(R.id.mobile_china);
        mobileEdit = (EditText) findViewById(R.id.edit_mobile);
        verifyEdit = (EditText) findViewById(R.id.edit_verify);
        sendButton = (Button) findViewById(R.id.button_send);
        nextButton = (Button) findViewById(R.id.button_next);
        mobileEdit.addTextChangedListener(textWatcher);
        String english = getString(R.string.china);
        chinaCodeText.setText(PhoneCodeUtil.formatCountry(english, countryCode));
        // Opened for a result; the chosen code and country come back in onActivityResult under
        // REQUEST_COUNTRY_CODE.
        chinaCodeText.setOnClickListener(view -> ARouter.getInstance().build("/login/country/phonecode").navigation(this, REQUEST_COUNTRY_CODE));
        sendButton.setOnClickListener(view -> requestSms());
        nextButton.setOnClickListener(view -> submitBind());
        setTitle(R.string.activity_binding_mobile);
    }

    private void showToast(String msg) {
        ToastUtil.show(BindingForeignMobileActivity.this, msg);
    }

    private void initStepTips() {
        View view = $(R.id.step_tips);
        if (MODE_MAIN == mode) {
            view.setVisibility(View.VISIBLE);
            TextView stepText = (TextView) view.findViewById(R.id.step);
            String stepStr = getResources().getString(R.string.step_2);
            String fullStr = stepStr + "  " + getResources().getString(R.string.step_bind_mobile);
            stepText.setText(Spannable.highlightColorText(this, fullStr, stepStr, R.color.color_step));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing on an empty number, because getMobile already showed the prompt.
     */
    private void requestSms() {

        String mobile = getMobile();
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        // The request and the bind call both send the number joined with the current country code,
        // not the raw field text.
        mobile = PhoneCodeUtil.joinMobile(mobile, countryCode);
        Logger.tagWarn(TAG, mobile);
        new ApiMigrater(this).addDisposable(ApiFactory.create(ApiServiceSY.class).requestTakeoutVoice(mobile)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The button is locked and the countdown started only after checkResponse
                    // returns normally. An error from the request goes to the second consumer,
                    // which shows its message as a toast.
                    ApiMigrater.checkResponse(response);
                    Logger.tagObject(TAG, "fetchSMS response");
                    runOnUiThread(() -> {
                        sendButton.setEnabled(false);
                        // The empty-string tag is the countdown marker; updateSendButton treats
                        // any non-null tag as locked.
                        sendButton.setTag("");
                        countDownTimer.start();
                    });
                }, throwable -> {
                    showToast(throwable.getMessage());
                    Logger.tagException(TAG, throwable);
                })
        );
    }

    /**
     * Shows a prompt when the field is empty but still returns the empty string, so each caller
     * has to check the result itself.
     */
    private String getMobile() {
        String mobile = mobileEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showText("请输入手机号");
        }
        return mobile;
    }

    private String getVerifyCode() {
        String verifyCode = verifyEdit.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showText("请获取并输入验证码");
        }
        return verifyCode;
    }

    /**
     * Checks the number first and the code second, so at most one prompt shows per tap.
     */
    private void submitBind() {
        String mobile = getMobile();
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        String verifyCode = getVerifyCode();
        if (TextUtils.isEmpty(verifyCode)) {
            return;
        }
        mobile = PhoneCodeUtil.joinMobile(mobile, countryCode);

        // HashMap.get returns null for a missing key, so an absent openid or access_token is
        // passed on as null.
        new ApiMigrater(this).addDisposable(ApiFactory.create(ApiServiceSY.class).bindTakeout(mobile, verifyCode, params.get("openid"), params.get("access_token"))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ApiMigrater.checkResponse(response);
                    // For targetFor 1 or 2 the value is forwarded. Otherwise it is omitted, and
                    // the finish screen falls back to its default of 1; for example, 3 here leads
                    // to the guide URL there.
                    if (targetFor == 1 || targetFor == 2) {
                        ARouter.getInstance().build("/money/binding/finish").withInt("BindingFinishActivity:Mode", mode).withInt("BindingWechatActivity:targetFor", targetFor).navigation();
                    } else {
                        ARouter.getInstance().build("/money/binding/finish").withInt("BindingFinishActivity:Mode", mode).navigation();
                    }
                }, ErrorHandler::handle));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_money_activity_binding_foreign_mobile;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The country is taken only when requestCode matches and resultCode is RESULT_OK.
        if (REQUEST_COUNTRY_CODE == requestCode && RESULT_OK == resultCode) {
            // Both extras must be non-empty; otherwise countryCode and the label keep their
            // previous values.
            String code = data.getStringExtra("CountryPhoneCodeActivity:RESULT_COUNTRY_PHONE_CODE");
            String country = data.getStringExtra("CountryPhoneCodeActivity:RESULT_COUNTRY");
            if (code != null && !code.isEmpty() && country != null && !country.isEmpty()) {
                countryCode = code;
                chinaCodeText.setText(PhoneCodeUtil.formatCountry(country, code));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before teardown so no later tick or finish touches the buttons of a destroyed
        // activity.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        // If the result is null, the activity finishes and returns before init, so no listener is
        // attached.
        params = JsonUtil.fromJson(mapJson, HashMap.class);
        if (params == null) {
            finish();
            return;
        }
        init();
    }

    /**
     * For a China code, the button is enabled only when no countdown is running and the text has
     * more than 10 characters: 11 digits enable it, 10 do not. For other codes, only the countdown
     * lock matters.
     */
    private void updateSendButton(CharSequence s) {
        if (PhoneCodeUtil.isChina(countryCode)) {
            if (sendButton.getTag() == null && s.length() > 10) {
                sendButton.setEnabled(true);
            } else {
                sendButton.setEnabled(false);
            }
        } else {
            sendButton.setEnabled(sendButton.getTag() == null);
        }
    }
}
