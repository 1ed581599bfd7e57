/*
 * Sets up the message tables for the live-room socket and sorts users into noble tiers from
 * gateway messages. init takes the SocketThreadController singleton and binds each incoming
 * gateway message name to a Wire decoder. It then binds each outgoing name to a message class and
 * Message::encode. The public constants hold the numeric codes used for live status, chat type,
 * close reason, guard type, mute status and link mode. The noble checks form a chain: a
 * RoomJoinNotify is reduced to its User, the User to its NoblemanExt, and the NoblemanExt is
 * judged by its weight range and status, with each step returning false on null.
 */
package la.shanggou.live.socket.model;

import com.squareup.wire.Message;

import la.shanggou.live.models.EnvelopeRankData;
import la.shanggou.live.models.EnvelopeResult;
import la.shanggou.live.proto.gateway.AnchorIndicateNotify;
import la.shanggou.live.proto.gateway.AnchorLiveStatusNotify;
import la.shanggou.live.proto.gateway.BagNotify;
import la.shanggou.live.proto.gateway.BagUp;
import la.shanggou.live.proto.gateway.BannerNotify;
import la.shanggou.live.proto.gateway.CashPacketSend;
import la.shanggou.live.proto.gateway.ChallengeAward;
import la.shanggou.live.proto.gateway.ChallengeBet;
import la.shanggou.live.proto.gateway.ChallengeGameStatus;
import la.shanggou.live.proto.gateway.ChallengeTaskStatus;
import la.shanggou.live.proto.gateway.ChatNotify;
import la.shanggou.live.proto.gateway.ChatUp;
import la.shanggou.live.proto.gateway.ColorBarrageMessage;
import la.shanggou.live.proto.gateway.CriticismGift;
import la.shanggou.live.proto.gateway.DialogNotify;
import la.shanggou.live.proto.gateway.FollowedNotify;
import la.shanggou.live.proto.gateway.GeneralMessageNotify;
import la.shanggou.live.proto.gateway.GiftEffectNotify;
import la.shanggou.live.proto.gateway.GiftNotify;
import la.shanggou.live.proto.gateway.GiftUp;
import la.shanggou.live.proto.gateway.GiftboxStateDone;
import la.shanggou.live.proto.gateway.GlobalMsgNotify;
import la.shanggou.live.proto.gateway.GuardToRoomNotify;
import la.shanggou.live.proto.gateway.GuessUpdate;
import la.shanggou.live.proto.gateway.GuessWin;
import la.shanggou.live.proto.gateway.HonorLevelUp;
import la.shanggou.live.proto.gateway.Horn;
import la.shanggou.live.proto.gateway.KickoutNotify;
import la.shanggou.live.proto.gateway.LinkAccept;
import la.shanggou.live.proto.gateway.LinkApply;
import la.shanggou.live.proto.gateway.LinkBroadcast;
import la.shanggou.live.proto.gateway.LinkCancel;
import la.shanggou.live.proto.gateway.LinkClose;
import la.shanggou.live.proto.gateway.LinkGiftPkAccept;
import la.shanggou.live.proto.gateway.LinkGiftPkApply;
import la.shanggou.live.proto.gateway.LinkGiftPkEnd;
import la.shanggou.live.proto.gateway.LinkGiftPkNotify;
import la.shanggou.live.proto.gateway.LinkGiftPkRefuse;
import la.shanggou.live.proto.gateway.LinkNotify;
import la.shanggou.live.proto.gateway.LoginReq;
import la.shanggou.live.proto.gateway.LoginResp;
import la.shanggou.live.proto.gateway.LuckyPacketMessage;
import la.shanggou.live.proto.gateway.ManagerNotify;
import la.shanggou.live.proto.gateway.NobleListNotifyNew;
import la.shanggou.live.proto.gateway.NoblemanBanNotify;
import la.shanggou.live.proto.gateway.NoblemanConferNotify;
import la.shanggou.live.proto.gateway.NoblemanExt;
import la.shanggou.live.proto.gateway.NoblemanRecommendNotify;
import la.shanggou.live.proto.gateway.PortalNotify;
import la.shanggou.live.proto.gateway.RectifyRoomNotify;
import la.shanggou.live.proto.gateway.RedEnvelopeNotify;
import la.shanggou.live.proto.gateway.RoomAdPush;
import la.shanggou.live.proto.gateway.RoomChatBanModeUpdateNotify;
import la.shanggou.live.proto.gateway.RoomGuardNotify;
import la.shanggou.live.proto.gateway.RoomJoinNotify;
import la.shanggou.live.proto.gateway.RoomJoinNotifyUp;
import la.shanggou.live.proto.gateway.RoomJoinReq;
import la.shanggou.live.proto.gateway.RoomJoinResp;
import la.shanggou.live.proto.gateway.RoomLeaveReq;
import la.shanggou.live.proto.gateway.RoomLotChargeValue;
import la.shanggou.live.proto.gateway.RoomLotResult;
import la.shanggou.live.proto.gateway.RoomLotResultNotify;
import la.shanggou.live.proto.gateway.RoomLotStart;
import la.shanggou.live.proto.gateway.RoomOnlineList;
import la.shanggou.live.proto.gateway.RoomSvrWeeklyStarNotify;
import la.shanggou.live.proto.gateway.RoomUpdateMiniWindowNotify;
import la.shanggou.live.proto.gateway.RoomUpdateNotify;
import la.shanggou.live.proto.gateway.SharedNotify;
import la.shanggou.live.proto.gateway.User;
import la.shanggou.live.proto.gateway.UserAttrNotify;
import la.shanggou.live.proto.gateway.UserLevelUpNotify;
import la.shanggou.live.proto.gateway.ZanNotify;
import la.shanggou.live.proto.gateway.ZanUp;
import la.shanggou.live.socket.SocketThreadController;

