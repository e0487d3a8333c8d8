/*
 * Reads and writes typed values in one private SharedPreferences file named study_sdk_share_pref,
 * looked up again on every call through the application held by OrderCenterConfig.instance, which
 * must be set before any call. Each write opens its own editor, changes one key and commits it
 * with apply, so the change is visible to reads at once while the disk write happens in the
 * background. Reads return the caller's default when the key is missing; exists tells a stored
 * value apart from that default.
 */
package com.dornevik.kdt.wsc.order.utils

import com.dornevik.kdt.wsc.order.config.OrderCenterConfig

class OrderPrefUtils {

    companion object {
        fun putString(key: String, value: String) {
            // One editor per call means several puts are not grouped into a single atomic change.
            val editor = OrderCenterConfig.instance.application.getSharedPreferences("study_sdk_share_pref", android.content.Context.MODE_PRIVATE).edit()
            editor.putString(key, value)
            editor.apply()
        }

        fun getString(key: String, defValue: String): String {
            // The elvis fallback turns a null result into "" so the return type stays non-null.
            return OrderCenterConfig.instance.application.getSharedPreferences("study_sdk_share_pref", android.content.Context.MODE_PRIVATE).getString(key, defValue)
                    ?: ""
        }

        /**
         * True even if the stored value equals the default a getter would return.
         */
        fun exists(key: String): Boolean {
            return OrderCenterConfig.instance.application.getSharedPreferences("study_sdk_share_pref", android.content.Context.MODE_PRIVATE).contains(key)
        }

        fun remove(key: String) {
            val editor = OrderCenterConfig.instance.application.getSharedPreferences("study_sdk_share_pref", android.content.Context.MODE_PRIVATE).edit()
            editor.remove(key)
            editor.apply()
        }

        fun putLong(key: String, value: Long) {
            val editor = OrderCenterConfig.instance.application.getSharedPreferences("study_sdk_share_pref", android.content.Context.MODE_PRIVATE).edit()
            editor.putLong(key, value)
            editor.apply()
        }

        fun getLong(key: String, defValue: Long): Long {
            // SharedPreferences throws ClassCastException if the key holds a value of another
            // type.
            return OrderCenterConfig.instance.application.getSharedPreferences("study_sdk_share_pref", android.content.Context.MODE_PRIVATE).getLong(key, defValue)
        }

        fun putBoolean(key: String, value: Boolean) {
            val editor = OrderCenterConfig.instance.application.getSharedPreferences("study_sdk_share_pref", android.content.Context.MODE_PRIVATE).edit()
            editor.putBoolean(key, value)
            editor.apply()
        }

        fun getBoolean(key: String, defValue: Boolean): Boolean {
            // Missing keys return defValue; nothing is written on read.
            return OrderCenterConfig.instance.application.getSharedPreferences("study_sdk_share_pref", android.content.Context.MODE_PRIVATE).getBoolean(key, defValue)

        }
    }
}
