/*
 * Runs the feedback screen: the user types into an editor whose length is mirrored live in a
 * counter, and the top bar's right-hand "submit" text hands the work to the presenter through
 * createReceiver. The presenter can pull the typed text back through getFeedbackContent, which
 * reads the editor on each call.
 */
package com.cydezo.module.setting.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.lib.widget.topbar.TopBarNew;
import com.cydezo.module.setting.R;
import com.cydezo.module.setting.presenter.FeedbackPresenter;
import com.cydezo.module.setting.view.FeedbackView;

/**
 * 意见反馈
 */
@Route(path = "/setting/feed/back")
public class NewFeedBackActivity extends BaseCommActivity<FeedbackPresenter> implements FeedbackView {

    private EditText contentEdit;
    private Button submitButton;
    private TopBarNew topBar;
    private TextView countText;

    @Override
    public String getFeedbackContent() {
        // Reads the editor on every call, so the presenter always gets the latest text; with
        // nothing typed it returns an empty string.
        return contentEdit.getText().toString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_setting_activity_feed_back;
    }

    @Override
    protected void initView() {
        contentEdit = (EditText) findViewById(R.id.edt_fb_content);
        contentEdit.setFocusable(true);
        submitButton = (Button) findViewById(R.id.btn_fb_submit);
        topBar = (TopBarNew) findViewById(R.id.topbarnew);
        topBar.setRightText("提交");
        topBar.setRightTextColor(R.color.mysetting_up_fdb800);
        // The activity itself is the listener, so taps on the submit text reach onViewClick, which
        // matches them by id.
        topBar.setRightClickListener(this);
        topBar.setLeftImg(R.drawable.module_setting_btn_back);
        topBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed2();
            }
        });
        countText = (TextView) findViewById(R.id.textnumber_tv);

        // 输入框内容改变的时候触发
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = contentEdit.getText().toString();
                // The counter shows String.length(), which counts UTF-16 units, so "好的" shows 2
                // but a single emoji can show 2.
                countText.setText(content.length() + "");

            }

            //文字改变之前的回调方法
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // 文字改变之后的回调方法
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        // Only the top bar's right text id is handled; clicks from any other view do nothing here.
        if (v.getId() == topBar.getRightTxtId()) {
            presenter.createReceiver();
        }
    }
}