/**
 * Socket协议处理工具
 */
public class ProtocolUtil {

    /**
     * Live status codes run from -1 to 2, so a room state fits in one int. Only -1 is negative,
     * which keeps it apart from the closed, paused and living values 0 to 2.
     */
    public static final int STATUS_FORBINDDEN = -1;
    public static final int STATUS_CLOSED = 0;      //直播已结束
    public static final int STATUS_PAUSE = 1;       //暂时停止
    public static final int STATUS_LIVING = 2;     //直播中

    // 常规信息，普通信息
    public static final int CHAT_TYPE_NORMAL = 0;
    // 普通弹幕
    public static final int CHAT_TYPE_DANMAKU = 1;
    // 破壁弹幕(贵族)
    public static final int CHAT_TYPE_NOBLE = 2;
    // 系统提示
    public static final int CHAT_TYPE_SYSTEM = 1001;
    //普通关闭
    public static final int CLOSE_TYPE_NORMAL_CLOSED = 0;
    //官方关闭
    public static final int CLOSE_TYPE_MIS_CLOSED = 1;
    //官方封停
    public static final int CLOSE_TYPE_MIS_FORBIDDEN = 2;
    //警方封停
    public static final int CLOSE_TYPE_POLICE_FORBIDDEN = 3;
    //守护类型
    public static final int USER_GUARD_GOLDEN = 1;
    public static final int USER_GUARD_SILVER = 2;

    public static final int USER_STATUS_Ex = 3600;
    //禁言取消
    public static final int USER_STATUS_FOBIDDEN_CANCEL = -1;
    //禁言
    public static final int USER_STATUS_FOBIDDEN_SET = 1;
    //禁言取消
    public static final int USER_STATUS_SILENT_CANCEL = -2;
    //禁言
    public static final int USER_STATUS_SILENT_SET = 2;
    //主播禁言取消
    public static final int USER_STATUS_MASTER_CANCEL = -4;
    //主播禁言
    public static final int USER_STATUS_MASTER_SET = 4;

