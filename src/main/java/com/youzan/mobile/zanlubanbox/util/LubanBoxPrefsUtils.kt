package com.youzan.mobile.zanlubanbox.util

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * LubanBox's own settings (switch states, mock data), kept in the SharedPreferences file
 * "zan_lubanbox". Reads before init give the defaults and writes before init are dropped.
 */
class LubanBoxPrefsUtils private constructor() {

    companion object {
        private const val PREFS_NAME = "zan_lubanbox"

        @JvmStatic
        val instance: LubanBoxPrefsUtils by lazy { LubanBoxPrefsUtils() }
    }

    private var prefs: SharedPreferences? = null

    fun init(app: Application) {
        prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun contains(key: String?): Boolean = key != null && prefs?.contains(key) == true

    fun getBoolean(key: String?, defaultValue: Boolean): Boolean =
        if (key == null) defaultValue else prefs?.getBoolean(key, defaultValue) ?: defaultValue

    fun putBoolean(key: String?, value: Boolean) {
        if (key != null) prefs?.edit()?.putBoolean(key, value)?.apply()
    }

    fun getString(key: String?, defaultValue: String?): String? =
        if (key == null) defaultValue else prefs?.getString(key, defaultValue) ?: defaultValue
}
