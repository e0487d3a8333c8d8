/*
 * Passes a scanned code to Utils.submitVerifyCode, showing a scan-failed toast for an empty result
 * and a try-again toast if submission reports an error. outer and scanResult are lateinit, so both
 * must be set before run.
 */
package com.dornevik.kdt.business.main.ui

import com.dornevik.kdt.R
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.overview.Utils

class WeiposScanRunnable: Runnable {
    lateinit var outer: WeiposScannerCallback
    lateinit var scanResult: String

    override fun run() {
        //特殊处理空码问题
        if ("" == scanResult) {
            ToastUtils.show(outer.context, R.string.scan_failed)
            return
        }
        Utils.submitVerifyCode(outer.context, 0, scanResult, object : Utils.ConfirmPageCallBack {

            override fun onStart() {}

            override fun onFinish() {}

            override fun onError(failInfo: String) {
                val context = outer.context
                context?.let {
                    ToastUtils.show(context, R.string.wsc_overview_try_again)
                }
            }
        }, true)
    }
}
