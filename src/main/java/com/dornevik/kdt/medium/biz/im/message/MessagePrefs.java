/*
 * Persists the user's three message-notification switches in the SharedPreferences returned by
 * AppUtil.getSharedPreferences3, keyed by the MessageTypes constants. saveSettings copies them
 * from a server settings payload, and isMobileNotificationEnabled reads one back.
 */
package com.dornevik.kdt.medium.biz.im.message;

import android.content.SharedPreferences;

import com.dornevik.kdt.medium.app.AppUtil;
import com.dornevik.kdt.medium.biz.settings.response.UserSettingResponse;

public class MessagePrefs {

    /**
     * Returns true until a value has been saved, so notifications count as on by default.
     */
    public static boolean isMobileNotificationEnabled() {
        return getPreferences().getBoolean(MessageTypes.KEY_MESSAGE_MOBILE_NOTIFICATION, true);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    private static SharedPreferences getPreferences() {
        return AppUtil.getSharedPreferences3();
    }

    /**
     * data must be non-null; each key goes through its own editor and its own apply call.
     */
    public static void saveSettings(UserSettingResponse.Data data) {
        boolean isMobileNotificationEnabled = data.mobileNotice;
        boolean isWaitFansEnabled = data.waitFansMsgNotice;
        boolean isAutoReplyEnabled = data.receiveAutoReply;
        saveBoolean(MessageTypes.KEY_MESSAGE_MOBILE_NOTIFICATION, isMobileNotificationEnabled);
        saveBoolean(MessageTypes.KEY_WAIT_FANS_NOTIFICATION, isWaitFansEnabled);
        saveBoolean(MessageTypes.KEY_AUTO_REPLY_NOTIFICATION, isAutoReplyEnabled);
    }

    public static void saveBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }
}
