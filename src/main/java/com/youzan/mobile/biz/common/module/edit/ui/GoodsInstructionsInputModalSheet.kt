/*
 * Shows a modal page with a text field prefilled from the caller's value, and hands the entered
 * text to a listener when the OK button is pressed. show inflates the layout, wires the button in
 * initViews and pushes the page onto a lazily created modal. Nothing appears if the fragment, its
 * context or its fragment manager is missing.
 */
package com.youzan.mobile.biz.common.module.edit.ui

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatEditText
import android.view.View
import com.youzan.mobile.biz.R
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.wantui.util.KeyboardUtil
import com.youzan.wantui.widget.modal.NavModal
import kotlinx.android.synthetic.main.item_sdk_modal_sheet_goods_instructions_input.view.*

class GoodsInstructionsInputModalSheet {

    var listener: OnInstructionsInputFinishListener? = null
    private var context: Context? = null

    fun show(fragment: Fragment?, defInput: String?) {
        if (fragment == null || fragment.context == null)
            return
        context = fragment.context
        val view =
            View.inflate(
                fragment.context,
                R.layout.item_sdk_modal_sheet_goods_instructions_input,
                null
            )
        initViews(view, defInput)
        fragment.fragmentManager?.apply { modalSheet.pushPage(view, "使用说明", this) }
    }

    private val modalSheet by lazy { NavModal.newInstance() }

    private fun initViews(view: View, defInput: String?) {
        // The edit text sits inside the goodsInstructionsMet widget and is found by id, both to
        // fill in the default text and to hide the keyboard.
        val input = view.goodsInstructionsMet.findViewById<AppCompatEditText>(R.id.content_edit_text)
        input.setText(defInput)
        view.goodsInstructionsInputOkBtn.setOnClickListener {
            AutoTrackHelper.trackViewOnClick(it)
            // The keyboard is hidden before dismiss. The text is read from the widget after the
            // sheet is dismissed, then passed to the listener if one is set.
            KeyboardUtil.hide(input)
            modalSheet.dismiss()
            listener?.onFinish(view.goodsInstructionsMet?.getText())
        }
    }

    companion object {
        fun create() = GoodsInstructionsInputModalSheet()
    }

    interface OnInstructionsInputFinishListener {
        fun onFinish(text: String?)
    }
}
