/*
 * Adapts the app's AnalyticsAdapter calls to TCAgent. The constructor calls TCAgent.init with the
 * given context, app ID and channel ID. Each method then passes its arguments unchanged to the
 * matching TCAgent static call.
 */
package com.youzan.mobile.analytics.adapter.td;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.youzan.mobile.analytics.AnalyticsAdapter;

import java.util.Map;

public class TDAnalyticsAdapter implements AnalyticsAdapter {

    public TDAnalyticsAdapter(Context context, String appID, String channelID) {
        TCAgent.init(context, appID, channelID);
    }

    @Override
    public void onPageStart(Context context, String pageName) {
        TCAgent.onPageStart(context, pageName);
    }

    @Override
    public void onPageEnd(Context context, String pageName) {
        TCAgent.onPageEnd(context, pageName);
    }

    @Override
    public void onEvent(Context context, String event) {
        TCAgent.onEvent(context, event);
    }

    @Override
    public void onEventLabel(Context context, String event, String label) {
        // onEventLabel and onEventWithParams both use TCAgent.onEvent overloads. The first adds
        // the label, and the second adds the label and the data map.
        TCAgent.onEvent(context, event, label);
    }

    @Override
    public void onEventWithParams(Context context, String event, String label, Map<String, Object> data) {
        TCAgent.onEvent(context, event, label, data);
    }
}
