package com.android.databinding.library;

public final class R {

    private R() {}

    public static final class attr {
        public static final int font = 2130968788;
        public static final int fontProviderAuthority = 2130968790;
        public static final int fontProviderCerts = 2130968791;
        public static final int fontProviderFetchStrategy = 2130968792;
        public static final int fontProviderFetchTimeout = 2130968793;
        public static final int fontProviderPackage = 2130968794;
        public static final int fontProviderQuery = 2130968795;
        public static final int fontStyle = 2130968796;
        public static final int fontWeight = 2130968798;
        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100132;
        public static final int notification_icon_bg_color = 2131100133;
        public static final int ripple_material_light = 2131100143;
        public static final int secondary_text_default_material_light = 2131100145;
        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165268;
        public static final int compat_button_inset_vertical_material = 2131165269;
        public static final int compat_button_padding_horizontal_material = 2131165270;
        public static final int compat_button_padding_vertical_material = 2131165271;
        public static final int compat_control_corner_material = 2131165272;
        public static final int notification_action_icon_size = 2131165411;
        public static final int notification_action_text_size = 2131165412;
        public static final int notification_big_circle_margin = 2131165413;
        public static final int notification_content_margin_start = 2131165414;
        public static final int notification_large_icon_height = 2131165415;
        public static final int notification_large_icon_width = 2131165416;
        public static final int notification_main_column_padding_top = 2131165417;
        public static final int notification_media_narrow_margin = 2131165418;
        public static final int notification_right_icon_size = 2131165419;
        public static final int notification_right_side_padding_top = 2131165420;
        public static final int notification_small_icon_background_padding = 2131165421;
        public static final int notification_small_icon_size_as_large = 2131165422;
        public static final int notification_subtext_size = 2131165423;
        public static final int notification_top_pad = 2131165424;
        public static final int notification_top_pad_large_text = 2131165425;
        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230917;
        public static final int notification_bg = 2131230918;
        public static final int notification_bg_low = 2131230919;
        public static final int notification_bg_low_normal = 2131230920;
        public static final int notification_bg_low_pressed = 2131230921;
        public static final int notification_bg_normal = 2131230922;
        public static final int notification_bg_normal_pressed = 2131230923;
        public static final int notification_icon_background = 2131230924;
        public static final int notification_template_icon_bg = 2131230925;
        public static final int notification_template_icon_low_bg = 2131230926;
        public static final int notification_tile_bg = 2131230927;
        public static final int notify_panel_notification_icon_bg = 2131230928;
        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 2131296269;
        public static final int action_divider = 2131296271;
        public static final int action_image = 2131296272;
        public static final int action_text = 2131296278;
        public static final int actions = 2131296279;
        public static final int async = 2131296300;
        public static final int blocking = 2131296312;
        public static final int chronometer = 2131296344;
        public static final int dataBinding = 2131296360;
        public static final int forever = 2131296407;
        public static final int icon = 2131296421;
        public static final int icon_group = 2131296422;
        public static final int info = 2131296441;
        public static final int italic = 2131296442;
        public static final int line1 = 2131296457;
        public static final int line3 = 2131296459;
        public static final int normal = 2131296517;
        public static final int notification_background = 2131296518;
        public static final int notification_main_column = 2131296519;
        public static final int notification_main_column_container = 2131296520;
        public static final int right_icon = 2131296587;
        public static final int right_side = 2131296588;
        public static final int text = 2131296655;
        public static final int text2 = 2131296656;
        public static final int time = 2131296667;
        public static final int title = 2131296669;
        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361806;
        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131492966;
        public static final int notification_action_tombstone = 2131492967;
        public static final int notification_template_custom_big = 2131492968;
        public static final int notification_template_icon_group = 2131492969;
        public static final int notification_template_part_chronometer = 2131492970;
        public static final int notification_template_part_time = 2131492971;
        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131755246;
        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820843;
        public static final int TextAppearance_Compat_Notification_Info = 2131820844;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820845;
        public static final int TextAppearance_Compat_Notification_Time = 2131820846;
        public static final int TextAppearance_Compat_Notification_Title = 2131820847;
        public static final int Widget_Compat_NotificationActionContainer = 2131821015;
        public static final int Widget_Compat_NotificationActionText = 2131821016;
        private style() {}
    }

    public static final class styleable {
        public static final int[] FontFamily = {
            2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795
        };
        public static final int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130968788,
            2130968796, 2130968797, 2130968798, 2130969077
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        private styleable() {}
    }
}
