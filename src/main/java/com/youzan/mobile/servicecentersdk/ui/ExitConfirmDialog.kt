/*
 * Shows a confirmation dialog where cancel only dismisses, and exit dismisses and then calls the
 * listener's onConfirm.
 */
package com.youzan.mobile.servicecentersdk.ui

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.mobile.servicecentersdk.R

/**
 * des:退出确认对话框
 */

class ExitConfirmDialog : DialogFragment() {

    interface DialogListener {

        fun onConfirm()

    }

    /**
     * Optional; when it is null, exit just dismisses the dialog.
     */
    var onDialogListener: DialogListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's XML layout_width and layout_height are not
        // applied.
        val view = LayoutInflater.
                from(context)
                .inflate(R.layout.service_center_sdk_view_dialog_exit_confirm, null)

        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.btn_exit).setOnClickListener {
            // Dismissal comes before the callback, so the listener runs while the dialog is
            // already closing.
            dismiss()
            onDialogListener?.onConfirm()
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
