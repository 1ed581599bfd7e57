/*
 * Shows a full-screen image pager opened through the router, in one of two modes chosen by the
 * bg_type extra: a list of user background images passed as JSON, or one feed post (dynamic) whose
 * image URLs, author details and share link come from a JSON bean. initViews injects the extras,
 * parses the chosen payload into imageUrls, and wires up the pager, the page counter and the
 * review-status label. The more button opens an action menu whose items lead to pin, share, delete
 * or report flows. Pin and delete call the API and, on success, set result 201 and close.
 * dynamicBean, ownerUid and shareUrl are filled only in post mode, and the menu, share and report
 * paths all read them.
 */
package com.cydezo.module.userpage.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.dialog.BottomDialog;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.biz.strategy.share.ShareStatistics;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.ClipboardUtils;
import com.cydezo.lib.util.JsonUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.h5.utils.H5Utils;
import com.cydezo.module.userpage.ApiServiceSY;
import com.cydezo.module.userpage.R;
import com.cydezo.module.userpage.adapter.CheckUserBgImgAdapter;
import com.cydezo.module.userpage.contract.CheckUserBgView;
import com.cydezo.module.userpage.presenter.CheckUserBgPresenter;
import com.cydezo.module.userpage.model.DynamicBean;
import com.skyline.widget.dialog.ActionDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import account.UserInfoCache;

import la.shanggou.live.models.UserBgResult;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

@Route(path = "/userpage/user/checkuserbg")
public class CheckUserBgActivity extends BaseCommActivity<CheckUserBgPresenter> implements CheckUserBgView {

    /**
     * Filled by ARouter.inject in initViews from extras under these keys. dynamic_bean and
     * alluserbg are JSON strings, and the ints stay 0 when absent.
     */
    @Autowired(name = "dynamic_bean")
    String dynamicBeanJson;
    @Autowired(name = "alluserbg")
    String allUserBg;
    @Autowired(name = "bg_position")
    int bgPosition;
    @Autowired(name = "bg_type")
    int bgType;
    /**
     * Values of bgType: 0 parses allUserBg as a background list, 1 parses dynamicBeanJson as a
     * post, and any other value leaves the pager empty.
     */
    public static final int TYPE_ALL_USER_BG = 0;
    public static final int TYPE_DYNAMIC = 1;
    private static final String TAG = EditUserBgActivity.class.getSimpleName();
    private TextView statusText;
    private TextView pageIndexText;
    private ViewPager viewPager;
    private CheckUserBgImgAdapter adapter;
    /**
     * Pager data handed to the adapter. In background mode its entries are index-aligned with
     * bgResults because both lists are filled in the same loop.
     */
    private List<String> imageUrls = new ArrayList<>();
    private List<UserBgResult> bgResults = new ArrayList<>();
    private LinearLayout userInfoLayout;
    private ImageView userHeader;
    private TextView userName;
    private TextView sendTimeText;
    private TextView contentText;
    /**
     * Parsed post, set only when bgType is TYPE_DYNAMIC and the JSON string is non-null. It stays
     * null in background mode, which turns the pin, delete, share and report actions into no-ops.
     */
    private DynamicBean.DataBean.ListBean dynamicBean;
    /**
     * Share sheet built on first use by showShareDialog and reused afterwards, so its click
     * listeners are bound only once.
     */
    private BottomDialog moreDialog;
    /**
     * Author uid of the shown post, -1 until post mode sets it. It is compared with the logged-in
     * uid to pick the own-post or other-user menu and analytics block.
     */
    private int ownerUid = -1;

    @Override
    public void finish() {
        // The exit animation is set right after finishing: no enter animation, and this activity
        // scales down as it leaves.
        super.finish();
        overridePendingTransition(0, R.anim.module_userpage_popup_scale_big_to_small);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_userpage_activity_view_bg_img;
    }

