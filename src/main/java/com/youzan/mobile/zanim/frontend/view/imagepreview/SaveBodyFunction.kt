/*
 * Writes a downloaded response body to disk as an RxJava mapping step, creating its directory and
 * file first and returning the save result.
 */
package com.youzan.mobile.zanim.frontend.view.imagepreview

import com.youzan.mobile.zanim.util.DownloadUtils

import io.reactivex.functions.Function

import java.io.File

import okhttp3.ResponseBody

internal class SaveBodyFunction : Function<ResponseBody, Boolean> {
    /**
     * Both paths are lateinit and must be assigned before apply runs.
     */
    lateinit var dirPath: String
    lateinit var filePath: String
    override fun apply(it: ResponseBody): Boolean {
        File(dirPath).mkdirs()
        File(filePath).createNewFile()
        return DownloadUtils.saveStream(filePath, it.byteStream())
    }

}
