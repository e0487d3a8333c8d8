package com.youzan.mobile.zanim.frontend.newconversation.revert

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.quickreply.BottomDialog
import com.youzan.mobile.zanim.global.GlobalLocalSettings
import com.youzan.wantui.widget.LoadingButton

class MessageRevertCustomerHintDialogFragment : AppCompatDialogFragment() {

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        activity?.also {

        } ?: {
        }()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws before attachment; the fragment's theme is handed to the bottom sheet
        // so it uses this fragment's style.
        return BottomDialog(context!!, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_revert_customer_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.also {
            // The setting is written when the view appears, before any tap, so just showing the
            // hint marks it; with no activity attached, neither the flag nor the click listener is
            // set.
            GlobalLocalSettings.setCustomerFirstConvert(activity!!, true)
            view.findViewById<LoadingButton>(R.id.btn_iknow).setOnClickListener {
                dismiss()
            }
        }  ?: {
        }()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
