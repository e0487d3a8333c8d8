package com.dornevik.kdt.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dornevik.kdt.KDTApplication;
import com.dornevik.kdt.R;
import com.dornevik.kdt.UserSession;
import com.dornevik.kdt.activity.TabMainActivity;
import com.dornevik.kdt.activity.cashDesk.CashDeskActivity;
import com.dornevik.kdt.activity.settings.SystemMessageActivity;
import com.dornevik.kdt.activity.talk.TalkDetailActivity;
import com.dornevik.kdt.activity.trade.TradeDetailActivity;
import com.dornevik.kdt.activity.user.AllUsersListActivity;
import com.dornevik.kdt.service.SocketClientService;
import com.dornevik.kdt.utils.AccountHelper;
import com.dornevik.kdt.utils.FansManager;
import com.dornevik.kdt.utils.LogUtil;
import com.dornevik.kdt.utils.MessageFlags;
import com.dornevik.kdt.utils.PreferenceHelper;
import com.tencent.stat.StatService;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推的消息监听广播类，此类是对个推SDK的一个封装，如果需要修改Notification提醒，那么请修改这个类的实现
 */
public class GetuiPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.debug("GetuiSdk", "onReceive() action=" + bundle.getInt("action"));
        LogUtil.debug("GetuiSdk", "onReceive() msg=" + bundle.toString());
        switch (bundle.getInt("action")) {
            case 10001://收到推送消息
                byte[] payload = bundle.getByteArray("payload");

                bundle.getString("taskid");
                bundle.getString("messageid");

                String data = null;
                if (payload != null) {
                    data = new String(payload);

                    LogUtil.debug("GetuiSdkDemo", "Got Payload:" + data);

                    if (KDTApplication.getInstance().getPreferences().getBoolean("IS_ALREADY_LOGIN", false)) {
                        handlePushMessage(context, data);
                    }
                }

                break;

            case 10002:// 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                LogUtil.debug("GetuiSdk", "Got ClientID:" + cid);
                break;

            default:
                break;
        }
    }

    private void handlePushMessage(Context context, String messageData) {
        LogUtil.debug("WSC_GeTui", "messageData:" + messageData);
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(messageData);
            final String infoType = jsonObject.getString("info_type");
            if ("message".equals(infoType)) {
                //当socket的推送给到的时候,那么就忽略个推推送过来的message消息
                if (!SocketClientService.isConnected()) {
                    String nickName = jsonObject.getString("fans_nickname");
                    String content = jsonObject.getString("content");
                    String fansType = jsonObject.getString("fans_type");
                    long fansId = jsonObject.getLong("fans_id");
                    long managerId = jsonObject.getLong("manager_id");
                    int propertyStatus = jsonObject.getInt("is_new");

                    String title;
                    if (0 == managerId) {
                        title = nickName + context.getString(R.string.receive_new_message);
                    } else {
                        title = context.getString(R.string.send_new_message_prefix) + nickName + context.getString(R.string.send_new_message_suffix);
                    }

                    String tickerText;
                    if (MessageFlags.fansMessageCounts.containsKey(fansId)) {
                        int count = MessageFlags.fansMessageCounts.get(fansId);
                        MessageFlags.fansMessageCounts.put(fansId, ++count);
                        tickerText = nickName + " " + context.getString(R.string.notification_fans_message_related) + count + context.getString(R.string.notification_message_count);
                    } else {
                        MessageFlags.fansMessageCounts.put(fansId, 1);
                        tickerText = title;
                    }

                    Intent i = new Intent(context, TalkDetailActivity.class);
                    i.putExtra("is_from_notification", true);
                    i.putExtra("NEED_UPDATE_TALK_LIST_PAGER", true);
                    i.putExtra("fans_id", fansId);
                    i.putExtra("nickname", nickName);
                    i.putExtra("avatar", "");
                    i.putExtra("DIALOGUES_ITEM_IS_READ", "own".equals(fansType) || "chat".equals(fansType));
                    i.putExtra("DIALOGUES_ITEM_IS_NEW", propertyStatus);
                    i.putExtra("DIALOGUES_ITEM_MARK_ALL", "own".equals(fansType) || "chat".equals(fansType));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MessageFlags.showNotification(context, title, tickerText, content, i, (int) fansId + 2131691255, UserSession.AppPreferences.getNotificationSetting(), false);

                    MessageFlags.hasNewMessage = true;

                    Properties properties = new Properties();
                    properties.setProperty("event", "receive_push_message");
                    StatService.trackCustomKVEvent(KDTApplication.getInstance(), "receive_push_message", properties);
                }
            } else if ("order_notice".equals(infoType)) {//---订单 或 收银台消息
                int orderType = jsonObject.getInt("order_type");
                if (orderType == 0) { // 0 - 普通订单
                    Intent new_intent = new Intent(context, TradeDetailActivity.class);
                    new_intent.putExtra("is_from_notification", true);
                    new_intent.putExtra("fans_id", 0);
                    new_intent.putExtra("trade_tid", jsonObject.getString("order_no"));
                    new_intent.putExtra("trade_status", "");
                    new_intent.putExtra("payment", "0");
                    new_intent.putExtra("post_fee", "0");
                    new_intent.putExtra("nickname", "");
                    new_intent.putExtra("receive_address", "");
                    new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MessageFlags.showNotification(context, jsonObject.getString("content"), context.getString(R.string.app_name), jsonObject.getString("content"), new_intent, MessageFlags.tradeNotificationCount++ + 2131690975, UserSession.AppPreferences.getNotificationSetting(), true);
                    MessageFlags.hasNewTrade = true;
                } else if (6 == orderType) { // 6 - 收银台通知
                    handleCashierNotice(context, jsonObject);
                }
            } else if ("logout_notice".equals(infoType)) {
                Activity activity = KDTApplication.getInstance().getCurrentActivity();
                if (KDTApplication.getInstance().isInForeground()) {
                    if (activity != null) {
                        KDTApplication.getInstance().relogin(activity, activity.getString(R.string.please_relogin), activity.getString(R.string.logout_notice));
                        AccountHelper.clearAccount(context);
                    }
                } else {
                    KDTApplication.pendingLogoutNotice = true;
                    MessageFlags.showNotification(context, jsonObject.getString("content"), context.getString(R.string.app_name), jsonObject.getString("content"), createLaunchIntent(context), R.id.app_version, UserSession.AppPreferences.getNotificationSetting(), false);
                }
                if (UserSession.isSocketEnabled()) {
                    SocketClientService.stop(context);
                }
            } else if ("system_notice".equals(infoType)) {
                Intent new_intent = new Intent(context, SystemMessageActivity.class);
                new_intent.putExtra("is_from_notification", true);
                new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MessageFlags.showNotification(context, jsonObject.getString("content"), context.getString(R.string.app_name), jsonObject.getString("content"), new_intent, MessageFlags.systemNotificationCount++ + 2131690959, UserSession.AppPreferences.getNotificationSetting(), false);
                MessageFlags.hasNewSystemMessage = true;
            } else if ("new_fans_notice".equals(infoType)) {
                FansManager.getInstance().addNewFans(jsonObject.getLong("fans_id"));

                String tickerText = context.getString(R.string.notification_has_new_fans) + ++MessageFlags.newFansCount + context.getString(R.string.notification_new_fans_count);
                Intent new_intent = new Intent(context, AllUsersListActivity.class);
                new_intent.putExtra("is_from_notification", true);
                new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MessageFlags.showNotification(context, tickerText, context.getString(R.string.app_name), tickerText, new_intent, R.id.app_size, UserSession.AppPreferences.getNotificationSetting(), false);
                MessageFlags.hasNewFans = true;
            } else if (jsonObject.has("content")) {
                MessageFlags.showNotification(context, jsonObject.getString("content"), context.getString(R.string.app_name), jsonObject.getString("content"), createLaunchIntent(context), MessageFlags.otherNotificationCount++ + 2131691205, UserSession.AppPreferences.getNotificationSetting(), false);
            }

            //---更新未读标记的状态
            Intent intent = new Intent("ACTION_UPDATE_UNREAD_SIGN");
            KDTApplication.getInstance().getBroadcastManager().sendBroadcast(intent);
        } catch (JSONException e) {
            LogUtil.warn("WSC_GeTui", "got exception:" + e);
            e.printStackTrace();
        }
    }

    private void handleCashierNotice(Context context, JSONObject jsonObject) throws JSONException {
        LogUtil.debug("WSC_GeTui", "handleCashierNotice");

        String tickerText = jsonObject.getString("content");

        LogUtil.debug("WSC_GeTui", "cash_notice content:" + tickerText);
        if (TextUtils.isEmpty(tickerText)) {
            LogUtil.warn("WSC_GeTui", "no content");
            return;
        }

        Intent broadIntent = new Intent("com.dornevik.kdt.activity.cashDesk.action_cash_notice_status_changed");
        KDTApplication.getInstance().getBroadcastManager().sendBroadcast(broadIntent);

        PreferenceHelper.putString(context, CashDeskActivity.getNoticePreferenceKey(), "1");

        showCashDeskNotification(context, tickerText);
    }

    private void showCashDeskNotification(Context context, String tickerText) {
        Intent new_intent = CashDeskActivity.createIntent(context);
        new_intent.putExtra("is_from_notification", true);
        new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MessageFlags.showNotification(context, tickerText, context.getString(R.string.app_name), tickerText, new_intent, 2131691955 + MessageFlags.cashNotificationCount++, UserSession.AppPreferences.getNotificationSetting(), true);
    }

    private Intent createLaunchIntent(Context context) {
        Intent activityIntent;

        if (null == KDTApplication.getInstance().getCurrentActivity()) {
            activityIntent = new Intent(context, TabMainActivity.class);
            activityIntent.setAction(Intent.ACTION_MAIN);
            activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {

            activityIntent = new Intent(Intent.ACTION_MAIN);
            activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName componentName = new ComponentName(context.getPackageName(), context.getPackageName() + "." + KDTApplication.getInstance().getCurrentActivity().getLocalClassName());
            activityIntent.setComponent(componentName);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        return activityIntent;
    }


}
