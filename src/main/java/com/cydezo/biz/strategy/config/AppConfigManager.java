/*
 * Keeps app-wide remote configuration and feature switches, one instance per uid in a static
 * registry, with a null uid mapped to a shared default instance. Two kinds of fetch fill it.
 * fetchAppConfig stores a whole AppConfigData object in a preference store under a uid-specific
 * key, and the many getters read it back through getConfigData, which falls back to the default
 * instance's copy. refreshConfig and fetchHomeEntries pull udata items and write them into public
 * fields, mostly on the default instance, and into other managers, caches and preferences, then
 * post an EventBus event. Share templates, URLs and several counts fall back to built-in values
 * when nothing is stored, and the P2P flag arrays are the only state guarded by a lock.
 */
package com.cydezo.biz.strategy.config;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.model2.AccountChangeEvent;
import com.cydezo.biz.core.model2.CommonEvent;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.strategy.HomeApi;
import com.cydezo.biz.strategy.UdataApi;
import com.cydezo.biz.strategy.UserApi;
import com.cydezo.biz.strategy.cache.MountSmallResourceCache;
import com.cydezo.biz.strategy.cache.NobleOpenCache;
import com.cydezo.biz.strategy.cache.SceneAnimationCache;
import com.cydezo.biz.strategy.cache.SdkLuckyGiftCache;
import com.cydezo.biz.strategy.cache.SdkNobleApproachCache;
import com.cydezo.biz.strategy.cache.SdkNobleOpenBannerCache;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.StringUtils;
import com.dravavik.live.mintv.model.ActionBean;
import com.dravavik.live.mintv.model.AppBannerConfigBean;
import com.dravavik.live.mintv.model.AppConfigData;
import com.dravavik.live.mintv.model.JdCategoryBean;
import com.dravavik.live.mintv.model.MedalConfigBean;
import com.dravavik.live.mintv.model.MountModel;
import com.dravavik.live.mintv.model.MultiDataModel;
import com.dravavik.live.mintv.model.MultiSdkLuckyGift;
import com.dravavik.live.mintv.model.MultiSdkNobleApproach;
import com.dravavik.live.mintv.model.MultiSdkNobleOpenbanner;
import com.dravavik.live.mintv.model.NobleOpenAnimationBean;
import com.dravavik.live.mintv.model.OneKeyLoginSwitchBean;
import com.dravavik.live.mintv.model.P2PStreamConfigBean;
import com.dravavik.live.mintv.model.PhoneRule;
import com.dravavik.live.mintv.model.PlayerLostFrameConfigBean;
import com.dravavik.live.mintv.model.RedPacketConfigBean;
import com.dravavik.live.mintv.model.SceneAnimationConfigBean;
import com.dravavik.live.mintv.model.SpecialGiftTextSwitch;
import com.dravavik.live.mintv.model.StickerSetModel;
import com.dravavik.live.mintv.model.YouthModeConfigBean;
import com.dravavik.live.mintv.model.bean.AppHomepageTabBean;
import com.dravavik.live.mintv.model.bean.AppMoreActivityBean;
import com.dravavik.live.mintv.model.bean.HekafeiGroupBean;
import com.dravavik.live.mintv.model.bean.HomeActionBean;
import com.dravavik.live.mintv.model.bean.HomeEntryConfig;
import com.dravavik.live.mintv.model.bean.VipEmoticonConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.env.EnvironmentConfig;
import tv.fennevel.api.impl.model.GeneralApiUdataResponse;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.GeneralUdataResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.query.QueryBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import la.shanggou.live.socket.ChatServerAddress;
import account.UserInfoCache;

/**
 * App级别的远程配置
 * */
public class AppConfigManager {
    /**
     * Base preference key for the stored AppConfigData; instances for a real uid append that uid's
     * digits to it, the default instance uses it unchanged.
     */
    private static final String DEFAULT_KEY = "OMD.d";

    /**
     * Sentinel that replaces a null uid, so the registry never needs a null key. It is compared
     * with equals() throughout because uid is a boxed Integer and == on boxed values outside the
     * small-value cache compares identity.
     */
    private static final Integer NO_UID = Integer.MIN_VALUE;

    /**
     * Registry of per-uid instances, filled lazily by getInstanceById and never emptied in the
     * shown code; the NO_UID entry is the default instance that getInstance() returns and that
     * refreshConfig and the apply helpers write into.
     */
    private static Map<Integer, AppConfigManager> INSTANCES = new HashMap<>();

    public static boolean sLoaded = false;

    /**
     * Fallback beauty values that getBeautyEffect puts into a fresh BeautyEffect when the stored
     * config has no usable androidBeautyEffect.
     */
    private static final int DEFAULT_BEAUTY_LEVEL = 65;
    private static final int DEFAULT_BEAUTY_WHITEN = 71;
    private static final int DEFAULT_BEAUTY_REDDEN = 65;

    /**
     * Exposed boxed through getUserFlag; setUserFlag unboxes its Boolean argument into this
     * primitive, so passing null there throws NullPointerException.
     */
    private boolean userFlag;

    /**
     * 热卡飞开关 hekafei_gz
     */
    public  boolean forceLogin = false;


    /**
     * 私信开关 private_letter
     */
    public boolean privateLetterEnabled = true;

    /**
     * 青少年模式：0:关闭；1:开启
     */
    public int youthMode;


    /**
     * 青少年模式开关 youth_model
     */
    public boolean youthModeEnabled;

    /**
     * 本周星开关 week_star
     */
    public  boolean weekStarEnabled;

    /**
     * 是否允许显示我的金币收益 my_coin_income
     */
    public boolean myCoinIncomeEnabled;

    /**
     * 热卡飞开关 default_display，默认为true
     */
    public boolean defaultDisplay = true;

    /**
     * 热卡飞开关 open_login
     */
    public boolean hiddenFlag = false;

    /**
     * 手机号规则
     */
    public String phoneRegex = "^((13[0-9])|(14[5,7,9])|(15[0-3,5-9])|(16[6])|(17[0,1,3,5-8])|(18[0-9])|(19[1,8,9]))\\d{8}$";

    private boolean noticeEnabled = true;

    /**
     * Separate from redPacketEnabled below: this flag starts true and changes only through
     * changeRedPacketEnabled, while redPacketEnabled follows the new_bonus udata in refreshConfig.
     */
    private boolean redPacketEnabledFlag = true;

    private boolean liveFlag = false;

    /**
     * 一键登陆开关
     */
    private boolean oneClickLoginEnabled = true;

    /**
     * 是否走代理服务器
     */
    private boolean proxyEnabled = false;

    /**
     * 是否语音连麦相关入口
     */
    public boolean voiceLianmaiEnabled = false;

    /**
     * 是否任务中心入口
     */
    public boolean taskCenterEnabled = false;

    /**
     * 是否VIP相关入口
     */
    public boolean vipEnabled = false;

    /**
     * 是否道具商城相关入口
     */
    public boolean itemMallEnabled = false;

    /**
     * 是否靓号商城入口
     */
    public boolean specialNumMallEnabled = false;

    /**
     * 是否约拍入口
     */
    public boolean yueBaiEnabled = false;

    /**
     * 是否技能入口
     */
    public boolean mySkillsEnabled = false;

    /**
     * 首页是否显示广播入口
     */
    public boolean homeBroadcastEntryEnabled = false;

    /**
     * 首页是否显示 play_chant 入口
     */
    public boolean playChantEntryEnabled = false;

    public boolean pendingFlag = false;

    /**
     * 开关-账号注销
     */
    public boolean accountCancellationEnabled = true;

    public int pendingCount = 0;

    /**
     * 青少年模式配置 first_startup == 1
     */
    public boolean firstStartup = true;

    /**
     * 新人达标页开关
     */
    private boolean redPacketEnabled = false;

