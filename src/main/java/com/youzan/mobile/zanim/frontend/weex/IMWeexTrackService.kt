/*
 * Forwards weex tracking calls to AnalyticsAPI. reportEvent passes the event id and params
 * straight through and calls track(). reportPage unpacks known keys of the segmentation map into
 * page type, event type and event name, copies the nested "parameter" map into the params, tags
 * them with a source type and calls report(). getServiceName returns the path given at
 * construction.
 */
package com.youzan.mobile.zanim.frontend.weex

import android.app.Application

import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.weex.IZWeexService

import java.util.LinkedHashMap

class IMWeexTrackService(private val application: Application,
                         private val defaultPath: String?) : IZWeexService {
    override fun reportEvent(eventId: String, segmentation: Map<String, Any>) {
        AnalyticsAPI
                .get(application.applicationContext)
                .event(eventId)
                .params(segmentation)
                .track()

    }

    override fun reportPage(eventId: String, segmentation: Map<String, Any>) {
        // A fresh LinkedHashMap keeps the nested parameters in insertion order and leaves the
        // caller's map untouched when sourceType is added.
        val segmentationMap: MutableMap<String, Any> = LinkedHashMap()
        if (segmentation.containsKey("parameter")) {
            @Suppress("UNCHECKED_CAST")
            segmentationMap.putAll((segmentation["parameter"] as Map<String, Any>))
        }
        val pageName =
                if (segmentation.containsKey("eventName"))
                    segmentation["eventName"] as String
                else ""

        val pageType =
                if (segmentation.containsKey("pageType"))
                    segmentation["pageType"] as String
                else ""

        var operationName = ""

        // Numeric event type from the weex page mapped to its tracking name
        if (segmentation.containsKey("eventType")) {
            // For example, eventType 2 becomes "click"; any value outside 1 to 5 gives an empty
            // name, the same as a missing key.
            operationName = when (segmentation["eventType"] as Int) {
                1 -> "display"
                2 -> "click"
                3 -> "view"
                4 -> "share"
                5 -> "custom"
                else -> ""
            }
        }
        // Set after the nested parameters are copied, so it overwrites any "sourceType" that came
        // from the page.
        segmentationMap["sourceType"] = "ZIMSDK"
        AnalyticsAPI
                .get(application.applicationContext)
                .event(eventId)
                .pageType(pageType)
                .eventType(operationName)
                .eventName(pageName)
                .params(segmentationMap)
                .report()

    }

    override fun getServiceName(): String? {
        return defaultPath
    }
}
