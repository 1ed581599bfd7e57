/*
 * Holds the fixed web addresses the app opens: H5 pages, legal articles, images and landing pages.
 * Most are built once, at class initialization, by appending a path to an EnvironmentConfig base
 * URL; a few choose between a debug host and a release host through EnvironmentConfig.isDebug().
 * The nested Web and ActivityUrls classes group the constants, and a few top-level aliases copy
 * ActivityUrls values. A small set of helpers decide their result at call time: the legal pages
 * fall back to bundled assets when there is no network, the certification URL depends on
 * AppUtil.isAlipayAvailable(), and query parameters are added through Uri.Builder.
 */
package com.cydezo.biz.strategy;

import android.content.Context;
import android.net.Uri;

import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.StringUtils;
import tv.fennevel.api.impl.env.EnvironmentConfig;

/**
 * Constant holder with static helpers; nothing in it keeps per-instance state, so every member is
 * used through the class name.
 */
public class StrategyUrls {


    /**
     * ............................................. H5 Url
     */

    public static final String FROM_ANDROID_QUERY = "?from=android";

    // Short names some pages use for pages listed in ActivityUrls.
    public static final String M_RANK_URL = ActivityUrls.M_RANK_URL;
    /**
     * Each alias is assigned once from the matching ActivityUrls field when StrategyUrls
     * initializes, so both names always hold the same string. Reading an alias also initializes
     * ActivityUrls if it has not been initialized yet.
     */
    public static final String GUARD_RANK_URL = ActivityUrls.GUARD_RANK_URL;
    public static final String WEEK_ROOM_URL = ActivityUrls.WEEK_ROOM_URL;
    /**
     * Holds the same page address as WEEK_ROOM_URL, because ActivityUrls builds both from an
     * identical path. They are still separate constants, so editing one of those paths does not
     * change the other.
     */
    public static final String WEEK_ROOM_SECOND_URL = ActivityUrls.WEEK_ROOM_SECOND_URL;

    /** H5 pages opened from dialogs. */
    public static final class Web {
        /** What nobles get (the noble description page). */
        public static final String NOBLE_URL = ActivityUrls.NOBLE_DESC_URL;
        /** Help for a failed mobile number verification. */
        public static final String VERIFY_ERROR_HELP = ActivityUrls.VERIFY_PROMPT_URL;

        /**
         * Private constructor, so Web is used only for its constants and is never instantiated.
         */
        private Web() {
        }
    }

    /**
     * Ends with "/", so a caller can append an image path directly without adding a separator.
     */
    public static final String IMAGE_CDN_URL = "http://standard.img.cdn.example/";

    /**
     * A fixed image address; unlike most values here, it does not change with the debug or release
     * environment.
     */
    public static final String QR_CODE_IMAGE_URL = "http://attchment.files.example/tjtvewm.jpg";

    /**
     * 极验验证码链接
     */
    public static final String GEETEST_URL = "https://static.geetest.com/static/appweb/app-index.html";

    /**
     * 首页web地址
     */
    public final static String LIVE_URL = "https://m.portal.example/live";

    /**
     * 获取主页url
     *
     * @return 主页url
     */
    public static String getMainUrl() {

        // Both branches pass EnvironmentConfig.WWW_URL through trimTrailingSlash. A value ending
        // in "/" loses that one slash, and a null value becomes "", so callers get either a string
        // with no trailing single slash or an empty string.
        if (DebugConfig.isDebug()) {
            return trimTrailingSlash(EnvironmentConfig.WWW_URL);
        } else {
            return trimTrailingSlash(EnvironmentConfig.WWW_URL);
        }
    }

    /**
     * 谷歌广告落地页
     */
    public static final String GOOGLE_AD_URL = EnvironmentConfig.isDebug() ? "http://feature-googlead.www.stream.example/act/m/googlead"
            : "http://www.media.example/act/m/googlead";

