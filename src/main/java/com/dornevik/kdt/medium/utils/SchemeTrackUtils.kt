/*
 * Sends an enterapp analytics event when the app is opened through certain deep links, recording
 * the link without its query string. trackSchemeEntry asks shouldTrackScheme whether the intent's
 * URI qualifies. It then builds the event with the result of extractSchemePath as the schema
 * property.
 */
package com.dornevik.kdt.medium.utils

import android.content.Context
import android.content.Intent
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import java.util.HashMap

class SchemeTrackUtils {
    companion object {
        /**
         * True only for study webview links that lack banner_id, or for fenxiao marketing links
         * that contain url anywhere in the string; a null data URI gives false.
         */
        private fun shouldTrackScheme(intent: Intent): Boolean {
            val data = intent.data
            data?.let {
                val uriStr = it.toString()
                if (uriStr.startsWith("youzan://study/webview")) {
                    if (!uriStr.contains("banner_id")) {
                        return true
                    }
                } else if (uriStr.startsWith("wsc://fenxiao/marketing") && uriStr.contains(
                        "url"
                    )
                ) {
                    return true
                }
            }
            return false
        }

        fun trackSchemeEntry(context: Context, intent: Intent) {
            if (shouldTrackScheme(intent)) {
                val params: MutableMap<String, String> = HashMap()
                params["schema"] = extractSchemePath(intent)

                AnalyticsAPI
                    .eventBuilder(context)
                    // 打开应用
                    .eventId("enterapp")
                    .eventName("enterapp")
                    .pageType("com.dornevik.kdt.business.main.ui.SplashActivity")
                    .description("scheme埋点")
                    .properties(params)
                    .track()
            }
        }

        private fun extractSchemePath(intent: Intent?): String {
            if (intent?.data != null) {
                val url = intent.data.toString()
                if (url.contains("?")) {
                    val separator = url.indexOf("?")
                    return url.substring(0, separator)
                }
            }
            return ""
        }
    }
}
