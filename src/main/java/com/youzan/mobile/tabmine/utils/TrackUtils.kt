/*
 * Sends an "item_click" analytics event with the url and name, each replaced by an empty string
 * when null.
 */
package com.youzan.mobile.tabmine.utils

import android.content.Context

import com.youzan.mobile.growinganalytics.AnalyticsAPI

object TrackUtils {
    fun trackItemClick(context: Context?, url: String?, name: String?) {
        // Does nothing when context is null.
        context?.let {
            AnalyticsAPI.with(context)
                .event("item_click")
                .params(mapOf("url" to (url ?: ""), "name" to (name ?: ""))).track()
        }
    }

}
