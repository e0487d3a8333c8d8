// Stand-in for TalkingData (com.tendcloud.tenddata, not served): page and event analytics. Nothing is sent;
// events are written to the log.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    private static final String TAG = "TCAgent";

    /**
     * Starts no session and keeps neither id, unlike TalkingData, whose init sets up its SDK with
     * them.
     */
    public static void init(Context context, String appId, String channelId) {
        Log.d(TAG, "init app " + appId + " channel " + channelId);
    }

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "page end " + pageName);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " label " + label);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> data) {
        Log.d(TAG, "event " + eventId + " label " + label + " " + data);
    }
}
