/*
 * Callbacks a download reports through: onStart on subscription, then onSuccess or onError.
 */
package com.mobile.youzan.zcpconfig.downloader

import android.content.Context

import com.mobile.youzan.zcpconfig.ZCPConfig

interface IDownloadReporter {

  fun onStart(config: ZCPConfig, context: Context)

  fun onError(config: ZCPConfig, context: Context, throwable: Throwable)

  fun onSuccess(config: ZCPConfig, context: Context)

}
