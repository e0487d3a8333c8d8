package com.youzan.mobile.configcenter;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name=2131755264;
        public static final int zan_remote_request_failed=2131760587;
        public static final int zanaccount_new_password_format_invalid=2131760658;
        public static final int zanaccount_new_password_length_invalid=2131760659;
        public static final int zanaccount_old_password_required=2131760660;
        public static final int zanaccount_password_cannot_repeat=2131760661;
        public static final int zanaccount_password_confirm_invalid=2131760662;
    }
}
