package com.youzan.mobile.zanlogin.ui.login

import android.content.Context

/**
 * Login preferences kept on the device.
 */
object LoginSettings {

    private const val PREFS = "zanlogin_settings"
    private const val KEY_ONE_KEY_ENABLED = "one_key_login_enabled"
    private const val KEY_ONE_KEY_SUCCEEDED = "one_key_login_succeeded"

    /**
     * Whether one-key login is offered; on unless switched off.
     */
    @JvmStatic
    fun isOneKeyLoginEnabled(context: Context): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ONE_KEY_ENABLED, true)

    /**
     * Records that a one-key login went through on this device.
     */
    @JvmStatic
    fun setOneKeyLoginSucceeded(context: Context, succeeded: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_ONE_KEY_SUCCEEDED, succeeded).apply()
    }
}
