/*
 * Recognises app CMS pages by a fixed https prefix on the url.
 */
package com.dornevik.kdt.medium.net

import android.text.TextUtils

/**
 * 管理 WebView url 的辅助工具
 */
class WebViewUrlManager {

    companion object {

        /**
         * Null or empty input gives false before the prefix is checked.
         */
        fun isAppCmsUrl(url: String?) =
            if (TextUtils.isEmpty(url)) false else url!!.startsWith("https://h5.store.example/appcms/")

    }
}
