package com.dornevik.kdt.medium.analytics.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.growinganalytics.AnalyticsAPI;

/**
 * Records a tap on a screen element ("verify.input", "home.data.uv") as a click event.
 */
public class EventTracker {

    public static void track(Context context, String eventId) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        try {
            AnalyticsAPI.with(context)
                    .eventId(eventId)
                    .eventType("click")
                    .pageType(context.getClass().getName())
                    .track();
        } catch (RuntimeException e) {
            // Tracking never stops the tap itself (e.g. before analytics is set up).
            e.printStackTrace();
        }
    }
}
