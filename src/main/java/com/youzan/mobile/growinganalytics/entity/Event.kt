package com.youzan.mobile.growinganalytics.entity

import org.json.JSONObject

/**
 * One recorded event, as it is queued for upload.
 */
class Event(
        val eventId: String,
        val eventType: String,
        val pageType: String,
        val eventName: String?,
        val description: String?,
        val params: Map<String, Any?>?,
        val timestamp: Long = System.currentTimeMillis()
) {

    /**
     * The stored form: et (type), ei (id), pt (page), en (name), ed (description), ts, and the
     * params as an object.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("et", eventType)
        json.put("ei", eventId)
        json.put("pt", pageType)
        if (eventName != null) json.put("en", eventName)
        if (description != null) json.put("ed", description)
        json.put("ts", timestamp)
        val p = JSONObject()
        params?.forEach { (k, v) -> p.put(k, v?.toString() ?: JSONObject.NULL) }
        json.put("params", p)
        return json
    }
}
