/*
 * Shares one Gson instance, created when the object loads, with all callers.
 */
package com.youzan.mobile.remote.adapter

import com.google.gson.Gson

object BifrostGsonSingleton {
    private var gson = Gson()
    @JvmStatic
    fun getGson() = gson
}
