package com.ld.sdk.base;

public final class R {

    public static final class string {
        public static int ld_facebook_app_id = 2131689681;
        public static int ld_facebook_client_token = 2131689682;
        public static int ld_fb_login_protocol_scheme = 2131689683;

        private string() {
        }
    }

    public static final class xml {
        public static int ld_sdk_apk_file = 2131886082;

        private xml() {
        }
    }

    private R() {
    }
}
