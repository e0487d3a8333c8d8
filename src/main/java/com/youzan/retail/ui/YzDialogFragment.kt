package com.youzan.retail.ui

import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager

/**
 * Extended DialogFragment which commits its show transaction allowing state loss.
 */
open class YzDialogFragment : DialogFragment() {
    /**
     * Commits allowing state loss, so showing after onSaveInstanceState does not throw, but the
     * dialog may be lost if the state is restored.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        val bt = manager?.beginTransaction()
        bt?.add(this, tag)
        bt?.commitAllowingStateLoss()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
