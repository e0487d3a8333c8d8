package com.youzan.mobile.notice.frontend.setting

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import com.youzan.mobile.notice.R

/**
 * Explains what the human-voice alert needs from the system (notifications allowed, the app kept
 * running); confirming runs the action the settings screen passed in.
 */
class NotificationForegroundDialog : DialogFragment() {

    private var onConfirm: (() -> Unit)? = null

    companion object {
        @JvmStatic
        fun newInstance(onConfirm: () -> Unit): NotificationForegroundDialog {
            return NotificationForegroundDialog().apply { this.onConfirm = onConfirm }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
                .setTitle(R.string.zanim_notice_foreground_title)
                .setMessage(R.string.zanim_notice_foreground_message)
                .setPositiveButton(R.string.zanim_notice_foreground_confirm) { _, _ -> onConfirm?.invoke() }
                .create()
    }
}
