/*
 * Loads ad-source attributes and pushes them to analytics as properties. loadAds reads a
 * timestamped JSON cache from SharedPreferences and reports it directly when isCacheValid accepts
 * it. Otherwise requestAdsChannel fetches an access token and calls the ad-source endpoint on the
 * io scheduler. On success it reports the map, rewrites the cache and tracks a success event. Keys
 * get an ad_ prefix only when they come from the network, so the cache stores prefixed keys and is
 * read back without adding another.
 */
package com.dornevik.kdt.business.ad

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.api.AccountAPI
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.zandeviceinfo.ZanDeviceInfoManager

import rx.Observable
import rx.schedulers.Schedulers

class AppAdsSourceManager {
    companion object {
        @JvmStatic
        fun initialize(context: Context?) {
            // Null is ignored; each call builds a new query object, so its prefs field starts
            // empty every time.
            if (context != null) {
                AppAdsSourceQuery().loadAds(context.applicationContext)
            }
        }
    }

    private class AppAdsSourceQuery {
        private val jsonParser by lazy { JsonParser() }
        private var prefs: SharedPreferences? = null

        /**
         * Looks up the preferences file on first use and keeps it in prefs for later calls on this
         * instance.
         */
        private fun getPrefs(context: Context) =
                prefs ?: context.getSharedPreferences("ads_cache_prefs", Context.MODE_PRIVATE).also { prefs = it }

        fun requestAdsChannel(context: Context) {
            try {
                fetchAccessToken().flatMap { accessToken ->
                    CarmenServiceFactory.createService(AppAdsSourceApi::class.java)
                            .fetchAdSource(accessToken, "wsc",
                                    ZanDeviceInfoManager.getAndroidId())
                            .subscribeOn(Schedulers.io())
                }.map {
                    // A missing body or missing response member yields null, which the subscriber
                    // below skips without tracking any result.
                    it.body()?.getAsJsonObject("response")?.toPrefixedMap(true)
                }.subscribe({
                    it?.let { map ->
                        reportAds(context, map)
                        // The stored map already carries the ad_ prefix, which isCacheValid relies
                        // on when it reads ad_origin.
                        writeCache(context, map)
                        trackInitResult(context, true)
                    }
                }, {
                    // Any error in the token, request or mapping chain, such as a value that
                    // asString cannot convert, ends here as a failed event.
                    trackInitResult(context, false)
                }
                )
            } catch (e: Exception) {
                trackInitResult(context, false)
            }
        }

        fun loadAds(context: Context) {
            val lastUpdateTime = getPrefs(context).getLong("cache_time", 0)
            val cachedAdData = getPrefs(context).getString("cache_data", null)
            if (isCacheValid(lastUpdateTime, cachedAdData)) {
                try {
                    val adsJsonObj = jsonParser.parse(cachedAdData).asJsonObject
                    // Cached keys were prefixed when written, so no second prefix is added here.
                    reportAds(context, adsJsonObj.toPrefixedMap(false))
                } catch (e: Exception) {
                    // An unparseable cache falls back to a network request, which overwrites the
                    // cache on success.
                    Log.e(AppAdsSourceManager::class.java.simpleName, "app_ads_cache_parse_json_error")
                    requestAdsChannel(context)
                }
            } else {
                requestAdsChannel(context)
            }
        }

        private fun fetchAccessToken(): Observable<String> {
            return ZanAccount.services().getService(AccountAPI::class.java)
                    .fetchAccessTokenWhenUnLogin()
                    .map { it.accessToken }
        }

        private fun writeCache(context: Context, map: Map<String, String>) {
            getPrefs(context).edit().apply {
                putLong("cache_time", System.currentTimeMillis())
                putString("cache_data", Gson().toJson(map))
            }.apply()
        }

        private fun JsonObject.toPrefixedMap(useAdPrefix: Boolean): Map<String, String> {
            return this.entrySet().toList().asSequence().map {
                if (useAdPrefix) {
                    "ad_" + it.key to it.value.asString
                } else {
                    it.key to it.value.asString
                }
            }.toMap()
        }

        // Cache older than a day expires after a week unless its origin is the unknown-source marker
        private fun isCacheValid(lastUpdateTime: Long, cachedAdData: String?): Boolean {
            if (lastUpdateTime == 0L || cachedAdData.isNullOrEmpty()) {
                return false
            }
            // Example: data written under 24 hours ago returns true without parsing; 3 days old
            // passes; 8 days old fails unless ad_origin holds the marker.
            if (System.currentTimeMillis() - lastUpdateTime >= 24 * 60 * 60 * 1000) {
                val adsJsonObj: JsonObject? = try {
                    JsonParser().parse(cachedAdData).asJsonObject
                } catch (e: Exception) {
                    null
                }
                // A corrupt cache older than a day counts as expired.
                if (adsJsonObj == null) {
                    return false
                }
                if ("未知来源" != adsJsonObj.get("ad_origin")?.asString &&
                        System.currentTimeMillis() - lastUpdateTime >= 7 * 24 * 60 * 60 * 1000) {
                    return false
                }
            }
            return true
        }

        private fun reportAds(context: Context, map: Map<String, String>?) {
            AnalyticsAPI.Companion.instance(context).setProperties(map)
        }

        /**
         * Each result is a separate named event with no properties attached.
         */
        private fun trackInitResult(context: Context, success: Boolean) {
            if (success) {
                AnalyticsAPI.Companion.instance(context).event("app_ads_source_init_success").track()
            } else {
                AnalyticsAPI.Companion.instance(context).event("app_ads_source_init_failed").track()
            }
        }
    }
}
