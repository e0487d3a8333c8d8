package com.youzan.mobile.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Analytics adapter proxy
 *
 * Each thirty-party analytics SDK would implement this interface
 */
public interface AnalyticsAdapter {
    /**
     * 自定义事件，带 map 参数
     *
     * @param context   上下文
     * @param eventId   事件 ID
     * @param label     事件名
     * @param valueMap  参数表
     */
    void onEventWithParams(Context context, String eventId, String label, Map<String, Object> valueMap);

    /**
     * 自定义事件，带参数
     *
     * @param context   上下文
     * @param eventId   事件 ID
     * @param eventName 事件名
     */
    void onEventLabel(Context context, String eventId, String eventName);

    /**
     * Event with event id
     *
     * @param context
     * @param eventId
     */
    void onEvent(Context context, String eventId);

    /**
     * On page start
     *
     * @param context
     * @param pageName
     */
    void onPageStart(Context context, String pageName);

    /**
     * On page end
     *
     * @param context
     * @param pageName
     */
    void onPageEnd(Context context, String pageName);
}
