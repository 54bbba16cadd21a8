package com.evbevan.dream.gg10.resources;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 2131886169;
    }

    public static final class xml {
        private xml() {}

        public static final int backup_rule = 2132082689;
        public static final int network_security_config = 2132082692;
    }
}
