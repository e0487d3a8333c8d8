package com.youzan.mobile.zanim.frontend.quickreply

import android.content.Context
import android.content.SharedPreferences

/**
 * The quick-reply auto search switch (while typing in a chat, matching replies are suggested)
 * and whether its one-time guide was already shown; kept on the device.
 */
object AutoSearchSettings {

    private const val PREFS = "zanim_quickreply_auto_search"
    private const val KEY_ENABLED = "enabled"
    private const val KEY_GUIDE_SHOWN = "guide_shown"

    private fun prefs(context: Context): SharedPreferences =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** On until the user turns it off. */
    fun isEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_ENABLED, true)

    fun setEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply()
    }

    /** True until the guide screen has been opened once. */
    fun shouldShowGuide(context: Context): Boolean = !prefs(context).getBoolean(KEY_GUIDE_SHOWN, false)

    fun markGuideShown(context: Context) {
        prefs(context).edit().putBoolean(KEY_GUIDE_SHOWN, true).apply()
    }
}
