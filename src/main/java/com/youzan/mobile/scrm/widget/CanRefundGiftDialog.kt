/*
 * Shows a bottom-anchored dialog listing the gift names passed to newInstance as a bulleted text
 * block. onCreate turns the "giftList" argument into one string, and onViewCreated puts that
 * string in the text view and makes the button dismiss the dialog. onGlobalLayout then restyles
 * the window once, after the first layout pass.
 */
package com.youzan.mobile.scrm.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.TextView
import com.youzan.mobile.scrm.R
import java.util.ArrayList

class CanRefundGiftDialog : DialogFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    private var giftText = ""
    /**
     * A null or empty list gives the fixed placeholder message. Otherwise each non-blank entry
     * becomes a "- name" line, so ["A", "", "B"] yields "- A\n- B".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            val gift = getStringArrayList("giftList")
            giftText = if (gift != null) {
                val builder = StringBuilder()
                if (gift.isEmpty()) {
                    "无可退礼包"
                } else {
                    gift.forEach {
                        if (!TextUtils.isEmpty(it)) {
                            builder.append("- ").append(it).append("\n")
                        }
                    }
                    // drop the trailing line break
                    if (builder.isNotEmpty()) {
                        // The guard keeps the length from going negative. When every entry is
                        // blank, nothing is appended and giftText ends up empty rather than the
                        // placeholder.
                        builder.setLength(builder.length - 1)
                    }

                    builder.toString()
                }
            } else {
                "无可退礼包"
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.scrm_can_refund_gift, container, false)
    }

    /**
     * The window exists by the time layout has run. The listener removes itself, so the gravity,
     * width, background and animation are applied only once.
     */
    override fun onGlobalLayout() {
        val params = dialog.window!!.attributes
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.gravity = Gravity.BOTTOM
        dialog.window!!.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        view!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
        dialog.window!!.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
        val giftView = view.findViewById<TextView>(R.id.giftView)
        giftView.text = giftText
        view.findViewById<TextView>(R.id.iKnowView).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        /**
         * The list is stored under the same "giftList" key that onCreate reads, so it comes back
         * when the fragment is recreated.
         */
        fun newInstance(giftList: ArrayList<String>): CanRefundGiftDialog {
            val b = Bundle()
            b.putStringArrayList("giftList", giftList)
            val dialog = CanRefundGiftDialog()
            dialog.arguments = b
            return dialog
        }
    }

}
