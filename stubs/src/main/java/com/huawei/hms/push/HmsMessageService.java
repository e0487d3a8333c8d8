// Stand-in for Huawei HMS push (com.huawei.hms.push, not served): the service HMS delivers messages and tokens
// to; a message arrives as action "com.huawei.push.action.MESSAGING_EVENT", extras "message_body" and
// optional "title"/"body", a token as extra "device_token".
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            String token = intent.getStringExtra("device_token");
            if (token != null) {
                onNewToken(token);
            } else {
                RemoteMessage.Notification notification = intent.hasExtra("title")
                        ? new RemoteMessage.Notification(intent.getStringExtra("title"), intent.getStringExtra("body")) : null;
                onMessageReceived(new RemoteMessage(intent.getStringExtra("message_body"), notification));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception exception) {
    }
}
