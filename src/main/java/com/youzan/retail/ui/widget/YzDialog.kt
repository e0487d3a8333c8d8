/*
 * Static entry points that build and show dialogs in one call. showMessageDialog passes each
 * argument to a chained YzMessageDialog builder, and showInputDialog does the same with
 * YzInputDialogMessageDialog. OrientationMode only marks the orientation parameter for the source
 * and adds no checks at runtime.
 */
package com.youzan.retail.ui.widget

import android.graphics.drawable.Drawable
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.Gravity

import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.interfaces.OnYzInputDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzDialogInputInfo
import com.youzan.retail.ui.dialog.utils.YzInputDialogMessageDialog
import com.youzan.retail.ui.dialog.utils.YzMessageDialog

import kotlin.jvm.JvmOverloads

class YzDialog {

    /**
     * Source retention means the annotation is dropped when compiled and has no effect at runtime.
     */
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.LOCAL_VARIABLE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class OrientationMode

    companion object {

        @JvmOverloads
        fun showMessageDialog(context: FragmentActivity,
                              title: String? = null,
                              message: String? = null,
                              okButton: String,
                              okListener: OnYzDialogButtonClickListener? = null,
                              cancelButton: String? = null,
                              cancelListener: OnYzDialogButtonClickListener? = null,
                              otherButton: String? = null,
                              otherListener: OnYzDialogButtonClickListener? = null,
                              banner: Drawable? = null,
                              @OrientationMode orientation: Int = 0,
                              gravity: Int = Gravity.CENTER,
                              maxLines: Int = Integer.MAX_VALUE,
                              cancelable: Boolean = true) {
            YzMessageDialog.create(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setOkButton(okButton)
                    .setOnOkButtonClickListener(okListener)
                    .setCancelButton(cancelButton)
                    .setOnCancelButtonClickListener(cancelListener)
                    .setOtherButton(otherButton)
                    .setOnOtherButtonClickListener(otherListener)
                    .setBanner(banner)
                    .setButtonOrientation(orientation)
                    .setMessageGravity(gravity)
                    .setMessageMaxLines(maxLines)
                    .setCancelable(cancelable)
                    .show()
        }

        /**
         * Every parameter is required here, with no defaults or overloads, so Java and Kotlin
         * callers must pass all nine.
         */
        fun showInputDialog(context: FragmentActivity,
                            title: String?,
                            message: String?,
                            okButton: String,
                            cancelButton: String?,
                            hintText: String?,
                            info: YzDialogInputInfo?,
                            listener: OnYzInputDialogButtonClickListener?,
                            cancelable: Boolean) {
            // The built dialog is shown in this method. The create call gets null as its last
            // argument, and the input info is set from info.
            YzInputDialogMessageDialog.create(context, title, message, okButton, cancelButton, null)
                    .withOkListener(listener)
                    .withHintText(if (TextUtils.isEmpty(hintText)) "" else hintText!!)
                    .withInputInfo(info)
                    .setCancelable(cancelable)
                    .show()
        }
    }

}
