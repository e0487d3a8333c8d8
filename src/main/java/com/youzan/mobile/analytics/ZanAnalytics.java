/*
 * Process-wide fan-out point for analytics that forwards each call to every adapter registered in
 * one of two sets. Event and page calls go to AnalyticsAdapter instances, and user calls go to
 * UserAnalyticsAdapter instances. When nothing is registered, each call does nothing.
 */
package com.youzan.mobile.analytics;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ZanAnalytics implements AnalyticsAdapter, UserAnalyticsAdapter {
    public static boolean enabled;
    /**
     * HashSet drops duplicates, so registering the same adapter twice still yields one call per
     * event.
     */
    private Set<AnalyticsAdapter> analyticsAdapters = new HashSet<>();
    private Set<UserAnalyticsAdapter> userAdapters = new HashSet<>();

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation ensures only one is created.
     */
    private static class SingletonHolder {
        static final ZanAnalytics instance = new ZanAnalytics();
    }

    public static ZanAnalytics getInstance() {
        return SingletonHolder.instance;
    }

    @Override // com.youzan.mobile.analytics.UserAnalyticsAdapter
    public void onUserSignIn(Context context, String userId) {
        // Adapters are called in HashSet iteration order, which is not defined.
        for (UserAnalyticsAdapter adapter : this.userAdapters) {
            adapter.onUserSignIn(context, userId);
        }
    }

    @Override // com.youzan.mobile.analytics.UserAnalyticsAdapter
    public void onUserSignOut(Context context, String userId) {
        for (UserAnalyticsAdapter adapter : this.userAdapters) {
            adapter.onUserSignOut(context, userId);
        }
    }

    @Override // com.youzan.mobile.analytics.UserAnalyticsAdapter
    public void setUserId(Context context, String userId) {
        for (UserAnalyticsAdapter adapter : this.userAdapters) {
            adapter.setUserId(context, userId);
        }
    }

    @Override // com.youzan.mobile.analytics.AnalyticsAdapter
    public void onPageStart(Context context, String pageName) {
        for (AnalyticsAdapter adapter : this.analyticsAdapters) {
            adapter.onPageStart(context, pageName);
        }
    }

    @Override // com.youzan.mobile.analytics.AnalyticsAdapter
    public void onPageEnd(Context context, String pageName) {
        for (AnalyticsAdapter adapter : this.analyticsAdapters) {
            adapter.onPageEnd(context, pageName);
        }
    }

    /**
     * Static and independent of any registered adapter; it delegates to UDID, so the first call
     * may read preferences and system services.
     */
    public static String getDeviceId(Context context) {
        return UDID.getDeviceUuid(context).toString();
    }

    public void registerUserAdapters(UserAnalyticsAdapter... adapters) {
        // Adapters are only ever added; a null varargs array makes Collections.addAll throw
        // NullPointerException, and an empty one adds nothing.
        Collections.addAll(this.userAdapters, adapters);
    }

    public void registerAnalyticsAdapters(AnalyticsAdapter... adapters) {
        Collections.addAll(this.analyticsAdapters, adapters);
    }

    @Override // com.youzan.mobile.analytics.AnalyticsAdapter
    public void onEventLabel(Context context, String eventId, String eventName) {
        for (AnalyticsAdapter adapter : this.analyticsAdapters) {
            adapter.onEventLabel(context, eventId, eventName);
        }
    }

    @Override // com.youzan.mobile.analytics.AnalyticsAdapter
    public void onEventWithParams(Context context, String eventId, String label, Map<String, Object> valueMap) {
        for (AnalyticsAdapter adapter : this.analyticsAdapters) {
            adapter.onEventWithParams(context, eventId, label, valueMap);
        }
    }

    @Override // com.youzan.mobile.analytics.AnalyticsAdapter
    public void onEvent(Context context, String eventId) {
        for (AnalyticsAdapter adapter : this.analyticsAdapters) {
            adapter.onEvent(context, eventId);
        }
    }
}
