/*
 * Mutable web fragment settings; only caching starts enabled; create() returns defaults.
 */
package com.youzan.mobile.ebizcore.support.web.web.external

class WebFragmentConfig {

    var isFullscreen = false
    var isZoomEnabled = false
    var isCacheEnabled = true
    var isJavaScriptEnabled = false

    companion object {
        @JvmStatic
        fun create() = WebFragmentConfig()
    }

}
