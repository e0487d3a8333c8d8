// Stand-in for the Sina Weibo SDK (not served; a sharing service): single sign-on through the Weibo client (made by the share
// screens so the SDK is set up; no sign-in is started from it here).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
