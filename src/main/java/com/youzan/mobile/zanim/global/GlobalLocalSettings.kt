/*
 * Stores per-shop first-conversion flags in the private "zanim_global_setting" preferences. Each
 * key is a fixed prefix plus the current AdminIdStore.kdtId, so switching shops reads and writes
 * separate values.
 */
package com.youzan.mobile.zanim.global

import android.content.Context
import android.content.SharedPreferences

import com.youzan.mobile.zanim.state.AdminIdStore

object GlobalLocalSettings {
    fun setCustomerFirstConvert(context: Context, isFirstConvert: Boolean) {
        val key = "MESSAGE_CUSTOMER_FIRST_CONVERT" + AdminIdStore.kdtId
        // apply() writes in the background and returns at once.
        getEditor(context).putBoolean(key, isFirstConvert).apply()
    }

    fun setBusinessFirstConvert(context: Context, isFirstConvert: Boolean) {
        val key = "MESSAGE_BUSINESS_FIRST_CONVERT" + AdminIdStore.kdtId
        getEditor(context).putBoolean(key, isFirstConvert).apply()
    }


    fun isBusinessFirstConvert(context: Context): Boolean {
        // Returns false when no flag has been stored for the current shop.
        return getPreferences(context).getBoolean("MESSAGE_BUSINESS_FIRST_CONVERT" + AdminIdStore.kdtId, false)
    }

    /**
     * SharedPreferences of the global IM settings.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("zanim_global_setting",
                Context.MODE_PRIVATE)
    }

    /**
     * Editor of the global IM settings.
     */
    private fun getEditor(context: Context): SharedPreferences.Editor {
        return context.getSharedPreferences("zanim_global_setting",
                Context.MODE_PRIVATE).edit()
    }
}
