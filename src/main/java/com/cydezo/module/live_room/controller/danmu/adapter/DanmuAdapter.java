/*
 * Turns each live-room chat message (a NewDanmuSocketModel) into one styled line of text inside a
 * RecyclerView row. onCreateViewHolder picks a holder class and layout from the view-type number,
 * and onBindViewHolder switches on the same danmuType number to a bind method. That method casts
 * the holder, builds a fresh span string with Builder and sets it on the holder's text view. Most
 * binders assemble the line in a similar order: role icons, noble and VIP badges, first-charge
 * icon, fan medal, module badges, guard medal, level badge, then the coloured nickname and the
 * message text. Taps on badges, names and whole rows end in one of four helpers that post a
 * UserClickEvent on EventBus and record an analytics event. The context, the danmu list, getDanmu,
 * gambleTask and the icon resource ids come from BaseDanmuAdapter, and any exception thrown while
 * binding is caught and logged per row.
 */
package com.cydezo.module.live_room.controller.danmu.adapter;

import skin.support.content.res.SkinCompatResources;

import com.alibaba.android.arouter.launcher.ARouter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.cydezo.biz.core.base.viewholder.ViewHolderFinder;
import com.cydezo.biz.core.model2.UserClickEvent;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.spannable.FansMedalConfigManager;
import com.cydezo.biz.spannable.Spannable.Builder;
import com.cydezo.biz.spannable.span.ClickableMovement;
import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.biz.spannable.span.LevelBadgeSpan;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.ChatMessageType;
import com.cydezo.biz.strategy.config.MedalConfigManager2;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.biz.widget.drawable.FirstChargeDrawable;
import com.cydezo.biz.widget.drawable.GiftDrawable;
import com.cydezo.biz.widget.drawable.ReplacementDrawable;
import com.cydezo.biz.widget.drawable.UriDrawable;
import com.cydezo.biz.widget.drawer.DrawerView;
import com.cydezo.lib.image.GlideHelper;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.image.html.HtmlImageGetter;
import com.cydezo.lib.util.ColorUtil;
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
import com.dravavik.live.mintv.model.bean.VipEmoticonConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import account.UserInfoCache;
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
 * Declares no fields of its own, so each bind call rebuilds its row from the model alone. Every
 * binder therefore has to reset any view property that an earlier bind of the same recycled holder
 * may have changed, such as background, paint shader, listeners or visibility.
 */
public class DanmuAdapter extends BaseDanmuAdapter {
    public DanmuAdapter(Context context) {
        super(context);
    }

