/*
 * Dialog fragment, built on BottomDialog, that shows merge log text: onViewCreated wires up the
 * text view and the close button, and showLogs later replaces the text shown.
 */
package com.youzan.hotpatch.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.hotpatch.R

class MergeLogDialogFragment : AppCompatDialogFragment() {

    private lateinit var logTv: TextView

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        activity?.run {
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! requires the fragment to be attached when the dialog is created.
        return BottomDialog(context!!, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hotpatch_fragment_merge_log, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            // logTv is set only here, inside activity?.run, so showLogs needs this step to have
            // run with an attached activity.
            logTv = view.findViewById<TextView>(R.id.merge_log)!!
            view.findViewById<TextView>(R.id.close)!!.setOnClickListener {
                this@MergeLogDialogFragment.dismiss()
            }
        }
    }

    /**
     * Posting through the view runs the update on the UI thread; if no view exists yet or it is
     * already gone, the logs are dropped.
     */
    fun showLogs(logs: String) {
        view?.let { view ->
            view.post { logTv.text = logs }
        }
    }
}
