/*
 * SharedPreferences keys for MessagePrefs; changing a value strands the setting already stored
 * under the old key.
 */
package com.dornevik.kdt.medium.biz.im.message;

public class MessageTypes {

    public static final String KEY_MESSAGE_MOBILE_NOTIFICATION = "message_mobile_notification";
    public static final String KEY_WAIT_FANS_NOTIFICATION = "message_wait_fans";
    public static final String KEY_AUTO_REPLY_NOTIFICATION = "message_auto_reply";

}
