package com.dornevik.kdt.medium.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.dornevik.kdt.medium.app.AppUtil;
import com.dornevik.kdt.medium.thirdparty.ByteDanceAppLog;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;

/**
 * Tracking of the sign-up funnel (splash, login, register, shop creation) with the install
 * channel, and the tracking extras that notifications carry into the screens they open.
 */
public class TrackUtils {

    /**
     * The install channel ("youzan" when none was set).
     */
    public static String getChannel() {
        return AppUtil.getChannel();
    }

    /**
     * A funnel event ("login", "register"): recorded with the channel; a registration is also
     * reported to the ad channel.
     */
    public static void track(String event) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        record(event, "custom");
        if ("register".equals(event)) {
            ByteDanceAppLog.trackUserRegister();
        }
    }

    /**
     * A funnel page was reached ("splash", "login", "createshop"); a created shop is also reported
     * to the ad channel.
     */
    public static void trackPage(String page) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        record(page, "display");
        if ("createshop".equals(page)) {
            ByteDanceAppLog.trackCreateShop();
        }
    }

    private static void record(String eventId, String type) {
        try {
            java.util.Map<String, Object> params = new java.util.HashMap<>();
            params.put("channel", getChannel());
            AnalyticsAPI.getInstance(BaseApplicationLike.appInstance())
                    .buildEvent("funnel_" + eventId)
                    .eventType(type)
                    .params(params)
                    .track();
        } catch (RuntimeException e) {
            // Tracking never stops the funnel itself (e.g. before the application is set up).
            e.printStackTrace();
        }
    }

    /**
     * Puts a notification's tracking extras into the intent it opens; null extras are left out.
     */
    public static void putTrackExtras(Intent intent, String key, Bundle extras) {
        if (intent != null && !TextUtils.isEmpty(key) && extras != null) {
            intent.putExtra(key, extras);
        }
    }
}
