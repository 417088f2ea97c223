package io.github.alranex.antiburn;

/** Resource id constants. */
public final class R {
    private R() {}

    public static final class array {
        private array() {}
        public static int xposed_scope = 0x7f030000;
    }

    public static final class color {
        private color() {}
        public static int accent_cycle = 0x7f060019;
        public static int accent_douyin = 0x7f06001a;
        public static int accent_misc = 0x7f06001d;
        public static int accent_system = 0x7f06001e;
        public static int accent_whitelist = 0x7f06001f;
        public static int bg = 0x7f060026;
        public static int card_bg = 0x7f060031;
        public static int card_stroke = 0x7f060032;
        public static int divider = 0x7f060061;
        public static int input_bg = 0x7f060068;
        public static int nav_tint = 0x7f0602f7;
        public static int primary = 0x7f0602fa;
        public static int text_body = 0x7f06030f;
        public static int text_faint = 0x7f060310;
        public static int text_hint = 0x7f060311;
        public static int text_muted = 0x7f060312;
        public static int text_primary = 0x7f060313;
        public static int text_secondary = 0x7f060314;
    }

    public static final class drawable {
        private drawable() {}
        public static int chip_bg = 0x7f080081;
        public static int edit_bg = 0x7f080087;
        public static int ic_antiburn = 0x7f080088;
        public static int ic_donate_wechat = 0x7f080092;
        public static int ic_launcher = 0x7f080094;
        public static int ic_nav_apps = 0x7f08009c;
        public static int ic_nav_home = 0x7f08009d;
        public static int ic_nav_info = 0x7f08009e;
    }

    public static final class id {
        private id() {}
        public static int bottom_nav = 0x7f090057;
        public static int btn_donate = 0x7f090059;
        public static int btn_restart = 0x7f09005a;
        public static int btn_save = 0x7f09005b;
        public static int chip_ball = 0x7f090067;
        public static int chip_drama = 0x7f090068;
        public static int chip_dyin = 0x7f090069;
        public static int chip_nav = 0x7f09006a;
        public static int chip_poem = 0x7f09006b;
        public static int chip_status = 0x7f09006c;
        public static int et_custom_poems = 0x7f0900a7;
        public static int et_hide = 0x7f0900a8;
        public static int et_show = 0x7f0900a9;
        public static int et_whitelist = 0x7f0900aa;
        public static int group_dyin_body = 0x7f0900c4;
        public static int group_dyin_header = 0x7f0900c5;
        public static int nav_about = 0x7f090120;
        public static int nav_home = 0x7f090121;
        public static int nav_software = 0x7f090122;
        public static int page_about = 0x7f090144;
        public static int page_home = 0x7f090145;
        public static int page_software = 0x7f090146;
        public static int sw_ball = 0x7f090199;
        public static int sw_douyin_bottom = 0x7f09019a;
        public static int sw_douyin_like = 0x7f09019b;
        public static int sw_douyin_lt = 0x7f09019c;
        public static int sw_douyin_rt = 0x7f09019d;
        public static int sw_douyin_top = 0x7f09019e;
        public static int sw_drama_bottom = 0x7f09019f;
        public static int sw_drama_like = 0x7f0901a0;
        public static int sw_drama_lt = 0x7f0901a1;
        public static int sw_drama_rt = 0x7f0901a2;
        public static int sw_drama_top = 0x7f0901a3;
        public static int sw_icon = 0x7f0901a4;
        public static int sw_live = 0x7f0901a5;
        public static int sw_log = 0x7f0901a6;
        public static int sw_nav = 0x7f0901a7;
        public static int sw_poem = 0x7f0901a8;
        public static int sw_status = 0x7f0901a9;
        public static int tv_about_title = 0x7f0901db;
        public static int tv_cycle_summary = 0x7f0901dc;
        public static int tv_group_arrow = 0x7f0901dd;
        public static int tv_status = 0x7f0901de;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 0x7f0c001c;
    }

    public static final class menu {
        private menu() {}
        public static int bottom_nav_menu = 0x7f0e0000;
    }

    public static final class style {
        private style() {}
        public static int Theme_Antiburn = 0x7f11020b;
    }
}
