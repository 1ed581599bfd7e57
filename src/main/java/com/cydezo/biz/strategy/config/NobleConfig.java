/*
 * Every lookup goes through index, which turns a weight or a rank number into a position 0..6,
 * then reads that position in one of five parallel tables. The other getters only forward to
 * getNobleName, getNobleColor, getNobleIcon, getNobleMedalRes or getNobleBgRes, so any of them
 * gives the same answer as the getter it forwards to.
 */
package com.cydezo.biz.strategy.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.cydezo.biz.strategy.R;
import com.dravavik.live.mintv.model.Noble;

/**
 * What each noble rank looks like: name, colour, icon, medal and the background of its enter
 * notice. A rank is given by its weight (Noble.WEIGHT_*, 50 knight .. 600 emperor) or by its
 * number (1 knight .. 7 emperor); other values are taken as the nearest rank.
 */
public class NobleConfig {
    /**
     * All five tables are parallel: position i is rank i + 1, so a new rank needs an entry in each
     * table and a new clamp in index.
     */
    private static final String[] NAMES = {"骑士", "子爵", "伯爵", "侯爵", "公爵", "国王", "皇帝"};
    /**
     * Colours are kept as hex strings, not parsed colour ints.
     */
    private static final String[] COLORS = {"#7FB2F0", "#6FD3A8", "#F2A950", "#E8785E", "#C46BF0", "#F5C842", "#FF4F6A"};
    private static final int[] ICONS = {R.drawable.noble_icon_1, R.drawable.noble_icon_2, R.drawable.noble_icon_3,
            R.drawable.noble_icon_4, R.drawable.noble_icon_5, R.drawable.noble_icon_6, R.drawable.noble_icon_7};
    private static final int[] MEDALS = {R.drawable.noble_medal_1, R.drawable.noble_medal_2, R.drawable.noble_medal_3,
            R.drawable.noble_medal_4, R.drawable.noble_medal_5, R.drawable.noble_medal_6, R.drawable.noble_medal_7};
    private static final int[] ENTER_BGS = {R.drawable.noble_enter_bg_1, R.drawable.noble_enter_bg_2, R.drawable.noble_enter_bg_3,
            R.drawable.noble_enter_bg_4, R.drawable.noble_enter_bg_5, R.drawable.noble_enter_bg_6, R.drawable.noble_enter_bg_7};

    private static int index(int weight) {
        // the app's noble weights are Noble.WEIGHT_*: 50 knight, 100 viscount, 200 .. 600 emperor
        int rank = weight >= Noble.WEIGHT_QI_SHI ? (weight < Noble.WEIGHT_ZI_JUE ? 1 : weight / 100 + 1) : weight;
        // Clamped to 1..7 and then made zero-based: 0 or a negative value gives the knight, 750
        // gives 8 and so the emperor, and a number from 8 to 49 also clamps to the emperor.
        return Math.max(1, Math.min(7, rank)) - 1;
    }

    public static String getNobleName(int weight) {
        return NAMES[index(weight)];
    }

    public static String getNobleColor(int weight) {
        return COLORS[index(weight)];
    }

    public static String getBarrageColor(int weight) {
        return getNobleColor(weight);
    }

    public static String getColorString(int weight) {
        return getNobleColor(weight);
    }

    public static int getNobleIcon(int weight) {
        return ICONS[index(weight)];
    }

    public static int getNobleIconRes(int weight) {
        return getNobleIcon(weight);
    }

    public static int getNobleTypeIcon(int weight) {
        return getNobleIcon(weight);
    }

    public static int getNobleBadgeRes(int weight) {
        return getNobleIcon(weight);
    }

    /**
     * large has no effect; the result is the same icon as getNobleIcon.
     */
    public static int getNobleBadgeRes(int weight, boolean large) {
        return getNobleIcon(weight);
    }

    public static int getBadgeRes(int weight, boolean large) {
        return getNobleIcon(weight);
    }

    /**
     * The overloads with a Context load the icon as a Drawable, and the other three Drawable
     * getters below go through here.
     */
    public static Drawable getNobleIcon(Context context, int weight) {
        return ContextCompat.getDrawable(context, getNobleIcon(weight));
    }

    public static Drawable getNobleIcon(int weight, Context context) {
        return getNobleIcon(context, weight);
    }

    public static Drawable getNobleDrawable(int weight, Context context) {
        return getNobleIcon(context, weight);
    }

    public static Drawable getBadgeDrawable(int weight, Context context) {
        return getNobleIcon(context, weight);
    }

    public static int getNobleMedalRes(int weight) {
        return MEDALS[index(weight)];
    }

    public static int getMedalRes(int weight) {
        return getNobleMedalRes(weight);
    }

    /**
     * large has no effect here either; this is the same medal as getNobleMedalRes.
     */
    public static int getMedalIconRes(int weight, boolean large) {
        return getNobleMedalRes(weight);
    }

    public static int getEnterMedalRes(int weight) {
        return getNobleMedalRes(weight);
    }

    public static int getRoomEnterMedalRes(int weight) {
        return getNobleMedalRes(weight);
    }

    public static int getFanyanMedalRes(int weight) {
        return getNobleMedalRes(weight);
    }

    /**
     * The background of a rank's enter notice; the four getters below return the same resource.
     */
    public static int getNobleBgRes(int weight) {
        return ENTER_BGS[index(weight)];
    }

    public static int getEnterBgRes(int weight) {
        return getNobleBgRes(weight);
    }

    public static int getRoomEnterBgRes(int weight) {
        return getNobleBgRes(weight);
    }

    public static int getEnterBackgroundRes(int weight) {
        return getNobleBgRes(weight);
    }

    public static int getWelcomeImageRes(int weight) {
        return getNobleBgRes(weight);
    }
}
