package com.android.volley;

public final class R {
    public static final class string {
        public static final int auth_failed=2131165215;
        public static final int generic_error=2131165225;
        public static final int generic_server_down=2131165226;
        public static final int generic_server_timeout=2131165227;
        public static final int no_internet=2131165232;
        public static final int no_network_connection=2131165233;
        public static final int parsing_failed=2131165234;
    }
    public static final class color {
        public static final int solid_black=2131492939;
        public static final int photo_crop_dim_color=2131492923;
        public static final int photo_crop_highlight_color=2131492924;
    }
    public static final class dimen {
        public static final int photo_crop_stroke_width=2131230817;
        public static final int photo_crop_width=2131230818;
        public static final int photo_preview_size=2131230819;
    }
}
