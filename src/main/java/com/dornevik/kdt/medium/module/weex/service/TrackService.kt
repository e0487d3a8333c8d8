/*
 * Forwards analytics calls from the Weex service interface to AnalyticsAPI, which is looked up
 * from the application context on every call. reportEvent passes the segmentation map through
 * unchanged as params. reportPage first unpacks known keys from the map into page type, event
 * type, name and params, and then commits them.
 */
package com.dornevik.kdt.medium.module.weex.service

import android.app.Application

import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.weex.IZWeexService

import java.util.HashMap

class TrackService(
    private val application: Application,
    private val defaultPath: String?
) : IZWeexService {
    /**
     * The service name is the path given at construction and may be null.
     */
    override fun getServiceName(): String? = defaultPath

    override fun reportEvent(eventId: String, segmentation: Map<String, Any>) {
        AnalyticsAPI.get(application.applicationContext)
            .buildEvent(eventId)
            .params(segmentation)
            .track()
    }

    override fun reportPage(eventId: String, segmentation: Map<String, Any>) {
        // Each key is optional and falls back to an empty map or an empty string, but a key that
        // is present must hold the expected type or the cast throws.
        val params = if (segmentation.containsKey("parameter")) {
            segmentation["parameter"] as Map<String, Any>
        } else {
            HashMap<String, Any>()
        }
        val eventName = if (segmentation.containsKey("eventName")) {
            segmentation["eventName"] as String
        } else {
            ""
        }
        val pageType = if (segmentation.containsKey("pageType")) {
            segmentation["pageType"] as String
        } else {
            ""
        }

        val eventType = if (segmentation.containsKey("eventType")) {
            val raw = segmentation["eventType"] as Int
            // Maps the numeric code to a type name, so 2 gives "click"; any code outside 1 to 5
            // gives an empty string.
            when (raw) {
                1 -> "display"
                2 -> "click"
                3 -> "view"
                4 -> "share"
                5 -> "custom"
                else -> ""
            }
        } else {
            ""
        }


        AnalyticsAPI.get(application.applicationContext)
            .buildEvent(eventId)
            .pageType(pageType)
            .eventType(eventType)
            .eventName(eventName)
            .params(params)
            .commit()
    }
}
