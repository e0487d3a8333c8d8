// Stand-in for vivo push (com.vivo.push, not served): receives the reg id (action
// "com.vivo.pushclient.action.RECEIVE", extra "reg_id") and notification clicks (extras "title", "content"
// and the rest as params).
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.model.UPSNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String regId = intent.getStringExtra("reg_id");
        if (regId != null) {
            onReceiveRegId(context, regId);
            return;
        }
        Bundle extras = intent.getExtras();
        UPSNotificationMessage message = new UPSNotificationMessage();
        Map<String, String> params = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                params.put(key, value == null ? null : String.valueOf(value));
            }
        }
        message.setTitle(params.get("title"));
        message.setContent(params.get("content"));
        message.setParams(params);
        onNotificationMessageClicked(context, message);
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
