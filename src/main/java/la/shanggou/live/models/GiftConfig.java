/*
 * Models one gift as a Serializable GiftProvider.Gift whose public fields hold the gift's
 * attributes and display resources. Predicates classify the gift by type code, giftGroup, platform
 * and status. Other predicates decide availability for the current user by reading noType and uid
 * from UserInfoCache. Identity rests on the numeric id alone: equals, hashCode and getId all
 * derive from it. Icon getters map stored paths through UrlUtils.toCdnUrl, and the combo-time
 * getters convert seconds to milliseconds with fallbacks.
 */
package la.shanggou.live.models;

import android.text.TextUtils;

import com.cydezo.biz.core.util.UrlUtils;

import account.UserInfoCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼物实体类
 */

public class GiftConfig implements GiftProvider.Gift, Serializable {

    /**
     * 小礼物
     */
    public static final int TYPE_SMALL = 1;

    /**
     * 大礼物
     */
    public static final int TYPE_BIG = 2;

    /**
     * 红包
     */
    public static final int TYPE_RED_ENVELOPE = 3;

    /**
     * 守护
     */
    public static final int TYPE_GUARD = 4;

    /**
     * AR礼物
     */
    public static final int TYPE_AR = 5;

    /**
     * 升级礼物
     */
    public static final int TYPE_UPGRADE = 6;

    /**
     * 金币包礼物
     */
    public static final int TYPE_GOLD_COIN_REPAKAGE = 7;

    /**
     * 金币礼物
     */
    public static final int TYPE_GOLD_COIN = 8;

    /**
     * 福袋礼物
     */
    public static final int TYPE_LUCKY_BAG = 9;

    //定义平台
    private static final int PLATFORM_ALL = 0;
    /**
     * PLATFORM_ALL counts for both belongFennevel and belongShowing.
     */
    private static final int PLATFORM_FENNEVEL = 2;
    /**
     * Platform codes read by belongFennevel and belongShowing. Platform 0 passes both, 1 passes
     * only belongShowing and 2 passes only belongFennevel; any other value, e.g. 3, passes
     * neither.
     */
    private static final int PLATFORM_SHOWING = 1;

    //定义状态
    public static final int STATUS_CLOSE = -1;  // 关闭状态,正常显示
    /**
     * status is an Integer compared with ==. isHidden treats a null status as
     * not hidden.
     */
    public static final int STATUS_NORMAL = 1;
    /**
     * isHidden is true only for this value; STATUS_CLOSE (-1) and STATUS_NORMAL (1) both count as
     * not hidden.
     */
    private static final int STATUS_HIDE = 0; // 关闭状态,不显示在礼物列表

    /**
     * 礼物可以连击 true
     */
    public static final int BATCH_AVAILABLE = 1;

    //定义是否是本地资源
    private static final int IS_LOCAL = 1;

    /**
     * 可见该礼物的主播ID列表
     */
    public List<Integer> anchors = new ArrayList<>();

    /**
     * {@link #STATUS_CLOSE}:  -1 关闭状态, 有礼物显示
     * {@link #STATUS_NORMAL}: 1 正常状态
     * {@link #STATUS_HIDE}: 0 关闭状态, 无礼物显示
     * 控制礼物是否显示
     */
    public Integer status;
    /**
     * Nullable. isDefault() treats only 1 and 3 as default, so null, 0, 2 or any other value
     * yields false.
     */
    public Integer isDefault;

    public boolean belongFennevel() {
        return platform == PLATFORM_ALL ||  platform == PLATFORM_FENNEVEL;
    }

    public boolean belongShowing() {
        return platform == PLATFORM_ALL || platform == PLATFORM_SHOWING;
    }


    /**
     * Equality uses only id and requires the exact GiftConfig class, so a subclass instance never
     * equals a GiftConfig. hashCode returns id, which keeps it consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || GiftConfig.class != o.getClass()) {
            return false;
        }
        GiftConfig that = (GiftConfig) o;
        return id == that.id;
    }

    public boolean isHidden() {
        return status != null && status == STATUS_HIDE;
    }

    public boolean isDefault() {
        return null != isDefault && (isDefault == 1 || isDefault == 3);
    }

    public boolean isLocal() {
        return IS_LOCAL == isLocal;
    }

    /**
     * Converts comboTime from seconds to milliseconds, with zero or negative values falling back
     * to 3000 ms. Example: comboTime 5 gives 5000 and comboTime 0 gives 3000.
     */
    public int getComboTime() {
        if (comboTime <= 0) {
            return 3000;
        } else {
            return comboTime * 1000;
        }
    }

