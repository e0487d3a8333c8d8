/*
 * Shows the dialog through a transaction committed with state loss allowed, so showing after the
 * host saved its state does not throw; a null manager shows nothing.
 */
package com.youzan.wantui

import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction

open class YzDialogFragment : DialogFragment() {

    override fun show(manager: FragmentManager?, tag: String?) {
        val ft: FragmentTransaction? = manager?.beginTransaction()
        ft?.add(this, tag)
        ft?.commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
