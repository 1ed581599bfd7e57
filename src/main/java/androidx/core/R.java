package androidx.core;

public final class R {
    private R() {
    }

    public final static class attr {
        private attr() {
        }

        public final static int alpha = 2130968638;
        public final static int font = 2130968896;
        public final static int fontProviderAuthority = 2130968898;
        public final static int fontProviderCerts = 2130968899;
        public final static int fontProviderFetchStrategy = 2130968900;
        public final static int fontProviderFetchTimeout = 2130968901;
        public final static int fontProviderPackage = 2130968902;
        public final static int fontProviderQuery = 2130968903;
        public final static int fontStyle = 2130968904;
        public final static int fontVariationSettings = 2130968905;
        public final static int fontWeight = 2130968906;
        public final static int ttcIndex = 2130969576;
    }

    public final static class id {
        private id() {
        }

        public final static int async = 2131296348;
        public final static int action_divider = 2131296300;
        public final static int blocking = 2131296377;
        public final static int chronometer = 2131296496;
        public final static int forever = 2131296863;
        public final static int icon_group = 2131297040;
        public final static int info = 2131297124;
        public final static int italic = 2131297133;
        public final static int line1 = 2131297557;
        public final static int line3 = 2131297558;
        public final static int normal = 2131297952;
        public final static int notification_background = 2131297956;
        public final static int notification_main_column = 2131297957;
        public final static int notification_main_column_container = 2131297958;
        public final static int right_icon = 2131298203;
        public final static int right_side = 2131298205;
        public final static int text = 2131298594;
        public final static int text2 = 2131298595;
        public final static int time = 2131298656;
        public final static int title = 2131298671;
        public final static int tag_transition_group = 2131298582;
        public final static int tag_unhandled_key_event_manager = 2131298583;
        public final static int tag_unhandled_key_listeners = 2131298584;
        public final static int action_image = 2131296303;
        public final static int action_text = 2131296315;
        public final static int actions = 2131296316;
        public final static int action_container = 2131296298;
        public final static int icon = 2131297036;
        public final static int accessibility_action_clickable_span = 2131296276;
        public final static int accessibility_custom_action_0 = 2131296277;
        public final static int accessibility_custom_action_1 = 2131296278;
        public final static int accessibility_custom_action_10 = 2131296279;
        public final static int accessibility_custom_action_11 = 2131296280;
        public final static int accessibility_custom_action_12 = 2131296281;
        public final static int accessibility_custom_action_13 = 2131296282;
        public final static int accessibility_custom_action_14 = 2131296283;
        public final static int accessibility_custom_action_15 = 2131296284;
        public final static int accessibility_custom_action_16 = 2131296285;
        public final static int accessibility_custom_action_17 = 2131296286;
        public final static int accessibility_custom_action_18 = 2131296287;
        public final static int accessibility_custom_action_19 = 2131296288;
        public final static int accessibility_custom_action_2 = 2131296289;
        public final static int accessibility_custom_action_20 = 2131296290;
        public final static int accessibility_custom_action_21 = 2131296291;
        public final static int accessibility_custom_action_22 = 2131296292;
        public final static int accessibility_custom_action_23 = 2131296293;
        public final static int accessibility_custom_action_24 = 2131296294;
        public final static int accessibility_custom_action_25 = 2131296295;
        public final static int accessibility_custom_action_26 = 2131296296;
        public final static int accessibility_custom_action_27 = 2131296297;
        public final static int accessibility_custom_action_28 = 2131361834;
        public final static int accessibility_custom_action_29 = 2131296299;
        public final static int accessibility_custom_action_3 = 2131361836;
        public final static int accessibility_custom_action_30 = 2131296301;
        public final static int accessibility_custom_action_31 = 2131296302;
        public final static int accessibility_custom_action_4 = 2131361839;
        public final static int accessibility_custom_action_5 = 2131296304;
        public final static int accessibility_custom_action_6 = 2131296305;
        public final static int accessibility_custom_action_7 = 2131296306;
        public final static int accessibility_custom_action_8 = 2131296307;
        public final static int accessibility_custom_action_9 = 2131296308;
        public final static int dialog_button = 2131297003;
        public final static int tag_accessibility_actions = 2131296311;
        public final static int tag_accessibility_clickable_spans = 2131296312;
        public final static int tag_accessibility_heading = 2131296313;
        public final static int tag_accessibility_pane_title = 2131296314;
        public final static int tag_screen_reader_focusable = 2131361851;
    }

    public final static class dimen {
        private dimen() {
        }

        public final static int compat_button_inset_horizontal_material = 2131165289;
        public final static int compat_button_inset_vertical_material = 2131165290;
        public final static int compat_button_padding_horizontal_material = 2131165291;
        public final static int compat_button_padding_vertical_material = 2131165292;
        public final static int compat_control_corner_material = 2131165293;
        public final static int notification_action_icon_size = 2131165503;
        public final static int notification_action_text_size = 2131165504;
        public final static int notification_content_margin_start = 2131165506;
        public final static int notification_large_icon_height = 2131165507;
        public final static int notification_main_column_padding_top = 2131165509;
        public final static int notification_media_narrow_margin = 2131165510;
        public final static int notification_right_side_padding_top = 2131165512;
        public final static int compat_notification_large_icon_max_height = 2131165294;
        public final static int compat_notification_large_icon_max_width = 2131165295;
        public final static int notification_big_circle_margin = 2131165505;
        public final static int notification_large_icon_width = 2131165508;
        public final static int notification_right_icon_size = 2131165511;
        public final static int notification_small_icon_background_padding = 2131165513;
        public final static int notification_small_icon_size_as_large = 2131165514;
        public final static int notification_subtext_size = 2131165515;
        public final static int notification_top_pad = 2131165516;
        public final static int notification_top_pad_large_text = 2131165517;
    }

