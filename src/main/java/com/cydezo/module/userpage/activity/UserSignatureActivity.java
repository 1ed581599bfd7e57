/*
 * Edits one text field of the current user, chosen by the type extra: nickname, intro or job. It
 * submits through ProfileEditor and ends via onSuccess with RESULT_OK or via onFailure with
 * RESULT_FIRST_USER. For nicknames, a cost-and-tips config loads on create. On submit, the server
 * first checks the name, then a confirm dialog opens, then the diamond balance is checked before
 * the change is sent.
 */
package com.cydezo.module.userpage.activity;

import com.cydezo.module.setting.activity.BindableToolbarActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.SimpleTextWatcher;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;
import com.cydezo.module.userpage.databinding.ModuleUserpageActivitySignatureinfoEditBinding;
import com.cydezo.module.userpage.http.ApiCallback;
import com.cydezo.module.userpage.http.ProfileEditor;
import com.cydezo.module.userpage.model.ModifyNickConfig;

import account.UserInfoCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.net.URLDecoder;
import java.util.List;

import javax.annotation.Nonnull;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.query.QueryStringBuilder;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseViewModel;

/**
 * 签名/昵称/职业/简介 编辑页面
 */
@Route(path = "/userpage/info/signature/edit")
public class UserSignatureActivity extends BindableToolbarActivity<ModuleUserpageActivitySignatureinfoEditBinding> implements ApiCallback<GeneralResponse<Object>> {

	/**
	 * TYPE_DEFAULT matches no branch in onOptionsItemSelected, so tapping finish with it does
	 * nothing yet still consumes the click.
	 */
	public static final int TYPE_DEFAULT = -1;
	public static final int TYPE_NICKNAME = 0;
	public static final int TYPE_INTRO = 1;
	public static final int TYPE_JOB = 2;

	private static final String TAG = UserSignatureActivity.class.getSimpleName();

	/**
	 * Kept at its initializer when the extra is absent, because the injector passes the current
	 * value as the default.
	 */
	@Autowired(name = "InfoEditActivity:type")
	int type = TYPE_DEFAULT;

	/**
	 * The injector overwrites this with getStringExtra, so it becomes null rather than "" when the
	 * extra is missing.
	 */
	@Autowired(name = "InfoEditActivity:title")
	String title = "";

	@Autowired(name = "InfoEditActivity:text")
	String text;

	/**
	 * Caps the input through LengthFilter and is the denominator of the counter; it stays 50
	 * without the extra.
	 */
	@Autowired(name = "InfoEditActivity:length")
	int length = 50;

