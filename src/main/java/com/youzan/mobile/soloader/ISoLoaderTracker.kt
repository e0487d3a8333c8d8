package com.youzan.mobile.soloader

/**
 * Receives the loader's events (download start, success, failure) with their details, for the
 * app's analytics; set through ZanSoLoaderSDK.registerTracker.
 */
interface ISoLoaderTracker {
    fun track(event: String, params: Map<String, String>)
}
