/*
 * Shows the summary flow as a bottom-sheet dialog that hosts a SummaryFragment in its R.id.content
 * container and hands it the dialog's own arguments unchanged.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.quickreply.BottomDialog

class SummaryDialogFragment: DialogFragment() {

    companion object {

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached when the dialog is built.
        return BottomDialog(context!!, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_summary_dialog, container, false)
    }

    override fun onDestroy() {
        // Removes the hosted child as the dialog is destroyed; commitAllowingStateLoss avoids the
        // exception a plain commit throws once state has been saved.
        val navHost = childFragmentManager.findFragmentById(R.id.content)
        navHost?.let {
            childFragmentManager.beginTransaction()
                    .remove(it)
                    .commitAllowingStateLoss()
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val summaryFragment = SummaryFragment().apply {
            arguments = this@SummaryDialogFragment.arguments
        }
        // Adds the child only when the container is empty, so a fragment the child manager
        // restores after recreation is not added twice.
        if (childFragmentManager.findFragmentById(R.id.content) == null) {
            childFragmentManager.beginTransaction().add(R.id.content, summaryFragment).commit()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