    // 1观众模式 2pk模式 3贵族模式
    public static final int LINK_MODE_GENERAL = 1;
    public static final int LINK_MODE_PK = 2;
    public static final int LINK_MODE_NOBLE = 3;

    // 0下线 1上线
    public static final int LINK_STATUS_EXIT = 0;
    public static final int LINK_STATUS_ENTER = 1;

    /**
     * Holds one red envelope's client-side state: its result, its rank data, a diamond count and
     * whether it was opened. Every field is transient, so default Java serialization skips them.
     * opened starts false and status starts at -1 rather than 0 until code sets them.
     */
    public static class RedEnvelopeInfos {
        public transient EnvelopeResult result;
        public transient EnvelopeRankData rankData;
        public transient int diamond;
        public transient boolean opened = false;
        public transient int status = -1;
    }

    /**
     * Each registerDecoder call binds a message name to the generated ADAPTER's decode method, so
     * the controller can turn a frame of that name into the matching message type. Each
     * registerEncoder call binds a name and a class to Message::encode for outgoing frames. Four
     * names, the GameStatus, Award and two Challenger ones, get both a decoder and an encoder.
     */
    public static void init() {
        // The singleton is fetched once and reused for every registration in this method.
        SocketThreadController socketThreadController = SocketThreadController.getInstance();
        // 收到登录回复的
        socketThreadController.registerDecoder("Gateway.Login.Resp", LoginResp.ADAPTER::decode);
        // 收到房间加入广播消息的
        socketThreadController.registerDecoder("Gateway.RoomJoin.Notify", RoomJoinNotify.ADAPTER::decode);
        // 收到聊天消息的
        socketThreadController.registerDecoder("Gateway.Chat.Notify", ChatNotify.ADAPTER::decode);
        // 收到赞的消息
        socketThreadController.registerDecoder("Gateway.Zan.Notify", ZanNotify.ADAPTER::decode);
        // 收到用户属性消息
        socketThreadController.registerDecoder("Gateway.UserAttr.Notify", UserAttrNotify.ADAPTER::decode);
        // 收到房间更新消息
        socketThreadController.registerDecoder("Gateway.RoomUpdate.Notify", RoomUpdateNotify.ADAPTER::decode);
        // 收到被踢出房间的消息
        socketThreadController.registerDecoder("Gateway.Kickout.Notify", KickoutNotify.ADAPTER::decode);
        // 主播在线状态变更通知
        socketThreadController.registerDecoder("Gateway.AnchorLiveStatus.Notify", AnchorLiveStatusNotify.ADAPTER::decode);
        // 主播出现提示消息
        socketThreadController.registerDecoder("Gateway.AnchorIndicate.Notify", AnchorIndicateNotify.ADAPTER::decode);
        //全站广播
        socketThreadController.registerDecoder("Gateway.GlobalMsg.Notify", GlobalMsgNotify.ADAPTER::decode);
        //管理员消息
        socketThreadController.registerDecoder("Gateway.Manager.Notify", ManagerNotify.ADAPTER::decode);
        //守护消息
        socketThreadController.registerDecoder("Gateway.Guard.Notify", RoomGuardNotify.ADAPTER::decode);
        //礼物消息
        socketThreadController.registerDecoder("Gateway.Gift.Notify", GiftNotify.ADAPTER::decode);
        //红包消息
        socketThreadController.registerDecoder("Gateway.RedEnvelope.Notify", RedEnvelopeNotify.ADAPTER::decode);
        //加入房间回复
        socketThreadController.registerDecoder("Gateway.RoomJoin.Resp", RoomJoinResp.ADAPTER::decode);
        //房间分享消息
        socketThreadController.registerDecoder("Gateway.Shared.Notify", SharedNotify.ADAPTER::decode);
        //主播关注消息
        socketThreadController.registerDecoder("Gateway.Followed.Notify", FollowedNotify.ADAPTER::decode);
        //等级提升消息
        socketThreadController.registerDecoder("Gateway.UserLevelUp.Notify", UserLevelUpNotify.ADAPTER::decode);
        //连麦
        socketThreadController.registerDecoder("Gateway.Link.Cancel", LinkCancel.ADAPTER::decode);
        // Link events share the Gateway.Link prefix, but each suffix maps to its own message
        // class. A new link event therefore needs its own registration line.
        socketThreadController.registerDecoder("Gateway.Link.Apply", LinkApply.ADAPTER::decode);
        socketThreadController.registerDecoder("Gateway.Link.Close", LinkClose.ADAPTER::decode);
        socketThreadController.registerDecoder("Gateway.Link.Accept", LinkAccept.ADAPTER::decode);
        socketThreadController.registerDecoder("Gateway.Link.Notify", LinkNotify.ADAPTER::decode);
        socketThreadController.registerDecoder("Gateway.Link.Broadcast", LinkBroadcast.ADAPTER::decode);
        // Banner消息
        socketThreadController.registerDecoder("Gateway.Banner.Notify", BannerNotify.ADAPTER::decode);
        //游戏状态
        socketThreadController.registerDecoder("Gateway.GameStatus.Notify", ChallengeGameStatus.ADAPTER::decode);
        //游戏中奖结果
        socketThreadController.registerDecoder("Gateway.Award.Notify", ChallengeAward.ADAPTER::decode);
        //下注反馈
        socketThreadController.registerDecoder("Gateway.Challenger.Bet", ChallengeBet.ADAPTER::decode);
        //游戏参与结果
        socketThreadController.registerDecoder("Gateway.Challenger.Notify", ChallengeTaskStatus.ADAPTER::decode);
        //开礼物盒子
        socketThreadController.registerDecoder("Gateway.GameStatus.Notify", GiftboxStateDone.ADAPTER::decode);
        // 弹框消息
        socketThreadController.registerDecoder("Logic.Dialog.Notify", DialogNotify.ADAPTER::decode);
        //背包
        socketThreadController.registerDecoder("Gateway.Bag.Notify", BagNotify.ADAPTER::decode);
        //竞猜更新
        socketThreadController.registerDecoder("Logic.Guess.Update", GuessUpdate.ADAPTER::decode);
        //竞猜中奖
        socketThreadController.registerDecoder("Logic.Guess.Award", GuessWin.ADAPTER::decode);
        //荣誉等级提升消息
        socketThreadController.registerDecoder("Gateway.HonorLevelUp.Notify", HonorLevelUp.ADAPTER::decode);
        //整顿房间
        socketThreadController.registerDecoder("Gateway.RectifyRoom.Notify", RectifyRoomNotify.ADAPTER::decode);
        //连麦pk
        socketThreadController.registerDecoder("Gateway.GiftPk.Apply", LinkGiftPkApply.ADAPTER::decode);
        // The gift PK events use the Gateway.GiftPk prefix, not Gateway.Link, even though their
        // classes are named LinkGiftPk. The name string here is what links the frame to the class.
        socketThreadController.registerDecoder("Gateway.GiftPk.Refuse", LinkGiftPkRefuse.ADAPTER::decode);
        socketThreadController.registerDecoder("Gateway.GiftPk.Accept", LinkGiftPkAccept.ADAPTER::decode);
        socketThreadController.registerDecoder("Gateway.GiftPk.Notify", LinkGiftPkNotify.ADAPTER::decode);
        socketThreadController.registerDecoder("Gateway.GiftPk.End", LinkGiftPkEnd.ADAPTER::decode);
        //禁言 强关通知
        socketThreadController.registerDecoder("Gateway.NoblemanBan.Notify", NoblemanBanNotify.ADAPTER::decode);
        //贵族列表消息
        socketThreadController.registerDecoder("Gateway.NoblemanInfo.NotifyNew", NobleListNotifyNew.ADAPTER::decode);
        //贵族授予消息
        socketThreadController.registerDecoder("Gateway.NoblemanConfer.NotifyNew", NoblemanConferNotify.ADAPTER::decode);
        //喇叭消息
        socketThreadController.registerDecoder("Gateway.Horn.Notify", Horn.ADAPTER::decode);
        //贵族推荐消息
        socketThreadController.registerDecoder("Gateway.NoblemanRecommend.Notify", NoblemanRecommendNotify.ADAPTER::decode);
        //房间广告
        socketThreadController.registerDecoder("Gateway.RoomAd.Push", RoomAdPush.ADAPTER::decode);
        //房间周星消息
        socketThreadController.registerDecoder("Gateway.RoomSvrWeeklyStar.Notify", RoomSvrWeeklyStarNotify.ADAPTER::decode);
        //房间抽奖开始
        socketThreadController.registerDecoder("Gateway.RoomLot.Start", RoomLotStart.ADAPTER::decode);
        //房间抽奖结果通知
        socketThreadController.registerDecoder("Gateway.RoomLot.ResultNotify", RoomLotResultNotify.ADAPTER::decode);
        //房间抽奖收益通知
        socketThreadController.registerDecoder("Gateway.RoomLot.ChargeValue", RoomLotChargeValue.ADAPTER::decode);
        //房间抽奖结果
        socketThreadController.registerDecoder("Gateway.RoomLot.Result", RoomLotResult.ADAPTER::decode);
        //红包广播消息
        socketThreadController.registerDecoder("Gateway.CashPacket.Notify", CashPacketSend.ADAPTER::decode);
        //礼物效果消息
        socketThreadController.registerDecoder("Gateway.GiftEffect.Notify", GiftEffectNotify.ADAPTER::decode);
        //房间禁言模式更新
        socketThreadController.registerDecoder("Gateway.Room.ChatBanMode.Update", RoomChatBanModeUpdateNotify.ADAPTER::decode);
        //房间迷你窗口notify
        socketThreadController.registerDecoder("Gateway.RoomUpdateMiniWindow.Notify", RoomUpdateMiniWindowNotify.ADAPTER::decode);
        //房间传送门
        socketThreadController.registerDecoder("Gateway.PortalSend.Notify", PortalNotify.ADAPTER::decode);
        //差评礼物
        socketThreadController.registerDecoder("Gateway.CriticismGift.Notify", CriticismGift.ADAPTER::decode);
        //room online list
        socketThreadController.registerDecoder("Gateway.RoomOnlineList.Notify", RoomOnlineList.ADAPTER::decode);
        //room guard notify
        socketThreadController.registerDecoder("Gateway.GuardToRoom.Notify", GuardToRoomNotify.ADAPTER::decode);
        //房间运营消息
        socketThreadController.registerDecoder("Gateway.GeneralMessage.Notify", GeneralMessageNotify.ADAPTER::decode);
        //福袋消息
        socketThreadController.registerDecoder("Gateway.LuckyPacket.Notify", LuckyPacketMessage.ADAPTER::decode);
        //彩色弹幕消息
        socketThreadController.registerDecoder("Gateway.BarrageColor.Update", ColorBarrageMessage.ADAPTER::decode);


        // 登录请求
        socketThreadController.registerEncoder("Gateway.Login.Req", LoginReq.class, Message::encode);
        // 加入房间请求
        socketThreadController.registerEncoder("Gateway.RoomJoin.Req", RoomJoinReq.class, Message::encode);
        // 发送加入房间消息
        socketThreadController.registerEncoder("Gateway.RoomJoin.Up", RoomJoinNotifyUp.class, Message::encode);
        // 退出房间
        socketThreadController.registerEncoder("Gateway.RoomLeave.Up", RoomLeaveReq.class, Message::encode);
        // 发送聊天
        socketThreadController.registerEncoder("Gateway.Chat.Up", ChatUp.class, Message::encode);
        // 发送赞
        socketThreadController.registerEncoder("Gateway.Zan.Up", ZanUp.class, Message::encode);
        // 发送礼物请求
        socketThreadController.registerEncoder("Gateway.Gift.Up", GiftUp.class, Message::encode);
        // 背包请求
        socketThreadController.registerEncoder("Gateway.Bag.Up", BagUp.class, Message::encode);
        // 游戏状态
        socketThreadController.registerEncoder("Gateway.GameStatus.Notify", ChallengeGameStatus.class, Message::encode);
        // 游戏中奖
        socketThreadController.registerEncoder("Gateway.Award.Notify", ChallengeAward.class, Message::encode);
        // 下注请求
        socketThreadController.registerEncoder("Gateway.Challenger.Bet", ChallengeBet.class, Message::encode);
        // 游戏参与结果
        socketThreadController.registerEncoder("Gateway.Challenger.Notify", ChallengeTaskStatus.class, Message::encode);
    }




