/*
 * Renders live-room chat and notification records as rows of a RecyclerView, each row being one
 * styled text built with Spannable.Builder from role icons, badges, level spans, colored nicknames
 * and message text. onCreateViewHolder inflates a layout and holder for a numeric type code.
 * onBindViewHolder switches on the record's danmuType to a bind method, which casts the holder to
 * the class made for that same code. The bind methods share append helpers, and their taps either
 * post UserClickEvent on EventBus with an analytics event or send local broadcasts. Rows are
 * reused, so several binds reset backgrounds, paddings, shaders and listeners before styling.
 */
package com.cydezo.module.live_room.controller.danmu.adapter;

import skin.support.content.res.SkinCompatResources;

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
import com.cydezo.lib.image.ImageLoadHelper;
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

import account.UserInfoCache;
import com.alibaba.android.arouter.launcher.ARouter;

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
import tv.fennevel.analytics.LogEventModel;

/**
 * Each holder class wraps one text view, and the chat and noble holders add background and image
 * views. Bind methods that build spans create a fresh Spannable.Builder per call and hand the
 * result to setText, so the span text of a reused row is replaced rather than appended to.
 */
public class GameDanmuAdapter extends BaseDanmuAdapter {

    /**
     * Passes the context to the parent constructor; the bind methods read it as context for
     * resources, skin colors and span construction.
     */
    public GameDanmuAdapter(Context context) {
        super(context);
    }

    /**
     * Looks up the record at position and dispatches on danmuType; codes without a case fall to
     * default and bind nothing. Each bind casts holder to a specific holder class, so the codes
     * here must stay matched with the ones onCreateViewHolder handles; a mismatch throws
     * ClassCastException inside the try.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Declared outside the try so the catch can report which type failed; it is still 0 if
        // getDanmu itself throws.
        int danmuType = 0;
        try {
            NewDanmuSocketModel danmu = getDanmu(position);
            danmuType = danmu.danmuType;
            switch (danmuType) {
                case 1:                   // 普通发言
                    bindChat(holder, danmu);
                    break;
                case 1000:                // 进房
                    // The room-join, guard-join (2) and 1200 binds also receive position, because
                    // they read the user level back through danmuList.get(position) rather than
                    // from danmu.
                    bindRoomJoin(holder, danmu, position);
                    break;
                case 2:                   // 守护到来
                    bindGuardJoin(holder, danmu, position);
                    break;
                case 4:                   // 分享主播
                    bindShared(holder, danmu);
                    break;
                case 5:                   // 礼物通知
                    bindGift(holder, danmu);
                    break;
                case 7:                   // 关注通知
                    bindFollowed(holder, danmu);
                    break;
                case 9:                   // 房间状态通知
                    bindRoomUpdate(holder, danmu);
                    break;
                case 1001:                // 祝贺
                    bindCongrats(holder, danmu);
                    break;
                // Code 10 shares the item_live_system layout with 3, 6 and 20 but gets a
                // SystemTextHolder, whose text field is typed as a TextView.
                case 10:
                    bindSystemText(holder, danmu);
                    break;
                case 1200:
                    bindValuableCome(holder, danmu, position);
                    break;
                // Code 20 is bound by bindRedPacket, which casts to SystemLinkHolder;
                // onCreateViewHolder creates that holder for 20 as well as for 3.
                case 20:
                    bindRedPacket(holder, danmu);
                    break;
                case 17:                  // 用户升级通知
                    bindLevelUp(holder, danmu);
                    break;
                case 18:                  // 用户点赞通知
                    bindZan(holder, danmu);
                    break;
                case 11:
                    bindGiftNotice(holder, danmu);
                    break;
                case 12:
                    bindGlobalMsg(holder, danmu);
                    break;
                case 13:
                    bindChallengeBet(holder, danmu);
                    break;
                case 14:
                    bindNobleJoin(holder, danmu);
                    break;
                case 15:
                    bindNobleConfer(holder, danmu);
                    break;
                case 16:                  // 贵族发言
                    bindFanyan(holder, danmu);
                    break;
                case 6:                   // 房管
                    bindManager(holder, danmu);
                    break;
                case 3:
                    bindSystemLink(holder, danmu);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception thrown while binding, such as a bad cast, a null field, or an
            // unparsable color or number, is caught so the list keeps working. The row may keep
            // text from its previous binding if the failure came before setText.
            e.printStackTrace();
            // Reports the failure with event id 9033, a fixed label and the danmuType that was
            // being bound.
            CrashLogger.getInstance().logEventWithThrowable(9033, "弹幕列表异常"
                    , "DanmuAdapter $ onBindViewHolder(): danmuType = " + danmuType, e);
        }
    }

    /**
     * Maps each type code to a layout and holder class. Many codes share layouts: item_tx backs
     * 1000, 4, 5, 1001, 7, 9, 11, 12 and 13, and item_live_system backs 3, 10, 6 and 20. Codes 3
     * and 20 both produce a SystemLinkHolder. The codes listed are the same set onBindViewHolder
     * switches on.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Inflating with parent and attachToRoot false gives the item the parent's layout
            // params while leaving the attaching to RecyclerView itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_fayan, parent, false);
            return new ChatHolder(view);
        } else if (viewType == 18) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like, parent, false);
            return new ZanHolder(view);
        } else if (viewType == 17) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_up, parent, false);
            return new LevelUpHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_come, parent, false);
            return new GuardJoinHolder(view);
        } else if (viewType == 1000) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false);
            return new RoomJoinHolder(view);
        } else if (viewType == 1200) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_valuable_come, parent, false);
            return new ValuableHolder(view);
        } else if (viewType == 14) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noble_join_room, parent, false);
            return new NobleJoinHolder(view);
        } else if (viewType == 15) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_noble_open, parent, false);
            return new NobleConferHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_system, parent, false);
            return new SystemLinkHolder(view);
        } else if (viewType == 10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_system, parent, false);
            return new SystemTextHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false);
            return new SharedHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false);
            return new GiftConfigHolder(view);
        } else if (viewType == 1001) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false);
            return new CongratsHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_system, parent, false);
            return new ManagerHolder(view);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false);
            return new FollowedHolder(view);
        } else if (viewType == 9) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false);
            return new RoomUpdateHolder(view);
        } else if (viewType == 11) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false);
            return new GiftHolder(view);
        } else if (viewType == 12) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false);
            return new GlobalMsgHolder(view);
        } else if (viewType == 13) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false);
            return new ChallengeHolder(view);
        } else if (viewType == 16) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_noble, parent, false);
            return new FanyanHolder(view);
        } else if (viewType == 20) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_system, parent, false);
            return new SystemLinkHolder(view);
        } else {
            // Fallback for any code not listed above; such a code also reaches the default case in
            // onBindViewHolder, so the OtherHolder row gets nothing bound.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other, parent, false);
            return new OtherHolder(view);
        }
    }

    /**
     * Builds the code 5 gift line in this order: role icons from the danmu flags, noble badge,
     * first-charge icon, fan medal, guard and medal badges, and the gold or silver guard icon.
     * Then come the level span, clickable nickname, clickable verb, gift name, gift icon and combo
     * count. config may be null; the verb then stays at its default and no gift name is shown.
     */
    private void bindGift(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {

        final GiftNotify giftNotify = danmu.giftNotify;
        final User user = giftNotify.user;
        final GiftConfig config = danmu.config;

        GiftConfigHolder h = (GiftConfigHolder) holder;
        Spannable.Builder builder = new Spannable.Builder(context);

        // One pixel value serves as the font size and as the height of the role, gift and badge
        // icons, so the icons scale with the text.
        final int textSize = DimenUtil.dpToPx(19.0F);

        builder.setTextSize(textSize);

        if (danmu.superHostMan()) { // 超管
            // appendSizedDrawable sizes the icon to the given height; an empty listener array is
            // passed, so no tap handler is attached to this icon.
            builder.appendSizedDrawable(DimenUtil.dpToPx(19.0F), ContextCompat.getDrawable(context, userRoleCgIcon), new View.OnClickListener[0]);
            builder.appendText(" ");
        }

        if (danmu.host()) { // 主播
            builder.appendSizedDrawable(DimenUtil.dpToPx(19.0F), ContextCompat.getDrawable(context, userRoleZbIcon), new View.OnClickListener[0]);
            builder.appendText(" ");
        }

        if (danmu.hostMan()) { // 房管
            builder.appendSizedDrawable(DimenUtil.dpToPx(19.0F), ContextCompat.getDrawable(context, userRoleFgIcon), new View.OnClickListener[0]);
            builder.appendText(" ");
        }

        // isNoble delegates to ProtocolUtil.isNoble; nobleInfo.weight is read only after it
        // returns true, and appendNobleBadge unboxes it.
        if (isNoble(giftNotify.user.nobleInfo)) {
            appendNobleBadge(builder, giftNotify.user.nobleInfo.weight, giftNotify.user.uid, giftNotify.user.nickname, giftNotify.user.vipInfo);
        }

        // paymentMedal is an Integer; the null check comes first, so the == 1 comparison, which
        // unboxes it, cannot throw.
        if (user.paymentMedal != null && user.paymentMedal == 1) { // 首充
            appendFirstChargeIcon(builder, h.text);
        }

        // The medal is looked up from the owner id and level; when FansMedalConfigManager has no
        // entry, the medal part is skipped.
        if (hasHonor(giftNotify.user.honorName, giftNotify.user.honorLevel)) { //粉丝勋章
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(giftNotify.user.honorOwid, giftNotify.user.honorLevel);
            if (medal != null) {
                appendMedalSpan(builder, h.text, giftNotify.user.honorName, giftNotify.user.honorLevel, giftNotify.user.honorOwIsGray, medal, false, giftNotify.user.uid, giftNotify.user.nickname, giftNotify.user.vipInfo);
            }
        }

        // buildBadgeList merges the user's guardList with roomAttr.medalList. With isClick false,
        // each badge tap posts the user click directly instead of going through
        // onUserClickNobleView.
        appendBadgeIcons(builder, h.text, buildBadgeList(giftNotify.user, giftNotify.roomAttr), textSize, false, giftNotify.user.uid, giftNotify.user.nickname, giftNotify.user.nobleInfo, giftNotify.user.vipInfo);

        // 守护
        if (danmu.golden_guard()) { // 金
            // Gold is tested first, so a record flagged both gold and silver shows only the gold
            // icon.
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
            builder.appendText(" ");
        } else if (danmu.silver_guard()) { // 银
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }

        // Requires user.level to be non-null: intValue() on null throws, and onBindViewHolder's
        // catch then logs the row.
        builder.appendLevelSpan(new LevelBadgeSpan(context, user.level.intValue(), h.text));
        builder.appendText(" ");

        // stripNewlines keeps the nickname on one line and turns null into an empty string. The
        // tap handlers below still pass the raw nickname and let the post helpers strip it.
        String nickName = stripNewlines(user.nickname);
        // Name color precedence: a server nickColor wins, given as hex digits without '#', so
        // "FF6600" becomes #FF6600. Otherwise the current user gets game_author_mine and everyone
        // else game_danmu_system_author. A malformed nickColor makes Color.parseColor throw
        // IllegalArgumentException.
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendClickableText(nickName, Color.parseColor("#" + user.nickColor), v -> {
                postUserClickNoble(giftNotify.user.uid, giftNotify.user.nickname, giftNotify.user.nobleInfo, giftNotify.user.vipInfo);
            });
        } else if (UserInfoCache.getCurrentUser().uid == user.uid) { // 当前用户
            builder.appendClickableText(nickName, SkinCompatResources.getColor(context, R.color.game_author_mine), v -> {
                postUserClickNoble(giftNotify.user.uid, giftNotify.user.nickname, giftNotify.user.nobleInfo, giftNotify.user.vipInfo);
            });
        } else {
            builder.appendClickableText(nickName, SkinCompatResources.getColor(context, R.color.game_danmu_system_author), v -> {
                postUserClickNoble(giftNotify.user.uid, giftNotify.user.nickname, giftNotify.user.nobleInfo, giftNotify.user.vipInfo);
            });
        }

        builder.appendText(" ");
        // The verb defaults to 送给主播 and is replaced by config.desc when the gift config supplies
        // one.
        String desc = "送给主播";
        if (config != null && !TextUtils.isEmpty(config.desc)) {
            desc = config.desc;
        }
        // Tapping the verb does nothing on the user's own gift. For others it broadcasts
        // BROAD_CLICK_NAME with a NewUser holding just uid and nickname under click_up_keyboard,
        // the same action chat rows send from bindContentView.
        builder.appendClickableText(desc, SkinCompatResources.getColor(context, R.color.game_danmu_normal_text), v -> {
            if (UserInfoCache.getUid() == user.uid) {
                return;
            }
            NewUser newUser = new NewUser();
            newUser.uid = user.uid;
            newUser.nickname = user.nickname;
            Intent intent = new Intent("BROAD_CLICK_NAME");
            intent.putExtra("click_up_keyboard", newUser);
            BroadcastHelper.sendIntent(intent);
        });
        builder.appendText(" ");

        // The gift name is shown only when config exists and has no desc; with a desc, that text
        // stands in for both verb and name. Example: name Rose with an empty desc gives 送给主播 Rose,
        // then the icon and x3 for combo 3.
        String gift_name = "";
        if (config != null && TextUtils.isEmpty(config.desc)) {
            gift_name = config.name;
        }

        builder.appendColoredText(gift_name, SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
        String icon = config != null ? config.icon : null;
        // GiftDrawable is square at textSize. setCallback ties it to the TextView, so the drawable
        // can ask the view to redraw when its content changes.
        Drawable drawable = new GiftDrawable(context, Uri.parse(UrlUtils.toCdnUrl(icon)), textSize, textSize);
        drawable.setCallback(h.text);
        builder.appendDrawable(drawable);
        builder.appendText(" ");
        builder.appendColoredText("x" + giftNotify.combo, SkinCompatResources.getColor(context, R.color.game_danmu_gift_num));
        h.text.setText(builder.build());

    }

    /**
     * Builds the code 11 gift notice line. Unlike bindGift, roles come from raw bits: user.status
     * with bit value 4 for the super-admin icon, roomAttr.priv bit 8 for host and bit 4 for
     * manager, so priv 12 (8|4) shows both of the last two. The guard level comes from
     * roomAttr.guard, 1 or 2. Names are plain colored text, and one listener on the whole row
     * posts the user click.
     */
    private void bindGiftNotice(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        final GiftNotify giftNotify = danmu.giftNotify;
        final User user = giftNotify.user;
        Spannable.Builder builder = new Spannable.Builder(context);
        final int textSize = DimenUtil.dpToPx(19.0F);
        builder.setTextSize(textSize);

        // status is checked for null before unboxing; a user without a status shows no super-admin
        // icon.
        if (user.status != null && (user.status.intValue() & 4) > 0) { // 超管
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleCgIcon));
            builder.appendText(" ");
        }

