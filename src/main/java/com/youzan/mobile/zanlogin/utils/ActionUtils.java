/*
 * Forwards an action string and its context to the handler returned by
 * ZanLoginManager.getAccountCallback().
 */
package com.youzan.mobile.zanlogin.utils;

import android.content.Context;

import com.youzan.mobile.zanlogin.api.ZanLoginManager;

public class ActionUtils {

    public static void startAction(Context context, String action) {
        ZanLoginManager.getAccountCallback().handleAction(context, action);
    }
}
