/*
 * Shared Gson helpers for JS bridge data: parse text into a JsonObject, read string fields with a
 * fallback, and serialize any object. The Gson and parser instances are created once in the
 * companion and reused by every call.
 */
package com.youzan.mobile.ebizcore.support.web.utils

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class JsGsonUtils {

    companion object {

        val gson = Gson()
        val jsonParser = JsonParser()

        @JvmStatic
        fun parseJsonObject(jsonStr:String):JsonObject?{
            try{
                // Returns null instead of throwing when the text is malformed or its root is not
                // an object; for example, "[1]" makes asJsonObject throw, and that lands in the
                // catch.
                return jsonParser?.parse(jsonStr)?.asJsonObject
            }catch (e:Exception){
                e.printStackTrace()
            }
            return null
        }

        @JvmStatic
        fun getStringValue(jsonObject:JsonObject?,key:String, defaultValue: String?) :String?{
            return if (jsonObject?.has(key) == true) {
                // A present key holding JSON null yields null, not the default; only a missing key
                // or a null object yields defaultValue.
                jsonObject?.get(key)?.takeIf { !it.isJsonNull }?.asString
            } else {
                defaultValue
            }
        }

        @JvmStatic
        fun getStringOrDefault(jsonObject:JsonObject?,key:String, defaultValue:String) :String{
            return if (jsonObject?.has(key) == true) {
                // Unlike getStringValue, an explicit JSON null also falls back to the default, so
                // the result is never null; an object or array value makes asString throw, and
                // that is not caught here.
                jsonObject?.get(key)?.takeIf { !it.isJsonNull }?.asString ?: defaultValue
            } else {
                defaultValue
            }
        }

        @JvmStatic
        fun toJson5(`object`: Any):String{
            return gson.toJson(`object`)
        }
    }
}
