/*
 * Shows the current user's skills in a two-column grid with a summary line, a numeric banner
 * value, and entries to several web pages, order settings and dynamic publishing. Login state
 * decides which block is visible, and the skill list and banner are fetched only while logged in.
 * Both are fetched again when a FlagHolder or SkillAddSuccessEvent arrives on the default
 * EventBus, which is registered in onCreate and unregistered in onDestroy. Every change to the
 * adapter's data is followed by dealOpenSkillNotice, which rebuilds the summary text from the
 * adapter's counts. Skill toggles go to the server first, and the adapter's switch state changes
 * only after a successful reply.
 */
package com.dravavik.live.friend.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.dravavik.live.friend.R;
import com.dravavik.live.friend.api.ApiServiceQM;
import com.dravavik.live.friend.api.ApiServiceSY;
import com.dravavik.live.friend.model.MySkillListData;
import com.dravavik.live.friend.model.SkillItemInfo;
import com.dravavik.live.friend.model.StarMoveBannerInfo;
import com.dravavik.live.friend.model.event.SkillAddSuccessEvent;
import com.dravavik.live.friend.ui.adapter.MySkillAdapter;

import account.UserInfoCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

/**
 * Reachable through the router path /friend/myskill. It is its own click listener and the
 * adapter's item listener, so every tap ends in onClick or in one of the adapter callbacks below.
 */
@Route(path = "/friend/myskill")
public class MySkillActivity extends BaseSkillActivity implements View.OnClickListener, MySkillAdapter.OnSkillItemClickListener {
    private View backView;
    private TextView titleView;
    private TextView tvFinish;
    private TextView starMoveBannerView;
    private View loginBlockView;
    private View loginButton;
    private TextView skillOpenCountView;
    private RecyclerView skillListView;

