/*
 * Wraps one shared Gson instance so that callers get null instead of an exception when JSON
 * conversion fails. toMap and objectToMap turn any object into a map by first serialising it with
 * toJson3 and then parsing that text back with fromJson3. Because of this, they inherit the same
 * null-on-failure behaviour.
 */
package com.youzan.device.printer.util

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * 封装JSON处理
 */
class JsonUtils {
    companion object {
        /**
         * The custom adapter is registered only for the HashMap type given here; every other type
         * uses Gson's default handling.
         */
        private val gson = GsonBuilder()
            .registerTypeAdapter(object : TypeToken<HashMap<String?, Any?>?>() {}.type, GsonNumberTypeAdapter())
            .create()

        /**
         * json字符串转对象
         *
         * @param jsonStr
         * @param clazz 目标对象类型
         */
        @SuppressWarnings("unchecked")
        fun <T> fromJson4(jsonStr: String?, clazz: Class<T>): T? {
            // Any parse or type error is printed and swallowed, so a null result can mean invalid
            // JSON as well as a null or empty input.
            return try {
                gson.fromJson(jsonStr, clazz)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * A null argument does not return null here: Gson serialises it as the text "null". Only
         * an exception gives a null result.
         */
        fun toJson3(any: Any?): String? {
            return try {
                gson.toJson(any)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * json字符串转对象
         *
         * @param jsonStr
         * @param targetType 目标对象的type类型。
         */
        fun <T> fromJson3(jsonStr: String?, targetType: Type): T? {
            // The caller chooses T, and it is not checked against targetType, so a mismatch only
            // shows up later where the value is used.
            return try {
                gson.fromJson<T>(jsonStr, targetType)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * The object's JSON fields as a form-field map; null fields are left out.
         */
        fun toMap(any: Any?): Map<String, Any>? {
            val map = objectToMap(any) ?: return null
            // The LinkedHashMap keeps the iteration order of the parsed HashMap, which is not the
            // field declaration order.
            val fields = LinkedHashMap<String, Any>()
            for ((key, value) in map) {
                if (value != null) fields[key] = value
            }
            return fields
        }

        /**
         * Returns null for a null input. It also returns null when the object's JSON is not a JSON
         * object, for example a plain string or a list, because parsing it into a HashMap then
         * fails and is caught.
         */
        fun objectToMap(any: Any?): HashMap<String, Any?>? {
            return any?.let {
                val json: String? = toJson3(any)
                val toMapType = object : TypeToken<HashMap<String, Any?>?>() {}.type
                fromJson3<HashMap<String, Any?>?>(json, toMapType)
            }
        }
    }
}
