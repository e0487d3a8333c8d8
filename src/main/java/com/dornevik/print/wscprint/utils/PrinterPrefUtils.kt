/*
 * Reads and writes ints in one private preferences file through PrintConfig's context. While
 * PrintConfig is not open, reads return the given default and writes are dropped.
 */
package com.dornevik.print.wscprint.utils

import android.content.Context
import com.dornevik.print.wscprint.config.PrintConfig

/** The print module's own small settings (per-device values), kept in shared preferences. */
object PrinterPrefUtils {
    private const val PREF_NAME = "wsc_print_prefs"

    private fun prefs() =
        if (PrintConfig.instance.isOpen()) PrintConfig.instance.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE) else null

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int = prefs()?.getInt(key, defValue) ?: defValue

    @JvmStatic
    fun putInt(key: String, value: Int) {
        // apply() stores in memory at once and writes to disk later.
        prefs()?.edit()?.putInt(key, value)?.apply()
    }
}
