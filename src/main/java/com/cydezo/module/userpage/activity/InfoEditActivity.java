/*
 * Edits one profile text field (nickname, intro or profession), chosen by the type extra, in a
 * length-limited box with a live character counter. onCreate injects the extras, builds the tips
 * text and requests rename-card status, which loadNameCardInfo stores in isUsedFree and cardCount.
 * The toolbar finish action dispatches on type. Intro and profession go through ProfileEditor with
 * this activity as callback, so onSuccess or onFailure sets the result and closes the screen.
 * Nickname edits pick a confirmation dialog from the stored card status and call modifyNick
 * directly; on success the screen stays open.
 */
package com.cydezo.module.userpage.activity;

import com.cydezo.module.setting.activity.BindableToolbarActivity;
import account.UserInfoCache;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.biz.strategy.StrategyUrls.ActivityUrls;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.SimpleTextWatcher;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;
import com.cydezo.module.userpage.databinding.ModuleUserpageActivityInfoEditBinding;
import com.cydezo.module.userpage.event.NicknameChangeEvent;
import com.cydezo.module.userpage.http.ApiCallback;
import com.cydezo.module.userpage.http.ProfileEditor;
import com.cydezo.module.userpage.model.NameCardBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import javax.annotation.Nonnull;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

@Route(path = "/userpage/info/edit")
public class InfoEditActivity extends BindableToolbarActivity<ModuleUserpageActivityInfoEditBinding>
        implements ApiCallback<GeneralResponse<Object>> {

    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_NICKNAME = 0;
    public static final int TYPE_INTRO = 1;
    public static final int TYPE_JOB = 2;

    /**
     * Each extra key here must match the key the generated injector reads; type stays TYPE_UNKNOWN
     * if the caller passes none.
     */
    @Autowired(name = "InfoEditActivity:type")
    int type = TYPE_UNKNOWN;

    @Autowired(name = "InfoEditActivity:title")
    String title = "";

    @Autowired(name = "InfoEditActivity:text")
    String text;

    /**
     * Read in onCreate for both the input filter and the counter, so it must be injected before
     * those lines run.
     */
    @Autowired(name = "InfoEditActivity:length")
    int maxLength = 50;

    private boolean dirty = false;

    private static final String TAG = InfoEditActivity.class.getSimpleName();

    private int cost = 0;

    /**
     * Stays -1 until the first card-info response arrives. modifyNickname acts only on 0 or 1, so
     * before then a changed nickname produces no dialog and no request.
     */
    private int isUsedFree = -1;

    /**
     * Compared only against 0 and positive counts when isUsedFree is 1; at -1 the nickname submit
     * does nothing.
     */
    private int cardCount = -1;

    /**
     * 显示需要钱的确认框
     */
    private void showConfirmDialog() {

        // A positive cost shows a two-button dialog where cancelling closes the screen. Otherwise
        // the dialog has only a confirm button, and dismissing it keeps the screen open.
        if (cost > 0) {
            AwesomeDialog.builder(this).title(getString(R.string.modify_nickname))
                    .message(getString(R.string.modify_nickname_confirm, cost)).listener((dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            saveNickname();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            finish();
                        }
                    }
            ).create().show();
        } else {
            AwesomeDialog.builder(this).message("确认修改昵称?").positiveButton("修改", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveNickname();
                }
            }).create().show();
        }
    }

    /**
     * Paid path: if the cached diamond balance is below cost, the user goes to the wallet route
     * and no request is sent. Otherwise ProfileEditor reports back through onSuccess or onFailure.
     */
    private void saveNickname() {
        // 余额不足时跳转到钱包页
        if (UserInfoCache.getDiamond() < cost) {
            RoutePaths.navigate("/money/my/money");
            return;
        }
        ProfileEditor.modifyNickname(this, binding.editText.getText().toString(), cost, Pair.create("", getString(R.string.modify_nickname_fail)), null, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_userpage_activity_info_edit;
    }

    protected String getTitleText() {
        return title;
    }

    /**
     * Requests rename-card status and updates the two hint texts on the main thread. It is called
     * from onCreate and again after each successful rename, so the hints and the stored counts
     * reflect a consumed free chance or card.
     */
    public void loadNameCardInfo() {
        new ApiMigrater(this).addDisposable(ApiFactory.create(ApiServiceSY.class)
                .getRenameCard()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GeneralResponse<NameCardBean>>() {
                    @Override
                    public void accept(GeneralResponse<NameCardBean> response) throws Exception {
                        if (response != null) {
                            // A null response clears both hints. A failed request shows an error,
                            // leaving the hints and isUsedFree/cardCount as they were.
                            isUsedFree = response.data.is_used_free; //1 已消耗免费改名机会 需要消耗改名卡 0可免费
                            cardCount = response.data.num;
                            // Any is_used_free value other than 0 or 1 leaves the hint texts
                            // unchanged.
                            if (isUsedFree == 0) {//显示免费
                                binding.costHintText.setText("*本次修改昵称免费");
                                binding.remainingCardsText.setText("");
                            } else if (isUsedFree == 1) {//已经使用过免费的改名机会
                                binding.costHintText.setText("*本次需消耗一张改名卡");
                                binding.remainingCardsText.setText("剩余" + cardCount + "张改名卡");
                            }
                        } else {//无数据 不显示
                            binding.costHintText.setText("");
                            binding.remainingCardsText.setText("");
                        }
                    }
                }, throwable -> {
                    ErrorHandler.handle(throwable, R.string.error_occurred);
                }));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the filter and counter setup below, because they read maxLength from the
        // injected extras.
        ARouter.getInstance().inject(this);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        binding.clearButton.setOnClickListener(v -> binding.editText.setText(""));
        // The filter caps typed and pasted input at maxLength. The injected text also passes
        // through it when set below.
        binding.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        binding.editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                binding.countText.setText(s.length() + "/" + maxLength);
            }
        });
        // Set after the watcher is attached, so the counter immediately shows the initial length.
        // A null text shows as empty with a count of 0.
        binding.editText.setText(text);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Clears the highlight that LinkMovementMethod draws behind the tapped span.
                removeLinkHighlight(widget);
                //跳转页面
                if (!UserInfoCache.isLoggedIn()) {//未登录
                    RoutePaths.navigate("/login/phone/on");
                } else {
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("title", "兔几商城")
                            .withString("web", parseUrlWithSID(ActivityUrls.ITEM_MALL_URL, UserInfoCache.getSessionIdOrStored()))
                            .withBoolean("shareable", false)
                            .withBoolean("shareable", false)
                            .navigation();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 不使用默认的链接样式，颜色和下划线由单独的 span 设置
            }
        };

        // The mall flag decides whether the tip carries a tappable purchase link. INVISIBLE still
        // keeps the mall entry's layout space.
        if (AppConfigManager.getInstance().itemMallEnabled) {
            binding.mallEntryView.setVisibility(View.VISIBLE);
            SpannableString httpSpan = new SpannableString("1、每人拥有一次免费机会，往后每次改名需改名卡，改名卡可在道具商城购买。立即购买>>");
            // The offsets are tied to the literal: 20–23 is "改名卡" and 36–42 is "立即购买>>" (the
            // string is 42 chars long). Rewording the text requires recounting them, and bounds
            // past the end make setSpan throw IndexOutOfBoundsException.
            httpSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#fdb800")), 20, 23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            httpSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#0076FF")), 36, 42, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            httpSpan.setSpan(clickableSpan, 36, 42, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            httpSpan.setSpan(new UnderlineSpan(), 36, 42, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 设置下划线
            binding.tipsText.setText(httpSpan);
            // Without this movement method the ClickableSpan receives no taps. The non-mall text
            // has no link, so it is not set there.
            binding.tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            binding.mallEntryView.setVisibility(View.INVISIBLE);
            SpannableString httpSpan = new SpannableString("1、每人拥有一次免费机会，往后每次改名需改名卡。");
            httpSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#fdb800")), 20, 23, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.tipsText.setText(httpSpan);
        }
        setTitle(getTitleText());

        // Started last, after the views exist. Its callback writes the hint views and card fields
        // asynchronously.
        loadNameCardInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.module_userpage_menu_edit, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_finish) {
            // A TYPE_UNKNOWN screen matches no branch, so the tap is consumed and nothing happens.
            if (type == TYPE_NICKNAME) {
                modifyNickname();
            } else if (TYPE_INTRO == type) {
                modifyIntro();
            } else if (TYPE_JOB == type) {
                modifyJob();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The leave event is recorded before super.onPause, and the view event after
        // super.onResume, so each visible period is bracketed by a view/leave pair.
        Analytics.getInstance().trackEvent(3328, InfoEditActivity::setLeaveEvent);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().trackEvent(3328, InfoEditActivity::setViewEvent);
    }

    /**
     * Only TextViews have a highlight color. Any other widget is left untouched.
     */
    private void removeLinkHighlight(View widget) {
        if (widget instanceof TextView) {
            ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    static LogEventModel setViewEvent(LogEventModel model) {
        model.category = "page";
        model.action = "view";
        return model;
    }

    static LogEventModel setLeaveEvent(LogEventModel model) {
        model.category = "page";
        model.action = "leave";
        return model;
    }

    /**
     * 检测用户昵称是否修改了
     */
    private boolean isNicknameChanged() {
        // The comparison uses the raw text while the emptiness check trims. For example, cached
        // "Tom" against typed "Tom " counts as changed and not empty, so the rename proceeds with
        // the trailing space.
        return !binding.editText.getText().toString().equals(UserInfoCache.getCurrentUser().nickname);
    }

    private boolean isNicknameEmpty() {
        return TextUtils.isEmpty(binding.editText.getText().toString().trim());
    }

    // 修改昵称
    private void modifyNickname() {
        // This guard is reached only if dispatch in onOptionsItemSelected is changed so that it
        // calls this method for another type.
        if (type != TYPE_NICKNAME) {
            throw new IllegalStateException(TAG + ", [TYPE_NICKNAME], TYPE_NICKNAME != type ...");
        }

        // Checked before emptiness, so clearing a field whose cached value is also empty just
        // closes the screen.
        if (!isNicknameChanged()) {
            finish();
            return;
        }

        if (isNicknameEmpty()) {
            ToastUtil.show(this, R.string.modify_nickname_null_tip);
            return;
        }
        // Each branch below depends on loadNameCardInfo having already returned. The free and card
        // dialogs differ only in message text, and both call updateNickname on confirm.
        if (isUsedFree == 0) {//免费机会
            //提示框在中间
            AwesomeDialog.customBuilder(this)
                    .layout(R.layout.dialog_close_session_tip)
                    .gravity(Gravity.CENTER)
                    .text(R.id.tv_title, new AwesomeDialog.DialogTextStyle("提示", "#333333", 18, Gravity.CENTER))//文案，颜色，字号,居中
                    .text(R.id.tv_message, new AwesomeDialog.DialogTextStyle("本次修改免费，下次修改需\n消耗改名卡，确认修改？", "#999999", 16, Gravity.CENTER))
                    .text(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, Gravity.CENTER))
                    .text(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("确认", "#FFC600", 18, Gravity.CENTER))
                    .onClick(R.id.tv_cancle, (dialog, which) -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    })
                    .onClick(R.id.tv_sure, (dialog, which) -> {
                        // The request starts before dismissal. Its response is handled by
                        // updateNickname's subscriber whether or not the dialog is still showing.
                        updateNickname();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show(getSupportFragmentManager(), "");
        } else if (isUsedFree == 1 && cardCount > 0) {//改名卡数量大于0
            AwesomeDialog.customBuilder(this)
                    .layout(R.layout.dialog_close_session_tip)
                    .gravity(Gravity.CENTER)
                    .text(R.id.tv_title, new AwesomeDialog.DialogTextStyle("提示", "#333333", 18, Gravity.CENTER))//文案，颜色，字号,居中
                    .text(R.id.tv_message, new AwesomeDialog.DialogTextStyle("本次修改将消耗一张改名卡，\n确认修改？", "#999999", 16, Gravity.CENTER))
                    .text(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, Gravity.CENTER))
                    .text(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("确认", "#FFC600", 18, Gravity.CENTER))
                    .onClick(R.id.tv_cancle, (dialog, which) -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    })
                    .onClick(R.id.tv_sure, (dialog, which) -> {
                        updateNickname();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show(getSupportFragmentManager(), "");
        } else if (isUsedFree == 1 && cardCount == 0) {//改名卡数量为0
            if (AppConfigManager.getInstance().itemMallEnabled) {
                AwesomeDialog.customBuilder(this)
                        .layout(R.layout.dialog_close_session_tip)
                        .gravity(Gravity.CENTER)
                        .text(R.id.tv_title, new AwesomeDialog.DialogTextStyle("提示", "#333333", 18, Gravity.CENTER))//文案，颜色，字号,居中
                        .text(R.id.tv_message, new AwesomeDialog.DialogTextStyle("您的背包暂无改名卡，无法修改\n昵称，请至兔几商城购买", "#999999", 16, Gravity.CENTER))
                        .text(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, Gravity.CENTER))
                        .text(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("去商城", "#FFC600", 18, Gravity.CENTER))
                        .onClick(R.id.tv_cancle, (dialog, which) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        })
                        .onClick(R.id.tv_sure, (dialog, which) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            //登录判断
                            if (!UserInfoCache.isLoggedIn()) {//未登录
                                // Logged-out users go to phone login instead of the mall. The mall
                                // URL needs a session id.
                                RoutePaths.navigate("/login/phone/on");
                            } else {
                                //跳转页面
                                ARouter.getInstance().build("/h5/common/webview")
                                        .withString("title", "兔几商城")
                                        .withString("web", parseUrlWithSID(ActivityUrls.ITEM_MALL_URL, UserInfoCache.getSessionIdOrStored()))
                                        .withBoolean("shareable", false)
                                        .withBoolean("shareable", false)
                                        .navigation();
                            }
                        })
                        .build()
                        .show(getSupportFragmentManager(), "");
            } else {
                ToastUtil.show("暂时无法修改，请稍后再试");
            }
        }
    }

    /**
     * A null url yields an empty string. Otherwise sid is appended as a query parameter after any
     * existing ones, so "/mall?x=1" with sid "abc" becomes "/mall?x=1&sid=abc".
     */
    public static String parseUrlWithSID(String url, String sid) {
        if (url == null) {
            return "";
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("sid", sid);
        return builder.build().toString();
    }

    /**
     * Sends the current edit text and parses the raw body as JSON itself rather than using
     * ProfileEditor. onSuccess and onFailure are therefore not called, and the screen stays open
     * after a rename.
     */
    private void updateNickname() {
        new ApiMigrater(this).addDisposable(ApiFactory.create(ApiServiceSY.class)
                .modifyNick(binding.editText.getText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            String responseStr = responseBody.string();
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // optInt returns 0 when "code" is absent, so such a body takes the
                            // success branch.
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                ToastUtil.show("修改成功");
                                // Reloads card status so a second rename in the same session sees
                                // the consumed free chance or card count.
                                loadNameCardInfo();
                                // The cache is updated before the event is posted, so subscribers
                                // that read UserInfoCache see the new nickname.
                                UserInfoCache.getCurrentUser().nickname = binding.editText.getText().toString();
                                NicknameChangeEvent nicknameChangeEvent = new NicknameChangeEvent();
                                nicknameChangeEvent.changed = true;
                                nicknameChangeEvent.nickname = binding.editText.getText().toString();
                                EventBus.getDefault().post(nicknameChangeEvent);
                            } else {
                                String errorStr = jsonObject.optString("error");
                                if (!errorStr.isEmpty()) {
                                    ToastUtil.show(errorStr);
                                } else {
                                    ToastUtil.show("数据异常");
                                }
                            }
                        } catch (Exception ex) {
                            // Catches a failed body read as well as malformed JSON.
                            ToastUtil.show("数据解析异常");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.handle(throwable, R.string.error_occurred);
                    }
                }));
    }


    /**
     * Callers launching for a result get RESULT_OK here and RESULT_FIRST_USER on failure, which is
     * distinct from the RESULT_CANCELED of a back press.
     */
    @Override
    public void onSuccess(@Nonnull GeneralResponse<Object> response) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(@Nullable Throwable e) {
        setResult(RESULT_FIRST_USER);
        finish();
    }

    // 修改个人简介
    private void modifyIntro() {
        if (TYPE_INTRO != type) {
            throw new IllegalStateException(TAG + ", [modifyIntro], TYPE_INTRO != type ...");
        }

        if (!isIntroChanged()) {
            finish();
            return;
        }

        // Intro edits pass a cost of 0 and have no card logic. The result comes back through
        // onSuccess or onFailure.
        ProfileEditor.modifyDescription(this, binding.editText.getText().toString(), 0, Pair.create("", getString(R.string.modify_intro_fail)), null, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void onMessageEvent(Object o) {
    }

    /**
     * 检测用户个人介绍是否修改了
     */
    private boolean isIntroChanged() {
        // Exact comparison without trimming, so whitespace-only edits count as changes and are
        // submitted.
        return !binding.editText.getText().toString().equals(UserInfoCache.getCurrentUser().description);
    }

    // 修改职业
    private void modifyJob() {
        if (TYPE_JOB != type) {
            throw new IllegalStateException(TAG + ", [modifyJob], TYPE_JOB != type ...");
        }

        if (!isJobChanged()) {
            finish();
            return;
        }

        // Mirrors modifyIntro: unchanged text closes the screen, and anything else is sent with
        // cost 0 through ProfileEditor.
        ProfileEditor.modifyProfession(this, binding.editText.getText().toString(), 0, Pair.create("", getString(R.string.modify_job_fail)), null, this);
    }

    /**
     * 检测用户职业是否修改了
     */
    private boolean isJobChanged() {
        // Compares against the cached profession, so a stale cache can make an edit look unchanged
        // and close the screen without sending it.
        return !binding.editText.getText().toString().equals(UserInfoCache.getCurrentUser().profession);
    }
}
