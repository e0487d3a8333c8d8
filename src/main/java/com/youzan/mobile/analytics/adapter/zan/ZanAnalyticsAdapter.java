/*
 * Bridges the app's analytics interfaces to the AnalyticsAPI singleton obtained for each Context.
 * The constructor writes the sid and key into that singleton, so an adapter must be built before
 * events are tracked through it. Labelled and parameterised events use the same builder chain:
 * event, label, optional params, then track.
 */
package com.youzan.mobile.analytics.adapter.zan;

import android.content.Context;

import com.youzan.mobile.analytics.AnalyticsAdapter;
import com.youzan.mobile.analytics.UserAnalyticsAdapter;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;

import java.util.Map;

/**
 * 数据统计实现
 */
public class ZanAnalyticsAdapter implements AnalyticsAdapter, UserAnalyticsAdapter {

    /**
     * The sid and key are set on the shared instance, not stored in the adapter, so a later
     * adapter with other values replaces them for every caller.
     */
    public ZanAnalyticsAdapter(Context context, String sid, String key) {
        AnalyticsAPI.getInstance(context).setSid(sid);
        AnalyticsAPI.getInstance(context).setKey(key);
    }

    @Override
    public void onEvent(Context context, String eventId) {

    }

    @Override
    public void onEventLabel(Context context, String eventId, String label) {
        AnalyticsAPI.getInstance(context)
                .event(eventId)
                .label(label)
                .track();
    }

    @Override
    public void onEventWithParams(Context context, String eventId, String label, Map<String, Object> params) {
        AnalyticsAPI.getInstance(context)
                .event(eventId)
                .label(label)
                .params(params)
                .track();
    }

    @Override
    public void onPageStart(Context context, String pageName) {

    }

    @Override
    public void onPageEnd(Context context, String pageName) {
        AnalyticsAPI.getInstance(context)
                .trackPageEnd(pageName);
    }

    @Override
    public void onUserSignIn(Context context, String id) {
        AnalyticsAPI.getInstance(context).signIn();
    }

    @Override
    public void onUserSignOut(Context context, String open_id) {
        AnalyticsAPI.getInstance(context).signOut(open_id);
    }

    @Override
    public void setUserId(Context context, String userId) {
        AnalyticsAPI.getInstance(context)
                .setUserId(userId);
    }
}
