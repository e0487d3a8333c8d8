package com.youzan.mobile.analytics.adapter.td;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.youzan.mobile.analytics.AnalyticsAdapter;

import java.util.Map;

/**
 * Passes analytics calls straight on to TalkingData's TCAgent.
 */
public class TDAnalyticsAdapter implements AnalyticsAdapter {

    /**
     * Initialises TCAgent when the adapter is created, so only create it once appID and channelID
     * are known.
     */
    public TDAnalyticsAdapter(Context context, String appID, String channelID) {
        TCAgent.init(context, appID, channelID);
    }

    @Override
    public void trackPageStart(Context context, String pageName) {
        TCAgent.onPageStart(context, pageName);
    }

    @Override
    public void trackPageEnd(Context context, String pageName) {
        TCAgent.onPageEnd(context, pageName);
    }

    @Override
    public void trackEvent(Context context, String event) {
        TCAgent.onEvent(context, event);
    }

    @Override
    public void trackEvent(Context context, String event, String label) {
        TCAgent.onEvent(context, event, label);
    }

    @Override
    public void trackEvent(Context context, String event, String label, Map<String, Object> data) {
        TCAgent.onEvent(context, event, label, data);
    }
}
