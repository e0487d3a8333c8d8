package com.youzan.mobile.zanlogin.ui.login

import android.content.Context

/**
 * Login preferences kept on the device.
 */
object LoginSettings {

    private const val PREFS = "zanlogin_settings"
    private const val KEY_ONE_KEY_ENABLED = "one_key_login_enabled"
    private const val KEY_ONE_KEY_SUCCEEDED = "one_key_login_succeeded"
    private const val KEY_PASSWORD_LOGIN = "password_login"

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

    /**
     * Switches one-key login on or off for this device.
     */
    @JvmStatic
    fun setOneKeyLoginEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_ONE_KEY_ENABLED, enabled).apply()
    }

    /**
     * Whether the login screen last showed the password form (else the SMS code form).
     */
    @JvmStatic
    fun isPasswordLogin(context: Context): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PASSWORD_LOGIN, false)

    /**
     * Remembers the login form the user chose, so the screen opens on it next time.
     */
    @JvmStatic
    fun setPasswordLogin(context: Context, passwordLogin: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_PASSWORD_LOGIN, passwordLogin).apply()
    }
}
