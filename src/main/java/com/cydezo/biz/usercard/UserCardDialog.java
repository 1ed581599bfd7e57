/*
 * Shows a live-room user's profile card as a full-window dialog, built through the nested Builder,
 * which sets the user, anchor uid, viewer flags and layout options before the dialog is shown. On
 * create it inflates the portrait or landscape layout, gets the activity-scoped UserCardViewMode,
 * wires the clickable views to onClick and then loads fresh user data. The success path calls
 * bindUser, which fills the name, number, verification, counts and follow button and applies one
 * of three visual styles: noble, numbered account or default. Clicks lead to follow, mention,
 * chat, homepage, noble-page, report and management actions. The management actions call the view
 * model, then update the local roomAttr.priv bits and post toasts or EventBus events. The user,
 * nobleWeight, flags and infoBound fields are shared state read by bindUser, the style methods and
 * the menus.
 */
package com.cydezo.biz.usercard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.dialog.BottomDialog;
import com.cydezo.biz.core.model2.BoolIntHolder;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.live.R;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.ClickableMovement;
import com.cydezo.biz.spannable.span.LevelBadgeSpan;
import com.cydezo.biz.spannable.span.LevelBadgeSpan2;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.biz.strategy.StrategyUrls.ActivityUrls;
import com.cydezo.biz.usercard.event.ImChatEvent;
import com.cydezo.biz.usercard.event.UserCardEvent;
import com.cydezo.biz.usercard.event.UserCardEvent2;
import com.cydezo.biz.usercard.model.ForbidModel;
import com.cydezo.biz.usercard.service.ApiServiceSY;
import com.cydezo.biz.widget.verify.VerifyImageView;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.fennevel.live.bizpush.common.QmPushInstance;
import com.dravavik.live.mintv.model.Noble;
import com.dravavik.live.mintv.model.VipBean;
import com.dravavik.live.mintv.model.bean.IsBlockData;

import account.UserInfoCache;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.migration.ApiMigrater;

public class UserCardDialog extends Dialog implements View.OnClickListener {

    /**
     * Menu codes for entries that only navigate, kick or open another menu. They are kept apart
     * from the signed action codes 2, -2, 4 and -4, which the manage menu passes straight to
     * applyManageAction.
     */
    private static final int MENU_MANAGE_LIST = 35;
    private static final int MENU_MUTE_RECORD = 36;
    private static final int MENU_CANCEL = 37;
    private static final int MENU_KICK = 38;
    private static final int MENU_REPORT = 39;

    /**
     * Badges appended after the nickname in bindUser. The first is used when vip.status is 0. The
     * second appears only on the viewer's own card when that is not the case. Both open the VIP
     * web page.
     */
    final int vipIconRes = R.drawable.usercard_vip_icon;
    final int openVipIconRes = R.drawable.usercard_openvip_icon;

    /**
     * Log tag for this dialog's LogUtil calls.
     */
    private final String tag = UserCardDialog.class.getSimpleName();

    //************************* ============ data ============ *****************************//
    User user;
    /**
     * The room's anchor uid. It is compared with the viewer's uid to grant anchor rights and with
     * the card user's uid for kick checks and unfollow wording, and it is sent as the room id in
     * manage, kick and list requests.
     */
    private int anchorUid;
    /**
     * The viewer's permission bits in this room, as set by Builder.setFlags. Bit 4 marks the
     * viewer as a room manager and is read by canManage and showManageMenu.
     */
    private int flags = 0;
    /**
     * Applied to the @ button in bindViews, so it has to be set through the Builder before the
     * dialog is created.
     */
    private boolean atEnabled = true;

    /**
     * true 使用竖屏布局，false 使用横屏布局
     */
    private boolean vertical;

    /**
     * Passed together with sourceExtra and anchorUid to UrlUtils.appendAnchorParams when the noble
     * guide opens its web page.
     */
    private String sourceTag;
    private String sourceExtra;

    /**
     * true 时展示星光和贡献者，否则展示送出的钻石
     */
    private boolean starMode;

    /**
     * 用户贵族权重
     */
    private int nobleWeight;

    /**
     * The context handed to the Builder. onCreate casts it to FragmentActivity to reach the view
     * model, and it is also used for drawables, menus and toasts.
     */
    private Context context;

    /**
     * Activity-scoped view model obtained in onCreate. Every request goes through it: user info,
     * follow, report, manage and kick. loadUser does nothing while it is null.
     */
    private UserCardViewMode viewModel;
    /**
     * Number badge span, created on the first bind with the user's number string and type and kept
     * for later builds of the number line.
     */
    private LevelBadgeSpan2 noSpan;

    /**
     * Set at the end of the first bindUser. Later calls skip the avatar, name line and number
     * line, and only reapply styles, margins, counts and the follow button.
     */
    private boolean infoBound;

    //************************* ============ widgets ============ *****************************//
    private View backgroundView;
    /**
     * Full-width noble artwork. It is shown only for nobles with noble status 0 and hidden in
     * every other bind path.
     */
    private ImageView nobleCoverView;
    private ConstraintLayout userInfoLayout;
    private TextView manageView;
    private ImageView closeView;
    private TextView nameView;
    private TextView noView;
    private LinearLayout noLayout;
    private LinearLayout verifyLayout;
    private TextView verifyView;
    private TextView descView;
    /**
     * Link to the noble page. It is visible only on the noble-status-0 path and only when the
     * forceLogin config is set.
     */
    private FrameLayout nobleGuideLayout;
    private TextView followNumView;
    private TextView fansView;
    private TextView countView;
    private TextView countMarkView;
    private ImageView attrView;
    private FrameLayout attrLayout;
    private TextView followView;
    private CircleImageView avatarView;
    private VerifyImageView verifyImageView;

