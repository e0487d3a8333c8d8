/*
 * Rewrites image request URIs before loading by stripping a fixed thumbnail suffix for two hosts.
 */
package com.youzan.mobile.support.wsc.impl.image

import android.net.Uri
import android.text.TextUtils
import com.youzan.yzimg.impls.RequestSupplier

class ImageUriFilter : RequestSupplier() {
    companion object {
    }

    @Throws(Exception::class)
    override fun filterUri(uri: Uri): Uri {
        val host = uri.host
        if (TextUtils.equals(host, "b.imgcdn.example") || TextUtils.equals(host, "static.shopcdn.example")) {
            var path = uri.toString()
            path = path.replace("!160x160.jpg", "", false)
            return Uri.parse(path)
        }
        return uri
    }
}
