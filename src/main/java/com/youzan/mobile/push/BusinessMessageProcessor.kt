package com.youzan.mobile.push

import android.content.Context
import org.json.JSONObject

interface BusinessMessageProcessor {

    fun onNotificationMessageArrived(context: Context, messageData: String, passway: String)

    fun onNotificationMessageClicked(context: Context, messageData: String, passway: String)

    fun onReceivePassThroughMessage(context: Context, messageData: String, passway: String)

    /**
     * Hook for rewriting pass-through data before it is handled; by default the data is kept.
     */
    fun transformData(data: String): String? = data

    /**
     * Returns the "uniqueId" string from the JSON data. It returns null when the data is not a
     * JSON object, the key is missing, or the value is not a string.
     */
    fun parseUniqueId(data: String): String? {
        var uid: String? = null
        try {
            val json = JSONObject(data)
            uid = json.get("uniqueId") as String
        } catch (ignored: Exception) {
        }
        return uid
    }
}
