/*
 * Image request filter that strips the "!160x160.jpg" text from URIs on two specific hosts and
 * passes all other URIs through unchanged.
 */
package com.youzan.mobile.studycentersdk.utils

import android.net.Uri
import android.text.TextUtils

import com.youzan.yzimg.impls.RequestSupplier

class StudySDKImageUriFilter : RequestSupplier() {

    @Throws(Exception::class)
    override fun filterUri(uri: Uri): Uri {
        val host = uri.host
        if (TextUtils.equals(host, "images.example") || TextUtils.equals(host, "assets.example")) {
            val original = uri.toString()
            // Every occurrence is removed, not only a trailing one.
            val newUri = original.replace("!160x160.jpg", "")
            return Uri.parse(newUri)
        }
        return uri
    }

}
