/*
 * Holds app-wide configuration: feature switches, share settings, scrolling message texts, chat
 * groups and per-platform beauty presets. Switches given an initial value here start with that
 * value when an instance is constructed. The int constants from 0 to 7 number the share types, and
 * the field comments in Share and WawaShare say which ShareConfig belongs to each.
 */
package com.dravavik.live.mintv.model;

import java.util.List;
import java.util.Map;

public class AppConfigData {
    public Share share;
    /**
     * Starts as true, as do taskCenter and imGift, so these three switches are on unless a later
     * assignment turns them off.
     */
    public boolean prettymall = true;
    /**是否开启抽奖关闭音效*/
    public boolean trunOffGiftSound = false;
    /**是否开启了任务中心开关*/
    public boolean taskCenter = true;
    /** IM 提供礼物模块开关，默认开启*/
    public boolean imGift = true;

    /** 礼物列表是否拒绝后台弹幕*/
    public boolean rejectShowSYList = false;

    /** 哇哇 */
    public boolean wawaEnable;
    /**抓哇哇服务端推送弹幕*/
    public Massage anchor;
    /**
     * anchor and viewer share the Massage type, which holds three separate string lists.
     */
    public Massage viewer;
    public WawaMessage wawaRoom;
    /**哇哇页面分享文本控制*/
    public WawaShare wawaShare;
    /** 哇哇邀请奖励功能是否开启 */
    public boolean wawaInvitationAwardEnable;
    /** 哇哇新版模式开关 */
    public boolean wawaNewEnable;
    /** 哇哇邀请好友开关 */
    public boolean wawaInvitationEnable;
    /** 交易比例 */
    public int wawaSort;
    /** 注册送币 */
    public int wawafirstRegCoin;
    /**实物收货地址*/
    public int wawaDeliveryCoin;
    /** 红包引导，房间页面引导 */
    public List<LiveRoute> activityRoom;

    public List<String> chatGroups;

    public BeautyEffect iOSBeautyEffect;
    public BeautyEffect androidBeautyEffect;

    public static class Massage {
        public List<String> liveMsg;
        public List<String> activeMsg;
        public List<String> systemMsg;
    }

    public static class WawaMessage {
        public WawaViewer viewer;
    }

    public static class WawaViewer {
        /**直播间滚屏公告配置*/
        public String liveMsg;
        /**普通房间或者私人房间所使用的最近提醒信息配置*/
        public String replaceMsg;
    }

    /**哇哇页面分享文本控制 */
    public static class WawaShare {
        /** 主页邀请 */
        public ShareConfig invitation;
        /** 直播画面 */
        public ShareConfig live;
        /** 游戏详情 */
        public ShareConfig gameDetail;
        /** 游戏结果 */
        public ShareConfig playResult;
        /** 战利品 */
        public ShareConfig spoils;
    }

    public static class Share {
        /** 直播间分享 TYPE 0 */
        public ShareConfig room;
        /** 个人简介分享 TYPE 1 */
        public ShareConfig profile;
        /** 直播回放 分享 TYPE 2 */
        public ShareConfig replay;
        /** 音频口令 */
        public YinPWConfig yinPasswd;
    }

    /**
     * Pairs one share URL with templates keyed by string, each giving a title and a description.
     */
    public static class ShareConfig {
        /** 分享 URL*/
        public String shareUrl;
        /** 需要跟 WX 和 Weib 平台共用的富文本模板内容 */
        public Map<String, Template> template;
        public static class Template {
            /** 分享标题 */
            public String title;
            /** 分享内容描述 */
            public String description;
        }
    }

    /**
     * Inherits shareUrl and template from ShareConfig and adds the start and end flag strings.
     */
    public static class YinPWConfig extends ShareConfig {
        /**音频口令 开始标签*/
        public String flagStart;
        /**音频口令 结束标签*/
        public String flagEnd;
    }

    /** 分享类型 直播间 TYPE */
    public static final int SHARE_TYPE_ROOM = 0;
    /** 分享类型 个人简介 TYPE */
    public static final int SHARE_TYPE_PROFILE = 1;
    /** 分享类型 回放间 TYPE */
    public static final int SHARE_TYPE_REPLAY = 2;

    /** 分享类型 哇哇直播间 TYPE */
    public static final int WAWA_SHARE_TYPE_LIVE = 3;
    /** 分享类型 哇哇详情 TYPE */
    public static final int WAWA_SHARE_TYPE_DETAIL = 4;
    /** 分享类型 哇哇结果 TYPE */
    public static final int WAWA_SHARE_TYPE_RESULT = 5;
    /** 分享类型 哇哇邀请 TYPE */
    public static final int WAWA_SHARE_TYPE_INVITATION = 6;
    /** 分享类型 哇哇战利品 TYPE */
    public static final int WAWA_SHARE_TYPE_SPOILS = 7;



    public static class BeautyEffect {
        public int level;
        public int whiten;
        public int redden;

        /**
         * All three values must lie in 0 to 100 inclusive. Level 50, whiten 0 and redden 101 fails
         * because of redden alone.
         */
        public boolean isAvailable() {
            return level>=0&&level<=100&&whiten>=0&&whiten<=100&&redden>=0&&redden<=100;
        }

        /**
         * Same bounds as the instance check, but it also returns false for null, so a possibly
         * absent preset can be tested without a separate null check.
         */
        public static boolean isAvailable(BeautyEffect entity) {
            return entity!=null&&entity.level>=0&&entity.level<=100&&entity.whiten>=0&&entity.whiten<=100&&entity.redden>=0&&entity.redden<=100;
        }
    }
}
