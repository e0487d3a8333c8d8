package com.youzan.mobile.picker.util

import java.io.File

/**
 * Paths of media the picker may already hold on the device.
 */
class DownloadUtils {
    companion object {
        /**
         * An image already on the device for [url] (a plain path or file:// address of an existing
         * jpg/png/webp file), which can stand as its thumbnail; else "".
         */
        fun getLocalPath(url: String?): String {
            if (url.isNullOrEmpty()) return ""
            val path = if (url.startsWith("file://")) url.substring("file://".length) else url
            if (path.contains("://")) return ""
            val file = File(path)
            val image = path.substringAfterLast('.').toLowerCase() in setOf("jpg", "jpeg", "png", "webp")
            return if (image && file.isFile) file.absolutePath else ""
        }
    }
}
