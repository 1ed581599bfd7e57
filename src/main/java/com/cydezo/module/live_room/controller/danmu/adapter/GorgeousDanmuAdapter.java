/*
 * Builds the rows of a live-room chat list. onCreateViewHolder inflates one of several row layouts
 * chosen by an integer view type. onBindViewHolder reads the message at a position, switches on
 * its danmuType and hands it to one bind method. Most bind methods assemble a Spannable line from
 * role icons, noble and honor medals, badge images, a level badge, a coloured nickname and the
 * message text, using shared append helpers that work in a fixed order and add a space after most
 * pieces. Most tap handlers post a UserClickEvent on the EventBus and record an analytics event.
 * The context, icon resources, danmuList and replacementSpans fields come from the base adapter.
 */
package com.cydezo.module.live_room.controller.danmu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.core.base.viewholder.ViewHolderFinder;
import com.cydezo.biz.core.model2.UserClickEvent;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.ClickableMovement;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.biz.spannable.span.LevelBadgeSpan;
import com.cydezo.biz.spannable.span.LevelBadgeSpan2;
import com.cydezo.biz.strategy.config.LevelIconConfig;
import com.cydezo.biz.strategy.config.MedalConfigManager2;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.biz.widget.drawable.FirstChargeDrawable;
import com.cydezo.biz.widget.drawable.GiftDrawable;
import com.cydezo.biz.widget.drawable.ReplacementDrawable;
import com.cydezo.biz.widget.drawable.UriDrawable;
import com.cydezo.biz.widget.drawer.DrawerView;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.image.html.HtmlImageGetter;
import com.cydezo.lib.image.html.ResourceDrawables;
import com.cydezo.lib.util.ColorUtil;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.ClickSpanTextView;
import com.cydezo.module.live_room.util.LiveRoomUtils;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.model.FansMedalBean;
import com.dravavik.live.mintv.model.GambleTaskConfigListDtaModel;
import com.dravavik.live.mintv.model.NewChatNotify;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;
import com.dravavik.live.mintv.model.NewUser;

import com.alibaba.android.arouter.launcher.ARouter;

import account.UserInfoCache;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.proto.gateway.ChallengeBet;
import la.shanggou.live.proto.gateway.Ext;
import la.shanggou.live.proto.gateway.FollowedNotify;
import la.shanggou.live.proto.gateway.GiftNotify;
import la.shanggou.live.proto.gateway.GlobalMsgNotify;
import la.shanggou.live.proto.gateway.ManagerNotify;
import la.shanggou.live.proto.gateway.NoblemanConferNotify;
import la.shanggou.live.proto.gateway.NoblemanExt;
import la.shanggou.live.proto.gateway.RoomAttr;
import la.shanggou.live.proto.gateway.RoomJoinNotify;
import la.shanggou.live.proto.gateway.RoomUpdateNotify;
import la.shanggou.live.proto.gateway.SharedNotify;
import la.shanggou.live.proto.gateway.User;
import la.shanggou.live.proto.gateway.UserLevelUpNotify;
import la.shanggou.live.proto.gateway.VipInfo;
import la.shanggou.live.proto.gateway.ZanNotify;
import la.shanggou.live.socket.model.ProtocolUtil;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.analytics.Analytics;

/**
 * 弹幕 Adapter
 */
public class GorgeousDanmuAdapter extends BaseDanmuAdapter {


    /**
     * Hands the context to the base adapter; every binder below reads the inherited context field
     * to fetch drawables, strings and colours and to construct spans.
     */
    public GorgeousDanmuAdapter(Context context) {
        super(context);
    }