    /**
     * 隐私权协议URL
     *
     * @param context Context
     * @return 隐私权协议URL
     */
    public static String getPrivacyUrl(Context context) {
        // The result depends on NetworkUtils.isConnected at the moment of the call. When connected
        // it returns the online article; otherwise it returns the page bundled under
        // android_asset. The same two strings are repeated as PRIVACY_ARTICLE_URL and
        // PRIVACY_ASSET_URL, so a change to one copy has to be made in the other as well.
        if (NetworkUtils.isConnected(context)) {
            return "http://www.portal.example/articles/5a1d1000-8f93-11ea-aff5-edccf35aa0a9";
        }
        return "file:////android_asset/tuji_agreement_privacy.html";
    }

    /**
     * 用户服务协议URL
     *
     * @param context Context
     * @return 用户服务协议URL
     */
    public static String getAgreementUrl(Context context) {
        // Follows the same online-or-asset choice as getPrivacyUrl. These literals are duplicated
        // as AGREEMENT_ARTICLE_URL and AGREEMENT_ASSET_URL in ActivityUrls.
        if (NetworkUtils.isConnected(context)) {
            return "http://www.portal.example/articles/00bca930-8f93-11ea-aff5-edccf35aa0a9";
        }
        return "file:////android_asset/tuji_agreement.html";
    }

    /**
     * 添加全屏参数
     */
    public static String appendFullscreenParam(int isFullScreen, String url) {
        // When StringUtils.isEmpty reports the input as empty, it is returned unchanged instead of
        // being parsed. The cast selects the CharSequence overload of isEmpty.
        if (StringUtils.isEmpty((CharSequence) url)) {
            return url;
        }
        // buildUpon keeps the existing scheme, path and query, so the new parameter goes after any
        // parameters already present.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("fullscreen", String.valueOf(isFullScreen));
        return builder.build().toString();
    }