    /**
     * Package-private: callers go through Builder, which also fills context and user, both read
     * before and during onCreate.
     */
    UserCardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 管理菜单
     */
    private void showManageMenu() {
        // Guests are sent to the phone login page instead of seeing any menu.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }
        User user = this.user;
        // Without roomAttr the privilege bits below cannot be read, so no menu appears at all.
        if (user == null || user.roomAttr == null) {
            return;
        }
        // isSilence and isTargetProtect read the card user's priv bits 2 and 4, while isProtect
        // reads bit 4 of the viewer's own flags. For example, priv 6 gives the anchor both the
        // unmute and the remove-manager items.
        boolean isAnchor = anchorUid == UserInfoCache.getUid();
        boolean isSilence = (this.user.roomAttr.priv & 2) != 0;
        boolean isProtect = (flags & 4) != 0;
        boolean isTargetProtect = (this.user.roomAttr.priv & 4) != 0;
        // Super managers and viewers passing canManage get the full menu; everyone else goes
        // straight to the report menu. Each item carries either a signed action code or a MENU_
        // constant, and the click handler switches on that code.
        if (UserInfoCache.hasUserFlag(User.USER_FENNEVEL_SUPER_MANAGER) || canManage(this.user)) {
            BottomDialog.MenuBuilder builder = new BottomDialog.MenuBuilder(context);
            // Only the anchor may grant or revoke manager rights. The label flips on the target's
            // current bit 4.
            if (isAnchor) {
                if (isTargetProtect) {
                    builder.addItem(-4, "取消管理");
                } else {
                    builder.addItem(4, "设为管理");
                }
            }
            if (isAnchor) {
                builder.addItem(MENU_MANAGE_LIST, "管理列表");
            }
            // The anchor and room managers both see the mute history and the mute toggle. The
            // toggle follows the target's bit 2.
            if (isAnchor || isProtect) {
                builder.addItem(MENU_MUTE_RECORD, "禁言记录");
            }
            if (isAnchor || isProtect) {
                if (!isSilence) {
                    builder.addItem(2, "禁言");
                } else {
                    builder.addItem(-2, "取消禁言");
                }
            }
            // The kick entry is offered only to super managers; kickUser still applies its own
            // target checks afterwards.
            if (UserInfoCache.hasUserFlag(User.USER_FENNEVEL_SUPER_MANAGER)) {
                builder.addItem(MENU_KICK, "踢人");
            }
            builder.addItem(MENU_REPORT, "举报");
            builder.addItem(MENU_CANCEL, "取消");
            // Each state-changing code asks for confirmation first. Only the confirm button
            // reaches applyManageAction or kickUser; the navigation codes act immediately.
            builder.setOnItemClickListener(code -> {
                switch (code) {
                    // nobleWeight is filled in bindUser from the card user's noble, so before data
                    // has loaded this check sees 0 and never blocks.
                    case 2:
                        /** 大帝贵族不能被禁言 */
                        if (nobleWeight >= 600 && this.user.getNobleStatus() == 0) {
                            ToastUtil.show("大帝贵族无法被禁言哦~");
                            return;
                        }
                        showConfirm("禁言该用户?", (dialogInterface, i) -> applyManageAction(code));
                        break;
                    case -2:
                        showConfirm("取消该用户的禁言?", (dialogInterface, i) -> applyManageAction(code));
                        break;
                    case 4:
                        showConfirm("确认设为管理?", (dialogInterface, i) -> applyManageAction(code));
                        break;
                    case -4:
                        showConfirm("确认取消管理身份?", (dialogInterface, i) -> applyManageAction(code));
                        break;
                    case MENU_MANAGE_LIST:
                        openManageList();
                        break;
                    case MENU_MUTE_RECORD:
                        openSilencedList();
                        break;
                    case MENU_KICK:
                        // The prompt names the target by nickname followed by its uid in
                        // full-width brackets.
                        showConfirm("是否确定将 " + this.user.nickname + "（" + this.user.uid + "）踢出直播间?",
                                (dialogInterface, i) -> kickUser());
                        break;
                    case MENU_REPORT:
                        showReportMenu();
                        break;
                    default:
                        break;
                }
            }).build().show();
        } else {
            showReportMenu();
        }
    }

    /**
     * 举报
     */
    private void showReportMenu() {
        // Inflates the report menu resource. Each item id maps to a report type code from 0 to 4
        // that reportUser sends, with "other" mapped to 0. Any other id does nothing.
        BottomDialog.MenuBuilder builder = new BottomDialog.MenuBuilder(context, R.menu.report).inflateMenu()
                .setOnItemClickListener(item -> {
                    if (item == R.id.report_type_other) {
                        reportUser(0);
                    } else if (item == R.id.report_type_porno) {
                        reportUser(1);
                    } else if (item == R.id.report_type_political) {
                        reportUser(2);
                    } else if (item == R.id.report_type_ad) {
                        reportUser(3);
                    } else if (item == R.id.report_type_abuse) {
                        reportUser(4);
                    }
                });
        builder.prepare();
        // The menu is shown under a title asking for the report type.
        builder.showWithTitle("请选择举报类型");
    }

    /**
     * 根据认证信息和简介调整各行间距
     */
    private void adjustMargins() {
        // hasDesc is true when verifiedInfo is non-empty, and hasVer is true when description is
        // non-empty. The pair picks one of four margin sets, each with a portrait and a landscape
        // value in dp converted to pixels. For example, both empty in portrait gives 12, 10 and 17
        // dp below the manage row, name and number row.
        boolean hasDesc = !TextUtils.isEmpty(user.verifiedInfo);
        boolean hasVer = !TextUtils.isEmpty(user.description);
        ConstraintLayout.LayoutParams topLp = (ConstraintLayout.LayoutParams) manageView.getLayoutParams();
        ConstraintLayout.LayoutParams nickLp = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
        ConstraintLayout.LayoutParams noLp = (ConstraintLayout.LayoutParams) noLayout.getLayoutParams();
        ConstraintLayout.LayoutParams verifyLp = (ConstraintLayout.LayoutParams) verifyLayout.getLayoutParams();
        ConstraintLayout.LayoutParams descLp = (ConstraintLayout.LayoutParams) descView.getLayoutParams();
        // With neither line present, only the three upper margins change. bindUser hides the
        // verify and description views in that case, so their margins do not matter.
        if (!hasDesc && !hasVer) {
            topLp.bottomMargin = DensityUtil.dp2px(vertical ? 12f : 20f);
            nickLp.bottomMargin = DensityUtil.dp2px(vertical ? 10f : 11f);
            noLp.bottomMargin = DensityUtil.dp2px(vertical ? 17f : 24f);
        } else if (hasDesc && hasVer) {
            topLp.bottomMargin = DensityUtil.dp2px(vertical ? 11f : 12f);
            nickLp.bottomMargin = DensityUtil.dp2px(vertical ? 7f : 8f);
            noLp.bottomMargin = DensityUtil.dp2px(vertical ? 7f : 8f);
            verifyLp.bottomMargin = DensityUtil.dp2px(vertical ? 12f : 12f);
            descLp.bottomMargin = DensityUtil.dp2px(vertical ? 17f : 12f);
        } else {
            // With only one of the two fields set, the margin of the other line's view is left as
            // it was. bindUser hides that view right after this method runs.
            if (hasDesc) {
                topLp.bottomMargin = DensityUtil.dp2px(vertical ? 14f : 17f);
                nickLp.bottomMargin = DensityUtil.dp2px(vertical ? 10f : 11f);
                noLp.bottomMargin = DensityUtil.dp2px(vertical ? 10f : 11f);
                verifyLp.bottomMargin = DensityUtil.dp2px(vertical ? 17f : 24f);
            } else {
                topLp.bottomMargin = DensityUtil.dp2px(vertical ? 14f : 17f);
                nickLp.bottomMargin = DensityUtil.dp2px(vertical ? 10f : 11f);
                noLp.bottomMargin = DensityUtil.dp2px(vertical ? 12f : 14f);
                descLp.bottomMargin = DensityUtil.dp2px(vertical ? 17f : 15f);
            }
        }
        // Reassigning the params makes each view request a new layout with the changed margins.
        manageView.setLayoutParams(topLp);
        nameView.setLayoutParams(nickLp);
        noLayout.setLayoutParams(noLp);
        verifyLayout.setLayoutParams(verifyLp);
        descView.setLayoutParams(descLp);
    }

