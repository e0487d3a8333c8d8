package com.youzan.mobile.scrm.base

import android.app.ProgressDialog
import android.support.v7.app.AppCompatActivity

/**
 * Base of the customer (scrm) SDK's screens: a modal progress dialog shown while a request runs.
 */
open class BaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null

    fun showProgressBar() {
        if (isFinishing) {
            return
        }
        val dialog = progressDialog ?: ProgressDialog(this).also {
            it.setCancelable(false)
            progressDialog = it
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun hideProgressBar() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDestroy() {
        hideProgressBar()
        progressDialog = null
        super.onDestroy()
    }
}
