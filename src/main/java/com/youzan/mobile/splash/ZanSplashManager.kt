/*
 * Persists splash state in SharedPreferences, so init must run first to set the lateinit
 * defaultPrefs. saveDownloadState stores a global show flag, the last image URL with its per-URL
 * download flag, and the route. checkDownloadState revalidates them, while shouldShowSplash and
 * saveShowState track per-URL shown flags.
 */
package com.youzan.mobile.splash

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.youzan.mobile.splash.model.SplashItem
import com.youzan.mobile.splash.utils.Utils
import java.io.File
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request

object ZanSplashManager {
    private val showAdKey = "key_show_ad"
    private val lastUrlKey = "lastUrl"
    private val routeUrlKey = "routeUrl"
    private val routeTypeKey = "routeType"
    private val adImageFileName = "ad_image.png"
    private val downloadStateKey = "downloadState"
    private val showStateKey = "showState"
    private lateinit var defaultPrefs: SharedPreferences
    fun getImagePath(context: Context): String {
        return Utils.getDiskCachePath(context) +
                File.separator +
                adImageFileName
    }

    /**
     * Enqueues an asynchronous GET on a fresh OkHttpClient, and results go only to the callback.
     */
    fun requestUrl(url: String, callback: Callback) {
        with(OkHttpClient()) {
            val request = Request.Builder().url(url).build()
            newCall(request).enqueue(callback)
        }
    }

    fun init(context: Context) {
        defaultPrefs = Utils.getPreferences(context.applicationContext)
    }

    fun getRoute(): SplashRoute {
        val url = defaultPrefs.getString(routeUrlKey, "")
        val type = defaultPrefs.getString(routeTypeKey, "")
        return SplashRoute(url, type)
    }

    /**
     * The showState check runs only after the URL proved non-empty, so the !! cannot fail.
     */
    fun shouldShowSplash(urlString: String?): Boolean {
        return defaultPrefs.getBoolean(showAdKey, false)
                && !TextUtils.isEmpty(urlString)
                && !defaultPrefs.getBoolean(buildStateKey(showStateKey, urlString!!), false)
    }

    fun checkDownloadState(urlString: String?, splashItem: SplashItem?): Boolean {
        // An empty URL clears the show flag yet returns true.
        if (TextUtils.isEmpty(urlString)) {
            saveDownloadState(false)
            return true
        }
        // Valid only when this URL's download flag is set and it matches the last saved URL;
        // otherwise the show flag is cleared.
        if (defaultPrefs.getBoolean(buildStateKey(downloadStateKey, urlString!!), false)) {
            if (TextUtils.equals(defaultPrefs.getString(lastUrlKey, ""), urlString)) {
                saveDownloadState(true, splashItem)
                return true
            }
        }
        saveDownloadState(false)
        return false
    }

    fun saveDownloadState(result: Boolean, splashItem: SplashItem? = null) {
        Log.d("ZanSplash", "saveDownloadState: $result")
        with(defaultPrefs.edit()) {
            putBoolean(showAdKey, result)
            // An item outside its time window yields an empty URL, so no URL or per-URL flag is
            // stored.
            val url = splashItem?.run { getSplashUrl() }
            if (!TextUtils.isEmpty(url)) {
                putString(lastUrlKey, url)
                putBoolean(buildStateKey(downloadStateKey, url!!), result)
            }
            // Route entries are rewritten on each call; a null item removes the route URL and
            // empties the type.
            putString(routeUrlKey, splashItem?.getRouteUrl())
            putString(routeTypeKey, splashItem?.routerType ?: "")
            apply()
        }
    }

    fun saveShowState(showMode: String?, urlString: String?) {
        if (showMode.isNullOrEmpty() || urlString.isNullOrEmpty()) {
            return
        }
        // "always" keeps the image repeatable; any other mode marks the URL as shown, so
        // shouldShowSplash rejects it next time.
        if (showMode == "always") {
            defaultPrefs.edit().putBoolean(buildStateKey(showStateKey, urlString!!), false).apply()
        } else {
            defaultPrefs.edit().putBoolean(buildStateKey(showStateKey, urlString!!), true).apply()
        }
    }

    private fun buildStateKey(prefix: String, postfix: String): String {
        return "$prefix-$postfix"
    }
}
