/*
 * Settings screen for one chat session, opened with "account" and "type" extras. onCreate parses
 * the intent, builds views, then loads the peer's profile; that order matters because initView and
 * initData both read sessionId and uid. The switch only changes a local mute flag, which onDestroy
 * writes to FriendService as the inverse of message notify. The close action confirms in a dialog,
 * deletes the matching recent contact and its history, posts a P2pSessionCloseEvent and finishes.
 * The profile request fills avatar, name, level and noble badges, and its subscription is disposed
 * on destroy.
 */
package com.netease.nim.uikit.session.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cydezo.lib.widget.SwitchView;
import com.netease.nim.uikit.event.P2pSessionCloseEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.cydezo.biz.core.base.activity.BaseActivity;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.LevelBadgeSpan;
import com.cydezo.biz.strategy.UserApi;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.module.nim.R;

import com.alibaba.android.arouter.launcher.ARouter;

import la.shanggou.live.models.Users;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

public class P2pMessageSettingActivity extends BaseActivity {
    private Toolbar toolbar;
    private ImageView avator;
    private TextView nameView;
    private TextView levelView;
    private TextView jumpToUserpageView;
    private TextView titleView;
    private SwitchView switchView;
    private ImageView nobleView;
    /**
     * Taken from the "account" extra and used as the NIM contact id for notify settings and
     * session lookups.
     */
    private String sessionId;
    private SessionTypeEnum sessionType;
    /**
     * Stays 0 when the account extra is missing or not numeric. A value of 0 disables both the
     * user-page link and the profile request.
     */
    private int uid = 0;
    /**
     * true means notifications are off. It mirrors the switch and is applied to the SDK only in
     * onDestroy.
     */
    private boolean isMuteMsg = false;
    private Disposable userInfoDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p2pmessage_setting_layout);
        parseIntent();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, so the current switch state is written back even when the user
        // never toggled it.
        NIMClient.getService(FriendService.class).setMessageNotify(sessionId, !isMuteMsg);
        // Null when uid was 0 and no profile request was made.
        if (userInfoDisposable != null) {
            userInfoDisposable.dispose();
        }
        super.onDestroy();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                sessionId = bundle.getString("account");
                // sessionType stays null when the extra is absent; the close handler checks it
                // before comparing.
                sessionType = (SessionTypeEnum) bundle.getSerializable("type");

                try {
                    // A null or non-numeric account throws NumberFormatException here. The
                    // exception is swallowed and uid stays 0; for example, "abc" leaves uid at 0.
                    uid = Integer.parseInt(sessionId);
                } catch (Exception ignored) {

                }
            }
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar just ran with a real toolbar, so the action bar is expected to be
        // present.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示返回按钮
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // titleView is assigned before setTitle, so the override below writes the text into this
        // view instead of the toolbar.
        titleView = (TextView) findViewById(R.id.include_toolbar_title);
        setTitle("设置");

        switchView = (SwitchView) findViewById(R.id.switch_message);
        // Each callback stores the new state and reopens the switch to match, so "on" means muted.
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOff(View view) {
                isMuteMsg = false;
                switchView.setOpened(isMuteMsg);
            }

            @Override
            public void toggleToOn(View view) {
                isMuteMsg = true;
                switchView.setOpened(isMuteMsg);
            }
        });
        // The initial state is the inverse of the SDK's notify flag; a session that needs
        // notifications starts with the switch off.
        isMuteMsg = !NIMClient.getService(FriendService.class).isNeedMessageNotify(sessionId);
        switchView.setOpened(isMuteMsg);

        // The close button shows a confirm dialog; cancel only dismisses it.
        findViewById(R.id.close_session).setOnClickListener(view -> AwesomeDialog
                .with(this).layout(R.layout.dialog_close_session_tip).gravity(Gravity.CENTER)
                .text(R.id.tv_title, new AwesomeDialog.DialogTextStyle("关闭当前对话", "#333333", 18, Gravity.CENTER))
                .text(R.id.tv_message, new AwesomeDialog.DialogTextStyle("关闭聊天会删除历史聊天记录\n是否继续"
                        , "#333333", 18, Gravity.CENTER))
                .text(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18, Gravity.CENTER))
                .text(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("确定", "#FFC600", 18, Gravity.CENTER))
                .onClick(R.id.tv_cancle, (DialogInterface di, int res) -> {
                    if (null != di) {
                        di.dismiss();
                    }
                })
                .onClick(R.id.tv_sure, (DialogInterface di, int res) -> {
                    RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(sessionId, sessionType);
                    // Deletion requires the SDK's recent contact to match both the requested type
                    // value and the contact id. A missing or mismatched contact skips deletion.
                    if (recentContact != null && recentContact.getSessionType() != null && sessionType != null && recentContact.getSessionType().getValue() == sessionType.getValue() &&
                            StringUtils.equals(sessionId, recentContact.getContactId())) {
                        NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);
                        NIMClient.getService(MsgService.class).clearChattingHistory(recentContact.getContactId(), recentContact.getSessionType());
                    }
                    // The event is posted even when recentContact is null, carrying the requested
                    // id and type so listeners can still react.
                    EventBus.getDefault().post(new P2pSessionCloseEvent(recentContact, sessionId, sessionType));
                    if (null != di) {
                        di.dismiss();
                    }
                    // The screen finishes after the dialog is dismissed, which also triggers the
                    // notify write-back in onDestroy.
                    finish();
                }).build().show(getSupportFragmentManager(), ""));
        avator = (ImageView) findViewById(R.id.iv_avator);
        nameView = (TextView) findViewById(R.id.tv_username);
        levelView = (TextView) findViewById(R.id.tv_lvl);
        jumpToUserpageView = (TextView) findViewById(R.id.tv_jump_userpage);
        nobleView = findViewById(R.id.verify_image);
        if (uid != 0) {
            // The user-page link is wired only when the account parsed to a non-zero uid.
            jumpToUserpageView.setOnClickListener(view -> ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", uid).navigation());
        }
    }

    private void initData() {
        if (uid != 0) {
            // Results are observed on the main thread because the callback updates views.
            // doOnSubscribe keeps the Disposable so onDestroy can cancel an unfinished request.
            ApiFactory.create(UserApi.class).getUserInfo(uid)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe(d -> userInfoDisposable = d)
                    .subscribe(new ResponseObserver<GeneralResponse<Users>>() {
                        @Override
                        public void onSuccess(@NonNull GeneralResponse<Users> response) {
                            if(response != null && response.data != null) {
                                TujiImage.loadWithPlaceholder2(P2pMessageSettingActivity.this, response.data.portrait, R.drawable.img_default_avatar, avator);
                                // An empty or null nickname clears the name view rather than
                                // showing null.
                                nameView.setText(StringUtils.isEmpty(response.data.nickname) ? "" : response.data.nickname);
                                int level = 0;
                                try {
                                    // A missing or non-numeric level leaves 0, and no badge is
                                    // drawn.
                                    level = Integer.parseInt(response.data.level);
                                } catch (Exception ignored) {

                                }
                                if (level > 0) {
                                    Spannable.Builder builder = new Spannable.Builder(P2pMessageSettingActivity.this)
                                            .setTextSize(DimenUtil.dp2px(16.0f));
                                    // A gender string of two or more characters picks the male
                                    // icon. A null, empty or one-character value picks the female
                                    // icon.
                                    Drawable drawable = StringUtils.isEmpty(response.data.gender) == false
                                            && response.data.gender.length() > 1
                                            ? ContextCompat.getDrawable(P2pMessageSettingActivity.this, R.drawable.ic_profile_male)
                                            : ContextCompat.getDrawable(P2pMessageSettingActivity.this, R.drawable.ic_profile_female);
                                    // The gender icon, a space, then the level badge are appended
                                    // into one spannable that becomes the level text.
                                    builder.appendDrawable(drawable)
                                            .appendText(" ");
                                    builder.appendLevelSpan(new LevelBadgeSpan(P2pMessageSettingActivity.this, level, levelView));
                                    levelView.setText(builder.build());
                                }

                                if(response.data.noble != null) {
                                    int nobleWeight = 0;
                                    try {
                                        // A non-numeric noble weight stays 0, which leaves the
                                        // noble badge unset.
                                        nobleWeight = Integer.parseInt(response.data.noble.weight);
                                    } catch (Exception ignored) {

                                    }
                                    if(nobleWeight > 0) {
                                        // NobleConfig maps the positive weight to the badge
                                        // drawable.
                                        nobleView.setImageResource(NobleConfig.getNobleBadgeRes(nobleWeight));
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes to the custom title view first, then the toolbar, then the platform
        // title. Before initView both views are null, so the platform title is used.
        if (titleView != null) {
            titleView.setText(title);
        } else if (toolbar != null) {
            toolbar.setTitle(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home (up) arrow finishes the screen. The superclass still sees the event
                // because the break falls through to it.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
