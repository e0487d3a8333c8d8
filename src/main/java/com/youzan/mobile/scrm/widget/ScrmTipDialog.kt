/*
 * Shows a tip dialog with an optional icon, optional content text and a single button. The button
 * label defaults to a fixed string. Callers use create() and the chained setters before showing
 * the dialog. onCreateView fills the views from those fields, and onViewCreated sets the window to
 * 80% of the screen width.
 */
package com.youzan.mobile.scrm.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.youzan.mobile.scrm.R
import com.youzan.wantui.YzDialogFragment
import com.youzan.wantui.widget.LoadingButton

class ScrmTipDialog : YzDialogFragment() {

    /**
     * Left null, no icon is loaded and the image view keeps whatever the layout gives it.
     */
    private var iconResId: Int? = null
    private var content: String? = null
    /**
     * Gets the dialog itself so the caller can dismiss it; if it is unset, the button click does
     * nothing.
     */
    private var clickListener: ((DialogFragment) -> Unit)? = null
    private var buttonText = "我知道了"

    /**
     * Computed once on first use; needs the fragment attached to an activity, or the !! throws.
     */
    private val screenWidth: Int by lazy {
        val metrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)
        metrics.widthPixels
    }


    companion object {
        @JvmStatic
        fun create(): ScrmTipDialog {
            return ScrmTipDialog()
        }
    }


    fun setIconResId(iconResId: Int): ScrmTipDialog {
        this.iconResId = iconResId
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = inflater.inflate(R.layout.scrm_tip_dialog, container, false)
        // Inside run, this is the resource id passed to Glide.
        iconResId?.run {
            Glide.with(result.context)
                .load(this)
                .into(result.findViewById<ImageView>(R.id.iv_img))
        }

        content?.let {
            result.findViewById<TextView>(R.id.tv_content).text = it
        }
        result.findViewById<LoadingButton>(R.id.btn).run {
            setOnClickListener {
                clickListener?.invoke(this@ScrmTipDialog)
            }
            setText(buttonText)
        }
        return result

    }

    /**
     * Window setup happens after the view is created; it clears the background and padding, then
     * sets the width, e.g. 0.8 × 1080 = 864 px.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = dialog
        val wl = dialog.window.attributes

        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.decorView.setPadding(0, 0, 0, 0)
        wl.width = (0.8 * screenWidth).toInt() // 设置宽度

        dialog.window.attributes = wl
    }

    fun setButtonText(text: String): ScrmTipDialog {
        buttonText = text
        return this
    }

    fun setContent(str: String): ScrmTipDialog {
        this.content = str
        return this
    }

    /**
     * Must be set before the view is created to take effect on the button.
     */
    fun setOnClickListener(click: (DialogFragment) -> Unit): ScrmTipDialog {
        this.clickListener = click
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