    /**
     * 去掉最后一个 "/"
     */
    private static String trimTrailingSlash(String url) {
        // A null input maps to an empty string, so getMainUrl never returns null.
        if (url == null) {
            return "";
        }
        if (url.endsWith("/")) {
            return url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Groups the H5 page addresses and the path fragments that identify pages. Static fields are
     * initialized in the order they are declared. A field derived from another must stay below its
     * source; GAME_TOOLBAR_URL, for instance, reads GAME_INDEX_URL, which is set by a method call
     * at initialization, so placed above it the concatenation would start with "null". Many paths
     * are appended to EnvironmentConfig.MOBILE_URL with no leading "/", so that base must end in
     * "/" for the joined address to be correct.
     */
    public final static class ActivityUrls {

        // Pages the H5 activity treats specially (matched by "contains", case-insensitively).

        /** The item market; while it is open the global notice is held back. */
        public static final String MARKET_URL = EnvironmentConfig.MOBILE_URL + "static/v3/m/itemMall.html";
        /** The item mall opened from the gift panel. */
        public static final String MALL_URL = MARKET_URL;
        /** The game (seed) center. */
        public static final String GAME_CENTER_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/game/index.html";
        /** The ranking pages (a page view is logged for them). */
        public static final String RANKING_LIST_URL = "static/v2/m/boot/level-rank";
        /** Pages that must not get the wake-up script when the app returns. */
        public static final String WAKE_EXCLUDED_URL = "static/v2/m/boot/game/";
        /**
         * These constants are host-free path fragments, not full URLs. A fragment occurs in every
         * address that includes it: "/act/m/" appears in GOOGLE_AD_URL and DAILY_PAY_URL, and
         * WAKE_EXCLUDED_URL ("static/v2/m/boot/game/") appears in GAME_CENTER_URL, GAME_URL,
         * GAME_FRAME_URL, GAME_DETAIL_URL and GAME_INDEX_URL.
         */
        public static final String WAKE_EXCLUDED_ACTIVITY_URL = "/act/m/";
        /**
         * "static/v2/m/boot/shareAct" is also a prefix of ".../shareActimg", so this fragment
         * matches WX_SHARE_URL and SHARE_ACT_IMG_URL as well as SHARE_ACT_URL.
         */
        public static final String WAKE_EXCLUDED_EVENT_URL = "static/v2/m/boot/shareAct";
        /** Pages that reload their state (wake-up script) after a follow or a recharge. */
        public static final String FOLLOW_REFRESH_URL = "static/v2/m/boot/anchor-follow";
        /**
         * Like the other fragments, this one carries no host, so it matches the page whichever
         * base address EnvironmentConfig supplies in the current build.
         */
        public static final String RECHARGE_REFRESH_URL = "static/v2/m/boot/recharge";
        /** The page drawn into the WeChat share image. */
        public static final String WX_SHARE_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/shareActimg/index.html";

        /**
         * Runs after class initialization, so it reads CERT_URL fully built even though CERT_URL
         * is declared further down.
         */
        public static String getCertUrl() {
            // CERT_URL ends with "alipay=", so the single digit completes that parameter. For
            // example, when AppUtil.isAlipayAvailable() is true the result ends with
            // "?step=cert_step1&alipay=1", and when it is false it ends with "alipay=0". The check
            // runs on every call, so the result can change between calls.
            return CERT_URL + (AppUtil.isAlipayAvailable() ? "1" : "0");
        }

        /**
         * 认证服务条款地址
         */
        public static final String TERMS_ARTICLE_URL = "https://www.portal.example/articles/cb54c9a0-876c-11e9-b438-ebe0e6a4131f";

        /**
         * 认证服务协议
         */
        public static final String AGREEMENT_ARTICLE_URL = "http://www.portal.example/articles/00bca930-8f93-11ea-aff5-edccf35aa0a9";

        /**
         * 认证隐私政策
         */
        public static final String PRIVACY_ARTICLE_URL = "http://www.portal.example/articles/5a1d1000-8f93-11ea-aff5-edccf35aa0a9";

        /**
         * Same string as the offline branch of getAgreementUrl; the two copies are not linked, so
         * both have to be kept in step.
         */
        public static final String AGREEMENT_ASSET_URL = "file:////android_asset/tuji_agreement.html";

        /**
         * Same string as the offline branch of getPrivacyUrl, kept as a separate literal.
         */
        public static final String PRIVACY_ASSET_URL = "file:////android_asset/tuji_agreement_privacy.html";


        /**
         * 服务条款
         */
        public static final String SERVICE_ARTICLE_URL = "https://www.portal.example/articles/059be1e0-85a9-11e9-b438-ebe0e6a4131f";


        /**
         * 金融错误返回地址
         */
        public static final String VERIFY_URL = "http://www.site.example/app/verify";

        /**
         * 首冲赠送h5页面传的参数名称
         */
        public static final String TYPE_KEY = "type";

        /**
         * 新用户首次充值
         */
        public static final String RECHARGE_TYPE = "recharge";

        /**
         * 兑换
         */
        public static final String EXCHANGE_TYPE = "exchange";

        /**
         * 等级排行榜
         */
        public static final String LEVEL_RANK_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/level-rank/index.html";

        /**
         * 投资排行榜
         */
        public static final String INVEST_RANK_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/invest-rank/index.html";

        /**
         * 星光变动
         */
        public static final String STAR_CHANGE_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/star-change/index.html";

        /**
         * 任务中心
         */
        public static final String TASK_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/task/index.html";

        /**
         * 完全指南
         */
        public static final String GUIDE_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/guide/index.html";

        /**
         * 实名认证
         */
        // 参数step=cert_step1&alipay=0:不使用支付宝认证  alipay=1:使用支付宝认证
        public static final String CERT_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/cert-new/index.html?step=cert_step1&alipay=";

        /**
         * 分享图
         */
        public static final String SHARE_ACT_IMG_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/shareActimg/index.html";

        /**
         * 分享达标活动
         */
        public static final String SHARE_ACT_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/shareAct/index.html";

        /**
         * 红包主页
         */
        public static final String RED_PACKET_LANDING_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/hongbao-land/index.html";

        /**
         * 红包排行
         */
        public static final String RED_PACKET_RANK_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/hongbao-rank/index.html";


        /**
         * 提现指南
         */

        public static final String MONEY_WITHDRAW_GUIDE_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/money-tx-guide/index.html";

        /**
         * 钱宝记录
         */
        public static final String MONEY_RECORD_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/money-record/index.html";

        /**
         * 提现介绍
         */
        public static final String WITHDRAW_TIP_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/tx-tip/index.html";

        /**
         * 娱乐游戏
         */
        public static final String GAME_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/game/index.html";

        /**
         * 官方空间小助手
         */
        public static final String TIP_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/tip/index.html";

        /**
         * Its path contains none of the special-case fragments declared near the top of
         * ActivityUrls.
         */
        public static final String QMM_LIVE_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/qmmglive/index.html";

        /**
         * 直播之恋
         */
        public static final String ZT_LOVE_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/zt-love/index.html";

        /**
         * 靓号中心/购买页
         */
        public static final String LIANG_MALL_URL = EnvironmentConfig.APP_H5_URL + "html/app/liangMall/selectLiang.html";

        /**
         * 今日竞猜列表/详情
         */
        public static final String GUESSING_URL = EnvironmentConfig.APP_H5_URL + "html/app/gussing/gussing.html";

        /**
         * 认证提示服务条款地址
         */
        public static final String VERIFY_PROMPT_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/veriPrompt/index.html";


        /**
         * 兑吧地址--导购优惠劵
         */
        public static final String DUIBA_URL = EnvironmentConfig.API_URL + "public/duiba/url";


        /**
         * 号贵族介绍地址
         */
        public static final String NOBLE_DESC_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/nobleDesc/index.html";

        /**
         * 贵族购买界面
         */
        public static final String NOBLE_PRIVILEGE_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/noblePriv/index.html?type=introduce";


        /**
         * 道具商城
         */
        public static final String ITEM_MALL_URL = EnvironmentConfig.MOBILE_URL + "static/v3/m/itemMall.html";

        /**
         * 道具记录
         */
        public static final String RECORD_URL = EnvironmentConfig.MOBILE_URL + "static/v3/m/record.html";

        /**
         * 彩蛋消息
         */
        public static final String EGG_NEWS_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/eggNews/index.html";

        /**
         * 主播周榜
         */
        public static final String WEEK_ROOM_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/weekroom/index.html";

        /**
         * 注销账号
         */
        public static final String DELETE_ACCOUNT_URL = EnvironmentConfig.MOBILE_URL + "static/v3/m/deleteme.html";

        /**
         * 主播周榜二期
         */
        public static final String WEEK_ROOM_SECOND_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/weekroom/index.html";

        /**
         * 自测功能
         */
        public static final String GAME_FRAME_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/game/frame.html?url=";

        /**
         * 扭蛋抽奖游戏未开始详情页
         */
        public static final String GAME_DETAIL_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/game/detail.html";

        /**
         * 年终抽奖
         */
        public static final String DRAW_INFO_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/drawinfo/index.html?pageType=index&direction=in";

        /**
         * 年终抽奖填写信息
         */
        public static final String DRAW_INFO_FILL_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/drawinfo/index.html?pageType=fillinfo&direction=in";

        /**
         * 坐骑排行榜
         */
        public static final String MOUNTS_RANK_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/mounts-rank/index.html";

        /**
         * 粉丝团
         */
        public static final String FANS_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/special/fans/fans.html";

        /**
         * 皇冠免广卡
         */
        public static final String KING_CARD_URL = EnvironmentConfig.isDebug()
                ? "http://feature-kingcard.www.stream.example/act/kingcard/privilege"
                : "https://www.stream.example/act/kingcard/privilege";

        /**
         * 财富排行榜
         */
        public static final String RICH_RANK_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/noblePriv/?type=richRank";

        /**
         * 用户魅力排行
         */
        public static final String M_RANK_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/m-rank/index.html";

        /**
         * 守护排行榜
         */
        public static final String GUARD_RANK_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/guard-rank/index.html";

        /**
         * 首冲活动
         */
        public static final String DAILY_PAY_URL = EnvironmentConfig.isDebug() ? "http://feature-firstpay.www.stream.example/act/m/dailypay"
                : "https://www.stream.example/act/m/dailypay";


        /**
         * 小游戏-界面
         */
        public static final String GAME_INDEX_URL = EnvironmentConfig.isDebug() ? "http://test-m.stream.example/static/v2/m/boot/game/index.html"
                : "https://m.stream.example/static/v2/m/boot/game/index.html";

        /**
         * 小游戏-工具条
         */
        public static final String GAME_TOOLBAR_URL = GAME_INDEX_URL + "?toolbar=true";

        /**
         * 峰币页
         */
        public static final String COIN_TASK_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/coinTask/index.html";

        /**
         * 月榜
         */
        public static final String MONTHLY_RANK_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/monthly-rank/index.html";

        /**
         * 峰币页竖屏
         */
        public static final String COIN_TASK_FULLSCREEN_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/coinTask/index.html?fullscreen=0";

        /**
         * 我的峰币
         */
        public static final String MY_COIN_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/myCoin/index.html";

        /**
         * 猜敬礼物记录
         */
        public static final String MY_GIFT_RECORD_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/my-gift-record/index.html";

        /**
         * 猜敬赛事记录
         */
        public static final String MY_STREAM_RECORD_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/my-stream-record/index.html";

        /**
         * 峰币钱包
         */
        public static final String COIN_THREAD_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/coinThread/index.html";

        /**
         * 峰币明细
         */
        public static final String COIN_RECORD_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/coinRecord/index.html";

        /**
         * 我的邀请码
         */
        public static final String INVITATION_CODE_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/invitationCode/index.html";


        /**
         * 微信邀请码
         */
        public static final String WX_INVITATION_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/wxInvitation/index.html";

        /**
         * 红包玩法说明
         */
        public static final String RED_PACKET_FAQ_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/faq/index.html?type=redpacket_faq";

        /**
         * 猜敬充值页
         */
        public static final String COIN_RED_PACKAGE_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/coinRedPackage/index.html";

        /**
         * 峰币玩法说明
         */
        public static final String COIN_FAQ_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/faq/index.html?type=coin_faq";


        /**
         * 活动关注页
         */
        public static final String ACT_ATTENTION_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/actattation/index.html";

        /**
         * 靓号说明
         */
        public static final String LIANG_HAO_URL = EnvironmentConfig.MOBILE_URL + "static/v3/m/lianghao.html";

        /**
         * 活动入口页
         */
        public static final String ACT_ENTRY_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/act-entry/index.html";

        /**
         * 我的靓号
         */
        public static final String MY_LIANG_HAO_URL = EnvironmentConfig.MOBILE_URL + "static/v3/m/my_lianghao.html";

        /**
         * 靓号描述
         */
        public static final String LIANG_HAO_DESC_URL = EnvironmentConfig.MOBILE_URL + "static/v3/m/lianghao_desc.html";

        /**
         * Built, like its neighbours, by direct concatenation onto MOBILE_URL, so it follows
         * whatever environment that base points at.
         */
        public static final String NEW_DOWNLOAD_URL = EnvironmentConfig.MOBILE_URL + "static/v2/m/boot/newDownload/index.html";

        /**
         * VIP
         */
        public static final String VIP_URL = EnvironmentConfig.MOBILE_URL + "static/v3/m/vip.html";

        /**
         * 技能规则
         */
        public static final String SKILL_INTRO_URL = EnvironmentConfig.MOBILE_URL + "static/v3/m/skillIntro.html";

        /**
         * 我的星光
         */
        public static final String STAR_DETAIL_URL = EnvironmentConfig.MOBILE_URL + "static/v3/m/starDetail.html";

        /**
         * 我的星光说明
         */
        public static final String STAR_INTRO_URL = EnvironmentConfig.MOBILE_URL + "static/v3/m/starIntro.html";

        /**
         * 星光提现
         */
        public static final String STAR_WITHDRAW_URL = EnvironmentConfig.MOBILE_URL + "static/v3/m/starWithdraw.html";

        /**
         * 钻石 消费记录
         */
        public static final String DIAMOND_RECORD_URL = EnvironmentConfig.MOBILE_URL + "static/v3/m/diamondRecord.html";

        /**
         * h5-游戏订单详情
         */
        public static final String ORDER_URL = EnvironmentConfig.MOBILE_URL + "static/v3/m/order.html";

        /**
         * 技能链接
         */
        public static final String SKILL_SHARE_URL = EnvironmentConfig.MOBILE_URL + "static/v3/m/skillShare.html";

    }
}
