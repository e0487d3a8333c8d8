/*
 * Parses JSON into the reified type T, keeping generic arguments through TypeToken, and gives null
 * instead of throwing on any failure.
 */
package com.dornevik.kdt.medium.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

inline fun <reified T : Any> Gson.fromJsonKT(json: String?): T? = runCatching {
   fromJson<T>(json, object : TypeToken<T>(){}.type)
}.getOrNull()
