/*
 * Times a download from onStart and, when it ends, adds a Record with the elapsed milliseconds and
 * the config id to ReporterManager: status 2 on success, and status 1 with a message on error.
 */
package com.mobile.youzan.zcpconfig.downloader

import android.content.Context

import com.mobile.youzan.zcpconfig.ZCPConfig
import com.mobile.youzan.zcpconfig.reporter.ReporterManager
import com.mobile.youzan.zcpconfig.reporter.entities.Record

class DownloadReporter : IDownloadReporter {
  /**
   * -1 means onStart has not run yet; both end callbacks then return without adding a record.
   */
  private var lastStartTime = -1L

  override fun onSuccess(config: ZCPConfig, context: Context) {
    if (lastStartTime == -1L) {
      return
    }

    // Elapsed wall-clock time since the latest onStart; a start at 1000 and an end at 1450 give
    // 450.
    val duration = System.currentTimeMillis() - lastStartTime
    val record = Record()
    record.status = 2
    record.duration = duration
    record.configId = config.id
    ReporterManager.getInstance(context).addRecord(record)
  }

  override fun onStart(config: ZCPConfig, context: Context) {
    lastStartTime = System.currentTimeMillis()
  }

  override fun onError(config: ZCPConfig, context: Context, throwable: Throwable) {
    if (lastStartTime == -1L) {
      return
    }
    val duration = System.currentTimeMillis() - lastStartTime
    val record = Record()
    record.status = 1
    record.duration = duration
    record.configId = config.id
    // Every error gets this message, whatever the throwable was.
    record.message = "NETWORK_ERROR"
    ReporterManager.getInstance(context).addRecord(record)
  }

}