    /**
     * Styles numbered accounts. Types 1, 2, 3 and 5 get white text, a white close icon and a
     * background of their own. Any other value, including 4, keeps the current text colours and
     * uses the default card background.
     */
    private void applyNoTypeStyle() {
        int noType = user.noType;
        if (noType > 0 && 4 != noType) {
            manageView.setTextColor(Color.parseColor("#FFFFFFFF"));
            nameView.setTextColor(Color.parseColor("#FFFFFFFF"));
            noView.setTextColor(Color.parseColor("#FFFFFFFF"));
            verifyView.setTextColor(Color.parseColor("#FFFFFFFF"));
            descView.setTextColor(Color.parseColor("#FFFFFFFF"));
            DrawableCompat.setTint(DrawableCompat.wrap(closeView.getDrawable()), Color.parseColor("#FFFFFFFF"));
        }
        int backgroundRes;
        switch (noType) {
            case 1:
                backgroundRes = R.drawable.biz_usercard_background_valuable_choiceness;
                break;
            case 2:
                backgroundRes = R.drawable.biz_usercard_background_valuable_rich;
                break;
            case 3:
                backgroundRes = R.drawable.biz_usercard_background_valuable_honour;
                break;
            case 4:
                backgroundRes = R.drawable.biz_usercard_bg_user_card;
                break;
            case 5:
                backgroundRes = R.drawable.biz_usercard_background_valuable_mad;
                break;
            default:
                backgroundRes = R.drawable.biz_usercard_bg_user_card;
                break;
        }
        backgroundView.setBackgroundResource(backgroundRes);
    }

    /**
     * 按贵族权重选择底图
     */
    private void applyNobleStyle() {
        // Text colours and the white close tint are set first for every weight. Weights 50, 100,
        // 200, 300, 400, 500 and 600 each then pick a background, a cover image, a guide colour
        // and a grey description colour, with portrait variants when vertical is set. Any other
        // weight keeps the light text but leaves the background and cover as they were.
        DrawableCompat.setTint(DrawableCompat.wrap(closeView.getDrawable()), Color.parseColor("#ffffff"));
        manageView.setTextColor(Color.parseColor("#80FFFFFF"));
        nameView.setTextColor(Color.parseColor("#ffffff"));
        noView.setTextColor(Color.parseColor("#ffffff"));
        verifyView.setTextColor(Color.parseColor("#FFCD76"));
        switch (nobleWeight) {
            case 50:
                backgroundView.setBackgroundResource(
                        vertical ? R.drawable.biz_usercard_noble_knight_bg_ver : R.drawable.biz_usercard_noble_knight_bg);
                nobleCoverView.setImageResource(
                        vertical ? R.drawable.biz_usercard_noble_bg_0_ver : R.drawable.biz_usercard_noble_bg_0);
                nobleGuideLayout.setBackgroundColor(Color.parseColor("#D0C6B8"));
                descView.setTextColor(Color.parseColor("#C0C0C0"));
                break;
            case 100:
                backgroundView.setBackgroundResource(
                        vertical ? R.drawable.biz_usercard_noble_viscount_bg_ver : R.drawable.biz_usercard_noble_viscount_bg);
                nobleCoverView.setImageResource(
                        vertical ? R.drawable.biz_usercard_noble_bg_1_ver : R.drawable.biz_usercard_noble_bg_1);
                nobleGuideLayout.setBackgroundColor(Color.parseColor("#EFB665"));
                descView.setTextColor(Color.parseColor("#C0C0C0"));
                break;
            case 200:
                backgroundView.setBackgroundResource(
                        vertical ? R.drawable.biz_usercard_noble_earl_bg_ver : R.drawable.biz_usercard_noble_earl_bg);
                nobleCoverView.setImageResource(
                        vertical ? R.drawable.biz_usercard_noble_bg_2_ver : R.drawable.biz_usercard_noble_bg_2);
                nobleGuideLayout.setBackgroundColor(Color.parseColor("#24CBCA"));
                descView.setTextColor(Color.parseColor("#C0C0C0"));
                break;
            case 300:
                backgroundView.setBackgroundResource(
                        vertical ? R.drawable.biz_usercard_noble_marquis_bg_ver : R.drawable.biz_usercard_noble_marquis_bg);
                nobleCoverView.setImageResource(
                        vertical ? R.drawable.biz_usercard_noble_bg_3_ver : R.drawable.biz_usercard_noble_bg_3);
                nobleGuideLayout.setBackgroundColor(Color.parseColor("#31A6F0"));
                descView.setTextColor(Color.parseColor("#C0C0C0"));
                break;
            case 400:
                backgroundView.setBackgroundResource(
                        vertical ? R.drawable.biz_usercard_noble_duke_bg_ver : R.drawable.biz_usercard_noble_duke_bg);
                nobleCoverView.setImageResource(
                        vertical ? R.drawable.biz_usercard_noble_bg_4_ver : R.drawable.biz_usercard_noble_bg_4);
                nobleGuideLayout.setBackgroundColor(Color.parseColor("#844EFE"));
                descView.setTextColor(Color.parseColor("#C0C0C0"));
                break;
            case 500:
                backgroundView.setBackgroundResource(
                        vertical ? R.drawable.biz_usercard_noble_king_bg_ver : R.drawable.biz_usercard_noble_king_bg);
                nobleCoverView.setImageResource(
                        vertical ? R.drawable.biz_usercard_noble_bg_5_ver : R.drawable.biz_usercard_noble_bg_5);
                nobleGuideLayout.setBackgroundColor(Color.parseColor("#A555FF"));
                descView.setTextColor(Color.parseColor("#C0C0C0"));
                break;
            case 600:
                backgroundView.setBackgroundResource(
                        vertical ? R.drawable.biz_usercard_noble_emperor_bg_ver : R.drawable.biz_usercard_noble_emperor_bg);
                nobleCoverView.setImageResource(
                        vertical ? R.drawable.biz_usercard_noble_bg_6_ver : R.drawable.biz_usercard_noble_bg_6);
                nobleGuideLayout.setBackgroundColor(Color.parseColor("#FA362C"));
                descView.setTextColor(Color.parseColor("#C0C0C0"));
                break;
            default:
                break;
        }
    }

