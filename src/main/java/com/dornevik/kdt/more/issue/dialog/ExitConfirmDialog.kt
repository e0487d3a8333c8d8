/*
 * Shows a two-button confirmation dialog inflated from a layout. One button only closes it; the
 * other closes it and then tells the optional listener to exit.
 */
package com.dornevik.kdt.more.issue.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornevik.kdt.more.R

class ExitConfirmDialog : DialogFragment() {
    var dialogListener: DialogListener ?= null

    interface DialogListener {
        fun onExit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = LayoutInflater.from(this.context).inflate(R.layout.view_dialog_exit_confirm, null)

        rootView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        // Dismiss is requested before the listener runs, so onExit is called on a closing dialog.
        // With no listener set, the exit button just closes it.
        rootView.findViewById<TextView>(R.id.btn_exit).setOnClickListener {
            dismiss()
            dialogListener?.onExit()
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
