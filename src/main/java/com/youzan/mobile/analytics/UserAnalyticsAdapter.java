/*
 * Callback contract for user sign-in, sign-out and id changes, each given a context and a string.
 */
package com.youzan.mobile.analytics;

import android.content.Context;

public interface UserAnalyticsAdapter {
    void onUserSignIn(Context context, String str);

    void onUserSignOut(Context context, String str);

    void setUserId(Context context, String str);
}