    /**
     * Runs the whole setup in order: injection, view lookup, menu and close buttons, payload
     * parsing for the chosen mode, then pager, counter and initial status.
     */
    @Override
    protected void initViews() {
        H5Utils.initActivity(this);
        // Must run before the mode checks below, since bgType, bgPosition and both JSON strings
        // are only populated here.
        ARouter.getInstance().inject(this);
        statusText = findViewById(R.id.if_is_check);
        pageIndexText = findViewById(R.id.cur_page_index);
        viewPager = findViewById(R.id.img_viewpager);
        userInfoLayout = findViewById(R.id.user_info_layout);
        userHeader = findViewById(R.id.user_header_img);
        userName = findViewById(R.id.user_name);
        sendTimeText = findViewById(R.id.send_time);
        contentText = findViewById(R.id.user_send_text);
        // Logged-out users are sent to the phone login route and see nothing else. Logged-in users
        // get a menu that depends on whether they own the post.
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserInfoCache.isLoggedIn()) {
                    RoutePaths.navigate("/login/phone/on");
                } else {
                    //内容页。展示更多弹窗
                    LogEventModel logEventModel = new LogEventModel();
                    // Fields shared by both menus are set before the ownership split adds block,
                    // zone and verify.
                    logEventModel.new_flag = 1;
                    logEventModel.carrier = "more";
                    logEventModel.action = "click";
                    logEventModel.extra = null;

                    // In background mode ownerUid is still -1, so this branch is taken only if the
                    // cached uid is also -1. Otherwise the other-user menu appears.
                    if (UserInfoCache.getUid() == ownerUid) {//自己动态
                        logEventModel.block = "personal_home";
                        logEventModel.zone = "activity_details_more";
                        logEventModel.verify = "pcd-47";
                        Analytics.getInstance().trackEvent(logEventModel);

                        ActionDialog dialog = new ActionDialog(CheckUserBgActivity.this);
                        // The first item's label reflects the current pin state.
                        // OwnMoreMenuListener reads items by index: 0 is the pin toggle, 1 is
                        // share, 2 is delete.
                        if (dynamicBean != null && dynamicBean.isIs_top()) {
                            dialog.addAction("取消置顶");
                        } else {
                            dialog.addAction("置顶");
                        }
                        dialog.addAction("分享");
                        dialog.addAction("删除", true);
                        dialog.setEventListener(new OwnMoreMenuListener());
                        dialog.show();
                    } else {//别人动态
                        logEventModel.block = "user_home";
                        logEventModel.zone = "activity_details";
                        logEventModel.verify = "pcd-121";
                        Analytics.getInstance().trackEvent(logEventModel);

                        // Two items for other users' posts, index 0 share and index 1 report,
                        // matching the switch in MoreMenuListener.
                        ActionDialog dialog = new ActionDialog(CheckUserBgActivity.this);
                        dialog.addAction("分享");
                        dialog.addAction("举报", true);
                        dialog.setEventListener(new MoreMenuListener());
                        dialog.show();
                    }
                }
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Background mode expects allUserBg to be a JSON array of UserBgResult. A null string
        // leaves both lists empty.
        if (bgType == TYPE_ALL_USER_BG) {
            if (allUserBg != null) {
                // Null entries are skipped, and each kept result adds its cover URL, so the two
                // lists always have the same length.
                List<UserBgResult> parsedResults = JsonUtils.fromJsonList(allUserBg, UserBgResult.class);
                bgResults = new ArrayList<>();
                imageUrls.clear();
                for (UserBgResult bgResult : parsedResults) {
                    if (bgResult != null) {
                        bgResults.add(bgResult);
                        imageUrls.add(bgResult.getCover());
                    }
                }
            }
        }
        if (bgType == TYPE_DYNAMIC) {
            if (dynamicBeanJson != null) {
                // JsonUtils.fromJson turns the JSON into the post bean that every later post
                // action reads.
                dynamicBean = JsonUtils.fromJson(dynamicBeanJson, DynamicBean.DataBean.ListBean.class);
                // Header and share link are set up only when the post carries at least one image
                // URL. A post with none leaves the pager empty, the user info hidden and ownerUid
                // at -1.
                if (dynamicBean.getData() != null && dynamicBean.getData().size() > 0) {
                    imageUrls.clear();
                    imageUrls.addAll(dynamicBean.getData());
                    // Used by copy-link and shareDynamic. Example: post id 88 by uid 7 with no
                    // stored share_instance_type gives
                    // SHARE_ACT_IMG_URL?indexs=88&uid=7&sType=2&sCome=5&sCome=7.
                    shareUrl =  StrategyUrls.ActivityUrls.SHARE_ACT_IMG_URL+"?indexs=" + dynamicBean.getId() + "&uid=" + dynamicBean.getUid() + "&sType=2&sCome=" + String.valueOf(PrefsUtil.getInstance().getInt("share_instance_type", 5)) + "&sCome=" + dynamicBean.getUid();
                    this.ownerUid = dynamicBean.getUid();
                    // The user info block is only made visible here, so background mode never
                    // shows it.
                    userInfoLayout.setVisibility(View.VISIBLE);
                    userName.setText(dynamicBean.getNickname());
                    // Avatar loads through TujiImage with the default avatar as placeholder.
                    TujiImage.loadWithPlaceholder2(this, dynamicBean.getPortrait(), R.drawable.img_default_avatar, userHeader);
                    sendTimeText.setText(dynamicBean.getTime());
                    contentText.setText(dynamicBean.getContent());
                }
            }
        }
        // The counter starts as 1/N, and with no images it reads 1/0. The listener below rewrites
        // it whenever a page is selected.
        pageIndexText.setText(String.format("%d/%d", 1, imageUrls.size()));
        adapter = new CheckUserBgImgAdapter(imageUrls, this);
        // Tapping an image closes the viewer, the same as the close button.
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so page 0 of 3 shows 1/3.
                pageIndexText.setText(String.format("%d/%d", position + 1, imageUrls.size()));
                // The status lookup uses the pager index and relies on bgResults matching
                // imageUrls. Status 1 shows the pending-review label, and any other value clears
                // it.
                if (bgType == TYPE_ALL_USER_BG && bgResults != null) {
                    statusText.setText(bgResults.get(position).getStatus() == 1 ? "待审核" : null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Out-of-range positions are ignored: bgPosition 5 with 3 images stays on the first page.
        if (bgPosition >= 0 && bgPosition < imageUrls.size()) {
            viewPager.setCurrentItem(bgPosition);
        }
        // Sets the label for the starting page here, since no selection change occurs when the
        // pager stays on page 0. The size check skips it when allUserBg was null and bgResults is
        // empty.
        int currentItem = viewPager.getCurrentItem();
        if (bgType == TYPE_ALL_USER_BG && bgResults != null && currentItem < bgResults.size()) {
            statusText.setText(bgResults.get(currentItem).getStatus() == 1 ? "待审核" : null);
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Asks for confirmation before deleting. Cancel only closes the dialog, while confirm logs the
     * click and calls deleteDynamic when a post is loaded.
     */
    private void showDeleteDialog() {
        AwesomeDialog.with(this)
                .setLayoutId(R.layout.dialog_close_session_tip)
                .setGravity(Gravity.CENTER)
                .setTextStyle(R.id.tv_title, new AwesomeDialog.DialogTextStyle("确认将此动态删除嘛？", "#333333", 18, Gravity.CENTER))
                .setTextStyle(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#333333", 18, Gravity.CENTER))
                .setTextStyle(R.id.tv_sure, new AwesomeDialog.DialogTextStyle("删除", "#FFCD35", 18, Gravity.CENTER))
                .setOnClickListener(R.id.tv_cancle, (dialog, position) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.tv_sure, (dialog, position) -> {
                    LogEventModel logEventModel = new LogEventModel();
                    logEventModel.new_flag = 1;
                    logEventModel.block = "personal_home";
                    logEventModel.zone = "activity_details_more";
                    logEventModel.carrier = "del_window";
                    logEventModel.action = "click";
                    logEventModel.extra = "confirm";
                    logEventModel.verify = "pcd-58";
                    Analytics.getInstance().trackEvent(logEventModel);

                    if (dynamicBean != null) {
                        deleteDynamic();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "");
    }

    /**
     * Callers check dynamicBean for null first, because this method reads its id directly. It
     * shows the loading state, sends the delete, and handles the reply on the main thread so the
     * toasts and finish run on the UI thread.
     */
    private void deleteDynamic() {
        showLoading();
        new ApiMigrater(this).addDisposable(
                ApiFactory.create(ApiServiceSY.class)
                        .deleteDynamic(dynamicBean.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GeneralResponse<Object>>() {
                            @Override
                            public void accept(GeneralResponse<Object> response) throws Exception {
                                hideLoading();
                                // Code 0 is success: the caller receives result code 201 and the
                                // viewer closes. Any other code keeps the viewer open and shows
                                // the server message.
                                if (response.code == 0) {
                                    ToastUtil.show("删除成功");
                                    setResult(201);
                                    finish();
                                } else {
                                    ToastUtil.show("删除失败：" + response.message);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors from the call hide the loading state and show a generic
                                // failure toast, and the activity stays open.
                                hideLoading();
                                ToastUtil.show("删除失败");
                            }
                        }));
    }

    /**
     * Handles the report-type menu from showReportDialog. The tapped index is sent as the report
     * type together with the post id and author uid.
     */
    private class ReportListener implements ActionDialog.OnEventListener {

        @Override
        public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
            // Nothing is sent without a loaded post, as in background mode.
            if (dynamicBean == null) {
                return;
            }
            showLoading();
            // Example: choosing the second entry sends type 1 for this post.
            new ApiMigrater(CheckUserBgActivity.this).addDisposable(
                    ApiFactory.create(ApiServiceSY.class)
                            .reportDynamic(dynamicBean.getId(), dynamicBean.getUid(), position)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<GeneralResponse<Object>>() {
                                @Override
                                public void accept(GeneralResponse<Object> response) throws Exception {
                                    hideLoading();
                                    // Success shows a thank-you toast, while a non-zero code shows
                                    // the server's message as-is.
                                    if (response.code == 0) {
                                        ToastUtil.show("感谢您的举报，我们会尽快核实处理");
                                    } else {
                                        ToastUtil.show(response.message);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    hideLoading();
                                    ToastUtil.show("举报失败");
                                }
                            }));
        }

        @Override
        public void onCancelItemClick(ActionDialog dialog) {

        }
    }

    /**
     * Menu for someone else's post. Index 0 logs and opens the share sheet, and index 1 logs and
     * opens the report-type menu.
     */
    private class MoreMenuListener implements ActionDialog.OnEventListener {

        @Override
        public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
            LogEventModel logEventModel = new LogEventModel();
            logEventModel.new_flag = 1;
            logEventModel.carrier = "top";
            logEventModel.action = "click";
            logEventModel.extra = null;
            // The event starts with carrier top, and case 1 overrides it with report. Case 1 also
            // leaves zone unset.
            switch (position) {
                case 0: {
                    logEventModel.block = "user_home";
                    logEventModel.zone = "activity_details_more";
                    logEventModel.verify = "pcd-122";
                    Analytics.getInstance().trackEvent(logEventModel);
                    showShareDialog();
                }
                break;
                case 1: {
                    logEventModel.block = "user_home";
                    logEventModel.carrier = "report";
                    logEventModel.verify = "pcd-128";
                    Analytics.getInstance().trackEvent(logEventModel);
                    showReportDialog();
                }
                break;
            }
        }

        @Override
        public void onCancelItemClick(ActionDialog dialog) {

        }
    }

    /**
     * Menu for the viewer's own post. Indices follow the order the items were added in initViews:
     * 0 pin toggle, 1 share, 2 delete.
     */
    private class OwnMoreMenuListener implements ActionDialog.OnEventListener {
        @Override
        public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
            LogEventModel logEventModel = new LogEventModel();
            switch (position) {
                case 0: {//置顶
                    logEventModel.new_flag = 1;
                    logEventModel.block = "personal_home";
                    logEventModel.zone = "activity_details_more";
                    logEventModel.carrier = "top";
                    logEventModel.action = "click";
                    logEventModel.extra = null;
                    logEventModel.verify = "pcd-48";
                    Analytics.getInstance().trackEvent(logEventModel);
                    showTopDialog();
                }
                break;
                case 1: {//分享
                    logEventModel.new_flag = 1;
                    logEventModel.block = "personal_home";
                    logEventModel.zone = "activity_details_more";
                    logEventModel.carrier = "share";
                    logEventModel.action = "click";
                    logEventModel.extra = null;
                    logEventModel.verify = "pcd-51";
                    Analytics.getInstance().trackEvent(logEventModel);
                    showShareDialog();
                }
                break;
                // Delete logs nothing here; its confirm click is logged inside showDeleteDialog.
                case 2: {//删除
                    showDeleteDialog();
                }
                break;
            }
        }

        @Override
        public void onCancelItemClick(ActionDialog dialog) {

        }
    }

    /**
     * The confirmation texts follow the current pin state, so the same dialog serves both pin and
     * unpin.
     */
    private void showTopDialog() {
        String title;
        String tip;
        if (dynamicBean != null && dynamicBean.isIs_top()) {
            title = "确认将此动态取消置顶嘛？";
            tip = "确认";
        } else {
            title = "确认将此动态置顶嘛？";
            tip = "置顶";
        }
        AwesomeDialog.with(this)
                .setLayoutId(R.layout.dialog_close_session_tip)
                .setGravity(Gravity.CENTER)
                .setTextStyle(R.id.tv_title, new AwesomeDialog.DialogTextStyle(title, "#333333", 18, Gravity.CENTER))
                .setTextStyle(R.id.tv_cancle, new AwesomeDialog.DialogTextStyle("取消", "#333333", 18, Gravity.CENTER))
                .setTextStyle(R.id.tv_sure, new AwesomeDialog.DialogTextStyle(tip, "#FFCD35", 18, Gravity.CENTER))
                .setOnClickListener(R.id.tv_cancle, (dialog, position) -> {
                    // Cancel is logged with extra cancel and only dismisses the dialog.
                    LogEventModel logEventModel = new LogEventModel();
                    logEventModel.new_flag = 1;
                    logEventModel.block = "personal_home";
                    logEventModel.zone = "activity_details_more";
                    logEventModel.carrier = "top_window";
                    logEventModel.action = "click";
                    logEventModel.extra = "cancel";
                    logEventModel.verify = "pcd-50";
                    Analytics.getInstance().trackEvent(logEventModel);

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.tv_sure, (dialog, position) -> {
                    LogEventModel logEventModel = new LogEventModel();
                    logEventModel.new_flag = 1;
                    logEventModel.block = "personal_home";
                    logEventModel.zone = "activity_details_more";
                    logEventModel.carrier = "top_window";
                    logEventModel.action = "click";
                    logEventModel.extra = "confirm";
                    logEventModel.verify = "pcd-49";
                    Analytics.getInstance().trackEvent(logEventModel);

                    if (dynamicBean != null) {
                        // Sends the opposite of the current state: a pinned post sends 0 and an
                        // unpinned one sends 1.
                        updateTop(dynamicBean.isIs_top() ? 0 : 1);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "");
    }

    /**
     * isTop is 1 to pin and 0 to unpin, and it picks the toast wording for every outcome. This
     * method is only reached with a non-null dynamicBean.
     */
    private void updateTop(int isTop) {
        showLoading();
        new ApiMigrater(this).addDisposable(
                ApiFactory.create(ApiServiceSY.class)
                        .topDynamic(dynamicBean.getId(), isTop)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GeneralResponse<Object>>() {
                            @Override
                            public void accept(GeneralResponse<Object> response) throws Exception {
                                hideLoading();
                                // On success the caller gets result 201 and the viewer closes, as
                                // after a delete. Server failures and errors keep the viewer open.
                                if (response.code == 0) {
                                    if (isTop == 1) {
                                        ToastUtil.show("置顶成功");
                                    } else {
                                        ToastUtil.show("取消置顶成功");
                                    }
                                    setResult(201);
                                    finish();
                                } else {
                                    if (isTop == 1) {
                                        ToastUtil.show("置顶失败：" + response.message);
                                    } else {
                                        ToastUtil.show("取消置顶失败：" + response.message);
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideLoading();
                                if (isTop == 1) {
                                    ToastUtil.show("置顶失败");
                                } else {
                                    ToastUtil.show("取消置顶失败");
                                }
                            }
                        }));
    }

    //分享动态
    private String shareUrl = "";

    /**
     * Builds the share sheet once, hides its ll_operation section and binds every share button to
     * one listener. Later calls only show it again.
     */
    private void showShareDialog() {
        if (moreDialog == null) {
            moreDialog = new BottomDialog(this, R.layout.module_userpage_include_userpage_more, R.style.BottomViewThemeDefault);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    // The shared event fields are set first. Each branch then adds block and
                    // verify according to ownership, and extra according to the channel.
                    LogEventModel logEventModel = new LogEventModel();
                    logEventModel.new_flag = 1;
                    logEventModel.zone = "activity_details_more";
                    logEventModel.carrier = "share";
                    logEventModel.action = "click";
                    // Each social channel logs the event, records a share statistic for that
                    // platform, then calls shareDynamic. In background mode shareDynamic returns
                    // at once because dynamicBean is null.
                    if (id == R.id.end_wechat_share) {
                        if (ownerUid == UserInfoCache.getUid()) {
                            logEventModel.block = "personal_home";
                            logEventModel.extra = "wechat";
                            logEventModel.verify = "pcd-52";
                        } else {
                            logEventModel.block = "user_home";
                            logEventModel.extra = "wechat";
                            logEventModel.verify = "pcd-123";
                        }
                        Analytics.getInstance().trackEvent(logEventModel);
                        ShareStatistics.logShareByMedia(SHARE_MEDIA.WEIXIN);
                        shareDynamic(SHARE_MEDIA.WEIXIN);
                    } else if (id == R.id.end_pengyouquan_share) {
                        if (ownerUid == UserInfoCache.getUid()) {
                            logEventModel.block = "personal_home";
                            logEventModel.extra = "moments";
                            logEventModel.verify = "pcd-53";
                        } else {
                            logEventModel.block = "user_home";
                            logEventModel.extra = "moments";
                            logEventModel.verify = "pcd-124";
                        }
                        Analytics.getInstance().trackEvent(logEventModel);
                        ShareStatistics.logShareByMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                        shareDynamic(SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else if (id == R.id.end_qq_share) {
                        if (ownerUid == UserInfoCache.getUid()) {
                            logEventModel.block = "personal_home";
                            logEventModel.extra = "qq_friends";
                            logEventModel.verify = "pcd-54";
                        } else {
                            logEventModel.block = "user_home";
                            logEventModel.extra = "qq_friends";
                            logEventModel.verify = "pcd-125";
                        }
                        Analytics.getInstance().trackEvent(logEventModel);
                        ShareStatistics.logShareByMedia(SHARE_MEDIA.QQ);
                        shareDynamic(SHARE_MEDIA.QQ);
                    } else if (id == R.id.end_qzone_share) {
                        if (ownerUid == UserInfoCache.getUid()) {
                            logEventModel.block = "personal_home";
                            logEventModel.extra = "qq_zone";
                            logEventModel.verify = "pcd-55";
                        } else {
                            logEventModel.block = "user_home";
                            logEventModel.extra = "qq_zone";
                            logEventModel.verify = "pcd-126";
                        }
                        Analytics.getInstance().trackEvent(logEventModel);
                        ShareStatistics.logShareByMedia(SHARE_MEDIA.QZONE);
                        shareDynamic(SHARE_MEDIA.QZONE);
                    } else if (id == R.id.end_weibo_share) {
                        if (ownerUid == UserInfoCache.getUid()) {
                            logEventModel.block = "personal_home";
                            logEventModel.extra = "sina";
                            logEventModel.verify = "pcd-56";
                        } else {
                            logEventModel.block = "user_home";
                            logEventModel.extra = "sina";
                            logEventModel.verify = "pcd-127";
                        }
                        Analytics.getInstance().trackEvent(logEventModel);
                        ShareStatistics.logShareByMedia(SHARE_MEDIA.SINA);
                        shareDynamic(SHARE_MEDIA.SINA);
                    } else if (id == R.id.end_link_share) {
                        // Copy link puts shareUrl on the clipboard without the analytics event. In
                        // background mode shareUrl is still the empty string it starts as.
                        ShareStatistics.logCopyLink();
                        ClipboardUtils.copy(shareUrl);
                        ToastUtil.show("链接复制成功");
                    }
                    // Any button, including an unrecognised id, closes the sheet.
                    moreDialog.dismiss();
                }
            };

            View view = moreDialog.getContentView();
            //分享成员
            View end_wechat_share = view.findViewById(R.id.end_wechat_share);
            end_wechat_share.setOnClickListener(onClickListener);
            View end_pengyouquan_share = view.findViewById(R.id.end_pengyouquan_share);
            end_pengyouquan_share.setOnClickListener(onClickListener);
            View end_qq_share = view.findViewById(R.id.end_qq_share);
            end_qq_share.setOnClickListener(onClickListener);
            View end_qzone_share = view.findViewById(R.id.end_qzone_share);
            end_qzone_share.setOnClickListener(onClickListener);
            View end_weibo_share = view.findViewById(R.id.end_weibo_share);
            end_weibo_share.setOnClickListener(onClickListener);
            View end_link_share = view.findViewById(R.id.end_link_share);
            end_link_share.setOnClickListener(onClickListener);
            view.findViewById(R.id.ll_operation).setVisibility(View.GONE);
        }
        moreDialog.show();
    }

    /**
     * Builds a web share card from the post and hands it to ShareAction for one platform. A null
     * platform or no loaded post does nothing.
     */
    private void shareDynamic(SHARE_MEDIA share_media) {
        if (share_media == null || dynamicBean == null) {
            return;
        }
        UMImage thumb;
        // The thumbnail is the post's first image, falling back to the app logo drawable when the
        // list is null or empty.
        if (dynamicBean.getData()!=null&&dynamicBean.getData().size()>0) {
            thumb = new UMImage(this, dynamicBean.getData().get(0));
        } else {
            thumb = new UMImage(this, R.drawable.logo);
        }
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(dynamicBean.getNickname() + "的动态");
        web.setThumb(thumb);
        // An empty post text gets a fixed promotional description instead.
        if (StringUtils.isEmpty((CharSequence) dynamicBean.getContent())) {
            web.setDescription("我在兔几等你很久，期待与你相遇");
        } else {
            web.setDescription(dynamicBean.getContent());
        }
        new ShareAction(this).withMedia(web)
                .setPlatform(share_media)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    // The outcome callbacks only show toasts. onStart does nothing, and onError
                    // appends the throwable's message.
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtil.show("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtil.show("分享失败" + throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtil.show("取消分享");
                    }
                }).share();
    }

    /**
     * Entry order defines the report type: 0 other, 1 pornographic or vulgar, 2 politically
     * sensitive, 3 advertising or fraud, 4 harassment or abuse. ReportListener sends that index.
     */
    private void showReportDialog() {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setTitle("请选择您要举报的类型");
        dialog.addAction("其它内容");
        dialog.addAction("色情低俗");
        dialog.addAction("政治敏感");
        dialog.addAction("广告欺骗");
        dialog.addAction("骚扰谩骂");
        dialog.setEventListener(new ReportListener());
        dialog.show();
    }
}
