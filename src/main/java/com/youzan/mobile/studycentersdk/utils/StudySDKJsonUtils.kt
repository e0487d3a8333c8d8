/*
 * Serialises any object to JSON with a default Gson, building a new instance on every call.
 */
package com.youzan.mobile.studycentersdk.utils

import com.google.gson.GsonBuilder

object StudySDKJsonUtils {
    fun toJson(entity: Any): String {
        val gsonBuilder = GsonBuilder()
        val gson = gsonBuilder.create()
        return gson.toJson(entity)
    }
}