    public final static class color {
        private color() {
        }

        public final static int notification_icon_bg_color = 2131100154;
        public final static int notification_action_color_filter = 2131100152;
        public final static int ripple_material_light = 2131100190;
        public final static int secondary_text_default_material_light = 2131100201;
    }

    public final static class drawable {
        private drawable() {
        }

        public final static int notification_action_background = 2131232741;
        public final static int notification_bg = 2131232742;
        public final static int notification_bg_low = 2131232743;
        public final static int notification_bg_low_normal = 2131232744;
        public final static int notification_bg_low_pressed = 2131232745;
        public final static int notification_bg_normal = 2131232746;
        public final static int notification_bg_normal_pressed = 2131232747;
        public final static int notification_icon_background = 2131232748;
        public final static int notification_template_icon_bg = 2131232749;
        public final static int notification_template_icon_low_bg = 2131232750;
        public final static int notification_tile_bg = 2131232751;
        public final static int notify_panel_notification_icon_bg = 2131232752;
    }

    public final static class string {
        private string() {
        }

        public final static int status_bar_notification_info_overflow = 2131755686;
    }

    public final static class integer {
        private integer() {
        }

        public final static int status_bar_notification_info_maxnum = 2131361811;
    }

    public final static class layout {
        private layout() {
        }

        public final static int notification_action = 2131493604;
        public final static int notification_action_tombstone = 2131493605;
        public final static int notification_template_custom_big = 2131493612;
        public final static int notification_template_icon_group = 2131493613;
        public final static int notification_template_part_chronometer = 2131493617;
        public final static int notification_template_part_time = 2131493618;
        public final static int custom_dialog = 2130968690;
    }

    public final static class style {
        private style() {
        }

        public final static int TextAppearance_Compat_Notification_Info = 2131820901;
        public final static int TextAppearance_Compat_Notification_Line2 = 2131820903;
        public final static int TextAppearance_Compat_Notification_Time = 2131820906;
        public final static int TextAppearance_Compat_Notification_Title = 2131820908;
        public final static int Widget_Compat_NotificationActionContainer = 2131821079;
        public final static int Widget_Compat_NotificationActionText = 2131821080;
        public final static int TextAppearance_Compat_Notification = 2131820900;
    }

    public final static class styleable {
        private styleable() {
        }

        public final static int ColorStateListItem_alpha = 2;
        public final static int ColorStateListItem_android_alpha = 1;
        public final static int ColorStateListItem_android_color = 0;
        public final static int[] FontFamilyFont = new int[]{android.R.attr.font, android.R.attr.fontWeight,
                android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings,
                R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
        public final static int FontFamilyFont_android_font = 0;
        public final static int FontFamilyFont_android_fontStyle = 2;
        public final static int FontFamilyFont_android_fontVariationSettings = 4;
        public final static int FontFamilyFont_android_fontWeight = 1;
        public final static int FontFamilyFont_android_ttcIndex = 3;
        public final static int FontFamilyFont_font = 5;
        public final static int FontFamilyFont_fontStyle = 6;
        public final static int FontFamilyFont_fontVariationSettings = 7;
        public final static int FontFamilyFont_fontWeight = 8;
        public final static int FontFamilyFont_ttcIndex = 9;
        public final static int GradientColorItem_android_color = 0;
        public final static int GradientColorItem_android_offset = 1;
        public final static int FontFamily_fontProviderAuthority = 0;
        public final static int FontFamily_fontProviderCerts = 1;
        public final static int FontFamily_fontProviderFetchStrategy = 2;
        public final static int FontFamily_fontProviderFetchTimeout = 3;
        public final static int FontFamily_fontProviderPackage = 4;
        public final static int FontFamily_fontProviderQuery = 5;
        public final static int[] ColorStateListItem = new int[]{android.R.attr.color, android.R.attr.alpha,
                R.attr.alpha};
        public final static int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts,
                R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage,
                R.attr.fontProviderQuery};
        public final static int GradientColor_android_centerColor = 7;
        public final static int GradientColor_android_centerX = 3;
        public final static int GradientColor_android_centerY = 4;
        public final static int GradientColor_android_endColor = 1;
        public final static int GradientColor_android_endX = 10;
        public final static int GradientColor_android_endY = 11;
        public final static int GradientColor_android_gradientRadius = 5;
        public final static int GradientColor_android_startColor = 0;
        public final static int GradientColor_android_startX = 8;
        public final static int GradientColor_android_startY = 9;
        public final static int GradientColor_android_tileMode = 6;
        public final static int GradientColor_android_type = 2;
        public final static int[] GradientColor = new int[]{android.R.attr.startColor, android.R.attr.endColor,
                android.R.attr.type, android.R.attr.centerX, android.R.attr.centerY, android.R.attr.gradientRadius,
                android.R.attr.tileMode, android.R.attr.centerColor, android.R.attr.startX, android.R.attr.startY,
                android.R.attr.endX, android.R.attr.endY};
        public final static int[] GradientColorItem = new int[]{android.R.attr.color, android.R.attr.offset};
    }
}
