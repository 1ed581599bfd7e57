package com.cydezo.biz.widget.giftcard;

import com.cydezo.biz.core.util.UrlUtils;

import la.shanggou.live.models.GiftConfig;

/**
 * One gift shown on a sliding gift card: who sent which gift, how many (this time, in the
 * combo, in total), its worth, and any lucky or critical multiplier.
 */
public class SlidGiftModel {
    /** Combo counts at which a card reaches the next level. */
    private static final int[] LEVEL_COUNTS = {10, 66, 188, 520, 1314};

    public int userid;
    public String nick;
    public String avatarUrl;
    public int giftId;
    public GiftConfig giftConfig;
    /** Gifts sent this time. */
    public int number;
    /** Gifts of this combo so far. */
    public int newCount;
    /** The combo's hit count. */
    public int newCombo;
    public int clickCount;
    public int diamond;
    public String desc;
    public String color;
    public String appCardSingle;
    /** Sent from this device (not yet confirmed by the server). */
    public boolean isLocal;
    /** 0 bar card, 1 big gift card, 2 free gift card. */
    public int showType;
    public int luckyMulti;
    public CriticismGift criticismGift;

    /** A critical hit: the multiplier and how long (s) it is shown. */
    public static class CriticismGift {
        public int multiple;
        public int duration;
    }

    public String getGiftImgUrl() {
        return giftConfig == null ? null : UrlUtils.toCdnUrl(giftConfig.icon);
    }

    public boolean isBigGift() {
        return giftConfig != null && giftConfig.isBigGift();
    }

    /** How long the card stays, in ms. */
    public long getWaitingTime() {
        return isBigGift() ? 5000 : 3000;
    }

    /** The level the combo count has reached, 0 below the first step. */
    public int getLevel() {
        int level = 0;
        for (int count : LEVEL_COUNTS) {
            if (newCount >= count) {
                level++;
            }
        }
        return level;
    }

    /** The level this send has just reached, or -1 when it reached none. */
    public int getNewLevel() {
        int before = newCount - Math.max(number, 1);
        for (int i = LEVEL_COUNTS.length - 1; i >= 0; i--) {
            if (newCount >= LEVEL_COUNTS[i] && before < LEVEL_COUNTS[i]) {
                return i + 1;
            }
        }
        return -1;
    }

    /** The lucky multiplier has been shown; it is not shown again. */
    public void setDisplayedLucky() {
        luckyMulti = 0;
    }
}