    /**
     * Passes the call to the User overload. Because this level and each lower one check for null,
     * a notify with no user, or a user with no nobleInfo, returns false instead of throwing.
     */
    public static boolean isQishi(RoomJoinNotify roomJoinNotify) {
        if(roomJoinNotify == null) return false;
        return ProtocolUtil.isQishi(roomJoinNotify.user);
    }


    /**
     * Unwraps the notify to its user, as in isQishi. A null notify, user or nobleInfo gives false.
     */
    public static boolean isHigherNoble(RoomJoinNotify roomJoinNotify) {
        if(roomJoinNotify == null) return false;
        return ProtocolUtil.isHigherNoble(roomJoinNotify.user);
    }

    /**
     * Only type 1 counts as a level-up, and any other value returns false. There is no null check
     * on the argument, so callers must pass a non-null notify.
     */
    public static boolean isLevelUp(UserLevelUpNotify notify) {
        return notify.type == 1;
    }

    /**
     * Unwraps the notify to its user and then to nobleInfo. A null at any step gives false.
     */
    public static boolean isLowerNoble(RoomJoinNotify roomJoinNotify) {
        if(roomJoinNotify == null) return false;
        return ProtocolUtil.isLowerNoble(roomJoinNotify.user);
    }

    /**
     * Same unwrapping as the other RoomJoinNotify overloads, ending in the widest check,
     * isNoble(NoblemanExt).
     */
    public static boolean isNoble(RoomJoinNotify roomJoinNotify) {
        if(roomJoinNotify == null) return false;
        return ProtocolUtil.isNoble(roomJoinNotify.user);
    }