    /**
     * Reads the message at position and routes it by danmuType to one binder. Types 1 and 16 share
     * bindFanyan. Types 2, 1000 and 1200 also receive the position because their binders read the
     * level badge again through danmuList. A type with no case falls through to default and leaves
     * the recycled holder showing its previous content.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 绑定异常时捕获并上报
        int danmuType = 0;

        // danmuType is declared outside the try so the catch can include it in the report; if
        // getDanmu itself throws, the report shows the initial 0.
        try {
            NewDanmuSocketModel danmu = getDanmu(position);
            danmuType = danmu.danmuType;

            // Each case must agree with onCreateViewHolder, because the binder casts the holder to
            // the class created there for the same number: type 5 expects GiftConfigViewHolder and
            // type 20 expects SystemViewHolder. If a row's view type ever differed from its
            // danmuType, the cast would throw ClassCastException and land in the catch below.
            switch (danmuType) {
                case 1:
                case 16:
                    bindFanyan(holder, danmu);
                    break;
                case 5:
                    bindGiftConfig(holder, danmu);
                    break;
                case 2:
                    bindWelcomeGuard(holder, danmu, position);
                    break;
                case 4:
                    bindShared(holder, danmu);
                    break;
                case 18:
                    bindZan(holder, danmu);
                    break;
                case 7:
                    bindFollowed(holder, danmu);
                    break;
                case 3:
                    bindSystemMessage(holder, danmu);
                    break;
                case 10:
                    bindSystemText(holder, danmu);
                    break;
                case 17:
                    bindLevelUp(holder, danmu);
                    break;
                case 11:
                    bindGuardGift(holder, danmu);
                    break;
                case 1200:
                    bindValuableCome(holder, danmu, position);
                    break;
                case 1000:
                    bindRoomJoin(holder, danmu, position);
                    break;
                case 14:
                    bindNobleJoin(holder, danmu);
                    break;
                case 15:
                    bindNobleConfer(holder, danmu);
                    break;
                case 6:
                    bindManager(holder, danmu);
                    break;
                case 9:
                    bindRoomUpdate(holder, danmu);
                    break;
                case 20:
                    bindRedPacket(holder, danmu);
                    break;
                case 1001:
                    bindCongrats(holder, danmu);
                    break;
                case 13:
                    bindChallengeBet(holder, danmu);
                    break;
                case 12:
                    bindGlobalMsg(holder, danmu);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // The failure is printed and sent to CrashLogger with code 9033 and the type, and then
            // the method returns normally. The row keeps whatever text was set before the
            // exception, and one malformed message does not stop the list from binding its other
            // rows.
            e.printStackTrace();
            CrashLogger.getInstance().logEventWithThrowable(9033, "弹幕列表异常",
                    "DanmuAdapter $ onBindViewHolder(): danmuType = " + danmuType, e);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The layout and holder class are chosen per view type, and several types share a layout,
        // differing only in how their holder prepares the text view. item_tx backs 1000, 4, 5,
        // 1001, 7, 9, 11, 12 and 13, and item_live_system backs 3, 6, 10 and 20.
        RecyclerView.ViewHolder holder;

        if (viewType == 1) {
            // Types 1 and 16 both inflate the chat layout whose avatar, nickname, content and logo
            // views FanyanViewHolder looks up.
            holder = new FanyanViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.module_live_room_gorgeous_danmu_fayan, viewGroup, false));
        } else if (viewType == 18) {
            holder = new ZanViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_like, viewGroup, false));
        } else if (viewType == 17) {
            holder = new LevelUpViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_level_up, viewGroup, false));
        } else if (viewType == 2) {
            holder = new WelcomeGuardViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_come, viewGroup, false));
        } else if (viewType == 1000) {
            holder = new EnterRoomViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tx, viewGroup, false));
        } else if (viewType == 1200) {
            holder = new ValuableViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_valuable_come, viewGroup, false));
        } else if (viewType == 14) {
            holder = new NobleJoinViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_noble_join_room, viewGroup, false));
        } else if (viewType == 15) {
            holder = new NobleConferViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_noble_open, viewGroup, false));
        } else if (viewType == 3) {
            holder = new SystemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_system, viewGroup, false));
        } else if (viewType == 10) {
            // Type 10 inflates the same layout as type 3 but wraps it in SystemTextViewHolder,
            // which sets no ClickableMovement on its text view.
            holder = new SystemTextViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_system, viewGroup, false));
        } else if (viewType == 4) {
            holder = new SharedViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tx, viewGroup, false));
        } else if (viewType == 5) {
            holder = new GiftConfigViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tx, viewGroup, false));
        } else if (viewType == 1001) {
            holder = new CongratsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tx, viewGroup, false));
        } else if (viewType == 6) {
            holder = new ManagerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_system, viewGroup, false));
        } else if (viewType == 7) {
            holder = new FollowedViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tx, viewGroup, false));
        } else if (viewType == 9) {
            holder = new RoomUpdateViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tx, viewGroup, false));
        } else if (viewType == 11) {
            holder = new GiftViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tx, viewGroup, false));
        } else if (viewType == 12) {
            holder = new GlobalMsgViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tx, viewGroup, false));
        } else if (viewType == 13) {
            holder = new ChallengeBetViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tx, viewGroup, false));
        } else if (viewType == 16) {
            holder = new FanyanViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.module_live_room_gorgeous_danmu_fayan, viewGroup, false));
        } else if (viewType == 20) {
            // Type 20 reuses SystemViewHolder because bindRedPacket casts to that class.
            holder = new SystemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_live_system, viewGroup, false));
        } else {
            // Any number not listed gets a bare holder over item_other; onBindViewHolder has no
            // case for such a number either, so the row stays as inflated.
            holder = new OtherViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_other, viewGroup, false));
        }
        return holder;
    }

    /**
     * 礼物消息
     *
     * @param holder
     * @param danmu
     */
    private void bindGiftConfig(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        // Type 5. The gift line is built in this order: role icons, noble badge, first-charge
        // icon, honor medal, guard icon, badge images from the user's guard list and the room's
        // medal list, level badge, nickname, gift wording, gift name and icon, then the combo
        // count. notify and notify.user are read without checks, so a null there throws and is
        // caught in onBindViewHolder.
        GiftNotify notify = danmu.giftNotify;
        User user = notify.user;
        GiftConfig config = danmu.config;
        GiftConfigViewHolder giftViewHolder = (GiftConfigViewHolder) holder;
        Spannable.Builder builder = new Spannable.Builder(context);
        // i is the text size and also both size arguments of the GiftDrawable and the height used
        // to scale badge images, so changing it resizes all of them together. The role icons below
        // use separate fixed 19dp sizes; their three checks are independent, so a message flagged
        // for several roles shows several icons, each followed by a space.
        int i = DimenUtil.dp2px(19f);
        builder.setTextSize(i);

        // 超管
        if (danmu.superHostMan()) {
            builder.appendSizedDrawable(DimenUtil.dp2px(19f), ContextCompat.getDrawable(context, userRoleCgIcon));
            builder.appendText(" ");
        }
        // 主播
        if (danmu.host()) {
            builder.appendSizedDrawable(DimenUtil.dp2px(19f), ContextCompat.getDrawable(context, userRoleZbIcon));
            builder.appendText(" ");
        }
        // 房管
        if (danmu.hostMan()) {
            builder.appendSizedDrawable(DimenUtil.dp2px(19f), ContextCompat.getDrawable(context, userRoleFgIcon));
            builder.appendText(" ");
        }
        // 贵族勋章
        if (isNoble(notify.user.nobleInfo)) {
            appendNobleBadge(builder, notify.user.nobleInfo.weight, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
        }
        // 首充
        if (user.paymentMedal != null && user.paymentMedal == 1) {
            // Reached only when paymentMedal is non-null and equal to 1; the null test comes first
            // because the field is boxed, and comparing a null with 1 would throw while unboxing.
            appendFirstChargeIcon(builder, giftViewHolder.text);
        }

        // The honor medal needs both hasHonor and a FansMedalBean for this owner id and level;
        // when the config manager returns null, the medal is skipped with no placeholder.
        if (hasHonor(notify.user.honorName, notify.user.honorLevel)) {
            FansMedalBean fansMedalBean = FansMedalConfigManager.getInstance().getMedal(notify.user.honorOwid, notify.user.honorLevel);
            if (fansMedalBean != null) {
                appendHonorMedal(builder, giftViewHolder.text, notify.user.honorName, notify.user.honorLevel, notify.user.honorOwIsGray, fansMedalBean, false, notify.user.uid, notify.user.nickname, user.vipInfo);
            }
        }

        // 守护
        if (danmu.golden_guard()) {
            // Reached for gold guards; because the silver test is an else-if, a message flagged as
            // both gold and silver shows only this icon.
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
            builder.appendText(" ");
        } else if (danmu.silver_guard()) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }

        // 粉丝勋章
        appendBadgeIcons(builder, giftViewHolder.text, buildBadgeList(notify.user, notify.roomAttr), i, false, notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);

        // 添加级别
        builder.appendSpan(new LevelBadgeSpan(context, notify.user.level, giftViewHolder.text));
        builder.appendText(" ");

        // The name colour is chosen in this order: the user's own nickColor, then colorAccent when
        // the sender is the signed-in user, then system_author. nickColor is treated as hex digits
        // without '#', which is prepended here. A value Color.parseColor rejects throws
        // IllegalArgumentException, which onBindViewHolder catches. Newlines are removed first so
        // the name stays on the line.
        String nickname = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendClickableText(nickname, Color.parseColor("#" + user.nickColor),
                    v -> postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo));
        } else if (UserInfoCache.getCurrentUser().uid == user.uid) {
            builder.appendClickableForegroundText(nickname, R.color.colorAccent,
                    v -> postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo));
        } else {
            builder.appendClickableForegroundText(nickname, R.color.system_author,
                    v -> postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo));
        }
        builder.appendText(" ");

        // The gift wording falls back to "送给主播" when config or its desc is missing. Tapping it
        // does nothing for the sender's own gift; otherwise it broadcasts BROAD_CLICK_NAME with a
        // NewUser under click_up_keyboard, and that NewUser carries only uid and nickname.
        builder.appendClickableForegroundText(config != null && !TextUtils.isEmpty(config.desc) ? config.desc : "送给主播", R.color.system_text, v -> {
            if (UserInfoCache.getUid() == user.uid) return;
            NewUser newUser = new NewUser();
            newUser.uid = user.uid;
            newUser.nickname = user.nickname;
            Intent intent = new Intent("BROAD_CLICK_NAME");
            intent.putExtra("click_up_keyboard", newUser);
            BroadcastHelper.sendIntent(intent);
        });
        builder.appendText(" ");
        // config may be null here, as the checks above allow; null is then passed both as the gift
        // name and, through UrlUtils.toCdnUrl, as the source of the icon URL.
        builder.appendForegroundText(config != null ? config.name : null, R.color.system_text);
        Drawable drawable = new GiftDrawable(context, Uri.parse(UrlUtils.toCdnUrl(config != null ? config.icon : null)), i, i);
        // Making the TextView the drawable's callback routes the drawable's invalidations to that
        // view, so the line redraws when the gift image changes.
        drawable.setCallback(giftViewHolder.text);
        builder.appendDrawable(drawable);
        builder.appendText(" ");
        // The combo count follows an 'x'; a combo of 3 appears as "x3".
        builder.appendForegroundText("x" + notify.combo, R.color.share_text);
        giftViewHolder.text.setText(builder.build());
    }


    /**
     * Colour order is barrageColor first, then color, then the resource colour normal_fayan, and
     * zero counts as unset for both fields. A set value goes through ColorUtil.toHexString and
     * gets '#' prepended for Color.parseColor, so the hex string must be a form parseColor
     * accepts.
     */
    private void appendBarrage(Spannable.Builder builder, NewChatNotify notify) {
        if (notify.barrageColor != 0) {
            builder.appendColoredText(notify.txt, Color.parseColor("#"
                    + ColorUtil.toHexString(notify.barrageColor)));
        } else if (notify.color != 0) {
            builder.appendColoredText(notify.txt, Color.parseColor("#"
                    + ColorUtil.toHexString(notify.color)));
        } else {
            builder.appendForegroundText(notify.txt, R.color.normal_fayan);
        }
    }


    /**
     * 贵族进场提示
     *
     * @param holder
     * @param danmu
     */
    private void bindNobleJoin(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        // Type 14. The line is "欢迎", a guard icon, a level icon chosen by noType, the level badge,
        // the name and "光临", with no role, noble or badge images inside the text. The whole
        // TextView gets a listener that posts with the user's nobleInfo and vipInfo.
        // notify.user.nobleInfo must be non-null, since its weight is read directly.
        RoomJoinNotify notify = danmu.roomJoinNotify;
        NobleJoinViewHolder nobleJoinViewHolder = (NobleJoinViewHolder) holder;

        // Only a null weight is tolerated; it skips both images, so a recycled holder then keeps
        // the background and medal of the row it showed before.
        Integer weight = notify.user.nobleInfo.weight;
        if (weight != null) {
            nobleJoinViewHolder.medalBgImage.setImageResource(NobleConfig.getEnterBgRes(weight));
            nobleJoinViewHolder.medal.setImageResource(NobleConfig.getEnterMedalRes(notify.user.nobleInfo.weight));
        }

        Spannable.Builder builder = new Spannable.Builder(context);
        int textSize = DimenUtil.dp2px(19f);
        builder.setTextSize(textSize);

        builder.appendForegroundText("欢迎 ", R.color.white);

        // 守护标记
        if (danmu.golden_guard()) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
            builder.appendText(" ");
        } else if (danmu.silver_guard()) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }
        appendLevelIcon(builder, textSize, nobleJoinViewHolder.text, notify.user.noType);

        // Here the name goes through StringUtils.truncate with 11, while most other binders only
        // strip its newlines.
        String nickname = StringUtils.truncate(notify.user.nickname, 11);
        // 添加等级
        builder.appendSpan(new LevelBadgeSpan(context, notify.user.level, nobleJoinViewHolder.text));
        builder.appendText(" ");
        builder.appendColoredText(nickname, Color.parseColor("#CAC3D8"));
        builder.appendText(" ");
        builder.appendForegroundText("光临", R.color.white);
        nobleJoinViewHolder.text.setText(builder.build());
        // 添加点击事件
        nobleJoinViewHolder.text.setOnClickListener(v -> postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo));

    }

    /**
     * 贵族开通、续费提示
     *
     * @param holder
     * @param danmu
     */
    private void bindNobleConfer(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        // Type 15. Every read of notify.nobleman and notify.roomAttr is guarded, so a message
        // missing either still renders the parts that have data; notify itself must be present.
        NoblemanConferNotify notify = danmu.mNoblemanConferNotifyNew;
        NobleConferViewHolder nobleConferViewHolder = (NobleConferViewHolder) holder;
        Spannable.Builder builder = new Spannable.Builder(context);
        int textSize = DimenUtil.dp2px(19f);
        // The role checks below read status and priv as bit sets: value 4 in nobleman.status
        // selects userRoleCgIcon, value 8 in roomAttr.priv selects userRoleZbIcon and value 4 in
        // priv selects userRoleFgIcon. With priv 12, both 8 and 4 are set, so the second and third
        // icons both appear. With priv 2, neither appears.
        builder.setTextSize(textSize);
        // 超管
        if (notify.nobleman != null && notify.nobleman.status != null && (notify.nobleman.status & 4) > 0) {
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleCgIcon));
            builder.appendText(" ");
        }
        // 主播
        if (notify.roomAttr != null && notify.roomAttr.priv != null && (notify.roomAttr.priv & 8) > 0) {
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleZbIcon));
            builder.appendText(" ");
        }
        // 房管
        if (notify.roomAttr != null && notify.roomAttr.priv != null && (notify.roomAttr.priv & 4) > 0) {
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleFgIcon));
            builder.appendText(" ");
        }
        // 贵族勋章
        if (notify.nobleman != null && isNoble(notify.nobleman.nobleInfo)) {
            appendNobleBadge(builder, notify.nobleman.nobleInfo.weight, notify.nobleman.uid, notify.nobleman.nickname, notify.nobleman.vipInfo);
        }
        // 首充
        if (notify.nobleman != null && notify.nobleman.paymentMedal != null && notify.nobleman.paymentMedal == 1) {
            appendFirstChargeIcon(builder, nobleConferViewHolder.text);
        }

        if (notify.nobleman != null && hasHonor(notify.nobleman.honorName, notify.nobleman.honorLevel)) {
            FansMedalBean fansMedalBean = FansMedalConfigManager.getInstance().getMedal(notify.nobleman.honorOwid, notify.nobleman.honorLevel);
            if (fansMedalBean != null) {
                appendHonorMedal(builder, nobleConferViewHolder.text, notify.nobleman.honorName, notify.nobleman.honorLevel, notify.nobleman.honorOwIsGray, fansMedalBean, false, notify.nobleman.uid, notify.nobleman.nickname, notify.nobleman.vipInfo);
            }
        }

        // 守护
        if (notify.roomAttr != null && notify.roomAttr.guard == 1) {
            // Reached for guard value 1; value 2 shows the silver icon and any other value shows
            // no guard icon.
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
            builder.appendText(" ");
        } else if (notify.roomAttr != null && notify.roomAttr.guard == 2) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }
        // 粉丝勋章
        if (notify.nobleman != null) {
            appendBadgeIcons(builder, nobleConferViewHolder.text, buildBadgeList(notify.nobleman, notify.roomAttr), textSize, false, notify.nobleman.uid, notify.nobleman.nickname, notify.nobleman.nobleInfo, notify.nobleman.vipInfo);
        }
        // The level badge is skipped when level is null, whereas bindGiftConfig passes level
        // straight to LevelBadgeSpan.
        if (notify.nobleman != null && notify.nobleman.level != null) {
            // 添加级别
            builder.appendSpan(new LevelBadgeSpan(context, notify.nobleman.level, nobleConferViewHolder.text));
            builder.appendText(" ");
        }
        // Without a nobleman the nickname is null and is still handed to appendForegroundText.
        String nickname = notify.nobleman != null ? StringUtils.truncate(notify.nobleman.nickname, 11) : null;
        builder.appendForegroundText(nickname, R.color.system_author);

        builder.appendText(" ");
        // status 0 adds "开通了" and 1 adds "续费了"; null or any other value adds no verb, so the name
        // is followed straight by the badge below.
        if (null != notify.status) {
            if (notify.status == 0) {
                builder.appendForegroundText("开通了", R.color.system_text);
                builder.appendText(" ");
            } else if (notify.status == 1) {
                builder.appendForegroundText("续费了", R.color.system_text);
                builder.appendText(" ");
            }
        }
        // For a noble the badge appears twice: once among the leading icons and again after the
        // verb.
        if (notify.nobleman != null && isNoble(notify.nobleman.nobleInfo)) {
            appendNobleBadge(builder, notify.nobleman.nobleInfo.weight, notify.nobleman.uid, notify.nobleman.nickname, notify.nobleman.vipInfo);
        }
        nobleConferViewHolder.text.setText(builder.build());
        // nobleman is checked again when the row is tapped, so a row without one ignores taps.
        nobleConferViewHolder.text.setOnClickListener(v -> {
            if (notify.nobleman != null) {
                postUserClickNoble(notify.nobleman.uid, notify.nobleman.nickname, notify.nobleman.nobleInfo, notify.nobleman.vipInfo);
            }
        });

    }


    /**
     * 红包提示
     *
     * @param holder
     * @param danmu
     */
    private void bindRedPacket(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        // Type 20. content must hold at least two strings: content[0] is parsed with
        // Integer.parseInt as the level, and content[1] is shown as the name followed by ':'. A
        // missing entry or a non-numeric level throws, and the exception is caught in
        // onBindViewHolder.
        String[] content = danmu.content;
        Spannable.Builder builder = new Spannable.Builder(context);
        builder.appendText(" ");
        builder.setTextSize(DimenUtil.dp2px(19f));
        SystemViewHolder systemViewHolder = (SystemViewHolder) holder;
        // For content {"15", "X"} the line is a level 15 badge, "X:" and " 发送了一个红包".
        builder.appendSpan(new LevelBadgeSpan(context, Integer.parseInt(content[0]), systemViewHolder.text));
        builder.appendText(" ");
        builder.appendForegroundText(content[1] + ":", R.color.danmu_common_name);
        builder.appendForegroundText(" 发送了一个红包", R.color.rank_title_selected);
        systemViewHolder.text.setText(builder.build());

    }

    /**
     * 主播状态提示
     *
     * @param holder
     * @param danmu
     */
    private void bindRoomUpdate(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        RoomUpdateViewHolder roomUpdateViewHolder = (RoomUpdateViewHolder) holder;
        RoomUpdateNotify notify = danmu.mRoomUpdateNotify;
        // A status of -1 or below, 1 and 0 each set a fixed message. Any other value, such as 2,
        // sets nothing, and the recycled TextView keeps the text of the row it showed before.
        // liveData must be non-null.
        if (notify.liveData.status <= -1) {
            roomUpdateViewHolder.text.setText("主播被禁了");
        } else if (notify.liveData.status == 1) {
            roomUpdateViewHolder.text.setText("主播暂时离开");
        } else if (notify.liveData.status == 0) {
            roomUpdateViewHolder.text.setText("主播关播了");
        }
    }

    /**
     * 设置管理员
     *
     * @param holder
     * @param danmu
     */
    private void bindManager(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        // Type 6. The line is the system icon, level badge, name, then "被禁止发言" when status is 2
        // and "被任命为房管" for every other status. Taps are taken by the whole row, since this holder
        // sets no movement method for spans.
        ManagerViewHolder managerViewHolder = (ManagerViewHolder) holder;
        ManagerNotify notify = danmu.mManagerNotify;
        User user = notify.user;
        Spannable.Builder builder = new Spannable.Builder(context);
        //系统标记
        builder.appendDrawable(ContextCompat.getDrawable(context, systemMedalIcon));
        builder.appendText(" ");

        builder.setTextSize(DimenUtil.dp2px(19f));

        // 加入等级
        builder.appendSpan(new LevelBadgeSpan(context, notify.user.level, managerViewHolder.text));
        builder.appendText(" ");

        String nickname = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(nickname, Color.parseColor("#" + user.nickColor));
        } else if (UserInfoCache.getCurrentUser().uid == notify.user.uid) {
            builder.appendForegroundText(nickname + ": ", R.color.colorAccent);
        } else {
            builder.appendForegroundText(nickname, R.color.fayan_author);
        }
        builder.appendText(" ");
        builder.appendForegroundText(notify.status == 2 ? "被禁止发言" : "被任命为房管", R.color.system_text);
        managerViewHolder.text.setText(builder.build());
        managerViewHolder.text.setOnClickListener((v) -> postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo));

    }

    /**
     * 系统消息
     *
     * @param holder
     * @param danmu
     */
    private void bindSystemMessage(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        // Type 3. content holds either one string shown plainly, or three or more strings:
        // content[0] is leading text, content[1] is a clickable link and content[2] is trailing
        // text, and entries past index 2 are ignored. An array of length 2 or 0 throws
        // ArrayIndexOutOfBoundsException, which onBindViewHolder catches.
        Spannable.Builder builder = new Spannable.Builder(context);
        //系统标记
        builder.appendDrawable(ContextCompat.getDrawable(context, systemMedalIcon));
        builder.appendText(" ");
        builder.setTextSize(DimenUtil.dp2px(19f));
        //content标准内容为0 link1  1文字 link2 2文字
        if (danmu.content.length == 1) {
            builder.appendForegroundText(danmu.content[0], R.color.system_text);
        } else {
            //拼接xx在“ “
            builder.appendForegroundText(danmu.content[0], R.color.system_text);
            //链接变色，点击跳转，
            builder.appendClickableForegroundText(danmu.content[1], R.color.danmu_common_name, l -> {
                // The link text is itself the URL. UrlUtils.appendFuid adds this room's fuid, and
                // the result opens through the /h5/common/webview route. The handler acts only
                // when the tapped view is a ClickSpanTextView, which SystemViewHolder provides,
                // and it calls suppressNextClick on that view before navigating.
                if (l instanceof ClickSpanTextView) {
                    ((ClickSpanTextView) l).suppressNextClick();
                    ARouter.getInstance().build("/h5/common/webview").withString("web", UrlUtils.appendFuid(danmu.content[1], LiveRoomUtils.getFuid(context))).navigation();
                }
            });
            builder.appendForegroundText(danmu.content[2], R.color.system_text);
        }
        SystemViewHolder systemViewHolder = (SystemViewHolder) holder;
        systemViewHolder.text.setText(builder.build());
    }

    /**
     * 系统文字消息
     *
     * @param holder
     * @param danmu
     */
    private void bindSystemText(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        // Type 10. The content rules and link handling are the same as in bindSystemMessage, but
        // with hdtzMedalIcon and the edit_profile_notice colour. Its holder sets no
        // ClickableMovement on the view, unlike SystemViewHolder.
        Spannable.Builder builder = new Spannable.Builder(context);
        //系统标记
        builder.appendDrawable(ContextCompat.getDrawable(context, hdtzMedalIcon));
        builder.appendText(" ");
        builder.setTextSize(DimenUtil.dp2px(19f));
        //content标准内容为0 link1  1文字 link2 2文字
        if (danmu.content.length == 1) {
            builder.appendForegroundText(danmu.content[0], R.color.edit_profile_notice);
        } else {
            //拼接xx在“ “
            builder.appendForegroundText(danmu.content[0], R.color.edit_profile_notice);
            //链接变色，点击跳转，
            builder.appendClickableForegroundText(danmu.content[1], R.color.danmu_common_name, l -> {
                if (l instanceof ClickSpanTextView) {
                    ((ClickSpanTextView) l).suppressNextClick();
                    ARouter.getInstance().build("/h5/common/webview").withString("web", UrlUtils.appendFuid(danmu.content[1], LiveRoomUtils.getFuid(context))).navigation();
                }
            });
            builder.appendForegroundText(danmu.content[2], R.color.edit_profile_notice);
        }
        SystemTextViewHolder systemViewHolder = (SystemTextViewHolder) holder;
        systemViewHolder.text.setText(builder.build());
    }

    /**
     * 进房
     *
     * @param holder
     * @param danmu
     * @param position
     */
    private void bindRoomJoin(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu, int position) {
        // Type 1000. A user whose status has bit value 4 gets a short line of icon, name and "来了".
        // Anyone else gets the full line of badges, level, name, number badge and "来了", plus a row
        // listener. status is unboxed in that test, so it must not be null here.
        RoomJoinNotify notify = danmu.roomJoinNotify;
        User user = notify.user;
        Spannable.Builder builder = new Spannable.Builder(context);
        EnterRoomViewHolder chatViewHolder = (EnterRoomViewHolder) holder;
        // This binder never sets a background, so it clears any the view already has.
        chatViewHolder.text.setBackground(null);

        // 超管
        if ((user.status & 4) > 0) {
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleCgIcon));
            builder.appendText(" ");
            String nickname = stripNewlines(user.nickname);
            if (!TextUtils.isEmpty(user.nickColor)) {
                builder.appendColoredText(nickname, Color.parseColor("#" + user.nickColor));
            } else if (UserInfoCache.getCurrentUser().uid == notify.user.uid) {
                builder.appendForegroundText(nickname, R.color.colorAccent);
            } else {
                builder.appendForegroundText(nickname, R.color.fayan_author);
            }
            builder.appendForegroundText(" 来了", R.color.system_text);
            chatViewHolder.text.setText(builder.build());
        } else {
            // 房管
            if (danmu.hostMan()) {
                // In the full form, the manager icon is the only role icon checked, and only the
                // silver guard icon can follow; this path adds no host, super-manager or gold
                // icon.
                builder.appendClickableDrawable(ContextCompat.getDrawable(context, userRoleFgIcon), v -> {
                    onUserClickNobleView(v, notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
                });
                builder.appendText(" ");
            }

            // The text size is set after the manager icon; i is also the height used to scale the
            // badge images below.
            int i = DimenUtil.dp2px(19f);
            builder.setTextSize(i);
            //贵族勋章
            if (isNoble(notify.user.nobleInfo)) {
                appendNobleBadge(builder, notify.user.nobleInfo.weight, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
            }

            //首充
            if (user.paymentMedal != null && user.paymentMedal == 1) {
                appendFirstChargeIcon(builder, chatViewHolder.text);
            }

            //粉丝勋章
            if (hasHonor(notify.user.honorName, notify.user.honorLevel)) {
                FansMedalBean fansMedalBean = FansMedalConfigManager.getInstance().getMedal(notify.user.honorOwid, notify.user.honorLevel);
                if (fansMedalBean != null) {
                    appendHonorMedal(builder, chatViewHolder.text, notify.user.honorName, notify.user.honorLevel, notify.user.honorOwIsGray, fansMedalBean, false, notify.user.uid, notify.user.nickname, user.vipInfo);
                }
            }

            //银卡
            if (danmu.silver_guard()) {
                builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
                builder.appendText(" ");
            }
            //勋章
            appendBadgeIcons(builder, chatViewHolder.text, buildBadgeList(notify.user, notify.roomAttr), i, false, danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, danmu.roomJoinNotify.user.nobleInfo, danmu.roomJoinNotify.user.vipInfo);

            // 加入等级
            if (notify.user.level != null) {
                // The level is read through danmuList at this position, not through danmu.
                builder.appendSpan(new LevelBadgeSpan(context, danmuList.get(position).roomJoinNotify.user.level, chatViewHolder.text));
                builder.appendText(" ");
            }

            String nickname = stripNewlines(user.nickname);
            if (!TextUtils.isEmpty(user.nickColor)) {
                builder.appendColoredText(nickname, Color.parseColor("#" + user.nickColor));
            } else if (UserInfoCache.getCurrentUser().uid == notify.user.uid) {
                builder.appendForegroundText(nickname + ": ", R.color.colorAccent);
            } else {
                builder.appendForegroundText(nickname, R.color.fayan_author);
            }

            // The number badge sits after the name and before "来了", and only for a noType above
            // zero.
            appendNoTypeBadge(builder, chatViewHolder.text, notify);

            builder.appendForegroundText(" 来了", R.color.system_text);

            chatViewHolder.text.setText(builder.build());
            // The listener posts with the uid and nickname of danmu.roomJoinNotify.user, which is
            // the same object as user above.
            chatViewHolder.text.setOnClickListener(v -> postUserClickNoble(danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo));
        }
    }

    /**
     * 分享
     *
     * @param holder
     * @param danmu
     */
    private void bindShared(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        // Type 4. The line is the level badge, the name and "分享了本直播间", with no space between name
        // and text; the signed-in user's name is followed by ": " in the author colour.
        SharedNotify notify = danmu.sharedNotify;
        User user = notify.user;
        Spannable.Builder builder = new Spannable.Builder(context);
        builder.setTextSize(DimenUtil.dp2px(19f));
        // 加入等级
        SharedViewHolder sharedViewHolder = (SharedViewHolder) holder;
        builder.appendSpan(new LevelBadgeSpan(context, notify.user.level, sharedViewHolder.text));
        builder.appendText(" ");

        String nickname = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(nickname, Color.parseColor("#" + user.nickColor));
        } else if (UserInfoCache.getCurrentUser().uid == notify.user.uid) {
            builder.appendForegroundText(nickname + ": ", R.color.author);
        } else {
            builder.appendForegroundText(nickname, R.color.system_author);
        }
        builder.appendForegroundText("分享了本直播间", R.color.share_text);
        sharedViewHolder.text.setText(builder.build());
        sharedViewHolder.text.setOnClickListener(v -> postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo));
    }

    /**
     * 关注
     *
     * @param holder
     * @param danmu
     */
    private void bindFollowed(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        // Type 7. The line is the level badge, the name, a space, then "关注了主播". The name colour is
        // chosen in the same order as in bindGiftConfig, but the final fallback is fayan_author.
        FollowedViewHolder followedViewHolder = (FollowedViewHolder) holder;
        FollowedNotify notify = danmu.mFollowedNotify;
        User user = notify.user;
        Spannable.Builder builder = new Spannable.Builder(context);
        builder.setTextSize(DimenUtil.dp2px(19f));
        // 加入等级
        builder.appendSpan(new LevelBadgeSpan(context, notify.user.level, followedViewHolder.text));
        builder.appendText(" ");

        String nickname = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(nickname, Color.parseColor("#" + user.nickColor));
        } else if (UserInfoCache.getCurrentUser().uid == notify.user.uid) {
            builder.appendForegroundText(nickname + ": ", R.color.colorAccent);
        } else {
            builder.appendForegroundText(nickname, R.color.fayan_author);
        }
        builder.appendText(" ");
        builder.appendForegroundText("关注了主播", R.color.share_text);
        followedViewHolder.text.setText(builder.build());
        followedViewHolder.text.setOnClickListener(v -> postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo));
    }

    /**
     * 守护礼物
     *
     * @param holder
     * @param danmu
     */
    private void bindGuardGift(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        // Type 11. The leading icons match bindNobleConfer, except that the super-manager bit is
        // read from user.status and the guard icon from roomAttr.guard 1 or 2. The closing text
        // depends on attrId: 141 gives "成为了主播的守护者" with the silver icon, and any other value gives
        // "成为了主播的守护神" with the gold icon. Either way it ends with "x" and count.
        GiftNotify notify = danmu.giftNotify;
        User user = notify.user;
        Spannable.Builder builder = new Spannable.Builder(context);
        int textSize = DimenUtil.dp2px(19f);
        builder.setTextSize(textSize);
        // 超管
        if (user.status != null && (user.status & 4) > 0) {
            // status is null-checked before the bit test, so a missing status just hides this
            // icon.
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleCgIcon));
            builder.appendText(" ");
        }
        // 主播
        if (notify.roomAttr != null && notify.roomAttr.priv != null && (notify.roomAttr.priv & 8) > 0) {
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleZbIcon));
            builder.appendText(" ");
        }
        // 房管
        if (notify.roomAttr != null && notify.roomAttr.priv != null && (notify.roomAttr.priv & 4) > 0) {
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleFgIcon));
            builder.appendText(" ");
        }
        // 贵族勋章
        if (isNoble(notify.user.nobleInfo)) {
            appendNobleBadge(builder, notify.user.nobleInfo.weight, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
        }
        // 首充
        if (user.paymentMedal != null && user.paymentMedal == 1) {
            appendFirstChargeIcon(builder, ((GiftViewHolder) holder).text);
        }

        if (hasHonor(notify.user.honorName, notify.user.honorLevel)) {
            FansMedalBean fansMedalBean = FansMedalConfigManager.getInstance().getMedal(notify.user.honorOwid, notify.user.honorLevel);
            if (fansMedalBean != null) {
                appendHonorMedal(builder, ((GiftViewHolder) holder).text, notify.user.honorName, notify.user.honorLevel, notify.user.honorOwIsGray, fansMedalBean, false, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
            }
        }

        // 守护
        if (notify.roomAttr != null && notify.roomAttr.guard == 1) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
            builder.appendText(" ");
        } else if (notify.roomAttr != null && notify.roomAttr.guard == 2) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }

        GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
        // 粉丝勋章
        appendBadgeIcons(builder, giftViewHolder.text, buildBadgeList(notify.user, notify.roomAttr), textSize, false, notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);

        // 添加级别
        builder.appendSpan(new LevelBadgeSpan(context, user.level, giftViewHolder.text));
        builder.appendText(" ");

        String nickname = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(nickname, Color.parseColor("#" + user.nickColor));
        } else if (UserInfoCache.getCurrentUser().uid == notify.user.uid) {
            builder.appendForegroundText(nickname + ": ", R.color.colorAccent);
        } else {
            builder.appendForegroundText(nickname, R.color.fayan_author);
        }
        builder.appendForegroundText(notify.attrId == 141 ? "    成为了主播的守护者" : "    成为了主播的守护神", R.color.normal_fayan);
        builder.appendDrawable(notify.attrId == 141 ? ContextCompat.getDrawable(context, medalSilverIcon)
                : ContextCompat.getDrawable(context, medalGoldIcon));
        builder.appendText(" ");
        builder.appendForegroundText("x" + notify.count, R.color.share_text);
        giftViewHolder.text.setText(builder.build());
        giftViewHolder.text.setOnClickListener(v -> postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo));
    }

    /**
     * 等级升级
     *
     * @param holder
     * @param danmu
     */
    private void bindLevelUp(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        // Type 17. The name is a clickable span that calls onUserClickNobleView, and the whole row
        // also has a listener that posts the same event. The span handler calls suppressNextClick
        // on the view before posting. The name is always followed by ": " here, whichever colour
        // it gets.
        LevelUpViewHolder levelUpViewHolder = (LevelUpViewHolder) holder;
        UserLevelUpNotify notify = danmu.mLevelUpNotify;
        User user = notify.user;
        Spannable.Builder builder = new Spannable.Builder(context);
        builder.appendForegroundText("恭喜", R.color.system_author);
        builder.appendText(" ");
        builder.setTextSize(DimenUtil.dp2px(19f));
        // 添加级别
        builder.appendSpan(new LevelBadgeSpan(context, notify.user.level, levelUpViewHolder.text));
        builder.appendText(" ");

        String nickname = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendClickableText(nickname + ": ", Color.parseColor("#" + user.nickColor),
                    v -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
        } else if (UserInfoCache.getCurrentUser().uid == user.uid) {
            builder.appendClickableForegroundText(nickname + ": ", R.color.colorAccent,
                    v -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
        } else {
            builder.appendClickableForegroundText(nickname + ": ", R.color.fayan_author,
                    v -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
        }
        builder.appendForegroundText("升级至", R.color.system_text);
        // The level shown is notify.user.level, the same value the badge above is drawn from;
        // level 12 reads "升级至12级".
        builder.appendForegroundText("" + notify.user.level, R.color.share_text);
        builder.appendForegroundText("级", R.color.system_text);
        levelUpViewHolder.text.setText(builder.build());
        levelUpViewHolder.text.setOnClickListener(v -> postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo));
    }

    /**
     * 恭喜消息
     *
     * @param holder
     * @param danmu
     */
    private void bindCongrats(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        // Type 1001. Uses the chat notify and shows "恭喜", the honor medal, guard icons, badge
        // images, level badge and then notify.txt. No nickname is added and no click listener is
        // set. The two guard checks are separate ifs, so a message flagged for both shows both
        // icons.
        Spannable.Builder builder = new Spannable.Builder(context);
        NewChatNotify notify = danmu.roomChatDown;
        builder.appendForegroundText("恭喜", R.color.system_author);
        int textSize = DimenUtil.dp2px(19f);
        builder.setTextSize(textSize);
        NewUser user = notify.user;
        if (hasHonor(user.honorName, user.honorLevel)) {
            FansMedalBean fansMedalBean = FansMedalConfigManager.getInstance().getMedal(notify.user.honorOwid, notify.user.honorLevel);
            if (fansMedalBean != null) {
                appendHonorMedal(builder, ((CongratsViewHolder) holder).text, notify.user.honorName, notify.user.honorLevel, notify.user.honorOwIsGray, fansMedalBean, false, notify.user.uid, notify.user.nickname, notify.vipInfo);
            }
        }
        if (danmu.golden_guard()) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
            builder.appendText(" ");
        }
        if (danmu.silver_guard()) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }
        CongratsViewHolder congratsViewHolder = (CongratsViewHolder) holder;
        // Badges come from the user's guardList followed by notify.medalList.
        appendBadgeIcons(builder, congratsViewHolder.text, mergeLists(notify.user.guardList, notify.medalList), textSize, false, notify.user.uid, notify.user.nickname, notify.nobleman, notify.vipInfo);
        // 添加级别
        builder.appendSpan(new LevelBadgeSpan(context, notify.user.level, congratsViewHolder.text));
        builder.appendText(" ");
        builder.toString();
        builder.appendForegroundText(notify.txt, R.color.system_text);
        congratsViewHolder.text.setText(builder.build());
    }

    /**
     * 点亮
     *
     * @param holder
     * @param danmu
     */
    private void bindZan(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        // Type 18. The line is the level badge, the clickable name with ": ", "我点亮了", then the
        // like icon. DrawerView.getLikeDrawable picks the icon from notify.color; a null result
        // leaves the icon out, and the line ends at the text.
        ZanViewHolder zanViewHolder = (ZanViewHolder) holder;
        ZanNotify notify = danmu.mZanNotify;
        User user = notify.user;
        Spannable.Builder builder = new Spannable.Builder(context);
        builder.setTextSize(DimenUtil.dp2px(19f));
        // 添加级别
        builder.appendSpan(new LevelBadgeSpan(context, notify.user.level, zanViewHolder.text));
        builder.appendText(" ");

        String nickname = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendClickableText(nickname + ": ", Color.parseColor("#" + user.nickColor),
                    v -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
        } else if (UserInfoCache.getCurrentUser().uid == user.uid) {
            builder.appendClickableForegroundText(nickname + ": ", R.color.colorAccent,
                    v -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
        } else {
            builder.appendClickableForegroundText(nickname + ": ", R.color.fayan_author,
                    v -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
        }
        builder.appendForegroundText("我点亮了", R.color.system_text);
        Drawable drawable = DrawerView.getLikeDrawable(notify.color);
        if (drawable != null) {
            builder.appendSizedDrawable(DimenUtil.dp2px(19f), drawable);
        }
        zanViewHolder.text.setText(builder.build());
        zanViewHolder.text.setOnClickListener(v -> postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo));
    }

    /**
     * 价值用户进房
     *
     * @param holder
     * @param danmu
     * @param position
     */
    private void bindValuableCome(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu, int position) {
        // Type 1200. The background, the welcome prefix and the number badge all depend on
        // user.noType, and noType 5 also gets a gold gradient shader on the text paint. The level
        // badge is read from danmuList at position rather than from notify, so an index outside
        // danmuList throws and is caught in onBindViewHolder.
        RoomJoinNotify notify = danmu.roomJoinNotify;
        User user = notify.user;
        int valuableBackground = getValuableBackground(notify);
        // The background is only set for noType 1, 2, 3 or 5. For other types it is cleared.
        if (valuableBackground != 0) {
            ((ValuableViewHolder) holder).text.setBackgroundResource(valuableBackground);
        } else {
            ((ValuableViewHolder) holder).text.setBackground(null);
        }
        Spannable.Builder builder = new Spannable.Builder(context);

        int i = DimenUtil.dp2px(19f);
        builder.setTextSize(i);
        ValuableViewHolder chatViewHolder = (ValuableViewHolder) holder;
        // applyGoldGradient puts a shader on this TextView's own paint, which outlives the bind.
        // Clearing it here first stops a noType 5 row's gradient from carrying over to the next
        // row this holder shows.
        chatViewHolder.text.getPaint().setShader(null);
        appendWelcomeValuable(builder, chatViewHolder.text, notify);
        //贵族勋章
        if (isNoble(notify.user.nobleInfo)) {
            appendNobleBadge(builder, notify.user.nobleInfo.weight, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
        }
        // 首充
        if (user.paymentMedal != null && user.paymentMedal == 1) {
            appendFirstChargeIcon(builder, chatViewHolder.text);
        }

        if (hasHonor(notify.user.honorName, notify.user.honorLevel)) {
            FansMedalBean fansMedalBean = FansMedalConfigManager.getInstance().getMedal(notify.user.honorOwid, notify.user.honorLevel);
            if (fansMedalBean != null) {
                appendHonorMedal(builder, chatViewHolder.text, notify.user.honorName, notify.user.honorLevel, notify.user.honorOwIsGray, fansMedalBean, false, notify.user.uid, notify.user.nickname, user.vipInfo);
            }
        }

        //勋章
        appendBadgeIcons(builder, chatViewHolder.text, buildBadgeList(notify.user, notify.roomAttr), i, false, danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, danmu.roomJoinNotify.user.nobleInfo, danmu.roomJoinNotify.user.vipInfo);

        //等级
        builder.appendSpan(new LevelBadgeSpan(context, danmuList.get(position).roomJoinNotify.user.level, chatViewHolder.text));
        builder.appendText(" ");

        String nickname = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(nickname, Color.parseColor("#" + user.nickColor));
        } else {
            // Without nickColor the name uses the fixed ARGB int -272014 rather than a colour
            // resource, and the signed-in user gets no special colour.
            builder.appendColoredText(nickname, -272014);
        }

        appendNoTypeBadge(builder, chatViewHolder.text, notify);

        // The closing text comes from the come_in_live_right string resource, prefixed with a
        // space and drawn in white.
        String comeTip = context.getString(R.string.come_in_live_right);
        builder.appendForegroundText(" " + comeTip, R.color.white);
        chatViewHolder.text.setText(builder.build());
        //添加点击事件
        chatViewHolder.text.setOnClickListener(v -> postUserClickNoble(danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo));
    }

    /**
     * 欢迎消息
     *
     * @param holder
     * @param danmu
     * @param position
     */
    private void bindWelcomeGuard(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu, int position) {
        // Type 2. The line always opens with "欢迎 守护神 " and always carries the gold icon, whatever
        // the guard flags say; the opening text is appended before setTextSize is called.
        RoomJoinNotify notify = danmu.roomJoinNotify;
        User user = notify.user;
        Spannable.Builder builder = new Spannable.Builder(context);
        builder.appendForegroundText("欢迎 守护神 ", R.color.white);
        int i = DimenUtil.dp2px(19f);
        builder.setTextSize(i);
        //贵族勋章
        if (isNoble(notify.user.nobleInfo)) {
            appendNobleBadge(builder, notify.user.nobleInfo.weight, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
        }
        // 首充
        if (user.paymentMedal != null && user.paymentMedal == 1) {
            appendFirstChargeIcon(builder, ((WelcomeGuardViewHolder) holder).text);
        }
        if (hasHonor(notify.user.honorName, notify.user.honorLevel)) {
            FansMedalBean fansMedalBean = FansMedalConfigManager.getInstance().getMedal(notify.user.honorOwid, notify.user.honorLevel);
            if (fansMedalBean != null) {
                appendHonorMedal(builder, ((WelcomeGuardViewHolder) holder).text, notify.user.honorName, notify.user.honorLevel, notify.user.honorOwIsGray, fansMedalBean, false, notify.user.uid, notify.user.nickname, user.vipInfo);
            }
        }
        WelcomeGuardViewHolder chatViewHolder = (WelcomeGuardViewHolder) holder;
        //勋章
        appendBadgeIcons(builder, chatViewHolder.text, buildBadgeList(notify.user, notify.roomAttr), i, false, danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, danmu.roomJoinNotify.user.nobleInfo, danmu.roomJoinNotify.user.vipInfo);

        //金卡
        builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
        builder.appendText(" ");

        //等级
        builder.appendSpan(new LevelBadgeSpan(context, danmuList.get(position).roomJoinNotify.user.level, chatViewHolder.text));
        builder.appendText(" ");

        String nickname = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(nickname, Color.parseColor("#" + user.nickColor));
        } else {
            // Without nickColor the name uses danmu_guard_name for everyone, including the
            // signed-in user.
            builder.appendForegroundText(nickname, R.color.danmu_guard_name);
        }

        appendNoTypeBadge(builder, chatViewHolder.text, notify);

        builder.appendForegroundText(" 进入直播间", R.color.white);
        chatViewHolder.text.setText(builder.build());

        //添加点击事件
        chatViewHolder.text.setOnClickListener(v -> postUserClickNoble(danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo));
    }

    /**
     * Appends a LevelBadgeSpan2 showing user.no as its label, sized 47.33 by 14.67 dp, only when
     * noType is set and above zero; a null no becomes an empty label through integerToString.
     */
    private void appendNoTypeBadge(Spannable.Builder builder, TextView textView, RoomJoinNotify notify) {
        if (notify.user != null && notify.user.noType != null) {
            if (notify.user.noType > 0) {
                LevelBadgeSpan2 span = new LevelBadgeSpan2(context, integerToString(notify.user.no), notify.user.noType, textView, DensityUtil.dp2px(47.33f), DensityUtil.dp2px(14.67f));
                builder.appendSpan(span);
                // The span is also recorded in replacementSpans, a collection from the base
                // adapter.
                replacementSpans.add(span);
            }
        }
    }

    /**
     * 发言消息
     *
     * @param holder
     * @param danmu
     */
    private void bindFanyan(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        // Types 1 and 16. Fills two views: nickText gets the name and icon line, and contentText
        // gets the message bubble. Padding, background and the shLogo image are reset at the start
        // because holders are recycled and the gold-guard branch changes all three.
        FanyanViewHolder chatViewHolder = (FanyanViewHolder) holder;
        NewChatNotify notify = danmu.roomChatDown;
        NewUser user = notify.user;
        Spannable.Builder builder = new Spannable.Builder(context);
        Spannable.Builder contentBuilder = new Spannable.Builder(context);
        int i = DimenUtil.dp2px(19f);
        chatViewHolder.nickText.setIncludeFontPadding(false);
        chatViewHolder.contentText.setIncludeFontPadding(false);
        chatViewHolder.contentText.setPadding(DimenUtil.dp2px(8f), DimenUtil.dp2px(8f), DimenUtil.dp2px(8f), DimenUtil.dp2px(8f));
        chatViewHolder.contentText.setBackgroundResource(R.drawable.module_live_room_danmu_fayan);
        chatViewHolder.shLogo.setVisibility(View.GONE);
        // 加载头像
        ImageLoader.loadWithPlaceholder2(context, user.portrait, R.drawable.img_default_avatar, chatViewHolder.avatar);

        // 超管
        if (danmu.superHostMan()) {
            // The super-manager path writes the plain name and a newline, then the icon, so the
            // icon starts the second line. It returns before setTextSize, badges and click
            // listeners are applied.
            appendPlainUser(user, builder);
            chatViewHolder.contentText.setBackgroundResource(R.drawable.module_live_room_danmu_fayan_chaoguan);
            builder.appendSizedDrawable(DimenUtil.dp2px(19f), ContextCompat.getDrawable(context, userRoleCgIcon));
            appendBarrage(contentBuilder, notify);
            chatViewHolder.nickText.setText(builder.build());
            chatViewHolder.contentText.setText(contentBuilder.build());
            return;
        }
        builder.setTextSize(i);

        // 主播
        if (danmu.host()) {
            // The host path puts a clickable icon before the name and returns after writing the
            // message. It sets the click listeners but adds no noble, honor or badge images.
            chatViewHolder.contentText.setBackgroundResource(R.drawable.module_live_room_danmu_fayan_anchor);
            builder.appendSizedDrawable(DimenUtil.dp2px(19f), ContextCompat.getDrawable(context, userRoleZbIcon), v -> {
                onUserClickNobleView(v, notify.user.uid, notify.user.nickname, notify.nobleman, notify.vipInfo);
            });
            bindClickListeners(chatViewHolder, notify);

            appendUserName(notify, user, builder);
            appendBarrage(contentBuilder, notify);
            chatViewHolder.nickText.setText(builder.build());
            chatViewHolder.contentText.setText(contentBuilder.build());
            return;
        }
        // For all other senders the name and its newline come first, so every icon added below
        // sits on the second line of nickText.
        appendUserName(notify, user, builder);
        // 房管
        if (danmu.hostMan()) {
            builder.appendSizedDrawable(DimenUtil.dp2px(19f), ContextCompat.getDrawable(context, userRoleFgIcon), v -> {
                onUserClickNobleView(v, notify.user.uid, notify.user.nickname, notify.nobleman, notify.vipInfo);
            });
            builder.appendText(" ");
        }
        // 贵族勋章
        if (isNoble(notify.nobleman)) {
            appendNobleBadge(builder, notify.nobleman.weight, notify.user.uid, notify.user.nickname, notify.vipInfo);
        }
        //首充
        if (user.paymentMedal == 1) {
            appendFirstChargeIcon(builder, chatViewHolder.nickText);
        }
        //粉丝勋章
        if (hasHonor(notify.user.honorName, notify.user.honorLevel)) {
            FansMedalBean fansMedalBean = FansMedalConfigManager.getInstance().getMedal(notify.user.honorOwid, notify.user.honorLevel);
            if (fansMedalBean != null) {
                appendHonorMedal(builder, chatViewHolder.nickText, notify.user.honorName, notify.user.honorLevel, notify.user.honorOwIsGray, fansMedalBean, true, notify.user.uid, notify.user.nickname, notify.vipInfo);
            }
        }

        // Gold guards get 32dp of right padding in the bubble, a gold bubble background and a
        // visible shLogo; the other branches leave the padding and logo as reset above.
        if (danmu.golden_guard()) {
            chatViewHolder.contentText.setPadding(DimenUtil.dp2px(8f), DimenUtil.dp2px(8f), DimenUtil.dp2px(32f), DimenUtil.dp2px(8f));
            chatViewHolder.contentText.setBackgroundResource(R.drawable.module_live_room_danmu_gold_fayan);
            chatViewHolder.shLogo.setVisibility(View.VISIBLE);

            // 金卡
            builder.appendClickableDrawable(ContextCompat.getDrawable(context, medalGoldIcon), v -> {
                onUserClickNobleView(v, notify.user.uid, notify.user.nickname, notify.nobleman, notify.vipInfo);
            });
            builder.appendText(" ");
            // Badges and the clickable level badge both go through onUserClickNobleView here,
            // which posts only because nickText is a ClickSpanTextView.
            appendBadgeIcons(builder, chatViewHolder.nickText, mergeLists(notify.user.guardList, notify.medalList), i, true, notify.user.uid, notify.user.nickname, notify.nobleman, notify.vipInfo);
            builder.appendClickableSpan(new LevelBadgeSpan(context, notify.user.level, chatViewHolder.nickText),
                    v -> onUserClickNobleView(v, notify.user.uid, notify.user.nickname, notify.nobleman, notify.vipInfo));
            builder.appendText(" ");

            // For gold guards with no toUsers, the text is plain, in barrageColor when set or
            // shouhu_fayan otherwise. A non-null first recipient turns it into a mention. An empty
            // list or a null first entry falls back to plain text.
            if (notify.toUsers == null) {
                if (notify.barrageColor != 0) {
                    contentBuilder.appendColoredText(notify.txt, Color.parseColor("#" + ColorUtil.toHexString(notify.barrageColor)));
                } else {
                    contentBuilder.appendForegroundText(notify.txt, R.color.shouhu_fayan);
                }
            } else if (notify.toUsers.size() != 0 && notify.toUsers.get(0) != null) {
                // The mention is written as type 1 with shouhu_fayan passed as the colour only
                // when the signed-in user is the sender or the mentioned user; in every other
                // case, including when logged out, appendContent writes it.
                if (UserInfoCache.isLoggedIn()) {
                    if (notify.toUsers.get(0).uid != UserInfoCache.getUid() && notify.user.uid != UserInfoCache.getUid()) {
                        appendContent(notify, contentBuilder);
                    } else {
                        appendAtUser(notify.toUsers.get(0), notify.txt, contentBuilder, 1, R.color.shouhu_fayan);
                    }
                } else {
                    appendContent(notify, contentBuilder);
                }
            } else {
                if (notify.barrageColor != 0) {
                    contentBuilder.appendColoredText(notify.txt, Color.parseColor("#" + ColorUtil.toHexString(notify.barrageColor)));
                } else {
                    contentBuilder.appendForegroundText(notify.txt, R.color.shouhu_fayan);
                }
            }
        } else if (danmu.silver_guard()) {
            // 粉卡
            builder.appendClickableDrawable(ContextCompat.getDrawable(context, medalSilverIcon), v -> {
                onUserClickNobleView(v, notify.user.uid, notify.user.nickname, notify.nobleman, notify.vipInfo);
            });
            builder.appendText(" ");
            // The silver path matches the normal path except for the leading clickable silver
            // icon; both hide shLogo.
            appendBadgeIcons(builder, chatViewHolder.nickText, mergeLists(notify.user.guardList, notify.medalList), i, true, notify.user.uid, notify.user.nickname, notify.nobleman, notify.vipInfo);
            appendGuardContent(chatViewHolder, notify, builder, contentBuilder);
            chatViewHolder.shLogo.setVisibility(View.GONE);
        } else {
            // 普通用户发言
            // 不添加 “欢迎 守护神”
            //普通用户携带勋章
            appendBadgeIcons(builder, chatViewHolder.contentText, mergeLists(notify.user.guardList, notify.medalList), i, true, notify.user.uid, notify.user.nickname, notify.nobleman, notify.vipInfo);
            appendGuardContent(chatViewHolder, notify, builder, contentBuilder);
            chatViewHolder.shLogo.setVisibility(View.GONE);
        }

        // Click listeners are set on every path that reaches here, replacing those left from the
        // row this holder showed before.
        bindClickListeners(chatViewHolder, notify);

        chatViewHolder.nickText.setText(builder.build());
        chatViewHolder.contentText.setText(contentBuilder.build());
    }

    private void appendContent(NewChatNotify chatNotify, Spannable.Builder builder) {
        if (chatNotify.barrageColor != 0) {
            appendAtUser(chatNotify.toUsers.get(0), chatNotify.txt, builder, 3, chatNotify.barrageColor);
        } else {
            appendAtUser(chatNotify.toUsers.get(0), chatNotify.txt, builder, 2, 0);
        }
    }

    /**
     * Adds the clickable level badge to the name line, then writes the message. When toUsers is
     * null, empty or starts with null, appendBarrage writes plain text. Otherwise the first
     * recipient is mentioned, as type 1 when the signed-in user is the sender or the recipient,
     * and as type 2 in every other case, including when logged out.
     */
    private void appendGuardContent(FanyanViewHolder chatViewHolder, NewChatNotify notify, Spannable.Builder builder, Spannable.Builder contentBuilder) {
        // 添加等级
        builder.appendClickableSpan(new LevelBadgeSpan(context, notify.user.level, chatViewHolder.contentText),
                v -> onUserClickNobleView(v, notify.user.uid, notify.user.nickname, notify.nobleman, notify.vipInfo));
        builder.appendText(" ");

        // 添加 @ 内容
        if (notify.toUsers == null) {
            appendBarrage(contentBuilder, notify);
        } else if (notify.toUsers.size() != 0 && notify.toUsers.get(0) != null) {
            if (UserInfoCache.isLoggedIn()) {
                if (notify.toUsers.get(0).uid != UserInfoCache.getUid() && notify.user.uid != UserInfoCache.getUid()) {
                    appendAtUser(notify.toUsers.get(0), notify.txt, contentBuilder, 2, 0);
                } else {
                    appendAtUser(notify.toUsers.get(0), notify.txt, contentBuilder, 1, 0);
                }
            } else {
                appendAtUser(notify.toUsers.get(0), notify.txt, contentBuilder, 2, 0);
            }
        } else {
            appendBarrage(contentBuilder, notify);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void appendAtUser(User user, String txt, Spannable.Builder builder, int type, int color) {
        try {
            //普通发言会受到高亮颜色影响
            int textColor = (color != 0) ? (Color.parseColor("#" + ColorUtil.toHexString(color))) : (R.color.normal_fayan);
            String username = stripNewlines(user.nickname);
            // Pattern.quote makes the nickname match literally, so regex characters in a name are
            // harmless. split[1] is the text after the first occurrence of the name. For txt "@Bob
            // hi" and name "Bob", split gives ["@", " hi"], and the output is "@Bob" followed by "
            // hi". Text before the mention, less its '@', comes first. If the name is missing,
            // split returns one element. The [1] access then throws after "@Bob" has already been
            // appended; the catch logs it, and only the mention is shown.
            String[] split = txt.split(Pattern.quote(username), 2);
            if (split.length > 1) {
                builder.appendForegroundText(split[0].endsWith("@") ? split[0].substring(0, split[0].length() - 1) : split[0], R.color.normal_fayan);
            }
            // The mention is coloured at_author for type 1 and fayan_author for types 2 and 3.
            builder.appendForegroundText("@" + username, type == 1 ? R.color.at_author : R.color.fayan_author);
            builder.appendForegroundText(split[1], textColor);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Writes the sender's name as a clickable span, coloured by nickColor, then colorAccent for
     * the signed-in user, then fayan_author. The trailing newline makes whatever follows start a
     * new line of nickText. Taps go to onUserClickNobleView with the chat notify's nobleman and
     * vipInfo.
     */
    private void appendUserName(NewChatNotify notify, NewUser user, Spannable.Builder builder) {
        String nickname = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendClickableText(nickname, Color.parseColor("#" + user.nickColor),
                    v -> onUserClickNobleView(v, notify.user.uid, notify.user.nickname, notify.nobleman, notify.vipInfo));
        } else if (UserInfoCache.getCurrentUser().uid == notify.user.uid) {
            builder.appendClickableForegroundText(nickname, R.color.colorAccent,
                    v -> onUserClickNobleView(v, notify.user.uid, notify.user.nickname, notify.nobleman, notify.vipInfo));
        } else {
            builder.appendClickableForegroundText(nickname, R.color.fayan_author,
                    v -> onUserClickNobleView(v, notify.user.uid, notify.user.nickname, notify.nobleman, notify.vipInfo));
        }
        builder.appendText("\n");
    }

    /**
     * Uses the same colour choice and trailing newline as appendUserName, but the name is not
     * clickable.
     */
    private void appendPlainUser(NewUser user, Spannable.Builder builder) {
        String nickname = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(nickname, Color.parseColor("#" + user.nickColor));
        } else if (UserInfoCache.getCurrentUser().uid == user.uid) {
            builder.appendForegroundText(nickname, R.color.colorAccent);
        } else {
            builder.appendForegroundText(nickname, R.color.fayan_author);
        }
        builder.appendText("\n");
    }

    /**
     * A long press on the bubble always broadcasts the message text under long_up_keyboard and
     * consumes the event. A plain tap broadcasts the sender under click_up_keyboard, except on the
     * signed-in user's own messages, where the listener is cleared so one left from a recycled row
     * does not fire.
     */
    private void bindClickListeners(FanyanViewHolder chatViewHolder, NewChatNotify notify) {
        chatViewHolder.contentText.setOnLongClickListener(v -> {
            Intent intent = new Intent("BROAD_LONG_CLICK_CONTENT");
            intent.putExtra("long_up_keyboard", notify.txt);
            BroadcastHelper.sendIntent(intent);
            return true;
        });
        if (notify.user.uid != UserInfoCache.getUid()) {
            chatViewHolder.contentText.setOnClickListener(v -> {
                Intent intent = new Intent("BROAD_CLICK_NAME");
                intent.putExtra("click_up_keyboard", notify.user);
                BroadcastHelper.sendIntent(intent);
            });
        } else {
            chatViewHolder.contentText.setOnClickListener(null);
        }
    }

    /**
     * 判断是否是贵族
     *
     * @param nobleInfo
     * @return
     */
    private boolean isNoble(NoblemanExt nobleInfo) {
        // Delegates the noble test to ProtocolUtil.isNoble; callers read nobleInfo.weight only
        // after a true result.
        return ProtocolUtil.isNoble(nobleInfo);
    }

    /**
     * Appends the medal drawable that NobleConfig.getMedalIconRes returns for weight, with false
     * as the second argument, plus a space. A tap goes through onUserClickView, so it posts only
     * on a ClickSpanTextView, and the event carries vipInfo but no noble info.
     */
    private void appendNobleBadge(Spannable.Builder builder, Integer weight, int uid, String nickname, VipInfo vipInfo) {
        builder.appendClickableDrawable(ContextCompat.getDrawable(context, NobleConfig.getMedalIconRes(weight, false)), l -> {
            onUserClickView(l, uid, nickname, vipInfo);
        });
        builder.appendText(" ");
    }

    /**
     * The image URL is read from preferences under first_charge_img_url and turned into a CDN URL.
     * The drawable is created with 39dp and 19dp, placed at a 19dp size, and given the TextView as
     * callback so it redraws when the image changes.
     */
    private void appendFirstChargeIcon(Spannable.Builder builder, TextView textView) {
        int size = DimenUtil.dp2px(19f);
        int width = DimenUtil.dp2px(39f);
        String url = PrefsUtil.getInstance().getString("first_charge_img_url", "");
        Drawable drawable = new FirstChargeDrawable(context, Uri.parse(UrlUtils.toCdnUrl(url)), width, size);
        drawable.setCallback(textView);
        builder.appendSizedDrawable(size, drawable);
        builder.appendText(" ");
    }

    /**
     * Returns true only for a non-empty name and a level that is neither null nor 0, so a negative
     * level also passes. ("A", 3) gives true, while ("A", 0) and ("", 3) give false.
     */
    private boolean hasHonor(String name, Integer level) {
        return !TextUtils.isEmpty(name) && level != null && level != 0;
    }

    private void appendHonorMedal(Spannable.Builder builder, TextView textView, String name, int level, boolean isClose, FansMedalBean fansMedalBean, boolean isSmall,
                                  int uid, String nickname, VipInfo vipInfo) {
        DimenUtil.sp2px(19f);

        // isSmall changes only the tap handler: true routes through onUserClickView, which posts
        // only on a ClickSpanTextView, and false posts directly. The span is built with the same
        // arguments in both branches, with isClose passed through as given.
        if (isSmall) {
            builder.appendClickableSpan(new FansMedalSpan(context, name, level, isClose, true, textView, 10, 6, 9f, fansMedalBean), l -> {
                onUserClickView(l, uid, nickname, vipInfo);
            });
        } else {
            builder.appendClickableSpan(new FansMedalSpan(context, name, level, isClose, true, textView, 10, 6, 9f, fansMedalBean), l -> {
                postUserClick(uid, nickname, vipInfo);
            });
        }
        builder.appendText(" ");
    }

    /**
     * Nothing is added when noType is null or not positive, or when LevelIconConfig returns -1 for
     * it. Otherwise the icon resource is drawn at size through ResourceDrawables.create, with the
     * TextView passed in.
     */
    private void appendLevelIcon(Spannable.Builder builder, int size, TextView textView, Integer noType) {
        if (noType == null) return;
        if (noType > 0 && builder != null) {
            if (LevelIconConfig.getIconRes(noType) == -1) {
                return;
            }
            Drawable drawable = ResourceDrawables.create(LevelIconConfig.getIconRes(noType), size, 0, 0, textView, false);

            if (drawable != null) {
                builder.appendDrawable(drawable);
            }
        }
    }

    /**
     * Adds the welcome_valuable string for any positive noType. It is drawn in white, except for
     * noType 5, where it is drawn in color_valuable and the gold gradient is also put on the
     * TextView's paint.
     */
    private void appendWelcomeValuable(Spannable.Builder builder, TextView textView, RoomJoinNotify notify) {
        if (notify == null || notify.user == null || notify.user.noType == null || notify.user.noType <= 0)
            return;
        if (notify.user.noType != 5) {
            builder.appendForegroundText(context.getString(R.string.welcome_valuable), R.color.white);
        } else {
            applyGoldGradient(textView);
            builder.appendForegroundText(context.getString(R.string.welcome_valuable), R.color.color_valuable);
        }
    }

    private void applyGoldGradient(TextView textView) {
        TextPaint paint = textView.getPaint();
        // Coordinates come from the view's current size; before layout both are 0 and the gradient
        // has no extent. Example: width 400 and height 60 run the gradient from (200, 30) to (200,
        // 60), mirrored beyond that.
        LinearGradient shader = new LinearGradient(textView.getWidth() / 2, textView.getHeight() / 2, textView.getWidth() / 2,
                textView.getHeight(), Color.parseColor("#d99920"), Color.parseColor("#ffed7a"),
                Shader.TileMode.MIRROR);
        // The shader stays on the view's paint after this call and applies to all text the view
        // draws; bindValuableCome clears it at the start of each bind.
        paint.setShader(shader);
    }

    /**
     * Turns a null Integer into an empty label.
     */
    private String integerToString(Integer tmp) {
        return tmp == null ? "" : tmp.toString();
    }

    /**
     * Puts the guard list first, then the room's medal list; either input may be missing, and the
     * result is never null.
     */
    private List<Integer> buildBadgeList(User guardUser, RoomAttr roomAttr) {
        List<Integer> guardList = guardUser != null ? guardUser.guardList : null;
        List<Integer> medalList = roomAttr != null ? roomAttr.medalList : null;
        return mergeLists(guardList, medalList);
    }

    /**
     * Returns a new list with first's items followed by second's; duplicates are kept, and null or
     * empty inputs add nothing. For example, [3, 5] and [5] give [3, 5, 5]. A failure while
     * copying is logged, and the items copied so far are returned.
     */
    private List<Integer> mergeLists(List<Integer> first, List<Integer> second) {
        List<Integer> result = new ArrayList<>();
        try {
            if (first != null && !first.isEmpty()) {
                result.addAll(first);
            }
            if (second != null && !second.isEmpty()) {
                result.addAll(second);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;

    }

    /**
     * For each badge id, MedalConfigManager2 supplies an image key and its bitmap size. Ids that
     * are null, or that have no key or no size, are skipped. Each image is scaled to height size
     * with its width kept in proportion.
     */
    private void appendBadgeIcons(Spannable.Builder builder, TextView textView, List<Integer> badgeList, int size, boolean isNoble, int uid, String nickname, NoblemanExt nobleman, VipInfo vipInfo) {
        if (badgeList == null) return;
        if (badgeList != null && !badgeList.isEmpty()) {
            Drawable medalIcon;
            for (Integer item : badgeList) {
                if (item == null) continue;
                String picKey = MedalConfigManager2.getInstance().getPicUrl(String.valueOf(item));
                if (TextUtils.isEmpty(picKey)) continue;

                MedalConfigManager2.BitmapSize bitmapSize = MedalConfigManager2.getInstance().getBitmapSize(picKey);
                if (bitmapSize == null) continue;

                // The width uses integer arithmetic: a 60 by 20 image at size 57 gives 60 * 57 /
                // 20 = 171. URLs ending in ".gif" load through HtmlImageGetter; anything else
                // becomes a UriDrawable with the TextView as callback.
                String url = UrlUtils.toCdnUrl(picKey);
                if (url.endsWith(".gif")) {
                    medalIcon = loadGifDrawable(url, textView, bitmapSize.width * size / bitmapSize.height, size);
                } else {
                    medalIcon = new UriDrawable(context, Uri.parse(url), bitmapSize.width * size / bitmapSize.height, size);
                    medalIcon.setCallback(textView);
                }
                if (medalIcon != null) {
                    // isNoble selects the tap handler: true goes through onUserClickNobleView,
                    // which needs a ClickSpanTextView, and false posts the event directly.
                    if (isNoble) {
                        builder.appendClickableDrawable(medalIcon, l -> {
                            onUserClickNobleView(l, uid, nickname, nobleman, vipInfo);
                        });
                    } else {
                        builder.appendClickableDrawable(medalIcon, l -> postUserClickNoble(uid, nickname, nobleman, vipInfo));
                    }
                }
                // A space follows each id that reached this point, even when no drawable was
                // produced.
                builder.appendText(" ");
            }
        }
    }

    @DrawableRes
    private int getValuableBackground(RoomJoinNotify notify) {
        // Maps noType 1, 2, 3 and 5 to background shapes; a missing notify, user or noType, and
        // any other value, give 0.
        int id = 0;
        if (notify == null || notify.user == null || notify.user.noType == null)
            return id;
        switch (notify.user.noType) {
            case 1:
                id = R.drawable.rect_jingpin_back_shape;
                break;
            case 2:
                id = R.drawable.rect_rich_back_shape;
                break;
            case 3:
                id = R.drawable.rect_honor_back_shape;
                break;
            case 5:
                id = R.drawable.rect_mad_back_shape;
                break;
            default:
                break;
        }
        return id;

    }

    /**
     * 系统文字
     */
    class SystemTextViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        SystemTextViewHolder(View itemView) {
            super(itemView);
            // Looks up system_tx in the item_live_system layout, the same layout SystemViewHolder
            // uses.
            text = (TextView) ViewHolderFinder.findView(itemView, R.id.system_tx);
            // setTextDirection needs API 17 or later. Fixing the direction to left-to-right stops
            // the first strong character of a name or message from deciding it, and most holders
            // below do the same.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 系统
     */
    class SystemViewHolder extends RecyclerView.ViewHolder {

        ClickSpanTextView text;

        SystemViewHolder(View itemView) {
            super(itemView);
            // ClickableMovement on this ClickSpanTextView lets the link span in system messages
            // receive taps; the holder serves both type 3 and type 20.
            text = (ClickSpanTextView) ViewHolderFinder.findView(itemView, R.id.system_tx);
            text.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 管理员设置
     */
    class ManagerViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        ManagerViewHolder(View itemView) {
            super(itemView);
            // A plain TextView with no movement method; bindManager uses a row listener rather
            // than span taps.
            text = (TextView) ViewHolderFinder.findView(itemView, R.id.system_tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 赠送礼物
     */
    class GiftConfigViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        GiftConfigViewHolder(View itemView) {
            super(itemView);
            text = (TextView) ViewHolderFinder.findView(itemView, R.id.tx);
            // The movement method lets the nickname and gift-wording spans react to taps.
            text.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 恭喜
     */
    class CongratsViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        CongratsViewHolder(View itemView) {
            super(itemView);
            // No movement method is set, and bindCongrats attaches no listener.
            text = (TextView) ViewHolderFinder.findView(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }


    /**
     * 普通用户进入直播间
     */
    class EnterRoomViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        EnterRoomViewHolder(View itemView) {
            super(itemView);
            // Serves type 1000; bindRoomJoin clears this view's background on every bind.
            text = (TextView) ViewHolderFinder.findView(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }


    /**
     * 主播状态提示
     */
    class RoomUpdateViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        RoomUpdateViewHolder(View itemView) {
            super(itemView);
            // bindRoomUpdate writes plain strings to this view.
            text = (TextView) ViewHolderFinder.findView(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }


    /**
     * 进直播间
     */
    class WelcomeGuardViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        WelcomeGuardViewHolder(View itemView) {
            super(itemView);
            // Uses the join_tx view of the item_come layout.
            text = (TextView) ViewHolderFinder.findView(itemView, R.id.join_tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 关注
     */
    class FollowedViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        FollowedViewHolder(View itemView) {
            super(itemView);
            // Looks up tx in item_tx; bindFollowed sets a row listener on it.
            text = (TextView) ViewHolderFinder.findView(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 价值用户进场
     */
    class ValuableViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        ValuableViewHolder(View itemView) {
            super(itemView);
            // This view's paint may carry a gradient shader left by applyGoldGradient, which
            // bindValuableCome clears before each use.
            text = (TextView) ViewHolderFinder.findView(itemView, R.id.txt_valuable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 点亮直播间
     */
    class ZanViewHolder extends RecyclerView.ViewHolder {

        ClickSpanTextView text;

        ZanViewHolder(View itemView) {
            super(itemView);
            // A ClickSpanTextView with ClickableMovement, so the name span's onUserClickNobleView
            // handler can post.
            text = (ClickSpanTextView) ViewHolderFinder.findView(itemView, R.id.like_text);
            text.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }


    /**
     * 发言
     */
    class FanyanViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        ClickSpanTextView nickText;
        ClickSpanTextView contentText;
        /**
         * shLogo is made visible only for gold-guard chat messages; every other path hides it.
         */
        ImageView shLogo;

        FanyanViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) ViewHolderFinder.findView(itemView, R.id.iv_user);
            nickText = (ClickSpanTextView) ViewHolderFinder.findView(itemView, R.id.tv_fayan_nick);
            contentText = (ClickSpanTextView) ViewHolderFinder.findView(itemView, R.id.fayan_text);
            shLogo = (ImageView) ViewHolderFinder.findView(itemView, R.id.sh_logo);
            // Both text views take span taps, but only contentText is forced left-to-right below.
            nickText.setMovementMethod(ClickableMovement.getInstance());
            contentText.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                contentText.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }


    /**
     * 分享
     */
    class SharedViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        SharedViewHolder(View itemView) {
            super(itemView);
            text = (TextView) ViewHolderFinder.findView(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 房间等级升级
     */
    class LevelUpViewHolder extends RecyclerView.ViewHolder {

        ClickSpanTextView text;

        LevelUpViewHolder(View itemView) {
            super(itemView);
            // As with the like row, this is a ClickSpanTextView with ClickableMovement, so the
            // name span can post through onUserClickNobleView.
            text = (ClickSpanTextView) ViewHolderFinder.findView(itemView, R.id.level_up_text);
            text.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 贵族用户进入
     */
    private class NobleJoinViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        ImageView medalBgImage;
        ImageView medal;
        RelativeLayout medalBg;

        NobleJoinViewHolder(View itemView) {
            super(itemView);
            // bindNobleJoin sets the medalBgImage and medal image resources from the noble weight,
            // and sets the text on join_tx.
            text = (TextView) ViewHolderFinder.findView(itemView, R.id.join_tx);
            medalBg = (RelativeLayout) ViewHolderFinder.findView(itemView, R.id.join_rl);
            medalBgImage = (ImageView) ViewHolderFinder.findView(itemView, R.id.image_room_enter_noble_bg);
            medal = (ImageView) ViewHolderFinder.findView(itemView, R.id.image_room_enter_noble_medal);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 贵族开通
     */
    private class NobleConferViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        NobleConferViewHolder(View itemView) {
            super(itemView);
            // Uses join_tx of the item_live_noble_open layout.
            text = (TextView) ViewHolderFinder.findView(itemView, R.id.join_tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }


    /**
     * 守护礼物
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        GiftViewHolder(View itemView) {
            super(itemView);
            // Serves type 11; bindGuardGift casts the holder to this class several times.
            text = (TextView) ViewHolderFinder.findView(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 全局消息通知
     */
    class GlobalMsgViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        GlobalMsgViewHolder(View itemView) {
            super(itemView);
            // The movement method lets each segment's clickable spans react to taps.
            text = (TextView) ViewHolderFinder.findView(itemView, R.id.tx);
            text.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 挑战赛助力
     */
    class ChallengeBetViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        ChallengeBetViewHolder(View itemView) {
            super(itemView);
            // The view's tag holds the message it is bound to; bindChallengeBet sets it, and its
            // image callbacks read it.
            text = (TextView) ViewHolderFinder.findView(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Serves numbers with no binder and keeps no view references.
     */
    class OtherViewHolder extends RecyclerView.ViewHolder {
        OtherViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Builds a drawable for GIF URLs through HtmlImageGetter, sized to width and height, with the
     * TextView passed to the getter.
     */
    private Drawable loadGifDrawable(String url, TextView textView, int width, int height) {
        HtmlImageGetter getter = new HtmlImageGetter(textView, width, height);
        return getter.getDrawable(url);
    }


    /**
     * Posts a UserClickEvent without noble info and records the analytics event, with no check on
     * the tapped view.
     */
    private void postUserClick(int uid, String nick, VipInfo vipInfo) {
        EventBus.getDefault().post(new UserClickEvent(uid, stripNewlines(nick), vipInfo));
        trackEvent(uid);
    }

    /**
     * Same as postUserClick, but the event also carries nobleman; the row listeners across the
     * binders use this form.
     */
    private void postUserClickNoble(int uid, String nick, NoblemanExt nobleman, VipInfo vipInfo) {
        EventBus.getDefault().post(new UserClickEvent(uid, stripNewlines(nick), nobleman, vipInfo));
        trackEvent(uid);
    }

    /**
     * Posts only when the tapped view is a ClickSpanTextView, after calling suppressNextClick on
     * it; with any other view the tap is ignored.
     */
    private void onUserClickView(View l, int uid, String nick, VipInfo vipInfo) {
        if (l instanceof ClickSpanTextView) {
            ((ClickSpanTextView) l).suppressNextClick();
            EventBus.getDefault().post(new UserClickEvent(uid, stripNewlines(nick), vipInfo));
            trackEvent(uid);
        }
    }

    /**
     * The noble-aware form of onUserClickView, with the same ClickSpanTextView condition.
     */
    private void onUserClickNobleView(View l, int uid, String nick, NoblemanExt nobleman, VipInfo vipInfo) {
        if (l instanceof ClickSpanTextView) {
            ((ClickSpanTextView) l).suppressNextClick();
            EventBus.getDefault().post(new UserClickEvent(uid, stripNewlines(nick), nobleman, vipInfo));
            trackEvent(uid);
        }
    }


    /**
     * Sends analytics event 3923 with the uid as its evtname string; uid 42 gives "42".
     */
    private void trackEvent(int uid) {
        Analytics.getInstance().trackEvent(3923, model -> {
            model.evtname = "" + uid;
            return model;
        });
    }

    /**
     * Returns "" for null or empty input, and otherwise removes every carriage return and line
     * feed. "A\r\nB\nC" becomes "ABC"; since \r and \n are also alternatives on their own, line
     * breaks go whatever their order.
     */
    private String stripNewlines(String str) {
        return TextUtils.isEmpty(str) ? "" : str.replaceAll("(\r\n|\r|\n|\n\r)", "");
    }


    //挑战赛助力
    private void bindChallengeBet(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        // Type 13. mChallengeBet and its user are read directly; receiver is the same User object
        // as challengeBet.user.
        ChallengeBet challengeBet = danmu.mChallengeBet;
        User receiver = challengeBet.user;
        // A null taskId is looked up as 0. gambleTask, from the base adapter, must return a model,
        // since its image and name are read without a check.
        int taskId = challengeBet.taskId == null ? 0 : challengeBet.taskId;
        GambleTaskConfigListDtaModel gambleTaskModel = gambleTask(taskId);
        ((ChallengeBetViewHolder) holder).text.setTag(danmu);
        Spannable.Builder builder = new Spannable.Builder(context);
        // The whole line is built only after the task image load finishes, on the UI thread. Until
        // a callback runs, the holder keeps whatever it showed before. Both callbacks capture this
        // holder and builder, not the position, and skip the holder once it shows another row.
        ImageLoader.loadBitmap(context, gambleTaskModel.image, new LoadCallback<Bitmap>() {

            // On success the line is the honor medal, badge images from guardList only, the level
            // badge, the name, "发起了悬赏", the task name, the loaded bitmap as a ReplacementDrawable
            // and "x" with combo.
            @Override
            public void onSuccess(Bitmap bitmap) {
                ThreadUtil.runOnUiThread(() -> {
                    // The check is by identity, so only the exact message object tagged in
                    // bindChallengeBet passes; a holder rebound to an equal but distinct message
                    // is also skipped.
                    if (((ChallengeBetViewHolder) holder).text.getTag() != danmu) {
                        return;
                    }
                    int textSize = DimenUtil.dp2px(19f);
                    builder.setTextSize(textSize);
                    if (hasHonor(challengeBet.user.honorName, challengeBet.user.honorLevel)) {
                        FansMedalBean fansMedalBean = FansMedalConfigManager.getInstance().getMedal(challengeBet.user.honorOwid, challengeBet.user.honorLevel);
                        if (fansMedalBean != null) {
                            appendHonorMedal(builder, ((ChallengeBetViewHolder) holder).text, challengeBet.user.honorName, challengeBet.user.honorLevel,
                                    challengeBet.user.honorOwIsGray, fansMedalBean, false, challengeBet.user.uid, challengeBet.user.nickname, challengeBet.user.vipInfo);
                        }
                    }
                    appendBadgeIcons(builder, ((ChallengeBetViewHolder) holder).text, challengeBet.user.guardList, textSize, false, challengeBet.user.uid, challengeBet.user.nickname, challengeBet.user.nobleInfo, challengeBet.user.vipInfo);
                    // 添加级别
                    builder.appendSpan(new LevelBadgeSpan(context, receiver.level, ((ChallengeBetViewHolder) holder).text));
                    builder.appendText(" ");

                    String nickname = stripNewlines(receiver.nickname);
                    if (!TextUtils.isEmpty(receiver.nickColor)) {
                        builder.appendColoredText(nickname, Color.parseColor("#" + receiver.nickColor));
                    } else if (UserInfoCache.getCurrentUser().uid == receiver.uid) {
                        builder.appendForegroundText(nickname, R.color.colorAccent);
                    } else {
                        builder.appendForegroundText(nickname, R.color.fayan_author);
                    }
                    builder.appendText(" ");
                    builder.appendForegroundText("发起了悬赏", R.color.grif_pop_item);
                    builder.appendForegroundText(gambleTaskModel.name, R.color.rank_title_selected);
                    builder.appendDrawable(new ReplacementDrawable(context.getResources(), bitmap));
                    builder.appendForegroundText("x" + challengeBet.combo, R.color.rank_title_selected);
                    ((ChallengeBetViewHolder) holder).text.setText(builder.build());
                    ((ChallengeBetViewHolder) holder).text.setOnClickListener(v -> postUserClickNoble(challengeBet.user.uid, challengeBet.user.nickname, challengeBet.user.nobleInfo, challengeBet.user.vipInfo));

                });
            }

            @Override
            public void onFailure() {
                // On failure the line has the same prefix, then "送给主播", the task name and "x" with
                // amount, and no image; it shows amount where the success line shows combo.
                ThreadUtil.runOnUiThread(() -> {
                    if (((ChallengeBetViewHolder) holder).text.getTag() != danmu) {
                        return;
                    }
                    int textSize = DimenUtil.dp2px(19f);
                    builder.setTextSize(textSize);
                    if (hasHonor(challengeBet.user.honorName, challengeBet.user.honorLevel)) {
                        FansMedalBean fansMedalBean = FansMedalConfigManager.getInstance().getMedal(challengeBet.user.honorOwid, challengeBet.user.honorLevel);
                        if (fansMedalBean != null) {
                            appendHonorMedal(builder, ((ChallengeBetViewHolder) holder).text, challengeBet.user.honorName, challengeBet.user.honorLevel,
                                    challengeBet.user.honorOwIsGray, fansMedalBean, false, challengeBet.user.uid, challengeBet.user.nickname, challengeBet.user.vipInfo);
                        }
                    }
                    appendBadgeIcons(builder, ((ChallengeBetViewHolder) holder).text, challengeBet.user.guardList, textSize, false, challengeBet.user.uid, challengeBet.user.nickname, challengeBet.user.nobleInfo, challengeBet.user.vipInfo);
                    // 添加级别
                    builder.appendSpan(new LevelBadgeSpan(context, receiver.level, ((ChallengeBetViewHolder) holder).text));
                    builder.appendText(" ");

                    String nickname = stripNewlines(receiver.nickname);
                    if (!TextUtils.isEmpty(receiver.nickColor)) {
                        builder.appendColoredText(nickname, Color.parseColor("#" + receiver.nickColor));
                    } else if (UserInfoCache.getCurrentUser().uid == receiver.uid) {
                        builder.appendForegroundText(nickname, R.color.colorAccent);
                    } else {
                        builder.appendForegroundText(nickname, R.color.fayan_author);
                    }
                    builder.appendText(" ");
                    builder.appendForegroundText("送给主播", R.color.system_text);
                    builder.appendForegroundText(gambleTaskModel.name, R.color.system_text);
                    builder.appendForegroundText("x" + challengeBet.amount, R.color.system_text);
                    ((ChallengeBetViewHolder) holder).text.setText(builder.build());
                    ((ChallengeBetViewHolder) holder).text.setOnClickListener(v -> postUserClickNoble(challengeBet.user.uid, challengeBet.user.nickname, challengeBet.user.nobleInfo, challengeBet.user.vipInfo));

                });
            }
        });
    }


    /**
     * 全局消息通知
     *
     * @param holder    holder
     * @param danmuData danmuData
     */
    private void bindGlobalMsg(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmuData) {
        // Type 12. One line is built from the msg.ext segments in order, and msg.ext must be
        // non-null. Each segment that has a user first gets its honor medal, a clickable level
        // badge when level is set, and a space.
        Spannable.Builder builder = new Spannable.Builder(context);
        GlobalMsgNotify msg = danmuData.mGlobalMsgNotify;
        GlobalMsgViewHolder viewHolder = ((GlobalMsgViewHolder) holder);
        builder.setTextSize(DimenUtil.dp2px(19f));
        User user;
        Integer level;
        // The index is kept, rather than using a for-each loop, so the separator test below can
        // spot the last segment.
        for (int i = 0; i < msg.ext.size(); i++) {
            Ext extension = msg.ext.get(i);
            if (extension.user != null) {
                if (hasHonor(extension.user.honorName, extension.user.honorLevel)) {
                    FansMedalBean fansMedalBean = FansMedalConfigManager.getInstance().getMedal(extension.user.honorOwid, extension.user.honorLevel);
                    if (fansMedalBean != null) {
                        appendHonorMedal(builder, viewHolder.text, extension.user.honorName,
                                extension.user.honorLevel, extension.user.honorOwIsGray, fansMedalBean, false,
                                extension.user.uid, extension.user.nickname, extension.user.vipInfo);
                    }
                }
                // 添加级别
                if ((level = extension.user.level) != null) {
                    builder.appendClickableSpan(new LevelBadgeSpan(context, level, viewHolder.text),
                            v -> onUserClickNobleView(v, extension.user.uid, extension.user.nickname, extension.user.nobleInfo, extension.user.vipInfo));
                }
                // 边距
                builder.appendText(" ");
            }
            // 内容
            if (extension.color != null) {
                // With a colour, txt is drawn in it, and is clickable when a user is attached.
                // Without a colour but with a user, the user's nickname is shown instead of txt.
                // With neither, txt is drawn in system_text.
                if (extension.user != null) {
                    builder.appendClickableText(extension.txt, Color.parseColor("#" + ColorUtil.toHexString(extension.color)),
                            v -> onUserClickNobleView(v, extension.user.uid, extension.user.nickname, extension.user.nobleInfo, extension.user.vipInfo));
                } else {
                    builder.appendColoredText(extension.txt, Color.parseColor("#" + ColorUtil.toHexString(extension.color)));
                }
            } else if ((user = extension.user) != null) {
                String nickname = stripNewlines(user.nickname);
                if (UserInfoCache.getCurrentUser().uid == extension.user.uid) {
                    builder.appendClickableForegroundText(nickname, R.color.author,
                            v -> onUserClickNobleView(v, extension.user.uid, extension.user.nickname, extension.user.nobleInfo, extension.user.vipInfo));
                } else {
                    builder.appendClickableForegroundText(nickname, R.color.fayan_author,
                            v -> onUserClickNobleView(v, extension.user.uid, extension.user.nickname, extension.user.nobleInfo, extension.user.vipInfo));
                }
            } else {
                builder.appendForegroundText(extension.txt, R.color.system_text);
            }
            // 不是最后一项时添加间隔
            if (i != msg.ext.size() - 1) {
                // Spaces separate segments, but none follows the last, so three segments get two
                // spaces.
                builder.appendText(" ");
            }
        }
        viewHolder.text.setText(builder.build());
    }
}
