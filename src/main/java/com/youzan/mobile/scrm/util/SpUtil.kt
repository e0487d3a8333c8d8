/*
 * Opens one SharedPreferences file per business type and shop, lazily on the first getPreferences
 * call. The name is fixed at class load, so SDKConfig must be ready first.
 */
package com.youzan.mobile.scrm.util

import android.content.Context
import android.content.SharedPreferences
import com.youzan.mobile.scrm.SDKConfig

class SpUtil {
  companion object {
    private val prefsName = "SCRM_${SDKConfig.getInstance().bizType.name}_${SDKConfig.getInstance().bizData!!.shopId}"

    private val sharedPreferencesLazy = lazy { SDKConfig.application!!.getSharedPreferences(prefsName, Context.MODE_PRIVATE) }


    fun getPreferences(): SharedPreferences = getShared()


    private fun getShared(): SharedPreferences {
      return sharedPreferencesLazy.value
    }
  }
}
