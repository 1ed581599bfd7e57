/*
 * Holds the parsed result of one multi-data request, in which each top-level JSON key carries a
 * separate block of app configuration. Gson maps every key through @SerializedName to one public
 * field, and a key missing from the response leaves its field null, so readers must check each
 * field before use. Most blocks come wrapped in GeneralUdataResponse around a list of beans, while
 * app_icon, app_list_icon_jisu, app_more_activity and home_entry_config_jisu arrive as bare lists.
 * The model only carries data: it has no methods, and nothing here links one field to another.
 */
package com.dravavik.live.mintv.model;

import com.google.gson.annotations.SerializedName;
import com.dravavik.live.mintv.model.bean.ActivityCoverIconBean;
import com.dravavik.live.mintv.model.bean.AppHomepageTabBean;
import com.dravavik.live.mintv.model.bean.AppMoreActivityBean;
import com.dravavik.live.mintv.model.bean.HekafeiGroupBean;
import com.dravavik.live.mintv.model.bean.HomeActionBean;
import com.dravavik.live.mintv.model.bean.HomeEntryConfig;
import com.dravavik.live.mintv.model.bean.VipEmoticonConfig;

import java.io.Serializable;
import java.util.List;

import tv.fennevel.api.impl.model.GeneralUdataResponse;

/**
 * 多数据接口的对象
 */

public class MultiDataModel implements Serializable{
    /**
     * A bare list, not wrapped in GeneralUdataResponse, so there is no wrapper object to unpack
     * before reading the items.
     */
    @SerializedName("app_icon")
    public List<ActionBean> app_icon;
    /**
     * Holds the same bean type as homeAction below, but it is read from a different key and
     * wrapped in GeneralUdataResponse, so the two are not interchangeable.
     */
    @SerializedName("yuebei_icon_jisu")
    public GeneralUdataResponse<List<HomeActionBean>> yuebeiIconJisu;

    // 列表版本
    @SerializedName("app_list_icon_jisu")
    public List<HomeActionBean> homeAction;
    @SerializedName("phone_rule")
    public GeneralUdataResponse<List<PhoneRule>> phoneRule;

    @SerializedName("switch_group")
    public GeneralUdataResponse<List<SwitchGroupBean>> switchGroup;
    @SerializedName("sticker_set")
    public GeneralUdataResponse<List<StickerSetModel>> stickerSet;
    @SerializedName("jd_category")
    public GeneralUdataResponse<List<JdCategoryBean>> jdCategory;
    @SerializedName("cash_packet")
    public GeneralUdataResponse<List<RedPacketConfigBean>> redPacket;
    /**
     * This blacklist and the whitelist below share PlayerLostFrameConfigBean and differ only by
     * JSON key, so the key string alone decides which list a payload lands in.
     */
    @SerializedName("room_lostframes_blacklist")
    public GeneralUdataResponse<List<PlayerLostFrameConfigBean>> lostFrameBlackList;
    @SerializedName("category_lostframes_whitelist")
    public GeneralUdataResponse<List<PlayerLostFrameConfigBean>> lostFrameWhiteList;
    //  房间内人气榜单配置
    @SerializedName("app_more_activity")
    public List<AppMoreActivityBean> appMoreActivity;
    //  关注页面顶部活动配置信息
    @SerializedName("activity_cover_icon")
    public GeneralUdataResponse<List<ActivityCoverIconBean>> activityCoverIcon;
    //  热卡分组配置
    @SerializedName("hekafei_group")
    public GeneralUdataResponse<List<HekafeiGroupBean>> hekafeiGroup;
    //  极速热卡分组配置
    @SerializedName("speed_hekafei_group")
    public GeneralUdataResponse<List<HekafeiGroupBean>> speed_hekafei_group;
    // 新版主播勋章信息
    @SerializedName("activity_medal")
    public GeneralUdataResponse<List<MedalConfigBean>> medal;
    @SerializedName("nobleman_open_animation")
    public GeneralUdataResponse<List<NobleOpenAnimationBean>> nobleAnimation;
    //  首页入口配置
    @SerializedName("home_entry_config_jisu")
    public List<HomeEntryConfig> homeEntryConfig;
    /**
     * Wrapped like most blocks, unlike the bare homeEntryConfig list just above.
     */
    @SerializedName("app_homepage_tab")
    public GeneralUdataResponse<List<AppHomepageTabBean>> appHomepageTab;

    //  sdk所需资料
    @SerializedName("sdk_luckygift")
    public GeneralUdataResponse<List<MultiSdkLuckyGift>> sdkLuckyGift;
    /**
     * The three sdk_ blocks map to MultiSdkLuckyGift, MultiSdkNobleApproach and
     * MultiSdkNobleOpenbanner, whose fields are all Strings, so numeric values such as weight
     * arrive as text.
     */
    @SerializedName("sdk_nobleapproach")
    public GeneralUdataResponse<List<MultiSdkNobleApproach>> sdkNobleApproach;
    @SerializedName("sdk_noble_openbanner")
    public GeneralUdataResponse<List<MultiSdkNobleOpenbanner>> sdkNobleOpenbanner;
    //  新人礼包资料
    @SerializedName("new_user_giftbag")
    public GeneralUdataResponse<List<NewUserGiftBagBean>> newUserGiftBag;
    //  天降红包接口
    @SerializedName("new_bonus")
    public GeneralUdataResponse<List<NewBonusConfig>> newBonus;
    //  一键登录开关
    @SerializedName("oneclick_login")
    public GeneralUdataResponse<List<OneKeyLoginSwitchBean>> oneclick_login;
    //   android_update
    @SerializedName("android_update")
    public GeneralUdataResponse<List<NewUpdateBean>> newUpdate;
    //  特殊礼物文本开关
    @SerializedName("specialgift_content_switch")
    public GeneralUdataResponse<List<SpecialGiftTextSwitch>> specialGiftContentSwitch;
    //  动态头像框相关配置信息
    @SerializedName("vip_emoticon_config")
    public GeneralUdataResponse<List<VipEmoticonConfig>> vipEmoticonConfig;
    //  周星
    @SerializedName("weekstar")
    public GeneralUdataResponse<List<WeeklyStarSwitchBean>> weeklyStarSwitch;
    //  付费勋章
    @SerializedName("fansmedal")
    public GeneralUdataResponse<List<FansMedalConfigBean>> fansMedal;
    //  场景动画
    @SerializedName("scene_animation")
    public GeneralUdataResponse<List<SceneAnimationConfigBean>> sceneAnimation;

    // app_banner_config  轮播配置资料
    @SerializedName("app_banner_config")
    public GeneralUdataResponse<List<AppBannerConfigBean>> appBannerConfig;
    // 青少年模式配置资料
    @SerializedName("youthmode_config")
    public GeneralUdataResponse<List<YouthModeConfigBean>> youthmodeConfig;
    // 坐骑动画
    @SerializedName("ride_config")
    public GeneralUdataResponse<List<MountAnimationBean>> ride_config;

}
