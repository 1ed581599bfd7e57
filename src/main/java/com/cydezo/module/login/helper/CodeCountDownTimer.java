package com.cydezo.module.login.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown of the "get code" button: disables it and shows the seconds left, then enables it
 * again with the resend text.
 */
public class CodeCountDownTimer extends CountDownTimer {

    private final TextView button;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setClickable(false);
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setClickable(true);
        button.setText(com.cydezo.module.login.R.string.login_mobile_verify_send_again);
    }
}
