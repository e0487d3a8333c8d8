/*
 * Turns JSON text into a Gson JsonObject and reads string or int values from it. On failure it
 * returns null or a default the caller passes in, and it never throws. Every call shares the
 * single parser held in the companion.
 */
package com.youzan.mobile.support.wsc.utils

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class JsGsonUtils {
    companion object {

        private val gson: Gson = Gson()

        private val jsonParser: JsonParser = JsonParser()

        /**
         * 字符串转成json
         * parseJsonObject
         */
        @JvmStatic
        fun parseJsonObject(jsonStr: String): JsonObject? {
            // Malformed text, or valid JSON that is not an object such as an array, lands in the
            // catch and yields null.
            return try {
                val jsonElement = jsonParser.parse(jsonStr)
                jsonElement.asJsonObject
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        @JvmStatic
        fun getString(jsonObject: JsonObject?, key: String, defaultValue: String): String {
            // A null object, a missing key or a JSON null value leaves this default in place; a
            // JSON null makes asString throw, and the catch swallows it.
            var result = defaultValue
            try {
                if (jsonObject != null) {
                    if (jsonObject.has(key)) {
                        run {
                            val jsonElement = jsonObject.get(key)
                            // Nested objects and arrays come back as their JSON text, so
                            // {"a":[1,2]} with key a gives "[1,2]"; primitives come back in string
                            // form, so 5 gives "5".
                            result = if (jsonElement.isJsonObject || jsonElement.isJsonArray) {
                                jsonElement.toString()
                            } else {
                                jsonElement.asString
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                //取值失败时返回默认值
            }
            return result
        }

        @JvmStatic
        fun getInt(jsonObject: JsonObject?, key: String, defaultValue: Int): Int {
            var result = defaultValue
            try {
                if (jsonObject != null) {
                    if (jsonObject.has(key)) {
                        // asInt also parses numeric strings, so "12" gives 12; a value such as
                        // "abc" throws, and the default is kept.
                        result = jsonObject.get(key).asInt
                    }
                }
            } catch (e: Exception) {
                //取值失败时返回默认值
            }
            return result
        }


    }
}