    /**
     * Same conversion for newComboTime, but the 10000 ms fallback applies only to negatives. So
     * newComboTime 0 returns 0 and 4 returns 4000.
     */
    public int getNewComboTime() {
        if (newComboTime < 0) {
            return 1000 * 10;
        } else {
            return newComboTime * 1000;
        }
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * 获取礼物id
     */
    public int id;

    /**
     * 礼物/AR唯一标识attrId
     */
    public int attrId;

    /**
     * 礼物名称
     */
    public String name = "";

    /**
     * 礼物基础描述，包含换行符
     */
    public String desc = "";

    /**
     * 礼物描述图标
     */
    public String icon = "";


    /**
     * 权重
     */
    public int weight;

    /**
     * 礼物状态描述
     */
    public String tips = "";

    /**
     * 礼物类型
     */
    public int type;

    /**
     * 礼物种子
     */
    public int seed;

    /**
     * 礼物价格
     */
    public int diamond;

    /**
     * 礼物经验
     */
    public int exp;

    /**
     * app端礼物icon
     */
    public String appIconSmall;
    /**
     * These hold raw stored values. The matching getters return them passed through
     * UrlUtils.toCdnUrl, while the setters store the argument unchanged.
     */
    public String appIconHorGif;/*礼物的横向动画*/
    public String appIconVerGif;/*礼物的竖向动画*/
    public String appIconCorner;/*礼物角标*/

    public int appShowTime;/*礼物显示时间*/
    public int appMaxShowTime;/*礼物动画最大时长*/
    public double appSingleShowTime;/*礼物单次动画时长*/

    /**
     * 可使用该礼物的 noType 列表
     */
    public List<Integer> noTypes;

    /**
     * 可使用该礼物的用户ID
     */
    private List<Integer> users = new ArrayList<>();

    /**
     * 不接受礼物用户ID
     */
    public List<Integer> shield = new ArrayList<>();

    /**
     * 礼物连击时间
     */
    private int comboTime;

    /**
     * 礼物连击时间
     */
    private int newComboTime;

    public int newShowTime;

    /**
     * 显示平台 1 闪现 2 全民
     */
    public int platform;

    /**
     * 礼物优先级
     */
    public int priority;

    /**
     * 连击标记, 见 {@link #BATCH_AVAILABLE}
     */
    public int batch;

    public String progress;

    public String title = "";

    public String resource;
    /**
     * 礼物所属的分类
     */
    public List<Integer> categoryIds;

    public int category;

    public boolean isUpgrade = false; // 是否升级
    public boolean isUnlock = false; //是否解锁；

    /**
     * Multiplier that getStarlight applies to diamond.
     */
    public float percentage;
    public String appColor;

    public int lucky;

    public int currency;

    public String need;
    /**
     * Group code read by isNobleGift (2) and isNormal (1 or 3); other values satisfy neither.
     */
    public int giftGroup;
    public List<GiftConfig> upgradeList;//升级礼物列表
    public int upgradeLevel;

    public String md5, md5Mp4, resourceMp4, resourceWebp, md5Webp, resourceSvga, md5Svga;
    public String resourceAR, md5AR;
    public String timeWebp, allComboZero, allComboOne, allComboTwo, allComboThree, allComboFour, allComboFive, allComboSix, allComboSeven, allComboEight, allComboNine;
    public String timeAR, comboNumberIconZero, comboNumberIconOne, comboNumberIconTwo, comboNumberIconThree, comboNumberIconFour, comboNumberIconFive, comboNumberIconSix, comboNumberIconSeven, comboNumberIconEight, comboNumberIconNine, appCardSingle;
    public int version;
    /**
     * isLocal() is true only when this equals 1.
     */
    public int isLocal;
    public int nobleWeight;
    public int level;

    /**
     * Decides whether the current user's noType may use the gift. A null or empty list, or the
     * single entry 0, allows everyone. Otherwise each non-null entry of 1 or more must match the
     * user's noType exactly, and an entry of 1 also admits users whose noType is below 1. Example:
     * noTypes [1, 3] admits users with noType 0, 1 or 3 but not 2, while [0, 2] admits only noType
     * 2.
     */
    public boolean availableOfNoTypes() {
        if (noTypes == null || noTypes.isEmpty()) {
            return true;
        }
        if (noTypes.size() == 1 && noTypes.get(0).equals(0)) {
            return true;
        }
        for (Integer noType : noTypes) {
            if (noType != null) {
                if (noType >= 1 && noType == UserInfoCache.getCurrentUser().noType) {
                    return true;
                }
                if (noType == 1 && UserInfoCache.getCurrentUser().noType < 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks uid against anchors and, separately, the cached current user's id against users; a
     * hit in either list makes the gift available. Both checks use List.contains, so Integer
     * values compare by value.
     */
    public boolean availableOfUid(Integer uid) {
        return anchors.contains(uid) || users.contains(UserInfoCache.getUid());
    }

    /**
     * Uses List.contains on shield, so a null anchorId matches only if shield holds a null entry.
     */
    public boolean isNeedShield(Integer anchorId) {
        return shield.contains(anchorId);
    }

    /**
     * Types 1, 8 and 9 are small and 2, 6 and 7 are big. Red envelope (3), guard (4) and AR (5)
     * fall in neither group.
     */
    public boolean isSmallGift() {
        return type == TYPE_SMALL || type == TYPE_GOLD_COIN || type == TYPE_LUCKY_BAG;
    }

    public boolean isBigGift() {
        return type == TYPE_BIG || type == TYPE_UPGRADE || type == TYPE_GOLD_COIN_REPAKAGE;
    }

    public boolean isRedEnvelope() {
        return type == TYPE_RED_ENVELOPE;
    }

    public boolean isGuard() {
        return type == TYPE_GUARD;
    }

    public boolean isNobleGift() {
        return giftGroup == 2;
    }

    public boolean isNormal() {
        return giftGroup == 1 || giftGroup == 3;
    }

    public boolean isGoldCoinGift() {
        return type == TYPE_GOLD_COIN;
    }

    public boolean isGoldCoinPakage() {
        return type == TYPE_GOLD_COIN_REPAKAGE;
    }

    /**
     * Needs type 5 and a resourceAR that is neither null nor empty; a type-5 gift lacking that
     * resource returns false.
     */
    public boolean isARGift() {
        return type == TYPE_AR && !TextUtils.isEmpty(resourceAR);
    }

    @Override
    public String getId() {
        return id + "";
    }

    @Override
    public String getImage() {
        return UrlUtils.toCdnUrl(icon);
    }

    /**
     * Multiplies diamond by the float percentage and truncates toward zero. Example: diamond 3
     * with percentage 0.5 gives 1.5, returned as 1.
     */
    @Override
    public int getStarlight() {
        return (int) (diamond * percentage);
    }

    @Override
    public long getPrice() {
        return diamond;
    }

    @Override
    public String getText() {
        return name;
    }

    public boolean canCombo() {
        return true;
    }

    @Override
    public int getExp() {
        return exp;
    }

    public String getAppIconSmall() {
        return UrlUtils.toCdnUrl(appIconSmall);
    }

    public String getAppIconHorGif() {
        return UrlUtils.toCdnUrl(appIconHorGif);
    }

    public String getAppIconVerGif() {
        return UrlUtils.toCdnUrl(appIconVerGif);
    }

    public String getAppIconCorner() {
        return UrlUtils.toCdnUrl(appIconCorner);
    }

    public void setAppIconCorner(String appIconCorner) {
        this.appIconCorner = appIconCorner;
    }

    public void setAppIconHorGif(String appIconHorGif) {
        this.appIconHorGif = appIconHorGif;
    }

    public void setAppIconSmall(String appIconSmall) {
        this.appIconSmall = appIconSmall;
    }

    public void setAppIconVerGif(String appIconVerGif) {
        this.appIconVerGif = appIconVerGif;
    }

    /**
     * Returns false for a null category or a null or empty categoryIds. Otherwise it tests
     * membership with List.contains, which compares Integer values.
     */
    public boolean instanceOfCategory(Integer category) {
        if (category == null) {
            return false;
        }
        if (categoryIds == null || categoryIds.isEmpty()) {
            return false;
        }
        return categoryIds.contains(category);
    }


    /**
     * Shows only id, attrId and name.
     */
    @Override
    public String toString() {
        return "GiftConfig{" +
                "id=" + id +
                ", attrId=" + attrId +
                ", name='" + name + '\'' +
                '}';
    }

}
