/*
 * Uri helpers: appendQueryIfNotExist adds a query parameter only when the key is absent and leaves
 * existing values untouched.
 */
package com.youzan.mobile.zanim.ext

import android.net.Uri

fun Uri.toBuilder(): Uri.Builder {
    return buildUpon()
}

fun Uri.appendQueryIfNotExist(key: String, value: String): Uri {
    return if (queryParameterNames.contains(key)) {
        this
    } else {
        toBuilder().appendQueryParameter(key, value).build()
    }
}
