/*
 * Wraps one private SharedPreferences file for typed writes and simple reads, naming the file with
 * a fixed prefix plus a given name. The file is opened lazily on first use and reused after that.
 * Every operation does nothing or returns null when the context is null.
 */
package com.youzan.mobile.support.wsc.impl.internal

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import java.util.Date
import org.json.JSONObject

class PrefsUtils(
        val context: Context?,
        val prefsName: String?) {
    /**
     * A null or blank name falls back to the default, so create(ctx, "") and create(ctx) both open
     * "com_youzan_mobile_support_prefs_default".
     */
    private val prefLazy: Lazy<SharedPreferences?> = lazy {
        var name = PREFS_PREFIX + PREFS_DEFAULT
        prefsName?.let {
            if (it.isNotBlank()) {
                name = PREFS_PREFIX + prefsName
            }
        }
        (context?.getSharedPreferences(name, Context.MODE_PRIVATE))
    }

    fun clear() {
        getPref2()?.edit()
                ?.clear()
                ?.apply()
    }

    /**
     * Empty keys are ignored. Dates are stored as epoch milliseconds and JSONObjects as their
     * text, while values of other types, including null, apply an empty edit.
     */
    fun put(key: String, o: Any?) {
        getPref2()?.run {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val editor = edit()
            if (o is Boolean) {
                editor.putBoolean(key, o)
            } else if (o is Float) {
                editor.putFloat(key, o)
            } else if (o is Int) {
                editor.putInt(key, o)
            } else if (o is Long) {
                editor.putLong(key, o)
            } else if (o is String) {
                editor.putString(key, o)
            } else if (o is JSONObject) {
                editor.putString(key, o.toString())
            } else if (o is Date) {
                editor.putLong(key, o.time)
            } else if (o is Set<*>) {
                editor.putStringSet(key, o as Set<String>)
            }
            editor.apply()
        }
    }

    /**
     * Returns null only when the preferences are unavailable, and a missing key yields
     * defaultValue.
     */
    fun getLong(key: String, defaultValue: Long): Long? {
        return getPref2()?.getLong(key, defaultValue)
    }

    fun getString(key: String): String? {
        return getPref2()?.getString(key, null)
    }

    private fun getPref2(): SharedPreferences? = prefLazy.value

    companion object {
        private const val PREFS_PREFIX = "com_youzan_mobile_support_prefs_"
        private const val PREFS_DEFAULT = "default"

        fun create(context: Context?,
                   prefsName: String? = PREFS_DEFAULT): PrefsUtils {
            return PrefsUtils(context?.applicationContext, prefsName)
        }
    }
}
