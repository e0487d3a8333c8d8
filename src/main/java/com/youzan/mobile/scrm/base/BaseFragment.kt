package com.youzan.mobile.scrm.base

import android.app.ProgressDialog
import android.support.v4.app.Fragment

/**
 * Base of the customer (scrm) SDK's fragments: a modal loading dialog over the host activity while
 * a request runs (showLoading / hideLoading; the Java fragments call them showLoadingView /
 * hideLoadingView).
 */
open class BaseFragment : Fragment() {

    private var loadingDialog: ProgressDialog? = null

    fun showLoading() {
        val host = activity ?: return
        if (host.isFinishing) {
            return
        }
        val dialog = loadingDialog ?: ProgressDialog(host).also {
            it.setCancelable(false)
            loadingDialog = it
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun hideLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun showLoadingView() = showLoading()

    fun hideLoadingView() = hideLoading()

    override fun onDestroyView() {
        hideLoading()
        loadingDialog = null
        super.onDestroyView()
    }
}
