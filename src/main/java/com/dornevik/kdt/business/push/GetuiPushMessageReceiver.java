/*
 * Receives push broadcasts, turns the payload bytes into JSON and shows a matching Android
 * notification. onReceive hands a payload action to handlePayload, which may first play a sound
 * and then routes on either an "info_type" key or a "uri" key (with a nested "params" object) to
 * one show* handler. Most handlers follow the same steps: build an Intent to a screen carrying a
 * LocalNotification, post it through NotificationHelper with an id made from a per-kind counter
 * plus an offset, send a broadcast, and record an analytics event. The counters and the per-fan
 * unread map are static state on NotificationHelper, shared by every call, and order pushes may
 * also go on to the ticket printing path.
 */
package com.dornevik.kdt.business.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornevik.kdt.R;
import com.dornevik.kdt.business.WSCApplication;
import com.dornevik.kdt.business.printer.OrderPrinter;
import com.dornevik.kdt.business.printer.OrderPrinterBuilder;
import com.dornevik.kdt.business.printer.OrderPrinterConfig;
import com.dornevik.kdt.business.cashier.ui.CashDeskActivity;
import com.dornevik.kdt.business.common.notification.channel.NotificationChannelProvider;
import com.dornevik.kdt.business.common.analytics.AnalyticsTracker;
import com.dornevik.kdt.business.common.services.PlaySoundService;
import com.dornevik.kdt.business.login.LoginIntentFactory;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.business.settings.ui.SystemMessageActivity;
import com.dornevik.kdt.business.trade.loader.TradeDetailLoader;
import com.dornevik.kdt.business.trade.entity.TradesItem;
import com.dornevik.kdt.business.trade.ui.OrderDetailWebviewActivity;
import com.dornevik.kdt.business.trade.ui.TradesListPagerContainerActivity;
import com.dornevik.kdt.business.wallet.ui.WithdrawDetailActivity;
import com.dornevik.kdt.medium.lifecycle.AppLifecycleManager;
import com.dornevik.kdt.medium.http.TradeResponseCallback;
import com.dornevik.kdt.medium.utils.Logger;
import com.dornevik.kdt.medium.utils.PreferenceStore;
import com.dornevik.kdt.medium.utils.PreferenceUtils;
import com.dornevik.kdt.medium.utils.ShortcutUtils;
import com.dornevik.kdt.medium.utils.SoundSettings;

import java.util.HashMap;
import java.util.Map;

