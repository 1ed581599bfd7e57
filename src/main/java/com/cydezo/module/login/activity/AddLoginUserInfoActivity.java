/*
 * Collects a nickname, gender, avatar and password after login, then closes the screen and applies
 * the login response. The static start() stores that response in a shared field, and
 * finishWithLogin later passes it to LoginUtil and refreshes the cached user info. The complete
 * button checks the inputs in order and hands off to PerfectInfoPresenter, which is given the
 * activity-scoped LoginViewModel in initViews. Input values are read back through getName,
 * getToken and getStatus. A BROAD_ACTION_CHANGE_PHOTO action is saved as a PNG copy and uploaded,
 * and showError stores the path that the avatar check needs. Analytics events track page view,
 * leave, field focus and clicks.
 */
package com.cydezo.module.login.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.base.dialog.BottomDialog;
import com.cydezo.biz.floatwindow.LiveFloatWindowController;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.BitmapUtil;
import com.cydezo.lib.util.ColorUtils;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PathUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.module.login.LoginViewModel;
import com.cydezo.module.login.R;
import com.cydezo.module.login.register.PerfectInfoPresenter;
import com.cydezo.module.login.sso.LoginUtil;
import com.cydezo.module.login.helper.CodeCountDownTimer;
import com.cydezo.module.login.view.LoginStatusView;
import com.reyun.tracking.sdk.Tracking;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dravavik.live.mintv.model.LoginData;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Random;

import account.UserInfoCache;
import debug.tools.monitor.DebugMonitor;
import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