	/**
	 * Set true only by a successful nickname config response, and reset to false when the request
	 * fails.
	 */
	private boolean configLoaded = false;
	/**
	 * Diamond price of a nickname change. It stays 0 when the config fails or the type is not
	 * nickname, which selects the cost-free confirm dialog.
	 */
	private int modifyCost = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.module_userpage_activity_signatureinfo_edit;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the fields below are read; otherwise length stays 50 and text stays at
		// its initial value whatever the intent holds.
		ARouter.getInstance().inject(this);
		binding.clearButton.setOnClickListener(view -> {
			binding.editText.setText("");
		});
		// TextView applies filters on setText too, so the initial text at the setText call below
		// is also truncated to length.
		binding.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
		// Registered before the initial setText so the counter already reads, for example, "12/50"
		// for a 12-character text.
		binding.editText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				binding.countText.setText(editable.length() + "/" + length);
			}
		});
		binding.editText.setText(text);
		setTitle(getTitleText());
		// Hidden until showTips finds at least one non-empty tip.
		binding.tipsLayout.setVisibility(View.GONE);
		if (type == TYPE_NICKNAME) {
			loadModifyNickConfig();
		}
	}

	protected String getTitleText() {
		return title;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.module_userpage_menu_edit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_finish) {
			if (type == UserSignatureActivity.TYPE_NICKNAME) {
				submitNickname();
			} else if (UserSignatureActivity.TYPE_INTRO == type) {
				modifyIntro();
			} else if (UserSignatureActivity.TYPE_JOB == type) {
				modifyJob();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 加载修改昵称的费用和提示文本
	 */
	private void loadModifyNickConfig() {
		ApiFactory.create(ApiServiceSY.class)
				.getModifyNickConfig()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResponseObserver<GeneralResponse<ModifyNickConfig>>(BaseViewModel.get(this)) {
					@Override
					public void onFail(Throwable e) {
						configLoaded = false;
					}

					@Override
					public void onSuccess(@NonNull GeneralResponse<ModifyNickConfig> response) {
						configLoaded = true;
						// Assumes response.data and its tips list are non-null; showTips iterates
						// the list directly.
						modifyCost = response.data.cost;
						showTips(response.data.tips);
					}
				});

	}

	/**
	 * 展示提示文本
	 * @param text 提示文本
	 */
	private void showTips(@Nonnull List<String> text) {
		// Tips are appended, not replaced. For ["", "a"], only "a" gets a view and the layout
		// becomes visible; for ["", ""], it stays hidden.
		boolean hasTip = false;

		for (String t : text) {
			if (!TextUtils.isEmpty(t)) {
				TextView tipView = createTipView(t);
				binding.tipsLayout.addView(tipView);
				hasTip = true;
			}
		}
		binding.tipsLayout.setVisibility(hasTip ? View.VISIBLE : View.GONE);
	}

	/**
	 * 创建提示文本 view
	 */
	private TextView createTipView(String text) {
		TextView tipView = new TextView(this);
		tipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 18dp of horizontal padding, converted to pixels for the current screen density.
		int padding = DimenUtil.dpToPx(18f);
		tipView.setPadding(padding, 0, padding, 0);
		tipView.setTextSize(12f);
		tipView.setTextColor(getResources().getColor(R.color.edit_profile_notice));
		tipView.setText(text);
		return tipView;
	}

	/**
	 * 展示确认提示框
	 */
	private void showConfirmDialog() {
		// With a cost, the dialog shows the price, and its negative button closes the page. When
		// there is no cost, only a positive button is set, so dismissing leaves the page open.
		if (modifyCost > 0) {
			AwesomeDialog.with(UserSignatureActivity.this)
					.setTitle(getString(R.string.modify_nickname))
					.setMessage(getString(R.string.modify_nickname_confirm,modifyCost))
					.setOnClickListener((dialog, which) -> {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							modifyNickname();
						} else if (which == DialogInterface.BUTTON_NEGATIVE) {
							UserSignatureActivity.this.finish();
						}
					})
					.create()
					.show();
		} else {
			AwesomeDialog.with(UserSignatureActivity.this)
					.setMessage("确认修改昵称?")
					.setPositiveButton("修改", (dialog, which) -> modifyNickname())
					.create()
					.show();
		}
	}

	/**
	 * 余额不足时跳转到钱包页，否则提交新昵称
	 */
	private void modifyNickname() {
		// For example, cost 30 with balance 20 opens the wallet route and leaves this page open
		// without submitting.
		if (UserInfoCache.getDiamond() < modifyCost) {
			RoutePaths.navigate("/money/my/money");
		} else {
			// The outcome arrives through this activity's onSuccess or onFailure, which set the
			// result and finish.
			ProfileEditor.modifyNickname(UserSignatureActivity.this, binding.editText.getText().toString(),modifyCost, Pair.create("", getString(R.string.modify_nickname_fail)), null, UserSignatureActivity.this);

		}
	}

	/**
	 * These change checks use an exact, untrimmed comparison against the cached user, so adding a
	 * trailing space counts as a change.
	 */
	private boolean isIntroChanged() {
		return !binding.editText.getText().toString().equals(UserInfoCache.getCurrentUser().description);
	}

	private boolean isJobChanged() {
		return !binding.editText.getText().toString().equals(UserInfoCache.getCurrentUser().profession);
	}

	private boolean isNicknameChanged() {
		return !binding.editText.getText().toString().equals(UserInfoCache.getCurrentUser().nickname);
	}

	private boolean isNicknameEmpty() {
		// Trimmed, so a nickname made only of spaces counts as empty.
		final String nickname = binding.editText.getText().toString().trim();
		return TextUtils.isEmpty(nickname);
	}

	/**
	 * 签名：修改简介
	 */
	private void modifyIntro() {
		if (TYPE_INTRO != type) {
			throw new IllegalStateException(TAG + ", [modifyIntro], TYPE_INTRO != type ...");
		}

		// Unchanged text finishes without setResult, so the caller sees Activity's default
		// RESULT_CANCELED.
		if (!isIntroChanged()) {
			finish();
		} else {
			ProfileEditor.modifyDescription(this, binding.editText.getText().toString(),0, Pair.create("", getString(R.string.modify_intro_fail)), null, this);
		}
	}


	/**
	 * 技能：修改职业
	 */
	private void modifyJob() {
		if (TYPE_JOB != type) {
			throw new IllegalStateException(TAG + ", [modifyJob], TYPE_JOB != type ...");
		}

		if (!isJobChanged()) {
			finish();
		} else {
			ProfileEditor.modifyProfession(UserSignatureActivity.this, binding.editText.getText().toString(),0, Pair.create("", getString(R.string.modify_job_fail)), null, UserSignatureActivity.this);
		}
	}

	/**
	 * 校验昵称后交给服务端检查，通过后弹出确认框
	 */
	private void submitNickname() {
		if (TYPE_NICKNAME != type) {
			throw new IllegalStateException(TAG + ", [TYPE_NICKNAME], TYPE_NICKNAME != type ...");
		}

		// The unchanged check comes first, so an unchanged text exits before the empty check or
		// any network call.
		if (!isNicknameChanged()) {
			finish();
			return;
		}

		if (isNicknameEmpty()) {
			ToastUtil.showRes(this, R.string.modify_nickname_null_tip);
			return;
		}

		String nick = "";
		try {
			// '+' and percent sequences are decoded, so "a+b" is sent as "a b". A malformed
			// sequence makes decode throw and leaves nick as "".
			nick = URLDecoder.decode(binding.editText.getText().toString(), "UTF-8");
		} catch (Exception ex) {
		}

		// The decoded name is sent under the key "nick" as a query-string body for the server-side
		// check.
		String body = new QueryStringBuilder().add("nick", nick).build();

		ApiMigrater migrater = new ApiMigrater(this);
		migrater.addDisposable(ApiFactory.create(ApiServiceSY.class)
				.modifyNick(body)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<ResponseBody>() {
					@Override
					public void accept(ResponseBody responseBody) throws Exception {
						try {
							String res = responseBody.string();
							JSONObject jsonObject = new JSONObject(res);
							int code = jsonObject.optInt("code");
							// Code 200 means the server accepted the name. Only then does the
							// confirm dialog open; the actual change is sent later by
							// modifyNickname.
							if (code == 200) {
								showConfirmDialog();
							} else {
								// The expected error shape is an "error" string holding JSON whose
								// "nick" member is itself a JSON array string, for example
								// {"nick":"[\"msg\"]"}, and its first entry is shown. Any mismatch
								// falls into the catch below.
								String rootError = jsonObject.optString("error");
								if (!rootError.isEmpty()) {
									JSONObject childObject = new JSONObject(rootError);
									JSONArray nickObj = new JSONArray(childObject.getString("nick"));
									ToastUtil.show(nickObj.getString(0));
								} else {
									ToastUtil.show("数据异常");
								}
							}
						} catch (Exception e) {
							ToastUtil.show("数据解析异常");
						}
					}
				}, throwable -> {
					// Transport or HTTP failures reach ErrorHandler, and no dialog or result is
					// produced.
					ErrorHandler.handle(throwable, R.string.error_occurred);
				}));
	}

	@Override
	public void onSuccess(@Nonnull GeneralResponse<Object> response) {
		// Called back by ProfileEditor for all three field types, so callers tell success and
		// failure apart by result code.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onFailure(@Nullable Throwable throwable) {
		setResult(RESULT_FIRST_USER);
		finish();
	}

	@Override
	protected void onPause() {
		// The leave event is tracked before super.onPause, and the view event after
		// super.onResume, both with id 3328.
		Analytics.getInstance().trackEvent(3328, UserSignatureLeaveLogger.INSTANCE);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.getInstance().trackEvent(3328, UserSignatureViewLogger.INSTANCE);
	}

	/**
	 * Called by UserSignatureLeaveLogger; it mutates the given event in place and returns that
	 * same event.
	 */
	static LogEventModel markPageLeave(LogEventModel event) {
		event.category = "page";
		event.action = "leave";
		return event;
	}

	/**
	 * Called by UserSignatureViewLogger; it tags the same event as a page view in place.
	 */
	static LogEventModel markPageView(LogEventModel event) {
		event.category = "page";
		event.action = "view";
		return event;
	}
}
