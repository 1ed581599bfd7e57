/*
 * Takes a medal name for the user's own room, checks it locally, asks for confirmation and submits
 * it. submit validates the input with isValidName and hasChinese, then opens an AwesomeDialog
 * whose positive button calls applyName. For server codes 0, 1 and 2, applyName sets RESULT_OK and
 * finishes, and MyMedalActivity answers that by reloading the honor status. The text watcher and
 * the clear icon only manage the input field.
 */
package com.cydezo.module.awesome.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.awesome.ApiServiceSY;
import com.cydezo.module.awesome.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseCleanActivity;
import tv.fennevel.arch.ToolbarHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.router.BrowserService;
import io.reactivex.android.schedulers.AndroidSchedulers;

@Route(path = "/awesome/my/medal/setting")
public class MyMedalSettingActivity extends BaseCleanActivity implements View.OnClickListener {
    EditText nameEdit;
    ImageView clearIcon;

    private void submit() {
        // The name is trimmed before every check, so leading and trailing spaces neither count
        // toward the length nor make it fail the character check.
        String name = nameEdit.getText().toString().trim();
        if (name.length() <= 0) {
            ToastUtil.show("名称不能为空");
            return;
        }
        // Allowed: up to 4 ASCII letters or digits, or up to 3 characters when any CJK character
        // is present. For example "ab12" passes, "粉a" passes, and "粉丝团长" fails because it has CJK
        // characters and a length of 4.
        boolean isOk =
                name.length() <= 4 && isValidName(name) && (hasChinese(name) ? name.length() <= 3
                        : name.length() <= 4);
        if (isOk) {
            AwesomeDialog.with(this)
                    .setMessage("提交后不允许修改粉丝勋章")
                    .setPositiveListener((p1, p2) -> {
                        applyName(name);
                    }).build().show(getSupportFragmentManager(), "dialog");
        } else {
            ToastUtil.show("输入的名称格式不正确");
        }
    }

    private void applyName(String name) {
        new ApiMigrater(this).addDisposable(
                ApiFactory.create(ApiServiceSY.class).applyHonor(name)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                    // Codes 0, 1 and 2 close the screen with RESULT_OK; code 0 shows a fixed
                    // success text and codes 1 and 2 show the server message. Any other code shows
                    // the message and keeps the screen open for another try.
                    switch (data.code) {
                        case 0:
                            ToastUtil.show("申请成功,审核通过后生效");
                            setResult(RESULT_OK);
                            finish();
                            break;
                        case 1:
                        case 2:
                            ToastUtil.show(data.message);
                            setResult(RESULT_OK);
                            finish();
                            break;
                        default:
                            ToastUtil.show(data.message);
                            break;
                    }

                }, error -> {
                    // A failed request keeps the screen open and sets no result, so the list
                    // screen does not reload.
                    ToastUtil.show("提交失败,请稍后重试");
                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_awesome_activity_my_medal_setting;
    }

    @Override
    protected void initView() {
        // The action text is empty, but a tap on the action opens the same help page as the list
        // screen.
        ToolbarHelper.setupWithAction(this,
                (Toolbar) findViewById(R.id.toolbar), "我的真爱勋章", "", view -> {
                    ((BrowserService) ARouter.getInstance()
                            .build("/app/browser/activity/service").navigation())
                            .open(this, StrategyUrls.ActivityUrls.ZT_LOVE_URL);
                });
        nameEdit = (EditText) findViewById(R.id.et);
        clearIcon = (ImageView) findViewById(R.id.iv);
        clearIcon.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space, so the field layout does not
                // shift as text comes and goes.
                if (s.length() == 0) {
                    clearIcon.setVisibility(View.INVISIBLE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 判断该字符串中是否包含中文
     */
    public boolean hasChinese(String name) {
        // Each match adds groupCount() + 1 to len, and the pattern has no groups, so len counts
        // the characters in the range U+4E00 to U+9FA5. The method returns true if there is at
        // least one.
        String regex = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(name);
        int len = 0;
        while (m.find()) {
            for (int i = 0; i <= m.groupCount(); i++) {
                len = len + 1;
            }
        }
        return len >= 1;
    }

    public boolean isValidName(String name) {
        // The whole string must be one or more ASCII letters, ASCII digits or characters from that
        // same CJK range, so spaces, punctuation and emoji fail.
        return name.matches("^[a-z0-9A-Z\u4e00-\u9fa5]+$");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_save) {
            submit();
        } else if (id == R.id.iv) {
            // Clearing the text fires the watcher, which hides the icon, and focus returns to the
            // field.
            nameEdit.setText("");
            nameEdit.requestFocusFromTouch();
        }
    }

}
