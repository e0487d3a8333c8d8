package com.youzan.mobile.zanstore.base

import android.app.Activity
import android.app.ProgressDialog

/**
 * One loading dialog per activity: showing it twice keeps one dialog, hiding it when none shows
 * does nothing.
 */
class ZanStoreProgressHandler(private val activity: Activity) {

    private var dialog: ProgressDialog? = null

    fun showLoading(message: String?) {
        if (activity.isFinishing) {
            return
        }
        val current = dialog ?: ProgressDialog(activity).also {
            it.setCancelable(false)
            dialog = it
        }
        current.setMessage(message ?: "")
        if (!current.isShowing) {
            current.show()
        }
    }

    fun hideLoading() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        dialog = null
    }
}
