/*
 * Turns a payload map into an analytics event. track pulls parameter, eventType, pageType and
 * eventName out of the map, converts the numeric event type to a name, and hands everything to
 * sendEvent, which builds the event with AnalyticsAPI and sends it. Any exception in track is
 * logged through Logger and the event is dropped.
 */
package com.youzan.mobile.weexmodule.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.utils.WXLogUtils;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.weex.ZDevTool;

import java.util.Map;

public class ZWMTracker {

    public static void track(Context context, String sign, Map<String, Object> payload) {
        String eventName = null;
        try {
            Map<String, Object> params;
            // Only a Map-valued parameter becomes the event params, read as a fastjson
            // JSONObject's backing map; anything else leaves params null so none are attached.
            Object parameter = payload.get("parameter");
            if (parameter instanceof Map) {
                params = ((JSONObject) parameter).getInnerMap();
            } else {
                params = null;
            }
            Object eventTypeValue = payload.get("eventType");
            String eventType;
            // A missing eventType stays null, so Integer.valueOf below throws and the catch logs
            // it without sending.
            if (eventTypeValue == null) {
                eventType = null;
            } else {
                eventType = eventTypeValue.toString();
            }
            Object pageTypeValue = payload.get("pageType");
            String pageType;
            if (pageTypeValue == null) {
                // A missing pageType defaults to "0".
                pageType = "0";
            } else {
                pageType = pageTypeValue.toString();
            }
            Object eventNameValue = payload.get("eventName");
            if (eventNameValue != null) {
                eventName = eventNameValue.toString();
            }
            // Example: eventType 2 becomes "click", while an unknown code such as 0 becomes null,
            // which sendEvent then leaves off the event.
            sendEvent(context, sign, eventTypeName(Integer.valueOf(eventType).intValue()), eventName, params, pageType);
            // In debug builds the params map is also logged as JSON, including when it is null.
            if (ZDevTool.isDebugEnabled()) {
                WXLogUtils.i(JSON.toJSONString(params));
            }
        } catch (Exception e) {
            Logger.error("Tracker", e.toString());
        }
    }

    public static void sendEvent(Context context, String sign, String eventType, String eventName, Map<String, Object> params, String pageType) {
        // Nothing is sent when sign is null or empty or there is no Context.
        if (StringUtils.allNotEmpty(sign) && context != null) {
            Logger.debug("Tracker", "eventSign " + sign + " evtType " + eventType + " evtName " + eventName + " pageType " + pageType);
            AnalyticsAPI.EventBuildDelegate eventBuildDelegate = AnalyticsAPI.with(context).buildEvent(sign);
            // Each optional field is set only when non-empty, so null and "" are treated alike.
            if (StringUtils.allNotEmpty(eventType)) {
                eventBuildDelegate.eventType(eventType);
            }
            if (StringUtils.allNotEmpty(pageType)) {
                eventBuildDelegate.pageType(pageType);
            }
            if (StringUtils.allNotEmpty(eventName)) {
                eventBuildDelegate.eventName(eventName);
            }
            if (params != null) {
                Logger.debug("Tracker", "params " + JSON.toJSONString(params));
                eventBuildDelegate.params(params);
            }
            eventBuildDelegate.track();
        }
    }

    /**
     * Maps codes 1 to 5 to event type names; every other code gives null.
     */
    private static String eventTypeName(int evtType) {
        String name = null;
        switch (evtType) {
            case 1:
                name = "display";
                break;
            case 2:
                name = "click";
                break;
            case 3:
                name = "view";
                break;
            case 4:
                name = "share";
                break;
            case 5:
                name = "custom";
                break;
            default:
                name = null;
                break;
        }
        return name;
    }
}
