/*
 * Takes a phone number to recover a password. The next button checks the number against the
 * configured phoneRegex and passes it to ForgetPasswordPresenter.submitPhone. The screen closes
 * with a plain back from the back arrow, from the login link, or when a
 * BROAD_ACTION_SET_PASSWORD_SUC action arrives.
 */
package com.cydezo.module.login.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.lib.util.ColorUtils;
import com.cydezo.module.login.R;
import com.cydezo.module.login.register.ForgetPasswordPresenter;
import com.cydezo.module.login.view.ForgetPasswordView;

@Route(path = "/login/findback/password")
public class NewFindBackActivity extends BaseCommActivity<ForgetPasswordPresenter> implements ForgetPasswordView {

	private EditText phoneInput;
	private Button nextButton;

	@Override
	public void startActivityWithIntent(String action, Intent intent) {
		// super handles the action first; only the password-set success action closes the screen.
		super.startActivityWithIntent(action, intent);
		if("BROAD_ACTION_SET_PASSWORD_SUC".equals(action)){
			onBackPressed2();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.module_login_activity_find_back_new;
	}

	@Override
	public String getMobile() {
		// Trimmed phone text for ForgetPasswordView callers.
		return phoneInput.getText().toString().trim();
	}

	@Override
	protected void initViews() {
		phoneInput = findViewById(R.id.edt_phoregister_input_phonenum);
		nextButton = findViewById(R.id.btn_register_next);
		nextButton.setOnClickListener(this);
		findViewById(R.id.txt_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed2();
			}
		});
		findViewById(R.id.iv_findback_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed2();
			}
		});
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onViewClick(View v) {
		if (v.getId() == R.id.btn_register_next) {
			String phone = phoneInput.getText().toString().trim();
			// If ColorUtils.isMatch rejects the trimmed number against AppConfigManager's
			// phoneRegex, only a toast shows and nothing is submitted.
			if (!ColorUtils.isMatch(AppConfigManager.getInstance().phoneRegex, phone)) {
				showToast(getString(R.string.phone_error));
			} else {
				presenter.submitPhone(phone);
			}
		}
	}


}
