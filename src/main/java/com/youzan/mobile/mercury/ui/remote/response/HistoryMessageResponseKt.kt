/*
 * Provides one lazily built Gson instance shared inside the module.
 */
package com.youzan.mobile.mercury.ui.remote.response

import com.google.gson.Gson

/**
 * @desc Gson单例
 */
internal val gson: Gson by lazy {
    Gson()
}