public class GetuiPushMessageReceiver extends ZanPushReceiver {
    /**
     * Created on first use inside the trade-detail callback and then reused for later prints on
     * this receiver instance, so the order type given to the builder is the one from the first
     * print.
     */
    private OrderPrinter orderPrinter;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action code in the extras picks the branch: payload messages are parsed, while
        // client-id messages are only logged.
        Bundle bundle = intent.getExtras();
        String gtMessage;
        Logger.debug("Getui", "onReceive() action=" + bundle.getInt("action"));
        Logger.debug("Getui", "onReceive() msg=" + bundle.toString());
        switch (bundle.getInt("action")) {
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset before JSON parsing.
                    gtMessage = new String(payload);
                    Logger.debug("Getui", "Got Payload:" + gtMessage);
                    handlePayload(context, gtMessage);
                }
                break;
            case 10002:
                // The client id is logged here and not stored or sent anywhere.
                String cid = bundle.getString("clientid");
                Logger.debug("Getui", "Got ClientID:" + cid);
                break;
            default:
                break;
        }
    }


    private void handlePayload(Context context, String messageData) {
        Logger.debug("Getui", "messageData:" + messageData);

        // The payload must be a JSON object, or getAsJsonObject throws; nothing in this method
        // catches parse errors.
        JsonElement jsonElement = new JsonParser().parse(messageData);
        JsonObject infoObject = jsonElement.getAsJsonObject();

        // 消息声音
        if (infoObject.has("sound")) {
            playSoundIfEnabled(context, infoObject.get("sound").getAsString());
        }

        // Two payload shapes are accepted: a flat one keyed by "info_type", and one with "uri"
        // plus a nested "params" object. A payload with neither key gets only the sound.
        if (infoObject.has("info_type")) {
            String infoType = infoObject.get("info_type").getAsString();
            if ("message".equals(infoType)
                    || "fenxiao_message".equals(infoType)) { // 新消息
                boolean isBackstage = AppLifecycleManager.getInstance().isBackstage();
                Logger.debug("Getui", "is backstage:" + isBackstage);
                Logger.debug("Getui", "instance message coming");
                if (isBackstage) {
                    // All four fields must be present. get() returns null for a missing key, and
                    // the chained call then throws. The ids are read as long.
                    String fansNickname = infoObject.get("fans_nickname").getAsString();
                    String text = infoObject.get("content").getAsString();
                    long fansId = infoObject.get("fans_id").getAsLong();
                    long managerId = infoObject.get("manager_id").getAsLong();
                    showFansMessageNotification(infoType, context, fansNickname, extractTitle(text), fansId, managerId);
                }
            } else if ("order_notice".equals(infoType)) { // 新订单
                // Only order types 0 and 6 are handled; any other value shows nothing. Type 0
                // prints through showTradesNotification itself, which is why only the type 6
                // branch calls printTradeOrder here.
                int orderType = infoObject.get("order_type").getAsInt();
                if(orderType == 0){
                    showTradesNotification(infoType, context, infoObject.get("order_no").getAsString(), infoObject.get("content").getAsString());
                }else if(6 == orderType){
                    showCashDeskNotification(infoType, context, infoObject.get("content").getAsString());
                    printTradeOrder(context,infoObject.get("order_no").getAsString(), orderType);
                }
            } else if ("system_notice".equals(infoType)) {
                showSystemMessageNotification(infoType, context, infoObject.get("content").getAsString());
            } else if (infoObject.has("content")) {
                showOtherMessageNotification("other_message", context, infoObject.get("content").getAsString());
            }
        } else if (infoObject.has("params")) {
            // In this shape "uri", "content" and "title" are all read at once, so a payload
            // missing any one of them throws even for routes that never use the title. Params go
            // on as a JSON string that each handler parses again.
            String uri = infoObject.get("uri").getAsString();
            String paramsString = infoObject.get("params").getAsJsonObject().toString();
            String text = infoObject.get("content").getAsString();
            String title = infoObject.get("title").getAsString();
            if ("message".equals(uri)) {
                boolean isBackstage = AppLifecycleManager.getInstance().isBackstage();
                Logger.debug("Getui", "is backstage:" + isBackstage);
                Logger.debug("Getui", "instance message coming");
                if (isBackstage) {
                    // As in the info_type path, chat messages are shown only while the app is in
                    // the background.
                    showTalkNotification(uri, context, text, paramsString);
                }
            } else if ("customer_reply_order".equals(uri)) {
                showMoreTabNotification(uri, context, text);
            } else if ("order_notice".equals(uri)) {
                showOrderNotification(uri, context, text, paramsString);
            } else if ("trade.safeguard.wsc".equals(uri)) {
                showOrderDetailNotification(uri, context, text, paramsString);
            } else if ("notification.web".equals(uri)) {
                showWebNotification(uri, context, title, text, paramsString);
            } else if ("logout_notice".equals(uri)) {
                // Note the argument order: this handler takes the context first and the uri
                // second, unlike the other handlers.
                showLoginNotification(context, uri, text);
            } else if ("system_notice".equals(uri)) {
                showSystemMessageNotification(uri, context, text);
            } else if ("withdraw_notice".equals(uri)) { // 提现消息
                showWithdrawNotification(uri, context, text, paramsString);
            } else {
                showOtherMessageNotification("other_message", context, text);
            }
        }
    }

    /**
     * Returns the "title" member when the text is a JSON object that has one, and otherwise
     * returns the text unchanged. For example '{"title":"Hi"}' gives "Hi", and plain "hello" gives
     * "hello" because getAsJsonObject throws and the exception is swallowed.
     */
    private String extractTitle(String text) {
        try {
            JsonElement jsonElement = new JsonParser().parse(text);
            JsonObject textObject = jsonElement.getAsJsonObject();
            String title = (textObject.has("title")) ?
                    textObject.get("title").getAsString() : text;
            text = title;
        } catch (Exception ignored) {
        }
        return text;
    }

    /**
     * Maps a chat message type to a localized placeholder. Only "text" and "link" keep the
     * incoming text; every listed rich type shares the "news" string, and an unlisted or null type
     * gets the "unknown" string.
     */
    private String getMessageTypeText(Context context, String text, String msgType) {
        if ("text".equals(msgType) || "link".equals(msgType)) {
            text = text;
        } else if ("image".equals(msgType)) {
            text = context.getString(R.string.talk_list_item_message_image);
        } else if ("voice".equals(msgType)) {
            text = context.getString(R.string.talk_list_item_message_voice);
        } else if ("video".equals(msgType)) {
            text = context.getString(R.string.talk_list_item_message_video);
        } else if ("location".equals(msgType)) {
            text = context.getString(R.string.talk_list_item_message_location);
        } else if ("music".equals(msgType)) {
            text = context.getString(R.string.talk_list_item_message_music);
        } else if ("news".equals(msgType) || "card".equals(msgType) || "multicard".equals(msgType)
                || "goods".equals(msgType) || "tag".equals(msgType) || "couponGroup".equals(msgType)
                || "qrpay".equals(msgType) || "membercard".equals(msgType) ) {
            text = context.getString(R.string.talk_list_item_message_news);
        } else if ("click".equals(msgType)) {
            text = context.getString(R.string.talk_list_item_message_click);
        } else if ("view".equals(msgType)) {
            text = context.getString(R.string.talk_list_item_message_view);
        } else if ("scan".equals(msgType)) {
            text = context.getString(R.string.talk_list_item_message_scan);
        } else {
            text = context.getResources().getString(R.string.talk_list_item_message_unknown);
        }
        return text;
    }

    /**
     * The notification id is the fan id plus 300, so later messages from the same fan replace the
     * earlier notification; for example fan 42 always uses id 342. The long id is cast to int.
     */
    private void showFansMessageNotification(String infoType, Context context, String nickname, String text, long fansId, long managerId) {
        String title, content;

        if (0 == managerId) { // 是粉丝发来的留言
            title = nickname + context.getString(R.string.receive_new_message);
        } else { // 回复粉丝的留言
            title = context.getString(R.string.send_new_message_prefix) + nickname + context.getString(R.string.send_new_message_suffix);
        }

        // 同一个人，有多条未读消息时要做显示处理
        if (NotificationHelper.fansMessageCounts.containsKey(fansId)) {
            int fansMessageCount = NotificationHelper.fansMessageCounts.get(fansId);
            NotificationHelper.fansMessageCounts.put(fansId, fansMessageCount + 1);
            content = nickname + " " + context.getString(R.string.notification_fans_message_related) + (fansMessageCount + 1) + context.getString(R.string.notification_message_count);
        } else {
            NotificationHelper.fansMessageCounts.put(fansId, 1);
            content = title;
        }
        Intent intent = new Intent(context, TabMainActivity.class);
        intent.putExtra("LocalNotification", new LocalNotification(infoType, text, null));
        intent.putExtra("com.dornevik.kdt.activity.main.ui.TabMainActivity.NOTIFICATION_JUMP_TO_TAB", "TAB_CONTENT_TALK");
        // Only CLEAR_TOP is set here, unlike the trade and system handlers, which also add
        // NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationHelper.show(context, title, content, text, intent, (int) fansId + 300, NotificationChannelProvider.getChannelId(), false);
        sendNewMessageBroadcast();
        AnalyticsTracker.trackEvent(context, "push.message.receive", infoType, "\u5ba2\u6237\u6d88\u606f");
    }

    /**
     * The broadcast helpers below each send one fixed action through WSCApplication's broadcast
     * manager and carry no extras.
     */
    private void sendNewMessageBroadcast() {
        Intent broadIntent = new Intent("com.dornevik.kdt.business.push.NEW_MESSAGE");
        WSCApplication.getInstance().getBroadcastManager().sendBroadcast(broadIntent);
    }

    private void sendOrderChangeBroadcast() {
        Intent broadIntent = new Intent("com.dornevik.kdt.business.push.ORDER_CHANGE");
        WSCApplication.getInstance().getBroadcastManager().sendBroadcast(broadIntent);
    }

    private void sendCashInfoBroadcast() {
        Intent broadIntent = new Intent("com.dornevik.kdt.business.push.CASH_INFO");
        WSCApplication.getInstance().getBroadcastManager().sendBroadcast(broadIntent);
    }

    private void sendSafeguardOrderBroadcast() {
        Intent broadIntent = new Intent("com.dornevik.kdt.business.push.SAFEGUARD_ORDER");
        WSCApplication.getInstance().getBroadcastManager().sendBroadcast(broadIntent);
    }

    private void sendWithdrawCashBroadcast() {
        Intent broadIntent = new Intent("com.dornevik.kdt.business.push.WITHDRAW_CASH");
        WSCApplication.getInstance().getBroadcastManager().sendBroadcast(broadIntent);
    }

    private void sendReplyTicketBroadcast() {
        Intent broadIntent = new Intent("com.dornevik.kdt.business.push.REPLY_TICKET");
        WSCApplication.getInstance().getBroadcastManager().sendBroadcast(broadIntent);
    }

    /**
     * Handles the uri-shaped chat push. Params must hold "nickname", "msg_type", "fans_id" and
     * "manager_id"; otherwise it follows the same title, count and id rules as
     * showFansMessageNotification.
     */
    private void showTalkNotification(String infoType, Context context, String text, String params) {
        JsonElement jsonElement = new JsonParser().parse(params);
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        String fansNickname = jsonObject.get("nickname").getAsString();
        String msgType = jsonObject.get("msg_type").getAsString();
        long fansId = jsonObject.get("fans_id").getAsLong();
        long managerId = jsonObject.get("manager_id").getAsLong();
        // The text first becomes a type placeholder, and extractTitle then runs on the result, so
        // a text or link message whose body is a JSON object with a title shows that title.
        text = extractTitle(getMessageTypeText(context, text, msgType));

        String title, content;
        if (0 == managerId) { // 是粉丝发来的留言
            title = fansNickname + context.getString(R.string.receive_new_message);
        } else { // 回复粉丝的留言
            title = context.getString(R.string.send_new_message_prefix) + fansNickname + context.getString(R.string.send_new_message_suffix);
        }
        if (NotificationHelper.fansMessageCounts.containsKey(fansId)) {
            int fansMessageCount = NotificationHelper.fansMessageCounts.get(fansId);
            NotificationHelper.fansMessageCounts.put(fansId, fansMessageCount + 1);
            content = fansNickname + " " + context.getString(R.string.notification_fans_message_related) + (fansMessageCount + 1) + context.getString(R.string.notification_message_count);
        } else {
            NotificationHelper.fansMessageCounts.put(fansId, 1);
            content = title;
        }

        Intent intent = new Intent(context, TabMainActivity.class);
        intent.putExtra("LocalNotification", new LocalNotification(infoType, text, null));
        intent.putExtra("com.dornevik.kdt.activity.main.ui.TabMainActivity.NOTIFICATION_JUMP_TO_TAB", "TAB_CONTENT_TALK");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationHelper.show(context, title, content, text, intent, (int) fansId + 300, NotificationChannelProvider.getChannelId(), false);
        sendNewMessageBroadcast();
        AnalyticsTracker.trackEvent(context, "push.message.receive", infoType, "\u5ba2\u6237\u6d88\u606f");
    }

    private void showTradesNotification(String infoType, Context context, String tid, String text) {
        Intent intent = new Intent(context, TradesListPagerContainerActivity.class);
        intent.putExtra("LocalNotification", new LocalNotification(infoType, text, null));
        intent.putExtra("TradesListPagerContainerActivity_JUMP_TO_TAB", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The id is the trade counter plus 20, post-incremented: with the counter at 0 the id is
        // 20 and the counter becomes 1, so each trade push gets a new notification. The final true
        // argument is passed only by the trade and cash handlers.
        NotificationHelper.show(context, text, context.getString(R.string.app_name), text,
                intent, NotificationHelper.tradeNotificationCount++ + 20, NotificationChannelProvider.getChannelId(), true);
        sendOrderChangeBroadcast();
        AnalyticsTracker.trackEvent(context, "push.message.receive", infoType, text);

        printTradeOrder(context, tid, 0);
    }

    private void showCashDeskNotification(String infoType, Context context, String text) {
        Intent broadIntent = new Intent("com.dornevik.kdt.activity.cashDesk.action_cash_notice_status_changed");
        WSCApplication.getInstance().getBroadcastManager().sendBroadcast(broadIntent);
        // The status-changed broadcast and the shortcut state are set before the notification is
        // posted, and a second broadcast for cash info follows it.
        ShortcutUtils.setShortcutState(context, CashDeskActivity.getNoticeStateKey(), "1");

        Intent intent = CashDeskActivity.newIntent(context);
        intent.putExtra("LocalNotification", new LocalNotification(infoType, text, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Cash notifications take ids from their own counter starting at 1000.
        NotificationHelper.show(context, text, context.getString(R.string.app_name), text, intent, NotificationHelper.cashNotificationCount++ + 1000, NotificationChannelProvider.getChannelId(), true);
        sendCashInfoBroadcast();
        AnalyticsTracker.trackEvent(context, "push.message.receive", infoType, text);
    }

    /**
     * Uri-path counterpart of the info_type order routing. "order_type" and "order_no" are both
     * required even for order types that then do nothing. Type 0 repeats the trade notification
     * steps and type 6 repeats the cash desk steps, and both print.
     */
    private void showOrderNotification(String infoType, Context context, String text, String params) {
        JsonElement jsonElement = new JsonParser().parse(params);
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        int orderType = jsonObject.get("order_type").getAsInt();
        String tid = jsonObject.get("order_no").getAsString();
        if(orderType == 0){
            Intent intent = new Intent(context, TradesListPagerContainerActivity.class);
            intent.putExtra("LocalNotification", new LocalNotification(infoType, text, null));
            intent.putExtra("TradesListPagerContainerActivity_JUMP_TO_TAB", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            NotificationHelper.show(context, text, context.getString(R.string.app_name), text,
                    intent, NotificationHelper.tradeNotificationCount++ + 20, NotificationChannelProvider.getChannelId(), true);
            sendOrderChangeBroadcast();
            AnalyticsTracker.trackEvent(context, "push.message.receive", infoType, text);
            printTradeOrder(context,tid, orderType);
        }else if(6 == orderType){
            Intent broadIntent = new Intent("com.dornevik.kdt.activity.cashDesk.action_cash_notice_status_changed");
            WSCApplication.getInstance().getBroadcastManager().sendBroadcast(broadIntent);
            ShortcutUtils.setShortcutState(context, CashDeskActivity.getNoticeStateKey(), "1");

            Intent intent = CashDeskActivity.newIntent(context);
            intent.putExtra("LocalNotification", new LocalNotification(infoType, text, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            NotificationHelper.show(context, text, context.getString(R.string.app_name), text, intent,
                    NotificationHelper.cashNotificationCount++ + 1000, NotificationChannelProvider.getChannelId(), true);
            sendCashInfoBroadcast();
            AnalyticsTracker.trackEvent(context, "push.message.receive", infoType, text);
            printTradeOrder(context,tid, orderType);
        }

    }

    /**
     * The "order_no" from params is handed to the detail screen as its order id; ids come from the
     * safeguard counter plus 200.
     */
    private void showOrderDetailNotification(String infoType, Context context, String text, String params) {
        JsonElement jsonElement = new JsonParser().parse(params);
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        Intent intent = new Intent(context, OrderDetailWebviewActivity.class);
        intent.putExtra("LocalNotification", new LocalNotification(infoType, text, null));
        intent.putExtra("extra_order_id", jsonObject.get("order_no").getAsString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationHelper.show(context, text, context.getString(R.string.app_name), text, intent,
                NotificationHelper.safeguardNotificationCount++ + 200, NotificationChannelProvider.getChannelId(), false);
        sendSafeguardOrderBroadcast();
        AnalyticsTracker.trackEvent(context, "push.message.receive", infoType, text);
    }

    /**
     * Params must contain "water_no", which becomes the extra the withdraw detail screen receives;
     * ids start at 1100.
     */
    private void showWithdrawNotification(String infoType, Context context, String text, String params) {
        JsonElement jsonElement = new JsonParser().parse(params);
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        String id = jsonObject.get("water_no").getAsString();

        Intent intent = new Intent(context, WithdrawDetailActivity.class);
        intent.putExtra("LocalNotification", new LocalNotification(infoType, text, null));
        intent.putExtra("withdraw_water_no", id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationHelper.show(context, text, context.getString(R.string.app_name), text,
                intent, NotificationHelper.withdrawNotificationCount++ + 1100, NotificationChannelProvider.getChannelId(), false);
        sendWithdrawCashBroadcast();
        AnalyticsTracker.trackEvent(context, "push.message.receive", infoType, text);
    }

    /**
     * A fixed id of 3 means each new reply notice replaces the previous one instead of stacking.
     */
    private void showMoreTabNotification(String infoType, Context context, String text) {
        Intent intent = new Intent(context, TabMainActivity.class);
        intent.putExtra("LocalNotification", new LocalNotification(infoType, text, null));
        intent.putExtra("com.dornevik.kdt.activity.main.ui.TabMainActivity.NOTIFICATION_JUMP_TO_TAB", "TAB_CONTENT_MORE");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationHelper.show(context, text, context.getString(R.string.app_name), text, intent, 3, NotificationChannelProvider.getChannelId(), false);
        sendReplyTicketBroadcast();
        AnalyticsTracker.trackEvent(context, "push.message.receive", infoType, text);
    }

    private void showLoginNotification(Context context, String infoType, String text) {
        // A non-null current activity is taken to mean the app is open. Then a login broadcast
        // goes through LocalBroadcastManager (not the application's manager) and no notification
        // is shown; otherwise the launched-by-push flag is set and a notification with the fixed
        // id 1 opens the login intent.
        Activity activity = AppLifecycleManager.getInstance().getCurrentActivity();

        PreferenceUtils.saveString(context, "token_error_push", "");
        if (activity != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.dornevik.account.action.LOGIN"));
        } else {
            WSCApplication.launchedByPush = true;

            Intent intent = LoginIntentFactory.create(context);
            intent.putExtra("LocalNotification", new LocalNotification(infoType, text, null));
            NotificationHelper.show(context, text, context.getString(R.string.app_name), text, intent, 1, NotificationChannelProvider.getChannelId(), false);
            AnalyticsTracker.trackEvent(context, "push.message.receive", infoType, text);
        }
    }

    /**
     * System notices use their own counter plus 4, post-incremented on each call.
     */
    private void showSystemMessageNotification(String infoType, Context context, String text) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        intent.putExtra("LocalNotification", new LocalNotification(infoType, text, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationHelper.show(context, text, context.getString(R.string.app_name), text, intent,
                NotificationHelper.systemNotificationCount++ + 4, NotificationChannelProvider.getChannelId(), false);
        AnalyticsTracker.trackEvent(context, "push.message.receive", infoType, text);
    }

    /**
     * The only handler that passes the params string into LocalNotification, and that uses the
     * payload title where the other handlers pass the app name. It opens the login intent, not a
     * content screen.
     */
    private void showWebNotification(String infoType, Context context, String title, String text, String params) {
        Intent intent = LoginIntentFactory.create(context);
        intent.putExtra("LocalNotification", new LocalNotification(infoType, text, params));
        NotificationHelper.show(context, text, title, text, intent, NotificationHelper.webNotificationCount++ + 250, NotificationChannelProvider.getChannelId(), false);
        AnalyticsTracker.trackEvent(context, "push.message.receive", infoType, text);
    }

    /**
     * Catch-all notification that opens the login intent, with ids from the "other" counter plus
     * 280.
     */
    private void showOtherMessageNotification(String infoType, Context context, String text) {
        Intent intent = LoginIntentFactory.create(context);
        intent.putExtra("LocalNotification", new LocalNotification(infoType, text, null));
        NotificationHelper.show(context, text, context.getString(R.string.app_name), text, intent,
                NotificationHelper.otherNotificationCount++ + 280, NotificationChannelProvider.getChannelId(), false);
        AnalyticsTracker.trackEvent(context, "push.message.receive", infoType, text);
    }


    /**
     * 推送消息打印小票
     */
    private void printTradeOrder(Context context, String tid, final int orderType) {
        if ("full".equals("sunmi")) {
            if (PreferenceStore.getInstance().getBoolean("possunmi_value_input_order_push_switch", false)) {
                Map<String, String> query = new HashMap<>();
                query.put("tid", tid);
                TradeDetailLoader detailLoader = new TradeDetailLoader();
                // The trade is fetched by its tid, and printing happens in the async callback; a
                // null result prints nothing. Only success is overridden here.
                detailLoader.load(context, query, new TradeResponseCallback<TradesItem>() {
                    @Override
                    public void onSuccess(TradesItem data, int page) {
                        if (data != null) {
                            if (null == orderPrinter) {
                                // Built with the application context, so the printer does not keep
                                // a reference to the receiver's context.
                                orderPrinter = new OrderPrinterBuilder(WSCApplication.getAppContext())
                                        .setOrderType(orderType)
                                        .setConfig(new OrderPrinterConfig()).build();
                            }
                            // The trade is set on the shared printer just before each print, so
                            // each print uses the trade from its own callback.
                            orderPrinter.setTrade(data);
                            orderPrinter.print();
                        }
                    }
                });
            }
        }
    }

    private void playSoundIfEnabled(Context context, String soundName) {
        Logger.debug("Getui", "should play sound " + SoundSettings.isSoundEnabled());
        // Sound plays only when the setting is on and the app is in the background. The sound name
        // is resolved to a resource id by NotificationHelper and played by a started service.
        if (SoundSettings.isSoundEnabled() && AppLifecycleManager.getInstance().isBackstage()) {
            Intent intent = new Intent(context, PlaySoundService.class);
            intent.putExtra("sound_res_id", NotificationHelper.getSoundResId(soundName));
            context.startService(intent);
        }
    }
}