    /**
     * 绘制默认背景
     */
    private void applyDefaultStyle() {
        // Sets every text colour and the close tint explicitly rather than relying on layout
        // defaults, so it also undoes colours set by the noble or numbered style.
        manageView.setTextColor(Color.parseColor("#FFAFC1"));
        nameView.setTextColor(Color.parseColor("#333333"));
        noView.setTextColor(Color.parseColor("#999999"));
        verifyView.setTextColor(Color.parseColor("#999999"));
        descView.setTextColor(Color.parseColor("#666666"));
        DrawableCompat.setTint(DrawableCompat.wrap(closeView.getDrawable()), Color.parseColor("#999999"));
        backgroundView.setBackgroundResource(R.color.transparent);
    }

    @SuppressLint("SetTextI18n")
    private void bindUser() {
        // The avatar, verify mark, noble weight, name line and number line are built only on the
        // first call. loadUser calls this method twice, 200 ms apart.
        if (!infoBound) {
            TujiImage.loadWithPlaceholder(user.getMediumPortraitUri(), R.drawable.img_default_avatar, avatarView);
            verifyImageView.setVerify(user.verified);
            Noble noble = user.noble;
            if (noble != null) {
                // nobleWeight stays 0 when the user has no noble, which selects the non-noble
                // paths below and in getLiveIcon.
                nobleWeight = noble.weight;
            }
            LogUtil.d(tag, "NobleWeight" + nobleWeight);
            // Gender 0 gets the woman avatar ring. Any other value, negative ones included, gets
            // the man ring.
            if (user.gender != 0) {
                avatarView.setBackgroundResource(R.drawable.biz_usercard_background_man);
            } else {
                avatarView.setBackgroundResource(R.drawable.biz_usercard_background_woman);
            }
            // The name line is one spannable at 20 dp text size: a gender icon (a plain space for
            // negative gender), the level badge, then either a noble icon with the plain nickname
            // or a nickname coloured by VIP state, and finally an optional VIP badge.
            Spannable.Builder result = new Spannable.Builder(context).setTextSize(DimenUtil.dp2px(20f));
            int gender = user.gender;
            if (gender >= 0) {
                Drawable genderDrawable = User.getGenderDrawableBy(context, gender);
                result.appendSizedDrawable(DensityUtil.dp2px(12f), genderDrawable, new View.OnClickListener[0])
                        .appendText(" ");
            } else {
                result.appendText(" ");
            }
            result.appendLevelSpan(new LevelBadgeSpan(context, user.level, true, nameView)).appendText(" ");
            // Nobles show their rank icon and a plain nickname. For everyone else the nickname
            // turns red when vip.status is 0.
            if (nobleWeight > 0) {
                Drawable drawable = ContextCompat.getDrawable(context, NobleConfig.getNobleIcon(nobleWeight));
                if (drawable != null) {
                    result.appendDrawable(drawable);
                }
                result.appendText(user.nickname + " ");
            } else {
                VipBean vip = user.vip;
                if (vip != null && vip.status == 0) {
                    result.appendColoredText(user.nickname + " ", Color.parseColor("#FF204A"));
                } else {
                    result.appendText(user.nickname + " ");
                }
            }
            // On the viewer's own card an icon always follows the name: the VIP badge when
            // vip.status is 0, otherwise the open-VIP badge. Other users show the VIP badge only
            // in the first case.
            if (user.uid == UserInfoCache.getUid()) {
                VipBean vip = user.vip;
                if (vip != null && vip.status == 0) {
                    result.appendText(" ");
                    result.appendClickableDrawable(ContextCompat.getDrawable(context, vipIconRes),
                            new View.OnClickListener[]{v -> openWebPage()});
                } else {
                    result.appendText(" ");
                    result.appendClickableDrawable(ContextCompat.getDrawable(context, openVipIconRes),
                            new View.OnClickListener[]{v -> openWebPage()});
                }
            } else {
                VipBean vip = user.vip;
                if (vip != null && vip.status == 0) {
                    result.appendText(" ");
                    result.appendClickableDrawable(ContextCompat.getDrawable(context, vipIconRes),
                            new View.OnClickListener[]{v -> openWebPage()});
                }
            }

            nameView.setText(result.build());

            // The number line shows a prefix and the cached badge span when noType is above 0,
            // otherwise the plain number string. The tinted live icon and the location name
            // follow.
            Spannable.Builder span = new Spannable.Builder(context);
            if (user.noType > 0) {
                if (noSpan == null) {
                    noSpan = new LevelBadgeSpan2(context, user.getNoString(), user.noType, noView,
                            DensityUtil.dp2px(47.33f), DensityUtil.dp2px(19f));
                }
                span.appendText("兔几号：");
                span.appendTextSpan(noSpan);
            } else {
                span.appendText(user.getNoStrings());
            }
            span.appendText("  ");
            span.appendDrawable(getLiveIcon());
            span.appendText(" ");
            span.appendText(user.getLocationName());
            noView.setText(span.build());
        }

        // The avatar margin and style follow a single rule. A noble with status 0 gets 31.5 dp,
        // the cover, the noble style and the optional guide. Other nobles, and non-nobles with
        // noType 0 or 4, get 50 dp and the default style. Remaining numbered types get 50 dp and
        // the numbered style.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
        if (nobleWeight > 0) {
            if (user.noble.status == 0) {
                Analytics.getInstance().trackEvent(4696);
                lp.setMargins(0, DimenUtil.dp2px(31.5f), 0, 0);
                // The guide is shown only when AppConfigManager.forceLogin is set. The cover and
                // the noble style are applied on every call.
                nobleGuideLayout.setVisibility(AppConfigManager.getInstance().forceLogin ? View.VISIBLE : View.GONE);
                nobleCoverView.setVisibility(View.VISIBLE);
                applyNobleStyle();
            } else {
                lp.setMargins(0, DimenUtil.dp2px(50f), 0, 0);
                if (nobleCoverView.getVisibility() == View.VISIBLE) {
                    nobleCoverView.setVisibility(View.GONE);
                }
                if (nobleGuideLayout.getVisibility() == View.VISIBLE) {
                    nobleGuideLayout.setVisibility(View.GONE);
                }
                applyDefaultStyle();
            }
        } else {
            int noType = user.noType;
            if (noType > 0 && 4 != noType) {
                lp.setMargins(0, DimenUtil.dp2px(50f), 0, 0);
                if (nobleCoverView.getVisibility() == View.VISIBLE) {
                    nobleCoverView.setVisibility(View.GONE);
                }
                if (nobleGuideLayout.getVisibility() == View.VISIBLE) {
                    nobleGuideLayout.setVisibility(View.GONE);
                }
                applyNoTypeStyle();
            } else {
                lp.setMargins(0, DimenUtil.dp2px(50f), 0, 0);
                if (nobleCoverView.getVisibility() == View.VISIBLE) {
                    nobleCoverView.setVisibility(View.GONE);
                }
                if (nobleGuideLayout.getVisibility() == View.VISIBLE) {
                    nobleGuideLayout.setVisibility(View.GONE);
                }
                applyDefaultStyle();
            }
        }
        avatarView.setLayoutParams(lp);
        // The margins depend on the same verifiedInfo and description fields that decide the
        // visibility just below.
        adjustMargins();

        if (!TextUtils.isEmpty(user.verifiedInfo)) {
            verifyLayout.setVisibility(View.VISIBLE);
            String ratifyText;
            // Verification levels 2 to 5 get their own label. Any other value, 0 and 1 included,
            // is labelled as personal verification. For example, verified 3 with info "X" gives
            // "明星认证：X".
            switch (user.verified) {
                case 2:
                    ratifyText = "机构认证";
                    break;
                case 3:
                    ratifyText = "明星认证";
                    break;
                case 4:
                    ratifyText = "网红认证";
                    break;
                case 5:
                    ratifyText = "官方认证";
                    break;
                default:
                    ratifyText = "个人认证";
                    break;
            }
            verifyView.setText(ratifyText + "：" + user.verifiedInfo);
        } else {
            verifyLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.description)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(user.description);
        } else {
            descView.setVisibility(View.GONE);
        }

