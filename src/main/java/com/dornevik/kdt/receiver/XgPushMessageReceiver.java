/*
 * Handles XG push callbacks: most of them only log the result, while onTextMessage does the main
 * work. It parses the message content as JSON and branches on its info_type. Chat messages, order
 * notices, logout notices, system notices and new-fan notices each show a notification through
 * NotificationUtils. Along the way they update that class's shared static counters and flags.
 * Notifications that open the app target TabMainActivity, with extras naming where they came from.
 * After any payload that parses, an ACTION_UPDATE_UNREAD_SIGN broadcast is sent through the
 * application context.
 */
package com.dornevik.kdt.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornevik.kdt.KDTApplication;
import com.dornevik.kdt.PushConfig;
import com.dornevik.kdt.R;
import com.dornevik.kdt.UserSession;
import com.dornevik.kdt.activity.TabMainActivity;
import com.dornevik.kdt.service.SocketClientService;
import com.dornevik.kdt.utils.FansManager;
import com.dornevik.kdt.utils.LogUtils;
import com.dornevik.kdt.utils.LoginUtils;
import com.dornevik.kdt.utils.NotificationUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.stat.StatService;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class XgPushMessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {


    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        if (message.getActionType() == 0L) {
        } else if (message.getActionType() == 2L) {

        }
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        // Logs the title, content and custom content of each notification the SDK displayed.
        LogUtils.log("TPush", "通知被展示，title:" + notifiShowedRlt.getTitle() + ",content:" + notifiShowedRlt.getContent() + ",custom_content:" + notifiShowedRlt.getCustomContent());
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        // An errorCode of 0 is logged as a successful registration; any other value is logged with
        // the code.
        if (errorCode == 0) {
            LogUtils.log("TPush", message + "注册成功");
        } else {
            LogUtils.log("TPush", message + "注册失败，错误码：" + errorCode);
        }
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        if (context == null || message == null) {
            return;
        }
        // Every payload is logged before parsing, so even malformed ones leave a trace.
        LogUtils.log("TPush", "收到消息:" + message.toString());
        try {

            // A missing key or non-JSON content throws JSONException, which skips all remaining
            // steps, including the unread broadcast.
            JSONObject jsonObject = new JSONObject(message.getContent());
            String infoType = jsonObject.getString("info_type");

            if ("message".equals(infoType)) {
                // While the socket service runs, chat pushes show no notification and touch no
                // counters, but the unread broadcast at the end still goes out.
                if (!SocketClientService.isRunning()) {

                    String nickname = jsonObject.getString("fans_nickname");
                    String tickerText = null;
                    String title;
                    String contentText = jsonObject.getString("content");
                    int fansId = jsonObject.getInt("fans_id");

                    int managerId = jsonObject.getInt("manager_id");
                    // A manager_id of 0 gives the "fan sent a message" ticker; any other value
                    // wraps the nickname in the send-message prefix and suffix strings.
                    if (managerId == 0) {
                        tickerText = nickname + context.getString(R.string.receive_new_message);
                    } else {
                        tickerText = context.getString(R.string.send_new_message_prefix) + nickname + context.getString(R.string.send_new_message_suffix);
                    }

                    // The list of fan ids picks the layout. For the first fan, the ticker becomes
                    // the title and the raw content is shown. For more messages from that same
                    // single fan, a per-fan count is shown. Otherwise a fans-and-messages summary
                    // is shown. For example, fan 7 arriving at an empty list gives fansIds [7] and
                    // both counts at 1. A second message from 7 makes messageCount 2. A message
                    // from fan 9 then gives fansIds [7, 9], fansCount 2 and messageCount 3.
                    if (NotificationUtils.fansIds.size() == 0) {
                        NotificationUtils.fansIds.add((long) fansId);
                        NotificationUtils.messageCount++;
                        NotificationUtils.fansCount++;
                        title = tickerText;
                    } else if (1 == NotificationUtils.fansIds.size()
                            && (fansId == NotificationUtils.fansIds.get(0))) {
                        NotificationUtils.messageCount++;
                        title = context.getString(R.string.app_name);
                        contentText = nickname + context.getString(R.string.notification_fans_message_related) + NotificationUtils.messageCount + context.getString(R.string.notification_message_count);
                    } else {
                        // A repeat fan id is not added again, so fansCount counts distinct fans
                        // while messageCount counts every message.
                        if (!NotificationUtils.fansIds.contains((long) fansId)) {
                            NotificationUtils.fansIds.add((long) fansId);
                            NotificationUtils.fansCount++;
                        }
                        NotificationUtils.messageCount++;
                        title = context.getString(R.string.app_name);
                        contentText = NotificationUtils.fansCount + context.getString(R.string.notification_fans_count) + context.getString(R.string.notification_fans_message_related) + NotificationUtils.messageCount + context.getString(R.string.notification_message_count);
                    }

                    // NEW_TASK is needed to start an activity from a receiver context, and
                    // CLEAR_TOP reuses an existing TabMainActivity instead of stacking another
                    // one.
                    Intent intent = new Intent(context, TabMainActivity.class);
                    intent.putExtra("is_from_notification_message", true);
                    intent.putExtra("is_from_notification", true);

                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Every chat message passes the same fixed id, unlike order and system
                    // notices, and follows the user's sound setting.
                    NotificationUtils.showNotification(context, tickerText, title, contentText, intent, R.id.member_return_money, PushConfig.isSoundEnabled());
                    NotificationUtils.hasFansMessage = true;
                    Properties properties = new Properties();
                    properties.setProperty("event", "receive_push_message");
                    // The analytics event is reported with the application instance rather than
                    // the receiver's context.
                    StatService.trackCustomKVEvent(KDTApplication.getInstance(), "receive_push_message", properties);
                }
            } else if ("order_notice".equals(infoType)) {

                // Order notices use the content field as both ticker and body, with the push title
                // as the title. The id is a base number plus orderNoticeCount, read before the
                // increment: a count of 0 gives the base, and a count of 1 gives the base plus
                // one.
                Intent intent = new Intent(context, TabMainActivity.class);
                intent.putExtra("is_from_notification_trade", true);
                intent.putExtra("is_from_notification", true);

                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                // each order notice gets its own notification id
                NotificationUtils.showNotification(context, jsonObject.getString("content"), message.getTitle(), jsonObject.getString("content"), intent, NotificationUtils.orderNoticeCount++ + 2131494299, true);
                NotificationUtils.hasOrderNotice = true;
            } else if ("logout_notice".equals(infoType)) {
                // The current activity is read once, before the login check, and decides between a
                // dialog and a notification.
                Activity currentActivity = KDTApplication.getInstance().getCurrentActivity();
                // When logged in, the dialog is shown if there is a current activity, otherwise a
                // notification; logout happens either way.
                if (KDTApplication.getInstance().isLoggedIn()) {
                    if (currentActivity != null) {
                        KDTApplication.getInstance().showDialog(currentActivity,
                                currentActivity.getString(R.string.please_relogin),
                                currentActivity.getString(R.string.logout_notice));
                    } else {
                        NotificationUtils.showNotification(context, jsonObject.getString("content"), message.getTitle(), jsonObject.getString("content"), new Intent(), R.id.app_version, true);
                    }
                    // Logout runs after the dialog or notification has been issued.
                    LoginUtils.logout(context);
                } else {
                    // Records that a logout notice came in while not logged in; the notification
                    // carries an empty Intent with no target.
                    KDTApplication.logoutNoticeReceived = true;
                    Intent intent = new Intent();
                    NotificationUtils.showNotification(context, jsonObject.getString("content"), message.getTitle(), jsonObject.getString("content"), intent, R.id.app_version, true);
                }
                // This check runs after any logout above and asks UserSession rather than
                // KDTApplication.
                if (UserSession.isLoggedIn()) {
                    SocketClientService.disconnect(context);
                }
            } else if ("system_notice".equals(infoType)) {

                // System notices count downward from their base: a systemNoticeCount of 0 gives
                // the base, and 1 gives the base minus one. The count is then incremented.
                Intent intent = new Intent();
                // each system notice gets its own notification id
                NotificationUtils.showNotification(context, jsonObject.getString("content"), message.getTitle(), jsonObject.getString("content"), intent, 2131494282 - NotificationUtils.systemNoticeCount++, true);
                NotificationUtils.hasSystemNotice = true;
            } else if ("new_fans_notice".equals(infoType)) {
                // The fan id is read as a long here, whereas the chat branch reads it as an int.
                FansManager.getInstance().addNewFans(jsonObject.getLong("fans_id"));

                NotificationUtils.newFansCount++;
                // The running total goes into the text, so the third new-fan push reads with 3
                // between the two strings.
                String contentText = context.getString(R.string.notification_has_new_fans) + NotificationUtils.newFansCount + context.getString(R.string.notification_new_fans_count);
                Intent intent = new Intent(context, TabMainActivity.class);
                intent.putExtra("is_from_notification_fans", true);
                intent.putExtra("is_from_notification", true);

                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                NotificationUtils.showNotification(context, contentText, message.getTitle(), contentText, intent, R.id.app_size, PushConfig.isSoundEnabled());
                NotificationUtils.hasNewFans = true;
            }

            // Sent for every info_type that parses, including unrecognized ones.
            Intent intent = new Intent("ACTION_UPDATE_UNREAD_SIGN");
            KDTApplication.getInstance().getContext().sendBroadcast(intent);
        } catch (JSONException e) {
            // Parse failures are only printed, and the push is otherwise dropped.
            e.printStackTrace();
        }

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Logs whether unregistering succeeded, adding the error code on failure.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        LogUtils.log("TPush", text);

    }

}
