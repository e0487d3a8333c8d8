package com.youzan.mobile.scrm.base

import android.app.ProgressDialog
import android.support.v4.app.Fragment
import android.view.View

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

    /**
     * The screen's view; throws when called before onCreateView or after onDestroyView.
     */
    fun requireView(): View {
        return view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
    }

    /**
     * Closes the screen: finishes the host activity (the result, if any, is set beforehand).
     */
    fun finishPage() {
        activity?.finish()
    }

    override fun onDestroyView() {
        hideLoading()
        loadingDialog = null
        super.onDestroyView()
    }
}
