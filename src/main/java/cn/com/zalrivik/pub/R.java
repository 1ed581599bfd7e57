package cn.com.zalrivik.pub;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int img_scanner_btn_back = 2131231818;
        public static final int img_scanner_btn_go = 2131231819;
        public static final int img_scanner_no = 2131231820;
        public static final int sub_mall_bg_icon = 2131232915;
        public static final int sub_mall_buyoff_state_checked = 2131232916;
        public static final int sub_mall_buyoff_state_unchecked = 2131232917;
        public static final int sub_mall_cart_state_checked = 2131232918;
        public static final int sub_mall_cart_state_unchecked = 2131232919;
        public static final int sub_mall_icon = 2131232920;
        public static final int sub_mall_rack_state_checked = 2131232921;
        public static final int sub_mall_rack_state_unchecked = 2131232922;
        public static final int venvy_library_back = 2131232957;
        public static final int venvy_library_bg_card = 2131232958;
        public static final int venvy_library_buyoff_state_checked = 2131232959;
        public static final int venvy_library_buyoff_state_unchecked = 2131232960;
        public static final int venvy_library_cart_state_checked = 2131232961;
        public static final int venvy_library_cart_state_unchecked = 2131232962;
        public static final int venvy_library_down = 2131232963;
        public static final int venvy_library_error_icon = 2131232964;
        public static final int venvy_library_loading = 2131232965;
        public static final int venvy_library_rack_state_checked = 2131232966;
        public static final int venvy_library_rack_state_unchecked = 2131232967;
        public static final int venvy_library_show_case_bg = 2131232968;
        public static final int venvy_library_show_case_icon = 2131232969;
        public static final int venvy_library_up = 2131232970;
        public static final int venvy_library_webview_load_bg = 2131232971;
        public static final int venvy_mall_dark_down = 2131232972;
        public static final int venvy_mall_dark_up = 2131232973;
        public static final int venvy_mall_default = 2131232974;
        public static final int venvy_mall_empty = 2131232975;
        public static final int venvy_mall_panic_buy = 2131232976;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165434;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165435;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165436;

        private dimen() {
        }
    }

    public static final class id {
        public static final int ads_img = 2131296323;
        public static final int bottom = 2131296379;
        public static final int buyOff = 2131296461;
        public static final int buy_now = 2131296462;
        public static final int cart = 2131296473;
        public static final int good_price = 2131296915;
        public static final int good_title = 2131296916;
        public static final int item_touch_helper_previous_elevation = 2131297158;
        public static final int join_basket = 2131297446;
        public static final int none = 2131297951;
        public static final int panic_buy = 2131297996;
        public static final int rack = 2131298111;
        public static final int rack_ad = 2131298112;
        public static final int rack_icon = 2131298113;
        public static final int rack_price = 2131298114;
        public static final int rack_title = 2131298115;
        public static final int top = 2131298680;
        public static final int underline = 2131299256;

        private id() {
        }
    }

    public static final class layout {
        public static final int library_rack_item = 2131493189;
        public static final int library_rack_show_case_item = 2131493190;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755097;

        private string() {
        }
    }

    public static final class styleable {
        public static final int AutofitTextView_minTextSize = 0;
        public static final int AutofitTextView_precision = 1;
        public static final int AutofitTextView_sizeToFit = 2;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] AutofitTextView = {2130969120, 2130969186, 2130969299};
        public static final int[] RecyclerView = {16842948, 16842993, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130969010, 2130969249, 2130969315, 2130969369};

        private styleable() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131820558;
        public static final int AppTheme = 2131820561;
        public static final int venvy_library_dialog_dg = 2131821204;
        public static final int venvy_library_dialog_dg_style = 2131821205;

        private style() {
        }
    }

    public static final class attr {
        public static final int layoutManager = 2130969010;
        public static final int minTextSize = 2130969120;
        public static final int precision = 2130969186;
        public static final int reverseLayout = 2130969249;
        public static final int sizeToFit = 2130969299;
        public static final int spanCount = 2130969315;
        public static final int stackFromEnd = 2130969369;

        private attr() {
        }
    }
}
