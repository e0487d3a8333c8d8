/*
 * Builds a dialog with one text input on top of YzMessageDialog. The create methods set the
 * context, build the layout and optionally fill and show it. Each setter or with* method stores a
 * value and then calls refreshView. refreshView pushes text, hint and input info into inputView,
 * switches between the banner and its placeholder, and rewires the three buttons. Each button
 * hands the current input text to its listener and dismisses unless the listener returns true.
 */
package com.youzan.retail.ui.dialog.utils

import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.dialog.utils.YzDialogInputInfo
import com.youzan.wantui.dialog.utils.YzDialogTextInfo

import android.graphics.drawable.Drawable
import android.support.v4.app.FragmentActivity
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.EditorInfo
import com.youzan.retail.ui.R
import com.youzan.wantui.dialog.interfaces.OnYzInputDialogButtonClickListener

/**
 * The constructor is private, so instances come only from the create methods, which also set the
 * context and build the layout.
 */
class YzInputDialogMessageDialog private constructor() : YzMessageDialog() {

    private var hintText: String? = null
    private var bannerPlaceholder: View? = null
    private var okButtonListener2: OnYzInputDialogButtonClickListener? = null
    private var cancelButtonListener2: OnYzInputDialogButtonClickListener? = null
    private var otherButtonListener2: OnYzInputDialogButtonClickListener? = null
    /**
     * Kept so text given before the view exists can still be applied by refreshView and returned
     * by resolveInputText.
     */
    private var inputText: String = ""

    companion object {
        fun create(context: FragmentActivity): YzInputDialogMessageDialog {
            // Locks on the class object, so concurrent create calls run one at a time.
            synchronized(YzInputDialogMessageDialog::class.java) {
                val smDialog = YzInputDialogMessageDialog()
                smDialog.setContext(context)
                smDialog.build(smDialog, R.layout.yzwidget_dialog)
                return smDialog
            }
        }

        fun create(context: FragmentActivity, title: String?, message: String?, okButton: String?,
                   cancelButton: String?, banner: Drawable?): YzInputDialogMessageDialog {
            synchronized(YzInputDialogMessageDialog::class.java) {
                // Passes null for otherButton and otherwise defers to the full overload.
                return create(context, title, message, okButton, cancelButton, null, banner)
            }
        }

        fun create(context: FragmentActivity, title: String?, message: String?, okButton: String?,
                   cancelButton: String?, otherButton: String?, banner: Drawable?): YzInputDialogMessageDialog {
            synchronized(YzInputDialogMessageDialog::class.java) {
                val smDialog = create(context)
                smDialog.setTitle(title)
                // setOkButton takes a non-null String, so a null okButton leaves the ok button as
                // it was.
                okButton?.let { smDialog.setOkButton(it) }
                smDialog.setMessage(message)
                smDialog.setCancelButton(cancelButton)
                smDialog.setOtherButton(otherButton)
                smDialog.setBannerDrawable(banner)
                // The dialog is shown only after every field is set, and each setter has already
                // refreshed the views.
                smDialog.showDialog()
                return smDialog
            }
        }
    }

    private fun resolveInputText(): String {
        // Prefers the live text the user typed; for example, after withInputText("5") and before
        // the view exists, this returns "5".
        return if (inputView == null) inputText else inputView!!.text.toString()
    }


    fun withInputText(inputText: String): YzInputDialogMessageDialog {
        this.inputText = inputText
        // Refreshes immediately so the change also reaches a dialog that is already showing.
        refreshView()
        return this
    }

    fun withOkListener(listener: OnYzInputDialogButtonClickListener?): YzInputDialogMessageDialog {
        this.okButtonListener2 = listener
        refreshView()
        return this
    }

    fun withOkButton(okButton: String, onOkButtonClickListener: OnYzInputDialogButtonClickListener): YzInputDialogMessageDialog {
        setOkButton(okButton)
        this.okButtonListener2 = onOkButtonClickListener
        refreshView()
        return this
    }

    fun withOtherButton(otherButton: String, onOtherButtonClickListener: OnYzInputDialogButtonClickListener): YzInputDialogMessageDialog {
        setOtherButton(otherButton)
        this.otherButtonListener2 = onOtherButtonClickListener
        refreshView()
        return this
    }

    fun withHintText(hintText: String): YzInputDialogMessageDialog {
        this.hintText = hintText
        refreshView()
        return this
    }

    fun getCancelButtonListener(): OnYzInputDialogButtonClickListener? {
        return cancelButtonListener2
    }

    fun getOkButtonListener(): OnYzInputDialogButtonClickListener? {
        return okButtonListener2
    }

    fun getOtherButtonListener(): OnYzInputDialogButtonClickListener? {
        return otherButtonListener2
    }


