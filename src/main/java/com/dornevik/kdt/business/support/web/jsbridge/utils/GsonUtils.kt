package com.dornevik.kdt.business.support.web.jsbridge.utils

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * Parses the JSON that bridge calls receive from the page; null for null, empty or malformed input.
 */
object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: JsonParseException) {
            null
        }
    }
}
