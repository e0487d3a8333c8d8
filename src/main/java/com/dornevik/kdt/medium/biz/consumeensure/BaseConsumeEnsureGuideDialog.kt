package com.dornevik.kdt.medium.biz.consumeensure

import android.app.AlertDialog
import android.content.Context
import com.dornevik.kdt.medium.R

/**
 * Asks whether to join the basic consumer protection; reports the button it was closed with to
 * the listener (closing it otherwise counts as cancel).
 */
class BaseConsumeEnsureGuideDialog(private val context: Context) {

    private var listener: OnGuideDialogOptListener? = null

    fun setOnGuideDialogOptListener(listener: OnGuideDialogOptListener?) {
        this.listener = listener
    }

    fun showDialog() {
        var confirmed = false
        AlertDialog.Builder(context)
                .setTitle(R.string.youzan_base_consume_ensure)
                .setMessage(R.string.medium_base_consume_ensure_guide_message)
                .setPositiveButton(R.string.medium_base_consume_ensure_guide_join) { dialog, _ ->
                    confirmed = true
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.medium_base_consume_ensure_guide_later) { dialog, _ ->
                    dialog.dismiss()
                }
                .setOnDismissListener {
                    if (confirmed) listener?.onConfirm() else listener?.onCancel()
                }
                .show()
    }
}
