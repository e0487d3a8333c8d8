/*
 * Builds full gateway URLs for the trading-setting get and update endpoints. Each URL appends the
 * access token from AccountsManager and then the setting values as query parameters. Every call
 * rebuilds the string, so a URL carries the token that is current at that moment; callers should
 * not cache it across logins.
 */
package com.dornevik.kdt.business.trade.task;

import com.dornevik.kdt.medium.account.AccountsManager;

public class TradeApi {

    public static String getSettingUrl() {
        return "https://carmen.youzan.com/gw/oauthentry/kdt.trading.setting/1.0.0/get?access_token="
                + AccountsManager.getAccessToken();
    }

    /**
     * 自动催单提醒
     */
    public static String getAutoUrgeUrl(int isAutoUrge, int autoUrgeMinutes) {
        // Example: isAutoUrge 1 and autoUrgeMinutes 30 append
        // "&is_auto_urge=1&auto_urge_minutes=30" after the token. The ints are concatenated as
        // decimal text.
        return "https://carmen.youzan.com/gw/oauthentry/kdt.trading.setting/1.0.0/update?access_token="
                + AccountsManager.getAccessToken() + "&is_auto_urge=" + isAutoUrge + "&auto_urge_minutes=" + autoUrgeMinutes;
    }

    /**
     * 自动关闭订单
     */
    public static String getAutoCancelUrl(int isAutoCancel, int autoCancelMinutes) {
        return "https://carmen.youzan.com/gw/oauthentry/kdt.trading.setting/1.0.0/update?access_token="
                + AccountsManager.getAccessToken() + "&is_auto_cancel=" + isAutoCancel + "&auto_cancel_minutes=" + autoCancelMinutes;
    }

    /**
     * 发货后，自动给粉丝发送通知
     */
    public static String getSendWhenDeliverUrl(int isAutoSend) {
        // One flag and no duration, unlike the urge and cancel builders; isAutoSend is appended as
        // given, so the caller chooses the 0 or 1 style value.
        return "https://carmen.youzan.com/gw/oauthentry/kdt.trading.setting/1.0.0/update?access_token="
                + AccountsManager.getAccessToken() + "&is_send_when_deliver=" + isAutoSend;
    }

    /**
     * 付款成功后，自动给粉丝发送通知
     */
    public static String getSendPaySuccessUrl(int isAutoSend) {
        return "https://carmen.youzan.com/gw/oauthentry/kdt.trading.setting/1.0.0/update?access_token="
                + AccountsManager.getAccessToken() + "&is_send_pay_success=" + isAutoSend;
    }

}
