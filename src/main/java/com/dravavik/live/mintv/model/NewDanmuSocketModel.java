/*
 * Wraps one incoming live-room event in a single object whose danmuType tells which payload field
 * to read. Each setter that takes a gateway notification stores it and, except for bannerNotify,
 * sets danmuType to the matching TYPE_ constant. priv and guard are copied from join, gift or chat
 * payloads and are then decoded as bit flags by the boolean helpers. The noble helpers instead
 * pass roomJoinNotify to ProtocolUtil, so their answers reflect only what putRoomjoin stored.
 */
package com.dravavik.live.mintv.model;

import android.text.TextUtils;

import java.io.Serializable;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.proto.gateway.AnchorLiveStatusNotify;
import la.shanggou.live.proto.gateway.BannerNotify;
import la.shanggou.live.proto.gateway.ChallengeBet;
import la.shanggou.live.proto.gateway.FollowedNotify;
import la.shanggou.live.proto.gateway.GiftNotify;
import la.shanggou.live.proto.gateway.GlobalMsgNotify;
import la.shanggou.live.proto.gateway.Horn;
import la.shanggou.live.proto.gateway.ManagerNotify;
import la.shanggou.live.proto.gateway.NoblemanConferNotify;
import la.shanggou.live.proto.gateway.NoblemanExt;
import la.shanggou.live.proto.gateway.NoblemanRecommendNotify;
import la.shanggou.live.proto.gateway.RoomJoinNotify;
import la.shanggou.live.proto.gateway.RoomUpdateNotify;
import la.shanggou.live.proto.gateway.SharedNotify;
import la.shanggou.live.proto.gateway.UserLevelUpNotify;
import la.shanggou.live.proto.gateway.ZanNotify;
import la.shanggou.live.socket.model.ProtocolUtil;

/**
 * NewDanmuSocketModel 新弹幕的model
 */
public class NewDanmuSocketModel implements Serializable {

    public int type = 0;
    public long showTime;
    public String nikenameColor;
    public int level;       // 用户等级
    public int priv;        // 用户权限

    public String[] content;                            //前面是系统提示，比如禁言
    public String txt;

    public RoomJoinNotify roomJoinNotify;               //用户进入房间广播
    public NewChatNotify roomChatDown;                  //弹幕使用新弹幕
    public ZanNotify mZanNotify;                        //点赞广播
    public GiftNotify giftNotify;                       //礼物广播
    public BannerNotify bannerNotify;
    public GiftConfig giftConfig;
    public FollowedNotify mFollowedNotify;              //关注广播
    public SharedNotify sharedNotify;                   //分享
    public GlobalMsgNotify mGlobalMsgNotify;            //全局信息
    public RoomUpdateNotify mRoomUpdateNotify;          //房间更新
    public ManagerNotify mManagerNotify;                // 房间管理
    public ChallengeBet mChallengeBet;                  //  猜测
    public NoblemanConferNotify mNoblemanConferNotifyNew;               //开通新贵族
    public UserLevelUpNotify mLevelUpNotify;            //用户升级
    public AnchorLiveStatusNotify mAnchorLiveStatusNotify;       //主播直播状态变更
    public NoblemanRecommendNotify noblemanRecommendNotify;             //主播开启贵族模式，可以触发礼物来打开贵族入场

    public GiftConfig config;   //  礼品的资料

    /**
     * Set by the notify methods to one of the TYPE_ constants or to SYSTEM_MES; systemNotify may
     * store any value its caller passes.
     */
    public int danmuType;  // 用来判断是什么类型的弹幕，是普通的房间内弹幕，还是提示离开的，上线的。 ；
    public Horn horn; // 喇叭弹幕实体类
    /**
     * Used both as a NewChatNotify.type value that chatNotify looks for and as the danmuType it
     * then sets.
     */
    public static final int SYSTEM_MES = 1001;  //系统消息
    /**
     * Not assigned by any method here; putRoomjoin always sets TYPE_JOIN_ROOM_OTHER.
     */
    public static final int TYPE_JOIN_ROOM_VALUABLE = 1200;  //已住进房间的观众，持续显示
    public static final int TYPE_JOIN_ROOM_OTHER = 1000;  // 其余进入房间显示
    public static final int TYPE_JOIN_ROOM_GOLDEN = 2;    // 黄金会员类型
    public static final int TYPE_JOIN_ROOM_NOBLE = 14;    // 贵族会员类型
    public static final int TYPE_FAYAN = 1;       // 房间聊天
    public static final int TYPE_OPEN_NOBLE = 15;       // 开通贵族权限的飞奔小车
    public static final int TYPE_FAYAN_NOBLE = 16;       // 发言带贵族APP的更改
    public static final int TYPE_FAYAN_NOBLE_DADI = 19;       //  发言带贵族APP 大帝等级
    public static final int TYPE_LEVEL_UP = 17;       // 用户升级
    public static final int TYPE_ZAN = 18;       // 点赞
    public static final int TYPE_GIFT_NOTIFY = 5;   // 礼物的消息
    public static final int TYPE_GLOBAL_MSG = 12;   // 全局礼物的消息
    public static final int TYPE_FOLLOWED = 7;   // 关注房间
    public static final int TYPE_SHARE_NOTIFY = 4;   // 分享房间
    public static final int TYPE_SYSTEM_NOTIFY = 3;   // 系统消息的通知
    public static final int TYPE_ROOM_UPDATE = 9;   // 房间更新广播事件
    public static final int TYPE_MANAGEMENT = 6;   // 管理员事件
    public static final int TYPE_GAMBLE_NOTIFY = 13;   // 押注中奖的消息
    public static final int TYPE_ZHUBO_NOTIFY = 10;   // 主播的消息，连接断开，主播回来等信息
    public static final int TYPE_ANCHOR_STATUS = 8;   // 主播状态事件
    public static final int TYPE_RED_PACKET_NOTIFY = 20;     //   房间内红包通知
    public static final int TYPE_RED_PACKET_OPEN_NOTIFY = 21;     //   房间内红包开奖
    public static final int TYPE_GUARD_OPEN = 11;   // 开通守护成功
    public GiftBannerModel giftBannerModel;
    /**
     * Delegates to ProtocolUtil.canUseNobleDanmu; chatNotify calls it only for type-0 messages
     * flagged asNobleman.
     */
    private boolean checkNobleDanmu(NoblemanExt noblemanExt) {
        return ProtocolUtil.canUseNobleDanmu(noblemanExt);
    }

