/*
 * Debug logging gate: messages go to Log.d only while enabled is true and the message is
 * non-empty.
 */
package com.youzan.mobile.rigorimagedragview.utils;

import android.text.TextUtils;
import android.util.Log;

public class YzLog {
    private static boolean enabled = false;

    public static void log(String tag, String msg){
        if (YzLog.enabled && !TextUtils.isEmpty(msg)) {
            Log.d(tag, msg);
        }
    }

}