    /**
     * Replaced by refreshConfig only when the sticker_set udata holds at least one entry, so a
     * missing or empty response keeps the previous list.
     */
    private List<StickerSetModel> stickerSets;

    /**
     * 处理【tab】标识：刷新
     */
    public List<AppHomepageTabBean> homepageTabs;

    /**
     * 处理【更多】页面入口
     */
    public List<AppMoreActivityBean> moreActivities;

    /**
     * 处理【表情包】
     */
    public List<VipEmoticonConfig> vipEmoticons;

    /**
     * 新首页底部动作栏
     */
    public List<HomeActionBean> homeActions;

    /**
     * Filled from the yuebei_icon_jisu udata through applyYuebeiIcons, which stores the list as
     * given, so null data clears it.
     */
    public List<HomeActionBean> secondaryHomeActions;

    /**
     * 处理首页入口
     * */
    public List<HomeEntryConfig> homeEntries;

    /**
     * Set by fetchHomeEntries on the instance that method was called on, unlike the other home
     * lists, which are stored through getInstance() on the default instance.
     */
    public List<ActionBean> appIcons;

    /**
     * Pipe-separated id list taken from the id of the first jd category bean; isInIdWhitelist
     * matches against it.
     */
    private String idWhitelist;

    /**
     * Raw text from the address field of the first jd category bean; getCountLimit parses it and
     * falls back to 10.
     */
    private String countLimit;

    /**
     * Third gate in isAllowed besides the name lists; false until setShareEnabled is called, which
     * no code shown here does.
     */
    private boolean shareEnabled;

    /**
     * Pipe-separated category ids from the first lost-frame whitelist entry; isAllowed requires
     * the category id to appear here.
     */
    private String nameWhitelist;

    /**
     * Pipe-separated room ids from the first lost-frame blacklist entry; a match here makes
     * isAllowed false.
     */
    private String nameBlacklist;

    /**
     * P2P switches keyed by numeric cid; created lazily in setP2pFlags and read in isP2pAllowed,
     * both under the AppConfigManager class lock.
     */
    private SparseBooleanArray p2pCidFlags;

    /**
     * P2P switches keyed by numeric uid, consulted before the cid switches in isP2pAllowed; same
     * lazy creation and class lock as the cid array.
     */
    private SparseBooleanArray p2pUidFlags;

    private boolean chatEnabled;

    /**
     * Set when fetchAppConfig starts and not cleared anywhere in the shown code, so each instance
     * sends that request at most once for as long as it lives in the registry.
     */
    private boolean requestInFlight = false;

    /**
     * Boxed uid this instance serves; NO_UID for the default instance and never null, since
     * getInstanceById replaces null before constructing.
     */
    private Integer uid;

    /**
     * SP中存放配置的key，非[NO_UID]时带上uid后缀
     */
    private final String prefKey;

    /**
     * Builds the preference key: uid 42 gives DEFAULT_KEY followed by 42, while NO_UID uses
     * DEFAULT_KEY alone, so the default config and each uid's config are stored under different
     * keys.
     */
    private AppConfigManager(Integer uid) {
        this.uid = uid;
        prefKey = uid != null && !NO_UID.equals(uid) ? DEFAULT_KEY + uid : DEFAULT_KEY;
    }

    /**
     * Returns the default instance keyed by NO_UID, the one refreshConfig's results and most apply
     * helpers write into.
     */
    public static AppConfigManager getInstance() {
        return getInstanceById(null);
    }

    /**
     * A null model maps to the default instance; otherwise the room model's uid selects, or
     * creates on first use, that uid's instance.
     */
    public static AppConfigManager getInstance(NewRoomInfoModel model) {
        return getInstanceById(model == null ? null : Integer.valueOf(model.uid));
    }

    /**
     * Creates one instance per uid on first request and caches it in INSTANCES, so later calls
     * with an equal uid return the same object with its runtime flags intact.
     */
    public static AppConfigManager getInstanceById(@Nullable Integer uid) {
        // Null callers share the default instance through this substitution.
        if (uid == null) {
            uid = NO_UID;
        }
        AppConfigManager manager = INSTANCES.get(uid);
        if (manager == null) {
            manager = new AppConfigManager(uid);
            INSTANCES.put(uid, manager);
        }
        return manager;
    }

