/*
 * Holds the inputs for one animation resource job. The type string, taken from the constants
 * below, tells a consumer such as PlayQueue which single payload field to read; the other payload
 * fields can stay null. The mount field serves both mount types, and the banner field serves all
 * three across types. autoPlay is passed unchanged into the cache call chosen for the type.
 */
package com.cydezo.biz.strategy.cache.effects;

import com.dravavik.live.mintv.model.BaoXiangConfig;
import com.dravavik.live.mintv.model.GiftBannerModel;
import com.dravavik.live.mintv.model.MountAnimationBean;
import com.dravavik.live.mintv.model.MultiSdkLuckyGift;
import com.dravavik.live.mintv.model.MultiSdkNobleApproach;
import com.dravavik.live.mintv.model.MultiSdkNobleOpenbanner;
import com.dravavik.live.mintv.model.NobleOpenAnimationBean;
import com.dravavik.live.mintv.model.NobleWelcomeBean;
import com.dravavik.live.mintv.model.SceneAnimationConfigBean;

import la.shanggou.live.models.GiftConfig;

public class AnimationParams {
    // 常规礼物动画
    public static final String GIFT_TYPE = "gift";
    // 贵族特效欢迎动画
    public static final String NOBLE_WELCOME_TYPE = "noble_welcome";
    // 贵族特效开通动画
    public static final String NOBLE_OPEN_TYPE = "noble_open";
    // 贵族大坐骑动画
    public static final String NOBLE_MOUNT_TYPE = "noble_mount";
    // 贵族小坐骑动画
    public static final String NOBLE_MOUNT_SMALL_TYPE = "noble_mount_small";
    // 宝箱动画
    public static final String NOBLE_BAO_XIANG_TYPE = "noble_bao_xiang";
    /**
     * Scene type; its payload is read from the scene field.
     */
    public static final String NOBLE_SCENE_TYPE = "noble_scene";
    /**
     * The tag, article and long-picture across types all take their payload from the banner field.
     */
    public static final String NOBLE_TAG_ACROSS_TYPE = "noble_tag_across";
    public static final String NOBLE_ARTICLE_ACROSS_TYPE = "noble_article_across";
    public static final String NOBLE_LONGPIC_ACROSS_TYPE = "noble_longpic_across";

    //幸运礼物
    public static final String SDK_LUCKY_GIFT_TYPE = "sdk_lucky_gift";

    /**
     * Open-banner and approach types read the openBanner and approach fields.
     */
    public static final String SDK_NOBLE_OPENBANNER_TYPE = "sdk_noble_openbanner";
    public static final String SDK_NOBLE_APPROACH_TYPE = "sdk_noble_approach";

    /**
     * Selects the branch in PlayQueue.play; it is matched by equals against the constants above.
     */
    public String type;
    public boolean autoPlay;
    public GiftConfig giftConfig;
    public NobleWelcomeBean nobleWelcome;
    public NobleOpenAnimationBean nobleOpen;
    /**
     * Read for both NOBLE_MOUNT_TYPE and NOBLE_MOUNT_SMALL_TYPE.
     */
    public MountAnimationBean mount;
    public BaoXiangConfig.BaoXiangConfigList baoXiang;
    public SceneAnimationConfigBean scene;
    public GiftBannerModel banner;
    public MultiSdkLuckyGift luckyGift;
    public MultiSdkNobleOpenbanner openBanner;
    public MultiSdkNobleApproach approach;

    public AnimationParams(){}

    /**
     * Leaves every payload field null, so the caller must set the field that matches type before
     * enqueueing.
     */
    public AnimationParams(String type,boolean autoPlay){
        super();
        this.type = type;
        this.autoPlay = autoPlay;
    }
}
