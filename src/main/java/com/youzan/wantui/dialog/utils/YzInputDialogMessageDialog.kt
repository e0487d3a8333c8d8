/*
 * Specializes YzMessageDialog as a dialog with an input field. Each override calls the parent
 * setter and returns this typed as the subclass, so chained calls keep access to the
 * input-specific methods. create makes the instance, sets its context, builds it with the shared
 * dialog layout and turns on the input flag. createWithAllButtons then fills in the title,
 * message, buttons and banner and shows the dialog, and createWithButtons does the same with no
 * other button. Each factory holds a lock on the class object while it runs.
 */
package com.youzan.wantui.dialog.utils

import android.graphics.drawable.Drawable
import android.support.v4.app.FragmentActivity

import com.youzan.wantui.R
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.interfaces.OnYzInputDialogButtonClickListener

class YzInputDialogMessageDialog : YzMessageDialog() {

    /**
     * Only narrows the return type: the body delegates to YzMessageDialog and returns this.
     */
    override fun setInputText(inputText: String): YzInputDialogMessageDialog {
        super.setInputText(inputText)
        return this
    }

    override fun setCancelable(enable: Boolean): YzInputDialogMessageDialog {
        super.setCancelable(enable)
        return this
    }

    override fun setOnOkButtonClickListener(onOkButtonClickListener: OnYzDialogButtonClickListener?): YzInputDialogMessageDialog {
        super.setOnOkButtonClickListener(onOkButtonClickListener)
        return this
    }

    override fun setHintText(hintText: String): YzInputDialogMessageDialog {
        super.setHintText(hintText)
        return this
    }

    override fun setInputInfo(info: YzDialogInputInfo?): YzInputDialogMessageDialog {
        super.setInputInfo(info)
        return this
    }

    /**
     * Not an override: it stores the input-aware listener through the parent's setOkInputListener
     * and is callable only through this subclass type.
     */
    fun setOnInputButtonClickListener(listener: OnYzInputDialogButtonClickListener?): YzInputDialogMessageDialog {
        super.setOkInputListener(listener)
        return this
    }

    companion object {
        fun create(context: FragmentActivity): YzInputDialogMessageDialog {
            // Locking the class object serialises concurrent factory calls; the nested calls from
            // createWithButtons re-enter the same lock, which JVM monitors allow on one thread.
            synchronized(YzInputDialogMessageDialog::class.java) {
                val dialog = YzInputDialogMessageDialog()
                // Context is assigned before build and the input flag is set after it; create does
                // not call show, so callers configure and show the dialog themselves.
                dialog.context = context
                dialog.build(dialog, R.layout.yzwidget_dialog)
                dialog.setInputFlag(true)
                return dialog
            }
        }

        fun createWithButtons(context: FragmentActivity, title: String?, message: String?, okButton: String?, cancelButton: String?, banner: Drawable?): YzInputDialogMessageDialog {
            synchronized(YzInputDialogMessageDialog::class.java) {
                // Passes null for the other button, which createWithAllButtons turns into an empty
                // string.
                return createWithAllButtons(context, title, message, okButton, cancelButton, null, banner)
            }
        }

        fun createWithAllButtons(context: FragmentActivity, title: String?, message: String?, okButton: String?, cancelButton: String?, otherButton: String?, banner: Drawable?): YzInputDialogMessageDialog {
            synchronized(YzInputDialogMessageDialog::class.java) {
                val messageDialog = YzInputDialogMessageDialog.create(context)
                messageDialog.setTitle(title)
                messageDialog.setOkButton(okButton)
                messageDialog.setMessage(message)
                // Null cancel and other labels become empty strings, while title, ok label and
                // message are passed on as given, nulls included.
                messageDialog.setCancelButton(cancelButton ?: "")
                messageDialog.setOtherButton(otherButton ?: "")
                messageDialog.setBanner(banner)
                // Callers get back a dialog that is already showing.
                messageDialog.show()
                return messageDialog
            }
        }
    }

}