    /**
     * Needs a weight from 500 to 600 inclusive and status 0. For example, weight 550 with status 0
     * returns true, weight 550 with status 1 returns false, and weight 400 returns false for any
     * status. The weight null check must come first because the range comparisons unbox it.
     */
    public static boolean canShowNobleOpenAnimation(NoblemanExt nobleman) {
        if(nobleman == null) return false;
        if (nobleman.weight == null) return false;
        return nobleman.weight >= 500 && nobleman.weight <= 600 && statusIsNomal(nobleman);
    }

    /**
     * Accepts weight 300 to 600 inclusive with status 0. The status null check lets the status ==
     * 0 comparison unbox without throwing. For example, weight 300 with status 0 is true, while
     * weight 250 with status 0 is false.
     */
    public static boolean canUseNobleDanmu(NoblemanExt nobleman) {
        if(nobleman == null) return false;
        if (nobleman.weight == null) return false;
        if (nobleman.status == null) return false;

        return nobleman.status == 0 && nobleman.weight >= 300 && nobleman.weight <= 600 && statusIsNomal(nobleman);
    }


    /**
     * Chosen by overload resolution when the caller holds a User. It reduces the user to
     * nobleInfo, and a null user gives false.
     */
    public static boolean isQishi(User user) {
        if(user == null) return false;
        return ProtocolUtil.isQishi(user.nobleInfo);
    }

