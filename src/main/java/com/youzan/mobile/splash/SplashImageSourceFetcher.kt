/*
 * Fetches the "SplashImage" JSON array under the config's center key and parses its first element
 * into a SplashItem with Gson. A null, JSON-null or empty array, or any exception while reading or
 * parsing, gives null.
 */
package com.youzan.mobile.splash

import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.splash.model.SplashItem
import com.youzan.mobile.splash.model.ZanSplashConfig

class SplashImageSourceFetcher : ZanSplashSourceFetcher {
    override fun fetch(config: ZanSplashConfig): SplashItem? {
        try {
            with(Gson()) {
                val resultJson = ConfigCenter.get().getJsonArray(config.configCenterKey, "SplashImage")
                Log.d("ZanSplash", "resultJson ${resultJson ?: ""}")
                if (resultJson == null || resultJson.isJsonNull) {
                    return null
                } else if (resultJson.size() > 0) {
                    // Entries after index 0 are ignored.
                    return fromJson(resultJson[0].toString(), SplashItem::class.java)
                }
            }
        } catch (e: Exception) {
            Log.e("ZanSplash", e.toString())
            return null
        }
        return null
    }
}
