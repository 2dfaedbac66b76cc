package com.elbedor.pixel.and.en.resources;

public final class R {
    public static final class xml {
        public static final int network_security_config = 2131951617;
    }

    public static final class string {
        public static final int fb_login_protocol_scheme = 2131755104;
        public static final int facebook_app_id = 2131755103;
        public static final int quick_key = 2131755650;
    }
}
