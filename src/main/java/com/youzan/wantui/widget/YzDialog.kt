/*
 * Builds and shows message or input dialogs through YzMessageDialog's fluent builder, so callers
 * pass plain texts and listeners. Each button is described by a DialogBtnInfo whose last argument
 * is a sign string from DialogConstant. One anonymous OnYzDialogBtnClickListener compares the
 * clicked sign against those same constants and routes the click to the matching caller listener.
 * The button list, listener and display options must all be set on the builder before show() is
 * called.
 */
package com.youzan.wantui.widget

import android.graphics.drawable.Drawable
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.youzan.wantui.dialog.constants.DialogConstant
import com.youzan.wantui.dialog.entity.DialogBtnInfo
import com.youzan.wantui.dialog.enums.DialogBtnType
import com.youzan.wantui.dialog.interfaces.OnYzDialogBtnClickListener
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.interfaces.OnYzInputDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.dialog.utils.YzDialogInputInfo
import com.youzan.wantui.dialog.utils.YzMessageDialog

class YzDialog {


    /**
     * Retention is SOURCE, so this marker only guides tools reading the code and has no effect at
     * runtime; buttonOrientation is still a plain Int that defaults to 0.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class OrientationMode

    companion object {
        /**
         * Generates Java overloads for the trailing defaulted parameters, so Java callers can pass
         * just the context, or the context and title, and so on.
         */
        @JvmOverloads
        fun showMsgDialog(context: FragmentActivity, title: String? = null, message: String? = null, okButtonText: String? = null,
                          okListener: OnYzDialogButtonClickListener? = null, cancelButtonText: String? = null,
                          cancelListener: OnYzDialogButtonClickListener? = null, otherButtonText: String? = null,
                          otherListener: OnYzDialogButtonClickListener? = null, banner: Drawable? = null, @OrientationMode buttonOrientation: Int = 0,
                          messageGravity: Int = Gravity.CENTER, messageMaxLines: Int = Integer.MAX_VALUE, cancelable: Boolean = true) {

            YzMessageDialog.newInstance(context)
                    .setTitle(title)
                    .setMessage(message)
                    .addButtons(mutableListOf<DialogBtnInfo>().apply {
                        // Buttons are added in the order ok, other, cancel; a null text is passed
                        // on as an empty string rather than skipping the entry.
                        add(DialogBtnInfo(okButtonText ?: "", DialogBtnType.MAJOR, null, DialogConstant.getOkText()))
                        add(DialogBtnInfo(otherButtonText ?: "", DialogBtnType.MINOR, null, DialogConstant.getOtherText()))
                        add(DialogBtnInfo(cancelButtonText ?: "", DialogBtnType.MINOR, null, DialogConstant.getCancelText()))
                    })
                    .setButtonClickListener(object : OnYzDialogBtnClickListener {
                        // Routing depends only on clickSign, so the signs given to DialogBtnInfo
                        // above and the constants compared here must stay identical; an unknown
                        // sign matches no branch and is ignored.
                        override fun onBtnClick(clickSign: String, dialog: YzBaseDialog?, view: View?, extra: String?): Boolean {
                            if (clickSign == DialogConstant.getOkText()) {
                                okListener?.onClick(dialog, view)
                            } else if (clickSign == DialogConstant.getCancelText()) {
                                cancelListener?.onClick(dialog, view)
                            } else if (clickSign == DialogConstant.getOtherText()) {
                                otherListener?.onClick(dialog, view)
                            }
                            // Returns false for every sign, whichever branch ran.
                            return false
                        }
                    })
                    .setBanner(banner)
                    .setButtonOrientation(buttonOrientation)
                    .setMessageGravity(messageGravity)
                    .setMessageMaxLines(messageMaxLines)
                    .setCancelable(cancelable)
                    .show()
        }


        /**
         * Unlike showMsgDialog, okButton is required here while the cancel text may be null.
         */
        fun showInputDialog(context: FragmentActivity, title: String?, message: String?, okButton: String, cancelButtonText: String?, hintText: String?, info: YzDialogInputInfo?, inputListener: OnYzInputDialogButtonClickListener?, cancelable: Boolean) {
            // Same builder flow as showMsgDialog, but it has only two buttons, turns on input mode
            // and passes a hint and input info.
            YzMessageDialog.newInstance(context)
                    .setTitle(title)
                    .setMessage(message)
                    .addButtons(mutableListOf<DialogBtnInfo>().apply {
                        add(DialogBtnInfo(okButton, DialogBtnType.MAJOR, null, DialogConstant.getOkText()))
                        add(DialogBtnInfo(cancelButtonText ?: "", DialogBtnType.MINOR, null, DialogConstant.getCancelText()))
                    })
                    .setButtonClickListener(object : OnYzDialogBtnClickListener {
                        override fun onBtnClick(clickSign: String, dialog: YzBaseDialog?, view: View?, extra: String?): Boolean {
                            // The ok listener receives extra as its third argument; this is where
                            // the entered text would arrive from the dialog.
                            if (clickSign == DialogConstant.getOkText()) {
                                inputListener?.onInputClick(dialog, view, extra)
                            } else if (clickSign == DialogConstant.getCancelText()) {
                                // Cancel has no caller listener, so the dialog is dismissed here
                                // directly.
                                dialog?.doDismiss()
                            }
                            return false
                        }
                    })
                    .setInputMode(true)
                    .setHintText(if (TextUtils.isEmpty(hintText)) "" else hintText!!)
                    .setInputInfo(info)
                    .setCancelable(cancelable)
                    .show()
        }
    }

}
