/*
 * Stores notification switches as booleans in one private SharedPreferences file, named by the
 * literal string in prefsName. Each setter writes one key through apply(), and each getter reads
 * it back with a fixed default.
 */
package com.youzan.mobile.notice

import android.content.Context

class NotificationSettings(private val context: Context) {

    private val prefsName = "javaClass"
    private val soundAlertKey = "is_sound_alert"
    private val orderHumanVoiceKey = "order_human_voice"
    private val cashierHumanVoiceKey = "cashier_human_voice"

    /**
     * Only a value of exactly 1 stores true; 0, 2 or any other number stores false. The notice
     * type string itself is the key.
     */
    fun setNoticeEnabled(noticeType: String, value: Int) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(noticeType, value == 1).apply()
    }

    /**
     * A type that was never written reads as enabled, because the default is true.
     */
    fun isNoticeEnabled(noticeType: String): Boolean {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(noticeType, true)
    }

    fun setSoundAlert(value: Int) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(soundAlertKey, value == 1).apply()
    }

    /**
     * Sound alerts are on until the settings screen turns them off.
     */
    fun isSoundAlert(): Boolean {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(soundAlertKey, true)
    }

    fun setOrderHumanVoice(isOrderHumanVoice: Boolean) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(orderHumanVoiceKey, isOrderHumanVoice).apply()
    }

    /**
     * Both human-voice flags default to false, so until a setter runs, the non-human sound is
     * assumed.
     */
    fun isOrderHumanVoice(): Boolean {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(orderHumanVoiceKey, false)
    }


    fun setCashierHumanVoice(isCashierHumanVoice: Boolean) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(cashierHumanVoiceKey, isCashierHumanVoice).apply()
    }

    fun isCashierHumanVoice(): Boolean {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(cashierHumanVoiceKey, false)
    }
}
