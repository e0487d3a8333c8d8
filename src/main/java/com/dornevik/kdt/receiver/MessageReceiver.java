/*
 * Receives callbacks from the Tencent XG push library; most of them only log, while onTextMessage
 * turns a JSON payload into local notifications. The payload's "info_type" selects a branch for
 * fan chat messages, order notices, logout notices, system notices or new-fan notices, each
 * updating static counters and flags held in NotificationUtils or KDTApplication. Fan message
 * counts accumulate across pushes, so the text shown depends on what earlier pushes left in
 * NotificationUtils. After any payload that parses without a JSONException, an
 * "ACTION_UPDATE_UNREAD_SIGN" broadcast is sent, even for an unrecognised info_type.
 */
package com.dornevik.kdt.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornevik.kdt.KDTApplication;
import com.dornevik.kdt.R;
import com.dornevik.kdt.activity.TabMainActivity;
import com.dornevik.kdt.activity.talk.TalkHelper;
import com.dornevik.kdt.service.SocketClientService;
import com.dornevik.kdt.utils.AccountUtils;
import com.dornevik.kdt.utils.FansManager;
import com.dornevik.kdt.utils.LogUtils;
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

public class MessageReceiver extends XGPushBaseReceiver {

    /**
     * Clicks on shown notifications are not acted on here.
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        if (context == null || xgPushShowedResult == null) {
            return;
        }
        LogUtils.log("TPush", "通知被展示，title:" + xgPushShowedResult.getTitle() + ",content:"
                + xgPushShowedResult.getContent() +
                ",custom_content:" + xgPushShowedResult.getCustomContent());
    }

    @Override
    public void onUnregisterResult(Context context, int code) {
        if (context == null) {
            return;
        }
        // The concatenation sits inside the false branch of the conditional, so only the failure
        // text carries the code.
        LogUtils.log("TPush", code == 0 ? "反注册成功" : "反注册失败" + code);
    }

    @Override
    public void onSetTagResult(Context context, int code, String tag) {
    }

    @Override
    public void onDeleteTagResult(Context context, int code, String tag) {
    }

    @Override
    public void onRegisterResult(Context context, int code, XGPushRegisterResult xgPushRegisterResult) {
        if (context == null || xgPushRegisterResult == null) {
            return;
        }
        // The result object is printed in both cases; the error code is appended only on failure.
        LogUtils.log("TPush", code == 0 ? xgPushRegisterResult
                + "注册成功" : xgPushRegisterResult + "注册失败，错误码：" + code);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        if (context == null || xgPushTextMessage == null) {
            return;
        }
        LogUtils.log("TPush", "收到消息:" + xgPushTextMessage.toString());

        String content;

        JSONObject pushMessage = null;
        try {
            // Content that is not JSON, or that lacks "info_type", throws JSONException, which
            // skips every branch and the unread broadcast below.
            pushMessage = new JSONObject(xgPushTextMessage.getContent());
            String infoType = pushMessage.getString("info_type");
            // --- 处理粉丝消息
            if ("message".equals(infoType)) {
                // 当应用正常连接 web service 的时候不需弹 notification
                if (!SocketClientService.isConnected()) {
                    // All four keys are required; a missing one throws before any counter changes,
                    // so no notification is shown and the state is left as it was.
                    String fanNickname = pushMessage.getString("fans_nickname");
                    String postContent = pushMessage.getString("content");
                    int fanId = pushMessage.getInt("fans_id");
                    int managerId = pushMessage.getInt("manager_id");
                    String notificationTitle;
                    // A manager id of 0 gives the "received from fan" wording; any other id wraps
                    // the nickname in the prefix and suffix strings. This title is passed as the
                    // first argument whichever aggregation case follows.
                    if (0 == managerId) {
                        notificationTitle = fanNickname + context.getString(R.string.receive_new_message);
                    } else {
                        notificationTitle = context.getString(R.string.send_new_message_prefix) + fanNickname
                                + context.getString(R.string.send_new_message_suffix);
                    }

                    String title;
                    // For the first message since fanIds was emptied, the fan is recorded and the
                    // fan's own text is shown under notificationTitle.
                    if (0 == NotificationUtils.fanIds.size()) {
                        NotificationUtils.fanIds.add((long) fanId);
                        NotificationUtils.messageCount++;
                        NotificationUtils.fansCount++;
                        title = notificationTitle;
                    } else if (1 == NotificationUtils.fanIds.size() && fanId == NotificationUtils.fanIds.get(0)) {
                        NotificationUtils.messageCount++;
                        title = context.getString(R.string.app_name);
                        postContent = fanNickname + context.getString(R.string.notification_fans_message_related)
                                + NotificationUtils.messageCount + context.getString(R.string.notification_message_count);
                    } else {
                        // A second distinct fan, or any later message once several fans are
                        // tracked, switches to a summary of totals. For example, fanIds {7} with
                        // fansCount 1 and messageCount 1, then a message from fan 9, gives fanIds
                        // {7, 9}, fansCount 2 and messageCount 2. A repeat sender is not added
                        // again, so only messageCount grows.
                        if (!NotificationUtils.fanIds.contains((long) fanId)) {
                            NotificationUtils.fanIds.add((long) fanId);
                            NotificationUtils.fansCount++;
                        }
                        NotificationUtils.messageCount++;
                        title = context.getString(R.string.app_name);
                        postContent = NotificationUtils.fansCount + context.getString(R.string.notification_fans_count)
                                + context.getString(R.string.notification_fans_message_related)
                                + NotificationUtils.messageCount + context.getString(R.string.notification_message_count);
                    }

                    Intent intent = new Intent(context, TabMainActivity.class);
                    intent.putExtra("is_from_notification_message", true);
                    intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                    // FLAG_ACTIVITY_NEW_TASK lets the intent start an activity from outside an
                    // activity context such as this receiver; CLEAR_TOP finishes any activities
                    // above an existing TabMainActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    NotificationUtils.showNotification(context, notificationTitle, title, postContent, intent, R.drawable.auth_follow_cb_chd);
                    NotificationUtils.hasMessageNotice = true;

                    // --- 统计
                    Properties P = new Properties();
                    // The event is recorded only for messages that produced a notification, that
                    // is, only while the socket service is disconnected.
                    P.setProperty("event", "receive_push_message");
                    StatService.trackCustomKVEvent(KDTApplication.getInstance(), "receive_push_message", P);
                }
            } else if ("order_notice".equals(infoType)) {
                // --- 处理订单消息
                content = pushMessage.getString("content");
                // The post-increment makes the last argument grow with each order notice: with
                // orderNoticeCount 0 the first notice uses 2130837520 and the next uses
                // 2130837521.
                NotificationUtils.showNotification(context, content, xgPushTextMessage.getTitle(), content, new Intent(), NotificationUtils.orderNoticeCount++ + 2130837520);
                NotificationUtils.hasOrderNotice = true;
            } else if ("logout_notice".equals(infoType)) {
                // When logged in, the dialog is shown if a top activity exists, otherwise a
                // notification; logout happens either way.
                Activity activity = KDTApplication.getInstance().getTopActivity();
                if (KDTApplication.getInstance().isLoggedIn()) {
                    // --- 已登录
                    if (activity != null) {
                        KDTApplication.getInstance().showDialog(activity, activity.getString(R.string.please_relogin),
                                activity.getString(R.string.logout_notice));
                    } else {
                        content = pushMessage.getString("content");
                        NotificationUtils.showNotification(context, content, xgPushTextMessage.getTitle(), content, new Intent(), R.drawable.auth_follow_cb_unc);
                    }
                    AccountUtils.logout(context);
                } else {
                    // --- 未登录时显示全局通知
                    KDTApplication.logoutNotice = true;
                    content = pushMessage.getString("content");
                    NotificationUtils.showNotification(context, content, xgPushTextMessage.getTitle(), content, new Intent(), R.drawable.auth_follow_cb_unc);
                }
            } else if ("system_notice".equals(infoType)) {
                // --- 处理系统消息
                content = pushMessage.getString("content");
                // Each system notice gets its own id, counting down from its base so that it never
                // runs into the order notices' ids, which count up.
                NotificationUtils.showNotification(context, content, xgPushTextMessage.getTitle(), content, new Intent(), 2130837514 - NotificationUtils.systemNoticeCount++);
                // With systemNoticeCount 0, the call above used 2130837514, and the next system
                // notice gets 2130837513.
                NotificationUtils.hasSystemNotice = true;
            } else if ("new_fans_notice".equals(infoType)) {
                // 处理新粉丝消息
                long fanId = pushMessage.getLong("fans_id");
                FansManager.getInstance().addFan(fanId);

                // The pre-increment makes the count shown include this fan: with newFansCount 0,
                // the text carries 1.
                content = context.getString(R.string.notification_has_new_fans)
                        + (++NotificationUtils.newFansCount)
                        + context.getString(R.string.notification_new_fans_count);

                NotificationUtils.showNotification(context, content, xgPushTextMessage.getTitle(), content, new Intent(), R.drawable.auth_title_back);
                NotificationUtils.hasNewFansNotice = true;
                // Sent through the application context rather than the receiver's context.
                KDTApplication.getInstance().getAppContext().sendBroadcast(TalkHelper.buildBroadcast());
            }

            // Sent after every branch, including an unknown info_type and a fan message that was
            // skipped because the socket is connected.
            Intent intent = new Intent("ACTION_UPDATE_UNREAD_SIGN");
            KDTApplication.getInstance().getAppContext().sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