    /**
     * Reduces the user to nobleInfo for the higher-tier range test. A null user gives false.
     */
    public static boolean isHigherNoble(User user) {
        if(user == null) return false;
        return ProtocolUtil.isHigherNoble(user.nobleInfo);
    }

    /**
     * Reduces the user to nobleInfo for the lower-tier range test. A null user gives false.
     */
    public static boolean isLowerNoble(User user) {
        if(user == null) return false;
        return ProtocolUtil.isLowerNoble(user.nobleInfo);
    }

    /**
     * Reduces the user to nobleInfo for the widest noble test. A null user gives false.
     */
    public static boolean isNoble(User user) {
        if(user == null) return false;
        return ProtocolUtil.isNoble(user.nobleInfo);
    }

    /**
     * Private, so outside callers reach it only through the User or RoomJoinNotify overloads. It
     * matches weight 50 exactly, so weight 51 already falls to isLowerNoble instead.
     */
    private static boolean isQishi(NoblemanExt nobleman) {
        if(nobleman == null) return false;
        if (nobleman.weight == null) return false;
        return nobleman.weight == 50 && statusIsNomal(nobleman);
    }

    /**
     * The higher tier is 400 to 600 inclusive. Weights 301 to 399 are noble but in neither named
     * tier: weight 350 with status 0 gives isNoble true, isLowerNoble false and isHigherNoble
     * false.
     */
    public static boolean isHigherNoble(NoblemanExt nobleman) {
        if(nobleman == null) return false;
        // Rejects a null or non-zero status before the weight is read. A protected or disabled
        // nobleman therefore returns false even with a weight of 600.
        if(nobleman.status == null || nobleman.status != 0) return false;
        if (nobleman.weight == null) return false;

        return nobleman.weight >= 400 && nobleman.weight <= 600 && statusIsNomal(nobleman);
    }