        // The follow count is shown as is, while fans go through formatCount; for example, 25000
        // fans shows as 2.5万.
        followNumView.setText("" + user.follows);
        fansView.setText(formatCount(user.fans));

        // Star mode shows the 7-day starlight total with no icon, plus the first contributor's
        // avatar when the list has a non-null first entry. Otherwise the card shows diamonds sent
        // with a 13 dp diamond icon and hides the contributor slot.
        if (starMode) {
            countView.setText(formatCount(user.starlight));
            countView.setCompoundDrawables(null, null, null, null);
            countMarkView.setText("7日星光");
            List<User> contribute = user.contribute;
            if (contribute != null && contribute.size() > 0 && user.contribute.get(0) != null) {
                attrLayout.setVisibility(View.VISIBLE);
                TujiImage.loadWithPlaceholder2(context, user.contribute.get(0).getPortrait(),
                        R.drawable.img_default_avatar, attrView);
            } else {
                attrLayout.setVisibility(View.GONE);
            }
        } else {
            countView.setText(formatCount(user.diamond));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.diamond);
            if (drawable != null) {
                drawable.setBounds(0, 0, DensityUtil.dp2px(13f), DensityUtil.dp2px(13f));
                countView.setCompoundDrawables(null, null, drawable, null);
            }
            countMarkView.setText("送出");
            attrLayout.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so the label reads 管理 for a super manager viewing anyone but
        // the anchor, or whenever canManage allows. A tap goes to showManageMenu either way.
        if (UserInfoCache.hasUserFlag(User.USER_FENNEVEL_SUPER_MANAGER) && user.uid != anchorUid || canManage(user)) {
            manageView.setText("管理");
        } else {
            manageView.setText("举报");
        }
        infoBound = true;
        // The follow state is reapplied on every call, the delayed rebind included.
        updateFollowButton(user.isFollowed());
    }

    /**
     * Guests are routed to login. Logged-in users open the VIP page in the common web view, with
     * user parameters appended and sharing turned off.
     */
    private void openWebPage() {
        if (!UserInfoCache.isLoggedIn()) {
            RoutePaths.navigate("/login/phone/on");
        } else {
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("web", UrlUtils.appendUserParams(ActivityUrls.VIP_URL))
                    .withBoolean("shareable", false)
                    .navigation();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id. Most branches record an analytics event first, and several
        // require a logged-in viewer before doing anything else.
        int id = view.getId();
        if (id == R.id.tv_manage) {
            Analytics.getInstance().trackEvent(4690);
            showManageMenu();
        } else if (id == R.id.iv_close) {
            Analytics.getInstance().trackEvent(4695);
            dismiss();
        } else if (id == R.id.fl_noble_guide) {
            Analytics.getInstance().trackEvent(4697);
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
                return;
            }
            // Opens the noble description page with anchor and source parameters in a new task,
            // then closes the card.
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("title", "兔几贵族")
                    .withString("web", UrlUtils.appendAnchorParams(ActivityUrls.NOBLE_DESC_URL, "" + anchorUid, sourceTag,
                            sourceExtra, null))
                    .withInt("status_bar_color_type", 1)
                    .withBoolean("shareable", false)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
            dismiss();
        } else if (id == R.id.fl_follow) {
            Analytics.getInstance().trackEvent(911);
            // Following requires login; guests are sent to the login page and the card stays open.
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
                return;
            }
            // When the user is already followed, the viewer is asked to confirm the unfollow,
            // whose result goes to FollowCallback. Otherwise the server is first asked about
            // blocking.
            if (user == null || user.isFollowed()) {
                // 已经关注，点击就是取消关注
                String message = anchorUid == user.uid ? "确定不再关注这个主播？" : "确定不再关注这个用户？";
                AwesomeDialog.with(getContext())
                        .setMessage(message)
                        .setOnCancelListener(dialog -> { })
                        .setPositiveButton("确定", (dialog, which) -> viewModel.unfollow("" + user.uid)
                                .subscribe(new FollowCallback(this)))
                        .setNegativeButton("取消", (dialog, which) -> { })
                        .build()
                        .show();
                return;
            }
            // The block check result is handled on the main thread. isBlock 0 means no block and
            // sends the follow request. Values 1 to 3 each show why following is refused, and any
            // other value does nothing.
            new ApiMigrater(this).addTask(ApiFactory.create(ApiServiceSY.class)
                    .isblock("" + user.uid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<GeneralResponse<IsBlockData>>() {
                        @Override
                        public void accept(GeneralResponse<IsBlockData> response) throws Exception {
                            // Any exception while reading the response or starting the follow is
                            // printed and swallowed, so the card stays open.
                            try {
                                switch (response.getData().isBlock) {
                                    case 0:
                                        // 调用关注接口
                                        UserCardDialog.this.viewModel.follow(UserCardDialog.this.user.uid)
                                                .subscribe(new ResponseObserver<GeneralResponse<Object>>() {
                                                    @Override
                                                    public void onFail(Throwable e) {
                                                        // Follow failures go to ResponseObserver's default
                                                        // handling, and the button keeps its current state.
                                                        super.onFail(e);
                                                    }

                                                    @Override
                                                    public void onSuccess(@NonNull GeneralResponse<Object> response) {
                                                        // After a successful follow, the user object, the
                                                        // cache's followed users, listeners on BoolIntHolder,
                                                        // the push topic and the button are all updated to
                                                        // the followed state.
                                                        User followed = UserCardDialog.this.user;
                                                        followed.isfollow = 1;
                                                        UserInfoCache.updateFollowState(followed);
                                                        EventBus.getDefault().post(new BoolIntHolder(true, followed.uid));
                                                        QmPushInstance.getInstance(UserCardDialog.this.getContext())
                                                                .setTopic(followed.uid, true);
                                                        updateFollowButton(true);
                                                    }
                                                });
                                        break;
                                    case 1:
                                        ToastUtil.show("对方在您的黑名单中，无法关注");
                                        break;
                                    case 2:
                                        ToastUtil.show("您在对方的黑名单中，无法关注");
                                        break;
                                    case 3:
                                        ToastUtil.show("互相拉黑，无法关注");
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String acceptMessage = "accept: " + response.getData().isBlock;
                        }
                    }, throwable -> {
                        // A failed block check only shows a retry toast; no follow request is
                        // sent.
                        throwable.printStackTrace();
                        ToastUtil.show("关注失败，请稍后重试");
                    }));
        } else if (id == R.id.tv_at) {
            Analytics.getInstance().trackEvent(4692);
            // Ignored when the card is no longer showing. Guests are sent to login instead.
            if (!isShowing()) {
                return;
            }
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
                return;
            }
            dismiss();
            // UserCardEvent carries the user to whatever posts the mention; the card is dismissed
            // before the event is posted.
            EventBus.getDefault().post(new UserCardEvent(user));
        } else if (id == R.id.tv_chat) {
            Analytics.getInstance().trackEvent(4693);
            /** 私信功能被关闭的用户不能发送私信 */
            if (user.isImBanned()) {
                ToastUtil.show(context, "该用户已被关闭私信功能！");
                return;
            }
            // The ImChatEvent flag is true only when vip.status is 0. The card closes after the
            // event is posted.
            VipBean vip = user.vip;
            if (vip != null && vip.status == 0) {
                EventBus.getDefault().post(new ImChatEvent(String.valueOf(user.uid), user.nickname, true));
            } else {
                EventBus.getDefault().post(new ImChatEvent(String.valueOf(user.uid), user.nickname, false));
            }
            dismiss();
        } else if (id == R.id.tv_homepage || id == R.id.iv_user) {
            // The avatar and the homepage button share one route and differ only in the analytics
            // event. The non-null branch also passes the user serialised as JSON along with the
            // uid.
            if (id == R.id.iv_user) {
                Analytics.getInstance().trackEvent(4688);
            } else {
                Analytics.getInstance().trackEvent(4694);
            }
            if (user == null) {
                ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", user.uid).navigation();
            } else {
                ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", user.uid)
                        .withString("UserPageActivity:info", JsonUtil.toJson(user)).navigation();
            }
            dismiss();
        } else if (id == R.id.cl_user_info) {
            // Taps inside the info panel are consumed here, so they never count as taps on the
            // root view, whose click dismisses the card.
            LogUtil.d(tag, "do nothing");
        } else if (id == R.id.root) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout depends on vertical, so Builder.setVertical has to be called before show. The
        // inflated view is added at full size.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View layoutView = inflater.inflate(getLayoutRes(), null, false);
            addContentView(layoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // The view model is scoped to the activity and must exist before bindViews runs,
            // because bindViews ends by calling loadUser.
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            if (fragmentActivity != null) {
                viewModel = ViewModelProviders.of(fragmentActivity).get(UserCardViewMode.class);
            }
            bindViews(layoutView);
        }
    }

    @Override
    public void onStart() {
        // Each start makes outside taps cancel the dialog, clears the window background, turns off
        // dimming and stretches the window over the screen, anchored at the bottom. Portrait also
        // gets its own animation and the fullscreen flag.
        super.onStart();
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (vertical) {
                window.setWindowAnimations(R.style.BizUserCardAnim);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                window.setWindowAnimations(R.style.BottomToTopAnim);
            }
            WindowManager.LayoutParams wlp = window.getAttributes();
            // The window fills the screen, so taps outside the card land on the layout root, whose
            // click handler dismisses the dialog.
            wlp.dimAmount = 0f;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            window.setAttributes(wlp);
        }
    }

    /**
     * 禁言列表
     */
    private void openSilencedList() {
        // Opens this room's list of silenced users, keyed by anchorUid.
        ARouter.getInstance().build("/awesome/silenced").withInt("anchorUid", anchorUid).navigation();
    }

    /**
     * 管理列表
     */
    private void openManageList() {
        // Opens this room's manager list, keyed by anchorUid.
        ARouter.getInstance().build("/awesome/manage_list").withInt("anchorUid", anchorUid).navigation();
    }

    /**
     * 获取直播图标
     */
    private Drawable getLiveIcon() {
        // Returns null when the resource cannot be loaded. Otherwise the wrapped icon gets fixed
        // 11 by 13 dp bounds and a tint matching the style bindUser applies: gold for nobles,
        // white for numbered types other than 4, grey for everyone else.
        Drawable liveIcon = ContextCompat.getDrawable(context, R.drawable.biz_usercard_ic_zb_gray);
        if (liveIcon == null) {
            return null;
        }
        Drawable drawable = DrawableCompat.wrap(liveIcon);
        drawable.setBounds(0, 0, DensityUtil.dp2px(11f), DensityUtil.dp2px(13f));
        if (nobleWeight > 0) {
            DrawableCompat.setTint(drawable, Color.parseColor("#fcd9a8"));
        } else {
            int noType = user.noType;
            if (noType > 0 && 4 != noType) {
                DrawableCompat.setTint(drawable, Color.parseColor("#ffffff"));
            } else {
                DrawableCompat.setTint(drawable, Color.parseColor("#cccccc"));
            }
        }
        return drawable;
    }

    /**
     * Needs the starting user for its uid and the view model. On success the server copy replaces
     * the field and is bound at once and again 200 ms later; the second pass skips the parts
     * guarded by infoBound. On failure the card closes and a toast says the user is a temporary
     * guest.
     */
    private void loadUser() {
        if (user == null || viewModel == null) {
            return;
        }
        viewModel.getUserInfo(user.uid, anchorUid).subscribe(new ResponseObserver<User>() {
            @Override
            public void onSuccess(@NonNull User response) {
                UserCardDialog.this.user = response;
                bindUser();
                ThreadUtil.postDelayed(() -> bindUser(), 200L);
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                dismiss();
                ToastUtil.show("该用户为临时游客，暂无信息");
                LogUtil.e(tag, e);
            }
        });
    }

    /**
     * 获取布局文件
     */
    private int getLayoutRes() {
        return vertical ? R.layout.biz_usercard_dialog_ver : R.layout.biz_usercard_dialog_hor;
    }

    /**
     * 对用户应用管理操作
     */
    private void applyManageAction(int action) {
        // action is 2, -2, 4 or -4 from the manage menu. On success the matching bit of the local
        // roomAttr.priv is set or cleared so it agrees with the server, then the card closes. On
        // failure the error message is toasted and the card stays open.
        viewModel.manageUser(user.uid, anchorUid, action).subscribe(new ResponseObserver<GeneralResponse>() {
            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse generalResponse) {
                switch (action) {
                    case 2:
                        ToastUtil.show("禁言操作成功");
                        addPriv(UserCardDialog.this.user, 2);
                        break;
                    case -2:
                        ToastUtil.show("取消禁言成功");
                        removePriv(UserCardDialog.this.user, 2);
                        break;
                    case 4:
                        ToastUtil.show("设置房管操作成功");
                        addPriv(UserCardDialog.this.user, 4);
                        break;
                    case -4:
                        ToastUtil.show("取消设置房管成功");
                        removePriv(UserCardDialog.this.user, 4);
                        break;
                    default:
                        break;
                }
                dismiss();
            }
        });
    }

    /**
     * Has to run after the view model is set and with user non-null, because it reads user.uid and
     * ends by calling loadUser.
     */
    private void bindViews(View contentView) {
        backgroundView = contentView.findViewById(R.id.v_bg);
        nobleCoverView = (ImageView) contentView.findViewById(R.id.iv_noble_cover);
        manageView = (TextView) contentView.findViewById(R.id.tv_manage);
        closeView = (ImageView) contentView.findViewById(R.id.iv_close);
        nameView = (TextView) contentView.findViewById(R.id.tv_name);
        noView = (TextView) contentView.findViewById(R.id.tv_no);
        noLayout = (LinearLayout) contentView.findViewById(R.id.ll_no);
        verifyLayout = (LinearLayout) contentView.findViewById(R.id.ll_rz);
        verifyView = (TextView) contentView.findViewById(R.id.tv_verify);
        nobleGuideLayout = (FrameLayout) contentView.findViewById(R.id.fl_noble_guide);
        descView = (TextView) contentView.findViewById(R.id.tv_desc);
        followNumView = (TextView) contentView.findViewById(R.id.tv_follow_num);
        fansView = (TextView) contentView.findViewById(R.id.tv_fans);
        countView = (TextView) contentView.findViewById(R.id.tv_count);
        countMarkView = (TextView) contentView.findViewById(R.id.tv_count_mark);
        View divideView = contentView.findViewById(R.id.v_divider);
        LinearLayout bottomLayout = (LinearLayout) contentView.findViewById(R.id.ll_bottom);
        attrView = (ImageView) contentView.findViewById(R.id.iv_attr);
        attrLayout = (FrameLayout) contentView.findViewById(R.id.ll_attr);
        followView = (TextView) contentView.findViewById(R.id.tv_follow);
        avatarView = (CircleImageView) contentView.findViewById(R.id.iv_user);
        verifyImageView = (VerifyImageView) contentView.findViewById(R.id.verify_image_view);
        FrameLayout atView = (FrameLayout) contentView.findViewById(R.id.tv_at);

        nameView.setMovementMethod(ClickableMovement.getInstance());

        // The chat entry and its divider follow the privateLetterEnabled config.
        if (AppConfigManager.getInstance().privateLetterEnabled) {
            contentView.findViewById(R.id.tv_chat).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.v_chat_divider).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.tv_chat).setVisibility(View.GONE);
            contentView.findViewById(R.id.v_chat_divider).setVisibility(View.GONE);
        }
        // On the viewer's own card the manage entry keeps its space but is invisible, and the
        // divider and action bar are removed.
        if (user.uid == UserInfoCache.getUid()) {
            manageView.setVisibility(View.INVISIBLE);
            divideView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            manageView.setVisibility(View.VISIBLE);
            divideView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        atView.setEnabled(atEnabled);

        // 事件绑定
        manageView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        nobleGuideLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        contentView.findViewById(R.id.fl_follow).setOnClickListener(this);
        atView.setOnClickListener(this);
        contentView.findViewById(R.id.tv_chat).setOnClickListener(this);
        contentView.findViewById(R.id.tv_homepage).setOnClickListener(this);
        userInfoLayout = (ConstraintLayout) contentView.findViewById(R.id.cl_user_info);
        userInfoLayout.setOnClickListener(this);
        contentView.findViewById(R.id.root).setOnClickListener(this);

        // The cover and the avatar scale with the display width. The cover is full width at a 3:2
        // ratio and the avatar is 4/25 of the width. For example, 1080 px gives a 1080 by 720
        // cover and, after integer division, a 172 px avatar.
        FrameLayout.LayoutParams nobleCoverParams = (FrameLayout.LayoutParams) nobleCoverView.getLayoutParams();
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        nobleCoverParams.width = width;
        nobleCoverParams.height = width * 2 / 3;
        nobleCoverView.setLayoutParams(nobleCoverParams);

        FrameLayout.LayoutParams avatarParams = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
        avatarParams.width = width * 4 / 25;
        avatarParams.height = avatarParams.width;
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        LinearLayout.LayoutParams userInfoParams = (LinearLayout.LayoutParams) userInfoLayout.getLayoutParams();
        float density = metric.density;
        int dpi = metric.densityDpi;
        // Only density 3.0 at exactly 480 dpi uses the smaller 30 and 70 dp top margins; every
        // other display uses 32 and 80 dp.
        if (density == 3.0 && dpi == 480) {
            avatarParams.setMargins(0, DimenUtil.dp2px(30f), 0, 0);
            userInfoParams.setMargins(DimenUtil.dp2px(15f), DimenUtil.dp2px(70f), DimenUtil.dp2px(15f), 0);
        } else {
            avatarParams.setMargins(0, DimenUtil.dp2px(32f), 0, 0);
            userInfoParams.setMargins(DimenUtil.dp2px(15f), DimenUtil.dp2px(80f), DimenUtil.dp2px(15f), 0);
        }
        avatarView.setLayoutParams(avatarParams);
        userInfoLayout.setLayoutParams(userInfoParams);

        // Loading starts only after every view is found, because its success callback binds into
        // them.
        loadUser();
    }

    /**
     * 如果用户被剥夺了房管或者禁言权限，移除对应权限
     *
     * @param user
     * @param priv
     */
    private void removePriv(User user, Integer priv) {
        // Clears the given bit with a mask; for example, priv 6 with bit 2 gives ~2 & 6 = 4. A
        // null bit does nothing. Expects user.roomAttr to be present.
        if (priv != null) {
            User.RoomAttr roomAttr = user.roomAttr;
            roomAttr.priv = ~priv & roomAttr.priv;
        }
    }

    /**
     * 举报
     */
    private void reportUser(int reportType) {
        // reportType is the 0 to 4 code from showReportMenu. A failure shows the error message, or
        // a duplicate-report notice when there is none. A success shows the server message, or a
        // default thank-you when there is none.
        viewModel.report(user.uid, reportType).subscribe(new ResponseObserver<GeneralResponse>() {
            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                ToastUtil.show(UserCardDialog.this.context,
                        e.getMessage() != null ? e.getMessage() : "用户已被您举报，请不要重复举报");
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse generalResponse) {
                String message = generalResponse.message;
                ToastUtil.show(UserCardDialog.this.context, message == null ? "举报成功，感谢您的参与" : message);
            }
        });
    }

    /**
     * Counts above 10000 are shown in units of 万 with at most one decimal; for example, 123456
     * becomes 12.3万 and 15000 becomes 1.5万. 10000 itself stays 10000 because the test is strict.
     */
    private String formatCount(long count) {
        if (10000L < count) {
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            return decimalFormat.format(count / 10000f) + "万";
        }
        return "" + count;
    }

    /**
     * 关注/取消关注改变样式
     */
    void updateFollowButton(boolean isFollowed) {
        // Followed: 已关注 in dark text with the followed icon, and the text view disabled. Not
        // followed: 关注 in pink with the add icon. In both cases the icon gets explicit 15 by 12 dp
        // bounds, because setCompoundDrawables draws with the bounds as given.
        if (isFollowed) {
            followView.setText("已关注");
            followView.setTextColor(Color.parseColor("#FF222222"));
            followView.setEnabled(false);
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.biz_usercard_tv_followed);
            if (drawable != null) {
                drawable.setBounds(0, 0, DensityUtil.dp2px(15f), DensityUtil.dp2px(12f));
                followView.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            followView.setText("关注");
            followView.setTextColor(Color.parseColor("#FFFF2A6A"));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.biz_usercard_user_tv_add);
            if (drawable != null) {
                drawable.setBounds(0, 0, DensityUtil.dp2px(15f), DensityUtil.dp2px(12f));
                followView.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    /**
     * 主播可以管理所有人；房管可以管理非主播、非本人且没有守护标记的用户
     *
     * @param user
     * @return
     */
    private boolean canManage(User user) {
        // Examples: when the viewer is the anchor the result is true for anyone. A viewer with
        // flags bit 4 gets true for a target that is neither the anchor nor the viewer and has
        // guard bit 1 clear. The same viewer gets false for guard 1, a missing roomAttr, the
        // anchor or themselves. Any other viewer gets false.
        boolean can = false;
        if (anchorUid == UserInfoCache.getUid()) { //主播有管理权限
            return true;
        }

        if ((flags & 4) != 0) { //本人是管理
            if (user.uid == anchorUid) {
                return can;
            }
            if (user.uid == UserInfoCache.getUid()) {
                return can;
            }
            if (user.roomAttr != null && (user.roomAttr.guard & 1) == 0) {
                can = true;
            }
        }
        return can;
    }

    /**
     * 如果用户被赋予房管或者禁言的权限，添加相应权限
     *
     * @param user
     * @param priv
     */
    private void addPriv(User user, Integer priv) {
        // Sets the given bit with OR; for example, priv 2 with bit 4 gives 6. A null bit does
        // nothing. Expects user.roomAttr to be present.
        if (priv != null) {
            User.RoomAttr roomAttr = user.roomAttr;
            roomAttr.priv = priv | roomAttr.priv;
        }
    }

    /**
     * The action is attached only as the confirm listener, so closing the prompt any other way
     * runs nothing.
     */
    private void showConfirm(String message, DialogInterface.OnClickListener click) {
        AwesomeDialog.with(context)
                .setMessage(message)
                .setOnConfirmListener(click)
                .build()
                .show();
    }

    /**
     * 踢人
     */
    private void kickUser() {
        // isAuth reads the target's priv bit 4, the same bit the manage menu toggles.
        boolean isAuth = (user.roomAttr.priv & 4) != 0;
        // A kick goes ahead only when the target is not the anchor, is not a room manager (priv
        // bit 4), and either outranks nobody (the current user's noble weight is higher) or has no
        // noble or a noble status other than 0. Everyone else gets the refusal toast instead of a request.
        if (anchorUid != user.uid && !isAuth
                && (UserInfoCache.getNobleWeight() > user.getNobleWeight() || user.getNobleStatus() != 0)) {
            // The request sends the anchor uid as the room id and the target uid, plus platform
            // "2" and client "android", all as strings.
            Map paramMap = new HashMap<>();
            paramMap.put("roomId", "" + anchorUid);
            paramMap.put("toUid", "" + user.uid);
            paramMap.put("platform", "2");
            paramMap.put("client", "android");
            viewModel.kick(paramMap).subscribe(new ResponseObserver<ForbidModel>() {
                @Override
                public void onSuccess(@NonNull ForbidModel mutedModel) {
                    // Code 0 confirms the kick: the nickname is toasted (empty when it is null),
                    // the event is posted and the card closes. Any other code shows the server's
                    // message and leaves the card open.
                    if (mutedModel.code == 0) {
                        User kicked = UserCardDialog.this.user;
                        ToastUtil.show("已将" + (kicked.nickname == null ? "" : kicked.nickname) + "踢出房间");
                        // 通知直播间该用户已被踢出
                        EventBus.getDefault().post(new UserCardEvent2(kicked.uid));
                        dismiss();
                    } else {
                        ToastUtil.show(mutedModel.message);
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    super.onFail(e);
                    // Network failures are only logged under a fixed tag.
                    LogUtil.d("testuser", e.toString());
                }
            });
        } else {
            // 房管/超管/大帝/主播 不能被踢
            ToastUtil.show("不能踢房管/超管/大帝/主播哦~");
        }
    }

    /**
     * Fills the dialog's fields before it is created. Each setter returns the builder, and build
     * returns the same dialog for the caller to show. onCreate, bindViews and bindUser read these
     * fields, so the setters belong before show.
     */
    public static class Builder {
        private UserCardDialog dialog;

        public Builder(Context context, @NonNull User user) {
            // The dialog uses the BizUserCardAnim style as its theme. context and user are
            // assigned directly because onCreate and bindViews read them before any setter could
            // matter.
            dialog = new UserCardDialog(context, R.style.BizUserCardAnim);
            dialog.context = context;
            dialog.user = user;
        }

        /**
         * 直播间uid
         */
        public Builder setAnchorUid(int anchorUid) {
            dialog.anchorUid = anchorUid;
            return this;
        }

        /**
         * 当前用户在直播间的权限标记
         */
        public Builder setFlags(int flags) {
            dialog.flags = flags;
            return this;
        }

        /**
         * @ 按钮是否可用，默认可用
         */
        public Builder setAtEnabled(boolean atEnabled) {
            dialog.atEnabled = atEnabled;
            return this;
        }

        /**
         * 设置贵族页面链接的来源参数
         */
        public Builder setSource(String sourceTag, String sourceExtra) {
            dialog.sourceTag = sourceTag;
            dialog.sourceExtra = sourceExtra;
            return this;
        }

        /**
         * 是否竖屏
         */
        public Builder setVertical(boolean vertical) {
            dialog.vertical = vertical;
            return this;
        }

        /**
         * 是否展示星光模式
         */
        public Builder setStarMode(boolean starMode) {
            dialog.starMode = starMode;
            return this;
        }

        /**
         * Returns the same instance on every call; the dialog is not shown until the caller calls
         * show.
         */
        public UserCardDialog build() {
            return dialog;
        }
    }
}
