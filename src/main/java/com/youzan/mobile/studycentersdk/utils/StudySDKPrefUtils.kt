/*
 * Wraps one private SharedPreferences file for int and boolean values, looking it up from the
 * configured application on every call, so StudyCenterConfig must be set up before use.
 */
package com.youzan.mobile.studycentersdk.utils

import android.content.SharedPreferences

import com.youzan.mobile.studycentersdk.config.StudyCenterConfig

class StudySDKPrefUtils {

    companion object {

        private fun getPref(): SharedPreferences {
            return StudyCenterConfig.getInstance().application.getSharedPreferences("study_sdk_share_pref", 0)
        }

        fun putInt(key: String, value: Int) {
            getPref().edit().let {
                it.putInt(key, value)
                // apply updates memory at once and writes to disk asynchronously, so a following
                // read sees the new value.
                it.apply()
            }
        }

        fun getInt(key: String, defValue: Int): Int {
            return getPref().getInt(key, defValue)
        }

        fun putBoolean(key: String, value: Boolean) {
            getPref().edit().let {
                it.putBoolean(key, value)
                it.apply()
            }
        }

        fun getBoolean(key: String, defValue: Boolean): Boolean {
            return getPref().getBoolean(key, defValue)
        }
    }
}