    /**
     * Hidden once the preference SKILL_PUBLISH_DYNAMIC_NOTICE is true. That preference is set by
     * the first tap on the publish-dynamic button.
     */
    private ImageView publishDynamicNoticeView;
    private MySkillAdapter mySkillAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.module_friend1v1_activity_myskill;
    }

    @Override
    protected void initView() {
        findViewById(R.id.sp_holder).setVisibility(View.VISIBLE);
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        tvFinish = findViewById(R.id.tv_finish);
        titleView.setText("我的技能");

        // The toolbar's right-hand text is reused as the order-settings entry; onClick routes it
        // to /friend/setting.
        tvFinish.setVisibility(View.VISIBLE);
        tvFinish.setText("接单设置");
        tvFinish.setTextColor(Color.parseColor("#222222"));

        starMoveBannerView = findViewById(R.id.tv_starmove_value);
        loginBlockView = findViewById(R.id.ll_login_block);
        loginButton = findViewById(R.id.tv_login_bt);
        // Must run after loginBlockView and loginButton are looked up, because it sets their
        // visibility.
        dealLoginUi();
        skillOpenCountView = findViewById(R.id.tv_skill_open_count);
        skillListView = findViewById(R.id.rc_skill_list);
        // Span count 2 lays the skill items out in two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        skillListView.setLayoutManager(gridLayoutManager);
        mySkillAdapter = new MySkillAdapter();
        mySkillAdapter.setOnSkillItemClickListener(this);
        skillListView.setAdapter(mySkillAdapter);
        publishDynamicNoticeView = findViewById(R.id.iv_publish_dynamic_notice);
        // With the default of false, the notice stays visible until the flag has been stored once.
        publishDynamicNoticeView.setVisibility(PrefsUtil.getInstance().getBoolean("SKILL_PUBLISH_DYNAMIC_NOTICE", false) ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_starmove_desc).setOnClickListener(this);
        findViewById(R.id.tv_starmove_detail).setOnClickListener(this);
        findViewById(R.id.tv_starmove_charge).setOnClickListener(this);
        findViewById(R.id.tv_skill_desc).setOnClickListener(this);
        findViewById(R.id.tv_publish_dynamic).setOnClickListener(this);
        loginButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // The base init runs first, then initData starts the login-dependent requests.
        super.init();
        initData();
    }

    private void initData() {
        dealLoginData();
        dealStarMoveBanner();
    }

    /**
     * While logged in, asks for the skill list and fills or clears the adapter when the reply
     * arrives. While logged out, empties the adapter at once. The adapter must already exist from
     * initView, because the logged-out branch has no null check.
     */
    private void dealLoginData() {
        if (UserInfoCache.isLoggedIn()) {
            ApiFactory.create(ApiServiceSY.class)
                    .getMySkillList()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<GeneralResponse<MySkillListData>>(BaseViewModel.get(this)) {
                        @Override
                        public void onFail(Throwable t) {
                            // On failure the adapter keeps its previous entries, and the error
                            // message is shown as a toast.
                            super.onFail(t);
                            ToastUtil.show(t.getMessage());
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse<MySkillListData> response) {
                            // A null or empty list clears the adapter, so no old entries stay
                            // shown.
                            if (response != null && response.data != null && response.data.list != null && response.data.list.size() > 0) {
                                if (mySkillAdapter != null) {
                                    mySkillAdapter.setData(response.data.list);
                                    dealOpenSkillNotice();
                                }
                            } else if (response != null && response.data != null && mySkillAdapter != null) {
                                mySkillAdapter.removeAllSkillData();
                                dealOpenSkillNotice();
                            }
                        }
                    });
        } else {
            mySkillAdapter.removeAllSkillData();
        }
        // Runs right away, before any reply arrives, so the summary first reflects the current
        // adapter contents and is recomputed again in onSuccess.
        dealOpenSkillNotice();
    }

    /**
     * Fetches the number shown in starMoveBannerView, but only while logged in. When logged out,
     * no request is made and the view keeps whatever text it already had.
     */
    private void dealStarMoveBanner() {
        if (UserInfoCache.isLoggedIn()) {
            ApiFactory.create(ApiServiceQM.class)
                    .getStarMoveBanner()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<GeneralResponse<StarMoveBannerInfo>>(BaseViewModel.get(this)) {
                        @Override
                        public void onFail(Throwable t) {
                            // Only the base observer's failure handling runs; unlike the skill
                            // list, no toast is shown.
                            super.onFail(t);
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse<StarMoveBannerInfo> response) {
                            if (response.data != null && starMoveBannerView != null) {
                                // The number is shown through String.valueOf, so a num of 25
                                // appears as "25".
                                starMoveBannerView.setText(String.valueOf(response.data.num));
                            }
                        }
                    });
        }
    }

    /**
     * Logged in shows the skill block and hides the login button; logged out does the reverse.
     * Called again after each FlagHolder event.
     */
    private void dealLoginUi() {
        if (UserInfoCache.isLoggedIn()) {
            loginBlockView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        } else {
            loginBlockView.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_login_bt) {
            ARouter.getInstance().build("/login/phone/on").navigation();
        } else if (v.getId() == R.id.tv_starmove_desc) {
            // The four web entries share one pattern: a fixed title, the toolbar on, sharing off,
            // and the page URL with the session id appended as sid.
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("title", "星动说明")
                    .withBoolean("show_tool_bar", true)
                    .withString("web", parseUrlWithSID(StrategyUrls.ActivityUrls.STAR_INTRO_URL, UserInfoCache.getSessionIdOrStored()))
                    .withBoolean("shareable", false)
                    .navigation();
        } else if (v.getId() == R.id.tv_starmove_detail) {
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("title", "星动明细")
                    .withBoolean("show_tool_bar", true)
                    .withString("web", parseUrlWithSID(StrategyUrls.ActivityUrls.STAR_DETAIL_URL, UserInfoCache.getSessionIdOrStored()))
                    .withBoolean("shareable", false)
                    .navigation();
        } else if (v.getId() == R.id.tv_starmove_charge) {
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("title", "提现零钱")
                    .withBoolean("show_tool_bar", true)
                    .withString("web", parseUrlWithSID(StrategyUrls.ActivityUrls.STAR_WITHDRAW_URL, UserInfoCache.getSessionIdOrStored()))
                    .withBoolean("shareable", false)
                    .navigation();
        } else if (v.getId() == R.id.tv_skill_desc) {
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("title", "我的技能说明")
                    .withBoolean("show_tool_bar", true)
                    .withString("web", parseUrlWithSID(StrategyUrls.ActivityUrls.SKILL_INTRO_URL, UserInfoCache.getSessionIdOrStored()))
                    .withBoolean("shareable", false)
                    .navigation();
        } else if (v.getId() == R.id.tv_finish) { //接单设置
            ARouter.getInstance().build("/friend/setting").navigation();
        } else if (v.getId() == R.id.tv_publish_dynamic) { //去发布动态
            // The flag is stored and the notice hidden before the login check, so the notice goes
            // away even when the user is sent to log in instead.
            PrefsUtil.getInstance().putBoolean("SKILL_PUBLISH_DYNAMIC_NOTICE", true);
            publishDynamicNoticeView.setVisibility(View.GONE);
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
            } else {
                ARouter.getInstance().build("/userpage/user/publishdynamic").withBoolean("FROM_SKILL", true).navigation();
            }
        }
    }

    /**
     * Appends the session id as a sid query parameter to the given URL. A null URL gives ""
     * instead. For example, "/page?a=1" with sid "abc" becomes "/page?a=1&sid=abc".
     */
    private String parseUrlWithSID(String originUrl, String sid) {
        if (originUrl == null) {
            return "";
        }
        Uri.Builder builder = Uri.parse(originUrl).buildUpon();
        builder.appendQueryParameter("sid", sid);
        return builder.build().toString();
    }


    /**
     * Picks the summary text from the adapter's counts. The skill total is the item count minus
     * one, so one adapter row never counts as a skill. Example: 4 items with 2 open gives a total
     * of 3 and "当前2个技能开启中". With 1 item, or no adapter, the total is 0 or below and the text is
     * "暂未添加技能".
     */
    public void dealOpenSkillNotice() {
        int openCount = 0;
        int totalSkillCount = 0;
        if (mySkillAdapter != null) {
            openCount = mySkillAdapter.getOpenSkillCount();
            totalSkillCount = mySkillAdapter.getItemCount() - 1;
        }
        String noticeStr = "";
        if (totalSkillCount <= 0) {
            noticeStr = "暂未添加技能";
        } else if (openCount > 0) {
            noticeStr = String.format("当前%d个技能开启中", openCount);
        } else {
            // With skills present but none open, hasNormalCloseSkill decides between "当前没有技能开启"
            // and "暂无可用技能".
            if (mySkillAdapter != null && mySkillAdapter.hasNormalCloseSkill()) {
                noticeStr = "当前没有技能开启";
            } else {
                noticeStr = "暂无可用技能";
            }
        }
        // Needs skillOpenCountView from initView, since every fetch and toggle path ends here.
        skillOpenCountView.setText(noticeStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatus();
        // Paired with the unregister in onDestroy, so subscriber methods stop receiving events
        // once the activity is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder flagHolder) {
        dealLoginUi();
        dealLoginData();
        dealStarMoveBanner();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkillAddSuccessEvent event) {
        dealLoginData();
    }

    @Override
    public void onItemClick(SkillItemInfo skillInfo, int adapterPosition, int type) {
        if (type == 1) {
            if (skillInfo == null) {
                return;
            }
            ARouter.getInstance().build("/friend/skilledit")
                    .withInt("CONFIG_ID", skillInfo.config_id)
                    .navigation();
        } else if (type == 2) {
            // Adding a skill first requires login, then the check below, and only then opens the
            // skill list.
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
            } else {
                // When this check fails, a dialog asks the user to bind a phone number. Its
                // confirm button opens the verify-mobile route with fixed type and mode extras and
                // then dismisses the dialog.
                if (!UserInfoCache.currentUserHasAuth1()) {
                    AwesomeDialog.create(MySkillActivity.this)
                            .setLayoutRes(R.layout.dialog_close_session_tip)
                            .setGravity(Gravity.CENTER)
                            .setTextStyle(R.id.tv_title, new AwesomeDialog.DialogTextStyle("温馨提示", "#333333", 18,Gravity.CENTER))
                            .setTextStyle(R.id.tv_message, new AwesomeDialog.DialogTextStyle("为了您的账号安全\n请先绑定手机号", "#333333", 16,Gravity.CENTER))
                            .setTextStyle(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#999999", 18,Gravity.CENTER))
                            .setTextStyle(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("立即绑定", "#FFC600", 18,Gravity.CENTER))
                            .setOnClickListener(R.id.tv_cancle, (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .setOnClickListener(R.id.tv_sure, (dialog, which) -> {
                                ARouter.getInstance()
                                        .build("/login/verify_mobile")
                                        .withInt("VerifyMobileActivity:KEY_TYPE", 1)
                                        .withInt("VerifyMobileActivity:KEY_MODE", 0)
                                        .withString("VerifyMobileActivity:KEY_TITLE", getString(R.string.bind_mobile))
                                        .navigation();
                                dialog.dismiss();
                            })
                            .build()
                            .show(getSupportFragmentManager(), "");
                } else {
                    RoutePaths.navigate("/friend/skilllist");
                }
            }
        }
    }

    @Override
    public void onSkillClose(SkillItemInfo skillItemInfo, int adapterPosition, int type) {
        dealSkillSwtich(skillItemInfo, false);
    }

    @Override
    public void onSkillOpen(SkillItemInfo skillItemInfo, int adapterPosition, int type) {
        dealSkillSwtich(skillItemInfo, true);
    }

    @Override
    public void onVefiyAgain(SkillItemInfo skillItemInfo, int adapterPosition, int type) {
        if (skillItemInfo == null) {
            return;
        }
        ARouter.getInstance().build("/friend/skilledit")
                .withInt("CONFIG_ID", skillItemInfo.config_id)
                .navigation();
    }

    /**
     * Sends only skill_id to switchOpenSkill, so isOpen never reaches the server and is used only
     * to update the adapter after success. A null skill sends nothing.
     */
    private void dealSkillSwtich(SkillItemInfo skillItemInfo, boolean isOpen) {
        if (skillItemInfo != null) {
            ApiFactory.create(ApiServiceSY.class)
                    .switchOpenSkill(skillItemInfo.skill_id)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<GeneralResponse>(BaseViewModel.get(this)) {
                        @Override
                        public void onFail(Throwable t) {
                            super.onFail(t);
                            ToastUtil.show(t.getMessage());
                            // The summary is recomputed even on failure, although the adapter's
                            // data was not changed.
                            dealOpenSkillNotice();
                        }

                        @Override
                        public void onSuccess(@NonNull GeneralResponse response) {
                            if (mySkillAdapter != null) {
                                // The switch state changes only after the server has accepted the
                                // toggle.
                                mySkillAdapter.updateSwitchOpen(skillItemInfo, isOpen);
                            }
                            dealOpenSkillNotice();
                        }
                    });
        }
    }
}