@Route(path = "/login/user/info/add")
public class AddLoginUserInfoActivity extends BaseCommActivity<PerfectInfoPresenter> implements LoginStatusView, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener
		, TextWatcher, Animator.AnimatorListener, MultiStateView.OnReloadClickListener {
	/**
	 * Login response handed over by start(). It is static, so each start() call replaces it for
	 * whichever instance finishes next. When it is null, finishWithLogin skips applying a login.
	 */
	private static GeneralResponse<LoginData> response;
	/**
	 * onDestroy cancels it only when it has been set.
	 */
	private CodeCountDownTimer countDownTimer;
	private LoginViewModel viewModel;
	/**
	 * Set only by showError. The complete button refuses to submit while it is null or empty.
	 */
	private String portraitPath;
	/**
	 * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
	 * press always counts as more than 2000 ms after the previous one.
	 */
	private long exitTime;
	private EditText nicknameEdit;
	private EditText passwordEdit;
	private Button completeButton;
	private RadioButton manRb;
	private RadioButton womanRb;
	private CheckBox showPasswordCheck;
	private ImageView headImage, nickIcon;
	private ImageView backButton;
	private Animation animation;
	private String randomPassword;
	private FrameLayout nickContent, loadFrame;
	private ObjectAnimator hideAnim;
	private ObjectAnimator showPSAnim;
	private MultiStateView stateView;
	private String tag = "NewPhoneRegisterActivity.class";
	/**
	 * Tracks whether the password shows as plain text when cb_phone_regist_show is clicked.
	 */
	private boolean isPsShow = false;
	/**
	 * hideLoading sets it to true just before finishWithLogin runs.
	 */
	private boolean result = false;
	/**
	 * Device uuid of the login flow, stored by the login screen, sent with this screen's analytics events.
	 */
	private final String uuid = PrefsUtil.getDefault().getString("login_uuid", "");
	public ObservableBoolean loading = new ObservableBoolean(true);

	/**
	 * Returns false for null or empty input; otherwise it returns whatever ColorUtils.isValid
	 * reports.
	 */
	private boolean checkInput(String s) {
		if (TextUtils.isEmpty(s)) {
			return false;
		}
		return ColorUtils.isValid(s);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.module_login_activity_phone_rgister_info_add;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		// The ViewModel is scoped to this activity and is passed to the presenter before
		// createReceiver runs and before any click can reach the presenter.
		viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
		presenter.setViewModel(viewModel);
		backButton = (ImageView) findViewById(R.id.txt_btn_back);
		nickContent = findViewById(R.id.content_nick);
		nickContent.setVisibility(View.VISIBLE);
		// The MultiStateView is created inside the nickname container; showLoading and refreshView
		// drive its loading and hidden states.
		stateView = MultiStateView.createInto(nickContent);
		stateView.setOnClickReloadListener(this);
		(findViewById(R.id.ll_register_upload)).setOnClickListener(this);
		nicknameEdit = findViewById(R.id.edt_phoregister_nickname);
		// Gaining focus on the nickname sends analytics event 18000_027 with the login uuid;
		// losing focus sends nothing.
		nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					LogEventModel model = new LogEventModel();
					model.type = "s";
					model.evid = 18000;
					model.evname ="user_analysis";
					model.new_flag =1;
					model.extra =null;
					model.block ="perfect_info";
					model.zone ="input_bar";
					model.carrier ="nickname";
					model.action ="input";
					model.verify ="18000_027";
					model.uuid = uuid;
					Analytics.getInstance().trackEvent(model);
				}
			}
		});
		headImage = findViewById(R.id.iv_me_head);
		passwordEdit = findViewById(R.id.edt_phoregister_input_psw);
		// Same as the nickname listener, but the carrier is password and the verify id is
		// 18000_028.
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					LogEventModel model = new LogEventModel();
					model.type = "s";
					model.evid = 18000;
					model.evname ="user_analysis";
					model.new_flag =1;
					model.extra =null;
					model.block ="perfect_info";
					model.zone ="input_bar";
					model.carrier ="password";
					model.action ="input";
					model.verify ="18000_028";
					model.uuid = uuid;
					Analytics.getInstance().trackEvent(model);
				}
			}
		});
		completeButton = findViewById(R.id.btn_register_complete);
		completeButton.setOnClickListener(this);
		((CheckBox) findViewById(R.id.cb_phone_register_show)).setOnCheckedChangeListener(this);
		nickIcon = (ImageView) findViewById(R.id.iv_phone_register_nickicon);
		animation = AnimationUtils.loadAnimation(this, R.anim.module_search_loading_rotate);
		manRb = (RadioButton) findViewById(R.id.btn_man);
		womanRb = (RadioButton) findViewById(R.id.btn_woman);
		showPasswordCheck = (CheckBox) findViewById(R.id.cb_phone_regist_show);
		showPasswordCheck.setOnClickListener(this);
		loadFrame = (FrameLayout) findViewById(R.id.load_frame);
		// The back arrow applies the stored login and closes with a plain back, not the
		// double-press exit that onBackPressed uses.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithLogin();
				onBackPressed2();
			}
		});
		presenter.createReceiver();
		// Pressing Done on the keyboard in the password field runs the complete button's checks.
		// Returning false keeps the IME's default Done handling.
		passwordEdit.setOnEditorActionListener((v, actionId, event) -> {
			if (v.getId() == R.id.edt_phoregister_input_psw && actionId == EditorInfo.IME_ACTION_DONE) {
				completeButton.performClick();
			}
			return false;
		});
		// The activity's onTextChanged then shows or hides the show-password toggle as the field
		// fills or empties.
		passwordEdit.addTextChangedListener(this);
	}



	/**
	 * Gender code from the radio buttons: woman gives 0, man gives 1, and neither gives -1, which
	 * onViewClick rejects. Woman is checked first.
	 */
	@Override
	public int getStatus() {
		if(womanRb.isChecked()){
			return 0;
		}
		if (manRb.isChecked()){
			return 1;
		}
		return -1;
	}


	/**
	 * The result goes straight to the presenter; super is not called.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Used by AddLoginUserInfoViewEventProcessor: marks the model as a page view.
	 */
	static LogEventModel setPageView(LogEventModel model) {
		model.category = "page";
		model.event = "view";
		return model;
	}

	/**
	 * Used by AddLoginUserInfoEventProcessor: marks the model as a page leave.
	 */
	static LogEventModel setPageLeave(LogEventModel model) {
		model.category = "page";
		model.event = "leave";
		return model;
	}

	@Override
	protected void onPause() {
		// The page-leave event for id 3324 is sent before super.onPause, the reverse of the order
		// in onResume.
		Analytics.getInstance().trackEvent(3324, model -> {
			model.category = "page";
			model.event = "leave";
			return model;
		});
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// After super.onResume this sends the 3324 page view, then a separate 18000_025 view event
		// that carries the login uuid.
		Analytics.getInstance().trackEvent(3324, model -> {
			model.category = "page";
			model.event = "view";
			return model;
		});
		LogEventModel model = new LogEventModel();
		model.type = "s";
		model.evid = 18000;
		model.evname ="user_analysis";
		model.new_flag =1;
		model.extra =null;
		model.block ="perfect_info";
		model.zone ="perfect_info";
		model.carrier ="perfect_info";
		model.action ="view";
		model.verify ="18000_025";
		model.uuid = uuid;
		Analytics.getInstance().trackEvent(model);
	}

	/**
	 * The toggle shows while the password field holds any text and hides once it is empty.
	 */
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

	}

	@Override
	public void onAnimationEnd(Animator animation) {

	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	/**
	 * If start() supplied a response, LoginUtil applies it with the login_success message. User
	 * info is refreshed either way, then the screen closes with a plain back.
	 */
	public void finishWithLogin() {
		String userinfo = response + "      :addinfo  activity";
		if (response != null) {
			LoginUtil.onLoginResponse(response, R.string.login_success);
		}
		UserInfoCache.refreshUserInfo();
		onBackPressed2();
	}

	/**
	 * Only the response is kept, in the static field that finishWithLogin reads. The screen is
	 * opened with an Intent that carries no extras.
	 */
	public static void start(Context context, GeneralResponse<LoginData> loginDataGeneralResponse, String password, String randomPW) {
		response = loginDataGeneralResponse;
		context.startActivity(new Intent(context, AddLoginUserInfoActivity.class));
	}

	/**
	 * Trimmed password text, exposed under the token name for LoginStatusView.
	 */
	@Override
	public String getToken() {
		return passwordEdit.getText().toString().trim();
	}

	/**
	 * Trimmed nickname. onFocusChange uses it to decide whether to show the check icon.
	 */
	@Override
	public String getName() {
		return nicknameEdit.getText().toString().trim();
	}

	@Override
	public void showLoading() {
		stateView.showLoadingState(0);
	}

	@Override
	public void refreshView() {
		stateView.hideAll(0);
	}

	/**
	 * Stores the given path as portraitPath, which is what lets the complete button pass its
	 * avatar check.
	 */
	@Override
	public void showError(String path) {
		this.portraitPath = path;
	}

	@Override
	public void onLoginResult(GeneralResponse<LoginData> loginDataGeneralResponse) {}

	/**
	 * super handles the action first. Then BROAD_ACTION_GT_CLOSE_DIALOG_LOADING turns off
	 * transparent loading, and BROAD_ACTION_CHANGE_PHOTO updates the avatar.
	 */
	@Override
	public void startActivityWithIntent(String action, Intent intent) {
		super.startActivityWithIntent(action, intent);
		if (action.equals("BROAD_ACTION_GT_CLOSE_DIALOG_LOADING")) {
			if(stateView != null) stateView.setTransparentLoading(false);
		}
		if (action.equals("BROAD_ACTION_CHANGE_PHOTO")) {
			String path = intent.getStringExtra("path");
			// A missing path, a file that does not exist or an image that fails to decode ends the
			// handling silently, with no upload.
			if (TextUtils.isEmpty(path) || !new File(path).exists()) {
				return;
			}
			Bitmap bitmap = BitmapUtil.decodeFile(path);
			if (bitmap == null) {
				return;
			}
			// The copy's file name is the current ms followed by a random 0..98 suffix, saved in
			// the app image directory. For example, 123456 ms and 7 give 1234567.png.
			String fileName = String.valueOf(System.currentTimeMillis());
			String random = String.valueOf(new Random().nextInt(99));
			File file = new File(PathUtils.getImageDir(this).getAbsolutePath(), fileName + random + ".png");
			BitmapUtil.saveToFile(bitmap, file, Bitmap.CompressFormat.PNG);
			// The saved copy is shown in the header, with img_default_avatar as placeholder,
			// before the presenter uploads it.
			TujiImage.loadWithPlaceholder(getActivity(), file, R.drawable.img_default_avatar, headImage);
			presenter.uploadAvatar(file);
		}
	}


	/**
	 * When focus leaves and the trimmed nickname is not empty, the check icon appears and plays
	 * the rotation animation loaded in initViews.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus && !getName().isEmpty()) {
			nickIcon.setVisibility(View.VISIBLE);
			if (animation != null) {
				nickIcon.startAnimation(animation);
			}
			nickIcon.setBackgroundResource(R.mipmap.module_login_ic_log_check);
		}
	}

	@Override
	protected void onViewClick(View v) {
		if (v.getId() == R.id.edt_phoregister_nickname) {
			nicknameEdit.setFocusable(true);
			nicknameEdit.requestFocus();
			KeyboardUtils.showSoftInput(nicknameEdit);
		} else if (v.getId() == R.id.edt_phoregister_input_psw) {
			passwordEdit.setFocusable(true);
			passwordEdit.requestFocus();
			KeyboardUtils.showSoftInput(passwordEdit);
		} else if(v.getId() == R.id.btn_register_complete){
			if (!NetworkUtils.isConnected(getApplicationContext())) {
				showToast(getString(R.string.reload_data_text));
				return;
			}
			String name = nicknameEdit.getText().toString().trim();
			/* to check the portrait  */
			if (TextUtils.isEmpty(portraitPath)) {
				showToast(getString(R.string.hint_change_portrait));
				return;
			}
			if (TextUtils.isEmpty(name)) {
				showToast(getString(R.string.hint_change_nick));
				return;
			}
			/*nick name length */
			if (name.length() > 8) {
				showToast(getString(R.string.hint_nick_length));
				return;
			}
			int sex = getStatus();
			if(sex == -1){
				showToast(getString(R.string.hint_click_gender));
				return;
			}
			if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
				showToast(getString(com.cydezo.module.login.R.string.hint_input_psw));
				return;
			}
			presenter.submitPerfectInfo();
		}else if (v.getId() == R.id.iv_login_register) {
			// Skip applies the stored login and closes, then logs the 18000_021 click event.
			finishWithLogin();
			LogEventModel model = new LogEventModel();
			model.type = "s";
			model.evid = 18000;
			model.evname ="user_analysis";
			model.new_flag =1;
			model.extra =null;
			model.block ="perfect_info";
			model.zone ="perfect_info";
			model.carrier ="skip";
			model.action ="click";
			model.verify ="18000_021";
			Analytics.getInstance().trackEvent(model);
			onBackPressed2();
		} else if (v.getId() == R.id.ll_register_upload) {
			LogEventModel model = new LogEventModel();
			model.type = "s";
			model.evid = 18000;
			model.evname ="user_analysis";
			model.new_flag =1;
			model.extra =null;
			model.block ="perfect_info";
			model.zone ="perfect_info";
			model.carrier ="change_head_portrait";
			model.action ="click";
			model.verify ="18000_026";
			model.uuid = uuid;
			Analytics.getInstance().trackEvent(model);

			BottomDialog dialog = new BottomDialog(this, R.layout.module_login_dialog_choose_pic);
			//method to choose how to get the portrait
			View.OnClickListener onClickListener = (btn)->{
				dialog.dismiss();
				int id = btn.getId();
				if (id == R.id.view1) {
					RxPermissions rx = new RxPermissions(this);
					rx.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
							.subscribe(new AddLoginUserInfoPermissionObserver(this, BaseViewModel.get(this)));
				} else if (id == R.id.view2) {
					RxPermissions rx = new RxPermissions(this);
					// On grant, the presenter's loading flag is set to false. On denial, a fixed
					// toast is shown. Errors are only printed.
					rx.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(integer -> {
						if (integer) {
							presenter.setLoading(false);
						} else {
							ToastUtil.show(getApplicationContext(), "需要读取存储权限, 请在设置中打开");
						}
					}, Throwable::printStackTrace);
				}
			};
			dialog.getContentView().findViewById(R.id.view1).setOnClickListener(onClickListener);
			dialog.getContentView().findViewById(R.id.view2).setOnClickListener(onClickListener);
			dialog.getContentView().findViewById(R.id.view3).setOnClickListener(onClickListener);
			dialog.show();
		} else if(v.getId() == R.id.cb_phone_regist_show){
			// The click flips isPsShow and keeps the checkbox state in step. Moving the selection
			// afterwards puts the cursor back at the end after the transformation change.
			if (!isPsShow) {
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPasswordCheck.setChecked(true);
				isPsShow = true;
			} else {
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPasswordCheck.setChecked(false);
				isPsShow = false;
			}
			passwordEdit.setSelection(passwordEdit.length());
		}
	}

	@Override
	public void onClickReload() {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int checkId = buttonView.getId();
		// The cb_phoregister branch is accepted but does nothing.
		if (checkId == R.id.cb_phoregister) {
		} else if (checkId == R.id.cb_phone_register_show) {
			if (isChecked) {
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// Same cursor-to-end step as the click path in onViewClick.
			passwordEdit.setSelection(passwordEdit.getText().length());
		}
	}

	/**
	 * Treated as the end of submission: it marks result, applies the stored login and closes the
	 * screen.
	 */
	@Override
	public void hideLoading() {
		result = true;
		finishWithLogin();
	}

	@Override
	public void onBackPressed() {
		// System back goes through the double-press exit instead of simply closing.
		exitApp();
	}

	/**
	 * Completing the info and the back arrow close this screen with a plain back, not the app's
	 * double-press exit.
	 */
	@Override
	public void onBackPressed2() {
		super.onBackPressed();
	}

	/**
	 * Back is handled as a double press. A press more than 2000 ms after the previous one only
	 * shows a toast. A second press within 2000 ms (e.g. presses at 5000 and 6500 ms) shuts down
	 * tracking, the float window and analytics and closes the screen. The debug tool is shut down
	 * only in non-release builds.
	 */
	private void exitApp() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - exitTime > 2000) {
			showToast(getString(R.string.click_again_exit));
			exitTime = currentTime;
		} else {
			if (!BaseApplication.isRelease()) {
				DebugMonitor.stop();
			}
			Tracking.exitSdk();
			LiveFloatWindowController.getInstance().destroy();
			PrefsUtil.getInstance().remove("recommend_data_timeout_refresh");
			finish();
			MobclickAgent.onKillProcess(this);
			Analytics.getInstance().onAppExit();
		}
	}

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }
}
