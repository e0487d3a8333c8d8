package com.youzan.mobile.marketing.base

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * Base of the marketing SDK's screens (seckill, group sale, limited-time discount): onCreate runs
 * initView, which sets the content view and binds the views, then initEvent, which wires the
 * listeners; showProgress / dismissProgress show one modal loading dialog at a time.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initEvent()
    }

    protected abstract fun initView()

    protected open fun initEvent() {}

    fun showProgress() {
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

    fun dismissProgress() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onDestroy() {
        dismissProgress()
        progressDialog = null
        super.onDestroy()
    }
}
