// Stand-in for Getui push (com.igexin.sdk, not served): the service Getui hands its events to. An event is an
// intent with extra "action": "clientid" ("clientid"), "payload" ("message", a GTTransmitMessage),
// "notification_arrived"/"notification_clicked" ("message", a GTNotificationMessage), "online" ("online").
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra("action");
        Context context = getApplicationContext();
        if ("clientid".equals(action)) {
            onReceiveClientId(context, intent.getStringExtra("clientid"));
        } else if ("payload".equals(action)) {
            onReceiveMessageData(context, (GTTransmitMessage) intent.getSerializableExtra("message"));
        } else if ("notification_arrived".equals(action)) {
            onNotificationMessageArrived(context, (GTNotificationMessage) intent.getSerializableExtra("message"));
        } else if ("notification_clicked".equals(action)) {
            onNotificationMessageClicked(context, (GTNotificationMessage) intent.getSerializableExtra("message"));
        } else if ("online".equals(action)) {
            onReceiveOnlineState(context, intent.getBooleanExtra("online", false));
        } else if ("command".equals(action)) {
            onReceiveCommandResult(context, (GTCmdMessage) intent.getSerializableExtra("message"));
        }
    }

    /**
     * Never called by this stub's onHandleIntent, whereas Getui reports its service process id
     * through this callback.
     */
    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
