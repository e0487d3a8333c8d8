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
     * Each callback of the library listener is overridden here by its own name.
     */
    override fun completed(task: BaseDownloadTask?) {
    }
    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
    }
    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
    }
    override fun error(task: BaseDownloadTask?, throwable: Throwable?) {
    }
    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
    }
    override fun warn(task: BaseDownloadTask?) {
    }
}