    /**
     * 众筹
     */
    private void bindChallengeBet(RecyclerView.ViewHolder holder, NewDanmuSocketModel model) {
        // This row can only be drawn once the task image has loaded, so the method sets no text
        // itself. Both callbacks build the same badge and name prefix and differ only in the tail.
        // Until a callback runs, a recycled holder keeps showing its previous line.
        ChallengeBet challengeBet = model.mChallengeBet;
        User user = challengeBet.user;
        // A missing taskId becomes 0. The result of gambleTask is then read (taskConfig.image,
        // taskConfig.name) with no null check, so gambleTask has to return a config object for
        // every id it receives, 0 included.
        int taskId = challengeBet.taskId != null ? challengeBet.taskId : 0;
        // 根据活动 ID 获取活动配置
        GambleTaskConfigListDtaModel taskConfig = gambleTask(taskId);
        // Created before the asynchronous load and captured by both callbacks. Whichever callback
        // runs appends to it and calls build() there.
        final Builder builder = new Builder(context);
        ((TextHolder) holder).textView.setTag(model);
        // The model was stored as the text view's tag just before this load. RecyclerView may
        // rebind the holder to another message before the image returns. Each callback therefore
        // compares the tag with its own model and returns on a mismatch, so a late image never
        // overwrites a newer row.
        ImageLoader.loadBitmap(context, taskConfig.image, new LoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap resource) {
                ThreadUtil.post(() -> {
                    // Reference comparison on purpose: the tag must be this exact model instance,
                    // not merely an equal one.
                    if (((TextHolder) holder).textView.getTag() != model) {
                        return;
                    }
                    int sizePx = DimenUtil.dp2px(19);
                    builder.setTextSize(sizePx);

                    // The fan medal needs three things: a non-empty honor name, a non-null
                    // non-zero honor level, and a matching medal from FansMedalConfigManager for
                    // the owner id and level. With isCongrat false, a tap on the medal goes
                    // through postUserClick.
                    if (hasHonor(challengeBet.user.honorName, challengeBet.user.honorLevel)) {
                        FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(challengeBet.user.honorOwid, challengeBet.user.honorLevel);
                        if (medal != null) {
                            appendHonorMedal(builder, ((TextHolder) holder).textView,
                                    challengeBet.user.honorName, challengeBet.user.honorLevel, challengeBet.user.honorOwIsGray,
                                    medal, false, challengeBet.user.uid, challengeBet.user.nickname, challengeBet.user.vipInfo);
                        }
                    }

                    // The badge ids here come only from the user's guardList. The gift and join
                    // rows also merge the room's medalList. Each id becomes an icon sizePx high.
                    appendBadgeIcons(builder, ((TextHolder) holder).textView, challengeBet.user.guardList, sizePx, false, challengeBet.user.uid, challengeBet.user.nickname, challengeBet.user.nobleInfo, challengeBet.user.vipInfo);

                    builder.appendLevelSpan(new LevelBadgeSpan(context, user.level, ((TextHolder) holder).textView));
                    builder.appendText(" ");
                    String username = stripNewlines(user.nickname);
                    // nickColor holds hex digits without '#', which is added here. A non-empty
                    // value wins over the resource colours. Color.parseColor throws
                    // IllegalArgumentException on a malformed value. The current-user branch and
                    // the fallback both end up with fayan_author.
                    if (!TextUtils.isEmpty(user.nickColor)) {
                        builder.appendColoredText(username, Color.parseColor("#" + user.nickColor));
                    } else if (UserInfoCache.getCurrentUser().uid == user.uid) {
                        // 自己用户名
                        builder.appendForegroundText(username, R.color.fayan_author);
                    } else {
                        builder.appendForegroundText(username, R.color.fayan_author);
                    }
                    builder.appendText(" ");
                    // Success tail: a fixed phrase in grif_pop_item, the task name, the loaded
                    // task image, then 'x' and the combo count. For example, combo 3 ends the row
                    // with "x3".
                    builder.appendForegroundText("发起了悬赏", R.color.grif_pop_item);
                    builder.appendForegroundText(taskConfig.name, R.color.rank_title_selected);

                    // ReplacementDrawable wraps the bitmap from ImageLoader so it can sit inline
                    // among the text spans.
                    builder.appendDrawable(new ReplacementDrawable(context.getResources(),
                            resource));
                    builder.appendForegroundText("x" + challengeBet.combo, R.color.rank_title_selected);


                    ((TextHolder) holder).textView.setText(builder.build());
                    ((TextHolder) holder).textView.setOnClickListener(v -> {
                        // The whole row opens the user card through postUserClickNoble, which
                        // always posts the event and tracks it. It does not need a
                        // ClickSpanTextView.
                        postUserClickNoble(challengeBet.user.uid, challengeBet.user.nickname, challengeBet.user.nobleInfo, challengeBet.user.vipInfo);
                    });
                });
            }

            @Override
            public void onFailure() {
                // On failure the row is still built, with the same tag check and prefix. The
                // differences are no image, every tail segment in system_text, a different fixed
                // phrase, and challengeBet.amount instead of combo.
                ThreadUtil.post(() -> {
                    if (((TextHolder) holder).textView.getTag() != model) {
                        return;
                    }
                    int sizePx = DimenUtil.dp2px(19);
                    builder.setTextSize(sizePx);
                    if (hasHonor(challengeBet.user.honorName, challengeBet.user.honorLevel)) {
                        FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(challengeBet.user.honorOwid, challengeBet.user.honorLevel);
                        if (medal != null) {
                            appendHonorMedal(builder, ((TextHolder) holder).textView,
                                    challengeBet.user.honorName, challengeBet.user.honorLevel, challengeBet.user.honorOwIsGray,
                                    medal, false, challengeBet.user.uid, challengeBet.user.nickname, challengeBet.user.vipInfo);
                        }
                    }

                    appendBadgeIcons(builder, ((TextHolder) holder).textView, challengeBet.user.guardList, sizePx, false, challengeBet.user.uid, challengeBet.user.nickname, challengeBet.user.nobleInfo, challengeBet.user.vipInfo);

                    builder.appendLevelSpan(new LevelBadgeSpan(context, user.level, ((TextHolder) holder).textView));
                    builder.appendText(" ");
                    String username = stripNewlines(user.nickname);
                    if (!TextUtils.isEmpty(user.nickColor)) {
                        builder.appendColoredText(username, Color.parseColor("#" + user.nickColor));
                    } else if (UserInfoCache.getCurrentUser().uid == user.uid) {
                        // 自己用户名
                        builder.appendForegroundText(username, R.color.fayan_author);
                    } else {
                        builder.appendForegroundText(username, R.color.fayan_author);
                    }
                    builder.appendText(" ");
                    builder.appendForegroundText("送给主播", R.color.system_text);
                    builder.appendForegroundText(taskConfig.name, R.color.system_text);
                    builder.appendForegroundText("x" + challengeBet.amount, R.color.system_text);
                    ((TextHolder) holder).textView.setText(builder.build());
                    ((TextHolder) holder).textView.setOnClickListener(v -> {
                        postUserClickNoble(challengeBet.user.uid, challengeBet.user.nickname, challengeBet.user.nobleInfo, challengeBet.user.vipInfo);
                    });
                });
            }
        });

    }

    /**
     * 礼物
     */
    private void bindGift(RecyclerView.ViewHolder holder, NewDanmuSocketModel model) {
        // Gift row. The badges and level come first, then the clickable name, a clickable 'send
        // to' phrase, the gift name, the gift icon and the combo count. model.config may be null;
        // the reads of desc, name and icon below each check for that.
        GiftNotify notify = model.giftNotify;
        User user = notify.user;
        GiftConfig gift = model.config;
        GiftHolder giftHolder = ((GiftHolder) holder);
        Builder builder = new Builder(context);
        int sizePx = DimenUtil.dp2px(19);
        builder.setTextSize(sizePx);
        //超管标识
        if (model.superHostMan()) {
            Drawable guard = ContextCompat.getDrawable(context, userRoleCgIcon);
            builder.appendSizedDrawable(DimenUtil.dp2px(19), guard);
            builder.appendText(" ");
        }

        if (model.host()) {
            Drawable hostMan = ContextCompat.getDrawable(context, userRoleZbIcon);
            builder.appendSizedDrawable(DimenUtil.dp2px(19), hostMan);
            builder.appendText(" ");
        }

        if (model.hostMan()) {
            Drawable hostMan = ContextCompat.getDrawable(context, userRoleFgIcon);
            builder.appendSizedDrawable(DimenUtil.dp2px(19), hostMan);
            builder.appendText(" ");
        }

        // isNoble defers to ProtocolUtil. nobleInfo.weight is only read after that check accepts
        // nobleInfo, and the weight chooses the badge drawable.
        if (isNoble(notify.user.nobleInfo)) {
            appendNobleBadge(builder, notify.user.nobleInfo.weight, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
        }

        // Status 0 is the only VIP status that earns the badge here and the vip_author name colour
        // below. appendVipBadge repeats the same test itself.
        if (notify.user.vipInfo != null && notify.user.vipInfo.status == 0) {
            appendVipBadge(builder, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
        }

        // paymentMedal is a boxed Integer. The null check stops the == 1 comparison from unboxing
        // null. The value 1 is the only one that adds the icon.
        if (user.paymentMedal != null && user.paymentMedal == 1) {
            appendFirstChargeIcon(builder, giftHolder.textView);
        }

        if (hasHonor(notify.user.honorName, notify.user.honorLevel)) {
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(notify.user.honorOwid, notify.user.honorLevel);
            if (medal != null) {
                appendHonorMedal(builder, giftHolder.textView,
                        notify.user.honorName, notify.user.honorLevel, notify.user.honorOwIsGray,
                        medal, false, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
            }
        }

        // buildBadgeList puts the user's guardList first and the room attribute medalList after
        // it. Either list may be null. Duplicates are kept, so an id in both lists draws twice.
        appendBadgeIcons(builder, giftHolder.textView, buildBadgeList(notify.user, notify.roomAttr), sizePx, false, notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);

        // golden_guard is checked first, so at most one guard medal is added even if the model
        // reports both.
        if (model.golden_guard()) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
            builder.appendText(" ");
        } else if (model.silver_guard()) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }
        builder.appendLevelSpan(new LevelBadgeSpan(context, notify.user.level, giftHolder.textView));
        builder.appendText(" ");
        String username = stripNewlines(user.nickname);
        // Name colour, first match wins: golden guard at_author, VIP status 0 vip_author, noble
        // fayan_author, custom nickColor, current user fayan_author, everyone else system_author.
        // Every branch is clickable and posts the same user-click event, so only the colour
        // differs.
        if (model.golden_guard()) {
            builder.appendClickableForegroundText(username, R.color.at_author, v ->
                    postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo)
            );
        } else if (notify.user.vipInfo != null && notify.user.vipInfo.status == 0) {
            builder.appendClickableForegroundText(username, R.color.vip_author, v ->
                    postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo)
            );
        } else if (isNoble(notify.user.nobleInfo)) {
            builder.appendClickableForegroundText(username, R.color.fayan_author, v ->
                    postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo)
            );
        } else if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendClickableText(username, Color.parseColor("#" + user.nickColor), v -> {
                postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
            });
        } else if (UserInfoCache.getCurrentUser().uid == user.uid) {
            builder.appendClickableForegroundText(username, R.color.fayan_author, v ->
                    postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo)
            );
        } else {
            builder.appendClickableForegroundText(username, R.color.system_author, v ->
                    postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo)
            );
        }

        builder.appendText(" ");
        // A non-empty gift.desc replaces the fixed fallback phrase. Traced: desc "abc" gives
        // sendTo "abc"; an empty desc or a null config gives the fallback.
        String sendTo = gift != null && !TextUtils.isEmpty(gift.desc) ? gift.desc : "送给主播:";
        // A tap on the phrase does nothing when the gift came from the logged-in user. Otherwise
        // it broadcasts BROAD_CLICK_NAME with a NewUser carrying only uid and nickname under the
        // key click_up_keyboard.
        builder.appendClickableForegroundText(sendTo, R.color.system_text, v -> {
            // UserInfoCache.getUid() is compared with the sender's uid at tap time, not at bind
            // time, so a login change in between is honoured.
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

        // The gift name appears only when desc is empty, so desc and name never both show. Traced:
        // desc "" with name "Rose" gives the fallback phrase plus "Rose". desc "abc" gives "abc"
        // plus an empty name. A null config gives the fallback and an empty name.
        String giftName = gift != null && TextUtils.isEmpty(gift.desc) ? gift.name : "";
        // SkinCompatResources resolves the colour for the currently active skin, not the base
        // resources, so the gift name follows theme changes.
        builder.appendColoredText(giftName, SkinCompatResources.getColor(context, R.color.game_danmu_normal_text));

        // The small app icon URL is mapped through UrlUtils.toCdnUrl. With no gift config the
        // argument passed is null.
        Uri uri = Uri.parse(UrlUtils.toCdnUrl(gift != null ? gift.appIconSmall : null));
        GiftDrawable drawable = new GiftDrawable(context, uri, sizePx, sizePx);
        // Registering the TextView as the drawable's callback lets invalidations from the
        // GiftDrawable redraw the text view.
        drawable.setCallback(giftHolder.textView);
        builder.appendDrawable(drawable);
        builder.appendText(" ");
        // The combo count is shown as 'x' plus the number, for example "x10".
        builder.appendForegroundText("x" + notify.combo, R.color.share_text);
        giftHolder.textView.setText(builder.build());
    }

    /**
     * Global broadcast row built from notify.ext, a list of segments. Each segment has text and
     * may also carry a colour and a user. A user segment gets its fan medal and clickable level
     * badge before its text, so one line can mix several users with plain text. A null ext list
     * throws, and onBindViewHolder logs it.
     */
    private void bindGlobalMsg(RecyclerView.ViewHolder holder, NewDanmuSocketModel model) {
        final Builder builder = new Builder(context);
        GlobalMsgNotify notify = model.mGlobalMsgNotify;
        LinkTextHolder textHolder = ((LinkTextHolder) holder);
        builder.setTextSize(DimenUtil.dp2px(19));
        // An empty ext list appends nothing and the row is set to an empty span.
        for (int i = 0; i < notify.ext.size(); i++) {
            Ext ext = notify.ext.get(i);
            if (ext.user != null) {
                // 有徽章就显示出来
                if (hasHonor(ext.user.honorName, ext.user.honorLevel)) {
                    FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(ext.user.honorOwid, ext.user.honorLevel);
                    if (medal != null) {
                        appendHonorMedal(builder, textHolder.textView,
                                ext.user.honorName, ext.user.honorLevel, ext.user.honorOwIsGray,
                                medal, false, ext.user.uid, ext.user.nickname, ext.user.vipInfo);
                    }
                }

                // level
                if (ext.user.level != null) {
                    // The level badge needs a non-null level, but the separating space after it is
                    // added for every segment that has a user.
                    builder.appendClickableLevelSpan(new LevelBadgeSpan(context, ext.user.level, textHolder.textView), (v) -> {
                        onUserClickNobleView(v, ext.user.uid, ext.user.nickname, ext.user.nobleInfo, ext.user.vipInfo);
                    });
                }
                builder.appendText(" ");
            }

            // A colour makes the segment's own txt that colour, converted through
            // ColorUtil.toHexString with '#' added. A user on the same segment also makes the text
            // clickable.
            if (ext.color != null) {
                if (ext.user != null) {
                    builder.appendClickableText(ext.txt, Color.parseColor("#" + ColorUtil.toHexString(ext.color)),v->{
                        onUserClickNobleView(v,ext.user.uid,ext.user.nickname,ext.user.nobleInfo,ext.user.vipInfo);
                    });
                } else {
                    builder.appendColoredText(ext.txt, Color.parseColor("#" + ColorUtil.toHexString(ext.color)));
                }
            } else if (ext.user != null) {
                String username = stripNewlines(ext.user.nickname);
                if (UserInfoCache.getCurrentUser().uid == ext.user.uid) {
                    // 自己用户名
                    builder.appendClickableForegroundText(username, R.color.fayan_author, v->{
                        onUserClickNobleView(v,ext.user.uid,ext.user.nickname,ext.user.nobleInfo,ext.user.vipInfo);
                    });
                } else {
                    builder.appendClickableForegroundText(username, R.color.fayan_author, v->{
                        onUserClickNobleView(v,ext.user.uid,ext.user.nickname,ext.user.nobleInfo,ext.user.vipInfo);
                    });
                }
            } else {
                // A segment with neither colour nor user is plain txt in system_text.
                builder.appendForegroundText(ext.txt, R.color.system_text);
            }
            // Spaces go only between segments: segments A, B and C give "A B C" with no trailing
            // space.
            if (i != notify.ext.size() - 1) {
                builder.appendText(" ");
            }
        }
        textHolder.textView.setText(builder.build());
    }

    /**
     * 开通守护
     */
    private void bindGuard(RecyclerView.ViewHolder holder, NewDanmuSocketModel model) {
        // Guard-purchase row. The role icons here come from raw bit tests rather than the model
        // helpers bindGift uses: bit value 4 of user.status, then bit values 8 and 4 of
        // roomAttr.priv. Each boxed value is null-checked before its test.
        GiftNotify notify = model.giftNotify;
        User user = notify.user;
        final Builder builder = new Builder(context);
        int sizePx = DimenUtil.dp2px(19);
        builder.setTextSize(sizePx);
        if (user.status != null && (user.status & 4) > 0) {
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleCgIcon));
            builder.appendText(" ");
        }
        // The priv tests are independent. priv 12 (8 | 4) adds both the userRoleZbIcon and
        // userRoleFgIcon icons; priv 8 adds only the first; priv 0 adds neither.
        if (notify.roomAttr != null && notify.roomAttr.priv != null && (notify.roomAttr.priv & 8) > 0) {
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleZbIcon));
            builder.appendText(" ");
        }
        if (notify.roomAttr != null && notify.roomAttr.priv != null && (notify.roomAttr.priv & 4) > 0) {
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleFgIcon));
            builder.appendText(" ");
        }

        if (isNoble(notify.user.nobleInfo)) {
            appendNobleBadge(builder, notify.user.nobleInfo.weight, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
        }

        // Only null is tested here, because appendVipBadge draws only for status 0.
        if (notify.user.vipInfo != null) {
            appendVipBadge(builder, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
        }
        if (user.paymentMedal != null && user.paymentMedal == 1) {
            appendFirstChargeIcon(builder, ((GuardHolder) holder).textView);
        }

        if (hasHonor(notify.user.honorName, notify.user.honorLevel)) {
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(notify.user.honorOwid, notify.user.honorLevel);
            if (medal != null) {
                appendHonorMedal(builder, ((GuardHolder) holder).textView,
                        notify.user.honorName, notify.user.honorLevel, notify.user.honorOwIsGray,
                        medal, false, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
            }
        }

        appendBadgeIcons(builder, ((GuardHolder) holder).textView, buildBadgeList(notify.user, notify.roomAttr), sizePx, false, notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);

        // roomAttr.guard 1 adds the gold medal and 2 the silver one. Any other value, or a null
        // roomAttr, adds none.
        if (notify.roomAttr != null && notify.roomAttr.guard == 1) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
            builder.appendText(" ");
        } else if (notify.roomAttr != null && notify.roomAttr.guard == 2) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }
        builder.appendLevelSpan(new LevelBadgeSpan(context, user.level, ((GuardHolder) holder).textView));
        builder.appendText(" ");
        String username = stripNewlines(user.nickname);
        // Name colour follows guard 1, then VIP status 0, then noble, then nickColor, then the
        // current user. The noble and current-user branches append ': ' to the name; the others do
        // not. None of these name spans is clickable; the row listener below handles taps.
        if (notify.roomAttr != null && notify.roomAttr.guard == 1) {
            builder.appendForegroundText(username, R.color.at_author);
        } else if (user.vipInfo != null && user.vipInfo.status == 0) {
            builder.appendForegroundText(username, R.color.vip_author);
        } else if (isNoble(notify.user.nobleInfo)) {
            builder.appendForegroundText(username + ": ", R.color.fayan_author);
        } else {
            if (!TextUtils.isEmpty(user.nickColor)) {
                builder.appendColoredText(username, Color.parseColor("#" + user.nickColor));
            } else if (UserInfoCache.getCurrentUser().uid == notify.user.uid) {
                // 自己用户名
                builder.appendForegroundText(username + ": ", R.color.fayan_author);
            } else {
                builder.appendForegroundText(username, R.color.fayan_author);
            }
        }
        String guardType;
        // attrId 141 selects the phrase followed by the silver medal. Every other attrId gets the
        // other phrase and the gold medal. The four leading spaces are part of the phrase.
        if (notify.attrId == 141) {
            guardType = "    成为了主播的守护者";
            builder.appendForegroundText(guardType, R.color.normal_fayan);
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
        } else {
            guardType = "    成为了主播的守护神";
            builder.appendForegroundText(guardType, R.color.normal_fayan);
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
        }
        builder.appendText(" ");
        // notify.count follows as 'x' plus the number, for example "x1".
        builder.appendForegroundText("x" + notify.count, R.color.fayan_author);
        ((GuardHolder) holder).textView.setText(builder.build());
        ((GuardHolder) holder).textView.setOnClickListener(v -> {
            postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
        });
    }

    /**
     * 管理员消息
     */
    private void bindManager(RecyclerView.ViewHolder holder, NewDanmuSocketModel model) {
        // Manager notice: system medal, level badge, name, then one of two fixed phrases chosen by
        // notify.status.
        ManagerNotify notify = model.mManagerNotify;
        User user = notify.user;
        final Builder builder = new Builder(context);
        builder.appendDrawable(ContextCompat.getDrawable(context, systemMedalIcon));
        builder.appendText(" ");

        builder.setTextSize(DimenUtil.dp2px(19));
        builder.appendLevelSpan(new LevelBadgeSpan(context, notify.user.level, ((SystemHolder) holder).textView));
        builder.appendText(" ");
        String username = stripNewlines(user.nickname);
        // guard 1 and VIP status 0 give a clickable name with ': ' that opens the user card
        // through onUserClickNobleView. Otherwise the name is plain, and only the current-user
        // branch adds ': '.
        if (model.mManagerNotify.roomAttr != null && model.mManagerNotify.roomAttr.guard == 1) {
            builder.appendClickableForegroundText(username + ": ", R.color.at_author, v -> {
                onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo);
            });
        } else if (user.vipInfo != null && user.vipInfo.status == 0) {
            builder.appendClickableForegroundText(username + ": ", R.color.vip_author, v -> {
                onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo);
            });
        } else {
            if (!TextUtils.isEmpty(user.nickColor)) {
                builder.appendColoredText(username, Color.parseColor("#" + user.nickColor));
            } else if (UserInfoCache.getCurrentUser().uid == notify.user.uid) {
                // 自己用户名
                builder.appendForegroundText(username + ": ", R.color.fayan_author);
            } else {
                builder.appendForegroundText(username, R.color.fayan_author);
            }
        }
        builder.appendText(" ");

        // status 2 picks the first phrase. Every other status, null excepted since it would not
        // unbox, gets the second.
        if (notify.status == 2) {
            builder.appendForegroundText("被禁止发言", R.color.system_text);
        } else {
            builder.appendForegroundText("被任命为房管", R.color.system_text);
        }
        ((SystemHolder) holder).textView.setText(builder.build());
        ((SystemHolder) holder).textView.setOnClickListener(v -> {
            postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
        });
    }

    /**
     * 贵族开通
     */
    private void bindNobleConfer(RecyclerView.ViewHolder holder, NewDanmuSocketModel model) {
        // Purchase or renewal row built around notify.nobleman, the user it is about. The null
        // checks on nobleman throughout decide which parts appear.
        NoblemanConferNotify notify = model.mNoblemanConferNotifyNew;
        NobleOpenHolder noblemanConferHolder = ((NobleOpenHolder) holder);
        Builder builder = new Builder(context);
        int sizePx = DimenUtil.dp2px(19);
        builder.setTextSize(sizePx);
        // Same role bit tests as bindGuard, but status is read from the nobleman.
        if (notify.nobleman != null && notify.nobleman.status != null && (notify.nobleman.status & 4) > 0) {
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleCgIcon));
            builder.appendText(" ");
        }
        if (notify.roomAttr != null && notify.roomAttr.priv != null && (notify.roomAttr.priv & 8) > 0) {
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleZbIcon));
            builder.appendText(" ");
        }
        if (notify.roomAttr != null && notify.roomAttr.priv != null && (notify.roomAttr.priv & 4) > 0) {
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleFgIcon));
            builder.appendText(" ");
        }
        // The leading noble badge needs status 1. The trailing one, added after the verb, has no
        // status test. So with status 1 and a noble user the badge shows twice, and with status 0
        // only after the verb.
        if (notify.status != null && notify.status == 1 && notify.nobleman != null && isNoble(notify.nobleman.nobleInfo)) {
            appendNobleBadge(builder, notify.nobleman.nobleInfo.weight, notify.nobleman.uid, notify.nobleman.nickname, notify.nobleman.vipInfo);
        }
        if (notify.nobleman.vipInfo != null && notify.nobleman.vipInfo.status == 0) {
            appendVipBadge(builder, notify.nobleman.uid, notify.nobleman.nickname, notify.nobleman.vipInfo);
        }
        if (notify.nobleman != null && notify.nobleman.paymentMedal != null && notify.nobleman.paymentMedal == 1) {
            appendFirstChargeIcon(builder, noblemanConferHolder.textView);
        }

        if (notify.nobleman != null && hasHonor(notify.nobleman.honorName, notify.nobleman.honorLevel)) {
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(notify.nobleman.honorOwid, notify.nobleman.honorLevel);
            if (medal != null) {
                appendHonorMedal(builder, noblemanConferHolder.textView,
                        notify.nobleman.honorName, notify.nobleman.honorLevel, notify.nobleman.honorOwIsGray,
                        medal, false, notify.nobleman.uid, notify.nobleman.nickname, notify.nobleman.vipInfo);
            }
        }

        if (notify.nobleman != null) {
            appendBadgeIcons(builder, noblemanConferHolder.textView, buildBadgeList(notify.nobleman, notify.roomAttr), sizePx, false, notify.nobleman.uid, notify.nobleman.nickname, notify.nobleman.nobleInfo, notify.nobleman.vipInfo);
        }
        if (notify.roomAttr != null && notify.roomAttr.guard == 1) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
            builder.appendText(" ");
        } else if (notify.roomAttr != null && notify.roomAttr.guard == 2) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }
        if (notify.nobleman != null && notify.nobleman.level != null) {
            builder.appendLevelSpan(new LevelBadgeSpan(context, notify.nobleman.level, noblemanConferHolder.textView));
            builder.appendText(" ");
        }

        // The nickname is cut by StringUtils.truncate at 11 instead of being stripped of newlines
        // as in the other rows. It is null when there is no nobleman.
        String username = notify.nobleman != null ? StringUtils.truncate(notify.nobleman.nickname, 11) : null;
        // guard 1 and VIP status 0 give a clickable name with ': '. Otherwise the name is plain
        // fayan_author with no colon.
        if (notify.roomAttr != null && notify.roomAttr.guard == 1) {
            builder.appendClickableForegroundText(username + ": ", R.color.at_author,v->{
                onUserClickNobleView(v,notify.nobleman.uid,notify.nobleman.nickname,notify.nobleman.nobleInfo,notify.nobleman.vipInfo);
            });
        } else if (notify.nobleman.vipInfo != null && notify.nobleman.vipInfo.status == 0) {
            builder.appendClickableForegroundText(username + ": ", R.color.vip_author, v -> {
                onUserClickNobleView(v, notify.nobleman.uid, notify.nobleman.nickname, notify.nobleman.nobleInfo, notify.nobleman.vipInfo);
            });
        } else {
            builder.appendForegroundText(username, R.color.fayan_author);
        }
        builder.appendText(" ");

        // status 0 and 1 each add a verb. A null or any other status adds none, so the name is
        // followed directly by the trailing badge.
        if (notify.status != null) {
            if (notify.status == 0) {
                builder.appendForegroundText("开通了", R.color.system_text);
                builder.appendText(" ");
            } else if (notify.status == 1) {
                builder.appendForegroundText("续费了", R.color.system_text);
                builder.appendText(" ");
            }
        }

        if (notify.nobleman != null && isNoble(notify.nobleman.nobleInfo)) {
            appendNobleBadge(builder, notify.nobleman.nobleInfo.weight, notify.nobleman.uid, notify.nobleman.nickname, notify.nobleman.vipInfo);
        }
        noblemanConferHolder.textView.setText(builder.build());
        // The row listener checks nobleman again at tap time, so a row built without one ignores
        // taps.
        noblemanConferHolder.textView.setOnClickListener(v -> {
            if (notify.nobleman != null) {
                postUserClickNoble(notify.nobleman.uid, notify.nobleman.nickname, notify.nobleman.nobleInfo, notify.nobleman.vipInfo);
            }
        });
    }

    /**
     * 红包
     */
    private void bindRedPacket(RecyclerView.ViewHolder holder, NewDanmuSocketModel model) {
        // model.content is positional: index 0 is the level as a decimal string and index 1 the
        // name. A non-numeric level throws NumberFormatException and a shorter array throws
        // ArrayIndexOutOfBoundsException. onBindViewHolder logs both.
        String[] strings = model.content;
        final Builder builder = new Builder(context);

        // A leading space comes first, before the text size is set, so the row starts one space
        // in.
        builder.appendText(" ");
        builder.setTextSize(DimenUtil.dp2px(19));
        builder.appendLevelSpan(new LevelBadgeSpan(context, Integer.parseInt(strings[0]), ((ClickSystemHolder) holder).textView));
        builder.appendText(" ");
        // The name gets a ':' suffix in danmu_common_name, followed by the fixed phrase.
        builder.appendForegroundText(strings[1] + ":", R.color.danmu_common_name);
        builder.appendForegroundText(" 发送了一个红包", R.color.rank_title_selected);
        ((ClickSystemHolder) holder).textView.setText(builder.build());
    }

    /**
     * 开关播
     */
    private void bindRoomUpdate(RecyclerView.ViewHolder holder, NewDanmuSocketModel model) {
        RoomUpdateNotify notify = model.mRoomUpdateNotify;
        // A liveData.status at or below -1 shows the banned text, 1 the away text, and 0 the ended
        // text. Any other value, such as 2, sets nothing, so the recycled holder keeps its
        // previous text.
        if (notify.liveData.status <= -1) {
            ((RoomUpdateHolder) holder).textView.setText("主播被禁了");
        } else if (notify.liveData.status == 1) {
            ((RoomUpdateHolder) holder).textView.setText("主播暂时离开");
        } else if (notify.liveData.status == 0) {
            ((RoomUpdateHolder) holder).textView.setText("主播关播了");
        }
    }

    /**
     * Share row: level, name, fixed phrase. notify.roomAttr is read without a null check, so it
     * must be present.
     */
    private void bindShared(RecyclerView.ViewHolder holder, NewDanmuSocketModel model) {
        SharedNotify notify = model.sharedNotify;
        User user = notify.user;
        final Builder builder = new Builder(context);
        builder.setTextSize(DimenUtil.dp2px(19));
        builder.appendLevelSpan(new LevelBadgeSpan(context, notify.user.level, ((SharedHolder) holder).textView));
        builder.appendText(" ");
        String username = stripNewlines(user.nickname);
        // guard 1 opens the card through onUserClickNobleView, which acts only on a
        // ClickSpanTextView. The VIP branch uses postUserClickNoble, which always fires. The
        // remaining branches are plain text, and the current-user one adds a trailing space.
        if (notify.roomAttr.guard == 1) {
            builder.appendClickableForegroundText(username + ": ", R.color.at_author,
                    (v) -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
        } else if (user.vipInfo != null && user.vipInfo.status == 0) {
            builder.appendClickableForegroundText(username, R.color.vip_author, v -> {
                postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
            });
        } else {
            if (!TextUtils.isEmpty(user.nickColor)) {
                builder.appendColoredText(username, Color.parseColor("#" + user.nickColor));
            } else if (UserInfoCache.getCurrentUser().uid == notify.user.uid) {
                // 自己用户名
                builder.appendForegroundText(username + " ", R.color.fayan_author);
            } else {
                builder.appendForegroundText(username, R.color.system_author);
            }
        }
        builder.appendForegroundText("分享了本直播间", R.color.share_text);
        ((SharedHolder) holder).textView.setText(builder.build());
        ((SharedHolder) holder).textView.setOnClickListener(v -> {
            postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
        });
    }

    /**
     * Congratulation row for a chat notify: fixed prefix, fan medal, merged badges, guard medals,
     * level, then the notify's text in system_text.
     */
    private void bindCongrats(RecyclerView.ViewHolder holder, NewDanmuSocketModel model) {
        Builder builder = new Builder(context);
        NewChatNotify danmuNotify = model.roomChatDown;
        // The prefix is appended before setTextSize is called.
        builder.appendForegroundText("恭喜", R.color.system_author);
        int sizePx = DimenUtil.dp2px(19);
        builder.setTextSize(sizePx);
        if (hasHonor(danmuNotify.user.honorName, danmuNotify.user.honorLevel)) {
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(danmuNotify.user.honorOwid, danmuNotify.user.honorLevel);
            if (medal != null) {
                appendHonorMedal(builder, ((CongratsHolder) holder).textView,
                        danmuNotify.user.honorName, danmuNotify.user.honorLevel, danmuNotify.user.honorOwIsGray,
                        medal, false, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.vipInfo);
            }
        }
        TextView textView = ((CongratsHolder) holder).textView;
        // mergeLists takes the user's guardList followed by the message's medalList. The noble and
        // VIP data come from the notify itself rather than from the user object.
        appendBadgeIcons(builder, textView, mergeLists(danmuNotify.user.guardList, danmuNotify.medalList), sizePx, false, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
        // Gold and silver are two independent tests here, not an if/else as in the other rows, so
        // both medals appear when the model reports both.
        if (model.golden_guard()) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
            builder.appendText(" ");
        }
        if (model.silver_guard()) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }
        builder.appendLevelSpan(new LevelBadgeSpan(context, danmuNotify.user.level, ((CongratsHolder) holder).textView));
        builder.appendText(" ");
        builder.toString();
        builder.appendForegroundText(danmuNotify.txt, R.color.system_text);
        ((CongratsHolder) holder).textView.setText(builder.build());
    }

    /**
     * System message with an optional link. A content array of length 1 is plain text. Otherwise
     * it needs at least three parts: prefix, link text that is also the URL, and suffix. A
     * two-element array throws at index 2, and the row is left as it was.
     */
    private void bindSystemMessage(RecyclerView.ViewHolder holder, NewDanmuSocketModel model) {
        final Builder builder = new Builder(context);
        builder.appendDrawable(ContextCompat.getDrawable(context, systemMedalIcon));
        builder.appendText(" ");
        builder.setTextSize(DimenUtil.dp2px(19));
        if (model.content.length == 1) {
            builder.appendForegroundText(model.content[0], R.color.system_text);
        } else {
            builder.appendForegroundText(model.content[0], R.color.system_text);
            // The link text is shown in danmu_common_name and is itself the URL that is opened.
            builder.appendClickableForegroundText(model.content[1], R.color.danmu_common_name, view -> {
                // Only a ClickSpanTextView reacts. suppressNextClick is called on it before
                // navigation starts.
                if (view instanceof ClickSpanTextView) {
                    ((ClickSpanTextView) view).suppressNextClick();
                    // ARouter opens the route /h5/common/webview, passing the link under the key
                    // "web" with the fuid from LiveRoomUtils appended by UrlUtils.appendFuid.
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("web", UrlUtils.appendFuid(model.content[1], LiveRoomUtils.getFuid(context)))
                            .navigation();
                }
            });
            builder.appendForegroundText(model.content[2], R.color.system_text);
        }
        ((ClickSystemHolder) holder).textView.setText(builder.build());
    }

    /**
     * Same three-part layout as bindSystemMessage, with the hdtzMedalIcon prefix and the
     * edit_profile_notice colour, and bound to SystemTextHolder.
     */
    private void bindSystemText(RecyclerView.ViewHolder holder, NewDanmuSocketModel model) {
        final Builder builder = new Builder(context);
        builder.appendDrawable(ContextCompat.getDrawable(context, hdtzMedalIcon));
        builder.appendText(" ");
        builder.setTextSize(DimenUtil.dp2px(19));
        if (model.content.length == 1) {
            builder.appendForegroundText(model.content[0], R.color.edit_profile_notice);
        } else {
            builder.appendForegroundText(model.content[0], R.color.edit_profile_notice);
            builder.appendClickableForegroundText(model.content[1], R.color.danmu_common_name, view -> {
                if (view instanceof ClickSpanTextView) {
                    ((ClickSpanTextView) view).suppressNextClick();
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("web", UrlUtils.appendFuid(model.content[1], LiveRoomUtils.getFuid(context)))
                            .navigation();
                }
            });
            builder.appendForegroundText(model.content[2], R.color.edit_profile_notice);
        }
        ((SystemTextHolder) holder).textView.setText(builder.build());
    }

    /**
     * Like row: level, name, fixed phrase and the colour icon from DrawerView.getColorDrawable. A
     * null drawable just leaves the icon out. roomAttr is read without a null check.
     */
    private void bindZan(RecyclerView.ViewHolder holder, NewDanmuSocketModel model) {
        ZanNotify notify = model.mZanNotify;
        User user = notify.user;
        final Builder builder = new Builder(context);
        builder.setTextSize(DimenUtil.dp2px(19));
        builder.appendLevelSpan(new LevelBadgeSpan(context, notify.user.level, ((LikeHolder) holder).textView));
        builder.appendText(" ");
        String username = stripNewlines(user.nickname);
        // Every name branch is clickable and ends with ': '. Only the colour varies: at_author for
        // guard 1, vip_author for VIP status 0, the custom nickColor, or fayan_author.
        if (model.mZanNotify.roomAttr.guard == 1) {
            builder.appendClickableForegroundText(username + ": ", R.color.at_author,
                    (v) -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
        } else if (user.vipInfo != null && user.vipInfo.status == 0) {
            builder.appendClickableForegroundText(username + ": ", R.color.vip_author,
                    (v) -> {
                        onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo);
                    });
        } else {
            if (!TextUtils.isEmpty(user.nickColor)) {
                builder.appendClickableText(username + ": ", Color.parseColor("#" + user.nickColor),
                        (v) -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
            } else if (UserInfoCache.getCurrentUser().uid == user.uid) {
                // 自己用户名
                builder.appendClickableForegroundText(username + ": ", R.color.fayan_author,
                        (v) -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
            } else {
                builder.appendClickableForegroundText(username + ": ", R.color.fayan_author,
                        (v) -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
            }
        }
        builder.appendForegroundText("我点亮了", R.color.system_text);
        Drawable drawable = DrawerView.getColorDrawable(notify.color);
        if (drawable != null) {
            builder.appendSizedDrawable(DimenUtil.dp2px(19), drawable);
        }
        ((LikeHolder) holder).textView.setText(builder.build());
        ((LikeHolder) holder).textView.setOnClickListener(v -> {
            postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Declared outside the try so the catch can report it. It stays 0 if getDanmu throws
        // before the type is read.
        int danmuType = 0;
        try {
            NewDanmuSocketModel danmu = getDanmu(position);
            danmuType = danmu.danmuType;
            // 1 and 16 share bindFanyan and 19 is bindDadiFanyan. 2, 1000 and 1200 also pass the
            // position. A type with no case, such as 8, binds nothing and keeps the recycled
            // content.
            switch (danmu.danmuType) {
                case 1://弹幕发言
                    bindFanyan(holder, danmu);
                    break;
                case 2://普通用户进场
                    bindWelcomeGuard(holder, danmu, position);
                    break;
                case 3:// 系统通用消息
                    bindSystemMessage(holder, danmu);
                    break;
                case 4://分享
                    bindShared(holder, danmu);
                    break;
                case 5://送礼物
                    bindGift(holder, danmu);
                    break;
                case 6://管理员消息
                    bindManager(holder, danmu);
                    break;
                case 7://用户关注
                    bindFollowed(holder, danmu);
                    break;
                case 9://开关播
                    bindRoomUpdate(holder, danmu);
                    break;
                case 10:
                    bindSystemText(holder, danmu);
                    break;
                case 11:// 开通守护
                    bindGuard(holder, danmu);
                    break;
                case 12:// 广播通知
                    bindGlobalMsg(holder, danmu);
                    break;
                case 13:// 众筹
                    bindChallengeBet(holder, danmu);
                    break;
                case 14:// 贵族用户进入房间
                    bindNobleJoin(holder, danmu);
                    break;
                case 15:// 开通贵族
                    bindNobleConfer(holder, danmu);
                    break;
                case 16:
                    bindFanyan(holder, danmu);
                    break;
                case 17:// 用户升级
                    bindLevelUp(holder, danmu);
                    break;
                case 18:// 点赞弹幕
                    bindZan(holder, danmu);
                    break;
                case 20:
                    bindRedPacket(holder, danmu);
                    break;
                case 19:
                    bindDadiFanyan(holder, danmu);
                    break;
                case 1001://恭喜
                    bindCongrats(holder, danmu);
                    break;
                case 1000:// 用户进入房间
                    bindRoomJoin(holder, danmu, position);
                    break;
                case 1200:// 欢迎贵宾用户进房间
                    bindValuableCome(holder, danmu, position);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure inside a synchronous binder is swallowed here and reported to
            // CrashLogger with the type: a null proto field, a bad colour string, a short content
            // array or a holder of the wrong class. The list keeps scrolling, and the row shows
            // whatever its recycled views last held. Work posted from image callbacks runs later,
            // outside this try.
            e.printStackTrace();
            CrashLogger.getInstance().logEventWithThrowable(9033, "弹幕列表异常", "DanmuAdapter $ onBindViewHolder(): danmuType = " + danmuType, e);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types reuse the danmuType numbers. Each holder class built here is the class the
        // matching binder casts to, so changing one side of a pair alone makes the cast throw.
        // Layouts are inflated with attachToRoot false, as RecyclerView requires.
        if (viewType == 1) {// 弹幕发言
            return new FanyanHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_fayan, parent, false));
        }
        if (viewType == 18) {// like弹幕
            return new LikeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like, parent, false));

        }
        if (viewType == 17) {// 用户升级
            return new LevelUpHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_up, parent, false));
        }

        if (viewType == 2) {// 普通用户进场
            return new JoinHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_come, parent, false));
        }

        // Type 1000 (room join) gets RedPacketHolder on item_tx, the class bindRoomJoin casts to.
        if (viewType == 1000) {// 用户进场
            return new RedPacketHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false));
        }

        if (viewType == 1200) {//欢迎贵宾用户进房间
            return new ValuableHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_valuable_come, parent, false));
        }

        if (viewType == 14) {// 贵族用户进场
            return new NobleJoinHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noble_join_room, parent, false));
        }

        if (viewType == 15) {// 开通贵族消息
            return new NobleOpenHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_noble_open, parent, false));
        }

        // Types 3 and 20 both use ClickSystemHolder on item_live_system. Types 10 and 6 share that
        // layout but bind through SystemTextHolder and SystemHolder.
        if (viewType == 3) {// 系统消息
            return new ClickSystemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_system, parent, false));
        }

        if (viewType == 10) {// 系统公告
            return new SystemTextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_system, parent, false));
        }
        if (viewType == 4) {// 分享
            return new SharedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false));
        }

        if (viewType == 5) {// 礼物
            return new GiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false));
        }
        if (viewType == 1001) {// 恭喜
            return new CongratsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false));
        }

        if (viewType == 6) {// 管理员消息
            return new SystemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_system, parent, false));
        }

        if (viewType == 7) {// 关注弹幕
            return new FollowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false));
        }

        if (viewType == 9) {// 开关播
            return new RoomUpdateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false));
        }

        if (viewType == 11) {// 开通守护
            return new GuardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false));
        }

        if (viewType == 12) {// 广播通知
            return new LinkTextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false));
        }

        if (viewType == 13) {// 众筹
            return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false));
        }

        if (viewType == 16) {
            return new FanyanHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_fayan, parent, false));
        }

        if (viewType == 19) {
            return new DadiFanyanHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_fayan_dadi, parent, false));
        }

        if (viewType == 20) {// 红包
            return new ClickSystemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_system, parent, false));
        }
        // Any other type gets an empty OtherHolder on item_other. onBindViewHolder's default case
        // leaves it untouched.
        return new OtherHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other, parent, false));
    }

    /**
     * Follow row: level, name, fixed phrase. Unlike bindShared, roomAttr is null-checked here.
     */
    private void bindFollowed(RecyclerView.ViewHolder holder, NewDanmuSocketModel model) {
        FollowHolder followHolder = ((FollowHolder) holder);
        FollowedNotify notify = model.mFollowedNotify;
        User user = notify.user;
        final Builder builder = new Builder(context);
        builder.setTextSize(DimenUtil.dp2px(19));
        builder.appendLevelSpan(new LevelBadgeSpan(context, notify.user.level, followHolder.textView));
        builder.appendText(" ");

        String username = stripNewlines(user.nickname);

        // guard 1 at_author and VIP status 0 vip_author, then nickColor, then the current user
        // with ': ', else fayan_author. No name span is clickable; the row listener handles taps.
        if (notify.roomAttr != null && notify.roomAttr.guard == 1) {
            builder.appendForegroundText(username, R.color.at_author);
        } else if (user.vipInfo != null && user.vipInfo.status == 0) {
            builder.appendForegroundText(username, R.color.vip_author);
        } else {
            if (!TextUtils.isEmpty(user.nickColor)) {
                builder.appendColoredText(username, Color.parseColor("#" + user.nickColor));
            } else if (UserInfoCache.getCurrentUser().uid == notify.user.uid) {
                // 自己用户名
                builder.appendForegroundText(username + ": ", R.color.fayan_author);
            } else {
                builder.appendForegroundText(username, R.color.fayan_author);
            }
        }
        builder.appendText(" ");

        builder.appendForegroundText("关注了主播", R.color.share_text);
        followHolder.textView.setText(builder.build());

        followHolder.textView.setOnClickListener(v -> {
            postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
        });
    }

    private void bindNobleJoin(RecyclerView.ViewHolder holder,  NewDanmuSocketModel danmu){
         RoomJoinNotify notify = danmu.roomJoinNotify;
        NobleJoinHolder nobleJoinHolder=((NobleJoinHolder) holder);
        // nobleInfo is read without a null check, so it must be present. Its weight picks both the
        // background and the medal image through NobleConfig. A null weight leaves both ImageViews
        // with the images of the last row this holder showed.
        if (notify.user.nobleInfo.weight != null) {
            nobleJoinHolder.nobleBgImage.setImageResource(NobleConfig.getNobleBgRes(notify.user.nobleInfo.weight));
            nobleJoinHolder.nobleMedalImage.setImageResource(NobleConfig.getNobleMedalRes(notify.user.nobleInfo.weight));
        }
        Builder builder = new Builder(context);
        builder.setTextSize(DimenUtil.dp2px(19));
        builder.appendForegroundText("欢迎 ", R.color.fayan_author);
        // The gold guard medal takes precedence, and the silver one is drawn only when there is no
        // gold.
        if (danmu.golden_guard()) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
            builder.appendText(" ");
        } else if (danmu.silver_guard()) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }
        // Truncated to 11 by StringUtils.truncate, as in bindNobleConfer, instead of having
        // newlines stripped.
        String nickname = StringUtils.truncate(notify.user.nickname, 11);
        builder.appendLevelSpan(new LevelBadgeSpan(context, notify.user.level, nobleJoinHolder.textView));
        builder.appendText(" ");
        // Golden guard and VIP status 0 give a clickable name with ': '. Anyone else gets plain
        // fayan_author without the colon.
        if (danmu.golden_guard()) {
            builder.appendClickableForegroundText(nickname + ": ", R.color.at_author, v -> {
                onUserClickNobleView(v, notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
            });
        } else if (notify.user.vipInfo != null && notify.user.vipInfo.status == 0) {
            builder.appendClickableForegroundText(nickname + ": ", R.color.vip_author, v -> {
                onUserClickNobleView(v, notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
            });
        } else {
            builder.appendForegroundText(nickname, R.color.fayan_author);
        }
        builder.appendText(" ");
        builder.appendForegroundText("光临", R.color.fayan_author);
        nobleJoinHolder.textView.setText(builder.build());
        nobleJoinHolder.textView.setOnClickListener(v -> {
            postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
        });
    }

    private void bindLevelUp(RecyclerView.ViewHolder holder, NewDanmuSocketModel model) {
        LevelUpHolder levelUpHolder = ((LevelUpHolder) holder);
        UserLevelUpNotify notify = model.mLevelUpNotify;
        User user = notify.user;
        final Builder builder = new Builder(context);
        // The prefix comes before setTextSize, followed by a space and the level badge.
        builder.appendForegroundText("恭喜", R.color.system_author);
        builder.appendText(" ");
        builder.setTextSize(DimenUtil.dp2px(19));
        builder.appendLevelSpan(new LevelBadgeSpan(context, notify.user.level, levelUpHolder.textView));
        builder.appendText(" ");

        // The tests on mLevelUpNotify and roomAttr are null-safe. The name is clickable in every
        // branch and ends with ': '.
        String username = stripNewlines(user.nickname);
        if (model.mLevelUpNotify != null && model.mLevelUpNotify.roomAttr != null && model.mLevelUpNotify.roomAttr.guard == 1) {
            builder.appendClickableForegroundText(username + ": ", R.color.at_author,
                    (v) -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
        } else if (user.vipInfo != null && user.vipInfo.status == 0) {
            builder.appendClickableForegroundText(username + ": ", R.color.vip_author,
                    (v) -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
        } else {
            if (!TextUtils.isEmpty(user.nickColor)) {
                builder.appendClickableText(username + ": ", Color.parseColor("#" + user.nickColor),
                        (v) -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
            } else if (UserInfoCache.getCurrentUser().uid == user.uid) {
                // 自己用户名
                builder.appendClickableForegroundText(username + ": ", R.color.fayan_author,
                        (v) -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
            } else {
                builder.appendClickableForegroundText(username + ": ", R.color.fayan_author,
                        (v) -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
            }
        }
        builder.appendForegroundText("升级至", R.color.system_text);
        // The new level appears twice: once as the badge and once as digits between two fixed text
        // pieces. For example, level 25 shows the badge and then "25".
        builder.appendForegroundText("" + notify.user.level, R.color.share_text);
        builder.appendForegroundText("级", R.color.system_text);
        levelUpHolder.textView.setText(builder.build());
        levelUpHolder.textView.setOnClickListener(v -> {
            postUserClickNoble(notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
        });
    }

    private void appendBarrage(Builder builder, NewChatNotify danmuNotify) {
        // VIP emoticon messages append no text here; setupFanyanText adds their image. Other
        // messages use barrageColor if it is non-zero, else color if non-zero, else normal_fayan.
        // So barrageColor 0 with a non-zero color takes color.
        if (danmuNotify.type != ChatMessageType.VIP_EMOTICON) {
            if (danmuNotify.barrageColor != 0) {
                builder.appendColoredText(danmuNotify.txt, Color.parseColor("#" + ColorUtil.toHexString(danmuNotify.barrageColor)));
            } else if (danmuNotify.color != 0) {
                builder.appendColoredText(danmuNotify.txt, Color.parseColor("#" + ColorUtil.toHexString(danmuNotify.color)));
            } else {
                builder.appendForegroundText(danmuNotify.txt, R.color.normal_fayan);
            }
        }
    }

    /**
     * Room-join row for type 1000. A user whose status has bit value 4 gets a short form:
     * userRoleCgIcon, the name and the arrival phrase, then an early return. That form sets no
     * badges, no level, no text size and no row listener. Everyone else gets the full badge
     * prefix.
     */
    private void bindRoomJoin(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu, int position) {
        RoomJoinNotify notify = danmu.roomJoinNotify;
        User user = notify.user;
        final Builder builder = new Builder(context);
        RedPacketHolder redPacketHolder = ((RedPacketHolder) holder);
        // Clears any background an earlier bind left on this recycled view, so both forms start
        // plain.
        redPacketHolder.textView.setBackground(null);
        // status is unboxed for the bit test, so it has to be non-null here.
        if ((user.status & 4) > 0) {
            builder.appendDrawable(ContextCompat.getDrawable(context, userRoleCgIcon));
            builder.appendText(" ");
            String username = stripNewlines(user.nickname);
            if (danmu.golden_guard()) {
                builder.appendClickableForegroundText(username + ": ", R.color.at_author, v -> {
                    onUserClickNobleView(v, danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
                });
            } else if (danmu.roomJoinNotify.user.vipInfo != null && danmu.roomJoinNotify.user.vipInfo.status == 0) {
                builder.appendClickableForegroundText(username + ": ", R.color.vip_author, v -> {
                    onUserClickNobleView(v, danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
                });
            } else {
                if (!TextUtils.isEmpty(user.nickColor)) {
                    builder.appendColoredText(username, Color.parseColor("#" + user.nickColor));
                } else if (UserInfoCache.getCurrentUser().uid == notify.user.uid) {
                    // The current-user and fallback branches both give fayan_author. Unlike the
                    // full form below, no trailing space is added.
                    builder.appendForegroundText(username, R.color.fayan_author);
                } else {
                    builder.appendForegroundText(username, R.color.fayan_author);
                }
            }
            builder.appendForegroundText(" 来了", R.color.system_text);
            redPacketHolder.textView.setText(builder.build());

            return;
        }
        if (danmu.hostMan()) {
            Drawable drawable = ContextCompat.getDrawable(context, userRoleFgIcon);
            // The fg role icon is clickable and opens the user card through onUserClickNobleView.
            builder.appendClickableDrawable(drawable, (v) -> {
                onUserClickNobleView(v, notify.user.uid, notify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
            });
            builder.appendText(" ");
        }

        int sizePx = DimenUtil.dp2px(19);
        builder.setTextSize(sizePx);
        if (isNoble(notify.user.nobleInfo)) {
            appendNobleBadge(builder, notify.user.nobleInfo.weight, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
        }
        if (notify.user.vipInfo != null && notify.user.vipInfo.status == 0) {
            appendVipBadge(builder, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
        }

        if (user.paymentMedal != null && user.paymentMedal == 1) {
            appendFirstChargeIcon(builder, redPacketHolder.textView);
        }

        if (hasHonor(notify.user.honorName, notify.user.honorLevel)) {
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(notify.user.honorOwid, notify.user.honorLevel);
            if (medal != null) {
                appendHonorMedal(builder, redPacketHolder.textView,
                        notify.user.honorName, notify.user.honorLevel, notify.user.honorOwIsGray,
                        medal, false, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
            }
        }

        appendBadgeIcons(builder, redPacketHolder.textView, buildBadgeList(notify.user, notify.roomAttr), sizePx, false, danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, danmu.roomJoinNotify.user.nobleInfo, danmu.roomJoinNotify.user.vipInfo);

        // Only the silver medal is drawn. A golden guard shows up through the at_author name
        // colour instead.
        if (danmu.silver_guard()) {
            builder.appendDrawable(ContextCompat.getDrawable(context, medalSilverIcon));
            builder.appendText(" ");
        }
        // The level badge is added only for a non-null level. It reads the level through danmuList
        // at this position.
        if (notify.user.level != null) {
            builder.appendLevelSpan(new LevelBadgeSpan(context, danmuList.get(position).roomJoinNotify.user.level, redPacketHolder.textView));
            builder.appendText(" ");
        }
        // Golden guard at_author and VIP status 0 vip_author are clickable and end in ': '.
        // nickColor and the plain branches are not clickable, and the current user's name gets a
        // trailing space.
        String username = stripNewlines(user.nickname);
        if (danmu.golden_guard()) {
            builder.appendClickableForegroundText(username + ": ", R.color.at_author, v -> {
                onUserClickNobleView(v, danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
            });
        } else if (danmu.roomJoinNotify.user.vipInfo != null && danmu.roomJoinNotify.user.vipInfo.status == 0) {
            builder.appendClickableForegroundText(username + ": ", R.color.vip_author, v -> {
                onUserClickNobleView(v, danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
            });
        } else {
            if (!TextUtils.isEmpty(user.nickColor)) {
                builder.appendColoredText(username, Color.parseColor("#" + user.nickColor));
            } else if (UserInfoCache.getCurrentUser().uid == notify.user.uid) {
                builder.appendForegroundText(username + " ", R.color.fayan_author);
            } else {
                builder.appendForegroundText(username, R.color.fayan_author);
            }
        }
        builder.appendForegroundText(" 来了", R.color.system_text);
        redPacketHolder.textView.setText(builder.build());
        redPacketHolder.textView.setOnClickListener(v -> {
            postUserClickNoble(danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
        });
    }

    /**
     * Welcome row for type 2: fixed welcome prefix, noble, VIP, first-charge, medal and module
     * badges, the gold medal, level, name and the entry phrase.
     */
    private void bindWelcomeGuard(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu, int position) {
        RoomJoinNotify notify = danmu.roomJoinNotify;
        User user = notify.user;
        final Builder builder = new Builder(context);
        builder.appendForegroundText("欢迎 守护神 ", R.color.fayan_author);
        int sizePx = DimenUtil.dp2px(19);
        builder.setTextSize(sizePx);
        if (isNoble(notify.user.nobleInfo)) {
            appendNobleBadge(builder, notify.user.nobleInfo.weight, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
        }
        if (notify.user.vipInfo != null && notify.user.vipInfo.status == 0) {
            appendVipBadge(builder, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
        }

        if (user.paymentMedal != null && user.paymentMedal == 1) {
            appendFirstChargeIcon(builder, ((JoinHolder) holder).textView);
        }

        if (hasHonor(notify.user.honorName, notify.user.honorLevel)) {
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(notify.user.honorOwid, notify.user.honorLevel);
            if (medal != null) {
                appendHonorMedal(builder, ((JoinHolder) holder).textView,
                        notify.user.honorName, notify.user.honorLevel, notify.user.honorOwIsGray,
                        medal, false, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
            }
        }

        appendBadgeIcons(builder, ((JoinHolder) holder).textView, buildBadgeList(notify.user, notify.roomAttr), sizePx, false, danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, danmu.roomJoinNotify.user.nobleInfo, danmu.roomJoinNotify.user.vipInfo);

        // The gold medal is added without checking golden_guard; only the name colour below
        // depends on it.
        builder.appendDrawable(ContextCompat.getDrawable(context, medalGoldIcon));
        builder.appendText(" ");
        builder.appendLevelSpan(new LevelBadgeSpan(context, danmuList.get(position).roomJoinNotify.user.level, ((JoinHolder) holder).textView));
        builder.appendText(" ");
        String username = stripNewlines(user.nickname);
        // A golden guard gets a clickable at_author name with ': '. Otherwise nickColor or
        // fayan_author is used, not clickable.
        if (danmu.golden_guard()) {
            builder.appendClickableForegroundText(username + ": ", R.color.at_author,
                    (v) -> onUserClickNobleView(v, user.uid, user.nickname, user.nobleInfo, user.vipInfo));
        } else if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(username, Color.parseColor("#" + user.nickColor));
        } else {
            builder.appendForegroundText(username, R.color.fayan_author);
        }
        builder.appendForegroundText(" 进入直播间", R.color.fayan_author);
        ((JoinHolder) holder).textView.setText(builder.build());
        ((JoinHolder) holder).textView.setOnClickListener(v -> {
            postUserClickNoble(danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
        });
    }

    /**
     * 贵宾用户进场
     */
    private void bindValuableCome(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu, int position) {
        RoomJoinNotify notify = danmu.roomJoinNotify;
        User user = notify.user;
        // 0 means this noType has no background, and any background left on the holder is cleared.
        int bgRes = getValuableBackground(notify);
        if (bgRes != 0) {
            ((ValuableHolder) holder).textView.setBackgroundResource(bgRes);
        } else {
            ((ValuableHolder) holder).textView.setBackground(null);
        }
        Builder builder = new Builder(context);
        int sizePx = DimenUtil.dp2px(19);
        builder.setTextSize(sizePx);
        ((ValuableHolder) holder).textView.getPaint().setShader(null);
        // The paint shader is reset just above because applyGoldGradient sets it on this view's
        // paint, and a recycled holder would otherwise keep the gold text. appendWelcomeValuable
        // puts the shader back only for noType 5.
        appendWelcomeValuable(builder, ((ValuableHolder) holder).textView, notify);
        if (isNoble(notify.user.nobleInfo)) {
            appendNobleBadge(builder, notify.user.nobleInfo.weight, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
        }
        if (notify.user.vipInfo != null && notify.user.vipInfo.status == 0) {
            appendVipBadge(builder, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
        }

        if (user.paymentMedal != null && user.paymentMedal == 1) {
            appendFirstChargeIcon(builder, ((ValuableHolder) holder).textView);
        }

        if (hasHonor(notify.user.honorName, notify.user.honorLevel)) {
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(notify.user.honorOwid, notify.user.honorLevel);
            if (medal != null) {
                appendHonorMedal(builder, ((ValuableHolder) holder).textView,
                        notify.user.honorName, notify.user.honorLevel, notify.user.honorOwIsGray,
                        medal, false, notify.user.uid, notify.user.nickname, notify.user.vipInfo);
            }
        }

        appendBadgeIcons(builder, ((ValuableHolder) holder).textView, buildBadgeList(notify.user, notify.roomAttr), sizePx, false, danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, danmu.roomJoinNotify.user.nobleInfo, danmu.roomJoinNotify.user.vipInfo);

        // The level is read through danmuList at this position and has no null check, unlike
        // bindRoomJoin.
        builder.appendLevelSpan(new LevelBadgeSpan(context, danmuList.get(position).roomJoinNotify.user.level, ((ValuableHolder) holder).textView));
        builder.appendText(" ");
        String username = stripNewlines(user.nickname);
        if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(username, Color.parseColor("#" + user.nickColor));
        } else {
            builder.appendForegroundText(username, R.color.fayan_author);
        }

        // The entry phrase comes from the come_in_live_right string resource, with a leading
        // space.
        builder.appendForegroundText(" " + context.getString(R.string.come_in_live_right), R.color.fayan_author);
        ((ValuableHolder) holder).textView.setText(builder.build());
        ((ValuableHolder) holder).textView.setOnClickListener(v -> {
            postUserClickNoble(danmu.roomJoinNotify.user.uid, danmu.roomJoinNotify.user.nickname, notify.user.nobleInfo, notify.user.vipInfo);
        });
    }

    /**
     * Ordinary chat row for types 1 and 16. The superHostMan and host cases take short paths and
     * return early. The hostMan case adds its icon and then falls through to the full badge
     * sequence, which ends in one of three name-and-text paths chosen by guard status.
     */
    private void bindFanyan(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        //普通发言
        FanyanHolder fanyanHolder = ((FanyanHolder) holder);
        NewChatNotify danmuNotify = danmu.roomChatDown;
        NewUser user = danmuNotify.user;
        // Becomes true only in the golden-guard branch, where appendUserName then colours the name
        // at_author.
        boolean isAtUser = false;

        ((FanyanHolder) holder).fayanText.setIncludeFontPadding(false);
        final Builder builder = new Builder(context);
        int sizePx = DimenUtil.dp2px(19);
        builder.setTextSize(sizePx);
        ((FanyanHolder) holder).fayanText.setBackgroundDrawable(null);
        // Both the text view's background and the fayanBg container's background are cleared, so a
        // recycled holder starts without a leftover bubble.
        fanyanHolder.fayanBg.setBackground(null);
        //超管标识
        if (danmu.superHostMan()) {
            Drawable guard = ContextCompat.getDrawable(context, userRoleCgIcon);
            builder.appendSizedDrawable(DimenUtil.dp2px(19), guard);
            builder.appendText(" ");
            appendUserNameGuard(user, builder, danmuNotify, danmu);
            appendBarrage(builder, danmuNotify);
            fanyanHolder.fayanText.setText(builder.build());
            return;
        }
        //主播标识
        else if (danmu.host()) {
            Drawable hostMan = ContextCompat.getDrawable(context, userRoleZbIcon);
            builder.appendSizedDrawable(DimenUtil.dp2px(19), hostMan, v -> onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo));
            builder.appendText(" ");
            appendUserName(danmuNotify, user, builder, isAtUser);
            appendBarrage(builder, danmuNotify);

            setupFanyanText(fanyanHolder, danmuNotify, builder);
            return;
        } else if (danmu.hostMan()) {
            Drawable hostMan = ContextCompat.getDrawable(context, userRoleFgIcon);
            builder.appendSizedDrawable(DimenUtil.dp2px(19), hostMan, v -> onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo));
            builder.appendText(" ");
        }
        if (isNoble(danmuNotify.nobleman)) {
            appendNobleBadge(builder, danmuNotify.nobleman.weight, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.vipInfo);
        }
        if (danmuNotify.vipInfo != null && danmuNotify.vipInfo.status == 0) {
            appendVipBadge(builder, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.vipInfo);

        }
        // paymentMedal is compared with 1 directly here, without the null check the proto-based
        // rows make.
        if (user.paymentMedal == 1) {
            appendFirstChargeIcon(builder, fanyanHolder.fayanText);
        }

        if (hasHonor(danmuNotify.user.honorName, danmuNotify.user.honorLevel)) {
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(danmuNotify.user.honorOwid, danmuNotify.user.honorLevel);
            if (medal != null) {
                appendHonorMedal(builder, fanyanHolder.fayanText,
                        danmuNotify.user.honorName, danmuNotify.user.honorLevel, danmuNotify.user.honorOwIsGray,
                        medal, true, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.vipInfo);
            }
        }

        // With isCongrat true, badge taps go through onUserClickNobleView, which acts only on a
        // ClickSpanTextView and suppresses its next click.
        appendBadgeIcons(builder, fanyanHolder.fayanText, mergeLists(danmuNotify.user.guardList, danmuNotify.medalList), sizePx, true, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);

        // Golden guard: clickable gold medal and level badge, name in at_author, then the message.
        // The other branches get the level badge from appendNameAndClick.
        if (danmu.golden_guard()) {
            builder.appendClickableDrawable(ContextCompat.getDrawable(context, medalGoldIcon), v -> onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo));
            builder.appendText(" ");
            builder.appendClickableLevelSpan(new LevelBadgeSpan(context, danmu.roomChatDown.user.level, fanyanHolder.fayanText), v -> onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo));
            builder.appendText(" ");
            isAtUser = true;
            appendUserName(danmuNotify, user, builder, isAtUser);
            // Mention handling: a null or empty toUsers, or a null first entry, means plain text.
            // With a target and a logged-in viewer who is either the target or the sender, the
            // mention is highlighted (type 1). Otherwise appendContent chooses the colouring.
            if (danmuNotify.toUsers != null) {
                if (danmuNotify.toUsers.size() == 0 || danmuNotify.toUsers.get(0) == null) {
                    appendBarrage(builder, danmuNotify);
                } else {
                    if (UserInfoCache.isLoggedIn()) {
                        if (danmuNotify.toUsers.get(0).uid == UserInfoCache.getUid() || danmuNotify.user.uid == UserInfoCache.getUid()) {
                            appendAtUser(danmuNotify.toUsers.get(0), danmuNotify.txt, builder, 1, danmuNotify.color);
                        } else {
                            appendContent(danmuNotify, builder);
                        }
                    } else {
                        appendContent(danmuNotify, builder);
                    }
                }
            } else {
                appendBarrage(builder, danmuNotify);
            }
        } else if (danmu.silver_guard()) {
            builder.appendClickableDrawable(ContextCompat.getDrawable(context, medalSilverIcon), v -> onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo));
            builder.appendText(" ");
            appendNameAndClick(fanyanHolder, danmuNotify, user, builder, isAtUser);
            fanyanHolder.shLogo.setVisibility(View.GONE);
        } else {
            appendNameAndClick(fanyanHolder, danmuNotify, user, builder, isAtUser);
        }
        setupFanyanText(fanyanHolder, danmuNotify, builder);
    }

    /**
     * Same flow as bindFanyan for type 19 with the dadi layout. The golden branch inlines its
     * plain-text colouring with shouhu_fayan as the default instead of appendBarrage's
     * normal_fayan, and that branch has no VIP-emoticon exclusion. The text is set through
     * setupDadiText, which loads no emoticons. fayanBg is not cleared here.
     */
    private void bindDadiFanyan(RecyclerView.ViewHolder holder, NewDanmuSocketModel danmu) {
        DadiFanyanHolder dadiFanyanHolder = ((DadiFanyanHolder) holder);
        NewChatNotify danmuNotify = danmu.roomChatDown;
        NewUser user = danmuNotify.user;
        boolean isAtUser = false;

        ((DadiFanyanHolder) holder).fayanText.setIncludeFontPadding(false);
        final Builder builder = new Builder(context);
        int sizePx = DimenUtil.dp2px(19);
        builder.setTextSize(sizePx);
        ((DadiFanyanHolder) holder).fayanText.setBackgroundDrawable(null);
        //超管标识
        if (danmu.superHostMan()) {
            Drawable guard = ContextCompat.getDrawable(context, userRoleCgIcon);
            builder.appendSizedDrawable(DimenUtil.dp2px(19), guard);
            builder.appendText(" ");
            appendUserNameGuard(user, builder, danmuNotify, danmu);
            appendBarrage(builder, danmuNotify);
            dadiFanyanHolder.fayanText.setText(builder.build());
            return;
        }
        //主播标识
        else if (danmu.host()) {
            Drawable hostMan = ContextCompat.getDrawable(context, userRoleZbIcon);
            builder.appendSizedDrawable(DimenUtil.dp2px(19), hostMan, v -> onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo));
            builder.appendText(" ");
            appendUserName(danmuNotify, user, builder, isAtUser);
            appendBarrage(builder, danmuNotify);

            setupDadiText(dadiFanyanHolder, danmuNotify, builder);
            return;
        } else if (danmu.hostMan()) {
            Drawable hostMan = ContextCompat.getDrawable(context, userRoleFgIcon);
            builder.appendSizedDrawable(DimenUtil.dp2px(19), hostMan, v -> onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo));
            builder.appendText(" ");
        }
        if (isNoble(danmuNotify.nobleman)) {
            appendNobleBadge(builder, danmuNotify.nobleman.weight, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.vipInfo);
        }
        if (danmuNotify.vipInfo != null && danmuNotify.vipInfo.status == 0) {
            appendVipBadge(builder, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.vipInfo);

        }
        if (user.paymentMedal == 1) {
            appendFirstChargeIcon(builder, dadiFanyanHolder.fayanText);
        }

        if (hasHonor(danmuNotify.user.honorName, danmuNotify.user.honorLevel)) {
            FansMedalBean medal = FansMedalConfigManager.getInstance().getMedal(danmuNotify.user.honorOwid, danmuNotify.user.honorLevel);
            if (medal != null) {
                appendHonorMedal(builder, dadiFanyanHolder.fayanText,
                        danmuNotify.user.honorName, danmuNotify.user.honorLevel, danmuNotify.user.honorOwIsGray,
                        medal, true, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.vipInfo);
            }
        }

        appendBadgeIcons(builder, dadiFanyanHolder.fayanText, mergeLists(danmuNotify.user.guardList, danmuNotify.medalList), sizePx, true, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);

        if (danmu.golden_guard()) {
            builder.appendClickableDrawable(ContextCompat.getDrawable(context, medalGoldIcon), v -> onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo));
            builder.appendText(" ");
            builder.appendClickableLevelSpan(new LevelBadgeSpan(context, danmu.roomChatDown.user.level, dadiFanyanHolder.fayanText), v -> onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo));
            builder.appendText(" ");
            isAtUser = true;
            appendUserName(danmuNotify, user, builder, isAtUser);
            if (danmuNotify.toUsers != null) {
                if (danmuNotify.toUsers.size() == 0 || danmuNotify.toUsers.get(0) == null) {
                    // barrageColor wins over color, as in appendBarrage, but the fallback colour
                    // is shouhu_fayan.
                    if (danmuNotify.barrageColor != 0) {
                        builder.appendColoredText(danmuNotify.txt, Color.parseColor("#" + ColorUtil.toHexString(danmuNotify.barrageColor)));
                    } else if (danmuNotify.color != 0) {
                        builder.appendColoredText(danmuNotify.txt, Color.parseColor("#" + ColorUtil.toHexString(danmuNotify.color)));
                    } else {
                        builder.appendForegroundText(danmuNotify.txt, R.color.shouhu_fayan);
                    }
                } else {
                    if (UserInfoCache.isLoggedIn()) {
                        if (danmuNotify.toUsers.get(0).uid == UserInfoCache.getUid() || danmuNotify.user.uid == UserInfoCache.getUid()) {
                            appendAtUser(danmuNotify.toUsers.get(0), danmuNotify.txt, builder, 1, danmuNotify.color);
                        } else {
                            appendContent(danmuNotify, builder);
                        }
                    } else {
                        appendContent(danmuNotify, builder);
                    }
                }


            } else {
                if (danmuNotify.barrageColor != 0) {
                    builder.appendColoredText(danmuNotify.txt, Color.parseColor("#" + ColorUtil.toHexString(danmuNotify.barrageColor)));
                } else if (danmuNotify.color != 0) {
                    builder.appendColoredText(danmuNotify.txt, Color.parseColor("#" + ColorUtil.toHexString(danmuNotify.color)));
                } else {
                    builder.appendForegroundText(danmuNotify.txt, R.color.shouhu_fayan);
                }
            }
        } else if (danmu.silver_guard()) {
            builder.appendClickableDrawable(ContextCompat.getDrawable(context, medalSilverIcon), v -> onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo));
            builder.appendText(" ");
            appendDadiNameAndClick(dadiFanyanHolder, danmuNotify, user, builder, isAtUser);
            dadiFanyanHolder.shLogo.setVisibility(View.GONE);
        } else {
            appendDadiNameAndClick(dadiFanyanHolder, danmuNotify, user, builder, isAtUser);
        }
        setupDadiText(dadiFanyanHolder, danmuNotify, builder);
    }

    /**
     * Every user-card tap path ends here, recording analytics event 3923 with the clicked uid as
     * decimal text in evtname.
     */
    private void trackEvent(int uid) {
        Analytics.getInstance().trackEvent(3923, model -> {
            model.evtname = "" + uid;
            return model;
        });
    }

    private void appendContent(NewChatNotify danmuNotify, Builder builder) {
        if (danmuNotify.barrageColor != 0) {
            appendAtUser(danmuNotify.toUsers.get(0), danmuNotify.txt, builder, 3, danmuNotify.barrageColor);
        } else if (danmuNotify.color != 0) {
            builder.appendColoredText(danmuNotify.txt, Color.parseColor("#" + ColorUtil.toHexString(danmuNotify.color)));
        } else {
            appendAtUser(danmuNotify.toUsers.get(0), danmuNotify.txt, builder, 2, 0);
        }
    }

    /**
     * Adds a clickable level badge, the coloured clickable name and then the message. Name colour:
     * at_author when isAtUser, else vip_author for VIP status 0, else nickColor, else
     * fayan_author. Every branch ends with ': ' and opens the user card.
     */
    private void appendNameAndClick(FanyanHolder holder, NewChatNotify danmuNotify, NewUser user, Builder builder, Boolean isAtUser) {
        builder.appendClickableLevelSpan(new LevelBadgeSpan(context, danmuNotify.user.level, holder.fayanText), v -> {
            onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
        });
        builder.appendText(" ");
        String username = stripNewlines(user.nickname);
        if (isAtUser) {

            builder.appendClickableForegroundText(username + ": ", R.color.at_author, v -> {
                onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
            });
        } else if (danmuNotify.vipInfo != null && danmuNotify.vipInfo.status == 0) {
            builder.appendClickableForegroundText(username + ": ", R.color.vip_author, v -> {
                onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
            });
        } else if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendClickableText(username + ": ", Color.parseColor("#" + user.nickColor), v -> {
                onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
            });
        } else {
            if (UserInfoCache.getCurrentUser().uid
                    == danmuNotify.user.uid) {
                // 自己用户名

                builder.appendClickableForegroundText(username + ": ", R.color.fayan_author, v -> {
                    onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
                });
            } else {

                builder.appendClickableForegroundText(username + ": ", R.color.fayan_author, v -> {
                    onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
                });
            }
        }

        // The mention rules match the golden-guard branch, but a mention that does not involve the
        // viewer always uses type 2 with danmuNotify.color, so barrageColor plays no part in this
        // path.
        if (danmuNotify.toUsers != null) {
            if (danmuNotify.toUsers.size() == 0 || danmuNotify.toUsers.get(0) == null) {
                appendBarrage(builder, danmuNotify);
            } else {

                if (UserInfoCache.isLoggedIn()) {
                    if (danmuNotify.toUsers.get(0).uid == UserInfoCache.getUid() || danmuNotify.user.uid == UserInfoCache.getUid()) {
                        appendAtUser(danmuNotify.toUsers.get(0), danmuNotify.txt, builder, 1, danmuNotify.color);
                    } else {
                        appendAtUser(danmuNotify.toUsers.get(0), danmuNotify.txt, builder, 2, danmuNotify.color);
                    }
                } else {
                    appendAtUser(danmuNotify.toUsers.get(0), danmuNotify.txt, builder, 2, danmuNotify.color);
                }
            }
        } else {
            appendBarrage(builder, danmuNotify);
        }
    }

    /**
     * Copy of appendNameAndClick typed for DadiFanyanHolder, with the same colour rules and
     * mention rules.
     */
    private void appendDadiNameAndClick(DadiFanyanHolder holder, NewChatNotify danmuNotify, NewUser user, Builder builder, Boolean isAtUser) {
        builder.appendClickableLevelSpan(new LevelBadgeSpan(context, danmuNotify.user.level, holder.fayanText), v -> {
            onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
        });
        builder.appendText(" ");
        String username = stripNewlines(user.nickname);
        if (isAtUser) {

            builder.appendClickableForegroundText(username + ": ", R.color.at_author, v -> {
                onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
            });
        } else if (danmuNotify.vipInfo != null && danmuNotify.vipInfo.status == 0) {
            builder.appendClickableForegroundText(username + ": ", R.color.vip_author, v -> {
                onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
            });
        } else if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendClickableText(username + ": ", Color.parseColor("#" + user.nickColor), v -> {
                onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
            });
        } else {
            if (UserInfoCache.getCurrentUser().uid
                    == danmuNotify.user.uid) {
                // 自己用户名

                builder.appendClickableForegroundText(username + ": ", R.color.fayan_author, v -> {
                    onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
                });
            } else {

                builder.appendClickableForegroundText(username + ": ", R.color.fayan_author, v -> {
                    onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
                });
            }
        }

        if (danmuNotify.toUsers != null) {
            if (danmuNotify.toUsers.size() == 0 || danmuNotify.toUsers.get(0) == null) {
                appendBarrage(builder, danmuNotify);
            } else {

                if (UserInfoCache.isLoggedIn()) {
                    if (danmuNotify.toUsers.get(0).uid == UserInfoCache.getUid() || danmuNotify.user.uid == UserInfoCache.getUid()) {
                        appendAtUser(danmuNotify.toUsers.get(0), danmuNotify.txt, builder, 1, danmuNotify.color);
                    } else {
                        appendAtUser(danmuNotify.toUsers.get(0), danmuNotify.txt, builder, 2, danmuNotify.color);
                    }
                } else {
                    appendAtUser(danmuNotify.toUsers.get(0), danmuNotify.txt, builder, 2, danmuNotify.color);
                }
            }
        } else {
            appendBarrage(builder, danmuNotify);
        }
    }

    @SuppressLint("ResourceAsColor")
    private void appendAtUser(User user, String txt, Builder builder, int type, int color) {
        try {
            String username = stripNewlines(user.nickname);
            // 昵称按字面文本切分，不作为正则解释
            String[] strings = txt.split(Pattern.quote(username), 2);
            // The mention is appended before strings[1] is read. If the nickname is missing from
            // txt, split yields one element. The index then throws, the catch logs it, and the row
            // keeps just "@name". Text before the mention, less its '@', comes first.
            if (strings.length > 1) {
                String before = strings[0].endsWith("@") ? strings[0].substring(0, strings[0].length() - 1) : strings[0];
                builder.appendForegroundText(before, R.color.normal_fayan);
            }
            // Only type 1 highlights the mention in at_author. Every other type leaves it
            // normal_fayan.
            builder.appendForegroundText("@" + username, type == 1 ? R.color.at_author : R.color.normal_fayan);
            // A non-zero color paints the text after the mention. With 0 it falls back to
            // normal_fayan.
            if (color != 0) {
                builder.appendColoredText(strings[1], Color.parseColor("#" + ColorUtil.toHexString(color)));
            } else {
                builder.appendForegroundText(strings[1], R.color.normal_fayan);
            }
        } catch (Exception e) {
            // A failure is logged and appending stops, so spans added before the exception stay in
            // the builder and the caller still builds and shows them.
            Logger.logException(e);
        }
    }

    /**
     * Clickable name ending in ': ' with three possible colours: at_author when isAtUser,
     * vip_author for VIP status 0, otherwise fayan_author. Unlike appendNameAndClick, it ignores
     * nickColor and the current user.
     */
    private void appendUserName(NewChatNotify danmuNotify, NewUser user, Builder builder, Boolean isAtUser) {
        String username = stripNewlines(user.nickname);
        if (isAtUser) {
            builder.appendClickableForegroundText(username + ": ", R.color.at_author, v -> {
                onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
            });
        } else if (danmuNotify.vipInfo != null && danmuNotify.vipInfo.status == 0) {
            builder.appendClickableForegroundText(username + ": ", R.color.vip_author, v -> {
                onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
            });
        } else {
            builder.appendClickableForegroundText(username + ": ", R.color.fayan_author, v -> {
                onUserClickNobleView(v, danmuNotify.user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
            });
        }
    }

    /**
     * Name for super-manager messages. Golden guard and VIP status 0 are clickable. The nickColor,
     * self and plain branches are not. The viewer's own name uses colorAccent, which appears
     * nowhere else in this adapter.
     */
    private void appendUserNameGuard(NewUser user, Builder builder, NewChatNotify danmuNotify, NewDanmuSocketModel danmu) {
        String username = stripNewlines(user.nickname);
        if (danmu.golden_guard()) {
            builder.appendClickableForegroundText(username + ": ", R.color.at_author, v -> {
                onUserClickNobleView(v, user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
            });
        } else if (danmuNotify.vipInfo != null && danmuNotify.vipInfo.status == 0) {
            builder.appendClickableForegroundText(username + ": ", R.color.vip_author, v -> {
                onUserClickNobleView(v, user.uid, danmuNotify.user.nickname, danmuNotify.nobleman, danmuNotify.vipInfo);
            });
        } else if (!TextUtils.isEmpty(user.nickColor)) {
            builder.appendColoredText(username + ": ", Color.parseColor("#" + user.nickColor));
        } else {
            if (UserInfoCache.getCurrentUser().uid
                    == user.uid) {
                // 自己用户名
                builder.appendForegroundText(username + ": ", R.color.colorAccent);
            } else {
                builder.appendForegroundText(username + ": ", R.color.fayan_author);
            }
        }
    }

    private void setupFanyanText(FanyanHolder holder, NewChatNotify danmuNotify, Builder builder) {
        // For VIP emoticon messages, each config whose id equals danmuNotify.pic starts a Glide
        // load of its gif URL. In this branch setText happens only inside onResourceReady. So if
        // vipEmoticons is null, no id matches, or the loaded drawable is neither WebP nor GIF, the
        // row's text is never set by this call.
        if (danmuNotify.type == ChatMessageType.VIP_EMOTICON) {
            if (AppConfigManager.getInstance().vipEmoticons != null) {
                for (VipEmoticonConfig vipEmoticonConfig : AppConfigManager.getInstance().vipEmoticons) {
                    // vipEmoticonConfig.id must be non-null because equals is called on it. pic
                    // may be null.
                    if (vipEmoticonConfig.id.equals(danmuNotify.pic)) {
                        // The application context ties the request to the app rather than to an
                        // activity. RESOURCE caching keeps the decoded data on disk, and the
                        // placeholder shows while the load runs.
                        GlideHelper.getRequestManager(context.getApplicationContext())
                                .load(vipEmoticonConfig.gif)
                                .placeholder(R.drawable.ic_gif_emoji)
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                                .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                                    WebpDrawable webpDrawable;
                                    GifDrawable gifDrawable;

                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                        // WebP and GIF are tested in turn. A resource matches at
                                        // most one of them, and any other Drawable type is
                                        // ignored.
                                        if (resource instanceof WebpDrawable) {
                                            webpDrawable = (WebpDrawable) resource;
                                            // -1 makes the animation loop without end. It is
                                            // started before being appended at 50dp high, and the
                                            // text is then set again with the emoticon included.
                                            webpDrawable.setLoopCount(-1);
                                            webpDrawable.start();
                                            builder.appendSizedDrawable(DimenUtil.dp2px(50), webpDrawable);
                                            // The callback forwards frame invalidation and
                                            // scheduling to the TextView, so every new animation
                                            // frame redraws the row and frame timers run on the
                                            // view's message queue.
                                            webpDrawable.setCallback(new Drawable.Callback() {
                                                @Override
                                                public void invalidateDrawable(@NonNull Drawable who) {
                                                    holder.fayanText.invalidate();
                                                }

                                                @Override
                                                public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
                                                    holder.fayanText.postDelayed(what, when);
                                                }

                                                @Override
                                                public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
                                                    holder.fayanText.removeCallbacks(what);
                                                }
                                            });
                                            holder.fayanText.setText(builder.build());
                                        }
                                        if (resource instanceof GifDrawable) {
                                            gifDrawable = (GifDrawable) resource;
                                            gifDrawable.setLoopCount(-1);
                                            gifDrawable.start();
                                            builder.appendSizedDrawable(DimenUtil.dp2px(50), gifDrawable);
                                            gifDrawable.setCallback(new Drawable.Callback() {
                                                @Override
                                                public void invalidateDrawable(@NonNull Drawable who) {
                                                    holder.fayanText.invalidate();
                                                }

                                                @Override
                                                public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
                                                    holder.fayanText.postDelayed(what, when);
                                                }

                                                @Override
                                                public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
                                                    holder.fayanText.removeCallbacks(what);
                                                }
                                            });
                                            // Rebuilding the same builder after the append shows
                                            // the prefix and name spans plus the animated
                                            // emoticon.
                                            holder.fayanText.setText(builder.build());
                                        }

                                    }

                                    // Nothing is held beyond the drawable that is already inside
                                    // the span, so there is nothing to release here.
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }

                                });
                    }
                }
            }
        } else {
            holder.fayanText.setText(builder.build());
        }
        // A long press broadcasts BROAD_LONG_CLICK_CONTENT with the message text under
        // long_up_keyboard. Returning true consumes the press so a click does not follow.
        holder.fayanText.setOnLongClickListener(v -> {
            Intent intent = new Intent("BROAD_LONG_CLICK_CONTENT");
            intent.putExtra("long_up_keyboard", danmuNotify.txt);
            BroadcastHelper.sendIntent(intent);
            return true;
        });
        // A row tap broadcasts the sender under click_up_keyboard, except for the viewer's own
        // messages. For those the listener is cleared, so a recycled holder does not keep the
        // previous row's listener.
        if (danmuNotify.user.uid != UserInfoCache.getUid()) {
            holder.fayanText.setOnClickListener(v -> {
                Intent intent = new Intent("BROAD_CLICK_NAME");
                intent.putExtra("click_up_keyboard", danmuNotify.user);
                BroadcastHelper.sendIntent(intent);
            });
        } else {
            holder.fayanText.setOnClickListener(null);
        }

    }

    /**
     * Same listeners as setupFanyanText, but the text is set immediately and VIP emoticons are
     * never loaded.
     */
    private void setupDadiText(DadiFanyanHolder holder, NewChatNotify danmuNotify, Builder builder) {
        holder.fayanText.setText(builder.build());
        holder.fayanText.setOnLongClickListener(v -> {
            Intent intent = new Intent("BROAD_LONG_CLICK_CONTENT");
            intent.putExtra("long_up_keyboard", danmuNotify.txt);
            BroadcastHelper.sendIntent(intent);
            return true;
        });
        if (danmuNotify.user.uid != UserInfoCache.getUid()) {
            holder.fayanText.setOnClickListener(v -> {
                Intent intent = new Intent("BROAD_CLICK_NAME");
                intent.putExtra("click_up_keyboard", danmuNotify.user);
                BroadcastHelper.sendIntent(intent);
            });
        } else {
            holder.fayanText.setOnClickListener(null);
        }
    }

    /**
     * Delegates to ProtocolUtil.isNoble. Every binder calls it before reading nobleInfo.weight.
     */
    private boolean isNoble(NoblemanExt nobleman) {
        return ProtocolUtil.isNoble(nobleman);
    }

    /**
     * Noble badge 21dp high, chosen by weight through NobleConfig with false as the second
     * argument. A tap goes through onUserClickView, so the event carries VIP info but no noble
     * info.
     */
    private void appendNobleBadge(Builder builder, Integer weight, int uid, String nickname, VipInfo vipInfo) {
        Drawable nobleDrawable = ContextCompat.getDrawable(context, NobleConfig.getNobleBadgeRes(weight, false));
        builder.appendSizedDrawable(DimenUtil.dp2px(21), nobleDrawable, (v) -> onUserClickView(v, uid, nickname, vipInfo));
        builder.appendText(" ");
    }

    /**
     * Checks status 0 again itself, so a caller that only checks for null, like bindGuard, gets no
     * badge for other statuses. The badge is 20dp high.
     */
    private void appendVipBadge(Builder builder, int uid, String nickname, VipInfo vipInfo) {
        if (vipInfo != null && vipInfo.status == 0) {
            Drawable vipDrawable = ContextCompat.getDrawable(context, vipMedalIcon);
            builder.appendSizedDrawable(DimenUtil.dp2px(20), vipDrawable, (v) -> onUserClickView(v, uid, nickname, vipInfo));
            builder.appendText(" ");
        }
    }

    /**
     * First-charge icon: 49dp wide and 19dp high, with the URL read from preferences under
     * first_charge_img_url.
     */
    private void appendFirstChargeIcon(Builder builder, TextView textView) {
        int hightIcon = DimenUtil.dp2px(19);
        int weightIcon = DimenUtil.dp2px(49);
        FirstChargeDrawable drawable;
        String url = PrefsUtil.getInstance().getString("first_charge_img_url", "");
        // With no stored URL, the bundled image is decoded and inserted through
        // MediaStore.Images.Media.insertImage, and the returned content URI string feeds the
        // drawable. This happens on every bind that shows the icon.
        if (TextUtils.isEmpty(url)) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_first_recharge_sprouting);
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, null, null));
            drawable = new FirstChargeDrawable(context, uri, weightIcon, hightIcon);
        } else {
            // A stored URL goes through UrlUtils.toCdnUrl. Registering the text view as callback
            // lets the drawable's invalidations redraw it.
            drawable = new FirstChargeDrawable(context, Uri.parse(UrlUtils.toCdnUrl(url)), weightIcon, hightIcon);
        }
        drawable.setCallback(textView);
        builder.appendSizedDrawable(hightIcon, drawable);
        builder.appendText(" ");
    }

    /**
     * True only for a non-empty name and a non-null, non-zero level. ("", 5) and ("X", 0) give
     * false; ("X", 3) gives true.
     */
    private boolean hasHonor(String honorName, Integer honorLevel) {
        return !TextUtils.isEmpty(honorName) && honorLevel != null && honorLevel != 0;
    }

    /**
     * Appends a clickable fan-medal tag span with the same geometry in both branches. isCongrat
     * chooses the click path: true goes through onUserClickView (ClickSpanTextView only, with
     * suppressNextClick), false through postUserClick (always fires).
     */
    private void appendHonorMedal(Builder builder, TextView textView, String honorName, int honorLevel,
                                  boolean honorOwIsGray, FansMedalBean medal,
                                  boolean isCongrat, int uid, String nickname, VipInfo vipInfo) {
        DimenUtil.sp2px(19);
        if (isCongrat) {
            builder.appendTagSpan(new FansMedalSpan(context, honorName, honorLevel, honorOwIsGray, textView,
                    9, 5, 7.5f, DimenUtil.dp2px(18), medal), v -> {
                onUserClickView(v, uid, nickname, vipInfo);
            });
        } else {
            builder.appendTagSpan(new FansMedalSpan(context, honorName, honorLevel, honorOwIsGray, textView,
                    9, 5, 7.5f, DimenUtil.dp2px(18), medal), v -> {
                postUserClick(uid, nickname, vipInfo);
            });
        }

        builder.appendText(" ");
    }

    /**
     * Welcome prefix for valued users. A null noType or one at or below 0 adds nothing. noType 5
     * also puts the gold gradient on the whole view's paint and uses color_valuable; any other
     * positive noType uses fayan_author.
     */
    private void appendWelcomeValuable(Builder builder, TextView textView, RoomJoinNotify valuable) {
        if (valuable != null && valuable.user != null && valuable.user.noType != null) {
            if (valuable.user.noType <= 0) {
                return;
            }
            switch (valuable.user.noType) {
                case 5:
                    // The shader is set on the TextView's paint, so it tints the whole line, not
                    // just this phrase, until bindValuableCome resets it on a later bind.
                    applyGoldGradient(textView);
                    builder.appendForegroundText(context.getString(R.string.welcome_valuable), R.color.color_valuable);
                    break;
                default:
                    builder.appendForegroundText(context.getString(R.string.welcome_valuable), R.color.fayan_author);
                    break;
            }
        }

    }

    /**
     * 处理金色渐变色
     */
    private void applyGoldGradient(TextView view) {
        int startColor = Color.parseColor("#d99920");
        int endColor = Color.parseColor("#ffed7a");
        // Coordinates come from the view's current size, so before the first layout they are all
        // 0. For a 300×60 view the line runs from (150,30) to (150,60). MIRROR reflects the two
        // colours beyond both ends.
        LinearGradient linearGradient = new LinearGradient(
                view.getWidth() / 2,
                view.getHeight() / 2,
                view.getWidth() / 2,
                view.getHeight(),
                startColor, endColor, Shader.TileMode.MIRROR);
        // The shader stays on the paint across binds. bindValuableCome clears it before each row,
        // so only noType 5 rows keep it.
        view.getPaint().setShader(linearGradient);
    }

    /**
     * Returns "" for null and the decimal text otherwise.
     */
    private String integerToString(Integer moduleId) {
        return (moduleId == null) ? "" : moduleId.toString();
    }

    /**
     * Either argument may be null. The user's guardList comes first, then the room attribute's
     * medalList.
     */
    private List<Integer> buildBadgeList(User user, RoomAttr roomAttr) {
        return mergeLists(user != null ? user.guardList : null,
                roomAttr != null ? roomAttr.medalList : null);
    }

    /**
     * Always returns a new mutable list, never null. Null or empty inputs add nothing and
     * duplicates are kept: [3, 7] and [7] give [3, 7, 7]. An exception while copying is logged,
     * and whatever was already added is returned.
     */
    private List<Integer> mergeLists(List<Integer> primary, List<Integer> secondary) {
        List<Integer> result = new ArrayList<>();
        try {
            if (primary != null && !primary.isEmpty()) {
                result.addAll(primary);
            }
            if (secondary != null && !secondary.isEmpty()) {
                result.addAll(secondary);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    /**
     * For each badge id, looks up the picture URL and its stored size in MedalConfigManager2 and
     * appends an icon scaled to iconHeight. A null list returns at once. A null id, an empty URL
     * or a missing size skips that id without drawing anything.
     */
    private void appendBadgeIcons(Builder builder, TextView textView, List<Integer> moduleIds, int iconHeight, boolean isCongrat, int uid, String nickname, NoblemanExt nobleman, VipInfo vipInfo) {
        if (moduleIds == null) {
            return;
        }
        if (!moduleIds.isEmpty()) {
            for (Integer moduleId : moduleIds) {
                if (moduleId == null) {
                    continue;
                }
                String pic = MedalConfigManager2.getInstance().getPicUrl(String.valueOf(moduleId));
                if (TextUtils.isEmpty(pic)) {
                    continue;
                }
                MedalConfigManager2.BitmapSize bitmapSize = MedalConfigManager2.getInstance().getBitmapSize(pic);
                if (bitmapSize == null) {
                    continue;
                }
                Drawable drawable;
                String cdnUrl = UrlUtils.toCdnUrl(pic);
                if (cdnUrl.endsWith(".gif")) {
                    // The width keeps the stored aspect ratio in integer arithmetic. A 120×40
                    // picture at iconHeight 57 gives 120*57/40 = 171; a 100×30 one gives 5700/30 =
                    // 190. A stored height of 0 throws ArithmeticException. URLs ending in .gif
                    // load through HtmlImageGetter; all others become a UriDrawable.
                    drawable = loadGifDrawable(cdnUrl, textView, bitmapSize.width * iconHeight / bitmapSize.height, iconHeight);
                } else {
                    drawable = new UriDrawable(context, Uri.parse(cdnUrl), bitmapSize.width * iconHeight / bitmapSize.height, iconHeight);
                    drawable.setCallback(textView);
                }
                if (drawable != null) {
                    // isCongrat picks the tap path: onUserClickNobleView needs a
                    // ClickSpanTextView, while postUserClickNoble always fires.
                    if (isCongrat) {
                        builder.appendClickableDrawable(drawable, (v) -> {
                            onUserClickNobleView(v, uid, nickname, nobleman, vipInfo);
                        });
                    } else {
                        builder.appendClickableDrawable(drawable, (v) -> {
                            postUserClickNoble(uid, nickname, nobleman, vipInfo);
                        });
                    }
                }
                // The trailing space is appended even when the drawable came back null, so a
                // failed GIF load still leaves a gap.
                builder.appendText(" ");
            }
        }
    }

    @DrawableRes
    private int getValuableBackground(RoomJoinNotify valuable) {
        // noType 1, 2, 3 and 5 each map to their shape drawable. A null user, null noType, 4 or
        // any other value returns 0, which bindValuableCome treats as 'clear the background'.
        int drawableId = 0;
        if (valuable != null && valuable.user != null && valuable.user.noType != null) {
            switch (valuable.user.noType) {
                case 1:
                    drawableId = R.drawable.rect_jingpin_back_shape;
                    break;
                case 2:
                    drawableId = R.drawable.rect_rich_back_shape;
                    break;
                case 3:
                    drawableId = R.drawable.rect_honor_back_shape;
                    break;
                case 5:
                    drawableId = R.drawable.rect_mad_back_shape;
                    break;
            }
        }
        return drawableId;
    }

    /**
     * HtmlImageGetter is bound to the text view and the target size, and its getDrawable supplies
     * the drawable for the GIF URL.
     */
    private Drawable loadGifDrawable(String source, TextView textView, int width, int height) {
        return new HtmlImageGetter(textView, width, height).getDrawable(source);
    }

    /**
     * Posts a UserClickEvent without noble info, with newlines stripped from the nickname, then
     * records the analytics event.
     */
    private void postUserClick(int uid, String nickname, VipInfo vipInfo) {
        EventBus.getDefault().post(new UserClickEvent(uid, stripNewlines(nickname), vipInfo));
        trackEvent(uid);
    }

    /**
     * Like postUserClick but the event also carries the noble info. Row listeners and badge taps
     * use it without any view check.
     */
    private void postUserClickNoble(int uid, String nickname, NoblemanExt nobleman, VipInfo vipInfo) {
        EventBus.getDefault().post(new UserClickEvent(uid, stripNewlines(nickname), nobleman, vipInfo));
        trackEvent(uid);
    }

    /**
     * Acts only when the tapped view is a ClickSpanTextView. It calls suppressNextClick on that
     * view before posting, so the same tap is not also handled by a row listener.
     */
    private void onUserClickView(View v, int uid, String nickname, VipInfo vipInfo) {
        if (v instanceof ClickSpanTextView) {
            ((ClickSpanTextView) v).suppressNextClick();
            EventBus.getDefault().post(new UserClickEvent(uid, stripNewlines(nickname), vipInfo));
            trackEvent(uid);
        }
    }

    /**
     * The noble-carrying counterpart of onUserClickView, with the same ClickSpanTextView check and
     * suppressNextClick call.
     */
    private void onUserClickNobleView(View v, int uid, String nickname, NoblemanExt nobleman, VipInfo vipInfo) {
        if (v instanceof ClickSpanTextView) {
            ((ClickSpanTextView) v).suppressNextClick();
            EventBus.getDefault().post(new UserClickEvent(uid, stripNewlines(nickname), nobleman, vipInfo));
            trackEvent(uid);
        }
    }

    /**
     * Returns "" for null or empty input, so callers can always concatenate the result. Every CR
     * and LF is removed: "a\r\nb\nc" gives "abc".
     */
    private String stripNewlines(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        return src.replaceAll("(\r\n|\r|\n|\n\r)", "");
    }

    /**
     * 用户进场
     */
    class JoinHolder extends RecyclerView.ViewHolder {
        TextView textView;

        JoinHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewHolderFinder.findViewById(itemView, R.id.join_tx);
            // View.TEXT_DIRECTION_LTR pins the line left to right. setTextDirection
            // exists only from API 17, hence the guard; every holder below does the same.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 用户升级消息
     */
    class LevelUpHolder extends RecyclerView.ViewHolder {
        /**
         * The text view is cast to ClickSpanTextView, so item_level_up must hold one at
         * level_up_text. ClickableMovement lets its clickable name spans receive taps.
         */
        ClickSpanTextView textView;

        LevelUpHolder(View itemView) {
            super(itemView);
            textView = (ClickSpanTextView) ViewHolderFinder.findViewById(itemView, R.id.level_up_text);
            textView.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * like
     */
    class LikeHolder extends RecyclerView.ViewHolder {
        /**
         * Also a ClickSpanTextView, because bindZan's name spans call onUserClickNobleView, which
         * acts only on that class.
         */
        ClickSpanTextView textView;

        LikeHolder(View itemView) {
            super(itemView);
            textView = (ClickSpanTextView) ViewHolderFinder.findViewById(itemView, R.id.like_text);
            textView.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 弹幕发言
     */
    class FanyanHolder extends RecyclerView.ViewHolder {
        /**
         * fayanText carries the whole chat line. shLogo is hidden only by the silver-guard branch.
         * fayanBg has its background cleared on every bindFanyan.
         */
        ClickSpanTextView fayanText;
        ImageView shLogo;
        RelativeLayout fayanBg;

        FanyanHolder(View itemView) {
            super(itemView);
            fayanText = (ClickSpanTextView) ViewHolderFinder.findViewById(itemView, R.id.fayan_text);
            shLogo = (ImageView) ViewHolderFinder.findViewById(itemView, R.id.sh_logo);
            fayanBg = (RelativeLayout) ViewHolderFinder.findViewById(itemView, R.id.fayan_bg);
            fayanText.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                fayanText.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Same views as FanyanHolder, found in the item_live_fayan_dadi layout. bindDadiFanyan never
     * touches fayanBg.
     */
    class DadiFanyanHolder extends RecyclerView.ViewHolder {
        ClickSpanTextView fayanText;
        ImageView shLogo;

        RelativeLayout fayanBg;

        DadiFanyanHolder(View itemView) {
            super(itemView);
            fayanText = (ClickSpanTextView) ViewHolderFinder.findViewById(itemView, R.id.fayan_text);
            shLogo = (ImageView) ViewHolderFinder.findViewById(itemView, R.id.sh_logo);
            fayanBg = (RelativeLayout) ViewHolderFinder.findViewById(itemView, R.id.fayan_bg);
            fayanText.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                fayanText.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 众筹
     */
    class TextHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for the ChallengeBet row. Its text view's tag stores the model being bound, and
         * the image callbacks check that tag.
         */
        TextView textView;

        TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewHolderFinder.findViewById(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 广播通知
     */
    class LinkTextHolder extends RecyclerView.ViewHolder {
        /**
         * Broadcast-row holder. ClickableMovement lets the level and name spans that bindGlobalMsg
         * makes clickable receive taps.
         */
        TextView textView;

        LinkTextHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewHolderFinder.findViewById(itemView, R.id.tx);
            textView.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 恭喜
     */
    class CongratsHolder extends RecyclerView.ViewHolder {
        TextView textView;

        CongratsHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewHolderFinder.findViewById(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 系统消息
     */
    class ClickSystemHolder extends RecyclerView.ViewHolder {
        /**
         * Used for types 3 and 20. ClickableMovement lets the link span in bindSystemMessage
         * receive taps.
         */
        ClickSpanTextView textView;

        ClickSystemHolder(View itemView) {
            super(itemView);
            textView = (ClickSpanTextView) ViewHolderFinder.findViewById(itemView, R.id.system_tx);
            textView.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 贵族用户进场
     */
    private class NobleJoinHolder extends RecyclerView.ViewHolder {
        /**
         * textView holds the welcome line. The two ImageViews receive the background and medal
         * chosen by noble weight in bindNobleJoin.
         */
        TextView textView;
        RelativeLayout joinLayout;
        ImageView nobleBgImage;
        ImageView nobleMedalImage;

        NobleJoinHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewHolderFinder.findViewById(itemView, R.id.join_tx);
            joinLayout = (RelativeLayout) ViewHolderFinder.findViewById(itemView, R.id.join_rl);
            nobleBgImage = (ImageView) ViewHolderFinder.findViewById(itemView, R.id.image_room_enter_noble_bg);
            nobleMedalImage = (ImageView) ViewHolderFinder.findViewById(itemView, R.id.image_room_enter_noble_medal);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 贵宾用户进场
     */
    class ValuableHolder extends RecyclerView.ViewHolder {
        /**
         * The text view whose background and paint shader bindValuableCome resets on every bind.
         */
        TextView textView;

        ValuableHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewHolderFinder.findViewById(itemView, R.id.txt_valuable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 分享
     */
    class SharedHolder extends RecyclerView.ViewHolder {
        TextView textView;

        SharedHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewHolderFinder.findViewById(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 贵族开通消息
     */
    private class NobleOpenHolder extends RecyclerView.ViewHolder {
        TextView textView;

        NobleOpenHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewHolderFinder.findViewById(itemView, R.id.join_tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 系统公告
     */
    class SystemTextHolder extends RecyclerView.ViewHolder {
        TextView textView;

        SystemTextHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewHolderFinder.findViewById(itemView, R.id.system_tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 用户进场
     */
    class RedPacketHolder extends RecyclerView.ViewHolder {
        /**
         * Despite the class name, this holder serves type 1000 room-join rows and is the class
         * bindRoomJoin casts to.
         */
        TextView textView;

        RedPacketHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewHolderFinder.findViewById(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 系统消息
     */
    class SystemHolder extends RecyclerView.ViewHolder {
        TextView textView;

        SystemHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewHolderFinder.findViewById(itemView, R.id.system_tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 礼物
     */
    class GiftHolder extends RecyclerView.ViewHolder {
        /**
         * ClickableMovement lets the clickable name and 'send to' spans in bindGift receive taps.
         */
        TextView textView;

        GiftHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewHolderFinder.findViewById(itemView, R.id.tx);
            textView.setMovementMethod(ClickableMovement.getInstance());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 守护
     */
    class GuardHolder extends RecyclerView.ViewHolder {
        TextView textView;

        GuardHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewHolderFinder.findViewById(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 关闭/开始
     */
    class RoomUpdateHolder extends RecyclerView.ViewHolder {
        TextView textView;

        RoomUpdateHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewHolderFinder.findViewById(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * 关注
     */
    class FollowHolder extends RecyclerView.ViewHolder {
        TextView textView;

        FollowHolder(View itemView) {
            super(itemView);
            textView = (TextView) ViewHolderFinder.findViewById(itemView, R.id.tx);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Plain holder for view types with no binder. Its layout is shown as inflated.
     */
    class OtherHolder extends RecyclerView.ViewHolder {
        OtherHolder(View itemView) {
            super(itemView);
        }
    }

}
