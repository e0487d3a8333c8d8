/*
 * Keeps a lazily created map from URL to download progress. It answers whether a URL has a local
 * file by delegating to IMFilePreviewManager's temp-file check.
 */
package com.youzan.mobile.zanim.frontend.filepreview

import android.content.Context

import java.util.HashMap

object IMFileDownloadManager {

    private var progressMap: MutableMap<String, Int>? = null

    private fun getProgressMap(): MutableMap<String, Int> {
        if (progressMap == null) {
            progressMap = HashMap()
        }
        return progressMap!!
    }

    fun init(context: Context) {

    }

    /**
     * Returns true only when the download path for url, with ".temp" appended, exists as a regular
     * file.
     */
    fun isDownloaded(url: String): Boolean {
        return IMFilePreviewManager.hasTempFile(url)
    }

    fun resetProgress(url: String) {
        getProgress(url)
    }

    fun getProgress(url: String): Int? {
        return getProgressMap()[url]
    }
}
