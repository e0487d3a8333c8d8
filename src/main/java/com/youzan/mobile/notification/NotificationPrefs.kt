/*
 * Stores the user's notification sound and vibration switches in one private SharedPreferences
 * file. Both switches read as true until set, so alerts start enabled. The setters use apply(),
 * which updates the in-memory value at once and writes to disk in the background, so a read right
 * after a set already sees the new value.
 */
package com.youzan.mobile.notification

import android.content.Context

object NotificationPrefs {

    private var prefsName = "com.dornevik.kdt.KDTApplication.notification_pref"
    private var soundAlertKey = "message_sound_alert"
    private var vibrateAlertKey = "message_vibrate_alert"

    fun isSoundAlertEnabled(context: Context): Boolean {
       return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(soundAlertKey, true)
    }

    fun isVibrateAlertEnabled(context: Context): Boolean {
       return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(vibrateAlertKey, true)
    }

    fun setSoundAlertEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(soundAlertKey, enabled)
                .apply()
    }

    fun setVibrateAlertEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(vibrateAlertKey, enabled)
                .apply()
    }
}