    /**
     * Works in this order: input field, the parent's refresh, banner, button handlers, then text
     * views.
     */
    override fun refreshView() {
        if (inputText != null) {
            if (inputView != null) {
                inputView!!.setText(inputText)
                inputView!!.setHint(hintText)
                if (mYzDialogInputInfo != null) {
                    // A maxLength of -1 leaves the field's existing filters untouched; any other
                    // value replaces them with a single length filter.
                    if (mYzDialogInputInfo!!.maxLength != -1) {
                        inputView!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(mYzDialogInputInfo!!.maxLength))
                    }
                    // ORs the configured type into the text class; for example, an inputType of 0
                    // leaves plain TYPE_CLASS_TEXT.
                    inputView!!.inputType = EditorInfo.TYPE_CLASS_TEXT or mYzDialogInputInfo!!.inputType
                    if (mYzDialogInputInfo!!.textInfo != null) {
                        useTextInfo(inputView, mYzDialogInputInfo!!.textInfo)
                    }
                }
                inputView!!.visibility = View.VISIBLE
            }
        } else {
            inputView!!.visibility = View.GONE
        }
        super.refreshView()

        // The banner logic runs only when both the banner view and the placeholder exist; exactly
        // one of them is made visible.
        if (getBanner() != null && bannerPlaceholder != null) {
            if (getBannerDrawable() != null) {
                getBanner()?.visibility = View.VISIBLE
                getBanner()?.setImageDrawable(getBannerDrawable())
                bannerPlaceholder?.visibility = View.GONE
            } else {
                getBanner()?.visibility = View.GONE
                bannerPlaceholder?.visibility = View.VISIBLE
            }
        }

        // A listener that returns false dismisses the dialog, as does having no listener;
        // returning true keeps it open, for example to reject bad input.
        btnSelectPositive?.setOnClickListener {
            if (okButtonListener2 != null) {
                if (!okButtonListener2!!.onInputClick(this@YzInputDialogMessageDialog, it, resolveInputText()))
                    doDismiss()
            } else {
                doDismiss()
            }
        }

        // Same rule as the ok button, using the cancel listener.
        btnSelectNegative?.setOnClickListener {
            if (cancelButtonListener2 != null) {
                if (!cancelButtonListener2!!.onInputClick(this@YzInputDialogMessageDialog, it, resolveInputText()))
                    doDismiss()
            } else {
                doDismiss()
            }
        }

        // Same rule as the ok button, using the other-button listener.
        btnSelectOther?.setOnClickListener {
            if (otherButtonListener2 != null) {
                if (!otherButtonListener2!!.onInputClick(this@YzInputDialogMessageDialog, it, resolveInputText()))
                    doDismiss()
            } else {
                doDismiss()
            }

        }
        // Called last, after every view and handler has been set.
        refreshTextViews()
    }

    override fun refreshTextViews() {
        super.refreshTextViews()
    }

    override fun setButtonOrientation(buttonOrientation: Int): YzInputDialogMessageDialog {
        super.setButtonOrientation(buttonOrientation)
        refreshView()
        return this
    }

    override fun setCancelButton(cancelButton: String?): YzInputDialogMessageDialog {
        super.setCancelButton(cancelButton)
        refreshView()
        return this
    }

    override fun setCancelable(enable: Boolean): YzInputDialogMessageDialog {
        // Stores the flag as the base dialog's tri-state value so it can be applied if a dialog
        // already exists.
        cancelable = if (enable) YzBaseDialog.BOOLEAN.TRUE else YzBaseDialog.BOOLEAN.FALSE
        if (dialog != null) {
            // Applied only when the underlying dialog exists; unlike most setters, this does not
            // call refreshView.
            dialog!!.isCancelable = cancelable == YzBaseDialog.BOOLEAN.TRUE
        }
        return this
    }

    /**
     * Does not call refreshView here, unlike the button setters.
     */
    override fun setMessage(content: String?): YzInputDialogMessageDialog {
        super.setMessage(content)
        return this
    }

    override fun setOkButton(okButton: String): YzInputDialogMessageDialog {
        super.setOkButton(okButton)
        refreshView()
        return this
    }

    override fun setOtherButton(otherButton: String?): YzInputDialogMessageDialog {
        super.setOtherButton(otherButton)
        refreshView()
        return this
    }

    override fun setTitle(title: String?): YzInputDialogMessageDialog {
        super.setTitle(title)
        return this
    }

    /**
     * Returns the stored message text info as it is, possibly null.
     */
    override fun getMessageTextInfo(): YzDialogTextInfo? {
        return mMessageYzDialogTextInfo
    }


    fun withInputInfo(info: YzDialogInputInfo?): YzInputDialogMessageDialog {
        // A null value makes refreshView skip the length filter, input type and text style.
        mYzDialogInputInfo = info
        refreshView()
        return this
    }

}