        if (giftNotify.roomAttr != null && giftNotify.roomAttr.priv != null && (giftNotify.roomAttr.priv.intValue() & 8) > 0) { // 主播
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleZbIcon));
            builder.appendText(" ");
        }

        if (giftNotify.roomAttr != null && giftNotify.roomAttr.priv != null && (giftNotify.roomAttr.priv.intValue() & 4) > 0) { // 房管
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleFgIcon));
            builder.appendText(" ");
        }

        if (isNoble(giftNotify.user.nobleInfo)) {
            appendNobleBadge(builder, giftNotify.user.nobleInfo.weight, giftNotify.user.uid, giftNotify.user.nickname, giftNotify.user.vipInfo);
        }

        if (user.paymentMedal != null && user.paymentMedal.intValue() == 1) { // 首充
            appendFirstChargeIcon(builder, ((GiftHolder) holder).text);
        }

        if (hasHonor(giftNotify.user.honorName, giftNotify.user.honorLevel)) { //粉丝勋章
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(giftNotify.user.honorOwid, giftNotify.user.honorLevel);
            if (medal != null) {
                appendMedalSpan(builder, ((GiftHolder) holder).text, giftNotify.user.honorName, giftNotify.user.honorLevel, giftNotify.user.honorOwIsGray, medal, false, giftNotify.user.uid, giftNotify.user.nickname, giftNotify.user.vipInfo);
            }
        }

        // 守护
        if (giftNotify.roomAttr != null && giftNotify.roomAttr.guard.intValue() == 1) { // 金
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
            builder.appendText(" ");
        } else if (giftNotify.roomAttr != null && giftNotify.roomAttr.guard.intValue() == 2) { // 银
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }

        GiftHolder h = (GiftHolder) holder;
        appendBadgeIcons(builder, h.text, buildBadgeList(giftNotify.user, giftNotify.roomAttr), textSize, false, giftNotify.user.uid, giftNotify.user.nickname, giftNotify.user.nobleInfo, giftNotify.user.vipInfo);

        builder.appendLevelSpan(new LevelBadgeSpan(context, user.level.intValue(), h.text));
        builder.appendText(" ");

        String nickName = stripNewlines(user.nickname);
        // Only the current-user branch appends ': ' after the name; the other two branches show
        // the bare name.
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(nickName, Color.parseColor("#" + user.nickColor));
        } else if (UserInfoCache.getCurrentUser().uid == giftNotify.user.uid) { // 当前用户
            builder.appendColoredText(nickName + ": ", SkinCompatResources.getColor(context, R.color.game_author_mine));
        } else {
            builder.appendColoredText(nickName, SkinCompatResources.getColor(context, R.color.game_author_other));
        }

        // attrId 141 为银色守护，其余为金色守护
        builder.appendColoredText(giftNotify.attrId.intValue() == 141 ? "    成为了主播的守护者" : "    成为了主播的守护神",
                SkinCompatResources.getColor(context, R.color.game_normal_fayan));
        // Icon and text use the same attrId test, so the medal always matches the wording chosen
        // above.
        builder.appendDrawable(giftNotify.attrId.intValue() == 141 ? ContextCompat.getDrawable(context, medalSilverIcon)
                : ContextCompat.getDrawable(context, medalGoldIcon));
        builder.appendText(" ");
        // This line shows giftNotify.count, whereas bindGift shows combo.
        builder.appendColoredText("x" + giftNotify.count, SkinCompatResources.getColor(context, R.color.game_danmu_gift_num));
        h.text.setText(builder.build());
        // The row-level listener replaces whatever listener an earlier binding left on this reused
        // view.
        h.text.setOnClickListener(v -> {
            postUserClickNoble(giftNotify.user.uid, giftNotify.user.nickname, giftNotify.user.nobleInfo, giftNotify.user.vipInfo);
        });
    }

    /**
     * Appends danmu.txt in one color chosen by precedence: a non-zero barrageColor, else a
     * non-zero color, else the noble tint from getNobleTextColor(weight) for type 1 and
     * game_normal_fayan for any other type. Example: barrageColor 0, color 0, type 1 and weight
     * 300 give game_danmu_houjue. Type 1 reads nobleman.weight, so it needs a nobleman; only
     * appendSenderName from bindFanyan passes 1.
     */
    private void appendNobleText(Spannable.Builder builder, NewChatNotify danmu, int type) {
        if (danmu.barrageColor == 0) {
            if (danmu.color == 0) {
                builder.appendColoredText(danmu.txt, SkinCompatResources.getColor(context, type == 1 ? getNobleTextColor(danmu.nobleman.weight) : R.color.game_normal_fayan));
            } else {
                // The int color is formatted with ColorUtil.toHexString and parsed back with a '#'
                // prefix, giving the color int appendColoredText takes.
                builder.appendColoredText(danmu.txt, Color.parseColor("#" + ColorUtil.toHexString(danmu.color)));
            }
        } else {
            builder.appendColoredText(danmu.txt, Color.parseColor("#" + ColorUtil.toHexString(danmu.barrageColor)));
        }
    }

    /**
     * Builds the code 14 noble entrance row. Background and medal images are chosen from the noble
     * weight. The line is 欢迎, a level icon from noType, the guard icon, the level span, the
     * nickname shortened by StringUtils.ellipsize with a limit of 11, and 光临. nobleInfo must be
     * non-null because weight is read from it without a check.
     */
    private void bindNobleJoin(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        final NobleJoinHolder h = (NobleJoinHolder) holder;
        RoomJoinNotify joinNotify = danmu.roomJoinNotify;
        Integer weight = joinNotify.user.nobleInfo.weight;
        // Images are updated only when weight is present; NobleConfig maps the weight to the
        // room-enter background and medal resources.
        if (weight != null) {
            h.nobleBg.setImageResource(NobleConfig.getRoomEnterBgRes(weight));
            h.nobleMedal.setImageResource(NobleConfig.getRoomEnterMedalRes(joinNotify.user.nobleInfo.weight));
        }

        final Spannable.Builder builder = new Spannable.Builder(context);
        final int textSize = DimenUtil.dpToPx(19.0F);
        builder.setTextSize(textSize);
        builder.appendColoredText("欢迎 ", SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));

        // appendLevelIcon draws nothing for a null or non-positive noType, or for one
        // LevelIconConfig has no icon for.
        appendLevelIcon(builder, textSize, h.text, joinNotify.user.noType);

        if (danmu.golden_guard()) { // 金
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
            builder.appendText(" ");
        } else if (danmu.silver_guard()) { // 银
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }

        String nickName = StringUtils.ellipsize(joinNotify.user.nickname, Integer.valueOf(11));

        builder.appendLevelSpan(new LevelBadgeSpan(context, joinNotify.user.level.intValue(), h.text));
        builder.appendText(" ");
        // The name color here is a fixed #CAC3D8; nickColor and the current-user color are not
        // consulted.
        builder.appendColoredText(nickName, Color.parseColor("#CAC3D8"));
        builder.appendText(" ");
        builder.appendColoredText("光临", SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
        h.text.setText(builder.build());

        // One listener on the row posts the user click with noble info; none of the spans in this
        // line carries its own handler.
        h.text.setOnClickListener(v -> {
            postUserClickNoble(joinNotify.user.uid, joinNotify.user.nickname, joinNotify.user.nobleInfo, joinNotify.user.vipInfo);
        });

    }

    /**
     * Builds code 12 from globalMsgNotify.ext, a list of parts joined by single spaces. A part
     * with a user gets its fan medal and a clickable level span first. Its body is then its txt
     * when it has a color, or the user's nickname when it has none. A part with neither user nor
     * color shows txt in the normal color.
     */
    private void bindGlobalMsg(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        Spannable.Builder builder = new Spannable.Builder(context);
        GlobalMsgNotify globalMsgNotify = danmu.mGlobalMsgNotify;
        GlobalMsgHolder h = (GlobalMsgHolder) holder;
        builder.setTextSize(DimenUtil.dpToPx(19.0F));

        for (int i = 0; i < globalMsgNotify.ext.size(); i++) {
            Ext item = globalMsgNotify.ext.get(i);

            if (item.user != null) {
                if (hasHonor(item.user.honorName, item.user.honorLevel)) {

                    FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(item.user.honorOwid, item.user.honorLevel);
                    if (medal != null) {
                        appendMedalSpan(builder, h.text, item.user.honorName, item.user.honorLevel, item.user.honorOwIsGray, medal, false, item.user.uid, item.user.nickname, item.user.vipInfo);
                    }
                }

                if (item.user.level != null) {
                    // Clickable level spans appear here, in the gold branch of bindChat and in
                    // appendSenderName. The handler goes through onUserClickNobleView, which acts
                    // only when the view is a ClickSpanTextView.
                    builder.appendClickableLevelSpan(new LevelBadgeSpan(context, item.user.level.intValue(), h.text), v -> {
                        onUserClickNobleView(v, item.user.uid, item.user.nickname, item.user.nobleInfo, item.user.vipInfo);
                    });
                }

                builder.appendText(" ");
            }

            // item.color is checked only for null, so any non-null value selects the
            // explicit-color branch and is parsed through ColorUtil.toHexString.
            if (item.color != null) {
                if (item.user != null) {
                    builder.appendClickableText(item.txt, Color.parseColor("#" + ColorUtil.toHexString(item.color)), v -> {
                        onUserClickNobleView(v, item.user.uid, item.user.nickname, item.user.nobleInfo, item.user.vipInfo);
                    });
                } else {
                    builder.appendColoredText(item.txt, Color.parseColor("#" + ColorUtil.toHexString(item.color)));
                }
            } else {
                if (item.user != null) {
                    String nickName = stripNewlines(item.user.nickname);
                    if (UserInfoCache.getCurrentUser().uid == item.user.uid) { // 当前用户
                        builder.appendClickableText(nickName, SkinCompatResources.getColor(context, R.color.game_author_mine), v -> {
                            onUserClickNobleView(v, item.user.uid, item.user.nickname, item.user.nobleInfo, item.user.vipInfo);
                        });
                    } else {
                        builder.appendClickableText(nickName, SkinCompatResources.getColor(context, R.color.game_author_other), v -> {
                            onUserClickNobleView(v, item.user.uid, item.user.nickname, item.user.nobleInfo, item.user.vipInfo);
                        });
                    }
                } else {
                    builder.appendColoredText(item.txt, SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
                }
            }

            // No separator follows the last part, so three parts get two joining spaces.
            if (i != globalMsgNotify.ext.size() - 1) {
                builder.appendText(" ");
            }

        }
        h.text.setText(builder.build());

    }

    /**
     * Builds code 13 after loading the task image for bet.taskId, with null treated as 0, through
     * gambleTask. Text is written only inside the load callbacks, both reposted through
     * ThreadUtil.post. Success shows 发起了悬赏, the task name, the image and x plus combo; failure
     * shows 送给主播, the task name and x plus amount, with no image. The builder made here is filled
     * by whichever callback runs.
     */
    private void bindChallengeBet(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        final ChallengeBet bet = danmu.mChallengeBet;
        final User user = bet.user;
        ChallengeHolder h = (ChallengeHolder) holder;
        int taskId = bet.taskId == null ? 0 : bet.taskId.intValue();
        GambleTaskConfigListDtaModel task = gambleTask(taskId);

        final Spannable.Builder builder = new Spannable.Builder(context);

        // Tags the TextView with this bet so a late callback can tell whether the reused row still
        // shows it.
        h.text.setTag(bet);
        ImageLoadHelper.loadBitmap(context, task.image, new LoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                ThreadUtil.post(() -> {
                    // Reference comparison by design: if the holder was rebound before the image
                    // arrived, the tag is the newer bet and this callback returns without touching
                    // the row. Example: bind bet A, rebind to B, then A's image loads; the tag is
                    // B, so A's text is never written.
                    if (h.text.getTag() != bet) {
                        return;
                    }
                    // Text size is set inside the callback, before anything is appended to the
                    // shared builder.
                    int textSize = DimenUtil.dpToPx(19.0F);
                    builder.setTextSize(textSize);

                    if (hasHonor(bet.user.honorName, bet.user.honorLevel)) {
                        FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(bet.user.honorOwid, bet.user.honorLevel);
                        if (medal != null) {
                            appendMedalSpan(builder, h.text, bet.user.honorName, bet.user.honorLevel, bet.user.honorOwIsGray, medal, false, bet.user.uid, bet.user.nickname, bet.user.vipInfo);
                        }
                    }

                    // Badges here come from bet.user.guardList alone; no room medal list is merged
                    // in.
                    appendBadgeIcons(builder, h.text, bet.user.guardList, textSize, false, bet.user.uid, bet.user.nickname, bet.user.nobleInfo, bet.user.vipInfo);

                    builder.appendLevelSpan(new LevelBadgeSpan(context, user.level.intValue(), h.text));
                    builder.appendText(" ");
                    String nickName = stripNewlines(user.nickname);
                    if (!TextUtils.isEmpty(user.nickColor)) {
                        builder.appendColoredText(nickName, Color.parseColor("#" + user.nickColor));
                    } else {
                        if (UserInfoCache.getCurrentUser().uid == user.uid) { // 当前用户
                            builder.appendColoredText(nickName, SkinCompatResources.getColor(context, R.color.game_author_mine));
                        } else {
                            builder.appendColoredText(nickName, SkinCompatResources.getColor(context, R.color.game_author_other));
                        }
                    }
                    builder.appendText(" ");
                    builder.appendColoredText("发起了悬赏", SkinCompatResources.getColor(context, R.color.grif_pop_item));
                    builder.appendColoredText(task.name, SkinCompatResources.getColor(context, R.color.rank_title_selected));
                    // The loaded bitmap is wrapped in a ReplacementDrawable and placed inline
                    // after the task name.
                    builder.appendDrawable(new ReplacementDrawable(context.getResources(), bitmap));
                    builder.appendColoredText("x" + bet.combo, SkinCompatResources.getColor(context, R.color.rank_title_selected));
                    h.text.setText(builder.build());

                    // The row listener is attached only when a callback runs, together with the
                    // text.
                    h.text.setOnClickListener(view -> {
                        postUserClickNoble(bet.user.uid, bet.user.nickname, bet.user.nobleInfo, bet.user.vipInfo);
                    });
                });
            }

            @Override
            public void onFailure() {
                // The failure path mirrors onSuccess up to the nickname, then uses different
                // wording and the amount field, with no image span.
                ThreadUtil.post(() -> {
                    if (h.text.getTag() != bet) {
                        return;
                    }
                    int textSize = DimenUtil.dpToPx(19.0F);
                    builder.setTextSize(textSize);

                    if (hasHonor(bet.user.honorName, bet.user.honorLevel)) {
                        FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(bet.user.honorOwid, bet.user.honorLevel);
                        if (medal != null) {
                            appendMedalSpan(builder, h.text, bet.user.honorName, bet.user.honorLevel, bet.user.honorOwIsGray, medal, false, bet.user.uid, bet.user.nickname, bet.user.vipInfo);
                        }
                    }

                    appendBadgeIcons(builder, h.text, bet.user.guardList, textSize, false, bet.user.uid, bet.user.nickname, bet.user.nobleInfo, bet.user.vipInfo);

                    builder.appendLevelSpan(new LevelBadgeSpan(context, user.level.intValue(), h.text));
                    builder.appendText(" ");
                    String nickName = stripNewlines(user.nickname);
                    if (!TextUtils.isEmpty(user.nickColor)) {
                        builder.appendColoredText(nickName, Color.parseColor("#" + user.nickColor));
                    } else {
                        if (UserInfoCache.getCurrentUser().uid == user.uid) { // 当前用户
                            builder.appendColoredText(nickName, SkinCompatResources.getColor(context, R.color.game_author_mine));
                        } else {
                            builder.appendColoredText(nickName, SkinCompatResources.getColor(context, R.color.game_author_other));
                        }
                    }
                    builder.appendText(" ");
                    builder.appendColoredText("送给主播", SkinCompatResources.getColor(context, R.color.grif_pop_item));
                    builder.appendColoredText(task.name, SkinCompatResources.getColor(context, R.color.rank_title_selected));
                    builder.appendColoredText("x" + bet.amount, SkinCompatResources.getColor(context, R.color.rank_title_selected));
                    h.text.setText(builder.build());

                    h.text.setOnClickListener(view -> {
                        postUserClickNoble(bet.user.uid, bet.user.nickname, bet.user.nobleInfo, bet.user.vipInfo);
                    });
                });
            }
        });

    }

    /**
     * Builds code 18: 恭喜, level span, a clickable 'name: ', 点亮了, and the like icon
     * DrawerView.getZanDrawable picks for zanNotify.color. When that returns null, the icon is
     * omitted and the line ends with the verb. The name span goes through onUserClickNobleView,
     * which calls suppressNextClick before posting, while a separate row listener posts the same
     * event for taps elsewhere.
     */
    private void bindZan(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {

        final ZanHolder h = (ZanHolder) holder;
        final ZanNotify zanNotify = danmu.mZanNotify;
        final User user = zanNotify.user;

        Spannable.Builder builder = new Spannable.Builder(context);
        builder.setTextSize(DimenUtil.dpToPx(19.0F));
        builder.appendColoredText("恭喜", SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
        builder.appendLevelSpan(new LevelBadgeSpan(context, zanNotify.user.level.intValue(), h.text));
        builder.appendText(" ");

        String nickName = stripNewlines(user.nickname);

        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendClickableText(nickName + ": ", Color.parseColor("#" + user.nickColor), v -> {
                onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo);
            });
        } else {
            if (UserInfoCache.getCurrentUser().uid == user.uid) { // 当前用户
                builder.appendClickableText(nickName + ": ", SkinCompatResources.getColor(context, R.color.game_author_mine), v -> {
                    onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo);
                });
            } else {
                builder.appendClickableText(nickName + ": ", SkinCompatResources.getColor(context, R.color.game_author_other), v -> {
                    onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo);
                });
            }
        }


        builder.appendColoredText("点亮了", SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));

        Drawable drawable = DrawerView.getZanDrawable(zanNotify.color);
        if (drawable != null) {
            // The like icon is sized to the text height like the role icons.
            builder.appendSizedDrawable(DimenUtil.dpToPx(19.0F), drawable, new View.OnClickListener[0]);
        }
        h.text.setText(builder.build());

        h.text.setOnClickListener(v -> {
            postUserClickNoble(zanNotify.user.uid, zanNotify.user.nickname, zanNotify.user.nobleInfo, zanNotify.user.vipInfo);
        });

    }

    /**
     * Builds code 6: system icon, level span, nickname and a status phrase. Status 2 selects 被禁止发言
     * and any other value 被任命为房管. managerNotify.status is unboxed, so it must be present.
     */
    private void bindManager(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {

        final ManagerHolder h = (ManagerHolder) holder;
        final ManagerNotify managerNotify = danmu.mManagerNotify;
        final User user = managerNotify.user;

        Spannable.Builder builder = new Spannable.Builder(context);

        builder.appendDrawable(ContextCompat.getDrawable(context, systemMedalIcon));
        builder.appendText(" ");

        builder.setTextSize(DimenUtil.dpToPx(19.0F));

        builder.appendLevelSpan(new LevelBadgeSpan(context, managerNotify.user.level.intValue(), h.text));
        builder.appendText(" ");

        String nickName = stripNewlines(user.nickname);

        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(nickName, Color.parseColor("#" + user.nickColor));
        } else {
            // As in bindGiftNotice, only the current user's name gets the ': ' suffix.
            if (UserInfoCache.getCurrentUser().uid == managerNotify.user.uid) { // 当前用户
                builder.appendColoredText(nickName + ": ", SkinCompatResources.getColor(context, R.color.game_author_mine));
            } else {
                builder.appendColoredText(nickName, SkinCompatResources.getColor(context, R.color.game_author_other));
            }
        }

        builder.appendText(" ");
        builder.appendColoredText(managerNotify.status.intValue() == 2 ? "被禁止发言" : "被任命为房管", SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));

        h.text.setText(builder.build());

        h.text.setOnClickListener(v -> {
            postUserClickNoble(managerNotify.user.uid, managerNotify.user.nickname, managerNotify.user.nobleInfo, managerNotify.user.vipInfo);
        });

    }


    /**
     * Builds code 15 for a noble title being opened or renewed. Every part drawn from nobleman is
     * behind a nobleman null check, and roles use the same bit tests as bindGiftNotice.
     * conferNotify.status 0 appends 开通了, 1 appends 续费了, and any other or null status appends no
     * verb.
     */
    private void bindNobleConfer(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        final NoblemanConferNotify conferNotify = danmu.mNoblemanConferNotifyNew;
        NobleConferHolder h = (NobleConferHolder) holder;
        final Spannable.Builder builder = new Spannable.Builder(context);
        final int textSize = DimenUtil.dpToPx(19.0F);
        builder.setTextSize(textSize);

        if (conferNotify.nobleman != null && conferNotify.nobleman.status != null && (conferNotify.nobleman.status.intValue() & 4) > 0) { // 超管
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleCgIcon));
            builder.appendText(" ");
        }

        if (conferNotify.roomAttr != null && conferNotify.roomAttr.priv != null && (conferNotify.roomAttr.priv.intValue() & 8) > 0) { // 主播
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleZbIcon));
            builder.appendText(" ");
        }

        if (conferNotify.roomAttr != null && conferNotify.roomAttr.priv != null && (conferNotify.roomAttr.priv.intValue() & 4) > 0) { // 房管
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleFgIcon));
            builder.appendText(" ");
        }

        // The noble badge is appended here among the prefix icons and again after the verb, so it
        // appears twice on one line.
        if (conferNotify.nobleman != null && isNoble(conferNotify.nobleman.nobleInfo)) {
            appendNobleBadge(builder, conferNotify.nobleman.nobleInfo.weight, conferNotify.nobleman.uid, conferNotify.nobleman.nickname, conferNotify.nobleman.vipInfo);
        }

        if (conferNotify.nobleman != null && conferNotify.nobleman.paymentMedal == 1) { // 首充
            appendFirstChargeIcon(builder, h.text);
        }

        if (conferNotify.nobleman != null && hasHonor(conferNotify.nobleman.honorName, conferNotify.nobleman.honorLevel)) { //粉丝勋章
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(conferNotify.nobleman.honorOwid, conferNotify.nobleman.honorLevel);
            if (medal != null) {
                appendMedalSpan(builder, h.text, conferNotify.nobleman.honorName, conferNotify.nobleman.honorLevel, conferNotify.nobleman.honorOwIsGray, medal, false, conferNotify.nobleman.uid, conferNotify.nobleman.nickname, conferNotify.nobleman.vipInfo);
            }
        }

        // 守护
        if (conferNotify.roomAttr != null && conferNotify.roomAttr.guard.intValue() == 1) { // 金
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
            builder.appendText(" ");
        } else if (conferNotify.roomAttr != null && conferNotify.roomAttr.guard.intValue() == 2) { // 银
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }

        if (conferNotify.nobleman != null) {
            appendBadgeIcons(builder, h.text, buildBadgeList(conferNotify.nobleman, conferNotify.roomAttr), textSize, false, conferNotify.nobleman.uid, conferNotify.nobleman.nickname, conferNotify.nobleman.nobleInfo, conferNotify.nobleman.vipInfo);
        }

        if (conferNotify.nobleman != null && conferNotify.nobleman.level != null) {
            builder.appendLevelSpan(new LevelBadgeSpan(context, conferNotify.nobleman.level.intValue(), h.text));
            builder.appendText(" ");
        }

        // StringUtils.ellipsize is applied with the same limit of 11 that bindNobleJoin uses.
        String nickName = conferNotify.nobleman != null ? StringUtils.ellipsize(conferNotify.nobleman.nickname, Integer.valueOf(11)) : null;
        builder.appendColoredText(nickName, SkinCompatResources.getColor(context, R.color.game_danmu_system_author));

        builder.appendText(" ");

        if (conferNotify.status != null) {
            if (conferNotify.status.intValue() == 0) {
                builder.appendColoredText("开通了", SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
                builder.appendText(" ");
            } else if (conferNotify.status.intValue() == 1) {
                builder.appendColoredText("续费了", SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
                builder.appendText(" ");
            }
        }

        // This second badge lands after the verb, so the line reads as the user opening or
        // renewing that rank.
        if (conferNotify.nobleman != null && isNoble(conferNotify.nobleman.nobleInfo)) {
            appendNobleBadge(builder, conferNotify.nobleman.nobleInfo.weight, conferNotify.nobleman.uid, conferNotify.nobleman.nickname, conferNotify.nobleman.vipInfo);
        }

        h.text.setText(builder.build());
        // The listener checks nobleman again at tap time, so a notify without one leaves taps with
        // no effect.
        h.text.setOnClickListener(v -> {
            if (conferNotify.nobleman != null) {
                postUserClickNoble(conferNotify.nobleman.uid, conferNotify.nobleman.nickname, conferNotify.nobleman.nobleInfo, conferNotify.nobleman.vipInfo);
            }
        });

    }

    /**
     * Maps a noble weight, expected as a multiple of 100 from 100 to 600, to its danmu text color
     * resource. Any other value, such as 250 or 0, returns game_normal_fayan. The result is a
     * resource id, which callers resolve through SkinCompatResources.getColor.
     */
    public int getNobleTextColor(int weight) {
        int color = R.color.game_normal_fayan;
        switch (weight) {
            case 100: { // 子爵
                color = R.color.game_danmu_zijue;
                break;
            }

            case 200: { // 伯爵
                color = R.color.game_danmu_bojue;
                break;
            }

            case 300: {// 侯爵
                color = R.color.game_danmu_houjue;
                break;
            }

            case 400: {// 公爵
                color = R.color.game_danmu_gongjue;
                break;
            }

            case 500: {// 国王
                color = R.color.game_danmu_guowang;
                break;
            }

            case 600: {// 帝
                color = R.color.game_danmu_dadi;
                break;
            }

        }

        return color;
    }

    /**
     * Uses the same weight table as getNobleTextColor but returns a background drawable id, and 0
     * for unmatched weights. bindFanyan passes the result to setBackgroundResource, where 0
     * removes the background.
     */
    public int getNobleBgDrawable(int weight) {
        int color = 0;
        switch (weight) {
            case 100: { // 子爵
                color = R.drawable.shape_game_noble_zijue_bg;
                break;
            }

            case 200: { // 伯爵
                color = R.drawable.shape_game_noble_bojue_bg;
                break;
            }

            case 300: {// 侯爵
                color = R.drawable.shape_game_noble_houjue_bg;
                break;
            }

            case 400: {// 公爵
                color = R.drawable.shape_game_noble_gongjue_bg;
                break;
            }

            case 500: {// 国王
                color = R.drawable.shape_game_noble_guowang_bg;
                break;
            }

            case 600: {// 帝
                color = R.drawable.shape_game_noble_dadi_bg;
                break;
            }

        }

        return color;
    }

    /**
     * Builds the code 2 guard entrance row: 欢迎 守护神, noble badge, first-charge icon, fan medal,
     * badges and a gold guard icon added unconditionally. The level span, nickname, noType badge
     * and 进入直播间 follow. The nickname uses nickColor or danmu_guard_name; there is no separate
     * current-user color here.
     */
    private void bindGuardJoin(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu, int position) {
        RoomJoinNotify joinNotify = danmu.roomJoinNotify;
        User user = joinNotify.user;

        Spannable.Builder builder = new Spannable.Builder(context);

        builder.appendColoredText("欢迎 守护神 ", SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));

        final int textSize = DimenUtil.dpToPx(19.0F);
        builder.setTextSize(textSize);

        if (isNoble(joinNotify.user.nobleInfo)) {
            appendNobleBadge(builder, joinNotify.user.nobleInfo.weight, joinNotify.user.uid, joinNotify.user.nickname, joinNotify.user.vipInfo);
        }

        if (user.paymentMedal != null && user.paymentMedal == 1) { // 首充
            GuardJoinHolder h = (GuardJoinHolder) holder;
            appendFirstChargeIcon(builder, h.text);
        }

        if (hasHonor(joinNotify.user.honorName, joinNotify.user.honorLevel)) { //粉丝勋章
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(joinNotify.user.honorOwid, joinNotify.user.honorLevel);
            if (medal != null) {
                GuardJoinHolder h = (GuardJoinHolder) holder;
                appendMedalSpan(builder, h.text, joinNotify.user.honorName, joinNotify.user.honorLevel, joinNotify.user.honorOwIsGray, medal, false, joinNotify.user.uid, joinNotify.user.nickname, joinNotify.user.vipInfo);
            }
        }

        GuardJoinHolder h = (GuardJoinHolder) holder;

        appendBadgeIcons(builder, h.text, buildBadgeList(joinNotify.user, joinNotify.roomAttr), textSize, false, danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, danmu.roomJoinNotify.user.nobleInfo, danmu.roomJoinNotify.user.vipInfo);

        builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
        builder.appendText(" ");

        // The level is read through danmuList.get(position) instead of from the joinNotify already
        // in hand.
        builder.appendLevelSpan(new LevelBadgeSpan(context, danmuList.get(position).roomJoinNotify.user.level.intValue(), h.text));
        builder.appendText(" ");
        String nickName = stripNewlines(user.nickname);

        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(nickName, Color.parseColor("#" + user.nickColor));
        } else {
            builder.appendColoredText(nickName, SkinCompatResources.getColor(context, R.color.danmu_guard_name));
        }

        // appendNoTypeBadge adds the numbered badge only for a positive noType.
        appendNoTypeBadge(builder, h.text, joinNotify);

        builder.appendColoredText(" 进入直播间", SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));

        h.text.setText(builder.build());

        // danmu.roomJoinNotify and the local joinNotify are the same object, so the event mixes
        // fields from one record.
        h.text.setOnClickListener(v -> {
            postUserClickNoble(danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, joinNotify.user.nobleInfo, joinNotify.user.vipInfo);
        });
    }

    /**
     * Builds the code 1000 room entrance row. After the super-admin early return, the line is:
     * clickable manager icon, noble badge, first-charge icon, fan medal, silver guard icon,
     * badges, level span when present, nickname, noType badge and 来到本直播间. A row listener posts the
     * user click. Only the silver guard flag is checked on this path.
     */
    private void bindRoomJoin(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu, int position) {

        RoomJoinNotify joinNotify = danmu.roomJoinNotify;
        User user = joinNotify.user;

        Spannable.Builder builder = new Spannable.Builder(context);
        RoomJoinHolder h = (RoomJoinHolder) holder;
        // Clears any background an earlier super-admin binding put on this reused holder; only
        // that branch sets one.
        h.text.setBackground(null);

        // Bit 4 of status marks a super admin. For example, status 5 (4|1) qualifies and status 3
        // does not. Such a user gets a special background and a short line of icon, name and
        // "来到本直播间". The return skips badges and level, and the row gets no click listener.
        if ((user.status.intValue() & 4) > 0) { // 超管
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleCgIcon));
            h.text.setBackgroundResource(R.drawable.shape_game_super_host_man_bg);
            builder.appendText(" ");
            String nickName = stripNewlines(user.nickname);
            if (!TextUtils.isEmpty(user.nickColor)) {
                builder.appendColoredText(nickName, Color.parseColor("#" + user.nickColor));
            } else {
                if (UserInfoCache.getCurrentUser().uid == joinNotify.user.uid) { // 当前用户
                    builder.appendColoredText(nickName, SkinCompatResources.getColor(context, R.color.game_author_mine));
                } else {
                    builder.appendColoredText(nickName, SkinCompatResources.getColor(context, R.color.game_author_other));
                }
            }
            builder.appendColoredText(" 来到本直播间", SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
            h.text.setText(builder.build());
            h.text.setOnClickListener(null);
            return;
        }

        if (danmu.hostMan()) { // 房管
            // The manager icon is a clickable drawable routed through onUserClickNobleView, which
            // acts only when the view is a ClickSpanTextView.
            builder.appendClickableDrawable(ContextCompat.getDrawable(context, userRoleFgIcon), new View.OnClickListener[]{view -> {
                onUserClickNobleView(view, joinNotify.user.uid, joinNotify.user.nickname, joinNotify.user.nobleInfo, joinNotify.user.vipInfo);
            }});
            builder.appendText(" ");
        }

        final int textSize = DimenUtil.dpToPx(19.0F);
        builder.setTextSize(textSize);

        if (isNoble(joinNotify.user.nobleInfo)) {
            appendNobleBadge(builder, joinNotify.user.nobleInfo.weight, joinNotify.user.uid, joinNotify.user.nickname, joinNotify.user.vipInfo);
        }

        if (user.paymentMedal != null && user.paymentMedal == 1) { // 首充
            appendFirstChargeIcon(builder, h.text);
        }

        if (hasHonor(joinNotify.user.honorName, joinNotify.user.honorLevel)) { //粉丝勋章
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(joinNotify.user.honorOwid, joinNotify.user.honorLevel);
            if (medal != null) {
                appendMedalSpan(builder, h.text, joinNotify.user.honorName, joinNotify.user.honorLevel, joinNotify.user.honorOwIsGray, medal, false, joinNotify.user.uid, joinNotify.user.nickname, joinNotify.user.vipInfo);
            }
        }

        if (danmu.silver_guard()) { // 银
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }

        appendBadgeIcons(builder, h.text, buildBadgeList(joinNotify.user, joinNotify.roomAttr), textSize, false, danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, danmu.roomJoinNotify.user.nobleInfo, danmu.roomJoinNotify.user.vipInfo);

        // Level is null-checked here, so a join record without a level simply omits the span.
        if (joinNotify.user.level != null) {
            builder.appendLevelSpan(new LevelBadgeSpan(context, danmuList.get(position).roomJoinNotify.user.level.intValue(), h.text));
            builder.appendText(" ");
        }

        String nickName = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(nickName, Color.parseColor("#" + user.nickColor));
        } else {
            // Only the current-user branch adds ': ' after the name.
            if (UserInfoCache.getCurrentUser().uid == joinNotify.user.uid) { // 当前用户
                builder.appendColoredText(nickName + ": ", SkinCompatResources.getColor(context, R.color.game_author_mine));
            } else {
                builder.appendColoredText(nickName, SkinCompatResources.getColor(context, R.color.game_author_other));
            }
        }
        appendNoTypeBadge(builder, h.text, joinNotify);

        builder.appendColoredText(" 来到本直播间", SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
        h.text.setText(builder.build());
        h.text.setOnClickListener(v -> {
            postUserClickNoble(danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, joinNotify.user.nobleInfo, joinNotify.user.vipInfo);
        });
    }

    /**
     * Builds code 1 chat rows in three tiers. A super admin gets a short line and returns early. A
     * host gets a clickable icon, the host background, 'name: ' and the text, then returns through
     * bindContentView. Everyone else gets manager, noble, first-charge, fan medal and badge icons,
     * then one of three layouts chosen by guard: gold, silver or none.
     */
    private void bindChat(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {

        ChatHolder h = (ChatHolder) holder;
        final NewChatNotify roomChatDown = danmu.roomChatDown;
        final NewUser user = roomChatDown.user;

        // This reset block runs before any branch because holders are reused: font padding off,
        // 10dp side padding, no text or layout background, and the gold-guard logo hidden. Each
        // branch then overrides only what it needs.
        h.text.setIncludeFontPadding(false);

        Spannable.Builder builder = new Spannable.Builder(context);
        final int textSize = DimenUtil.dpToPx(19.0F);
        builder.setTextSize(textSize);
        h.text.setPadding(DimenUtil.dpToPx(10.0F), 0, DimenUtil.dpToPx(10.0F), 0);

        h.text.setBackgroundDrawable(null);
        h.bgLayout.setBackground(null);
        h.shLogo.setVisibility(View.GONE);

        // Super-admin messages return early with a short line: icon, name prefix and text. They
        // get no noble, medal, badge or level parts, and gesture listeners left from a reused
        // row are cleared on this path.
        if (danmu.superHostMan()) { // 超管
            builder.appendSizedDrawable(DimenUtil.dpToPx(19.0F), ContextCompat.getDrawable(context, userRoleCgIcon), new View.OnClickListener[0]);
            h.bgLayout.setBackgroundResource(R.drawable.shape_game_super_host_man_bg);
            builder.appendText(" ");
            appendUserPrefix(user, builder);
            appendNobleText(builder, roomChatDown, 2);
            h.text.setText(builder.build());
            h.text.setOnClickListener(null);
            h.text.setOnLongClickListener(null);
            return;
        }

        // Host messages skip the noble, medal and badge parts. appendNobleText with type 2 means
        // the text never takes a noble tint here.
        if (danmu.host()) { // 主播
            builder.appendSizedDrawable(DimenUtil.dpToPx(19.0F), ContextCompat.getDrawable(context, userRoleZbIcon), new View.OnClickListener[]{view -> {
                onUserClickNobleView(view, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);
            }});
            h.bgLayout.setBackgroundResource(R.drawable.shape_game_host_bg);
            builder.appendText(" ");
            appendSenderPrefix(roomChatDown, user, builder);
            appendNobleText(builder, roomChatDown, 2);
            bindContentView(h, roomChatDown, builder);
            return;
        }


        // From here on, icons are clickable and open the sender through onUserClickNobleView.
        if (danmu.hostMan()) { // 房管
            builder.appendSizedDrawable(DimenUtil.dpToPx(19.0F), ContextCompat.getDrawable(context, userRoleFgIcon), new View.OnClickListener[]{view -> {onUserClickNobleView(view, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);}});
            builder.appendText(" ");
        }

        if (isNoble(roomChatDown.nobleman)) {
            appendNobleBadge(builder, roomChatDown.nobleman.weight, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.vipInfo);
        }

        // Requires paymentMedal to be non-null, since == 1 unboxes it.
        if (user.paymentMedal == 1) { // 首充
            appendFirstChargeIcon(builder, h.text);
        }

        if (hasHonor(roomChatDown.user.honorName, roomChatDown.user.honorLevel)) { //粉丝勋章
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(roomChatDown.user.honorOwid, roomChatDown.user.honorLevel);
            if (medal != null) {
                // isClick true routes the medal tap through onUserClickView, which calls
                // suppressNextClick on the ClickSpanTextView before posting.
                appendMedalSpan(builder, h.text, roomChatDown.user.honorName, roomChatDown.user.honorLevel, roomChatDown.user.honorOwIsGray, medal, true, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.vipInfo);
            }
        }

        // 守护及勋章
        appendBadgeIcons(builder, h.text, mergeLists(roomChatDown.user.guardList, roomChatDown.medalList), textSize, true, danmu.roomChatDown.user.uid, danmu.roomChatDown.user.nickname, danmu.roomChatDown.nobleman, danmu.roomChatDown.vipInfo);

        // Gold keeps the 10dp padding, sets the gold background, shows shLogo and draws the text
        // in game_danmu_js_text unless barrageColor overrides it. Silver and plain rows zero the
        // padding and use appendSenderName instead.
        if (danmu.golden_guard()) { // 金
            h.bgLayout.setBackgroundResource(R.drawable.shape_game_gold_guard_bg);
            h.shLogo.setVisibility(View.VISIBLE);
            builder.appendClickableDrawable(ContextCompat.getDrawable(context, medalGoldIcon), new View.OnClickListener[]{view -> {onUserClickNobleView(view, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);}});
            builder.appendText(" ");
            builder.appendClickableLevelSpan(new LevelBadgeSpan(context, roomChatDown.user.level, h.text), view -> {
                onUserClickNobleView(view, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);
            });
            builder.appendText(" ");

            appendSenderPrefix(roomChatDown, user, builder);

            // Mention handling: a null, empty or null-first toUsers list means plain text, and
            // only toUsers.get(0) is ever considered. A logged-in viewer who is the sender or that
            // target gets the highlighted mention (type 1); every other case goes to
            // appendToUserText. Example: viewer uid 7 and target 7 give the highlight; viewer 7,
            // sender 3 and target 5 do not.
            if (roomChatDown.toUsers != null) {
                if (roomChatDown.toUsers.size() == 0 || roomChatDown.toUsers.get(0) == null) {
                    if (roomChatDown.barrageColor == 0) {
                        builder.appendColoredText(roomChatDown.txt, SkinCompatResources.getColor(context, R.color.game_danmu_js_text));
                    } else {
                        builder.appendColoredText(roomChatDown.txt, Color.parseColor("#" + ColorUtil.toHexString(roomChatDown.barrageColor)));
                    }
                } else {
                    if (UserInfoCache.isLoggedIn()) { //登录
                        if (roomChatDown.toUsers.get(0).uid != UserInfoCache.getUid() && roomChatDown.user.uid != UserInfoCache.getUid()) { //当前用户不是被@者
                            appendToUserText(roomChatDown, builder);
                        } else {
                            appendAtUser(roomChatDown.toUsers.get(0), roomChatDown.txt, builder, 1, SkinCompatResources.getColor(context, R.color.game_danmu_js_text));
                        }
                    } else {
                        appendToUserText(roomChatDown, builder);
                    }
                }
            } else {
                if (roomChatDown.barrageColor == 0) {
                    builder.appendColoredText(roomChatDown.txt, SkinCompatResources.getColor(context, R.color.game_danmu_js_text));
                } else {
                    builder.appendColoredText(roomChatDown.txt, Color.parseColor("#" + ColorUtil.toHexString(roomChatDown.barrageColor)));
                }
            }
        } else if (danmu.silver_guard()){ // 银
            // Padding 0 undoes the 10dp set in the reset block for non-gold rows.
            h.text.setPadding(0,0, 0 ,0);
            builder.appendClickableDrawable(ContextCompat.getDrawable(context, medalSilverIcon), new View.OnClickListener[]{view -> {onUserClickNobleView(view, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);}});
            builder.appendText(" ");
            appendSenderName(h.text, roomChatDown, user, builder, 2);
            h.shLogo.setVisibility(View.GONE);
            // Resource id 0 clears the layout background.
            h.bgLayout.setBackgroundResource(0);
        } else {
            h.text.setPadding(0,0, 0 ,0);
            appendSenderName(h.text, roomChatDown, user, builder, 2);
            h.shLogo.setVisibility(View.GONE);
            h.bgLayout.setBackgroundResource(0);
        }

        // bindContentView sets the finished text and installs the tap and long-press broadcasts.
        bindContentView(h, roomChatDown, builder);
    }

    /**
     * Appends a LevelBadgeSpan2 for any positive noType, sized 47.33dp by 14.67dp and carrying the
     * user's number as text, or an empty string when no is null. The span is also added to
     * replacementSpans, a field that holds it beyond this call.
     */
    private void appendNoTypeBadge(Spannable.Builder builder, TextView textView, RoomJoinNotify joinNotify ) {
        if (joinNotify.user != null && joinNotify.user.noType != null && joinNotify.user.noType.intValue() > 0) {
            LevelBadgeSpan2 badge = new LevelBadgeSpan2(context, integerToString(joinNotify.user.no), joinNotify.user.noType.intValue(),
                    textView, DensityUtil.dp2px(47.33F), DensityUtil.dp2px(14.67F));
            builder.appendBadgeSpan(badge);
            replacementSpans.add(badge);
        }
    }

    private void appendToUserText(NewChatNotify roomChatDown, Spannable.Builder builder) {
        if (roomChatDown.barrageColor == 0) {
            appendAtUser(roomChatDown.toUsers.get(0), roomChatDown.txt, builder, 2, 0);
        } else {
            appendAtUser(roomChatDown.toUsers.get(0), roomChatDown.txt, builder, 3, roomChatDown.barrageColor);
        }
    }

    /**
     * Appends a clickable level span and a clickable 'name: ', then the message. Here type means
     * noble (1) or not (2) and only picks the text tint; appendAtUser's type is a separate flag,
     * where 1 means a highlighted mention. For type 1 the noble color resource is resolved to a
     * color int before reaching appendAtUser, so roomChatDown.nobleman must be set.
     */
    private void appendSenderName(TextView textView, NewChatNotify roomChatDown, NewUser user, Spannable.Builder builder, int type) {
        builder.appendClickableLevelSpan(new LevelBadgeSpan(context, roomChatDown.user.level, textView), view -> {onUserClickNobleView(view, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);});
        builder.appendText(" ");
        String nickName = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendClickableText(nickName + ": ", Color.parseColor("#" + user.nickColor), view -> { onUserClickNobleView(view, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);});
        } else {
            if (UserInfoCache.getCurrentUser().uid == roomChatDown.user.uid) { // 当前用户
                builder.appendClickableText(nickName + ": ", SkinCompatResources.getColor(context, R.color.game_author_mine), view -> { onUserClickNobleView(view, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);});
            } else {
                builder.appendClickableText(nickName + ": ", SkinCompatResources.getColor(context, R.color.game_author_other), view -> { onUserClickNobleView(view, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);});
            }
        }

        // Same mention rules as the gold branch of bindChat; a null, empty or null-first toUsers
        // list falls to appendNobleText.
        if (roomChatDown.toUsers != null) {
            if (roomChatDown.toUsers.size() == 0 || roomChatDown.toUsers.get(0) == null) {
                appendNobleText(builder, roomChatDown, type);
            } else {
                if (UserInfoCache.isLoggedIn()) { //登录
                    if (roomChatDown.toUsers.get(0).uid != UserInfoCache.getUid() && roomChatDown.user.uid != UserInfoCache.getUid()) { //当前用户不是被@者
                        appendAtUser(roomChatDown.toUsers.get(0), roomChatDown.txt, builder, 2, type == 1 ? SkinCompatResources.getColor(context, getNobleTextColor(roomChatDown.nobleman.weight)) : 0);
                    } else {
                        appendAtUser(roomChatDown.toUsers.get(0), roomChatDown.txt, builder, 1, type == 1 ? SkinCompatResources.getColor(context, getNobleTextColor(roomChatDown.nobleman.weight)) : 0);
                    }
                } else {
                    appendAtUser(roomChatDown.toUsers.get(0), roomChatDown.txt, builder, 2, type == 1 ? SkinCompatResources.getColor(context, getNobleTextColor(roomChatDown.nobleman.weight)) : 0);
                }
            }
        } else {
            appendNobleText(builder, roomChatDown, type);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void appendAtUser(User toUsers, String text, Spannable.Builder builder, int type, int color) {

        try {
            String toUserName = stripNewlines(toUsers.nickname);

            // Pattern.quote makes the nickname match literally, so characters such as '.' or '*'
            // in a name are not read as regex. Limit 2 splits only at the first match.
            String[] keys = text.split(Pattern.quote(toUserName), 2);
            if (keys.length > 1) {
                // One '@' just before the name is dropped because '@' is added again in front of
                // the name below; 'hi @Bob' would otherwise read 'hi @@Bob'.
                String before = keys[0].endsWith("@") ? keys[0].substring(0, keys[0].length() - 1) : keys[0];
                builder.appendColoredText(before, color != 0 ? Color.parseColor("#" + ColorUtil.toHexString(color)) : SkinCompatResources.getColor(context, R.color.game_normal_fayan));
            }
            if (type == 1) { // 当前用户被@
                builder.appendColoredText("@" + toUserName, SkinCompatResources.getColor(context, R.color.game_danmu_at_author));
            } else {
                builder.appendColoredText("@" + toUserName, SkinCompatResources.getColor(context, R.color.game_author_other));
            }

            if (color != 0) {
                int textColor = Color.parseColor("#" + ColorUtil.toHexString(color));
                builder.appendColoredText(keys[1], textColor);
            } else {
                builder.appendColoredText(keys[1], SkinCompatResources.getColor(context, R.color.game_normal_fayan));
            }
        } catch (Exception e) {
            // Exceptions, for instance from a null text, are logged and swallowed; whatever was
            // appended before the failure stays in the builder.
            Logger.logException(e);
        }
    }

    /**
     * Appends a clickable 'name: ' with the usual color precedence: nickColor, then the current
     * user's color, then game_author_other. Used by the host path and after the gold-guard path's
     * own level span.
     */
    private void appendSenderPrefix(NewChatNotify roomChatDown, NewUser user, Spannable.Builder builder) {
        String nickName = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendClickableText(nickName + ": ", Color.parseColor("#" + user.nickColor), v -> { onUserClickNobleView(v, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);});
        } else {
            if (UserInfoCache.getCurrentUser().uid == roomChatDown.user.uid) { // 当前用户
                builder.appendClickableText(nickName + ": ", SkinCompatResources.getColor(context, R.color.game_author_mine), v -> { onUserClickNobleView(v, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);});
            } else {
                builder.appendClickableText(nickName + ": ", SkinCompatResources.getColor(context, R.color.game_author_other), v -> { onUserClickNobleView(v, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);});
            }
        }
    }

    /**
     * Non-clickable variant used on super-admin rows, whose tap and long-press listeners are
     * cleared.
     */
    private void appendUserPrefix(NewUser user, Spannable.Builder builder) {
        String nickName = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(nickName + ": ", Color.parseColor("#" + user.nickColor));
        } else {
            if (UserInfoCache.getCurrentUser().uid == user.uid) { // 当前用户
                builder.appendColoredText(nickName + ": ", SkinCompatResources.getColor(context, R.color.game_author_mine));
            } else {
                builder.appendColoredText(nickName + ": ", SkinCompatResources.getColor(context, R.color.game_author_other));
            }
        }
    }

    /**
     * Finishes a chat row: sets the text and installs a long press that broadcasts
     * BROAD_LONG_CLICK_CONTENT with the message text under long_up_keyboard. A tap broadcasts
     * BROAD_CLICK_NAME with the sender under click_up_keyboard. Returning true consumes the long
     * press, so no tap fires after it.
     */
    private void bindContentView(ChatHolder h, NewChatNotify roomChatDown, Spannable.Builder builder) {
        h.text.setText(builder.build());
        h.text.setOnLongClickListener(v -> {
            Intent intent = new Intent("BROAD_LONG_CLICK_CONTENT");
            intent.putExtra("long_up_keyboard", roomChatDown.txt);
            BroadcastHelper.sendIntent(intent);
            return true;
        });
        // The user's own messages get no tap listener; setting null removes one a reused row may
        // carry from another sender.
        if (roomChatDown.user.uid != UserInfoCache.getUid()) {
            h.text.setOnClickListener(v -> {
                Intent intent = new Intent("BROAD_CLICK_NAME");
                intent.putExtra("click_up_keyboard", roomChatDown.user);
                BroadcastHelper.sendIntent(intent);
            });
        } else {
            h.text.setOnClickListener(null);
        }
    }

    /**
     * Identical to the ChatHolder overload, applied to the noble chat holder.
     */
    private void bindContentView(FanyanHolder h, NewChatNotify roomChatDown, Spannable.Builder builder) {
        h.text.setText(builder.build());
        h.text.setOnLongClickListener(v -> {
            Intent intent = new Intent("BROAD_LONG_CLICK_CONTENT");
            intent.putExtra("long_up_keyboard", roomChatDown.txt);
            BroadcastHelper.sendIntent(intent);
            return true;
        });
        if (roomChatDown.user.uid != UserInfoCache.getUid()) {
            h.text.setOnClickListener(v -> {
                Intent intent = new Intent("BROAD_CLICK_NAME");
                intent.putExtra("click_up_keyboard", roomChatDown.user);
                BroadcastHelper.sendIntent(intent);
            });
        } else {
            h.text.setOnClickListener(null);
        }
    }

    /**
     * Builds code 16 noble chat. It follows bindChat's super-admin and host early returns but sets
     * their backgrounds on the text view rather than bgLayout. Noble rows show nobleImg with the
     * medal for the weight, a bgLayout background from getNobleBgDrawable, the usual prefix icons
     * and a gold or silver guard icon. appendSenderName with type 1 gives plain text the noble
     * tint. The non-admin, non-host path requires a nobleman with a weight.
     */
    private void bindFanyan(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        FanyanHolder h = (FanyanHolder) holder;
        final NewChatNotify roomChatDown = danmu.roomChatDown;
        final NewUser user = roomChatDown.user;
        h.text.setIncludeFontPadding(false);

        Spannable.Builder builder = new Spannable.Builder(context);
        final int textSize = DimenUtil.dpToPx(19.0F);
        builder.setTextSize(textSize);
        // Only left padding is set here, unlike the 10dp on both sides in bindChat.
        h.text.setPadding(DimenUtil.dpToPx(10.0F), 0, 0 , 0);

        h.text.setBackgroundDrawable(null);
        h.bgLayout.setBackground(null);
        // nobleImg is hidden first and shown again only on the noble path, so super-admin and host
        // rows never show a medal left from an earlier binding.
        h.nobleImg.setVisibility(View.GONE);

        if (danmu.superHostMan()) { // 超管
            builder.appendSizedDrawable(DimenUtil.dpToPx(19.0F), ContextCompat.getDrawable(context, userRoleCgIcon), new View.OnClickListener[0]);
            h.text.setBackgroundResource(R.drawable.shape_game_super_host_man_bg);
            builder.appendText(" ");
            appendUserPrefix(user, builder);
            appendNobleText(builder, roomChatDown, 2);
            h.text.setText(builder.build());
            h.text.setOnClickListener(null);
            h.text.setOnLongClickListener(null);
            return;
        }

        if (danmu.host()) { // 主播
            builder.appendSizedDrawable(DimenUtil.dpToPx(19.0F), ContextCompat.getDrawable(context, userRoleZbIcon), new View.OnClickListener[]{view -> {onUserClickNobleView(view, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);}});
            h.text.setBackgroundResource(R.drawable.shape_game_host_bg);
            builder.appendText(" ");
            appendSenderPrefix(roomChatDown, user, builder);
            appendNobleText(builder, roomChatDown, 2);
            bindContentView(h, roomChatDown, builder);
            return;
        }

        h.nobleImg.setVisibility(View.VISIBLE);
        h.nobleImg.setImageResource(NobleConfig.getFanyanMedalRes(roomChatDown.nobleman.weight));
        // weight is unboxed for getNobleBgDrawable; weights outside its table give 0, which clears
        // the background.
        h.bgLayout.setBackgroundResource(getNobleBgDrawable(roomChatDown.nobleman.weight.intValue()));

        if (danmu.hostMan()) { // 房管
            builder.appendSizedDrawable(DimenUtil.dpToPx(19.0F), ContextCompat.getDrawable(context, userRoleFgIcon), new View.OnClickListener[]{view -> {onUserClickNobleView(view, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);}});
            builder.appendText(" ");
        }

        if (user.paymentMedal == 1) { // 首充
            appendFirstChargeIcon(builder, h.text);
        }

        if (hasHonor(roomChatDown.user.honorName, roomChatDown.user.honorLevel)) { //粉丝勋章
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(roomChatDown.user.honorOwid, roomChatDown.user.honorLevel);
            if (medal != null) {
                appendMedalSpan(builder, h.text, roomChatDown.user.honorName, roomChatDown.user.honorLevel, roomChatDown.user.honorOwIsGray, medal, true, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.vipInfo);
            }
        }

        // 守护及勋章
        appendBadgeIcons(builder, h.text, mergeLists(roomChatDown.user.guardList, roomChatDown.medalList), textSize, true, danmu.roomChatDown.user.uid, danmu.roomChatDown.user.nickname, danmu.roomChatDown.nobleman, danmu.roomChatDown.vipInfo);

        if (danmu.golden_guard()) { // 金
            builder.appendClickableDrawable(ContextCompat.getDrawable(context, medalGoldIcon), new View.OnClickListener[]{view -> {onUserClickNobleView(view, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);}});
            builder.appendText(" ");
        } else if (danmu.silver_guard()){ // 银
            builder.appendClickableDrawable(ContextCompat.getDrawable(context, medalSilverIcon), new View.OnClickListener[]{view -> {onUserClickNobleView(view, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);}});
            builder.appendText(" ");
        }

        appendSenderName(h.text, roomChatDown, user, builder, 1);
        bindContentView(h, roomChatDown, builder);
    }

    /**
     * Appends the badge drawable NobleConfig picks for the weight, with false as the second
     * argument, and a space. Its tap uses onUserClickView, which posts without noble info. weight
     * must be non-null because it is unboxed.
     */
    private void appendNobleBadge(Spannable.Builder builder, Integer weight, int uid, String nickName, VipInfo vipInfo) {
        int wid = NobleConfig.getBadgeRes(weight.intValue(), false);
        builder.appendClickableDrawable(ContextCompat.getDrawable(context, wid), new View.OnClickListener[]{view -> {onUserClickView(view, uid, nickName, vipInfo);}});
        builder.appendText(" ");
    }

    /**
     * Appends a 39dp by 19dp first-charge image whose address is read from PrefsUtil under
     * first_charge_img_url and mapped through UrlUtils.toCdnUrl. The callback on text lets the
     * drawable redraw the row, and the icon has no tap handler.
     */
    private void appendFirstChargeIcon(Spannable.Builder builder, TextView text) {
        final int textSize = DimenUtil.dpToPx(19.0F);
        final int textWidth = DimenUtil.dpToPx(39.0F);
        String firstChargeImgUrl = PrefsUtil.getInstance().getString("first_charge_img_url", "");
        Drawable drawable = new FirstChargeDrawable(context, Uri.parse(UrlUtils.toCdnUrl(firstChargeImgUrl)), textWidth, textSize);
        drawable.setCallback(text);
        builder.appendSizedDrawable(textSize, drawable, new View.OnClickListener[0]);
        builder.appendText(" ");
    }

    /**
     * Delegates to ProtocolUtil.isNoble; callers read nobleInfo.weight only after it returns true.
     */
    private boolean isNoble(NoblemanExt nobleman) {
        return ProtocolUtil.isNoble(nobleman);
    }

    /**
     * True only for a non-empty name and a non-null, non-zero level. honorLevel != 0 compares by
     * value, because the int literal unboxes the Integer, and the null check before it keeps that
     * from throwing. Example: a name with level 0 gives false.
     */
    private boolean hasHonor(String honorName, Integer honorLevel) {
        return !TextUtils.isEmpty(honorName) && honorLevel != null && honorLevel != 0;
    }

    /**
     * Appends a FansMedalSpan with fixed layout arguments (10, 6, 9.0F) and the medal config, then
     * a space. isClick true uses onUserClickView, which acts only on a ClickSpanTextView and
     * suppresses its next click; false posts the event directly from any view. Only bindChat and
     * bindFanyan pass true.
     */
    private void appendMedalSpan(Spannable.Builder builder, TextView text, String honorName, int honorLevel, boolean honorOwIsGray, FansMedalBean medal, boolean isClick, int uid, String nickname, VipInfo vipInfo) {
        DimenUtil.dpToPxFloat(19.0F);
        if (isClick) {
            builder.appendClickableTagSpan(new FansMedalSpan(context, honorName, honorLevel, honorOwIsGray, true, text, 10, 6, 9.0F, medal), view -> onUserClickView(view, uid, nickname, vipInfo));
        } else {
            builder.appendClickableTagSpan(new FansMedalSpan(context, honorName, honorLevel, honorOwIsGray, true, text, 10, 6, 9.0F, medal), v -> postUserClick(uid, nickname, vipInfo));
        }
        builder.appendText(" ");
    }

    /**
     * Builds code 10 from danmu.content. One element is shown as plain notice text; otherwise
     * elements 0, 1 and 2 are leading text, a link and trailing text, so such an array must hold
     * at least three. The link text is also the address opened on tap. It goes through ARouter's
     * /h5/common/webview route with a fuid from LiveRoomUtils appended by UrlUtils.appendFuid.
     */
    private void bindSystemText(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        final Spannable.Builder builder = new Spannable.Builder(context);
        builder.appendDrawable(ContextCompat.getDrawable(context, hdtzMedalIcon));
        builder.appendText(" ");

        final int textSize = DimenUtil.dpToPx(19.0F);
        builder.setTextSize(textSize);
        SystemTextHolder h = (SystemTextHolder) holder;

        final String[] content = danmu.content;
        if (content.length == 1) {
            builder.appendColoredText(content[0], SkinCompatResources.getColor(context, R.color.edit_profile_notice));
        } else {
            builder.appendColoredText(content[0], SkinCompatResources.getColor(context, R.color.edit_profile_notice));
            builder.appendClickableText(danmu.content[1], SkinCompatResources.getColor(context, R.color.danmu_common_name), v -> {
                // Navigation happens only when the tapped view is a ClickSpanTextView, and
                // suppressNextClick is called first.
                if (v instanceof ClickSpanTextView) {
                    ((ClickSpanTextView)v).suppressNextClick();

                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("web", UrlUtils.appendFuid(danmu.content[1], LiveRoomUtils.getFuid(context)))
                            .navigation();
                }
            });

            builder.appendColoredText(danmu.content[2], SkinCompatResources.getColor(context, R.color.edit_profile_notice));
        }

        h.text.setText(builder.build());
    }

    /**
     * Handles code 3 with the same content layout as bindSystemText, but uses the system icon and
     * game_danmu_normal_text for all three parts, so the link is not set apart by color.
     */
    private void bindSystemLink(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        final Spannable.Builder builder = new Spannable.Builder(context);
        builder.appendDrawable(ContextCompat.getDrawable(context, systemMedalIcon));
        builder.appendText(" ");

        final int textSize = DimenUtil.dpToPx(19.0F);
        builder.setTextSize(textSize);
        SystemLinkHolder h = (SystemLinkHolder) holder;

        final String[] content = danmu.content;
        if (content.length == 1) {
            builder.appendColoredText(content[0], SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
        } else {
            builder.appendColoredText(content[0], SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
            builder.appendClickableText(danmu.content[1], SkinCompatResources.getColor(context, R.color.game_danmu_normal_text), v -> {
                if (v instanceof ClickSpanTextView) {
                    ((ClickSpanTextView)v).suppressNextClick();

                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("web", UrlUtils.appendFuid(danmu.content[1], LiveRoomUtils.getFuid(context)))
                            .navigation();
                }
            });

            builder.appendColoredText(danmu.content[2], SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
        }

        h.text.setText(builder.build());

    }

    /**
     * Builds code 7: level span, nickname, 关注了主播, and a row listener posting the user click. As in
     * several other notify binds, only the current-user branch adds ': '.
     */
    private void bindFollowed(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {

        FollowedHolder h = (FollowedHolder) holder;
        final FollowedNotify followedNotify = danmu.mFollowedNotify;
        final User user = followedNotify.user;
        Spannable.Builder builder = new Spannable.Builder(context);
        builder.setTextSize(DimenUtil.dpToPx(19.0F));
        builder.appendLevelSpan(new LevelBadgeSpan(context, followedNotify.user.level.intValue(), h.text));
        builder.appendText(" ");

        String nickName = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(nickName, Color.parseColor("#" + user.nickColor));
        } else {
            if (UserInfoCache.getCurrentUser().uid == followedNotify.user.uid) { // 当前用户
                builder.appendColoredText(nickName + ": ", SkinCompatResources.getColor(context, R.color.game_author_mine));
            } else {
                builder.appendColoredText(nickName, SkinCompatResources.getColor(context, R.color.game_author_other));
            }
        }

        builder.appendText(" ");
        builder.appendColoredText("关注了主播", SkinCompatResources.getColor(context, R.color.game_danmu_share_room));
        h.text.setText(builder.build());
        h.text.setOnClickListener(v -> {
            postUserClickNoble(followedNotify.user.uid, followedNotify.user.nickname, followedNotify.user.nobleInfo, followedNotify.user.vipInfo);
        });
    }

    /**
     * Writes plain text from liveData.status: any value of -1 or lower, and the values 1 and 0,
     * each get a fixed message. Other values, for example 2, call no setText.
     */
    private void bindRoomUpdate(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        RoomUpdateHolder h = (RoomUpdateHolder) holder;
        RoomUpdateNotify roomUpdateNotify = danmu.mRoomUpdateNotify;
        if (roomUpdateNotify.liveData.status.intValue() <= -1) {
            h.text.setText("主播被禁了");
        } else if (roomUpdateNotify.liveData.status.intValue() == 1) {
            h.text.setText("主播暂时离开");
        } else if (roomUpdateNotify.liveData.status.intValue() == 0) {
            h.text.setText("主播关播了");
        }
    }

    /**
     * Builds code 17: 恭喜, level span, a clickable 'name: ', then 升级至, the level number and 级. The
     * number is the Integer level joined by string concatenation, so level 12 shows as 12 next to
     * a badge for the same value.
     */
    private void bindLevelUp(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        LevelUpHolder h = (LevelUpHolder) holder;
        final UserLevelUpNotify levelUpNotify = danmu.mLevelUpNotify;
        final User user = levelUpNotify.user;

        Spannable.Builder builder = new Spannable.Builder(context);
        builder.appendColoredText("恭喜", SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
        builder.appendText(" ");
        builder.setTextSize(DimenUtil.dpToPx(19.0F));
        builder.appendLevelSpan(new LevelBadgeSpan(context, levelUpNotify.user.level.intValue(), h.text));
        builder.appendText(" ");

        String nickName = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendClickableText(nickName + ": ", Color.parseColor("#" + user.nickColor)
                    , v -> {
                onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo);
            });
        } else {
            if (UserInfoCache.getCurrentUser().uid == user.uid) { // 当前用户
                builder.appendClickableText(nickName + ": ", SkinCompatResources.getColor(context, R.color.game_author_mine)
                        , v -> {
                    onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo);
                });
            } else {
                builder.appendClickableText(nickName + ": ", SkinCompatResources.getColor(context, R.color.game_author_other)
                        , v -> {
                    onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo);
                });
            }
        }

        builder.appendColoredText("升级至", SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
        builder.appendColoredText("" + levelUpNotify.user.level, SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
        builder.appendColoredText("级", SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
        h.text.setText(builder.build());
        h.text.setOnClickListener(v -> {
            postUserClickNoble(levelUpNotify.user.uid, levelUpNotify.user.nickname, levelUpNotify.user.nobleInfo, levelUpNotify.user.vipInfo);
        });
    }

    /**
     * Builds code 4: level span, name and 分享了本直播间, with a row listener. Other users' names use
     * game_danmu_system_author, and no space separates the name from the phrase.
     */
    private void bindShared(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        final SharedNotify sharedNotify = danmu.sharedNotify;
        final User user = sharedNotify.user;
        final Spannable.Builder builder = new Spannable.Builder(context);

        builder.setTextSize(DimenUtil.dpToPx(19.0F));

        SharedHolder h = (SharedHolder) holder;
        builder.appendLevelSpan(new LevelBadgeSpan(context, sharedNotify.user.level.intValue(), h.text));
        builder.appendText(" ");

        String nickName = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(nickName, Color.parseColor("#" + user.nickColor));
        } else {
            if (UserInfoCache.getCurrentUser().uid == sharedNotify.user.uid) { // 当前用户
                builder.appendColoredText(nickName + ": ", SkinCompatResources.getColor(context, R.color.game_author_mine));
            } else {
                builder.appendColoredText(nickName, SkinCompatResources.getColor(context, R.color.game_danmu_system_author));
            }
        }

        builder.appendColoredText("分享了本直播间", SkinCompatResources.getColor(context, R.color.game_danmu_share_room));
        h.text.setText(builder.build());
        h.text.setOnClickListener(v -> {
            postUserClickNoble(sharedNotify.user.uid, sharedNotify.user.nickname, sharedNotify.user.nobleInfo, sharedNotify.user.vipInfo);
        });
    }

    /**
     * Builds code 20 from content: content[0] is parsed as an int for the level span, and
     * content[1] is the name, followed by ':' and 发送了一个红包. A non-numeric content[0] makes
     * Integer.parseInt throw NumberFormatException, which onBindViewHolder logs.
     */
    private void bindRedPacket(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        String[] content = danmu.content;

        final Spannable.Builder builder = new Spannable.Builder(context);

        builder.appendText(" ");
        builder.setTextSize(DimenUtil.dpToPx(19.0F));

        SystemLinkHolder h = (SystemLinkHolder) holder;
        builder.appendLevelSpan(new LevelBadgeSpan(context, Integer.parseInt(content[0]), h.text));
        builder.appendText(" ");
        builder.appendColoredText(content[1] + ":", SkinCompatResources.getColor(context, R.color.danmu_common_name));
        builder.appendColoredText(" 发送了一个红包", SkinCompatResources.getColor(context, R.color.rank_title_selected));
        h.text.setText(builder.build());
    }

    /**
     * Builds code 1001 from roomChatDown: 恭喜, fan medal, badges from guardList and medalList,
     * guard icons, level span and the message text in the normal color. No listener is set on the
     * row.
     */
    private void bindCongrats(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        final Spannable.Builder builder = new Spannable.Builder(context);
        final NewChatNotify roomChatDown = danmu.roomChatDown;
        builder.appendColoredText("恭喜", SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));

        final int textSize = DimenUtil.dpToPx(19.0F);
        builder.setTextSize(textSize);

        if (hasHonor(roomChatDown.user.honorName, roomChatDown.user.honorLevel)) { //粉丝勋章
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(roomChatDown.user.honorOwid, roomChatDown.user.honorLevel);
            if (medal != null) {
                CongratsHolder h2 = (CongratsHolder) holder;
                appendMedalSpan(builder, h2.text, roomChatDown.user.honorName, roomChatDown.user.honorLevel, roomChatDown.user.honorOwIsGray, medal, false, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.vipInfo);
            }
        }

        // 守护及勋章
        CongratsHolder h = (CongratsHolder) holder;
        appendBadgeIcons(builder, h.text, mergeLists(roomChatDown.user.guardList, roomChatDown.medalList), textSize, false, roomChatDown.user.uid, roomChatDown.user.nickname, roomChatDown.nobleman, roomChatDown.vipInfo);

        if (danmu.golden_guard()) { // 金
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
            builder.appendText(" ");
        }

        // Gold and silver are tested by separate ifs here, so a record flagged both shows both
        // icons.
        if (danmu.silver_guard()) { // 银
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }

        builder.appendLevelSpan(new LevelBadgeSpan(context, roomChatDown.user.level, h.text));
        builder.appendText(" ");

        builder.toString();
        builder.appendColoredText(roomChatDown.txt, SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
        h.text.setText(builder.build());
    }

    /**
     * Binds type 1200. The background is set when noType maps to one and cleared otherwise.
     */
    private void bindValuableCome(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu, int position) {
        final RoomJoinNotify joinNotify = danmu.roomJoinNotify;
        final User user = joinNotify.user;
        int drawable = getValuableBackground(joinNotify);
        if (drawable != 0) {
            ValuableHolder h = (ValuableHolder) holder;
            h.text.setBackgroundResource(drawable);
        } else {
            ((ValuableHolder) holder).text.setBackgroundResource(0);
        }
        Spannable.Builder builder = new Spannable.Builder(context);

        final int textSize = DimenUtil.dpToPx(19.0F);
        builder.setTextSize(textSize);

        ValuableHolder h = (ValuableHolder) holder;
        // Clears any gradient shader a previous noType 5 binding put on this reused view's paint;
        // appendWelcomeText sets it again only for noType 5. Without this, the gold gradient would
        // keep coloring later rows shown by the holder.
        h.text.getPaint().setShader(null);
        appendWelcomeText(builder, h.text, joinNotify);

        if (isNoble(joinNotify.user.nobleInfo)) {
            appendNobleBadge(builder, joinNotify.user.nobleInfo.weight, joinNotify.user.uid, joinNotify.user.nickname, joinNotify.user.vipInfo);
        }

        if (user.paymentMedal != null && user.paymentMedal == 1) { // 首充
            appendFirstChargeIcon(builder, h.text);
        }

        if (hasHonor(joinNotify.user.honorName, joinNotify.user.honorLevel)) { //粉丝勋章
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(joinNotify.user.honorOwid, joinNotify.user.honorLevel);
            if (medal != null) {
                appendMedalSpan(builder, h.text, joinNotify.user.honorName, joinNotify.user.honorLevel, joinNotify.user.honorOwIsGray, medal, false, joinNotify.user.uid, joinNotify.user.nickname, joinNotify.user.vipInfo);
            }
        }

        appendBadgeIcons(builder, h.text, buildBadgeList(joinNotify.user, joinNotify.roomAttr), textSize, false, danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, danmu.roomJoinNotify.user.nobleInfo, danmu.roomJoinNotify.user.vipInfo);

        // The level is read back through danmuList.get(position), as in bindGuardJoin.
        builder.appendLevelSpan(new LevelBadgeSpan(context, danmuList.get(position).roomJoinNotify.user.level.intValue(), h.text));
        builder.appendText(" ");
        String nickName = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(nickName, Color.parseColor("#" + user.nickColor));
        } else {
            // The default name color is the ARGB literal 0xFFFBD972, fully opaque and independent
            // of the skin.
            builder.appendColoredText(nickName, 0xFFFBD972);
        }
        appendNoTypeBadge(builder, h.text, joinNotify);
        // The closing phrase comes from the come_in_live_right string resource, with a space
        // before it.
        builder.appendColoredText(" " + context.getString(R.string.come_in_live_right), SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
        h.text.setText(builder.build());
        h.text.setOnClickListener(v -> {
            postUserClickNoble(danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, joinNotify.user.nobleInfo, joinNotify.user.vipInfo);
        });
    }

    /**
     * Appends the level icon for a positive val when LevelIconConfig has one; it returns -1 for
     * none. ResourceDrawables loads the icon at textSize against textView, and a null drawable is
     * skipped.
     */
    private void appendLevelIcon(Spannable.Builder builder, int textSize, TextView textView, Integer val) {
        if (val == null) {
            return;
        }

        if (val.intValue() > 0) {
            if (builder != null && LevelIconConfig.getIconRes(val.intValue()) != -1) {
                Drawable iconDrawable = ResourceDrawables.load(LevelIconConfig.getIconRes(val.intValue()), textSize, 0, 0, textView, false);
                if (iconDrawable != null) {
                    builder.appendDrawable(iconDrawable);
                }
            }
        }
    }

    /**
     * Appends the welcome_valuable string for any positive noType. noType 5 also gets the gold
     * gradient on the whole TextView and color_valuable, and other values get the normal color. A
     * null record, user or noType, or a noType of 0 or below, appends nothing.
     */
    private void appendWelcomeText(Spannable.Builder builder, TextView textView, RoomJoinNotify joinNotify) {
        if (joinNotify == null || joinNotify.user == null || joinNotify.user.noType == null || joinNotify.user.noType.intValue() <= 0) {
            return;
        }

        if (joinNotify.user.noType.intValue() != 5) {
            builder.appendColoredText(context.getString(R.string.welcome_valuable), SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));
        } else {
            applyGoldGradient(textView);
            builder.appendColoredText(context.getString(R.string.welcome_valuable), SkinCompatResources.getColor(context, R.color.color_valuable));
        }
    }

    private void applyGoldGradient(TextView textView) {
        // The gradient runs vertically from (w/2, h/2) to (w/2, h), from #d99920 to #ffed7a, and
        // MIRROR reflects it beyond those points. The size is read at bind time with integer
        // division, so w=300 and h=60 give y from 30 to 60. The shader is set on the TextView's
        // paint, so it colors all of that view's text.
        LinearGradient mLinearGradient = new LinearGradient(textView.getWidth() / 2, textView.getHeight() / 2, textView.getWidth() / 2,
                textView.getHeight(), Color.parseColor("#d99920"), Color.parseColor("#ffed7a"), Shader.TileMode.MIRROR);
        textView.getPaint().setShader(mLinearGradient);
    }

    /**
     * null becomes an empty string, anything else its decimal form, so 88 gives "88".
     */
    private String integerToString(Integer integer) {
        return integer == null ? "" : integer.toString();
    }

    /**
     * Guard ids come first, then the room's medal ids; a null user or roomAttr contributes
     * nothing.
     */
    private List<Integer> buildBadgeList(User user, RoomAttr roomAttr) {
        return mergeLists(user != null ? user.guardList : null, roomAttr != null ? roomAttr.medalList : null);
    }

    /**
     * Returns a new list with left's elements followed by right's, skipping null or empty sides,
     * so [3, 5] and null give [3, 5]. Duplicates are kept and the result is never null. An
     * exception while copying is logged, and what was copied so far is returned.
     */
    private List<Integer> mergeLists(List<Integer> left, List<Integer> right) {
        List<Integer> result = new ArrayList<>();
        try {
            if (left != null && !left.isEmpty()) {
                result.addAll(left);
            }
            if (right != null && !right.isEmpty()) {
                result.addAll(right);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    /**
     * Appends one icon per non-null badge id whose config has a picture address and a known bitmap
     * size; ids missing either are skipped silently. Each icon is scaled to textSize height
     * keeping its aspect ratio, so a 60 by 20 picture at textSize 38 gets width 60 * 38 / 20 =
     * 114. isClick picks onUserClickNobleView, which needs a ClickSpanTextView, or a direct post.
     */
    private void appendBadgeIcons(Spannable.Builder builder, TextView textView, List<Integer> badgeList, int textSize,
                                  boolean isClick, int uid, String textTitle, NoblemanExt nobleInfo, VipInfo vipInfo) {
        if (badgeList == null) {
            return;
        }
        if (!badgeList.isEmpty()) {
            for (Integer badge : badgeList) {
                if (badge == null) {
                    continue;
                }
                String key = String.valueOf(badge);
                String iconUrl = MedalConfigManager2.getInstance().getPicUrl(key);
                if (!TextUtils.isEmpty(iconUrl)) {
                    MedalConfigManager2.BitmapSize size = MedalConfigManager2.getInstance().getBitmapSize(iconUrl);
                    if (size != null) {
                        String realUrl = UrlUtils.toCdnUrl(iconUrl);
                        Drawable drawable;
                        // GIF addresses, matched by a case-sensitive '.gif' suffix, go through
                        // HtmlImageGetter; others become a UriDrawable with the TextView as its
                        // redraw callback.
                        if (realUrl.endsWith(".gif")) {
                            // Multiplying before dividing keeps precision in integer math: a 50 by
                            // 20 picture at 38 gives 50 * 38 / 20 = 95, where 50 / 20 * 38 would
                            // give 76.
                            drawable = loadGifDrawable(realUrl, textView, size.width * textSize / size.height, textSize);
                        } else {
                            drawable = new UriDrawable(context, Uri.parse(realUrl), size.width * textSize / size.height, textSize);
                            drawable.setCallback(textView);
                        }
                        if (drawable != null) {
                            if (isClick) {
                                builder.appendClickableDrawable(drawable, new View.OnClickListener[]{view -> {
                                    onUserClickNobleView(view, uid, textTitle, nobleInfo, vipInfo);}});
                            } else {
                                builder.appendClickableDrawable(drawable, new View.OnClickListener[]{view -> {
                                    postUserClickNoble(uid, textTitle, nobleInfo, vipInfo);}});
                            }
                        }
                        // The trailing space is appended whenever a size was found, even if the
                        // drawable came back null.
                        builder.appendText(" ");
                    }
                }
            }
        }
    }

    /**
     * Maps noType 1, 2, 3 and 5 to row background drawables. 4, any other value and missing data
     * give 0, which bindValuableCome uses to clear the background.
     */
    @DrawableRes
    private int getValuableBackground(RoomJoinNotify joinNotify) {
        int background = 0;
        if (joinNotify == null || joinNotify.user == null || joinNotify.user.noType == null) {
            return background;
        }

        switch (joinNotify.user.noType.intValue()) {
            case 1:
                background = R.drawable.rect_jingpin_back_shape;
                break;
            case 2:
                background = R.drawable.rect_rich_back_shape;
                break;
            case 3:
                background = R.drawable.rect_honor_back_shape;
                break;
            case 5:
                background = R.drawable.rect_mad_back_shape;
                break;
            default:
                break;
        }

        return background;
    }

    /**
     * Creates an HtmlImageGetter bound to textView at the requested size and returns its drawable
     * for the address; appendBadgeIcons checks the result for null.
     */
    private Drawable loadGifDrawable(String item, TextView textView, int width, int height) {
        HtmlImageGetter gifParser = new HtmlImageGetter(textView, width, height);
        return gifParser.getDrawable(item);
    }

    /**
     * Posts a UserClickEvent without noble info after stripping newlines from the nickname, then
     * records the analytics event. Unlike onUserClickView, it does not look at any view.
     */
    private void postUserClick(int uid, String nickname, VipInfo vipInfo) {
        EventBus.getDefault().post(new UserClickEvent(uid, stripNewlines(nickname), vipInfo));
        trackEvent(uid);
    }

    /**
     * Same as postUserClick but includes nobleInfo in the event; used by row listeners and by
     * badge taps with isClick false.
     */
    private void postUserClickNoble(int uid, String nickname, NoblemanExt nobleInfo, VipInfo vipInfo) {
        EventBus.getDefault().post(new UserClickEvent(uid, stripNewlines(nickname), nobleInfo, vipInfo));
        trackEvent(uid);
    }

    /**
     * Handles span taps. On a ClickSpanTextView it first calls suppressNextClick and then posts
     * the event without noble info; on any other view it does nothing, not even analytics.
     */
    private void onUserClickView(View v, int uid, String nickname, VipInfo vipInfo) {
        if (v instanceof ClickSpanTextView) {
            ((ClickSpanTextView)v).suppressNextClick();
            EventBus.getDefault().post(new UserClickEvent(uid, stripNewlines(nickname), vipInfo));
            trackEvent(uid);
        }
    }

    /**
     * Noble-info variant of onUserClickView, with the same ClickSpanTextView guard.
     */
    private void onUserClickNobleView(View v, int uid, String nickname, NoblemanExt nobleInfo, VipInfo vipInfo) {
        if (v instanceof ClickSpanTextView) {
            ((ClickSpanTextView)v).suppressNextClick();
            EventBus.getDefault().post(new UserClickEvent(uid, stripNewlines(nickname), nobleInfo, vipInfo));
            trackEvent(uid);
        }
    }

    /**
     * Returns "" for null or empty input; otherwise removes every CR and LF, so a nickname split
     * over two lines comes back as one. The alternation is tried left to right, so a CRLF pair is
     * removed in one match.
     */
    private String stripNewlines(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value.replaceAll("(\r\n|\r|\n|\n\r)", "");
    }

    /**
     * Sends analytics event 3923 with evtname set to the clicked uid as a string. Each user-click
     * helper above calls it once per posted event.
     */
    private void trackEvent(int uid) {
        Analytics.getInstance().trackEvent(3923, (LogEventModel model) -> {
            model.evtname = "" + uid;
            return model;
        });
    }

    /**
     * Holds item_other for codes outside the known set; onBindViewHolder binds nothing into it.
     */
    class OtherHolder extends RecyclerView.ViewHolder {
        OtherHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for code 1 rows. text is the message view, bgLayout is the row background bindChat
     * swaps per role or guard, and shLogo is the logo shown only on gold-guard rows.
     */
    class ChatHolder extends RecyclerView.ViewHolder {
        ClickSpanTextView text;
        RelativeLayout bgLayout;
        ImageView shLogo;

        ChatHolder(View itemView) {
            super(itemView);
            text = (ClickSpanTextView) ViewHolderFinder.find(itemView, R.id.fayan_text);
            shLogo = (ImageView) ViewHolderFinder.find(itemView, R.id.sh_logo);
            bgLayout = (RelativeLayout) ViewHolderFinder.find(itemView, R.id.fayan_bg);
            // ClickableMovement is installed so the clickable spans appended by bindChat receive
            // touch events.
            text.setMovementMethod(ClickableMovement.getInstance());
            // setTextDirection exists from API 17. Forcing LTR keeps icons, names and text in
            // appended order even when a nickname or message starts in a right-to-left script.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Holder for code 16 with the same views as ChatHolder plus nobleImg, the medal image
     * bindFanyan shows on noble rows.
     */
    class FanyanHolder extends RecyclerView.ViewHolder {
        ClickSpanTextView text;
        RelativeLayout bgLayout;
        ImageView shLogo;
        ImageView nobleImg;

        FanyanHolder(View itemView) {
            super(itemView);
            text = (ClickSpanTextView) ViewHolderFinder.find(itemView, R.id.fayan_text);
            shLogo = (ImageView) ViewHolderFinder.find(itemView, R.id.sh_logo);
            bgLayout = (RelativeLayout) ViewHolderFinder.find(itemView, R.id.fayan_bg);
            nobleImg = (ImageView) ViewHolderFinder.find(itemView, R.id.fayan_noble_img);
            text.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * ClickSpanTextView with ClickableMovement, so the clickable name span appended by bindZan can
     * take taps.
     */
    class ZanHolder extends RecyclerView.ViewHolder {
        ClickSpanTextView text;

        ZanHolder(View itemView) {
            super(itemView);
            text = (ClickSpanTextView) ViewHolderFinder.find(itemView, R.id.like_text);
            text.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Same setup as ZanHolder; bindLevelUp appends a clickable name span into it.
     */
    class LevelUpHolder extends RecyclerView.ViewHolder {
        ClickSpanTextView text;

        LevelUpHolder(View itemView) {
            super(itemView);
            text = (ClickSpanTextView) ViewHolderFinder.find(itemView, R.id.level_up_text);
            text.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Plain TextView holder with no movement method; bindGuardJoin attaches one listener to the
     * whole row.
     */
    class GuardJoinHolder extends RecyclerView.ViewHolder {
        TextView text;

        GuardJoinHolder(View itemView) {
            super(itemView);
            text = (TextView) ViewHolderFinder.find(itemView, R.id.join_tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Its text view's paint may carry the gold gradient from applyGoldGradient, which
     * bindValuableCome clears on each bind.
     */
    class ValuableHolder extends RecyclerView.ViewHolder {
        TextView text;

        ValuableHolder(View itemView) {
            super(itemView);
            text = (TextView) ViewHolderFinder.find(itemView, R.id.txt_valuable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Its background may be set to the super-admin shape, and bindRoomJoin clears it at the start
     * of each bind.
     */
    class RoomJoinHolder extends RecyclerView.ViewHolder {
        TextView text;

        RoomJoinHolder(View itemView) {
            super(itemView);
            text = (TextView) ViewHolderFinder.find(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Holds the text plus the background and medal images that bindNobleJoin sets from the noble
     * weight.
     */
    private class NobleJoinHolder extends RecyclerView.ViewHolder {
        TextView text;
        RelativeLayout joinLayout;
        ImageView nobleBg;
        ImageView nobleMedal;

        NobleJoinHolder(View holderView) {
            super(holderView);
            text = (TextView) ViewHolderFinder.find(holderView, R.id.join_tx);
            joinLayout = (RelativeLayout) ViewHolderFinder.find(holderView, R.id.join_rl);
            nobleBg = (ImageView) ViewHolderFinder.find(holderView, R.id.image_room_enter_noble_bg);
            nobleMedal = (ImageView) ViewHolderFinder.find(holderView, R.id.image_room_enter_noble_medal);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }


    /**
     * Wraps join_tx from item_live_noble_open for bindNobleConfer.
     */
    private class NobleConferHolder extends RecyclerView.ViewHolder {
        TextView text;

        NobleConferHolder(View holderView) {
            super(holderView);
            text = (TextView) ViewHolderFinder.find(holderView, R.id.join_tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Shared by codes 3 and 20. The ClickSpanTextView with ClickableMovement lets the link span in
     * bindSystemLink respond to taps.
     */
    class SystemLinkHolder extends RecyclerView.ViewHolder {
        ClickSpanTextView text;

        SystemLinkHolder(View itemView) {
            super(itemView);
            text = (ClickSpanTextView) ViewHolderFinder.find(itemView, R.id.system_tx);
            text.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Wraps system_tx from item_live_system for bindManager.
     */
    class ManagerHolder extends RecyclerView.ViewHolder {
        TextView text;

        ManagerHolder(View itemView) {
            super(itemView);
            text = (TextView) ViewHolderFinder.find(itemView, R.id.system_tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Also wraps system_tx from item_live_system, typed as a TextView.
     */
    class SystemTextHolder extends RecyclerView.ViewHolder {
        TextView text;

        SystemTextHolder(View itemView) {
            super(itemView);
            text = (TextView) ViewHolderFinder.find(itemView, R.id.system_tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Wraps the tx view of item_tx for bindShared.
     */
    class SharedHolder extends RecyclerView.ViewHolder {
        TextView text;

        SharedHolder(View itemView) {
            super(itemView);
            text = (TextView) ViewHolderFinder.find(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Holder for code 5. ClickableMovement lets the nickname and verb spans in bindGift take taps.
     */
    class GiftConfigHolder extends RecyclerView.ViewHolder {
        TextView text;

        GiftConfigHolder(View itemView) {
            super(itemView);
            text = (TextView) ViewHolderFinder.find(itemView, R.id.tx);
            text.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Wraps the tx view of item_tx for bindCongrats.
     */
    class CongratsHolder extends RecyclerView.ViewHolder {
        TextView text;

        CongratsHolder(View itemView) {
            super(itemView);
            text = (TextView) ViewHolderFinder.find(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Wraps the tx view of item_tx for bindFollowed.
     */
    class FollowedHolder extends RecyclerView.ViewHolder {
        TextView text;

        FollowedHolder(View itemView) {
            super(itemView);
            text = (TextView) ViewHolderFinder.find(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Wraps the tx view of item_tx for bindRoomUpdate, which writes plain text into it.
     */
    class RoomUpdateHolder extends RecyclerView.ViewHolder {
        TextView text;

        RoomUpdateHolder(View itemView) {
            super(itemView);
            text = (TextView) ViewHolderFinder.find(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Holder for code 11, distinct from GiftConfigHolder although both wrap the tx view of
     * item_tx.
     */
    class GiftHolder extends RecyclerView.ViewHolder {
        TextView text;

        GiftHolder(View itemView) {
            super(itemView);
            text = (TextView) ViewHolderFinder.find(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * ClickableMovement here lets the name, text and level spans of bindGlobalMsg take taps.
     */
    class GlobalMsgHolder extends RecyclerView.ViewHolder {
        TextView text;

        GlobalMsgHolder(View itemView) {
            super(itemView);
            text = (TextView) ViewHolderFinder.find(itemView, R.id.tx);
            text.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Its text view also carries the bet tag that bindChallengeBet checks to drop stale image
     * callbacks.
     */
    class ChallengeHolder extends RecyclerView.ViewHolder {
        TextView text;

        ChallengeHolder(View itemView) {
            super(itemView);
            text = (TextView) ViewHolderFinder.find(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                text.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

}
