/*
 * Shows a bottom sheet with a titled multi-line input, capped at maxLength characters, and cancel
 * and confirm buttons. onCreateView wires up the views and keeps the confirm button disabled and
 * greyed until the text is non-empty. It then forces the soft keyboard up and positions the
 * window. Both buttons dismiss the sheet first and then pass the current input text to the
 * ModalClickListener, if one is set.
 */
package com.youzan.wantui.widget.modal

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.youzan.wantui.R
import com.youzan.wantui.YzDialogFragment
import com.youzan.wantui.widget.input.MultiLineWithNumberEditText
import com.youzan.wantui.widget.input.OnEditListener

/**
 *
 * 一个输入框的可编辑Dialog
 *
 */
class InputModalSheet : YzDialogFragment() {
    private var title = "标题"
    private var maxLength = 500
    private var clickListener: ModalClickListener? = null
    /**
     * Assigned in onCreateView. Reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var inputEt: MultiLineWithNumberEditText

    companion object {}

    /**
     * Docks the dialog window to the bottom at full width, with a transparent background and no
     * decor padding. The height is left as the window's own value.
     */
    private fun configureWindow() {
        val params = dialog!!.window!!.attributes
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
        dialog!!.window!!.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.yzwidget_input_modal, container, false)
        inputEt = view.findViewById(R.id.et_input)
        val cancelView = view.findViewById<TextView>(R.id.tv_cancel)
        val completeView = view.findViewById<TextView>(R.id.tv_complete)
        // Confirm starts disabled because the input is empty when the sheet opens.
        completeView.isEnabled = false
        completeView.setTextColor(ContextCompat.getColor(completeView.context, R.color.yzwidget_base_n5))
        inputEt.setMOnEditListener(object : OnEditListener{
            override fun afterTextChanged(text: Editable?) {
                // Any non-empty text enables confirm, so a single space counts. Clearing the field
                // disables it again and greys it out.
                if (text != null && !TextUtils.isEmpty(text.toString())){
                    view.findViewById<TextView>(R.id.tv_complete).isEnabled = true
                    view.findViewById<TextView>(R.id.tv_complete).setTextColor(ContextCompat.getColor(view.findViewById<TextView>(R.id.tv_complete).context, R.color.yzwidget_base_n8))
                } else {
                    view.findViewById<TextView>(R.id.tv_complete).isEnabled = false
                    view.findViewById<TextView>(R.id.tv_complete).setTextColor(ContextCompat.getColor(view.findViewById<TextView>(R.id.tv_complete).context, R.color.yzwidget_base_n5))
                }
            }

        })
        // Focus is requested so that the keyboard, forced visible by the soft input mode below,
        // types into the field at once.
        inputEt.getEditText().isFocusable = true
        inputEt.getEditText().isFocusableInTouchMode = true
        inputEt.getEditText().requestFocus()
        dialog!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        inputEt.setMax(maxLength)
        // Cancel dismisses the sheet first and still passes the current text to onCancel.
        cancelView.setOnClickListener {
            dismissAllowingStateLoss()
            clickListener?.onCancel(this@InputModalSheet, inputEt.getText())
            cancelView.text = "取消"
        }
        // This handler can only run once the field is non-empty, since the button is disabled
        // otherwise.
        completeView.setOnClickListener {
            dismissAllowingStateLoss()
            clickListener?.onConfirm(this@InputModalSheet, inputEt.getText())
        }
        completeView.text = "确定"
        view.findViewById<TextView>(R.id.tv_title).text = title
        configureWindow()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ModalClickListener {
        /**
         * 【确定】事件的回调
         * @param dialog 当前弹框
         * @param text 输入框中的文案
         */
        fun onConfirm(dialog: DialogFragment, text: String?)

        /**
         * 【取消】关闭的回调
         * @param dialog 当前弹框
         *
         * @param text 输入框中的文案
         */
        fun onCancel(dialog: DialogFragment, text: String?)

    }

}
