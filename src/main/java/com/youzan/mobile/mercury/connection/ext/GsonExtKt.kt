/*
 * Parses a nullable JSON string into T. Null gives a fresh instance from T's no-argument
 * constructor. Otherwise Gson reads the string.
 */
package com.youzan.mobile.mercury.connection.ext

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

inline fun <reified T : Any> String?.fromJsonKT(): T {
    return if (this == null) {
        T::class.java.newInstance()
    } else {
        val gson = Gson()
        // The anonymous subclass captures the reified T with its generic arguments, so
        // MercuryResponse<MercuryAuthResponseArgs> gets typed args.
        val typeToken = object : TypeToken<T>() {}
        gson.fromJson<T>(this, typeToken.type)
    }
}
