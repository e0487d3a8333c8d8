// Stand-in for Tencent XG push (com.tencent.android.tpush, not served): receives XG events: a text message
// (action "com.tencent.android.tpush.action.PUSH_MESSAGE", extras "title", "content", "custom_content"), a
// registration (action ".REGISTER_RESULT", extras "code", "token") or a shown/clicked notification.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_REGISTER_RESULT = "com.tencent.android.tpush.action.REGISTER_RESULT";
    public static final String ACTION_NOTIFICATION_SHOWED = "com.tencent.android.tpush.action.NOTIFICATION_SHOWED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.tencent.android.tpush.action.NOTIFICATION_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String custom = intent.getStringExtra("custom_content");
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            XGPushTextMessage message = new XGPushTextMessage();
            message.title = title;
            message.content = content;
            message.customContent = custom;
            onTextMessage(context, message);
        } else if (ACTION_REGISTER_RESULT.equals(action)) {
            XGPushRegisterResult result = new XGPushRegisterResult();
            result.token = intent.getStringExtra("token");
            onRegisterResult(context, intent.getIntExtra("code", -1), result);
        } else if (ACTION_NOTIFICATION_SHOWED.equals(action)) {
            XGPushShowedResult result = new XGPushShowedResult();
            result.title = title;
            result.content = content;
            result.customContent = custom;
            onNotifactionShowedResult(context, result);
        } else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            XGPushClickedResult result = new XGPushClickedResult();
            result.title = title;
            result.content = content;
            result.customContent = custom;
            result.actionType = intent.getLongExtra("action_type", XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
            onNotifactionClickedResult(context, result);
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    /**
     * This stub's onReceive never calls the unregister and tag callbacks; in the XG SDK they
     * report the results of those operations.
     */
    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