    /**
     * Bit values tested against priv: SHOW_JINDENG by disAllow, SHOW_JINYAN by jinYan,
     * SHOW_FANGGUAN by hostMan and SHOW_ZHUBO by host.
     */
    public static class UserMes {
        public static final int SHOW_JINDENG = 1;
        public static final int SHOW_JINYAN = 2;
        public static final int SHOW_CHAOGUAN = 4;
        public static final int SHOW_FANGGUAN = 4;
        public static final int SHOW_ZHUBO = 8;
    }

    /**
     * Bit values tested against guard; a guard of 3 makes both golden_guard and silver_guard true,
     * and 0 makes both false.
     */
    public static class Guard {
        public static final int SHOW_GOLDEN_GUARD = 0x1;
        public static final int SHOW_SILVER_GUARD = 0x2;
    }

    public void localMesNofity() {

    }

    public int guard; //  用户开通的守护信息

    /**
     * Stores the varargs array itself as content; when called with no strings, content becomes an
     * empty array, not null.
     */
    public void systemNotify(int systemInfoType, String... fails) {
        this.danmuType = systemInfoType;
        this.content = fails;
    }

    /**
     * Reads roomAttr and user without a null check, so both must be present; a null boxed priv,
     * level or guard leaves that field's earlier value.
     */
    public void typeGiftNotify(GiftNotify mGiftNotify, GiftConfig config) {

        this.danmuType = TYPE_GIFT_NOTIFY;
        this.giftNotify = mGiftNotify;
        if (mGiftNotify.roomAttr.priv != null)
            this.priv = mGiftNotify.roomAttr.priv;

        if (mGiftNotify.user.level != null) {
            this.level = mGiftNotify.user.level;
        }
        this.config = config;

        if (mGiftNotify.roomAttr.guard != null) {
            this.guard = mGiftNotify.roomAttr.guard;
        }
    }

    /**
     * Sets only danmuType and giftNotify; priv, level and guard keep whatever they held.
     */
    public void guardGiftNotify(GiftNotify giftNotify) {
        this.danmuType = TYPE_GUARD_OPEN;
        this.giftNotify = giftNotify;
    }

    /**
     * Same copying rules as typeGiftNotify, including the need for roomAttr and user; the type is
     * always TYPE_JOIN_ROOM_OTHER here.
     */
    public void putRoomjoin(RoomJoinNotify roomJoinNotify) {
        this.roomJoinNotify = roomJoinNotify;
        if (roomJoinNotify.roomAttr.priv != null) {
            this.priv = roomJoinNotify.roomAttr.priv;
        }
        if (roomJoinNotify.user.level != null) {
            this.level = roomJoinNotify.user.level;
        }
        if (roomJoinNotify.roomAttr.guard != null) {
            this.guard = roomJoinNotify.roomAttr.guard;
        }
        this.danmuType = TYPE_JOIN_ROOM_OTHER;
    }

    public void followedNotify(FollowedNotify mFollowedNotify) {
        this.danmuType = TYPE_FOLLOWED;
        this.mFollowedNotify = mFollowedNotify;

    }

    public void shareNotify(SharedNotify sharedNotify) {
        this.danmuType = TYPE_SHARE_NOTIFY;
        this.sharedNotify = sharedNotify;

    }

    public void globalMsgNotify(GlobalMsgNotify mGlobalMsgNotify) {
        this.danmuType = TYPE_GLOBAL_MSG;
        this.mGlobalMsgNotify = mGlobalMsgNotify;
    }

    public void roomUpdateNotify(RoomUpdateNotify mRoomUpdateNotify) {
        this.danmuType = TYPE_ROOM_UPDATE;
        this.mRoomUpdateNotify = mRoomUpdateNotify;
    }

