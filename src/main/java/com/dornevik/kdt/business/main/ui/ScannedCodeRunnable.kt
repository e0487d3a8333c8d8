/*
 * Acts on one scanned code after it is posted to the main looper: an empty code shows a
 * scan-failed toast, and any other code is submitted for verification.
 */
package com.dornevik.kdt.business.main.ui

import android.content.Context
import com.dornevik.kdt.R
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.overview.Utils

internal class ScannedCodeRunnable(private val context: Context, private val scannedCode: String) : Runnable {

    override fun run() {
        if ("" == scannedCode) {
            ToastUtils.showResToast(context, R.string.scan_failed)
        } else {
            // Errors show the same retry toast whatever failInfo says, and nothing happens on
            // start or finish.
            Utils.submitVerifyCode(context, 0, scannedCode, object : Utils.ConfirmPageCallBack {

                override fun onStart() {

                }

                override fun onError(failInfo: String) {
                    ToastUtils.showResToast(context, R.string.wsc_overview_try_again)
                }

                override fun onFinish() {

                }
            }, true)
        }
    }
}
