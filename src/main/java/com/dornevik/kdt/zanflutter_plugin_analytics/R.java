package com.dornevik.kdt.zanflutter_plugin_analytics;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130968636;
        public static final int coordinatorLayoutStyle = 2130968756;
        public static final int font = 2130968892;
        public static final int fontProviderAuthority = 2130968894;
        public static final int fontProviderCerts = 2130968895;
        public static final int fontProviderFetchStrategy = 2130968896;
        public static final int fontProviderFetchTimeout = 2130968897;
        public static final int fontProviderPackage = 2130968898;
        public static final int fontProviderQuery = 2130968899;
        public static final int fontStyle = 2130968900;
        public static final int fontWeight = 2130968901;
        public static final int keylines = 2130969284;
        public static final int layout_anchor = 2130969288;
        public static final int layout_anchorGravity = 2130969289;
        public static final int layout_behavior = 2130969291;
        public static final int layout_dodgeInsetEdges = 2130969338;
        public static final int layout_insetEdge = 2130969354;
        public static final int layout_keyline = 2130969355;
        public static final int statusBarBackground = 2130969765;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100301;
        public static final int notification_icon_bg_color = 2131100302;
        public static final int ripple_material_light = 2131100352;
        public static final int secondary_text_default_material_light = 2131100380;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165300;
        public static final int compat_button_inset_vertical_material = 2131165301;
        public static final int compat_button_padding_horizontal_material = 2131165302;
        public static final int compat_button_padding_vertical_material = 2131165303;
        public static final int compat_control_corner_material = 2131165304;
        public static final int notification_action_icon_size = 2131166485;
        public static final int notification_action_text_size = 2131166486;
        public static final int notification_big_circle_margin = 2131166487;
        public static final int notification_content_margin_start = 2131166488;
        public static final int notification_large_icon_height = 2131166489;
        public static final int notification_large_icon_width = 2131166490;
        public static final int notification_main_column_padding_top = 2131166491;
        public static final int notification_media_narrow_margin = 2131166492;
        public static final int notification_right_icon_size = 2131166493;
        public static final int notification_right_side_padding_top = 2131166494;
        public static final int notification_small_icon_background_padding = 2131166495;
        public static final int notification_small_icon_size_as_large = 2131166496;
        public static final int notification_subtext_size = 2131166497;
        public static final int notification_top_pad = 2131166498;
        public static final int notification_top_pad_large_text = 2131166499;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131232861;
        public static final int notification_bg = 2131232862;
        public static final int notification_bg_low = 2131232863;
        public static final int notification_bg_low_normal = 2131232864;
        public static final int notification_bg_low_pressed = 2131232865;
        public static final int notification_bg_normal = 2131232866;
        public static final int notification_bg_normal_pressed = 2131232867;
        public static final int notification_icon_background = 2131232869;
        public static final int notification_template_icon_bg = 2131232870;
        public static final int notification_template_icon_low_bg = 2131232871;
        public static final int notification_tile_bg = 2131232872;
        public static final int notify_panel_notification_icon_bg = 2131232873;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131296322;
        public static final int action_divider = 2131296326;
        public static final int action_image = 2131296332;
        public static final int action_text = 2131296363;
        public static final int actions = 2131296381;
        public static final int async = 2131296544;
        public static final int auto_track_tag_view_fragment_name = 2131296583;
        public static final int auto_track_tag_view_onclick_timestamp = 2131296584;
        public static final int blocking = 2131296695;
        public static final int bottom = 2131296704;
        public static final int chronometer = 2131297137;
        public static final int end = 2131297813;
        public static final int forever = 2131297999;
        public static final int icon = 2131298999;
        public static final int icon_group = 2131299005;
        public static final int info = 2131299079;
        public static final int italic = 2131299162;
        public static final int left = 2131299436;
        public static final int line1 = 2131299467;
        public static final int line3 = 2131299468;
        public static final int none = 2131299966;
        public static final int normal = 2131299968;
        public static final int notification_background = 2131299992;
        public static final int notification_main_column = 2131299996;
        public static final int notification_main_column_container = 2131299997;
        public static final int right = 2131300565;
        public static final int right_icon = 2131300569;
        public static final int right_side = 2131300575;
        public static final int start = 2131301084;
        public static final int tag_transition_group = 2131301299;
        public static final int text = 2131301348;
        public static final int text2 = 2131301349;
        public static final int time = 2131301396;
        public static final int title = 2131301422;
        public static final int top = 2131301490;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361807;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131428445;
        public static final int notification_action_tombstone = 2131428446;
        public static final int notification_template_custom_big = 2131428453;
        public static final int notification_template_icon_group = 2131428454;
        public static final int notification_template_part_chronometer = 2131428458;
        public static final int notification_template_part_time = 2131428459;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755264;
        public static final int status_bar_notification_info_overflow = 2131759328;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820895;
        public static final int TextAppearance_Compat_Notification_Info = 2131820896;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820898;
        public static final int TextAppearance_Compat_Notification_Time = 2131820901;
        public static final int TextAppearance_Compat_Notification_Title = 2131820903;
        public static final int Widget_Compat_NotificationActionContainer = 2131821051;
        public static final int Widget_Compat_NotificationActionText = 2131821052;
        public static final int Widget_Support_CoordinatorLayout = 2131821072;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = new int[]{android.R.attr.color, android.R.attr.alpha, 2130968636};
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] CoordinatorLayout = new int[]{2130969284, 2130969765};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = new int[]{android.R.attr.layout_gravity, 2130969288, 2130969289, 2130969291, 2130969338, 2130969354, 2130969355};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] FontFamily = new int[]{2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, 2130968892, 2130968900, 2130968901};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;

        private styleable() {
        }
    }
}
