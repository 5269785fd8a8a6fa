package com.kochava.core;

public final class R {
    private R() {}

    public static final class integer {
        // aapt resource value: 0x7f0a001d
        public static final int google_play_services_version = 2131361821;

        private integer() {}
    }

    public static final class string {
        // aapt resource value: 0x7f1100a9
        public static final int common_google_play_services_unknown_issue = 2131820713;

        private string() {}
    }
}