    public void roomManagementNotify(ManagerNotify mManagerNotify) {
        this.danmuType = TYPE_MANAGEMENT;
        this.mManagerNotify = mManagerNotify;
    }

    /**
     * Unlike the other notify methods, this leaves danmuType unchanged, so the model keeps any
     * type set earlier.
     */
    public void bannerNotify(BannerNotify mBannerNotify, GiftConfig giftConfig) {
        this.bannerNotify = mBannerNotify;
        this.giftConfig = giftConfig;
    }

    public void gambleNotify(ChallengeBet mChallengeBet){
        this.danmuType = TYPE_GAMBLE_NOTIFY;
        this.mChallengeBet = mChallengeBet;
    }

    public void setOpenNobleNotify(NoblemanConferNotify mNoblemanConferNotifyNew) {
        this.mNoblemanConferNotifyNew = mNoblemanConferNotifyNew;
        this.danmuType = TYPE_OPEN_NOBLE;
    }

    public void setZanNotify(ZanNotify mZanNotify) {
        this.danmuType = TYPE_ZAN;
        this.mZanNotify = mZanNotify;
    }

    public void setLevelUpNotify(UserLevelUpNotify mLevelUpNotify) {
        this.danmuType = TYPE_LEVEL_UP;
        this.mLevelUpNotify = mLevelUpNotify;
    }

    /**
     * Chooses danmuType from the chat record, then stores the record and copies its priv and
     * guard. For example, type 0 with asNobleman true and an allowed noble danmu gives 19 if
     * nobleman.weight is 600 and 16 for 500; asNobleman false gives 1; type 1001 gives 1001; type
     * 5 falls to the default and gives 1.
     */
    public void chatNotify(NewChatNotify mChatNotify) {
        switch (mChatNotify.type) {
            case 0://如果type为0，则认为是普通用户弹幕
                if (mChatNotify.asNobleman) {
                    if (checkNobleDanmu(mChatNotify.nobleman)) {
                        //大帝弹幕与非大帝弹幕 互相隔离  两者评分不比较
                        if (mChatNotify.nobleman.weight==600){
                            this.danmuType = TYPE_FAYAN_NOBLE_DADI;
                        }else {
                            this.danmuType = TYPE_FAYAN_NOBLE;
                        }
                    } else {
                        this.danmuType = TYPE_FAYAN;
                    }
                } else {
                    this.danmuType = TYPE_FAYAN;
                }
                break;
            case SYSTEM_MES:    //房间系统提示
                this.danmuType = SYSTEM_MES;
                break;
            default:
                this.danmuType = TYPE_FAYAN;
                break;
        }
        // Stored even when the type falls to the default, so roomChatDown is always the last chat
        // record passed in.
        this.roomChatDown = mChatNotify;
        this.priv = mChatNotify.priv;
        this.guard = mChatNotify.guard;
    }

    /**
     * This helper and the two below pass roomJoinNotify, which only putRoomjoin sets, to
     * ProtocolUtil.
     */
    public boolean isNoble() {
        return ProtocolUtil.isNoble(roomJoinNotify);
    }

    public boolean isHigherNoble() {
        return ProtocolUtil.isHigherNoble(roomJoinNotify);
    }

    public boolean isLowerNoble() {
        return ProtocolUtil.isLowerNoble(roomJoinNotify);
    }

    public boolean golden_guard() {
        return (guard & Guard.SHOW_GOLDEN_GUARD) > 0;
    }

    public boolean silver_guard() {
        return (guard & Guard.SHOW_SILVER_GUARD) > 0;
    }

    /**
     * Example: priv 10 is 8 plus 2, so host and jinYan are true while disAllow and hostMan are
     * false.
     */
    public boolean jinYan() {
        return (priv & UserMes.SHOW_JINYAN) > 0;
    }

    public boolean host() {
        return (priv & UserMes.SHOW_ZHUBO) > 0;
    }

    public boolean hostMan() {
        return (priv & UserMes.SHOW_FANGGUAN) > 0;
    }

    public boolean disAllow() {
        return (priv & UserMes.SHOW_JINDENG) > 0;
    }
    /**
     * Reads bit 4 of the chat user's status rather than priv; returns false when no chat record or
     * user is stored.
     */
    public boolean superHostMan() {
        return roomChatDown != null && roomChatDown.user != null && (roomChatDown.user.status & 4) > 0;
    }

    /**
     * True only when giftBannerModel has both bannerLeft and bannerRight non-empty; a null
     * giftBannerModel throws inside the try, and the catch makes the result false.
     */
    public boolean isShowImg(){

        try {
            if (TextUtils.isEmpty(giftBannerModel.bannerLeft)||TextUtils.isEmpty(giftBannerModel.bannerRight))
                return false;
            else {
                return true;
            }

        } catch (Exception e) {
        }
        return false;
    }

    /**
     * No method in this class sets it.
     */
    public RcmdInfo rcmdInfo;  // 贵族推荐的相关参数
}