    /**
     * Requests the full AppConfigData for this instance's uid and stores the response under
     * prefKey; the getters then read it back through getConfigData rather than from fields.
     */
    public void fetchAppConfig() {
        // 只请求一次
        if(requestInFlight) {
            return;
        }
        // Set before subscribing, so a second call made while the first is still pending also
        // returns early.
        requestInFlight = true;
        // The default instance sends an empty uid string and other instances send their uid as
        // text; only onSuccess is overridden, so failures get ResponseObserver's own handling and
        // the flag stays set.
        ApiFactory.create(UserApi.class)
                .getAppMessage(NO_UID.equals(uid) ? "" : String.valueOf(uid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<AppConfigData>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<AppConfigData> response) {
                       saveConfig(response.data);
                    }
                });
    }


    /**
     * Persists the config object under prefKey in the same named preference store that
     * getConfigData reads; passing null hands null to putObject.
     */
    public void saveConfig(AppConfigData appConfigData){
        PrefsUtil.getInstance("com.dravavik.live.mintv").putObject(prefKey, appConfigData);
    }
    /**
     * Requests many udata items in one call and spreads the results over the default instance's
     * fields, other config managers, local caches and preferences, then posts AccountChangeEvent.
     * Writes go through getInstance() whichever instance this is called on.
     */
    public void refreshConfig() {
        // Records the refresh time in whole seconds in its own preference store, e.g. 12,345,678
        // ms is stored as 12,345.
        PrefsUtil.getInstance("timeout_refresh").put("p2p_config_timeout_refresh",System.currentTimeMillis() / 1000);
        // The response fields read in onSuccess correspond to these keys; when a field comes back
        // null, most branches keep the old value, while the homepage tabs, red packet, new-user
        // gift bag and new-bonus branches reset theirs.
        Map<String, String> params = new QueryBuilder()
                .setFlag(true)
                .add("sdk_luckygift")
                .add("sdk_nobleapproach")
                .add("sdk_noble_openbanner")
                .add("app_banner_config")
                .add("activity_medal")
                .add("mount_animation")
                .add("ride_config")
                .add("nobleman_open_animation")
                .add("cash_packet")
                .add("scene_animation")
                .add("specialgift_content_switch")
                .add("category_lostframes_whitelist")
                .add("room_lostframes_blacklist")
                .add("new_user_giftbag")
                .add("oneclick_login")
                .add("phone_rule")
                .add("app_homepage_tab")
                .add("new_bonus")
                .add("sticker_set")
                .add("vip_emoticon_config")
                .add("speed_hekafei_group")
                .add("youthmode_config")
                .add("yuebei_icon_jisu")
                .build();
        // retry(2) resubscribes up to twice on error, so at most three attempts are made before
        // onFail; results are then handled on the main thread.
        ApiFactory.create(UdataApi.class).getMultiData(params).retry(2)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<GeneralUdataResponse<MultiDataModel>>() {
            @Override
            public void onSuccess(@NonNull GeneralUdataResponse<MultiDataModel> response) {
                MultiDataModel multiDataModel = response.data;
                String udataLog = "application获取多个udata;" + String.valueOf(response.data);
                if (multiDataModel != null) {

                    //青少年
                    if (multiDataModel.youthmodeConfig != null && multiDataModel.youthmodeConfig.data != null
                            && multiDataModel.youthmodeConfig.data.size() > 0) {
                        // Only the first youth-mode entry is read; firstStartup becomes true only
                        // when first_startup equals 1, so 0 or 2 both turn it off.
                        YouthModeConfigBean youthModeConfig = multiDataModel.youthmodeConfig.data.get(0);
                        AppConfigManager.getInstance().youthMode = youthModeConfig.youth_mode;
                        AppConfigManager.getInstance().firstStartup = youthModeConfig.first_startup == 1;
                    } else {
                        // Without youth config youthMode becomes 1, but applyHekafeiGroups below
                        // can still force it to 0 when its youth_model switch is missing or not 1.
                        AppConfigManager.getInstance().youthMode = 1;
                    }

                    // 首页热卡飞开关
                    if (multiDataModel.speed_hekafei_group != null) {
                        applyHekafeiGroups(multiDataModel.speed_hekafei_group.getData());
                    }

                    // 首页tab
                    if (multiDataModel.appHomepageTab != null) {
                        applyHomepageTabs(multiDataModel.appHomepageTab.getData());
                    } else {
                        // A missing tab udata clears the tabs instead of keeping the previous
                        // list.
                        getInstance().setHomepageTabs(null);
                    }

                    if (multiDataModel.vipEmoticonConfig != null) {
                        applyVipEmoticons(multiDataModel.vipEmoticonConfig.getData());
                    }

                    if (multiDataModel.appBannerConfig != null) {
                        applyBannerConfig(multiDataModel.appBannerConfig.getData());
                    }

                    if (multiDataModel.medal != null) {
                        cacheMedals(multiDataModel.medal.getData());
                    }

                    // 坐骑
                    if (multiDataModel.ride_config != null) {
                        MountModel mountModel = new MountModel();
                        mountModel.fingerprint = multiDataModel.ride_config.fingerprint;
                        mountModel.data = multiDataModel.ride_config.getData();
                        String rideLog = "ride_config  ;" + multiDataModel.ride_config.fingerprint;
                        applyMountModel(mountModel);
                    }

                    // Noble animations, lucky gifts, open banners and approaches are each skipped
                    // inside their helper when the list is null or empty, so the caches keep their
                    // earlier contents.
                    if (multiDataModel.nobleAnimation != null) {
                        applyNobleAnimations(multiDataModel.nobleAnimation.data);
                    }
                    if (multiDataModel.sdkLuckyGift != null) {
                        String luckyGiftLog = "sdkLuckyGift  ;" + (multiDataModel.sdkLuckyGift.data == null ? 0 : multiDataModel.sdkLuckyGift.data.size());
                        cacheLuckyGifts(multiDataModel.sdkLuckyGift.data);
                    }
                    if (multiDataModel.sdkNobleOpenbanner != null) {
                        String bannerCountLog = "sdkNobleOpenbanner  ;" + (multiDataModel.sdkNobleOpenbanner.data == null ? 0 : multiDataModel.sdkNobleOpenbanner.data.size());
                        String firstBannerLog = "sdkNobleOpenbanner  ;" + (multiDataModel.sdkNobleOpenbanner.data != null && multiDataModel.sdkNobleOpenbanner.data.size() > 0 ? multiDataModel.sdkNobleOpenbanner.data.get(0).toString() : null);
                        String secondBannerLog = "sdkNobleOpenbanner  ;" + (multiDataModel.sdkNobleOpenbanner.data != null && multiDataModel.sdkNobleOpenbanner.data.size() > 1 ? multiDataModel.sdkNobleOpenbanner.data.get(1).toString() : null);

                        cacheNobleOpenBanners(multiDataModel.sdkNobleOpenbanner.data);
                    }
                    if (multiDataModel.sdkNobleApproach != null) {
                        String approachLog = "sdkNobleApproach  ;" + (multiDataModel.sdkNobleApproach.data == null ? 0 : multiDataModel.sdkNobleApproach.data.size());
                        cacheNobleApproaches(multiDataModel.sdkNobleApproach.data);
                    }
                    // Only the first jd category bean counts: its id becomes the id whitelist and
                    // its address the count-limit text.
                    if (multiDataModel.jdCategory != null) {
                        applyJdCategory(multiDataModel.jdCategory.getData());
                    }
                    if (multiDataModel.oneclick_login !=  null) {
                        applyOneKeyLogin(multiDataModel.oneclick_login.getData());
                    }
                    if (multiDataModel.yuebeiIconJisu !=  null) {
                        applyYuebeiIcons(multiDataModel.yuebeiIconJisu.getData());
                    }
                    if (multiDataModel.phoneRule !=  null) {
                        applyPhoneRules(multiDataModel.phoneRule.getData());
                    }
                    // A missing redPacket field clears RedPacketConfigManager here, and an empty
                    // list clears it inside applyRedPacket, so stale red-packet config does not
                    // survive a refresh.
                    if (multiDataModel.redPacket != null) {
                        // 红包配置
                        applyRedPacket(multiDataModel.redPacket.getData());
                    } else {
                        RedPacketConfigManager.getInstance().clearConfig();
                    }
                    if (multiDataModel.sceneAnimation != null) {
                        // 礼物动画
                        applySceneAnimations(multiDataModel.sceneAnimation.getData());
                    }
                    // Only the first switch entry is applied; a missing or empty list leaves the
                    // stored preferences as they were.
                    if (multiDataModel.specialGiftContentSwitch != null) {
                        // 特殊礼物
                        if (multiDataModel.specialGiftContentSwitch.getData() != null && multiDataModel.specialGiftContentSwitch.getData().size() > 0) {
                            applySpecialGiftSwitch(multiDataModel.specialGiftContentSwitch.getData().get(0));
                        }
                    }

                    // Only a non-empty category_id in the first entry replaces the whitelist;
                    // otherwise the previous value stays.
                    if (multiDataModel.lostFrameWhiteList != null) {
                        if (multiDataModel.lostFrameWhiteList.getData() != null && multiDataModel.lostFrameWhiteList.getData().size() > 0) {
                            PlayerLostFrameConfigBean bean = multiDataModel.lostFrameWhiteList.getData().get(0);
                            if (bean != null && !TextUtils.isEmpty(bean.category_id)) {
                                getInstance().setNameWhitelist(bean.category_id);
                            }
                        }
                    }

                    // Only a non-empty room_id in the first entry replaces the blacklist;
                    // otherwise the previous value stays.
                    if (multiDataModel.lostFrameBlackList != null) {
                        if (multiDataModel.lostFrameBlackList.getData() != null && multiDataModel.lostFrameBlackList.getData().size() > 0) {
                            PlayerLostFrameConfigBean bean = multiDataModel.lostFrameBlackList.getData().get(0);
                            if (bean != null && !TextUtils.isEmpty(bean.room_id)) {
                                getInstance().setNameBlacklist(bean.room_id);
                            }
                        }
                    }

                    // 新人礼包
                    if (multiDataModel.newUserGiftBag != null && multiDataModel.newUserGiftBag.getData() != null
                            && multiDataModel.newUserGiftBag.getData().size() > 0) {
                        // The gift bag list is stored as JSON text; a missing or empty list
                        // removes the preference so readers see no bag at all.
                        PrefsUtil.getDefault().put("new_user_gift_bag", JsonUtil.toJson(multiDataModel.newUserGiftBag.getData()));
                    } else {
                        PrefsUtil.getDefault().remove("new_user_gift_bag");
                    }
                    // 新人达标页开关
                    if (multiDataModel.newBonus != null && multiDataModel.newBonus.data != null && multiDataModel.newBonus.data.size() != 0
                            && multiDataModel.newBonus.data.get(0) != null && multiDataModel.newBonus.data.get(0).open_state == 1) {
                        // 开启入口
                        getInstance().setRedPacketEnabled(true);
                    } else {
                        // 关闭入口
                        getInstance().setRedPacketEnabled(false);
                    }

                    // Stickers are replaced only with a non-empty list.
                    if (multiDataModel.stickerSet != null && multiDataModel.stickerSet.data != null && multiDataModel.stickerSet.data.size() != 0) {
                        getInstance().setStickerSets(multiDataModel.stickerSet.data);
                    }
                } else {
                    // A null model logs with code 9010 and changes no config, yet
                    // AccountChangeEvent below is still posted.
                    CrashLogger.getInstance().logEvent(9010, "首页启动获取配置", "HomePagePresenter $ getData() $ getMultiData() { multiDataModel is null }");
                }
                // Posted after every successful response, data or not, so listeners can re-read
                // the flags just written.
                EventBus.getDefault().post(new AccountChangeEvent());
            }
            @Override
            public void onFail(Throwable e) {
                // Reached after the retries are used up; it only logs, and no event is posted, so
                // listeners keep working with the earlier values.
                CrashLogger.getInstance().logEventWithThrowable(9010, "首页启动获取配置", "HomePagePresenter $ getData() $ getMultiData() ", e);
            }
        });
    }

    /**
     * Stores the list as given, null included, on the default instance.
     */
    private void applyYuebeiIcons(List<HomeActionBean> data){
        getInstance().setSecondaryHomeActions(data);
    }

    /**
     * Takes the first rule only; null or empty data keeps the current pattern, and any exception
     * while applying the rule is swallowed with the pattern unchanged.
     */
    private void applyPhoneRules(List<PhoneRule> data){
            if (data !=  null && !data.isEmpty()){
                try {
                    PhoneRule phoneRule = data.get(0);
                    getInstance().setPhoneRegex(phoneRule);
                }catch (Exception e){
                    return;
                }
            }

    }

    /**
     * 返回该sp的id
     */
    public Integer getUid() {
        return uid;
    }

    public void setLiveFlag(boolean liveFlag) {
        this.liveFlag = liveFlag;
    }

    /**
     * 处理【表情包】设置
     */
    public void setVipEmoticons(List<VipEmoticonConfig> vipEmoticons) {
        this.vipEmoticons = vipEmoticons;
    }

    /**
     * Both values arrive as text from the first jd category bean: the pipe-separated id list and
     * the raw limit that getCountLimit parses.
     */
    public void setIdsAndCount(String idWhitelist, String countLimit) {
        this.idWhitelist = idWhitelist;
        this.countLimit = countLimit;
    }

    /**
     * 默认的ip配置
     */
    private List<String> loadDefaultChatGroups() {
        // Parses the built-in server list JSON from EnvironmentConfig into strings; getChatGroups
        // uses it only when the stored config has no chat groups.
        return JsonUtil.fromJson(EnvironmentConfig.SERVER_IP_LIST,
                new TypeToken<List<String>>() {
                });
    }

    /**
     * Builds chat server addresses from the stored config's chatGroups, or from the built-in list
     * when that is null or empty; returns null, not an empty list, when both are empty.
     */
    public List<ChatServerAddress> getChatGroups() {
        //读取配置中的ip
        AppConfigData configData = getConfigData();
        List<String> groups = null;
        if (configData != null) {
            groups = configData.chatGroups;
        }
        //配置中的ip为空，使用默认的ip配置
        if (groups == null || groups.isEmpty()) {
            groups = loadDefaultChatGroups();
        }
        List<ChatServerAddress> serverAddresses = null;
        if (groups != null && !groups.isEmpty()) {
            serverAddresses = new ArrayList<>();
            for (String group : groups) {
                // Every address gets the same fixed second argument, 18127, whatever group text it
                // carries.
                serverAddresses.add(new ChatServerAddress(group, 18127));
            }
        }
        return serverAddresses;
    }

    /**
     * 一键登录标志位
     */
    public boolean isOneClickLoginEnabled() {
        return oneClickLoginEnabled;
    }

    /**
     * 是否开启任务中心
     *
     * */
    public boolean isTaskCenterOpen() {
        // With no stored config for this uid or the default, the task center counts as open;
        // otherwise the stored taskCenter value decides.
        AppConfigData config = getConfigData();
        if(config == null) {
            return true;
        }
        return config.taskCenter;
    }

    /**
     * Same rule as isTaskCenterOpen: no stored config means enabled.
     */
    public boolean isImGiftEnabled() {
        AppConfigData config = getConfigData();
        if (config == null) {
            return true;
        }
        return config.imGift;
    }

    /**
     * Exceptions while reading the first bean, such as a null element, are swallowed and leave the
     * previous id list and limit in place.
     */
    private void applyJdCategory(List<JdCategoryBean> data){
        if (data !=  null && !data.isEmpty()){
            try {
                JdCategoryBean jdCategoryBean = data.get(0);
                getInstance().setIdsAndCount(jdCategoryBean.id, jdCategoryBean.address);
            }catch (Exception e){
                return;
            }
        }
    }

    /**
     * Uses the first switch bean; a null element throws inside setOneClickLoginEnabled and the
     * exception is swallowed, keeping the previous flag.
     */
    private void applyOneKeyLogin(List<OneKeyLoginSwitchBean> data){
        if (data !=  null && !data.isEmpty()){
            try {
                OneKeyLoginSwitchBean oneKeyLoginSwitchBean = data.get(0);
                getInstance().setOneClickLoginEnabled(oneKeyLoginSwitchBean);
            }catch (Exception e){
                return;
            }
        }
    }


    /**
     * 设置一键登录(一键登录标志位)
     */
    public void setOneClickLoginEnabled(OneKeyLoginSwitchBean oneClickLoginSwitchBean) {
        //"0"：表示开启一键登录
        this.oneClickLoginEnabled = "0".equals(oneClickLoginSwitchBean.oneclick);
    }

    /**
     * 设置代理服务
     *
     * */
    public void setProxyEnabled(Boolean proxyEnabled) {
        // Unboxes its Boolean argument into the primitive field, so null throws
        // NullPointerException.
        this.proxyEnabled = proxyEnabled;
    }

    /**
     * 是否代理服务
     * */
    public Boolean getProxyEnabled() {
        return proxyEnabled;
    }

    public void setForceLogin(boolean forceLogin) {
        this.forceLogin = forceLogin;
    }

    public void setPrivateLetterEnabled(boolean privateLetterEnabled) {
        this.privateLetterEnabled = privateLetterEnabled;
    }

    public void setWeekStarEnabled(boolean weekStarEnabled) {
        this.weekStarEnabled = weekStarEnabled;
    }

    public void setHiddenFlag(boolean hiddenFlag) {
        this.hiddenFlag = hiddenFlag;
    }

    /**
     * 设置手机号规则
     */
    public void setPhoneRegex(PhoneRule phoneRule) {
        // The rule's text replaces the default pattern as it is, with no validation here.
        this.phoneRegex = phoneRule.rule;
    }

    public void setNoticeEnabled(boolean noticeEnabled) {
        this.noticeEnabled = noticeEnabled;
    }


    public void setSecondaryHomeActions(List<HomeActionBean> homeActionBeans) {
        this.secondaryHomeActions = homeActionBeans;
    }

    public void setHomeActions(List<HomeActionBean> homeActions) {
        this.homeActions = homeActions;
    }

    private void setAppIcons(List<ActionBean> appIcons) {
        this.appIcons = appIcons;
    }

    /**
     * 处理热卡飞
     * */
    private void applyHekafeiGroups(List<HekafeiGroupBean> data) {
        // An absent or empty switch list only marks need_watermark and returns, leaving every
        // switch and the geetest preference as they were.
        if (data == null || data.isEmpty()) {
            markWatermarkNeeded();
            return;
        }
        try {
            // Indexes the switches by key_word; with a duplicate key the later entry wins. A value
            // counts as on only when it is exactly the text 1.
            HashMap<String, HekafeiGroupBean> map = new HashMap<>(10);
            for (int index = 0; index < data.size(); index++) {
                map.put(data.get(index).key_word, data.get(index));
            }
            // open_login, week_star and hekafei_gz change only when their key is present; an
            // absent key keeps the current value.
            HekafeiGroupBean bean = map.get("open_login");
            if (bean != null) {
                getInstance().setHiddenFlag("1".equals(bean.value));
            }
            bean = map.get("week_star");
            if (bean != null) {
                getInstance().setWeekStarEnabled("1".equals(bean.value));
            }
            bean = map.get("hekafei_gz");
            if (bean != null) {
                boolean forceLogin = "1".equals(bean.value);
                getInstance().setForceLogin(forceLogin);
            }
            //是否开启极验弹框
            bean = map.get("geetest_open");
            // The geetest switch lives in default preferences rather than a field and is written
            // as false when the key is absent.
            if (bean != null) {
                boolean geetest = StringUtils.equals("1", bean.value);
                PrefsUtil.getDefault().put("login_geetest_open", geetest);
            } else {
                PrefsUtil.getDefault().put("login_geetest_open", false);
            }

            //是否语音连麦相关入口
            bean = map.get("voice_lianmai");
            // From here down to private_letter, an absent key turns its flag off rather than
            // keeping the previous value.
            if (bean != null) {
                getInstance().voiceLianmaiEnabled = StringUtils.equals("1", bean.value);
            } else {
                getInstance().voiceLianmaiEnabled = false;
            }

            //是否任务中心入口
            bean = map.get("task_center");
            if (bean != null) {
                getInstance().taskCenterEnabled = StringUtils.equals("1", bean.value);
            } else {
                getInstance().taskCenterEnabled = false;
            }

            //是否VIP相关入口
            bean = map.get("vip");
            if (bean != null) {
                getInstance().vipEnabled = StringUtils.equals("1", bean.value);
            } else {
                getInstance().vipEnabled = false;
            }

            //是否道具商城相关入口
            bean = map.get("item_mall");
            if (bean != null) {
                getInstance().itemMallEnabled = StringUtils.equals("1", bean.value);
            } else {
                getInstance().itemMallEnabled = false;
            }

            //是否靓号商城入口
            bean = map.get("special_nummall");
            if (bean != null) {
                getInstance().specialNumMallEnabled = StringUtils.equals("1", bean.value);
            } else {
                getInstance().specialNumMallEnabled = false;
            }

            //是否青少年
            bean = map.get("youth_model");
            // youth_model set to 1 keeps the youthMode that the youth config wrote earlier in
            // refreshConfig; any other value, or no key, forces it to 0.
            if (bean != null) {
                getInstance().youthMode = StringUtils.equals("1", bean.value)? getInstance().youthMode: 0;
            } else {
                getInstance().youthMode = 0;
            }


            //是否青少年开关
            bean = map.get("youth_model");
            // The same key also drives youthModeEnabled: true only for the value 1.
            if (bean != null) {
                getInstance().youthModeEnabled = StringUtils.equals("1", bean.value);
            } else {
                getInstance().youthModeEnabled = false;
            }

            //是否是约拍
            bean = map.get("yue_bai");
            if (bean != null) {
                getInstance().yueBaiEnabled = StringUtils.equals("1", bean.value);
            } else {
                getInstance().yueBaiEnabled = false;
            }


            bean = map.get("my_skills");
            if (bean != null) {
                getInstance().mySkillsEnabled = StringUtils.equals("1", bean.value);
            } else {
                getInstance().mySkillsEnabled = false;
            }


            bean = map.get("home_broadcast_entry");
            if (bean != null) {
                getInstance().homeBroadcastEntryEnabled = StringUtils.equals("1", bean.value);
            } else {
                getInstance().homeBroadcastEntryEnabled = false;
            }

            bean = map.get("play_chant_entry");
            if (bean != null) {
                StringUtils.equals("1",  bean.value);
                getInstance().playChantEntryEnabled = StringUtils.equals("1", bean.value);
            } else {
                getInstance().playChantEntryEnabled = false;
            }

            //私信开关
            bean = map.get("private_letter");
            // An absent private_letter key turns the switch off, even though the field starts out
            // true.
            if (bean != null) {
                getInstance().privateLetterEnabled = StringUtils.equals("1", bean.value);
            } else {
                getInstance().setPrivateLetterEnabled(false);
            }
            //账号注销开关
            bean = map.get("account_cancellation");
            // account_cancellation, default_display and my_coin_income keep their current values
            // when the key is absent.
            if (bean != null) {
                getInstance().accountCancellationEnabled = StringUtils.equals("1", bean.value);
            }

            bean = map.get("default_display");
            if (bean != null) {
                getInstance().defaultDisplay  = StringUtils.equals("1", bean.value);
            }

            //是否允许显示我的收益
            bean = map.get("my_coin_income");
            if (bean != null) {
                getInstance().myCoinIncomeEnabled  = StringUtils.equals("1", bean.value);
            }

        } catch (Exception e) {
            // A null element fails while the map is built, before any switch is applied; a failure
            // later leaves the switches set so far and skips the rest.
            CrashLogger.getInstance().logEventWithThrowable(9010, "首页启动获取配置", "HomePagePresenter $ getData() $ getMultiData() $ handleHekafeiGroup()", e);
        }
    }

    /**
     * 热卡飞配置为空时标记 need_watermark
     */
    private void markWatermarkNeeded() {
        // Writes need_watermark as the text 1 to default preferences; nothing in the shown code
        // removes it.
        PrefsUtil.getDefault().put("need_watermark", "1");
    }

    /**
     * 首页入口处理
     * */
    public void setHomeEntries(List<HomeEntryConfig> homeEntries) {
        this.homeEntries = homeEntries;
    }


	/**
     * 获取首页入口配置
     * */
    public void fetchHomeEntries() {
        // Joins four udata keys into one comma-separated string for a single request.
        StringBuffer params = new StringBuffer()
                .append("home_entry_config_jisu")
                .append(",app_list_icon_jisu")
                .append(",app_more_activity")
                .append(",app_icon");
        // Subscribes on the io scheduler and handles results on the main thread; retry(2) allows
        // up to three attempts before onFail.
        ApiFactory.create(HomeApi.class).getUdata(params.toString()).retry(2)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralApiUdataResponse<MultiDataModel>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralApiUdataResponse<MultiDataModel> response) {
                        MultiDataModel multiDataModel = response.data;
                        String udataLog = "获取多个api   ===udata;" + JsonUtil.toJson(response.data);
                        if(multiDataModel != null) {
                            if(multiDataModel.homeEntryConfig != null) {
                                // Home entries and more-activities are sorted in place before
                                // being stored on the default instance; home actions are stored
                                // unsorted.
                                applyHomeEntries(multiDataModel.homeEntryConfig);
                            }
                            if (multiDataModel.homeAction != null) {
                                applyHomeActions(multiDataModel.homeAction);
                            }
                            if(multiDataModel.appMoreActivity != null) {
                                applyMoreActivities(multiDataModel.appMoreActivity);
                            }
                            if (multiDataModel.app_icon != null) {
                                // setAppIcons runs on the enclosing instance, so icons land on
                                // whichever instance called fetchHomeEntries.
                                setAppIcons(multiDataModel.app_icon);
                            }
                            // CommonEvent is posted only when the response carried data, unlike
                            // refreshConfig, which posts after a null model too.
                            EventBus.getDefault().post(new CommonEvent());

                        }else {
                            CrashLogger.getInstance().logEvent(9010, "首页api 启动获取配置", "HomePagePresenter $ getData() $ getMultiData() { multiDataModel is null }");
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        CrashLogger.getInstance().logEventWithThrowable(9010, "首页api 启动获取配置", "HomePagePresenter $ getData() $ getMultiData() ", e);
                    }

                });
    }

    /**
     * The Boolean argument is unboxed into a primitive field, so null throws NullPointerException.
     */
    public void setUserFlag(Boolean userFlag) {
        this.userFlag = userFlag;
    }

    public Boolean getUserFlag() {
        return userFlag;
    }

    /**
     * Sorts the caller's list in place by the tabs' natural ordering, then stores it on the
     * default instance; null is stored without sorting and clears the tabs.
     */
    private static void applyHomepageTabs(List<AppHomepageTabBean> appHomeTabs) {
        if (appHomeTabs != null) {
            Collections.sort(appHomeTabs);
        }
        getInstance().setHomepageTabs(appHomeTabs);
    }

    private void applyMoreActivities(List<AppMoreActivityBean> activities) {
        // Sorting mutates the list taken from the response; the sorted list object itself is what
        // gets stored.
        Collections.sort(activities);
        getInstance().setMoreActivities(activities);
    }

    public void setMoreActivities(List<AppMoreActivityBean> activities) {
        this.moreActivities = activities;
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    /** Whether the invite (and its ad slots) is switched on; off until the app config says so. */
    private volatile boolean inviteEnabled;
    /** Whether this user is broadcasting (pushing a stream) right now. */
    private volatile boolean pushingStream;

    public boolean isInviteEnabled() {
        return inviteEnabled;
    }

    public void setInviteEnabled(boolean inviteEnabled) {
        this.inviteEnabled = inviteEnabled;
    }

    public boolean isPushingStream() {
        return pushingStream;
    }

    public void setPushingStream(boolean pushingStream) {
        this.pushingStream = pushingStream;
    }

    public boolean isLiveFlag() {
        return liveFlag;
    }


    public void setHomepageTabs(List<AppHomepageTabBean> homepageTabs) {
        this.homepageTabs = homepageTabs;
    }


    private void applyVipEmoticons(List<VipEmoticonConfig> vipEmoticonConfigs){
        // Sorted in place by the emoticon configs' natural ordering before being stored on the
        // default instance.
        Collections.sort(vipEmoticonConfigs);
        getInstance().setVipEmoticons(vipEmoticonConfigs);
    }

    private void applyHomeEntries(List<HomeEntryConfig> homeEntries){
        Collections.sort(homeEntries);
        getInstance().setHomeEntries(homeEntries);
    }

    private void applyHomeActions(List<HomeActionBean> homeActions) {
        getInstance().setHomeActions(homeActions);
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public boolean isNoticeEnabled() {
        return noticeEnabled;
    }

    /**
     * Changes only redPacketEnabledFlag; redPacketEnabled is a different flag set from the
     * new_bonus udata.
     */
    public void changeRedPacketEnabled(boolean enabled) {
        redPacketEnabledFlag = enabled;
    }

    public boolean isRedPacketEnabledFlag() {
        return redPacketEnabledFlag;
    }

    /**
     * Set by refreshConfig: true only when the first new_bonus entry exists and has open_state 1,
     * false in every other case.
     */
    public void setRedPacketEnabled(boolean redPacketEnabled) {
        this.redPacketEnabled = redPacketEnabled;
    }

    public boolean isRedPacketEnabled() {
        return redPacketEnabled;
    }

    public void setStickerSets(List<StickerSetModel> stickerSets) {
        this.stickerSets = stickerSets;
    }

    public List<StickerSetModel> getStickerSets() {
        return stickerSets;
    }


    /**
     * Null or empty lists are ignored so the cache keeps its previous banners; otherwise the cache
     * is synced with the flag true.
     */
    private void cacheNobleOpenBanners(List<MultiSdkNobleOpenbanner> data) {
        if (data == null || data.isEmpty())
            return;
        SdkNobleOpenBannerCache.syncOpenBanners(data, true);
    }

    /**
     * Same rule as the banner helper: only a non-empty list reaches the approach cache.
     */
    private void cacheNobleApproaches(List<MultiSdkNobleApproach> data) {
        if (data == null || data.isEmpty())
            return;
        SdkNobleApproachCache.syncApproaches(data, true);
    }

    /**
     * Same rule again: only a non-empty list reaches the lucky-gift cache.
     */
    private void cacheLuckyGifts(List<MultiSdkLuckyGift> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        SdkLuckyGiftCache.syncGifts(data, true);
    }

    /**
     * Unlike the cache helpers, this passes the list straight to MedalConfigManager2 with no null
     * or empty check.
     */
    private void cacheMedals(List<MedalConfigBean> data) {
        MedalConfigManager2.getInstance().init(data);
    }

    /**
     * 读取App配置，当前id下没有配置时读取默认配置
     *
     * @return 配置信息
     */
    private AppConfigData getConfigData() {
        // Reads the object saveConfig stored under this instance's key in the same named store.
        AppConfigData appConfig = PrefsUtil.getInstance("com.dravavik.live.mintv").getObject(prefKey, AppConfigData.class);
        if (appConfig == null) {
            if (!NO_UID.equals(uid)) {
                // A uid instance with nothing stored falls back to the default instance's config;
                // the default instance returns here without recursing, so the fallback is at most
                // one level deep.
                return getInstanceById(NO_UID).getConfigData();
            }
        }
        return appConfig;
    }

    /**
     * Returns null when neither this uid nor the default instance has stored config.
     */
    public AppConfigData.Massage getAnchorMessage() {
        AppConfigData configData = getConfigData();
        if (configData == null) {
            return null;
        }
        return configData.anchor;
    }


    public AppConfigData.Massage getViewerMessage() {
        AppConfigData configData = getConfigData();
        if (configData == null) {
            return null;
        }
        return configData.viewer;
    }

    public AppConfigData.BeautyEffect getBeautyEffect() {
        AppConfigData configData = getConfigData();
        // Uses the stored effect only when BeautyEffect.isAvailable accepts it; otherwise a new
        // object with level 65, whiten 71 and redden 65 is returned, so callers never get null.
        if (configData != null && AppConfigData.BeautyEffect.isAvailable(configData.androidBeautyEffect)) {
            return configData.androidBeautyEffect;
        }
        AppConfigData.BeautyEffect effect = new AppConfigData.BeautyEffect();
        effect.level = DEFAULT_BEAUTY_LEVEL;
        effect.whiten = DEFAULT_BEAUTY_WHITEN;
        effect.redden = DEFAULT_BEAUTY_REDDEN;
        return effect;
    }

    /**
     * Exact match against the pipe-separated idWhitelist: with 12|34, id 34 matches while 3 does
     * not; id 0 or an empty list is never whitelisted.
     */
    public boolean  isInIdWhitelist(int id) {
        if (id == 0) {
            return false;
        }
        if(TextUtils.isEmpty(idWhitelist)){
            return false;
        }

        try {
            // split takes a regex, so the pipe is escaped to split on the literal character.
            String[] ids = idWhitelist.split("\\|");
            for (String i : ids) {
                if (i.equals("" + id)) {
                    return true;
                }
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    /**
     * Parses countLimit: empty or unparseable text gives 10 and negatives clamp to 0, e.g. -5
     * gives 0, abc gives 10 and 25 stays 25.
     */
    public int getCountLimit(){
        int realLimit;
        if(!TextUtils.isEmpty(countLimit)) {
            try {
                realLimit = Integer.parseInt(countLimit);
            }catch (Exception e){
                realLimit = 10;
            }
        }else {
            realLimit = 10;
        }
        return realLimit < 0? 0 : realLimit;
    }

    /**
     * Type 0 maps to room, 2 to replay and every other value, 1 included, to profile; null when no
     * config or share section is stored.
     */
    private AppConfigData.ShareConfig getShareConfig(int type) {
        AppConfigData configData = getConfigData();
        if (configData != null && configData.share!= null) {
            if(type == 0) {
                return configData.share.room;
            }else if(type == 2){
                return configData.share.replay;
            }else {
                return configData.share.profile;
            }
        }
        return null;
    }

    /**
     * Needs both the share and wawaShare sections; type 3 is live, 4 game detail, 5 play result, 7
     * spoils and anything else invitation.
     */
    private AppConfigData.ShareConfig getWawaShareConfig(int type) {
        AppConfigData configData = getConfigData();
        if (configData != null && configData.share != null && configData.wawaShare != null) {
            if(type == 3) {
                return configData.wawaShare.live;
            } else if (type == 4) {
                return configData.wawaShare.gameDetail;
            } else if (type == 5) {
                return configData.wawaShare.playResult;
            } else if (type == 7) {
                return configData.wawaShare.spoils;
            } else {
                return configData.wawaShare.invitation;
            }
        }
        return null;
    }

    public void setNameWhitelist(String nameWhitelist) {
        this.nameWhitelist = nameWhitelist;
    }
    public void setNameBlacklist(String nameBlacklist) {
        this.nameBlacklist = nameBlacklist;
    }
    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }
    /**
     * Same pipe-separated exact match as the other lists, here over room ids; an empty id or list
     * never matches.
     */
    private boolean isInNameBlacklist(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if(TextUtils.isEmpty(nameBlacklist)){
            return false;
        }
        String[] ids = nameBlacklist.split("\\|");
        for (String i : ids) {
            if (i.equals("" + id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pipe-separated exact match over category ids; an empty id or list never matches, which makes
     * isAllowed false.
     */
    private boolean isInNameWhitelist(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if(TextUtils.isEmpty(nameWhitelist)){
            return false;
        }
        String[] ids = nameWhitelist.split("\\|");
        for (String i : ids) {
            if (i.equals("" + id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the template by key in the share config chosen by type; a missing config, map or
     * key yields a built-in template with a {nickname} placeholder, so the result is never null.
     */
    public AppConfigData.ShareConfig.Template getDefaultShareTemplate(int type, String key) {
        AppConfigData.ShareConfig shareConfig = getShareConfig(type);
        AppConfigData.ShareConfig.Template template = null;
        if (shareConfig != null && shareConfig.template != null) {
            template = shareConfig.template.get(key);
        }
        if (template == null) {
            template = new AppConfigData.ShareConfig.Template();
            template.title = "{nickname}在直播中@了你：来喵喵极速版，一秒变网红";
            template.description = "{nickname}在直播中提到了你，点击查看";
        }
        return template;
    }

    public AppConfigData.ShareConfig.Template getYinPasswdTemplate(String key) {
        AppConfigData configData = getConfigData();
        AppConfigData.ShareConfig.Template template = null;
        // All four levels must be present and hold the key; otherwise a built-in template carrying
        // {nickname} and {yinPasswd} placeholders is returned.
        if (configData != null && configData.share != null
                && configData.share.yinPasswd != null
                && configData.share.yinPasswd.template != null
                && configData.share.yinPasswd.template.get(key) != null) {
            template = configData.share.yinPasswd.template.get(key);
        }
        if (template == null) {
            template = new AppConfigData.ShareConfig.Template();
            template.title = "你收到一个私密邀请！复制整段信息，打开［喵喵极速版］直接参加「{nickname}」的私密直播［{yinPasswd}］还没安装喵喵？点此安装，http://install.live-app.example";
            template.description = "你收到一个私密邀请！复制整段信息，打开［喵喵极速版］直接参加「{nickname}」的私密直播［{yinPasswd}］还没安装喵喵？点此安装，http://install.live-app.example";
        }
        return template;
    }

    /**
     * Returns the configured start marker whenever the yinPasswd section exists, even if its
     * flagStart is unset; the built-in marker is used only when the section is missing.
     */
    public String getYinFlagStart() {
        AppConfigData configData = getConfigData();
        if (configData != null && configData.share != null
                && configData.share.yinPasswd != null) {
            return configData.share.yinPasswd.flagStart;
        }
        return "✋";
    }

    /**
     * Same rule as getYinFlagStart, for the end marker.
     */
    public String getYinFlagEnd() {
        AppConfigData configData = getConfigData();
        if (configData != null && configData.share != null
                && configData.share.yinPasswd != null) {
            return configData.share.yinPasswd.flagEnd;
        }
        return "✋";
    }

    /**
     * Type picks the wawa share config as in getWawaShareConfig; a missing config or a null
     * shareUrl gives the built-in fallback.
     */
    public String getShareUrl(int type) {
        AppConfigData.ShareConfig shareConfig = getWawaShareConfig(type);
        String shareUrl = null;
        if (shareConfig != null) {
            shareUrl = shareConfig.shareUrl;
        }
        return shareUrl == null ? "https://m.live-app.example/liveapp.html" : shareUrl;
    }

    /**
     * Type picks the live share config as in getShareConfig; the fallback carries {uid}, {myUid}
     * and {livekey} placeholders for callers to fill.
     */
    public String getLiveShareUrl(int type) {
        AppConfigData.ShareConfig shareConfig = getShareConfig(type);
        String shareUrl = null;
        if (shareConfig != null) {
            shareUrl = shareConfig.shareUrl;
        }
        return shareUrl == null ? "https://m.live-app.example/live?uid={uid}&fuid={myUid}&livekey={livekey}" : shareUrl;
    }
    /**
     * Lookup as in getDefaultShareTemplate but over the wawa share config; the fallback text
     * depends on type, with 3 and 7 sharing wording and any unlisted type getting invitation
     * wording with {nickname} and {icode}.
     */
    public AppConfigData.ShareConfig.Template getShareTemplate(int type, String key) {
        AppConfigData.ShareConfig shareConfig = getWawaShareConfig(type);
        AppConfigData.ShareConfig.Template template = null;
        if (shareConfig != null && shareConfig.template != null) {
            template = shareConfig.template.get(key);
        }
        if (template == null) {
            template = new AppConfigData.ShareConfig.Template();
            if(type == 3) {
                template.title = "快来喵喵抓娃娃，新用户送币免费抓！";
                template.description = "在手机上遥控抓娃娃，就是这么易如反掌！抓中包邮寄到家！";
            }else if(type == 4){
                template.title = "我在喵喵抓娃娃，来看我神走位秀操作！";
                template.description = "在手机上遥控抓娃娃，就是这么易如反掌！新用户送币免费抓！";
            }else if(type == 5){
                template.title = "快来喵喵抓娃娃，看这波令人窒息的操作！";
                template.description = "在手机上遥控抓娃娃，就是这么易如反掌！新用户送币免费抓！";
            }else if(type == 7){
                template.title = "快来喵喵抓娃娃，新用户送币免费抓！";
                template.description = "在手机上遥控抓娃娃，就是这么易如反掌！抓中包邮寄到家！";
            }else{
                template.title = "{nickname}邀请你来喵喵抓娃娃！";
                template.description =  "在手机上遥控抓娃娃，抓到包邮寄回家！输入我的邀请码{icode}，送你金币一起玩！";
            }
        }
        return template;
    }

    private void applyMountModel(MountModel mountModel) {
        // The rider level is read before the new mount data is set; syncSmallMountData then
        // receives true when the level is 0 or below.
        boolean hasMount = UserInfoCache.getRiderLevel() > 0;
        UserResourcesManager.getInstance().setMount(mountModel);
        MountSmallResourceCache.syncSmallMountData(mountModel, !hasMount);
    }

    /**
     * Hardware codec choices persist in the named preference store, shared by every instance,
     * which is why these methods are static.
     */
    public static void setHardwareDecoderEnabled(boolean on) {
        PrefsUtil.getInstance("com.dravavik.live.mintv").put("setting.useHWDecoder", on);
    }

    public static void setHardwareEncoderEnabled(boolean on) {
        PrefsUtil.getInstance("com.dravavik.live.mintv").put("setting.useHWEncoder", on);
    }

    /**
     * Off until setHardwareDecoderEnabled stores true.
     */
    public static boolean isHardwareDecoderEnabled() {
        return PrefsUtil.getInstance("com.dravavik.live.mintv").getBoolean("setting.useHWDecoder", false);
    }

    public static boolean isHardwareEncoderEnabled() {
        // Hardware encoding also needs API level 18 (JELLY_BEAN_MR2) or later; below that this
        // returns false whatever was stored.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && PrefsUtil.getInstance("com.dravavik.live.mintv").getBoolean("setting.useHWEncoder", false);
    }

    /**
     * Null or empty lists leave both the resource manager and the cache unchanged.
     */
    private void applyNobleAnimations(List<NobleOpenAnimationBean> data) {
        if (data == null || data.isEmpty())
            return;
        UserResourcesManager.getInstance().setNobleOpenAnimations(data);
        NobleOpenCache.updateOpenAnimations(BaseApplication.getApplication(), data, true);
    }

    private void applyRedPacket(List<RedPacketConfigBean> data) {
        if (data != null && !data.isEmpty()) {
            RedPacketConfigManager.getInstance().update(data.get(0));
        } else {
            RedPacketConfigManager.getInstance().clearConfig();
        }
    }

    /**
     * Same rule as the noble animations: only a non-empty list updates the manager and the cache.
     */
    private void applySceneAnimations(List<SceneAnimationConfigBean> data) {
        if (data == null || data.isEmpty())
            return;
        UserResourcesManager.getInstance().setSceneAnimations(data);
        SceneAnimationCache.updateSceneAnimations(data, true);
    }

    /**
     * Writes the open switch and the two title texts from the first switch entry to default
     * preferences; a null entry writes nothing.
     */
    private void applySpecialGiftSwitch(SpecialGiftTextSwitch switchBean){
        if(switchBean != null){
            PrefsUtil.getDefault().put("SP_SPECIAL_GIFT_TEXT_SWITCH", switchBean.open);
            PrefsUtil.getDefault().put("SP_SPECIAL_GIFT_TEXT_TITLE_1314", switchBean.title1314);
            PrefsUtil.getDefault().put("SP_SPECIAL_GIFT_TEXT_TITLE_3344", switchBean.title3344);
        }
    }

    private void applyBannerConfig(List<AppBannerConfigBean> list){
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isAllowed(String roomId, String categoryId) {
        // Non-short-circuit &, so both list lookups always run. With shareEnabled true, whitelist
        // 5|9 and blacklist 100, category 9 in room 200 is allowed and the same category in room
        // 100 is not.
        return shareEnabled & isInNameWhitelist(categoryId) & !isInNameBlacklist(roomId);
    }

    /**
     * No stored config means disabled, as for the other wawa switches below.
     */
    public boolean isWawaEnabled() {
        AppConfigData configData = getConfigData();
        if (configData == null) {
            return false;
        }
        return configData.wawaEnable;
    }

    /**
     * Returns the stored trunOffGiftSound value; false when no config is stored.
     */
    public boolean isGiftSoundOff() {
        AppConfigData configData = getConfigData();
        if (configData == null) {
            return false;
        }
        return configData.trunOffGiftSound;
    }

    /**
     * Reads the same wawaEnable value as isWawaEnabled, with the same false default.
     */
    public boolean isWawaOpen() {
        AppConfigData configData = getConfigData();
        if (configData == null) {
            return false;
        }
        return configData.wawaEnable;
    }

    public boolean isWawaNewEnabled() {
        AppConfigData configData = getConfigData();
        if (configData == null) {
            return false;
        }
        return configData.wawaNewEnable;
    }

    /**
     * Unlike the wawa switches, defaults to true when no config is stored.
     */
    public boolean isPrettyMallEnabled() {
        AppConfigData config = getConfigData();
        if (config == null) {
            return true;
        }
        return config.prettymall;
    }

    public boolean isWawaInvitationEnabled() {
        AppConfigData configData = getConfigData();
        if (configData == null) {
            return false;
        }
        return configData.wawaInvitationEnable;
    }

    public boolean isWawaInvitationAwardEnabled() {
        AppConfigData configData = getConfigData();
        if (configData == null) {
            return false;
        }
        return configData.wawaInvitationAwardEnable;
    }

    /**
     * Returns 60 when no config is stored; otherwise the stored value, even 0.
     */
    public int getWawaFirstRegCoin() {
        AppConfigData configData = getConfigData();
        if (configData == null) {
            return 60;
        }
        return configData.wawafirstRegCoin;
    }

    /**
     * Returns 0 when no config is stored.
     */
    public int getWawaSort() {
        AppConfigData configData = getConfigData();
        if (configData == null) {
            return 0;
        }
        return configData.wawaSort;
    }

    private AppConfigData.WawaMessage getWawaMessage() {
        AppConfigData configData = getConfigData();
        if (configData == null) {
            return null;
        }
        return configData.wawaRoom;
    }

    /**
     * Returns 120 when no config is stored.
     */
    public int getWawaDeliveryCoin() {
        AppConfigData configData = getConfigData();
        if (configData == null) {
            return 120;
        }
        return configData.wawaDeliveryCoin;
    }

    /**
     * Without a wawa room message returns a fresh WawaViewer; with one, returns its viewer field
     * as stored.
     */
    private AppConfigData.WawaViewer getWawaViewer() {
        AppConfigData.WawaMessage msg = getWawaMessage();
        if (msg == null) {
            return new AppConfigData.WawaViewer();
        }
        return  msg.viewer;
    }

    /**
     * Merges entries into the sparse arrays without clearing them: an existing key is overwritten,
     * others are kept, and isTrue 1 maps to true while any other value maps to false.
     */
    public void setP2pFlags(List<P2PStreamConfigBean> p2pUids, List<P2PStreamConfigBean> p2pCids) {
        P2PStreamConfigBean bean;
        // Class-level lock shared with isP2pAllowed, so a lookup cannot observe an update
        // half-done.
        synchronized (AppConfigManager.class) {
            if (p2pUids != null) {
                for (P2PStreamConfigBean p2pUid : p2pUids) {
                    bean = p2pUid;
                    if (p2pUidFlags == null) {
                        p2pUidFlags = new SparseBooleanArray();
                    }
                    try {
                        // Zero ids are skipped, so key 0 is never stored; a null bean throws here
                        // and the empty catch skips it.
                        if (bean.uid != 0) {
                            p2pUidFlags.put(bean.uid, bean.isTrue == 1);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            if (p2pCids != null) {
                for (P2PStreamConfigBean p2pCid : p2pCids) {
                    bean = p2pCid;
                    if (p2pCidFlags == null) {
                        p2pCidFlags = new SparseBooleanArray();
                    }
                    try {
                        if (bean.cid != 0) {
                            p2pCidFlags.put(bean.cid, bean.isTrue == 1);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Looks up uid first and falls back to cid only when the uid has no entry; the first key found
     * decides. With uid flags {7: false} and cid flags {3: true}, (7, 3) gives false and (8, 3)
     * gives true.
     */
    public boolean isP2pAllowed(String uid, String cid) {
        if (TextUtils.isEmpty(uid) && TextUtils.isEmpty(cid)) {
            return false;
        }
        synchronized (AppConfigManager.class) {
            if (p2pUidFlags == null && p2pCidFlags == null) {
                return false;
            }
            if(p2pUidFlags != null && !TextUtils.isEmpty(uid)) {
                int uidI;
                try {
                    uidI = Integer.parseInt(uid);
                } catch(Exception e) {
                    // Unparseable text becomes 0, a key setP2pFlags never stores, so such ids fall
                    // through to the next check.
                    uidI = 0;
                }
                int index = p2pUidFlags.indexOfKey(uidI);
                if (index >= 0) {
                    return p2pUidFlags.get(uidI);
                }
            }
            if(p2pCidFlags != null && !TextUtils.isEmpty(cid)) {
                int cidI;
                try {
                    cidI = Integer.parseInt(cid);
                } catch(Exception e) {
                    cidI = 0;
                }
                int index = p2pCidFlags.indexOfKey(cidI);
                if (index >= 0) {
                    return p2pCidFlags.get(cidI);
                }
            }
            // Neither id has an entry, so P2P stays off.
            return false;
        }
    }


}
