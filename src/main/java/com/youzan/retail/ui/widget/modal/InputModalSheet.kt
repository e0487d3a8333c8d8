/*
 * Shows a bottom-anchored text-entry dialog whose confirm button stays disabled and greyed while
 * the input is empty. In onCreate it looks up the listener, trying the parent fragment first and
 * then the activity, so the host must implement ModalClickListener to receive results.
 * onCreateView links the input's edit callback to the confirm button's state, focuses the field,
 * and keeps the soft keyboard visible. Cancel and confirm both dismiss and then pass the current
 * text to the listener.
 */
package com.youzan.retail.ui.widget.modal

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

import com.youzan.retail.ui.R
import com.youzan.retail.ui.YzDialogFragment
import com.youzan.retail.ui.widget.YzAlphaTextView
import com.youzan.retail.ui.widget.input.MultiLineWithNumberEditText
import com.youzan.retail.ui.widget.input.OnEditListener

class InputModalSheet: YzDialogFragment() {

    /**
     * Assigned in onCreateView, so reading it earlier throws.
     */
    lateinit var inputEt: MultiLineWithNumberEditText
    private var clickListener: ModalClickListener? = null
    private var title: String = "标题"
    /**
     * Applied as the input's max in onCreateView. Nothing in this class changes it from 50.
     */
    private var maxLength = 50

    private fun configureWindow() {
        val window = dialog.window
        val param = window.attributes
        window.setBackgroundDrawable(ColorDrawable(0)) // Set transparent background color
        window.decorView.setPadding(0, 0, 0, 0) // Set no padding
        window.setWindowAnimations(R.style.yzwidget_action_sheet_anim) // Set animation
        param.gravity = Gravity.BOTTOM  // Set gravity to bottom
        param.width = ViewGroup.LayoutParams.MATCH_PARENT // Set width
        window.attributes = param

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each as? gives null when that host does not implement the interface. If neither does,
        // the safe calls below send no callbacks.
        clickListener = (parentFragment as? ModalClickListener) ?: (activity as? ModalClickListener)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.yzwidget_input_modal, container, false)
        inputEt = view.findViewById(R.id.et_input)
        // Starts disabled to match the empty field, because the edit callback only runs after a
        // change.
        view.findViewById<TextView>(R.id.tv_complete)
                .apply {
            isEnabled = false
            setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n5))
        }

        inputEt.setOnEditListener(object : OnEditListener {
            override fun afterTextChanged(s: Editable?) {
                // TextUtils.isEmpty checks length only, so a single space counts as input. Typing
                // "a" enables the button with color n8, and deleting it disables the button and
                // restores n5.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    view.findViewById<TextView>(R.id.tv_complete).isEnabled = false
                    view.findViewById<TextView>(R.id.tv_complete).setTextColor(
                            ContextCompat.getColor(view.findViewById<TextView>(R.id.tv_complete).context,
                                    R.color.yzwidget_base_n5))
                } else {
                    view.findViewById<TextView>(R.id.tv_complete).isEnabled = true
                    view.findViewById<TextView>(R.id.tv_complete).setTextColor(
                            ContextCompat.getColor(view.findViewById<TextView>(R.id.tv_complete).context,
                                    R.color.yzwidget_base_n8))
                }
            }
        })
        val editText = inputEt.editText!!
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // Keeps the keyboard open as soon as the sheet appears, together with the focus request
        // above.
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        inputEt.max = maxLength
        view.findViewById<YzAlphaTextView>(R.id.tv_cancel).apply {
            setOnClickListener {
                dismissAllowingStateLoss()
                clickListener?.onCancel(this@InputModalSheet, inputEt.getText())
                text = "取消"
            }
        }

        // This is the same view that was disabled above and is toggled by the edit callback. Its
        // label is set here.
        view.findViewById<YzAlphaTextView>(R.id.tv_complete).apply {
            setOnClickListener {
                // Dismissal is requested before the callback, and the text passed on is read from
                // the input right after.
                dismissAllowingStateLoss()
                clickListener?.onConfirm(this@InputModalSheet, inputEt.getText())
            }
            text = "确定"
        }

        view.findViewById<TextView>(R.id.tv_title).text = this.title
        configureWindow()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both callbacks receive the input's text at the moment the button was tapped, not a trimmed
     * or validated value.
     */
    interface ModalClickListener {

        fun onConfirm(fragment: DialogFragment, text: String?)

        fun onCancel(fragment: DialogFragment, text:String?)

    }

    companion object

}