    /**
     * The lower tier leaves out 50 itself, which isQishi claims, and stops at 300. For example,
     * weight 300 with status 0 is a lower noble and can also use noble danmaku through
     * canUseNobleDanmu.
     */
    public static boolean isLowerNoble(NoblemanExt nobleman) {
        if(nobleman == null) return false;
        if(nobleman.status == null || nobleman.status != 0) return false;
        if (nobleman.weight == null) return false;
        return nobleman.weight > 50 && nobleman.weight <= 300 && statusIsNomal(nobleman);
    }

    /**
     * The widest test: any positive weight up to 600 with status 0. It is true whenever isQishi,
     * isLowerNoble or isHigherNoble is true, and also for weights between the tiers such as 301 to
     * 399. Weight 0, negative weights and weights above 600 give false.
     */
    public static boolean isNoble(NoblemanExt nobleman) {
        if(nobleman == null) return false;
        if (nobleman.weight == null) return false;
        return nobleman.weight > 0 && nobleman.weight <= 600 && statusIsNomal(nobleman);
    }

    /**
     * Matches status 2. Like the other status tests, it returns false for a null nobleman or a
     * null status, so false here does not mean the status is normal.
     */
    public static boolean statusIsDisabled(NoblemanExt nobleman) {
        if(nobleman == null) return false;
        return nobleman.status != null && nobleman.status == 2;
    }

    /**
     * Matches status 1. A nobleman in this state fails every tier and feature test above, because
     * each of them requires status 0.
     */
    public static boolean statusIsProtect(NoblemanExt nobleman) {
        if(nobleman == null) return false;
        return nobleman.status != null && nobleman.status == 1;
    }

    /**
     * Status 0 is the only status the tier and feature tests accept. Checking for null before ==
     * keeps the unboxing of status from throwing.
     */
    public static boolean statusIsNomal(NoblemanExt nobleman) {
        if(nobleman == null) return false;
        return nobleman.status != null && nobleman.status == 0;
    }

}
