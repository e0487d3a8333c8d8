package com.youzan.mobile.zanim.frontend.filepreview

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

/**
 * FileDownloadListener 的Adapter,
 *
 * 方便某些情况下，不需要回调全部方法时调用。
 */

open class FileDownloadListenerAdapter : FileDownloadListener() {
    /**
     * Every callback override is empty, so a subclass overrides only the events it needs.
     * Overloads of one name differ by parameter list, so override the exact signature wanted.
     */
    override fun b(task: BaseDownloadTask?) {
    }
    override fun b(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
    }
    override fun c(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
    }
    override fun a(task: BaseDownloadTask?, throwable: Throwable?) {
    }
    override fun a(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
    }
    override fun d(task: BaseDownloadTask?) {
    }
}
