/*
 * Holds only static string keys, tags and int values shared across features; nothing here has
 * behavior.
 */
package com.cydezo.biz.strategy.config;

public final class StrategyConstants {

    /**
     * FIRST_CHARGE and IS_FIRST_CHARGE are different strings, one in snake case and one in camel
     * case, so they are not interchangeable as keys.
     */
    public static final String FIRST_CHARGE = "first_charge";

    public static final String IS_FIRST_CHARGE = "isFirstCharge";
    public static final String ACTIVITY_TAG_E = "csdmk";
    public static final String PROMO_TAG_F = "fqlb";
    public static final String TRUMPET_TYPE = "laba";//喇叭类型
    public static final int ANIMATION_MODE_NONE = 0;
    public static final int ANIMATION_MODE_FIRST = 1;
    public static final int ANIMATION_MODE_SECOND = 2;


    public static final String EVENT_TAG_GIFT_ANIM = "event_tag_gift_anim";

    /**
     * OPTION_A and OPTION_D are both 1, and OPTION_B and OPTION_E are both 2, so code that
     * compares values cannot tell the pairs apart.
     */
    public static final int OPTION_A = 1;
    public static final int OPTION_B = 2;
    public static final int CATEGORY_29 = 29;
    public static final int OPTION_D = 1;
    public static final int OPTION_E = 2;
    public static final String TOKEN_KEY = "YOUR_APP_KEY";
    public static final String CATEGORY_ID = "category_id";
    public static final String ROOM_ID = "room_id";

    public static final String HONOR_NAME = "honor_name";
    public static final String HONOR_URL = "honor_url";

    public static final int ITEM_LIMIT = 20;

    //event_bus 事件监听
    public static final String EVENT_SET_BACKGROUND = "event_setBackground";
    public static final String EVENT_SET_FOREGROUND = "event_setForeground";

    public static final int DELAY_SHORT_MS = 300;
    public static final int DELAY_LONG_MS = 1500;

    /**
     * Carries a TakeTopicActivity prefix, which keeps it apart from the other plain keys here.
     */
    public static final String TAKE_TOPIC_RESULT_KEY = "TakeTopicActivity:RESULT_KEY";

    //开箱类型 砖石还是自定义
    public static final String LOTTERY_TIPS_TYPE = "lottery_tips_type";
    public static final String LOTTERY_TIPS_DIAMOND = "lottery_tips_diamond";
    public static final String LOTTERY_VERIFY_MODEL = "lottery_verify_model";

    public static final String EAT_CHICKEN_TYPE = "eat_chicken_type";

    /**
     * The condition keys share a lottery_condition prefix, and the two keys ending in _DATA extend
     * the range and time keys with a _data suffix.
     */
    public static final String LOTTERY_CONDITION = "lottery_condition";
    public static final String LOTTERY_CONDITION_RANGE = "lottery_condition_range";
    public static final String LOTTERY_CONDITION_GIFT = "lottery_condition_gift";
    public static final String LOTTERY_CONDITION_TIME = "lottery_condition_time";

    /**
     * Distinct from LOTTERY_VERIFY_MODEL, although both name a verify setting.
     */
    public static final String LOTTERY_VERIFY_TYPE = "lottery_verify_type";
    public static final String LOTTERY_SHOW_DIAMOND_OR_CUSTOM = "lottery_show_diamond_or_custom";

    public static final String LOTTERY_CONDITION_RANGE_DATA = "lottery_condition_range_data";
    public static final String LOTTERY_CONDITION_TIME_DATA = "lottery_condition_time_data";
}
