package com.ralmerix.ld;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static int app_icon = 2131558400;
        public static int app_icon_round = 2131558401;
        public static int game_icon = 2131558402;
        public static int ic_launcher_background = 2131558403;
        public static int ic_launcher_foreground = 2131558404;
        public static int ub_notification_icon = 2131558405;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689653;
        public static int game_view_content_description = 2131689679;

        private string() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131886083;

        private xml() {
        }
    }

    public static final class style {
        public static int MyBaseFullScreenTheme = 2131755179;
        public static int myFullScreenStyle = 2131755385;

        private style() {
        }
    }

    public static final class drawable {
        public static int xsplash_logo = 2131165524;
        public static int xsplash_warn = 2131165525;

        private drawable() {
        }
    }
}
