package com.youzan.zanbizmenu.utils

import com.google.gson.Gson
import com.youzan.zanbizmenu.bean.Ext
import java.lang.reflect.Type

internal val gson = Gson()

/** The JSON read as the given type; null for empty or unreadable text. */
fun <T> fromJson(json: String?, type: Type): T? {
    if (json.isNullOrEmpty()) return null
    return try {
        gson.fromJson<T>(json, type)
    } catch (e: Exception) {
        null
    }
}

/** The extra properties stored as JSON text. */
fun String?.fromJson(): Ext? = fromJson<Ext>(this, Ext::class.java)

/** The object as JSON text; null for null. */
fun Any?.toJson(): String? = if (this == null) null else gson.toJson(this)
