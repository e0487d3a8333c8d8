/*
 * A dark bubble tip with an optional title, a content text and a close button, each set up from
 * the fields when the content view is created. createContentView builds the view and stores it in
 * mView. onViewCreated then widens that stored view to 600 pixels.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.youzan.wantui.R

class BubbleTip : CommonBubbleDialog() {
    private var mView: View? = null
    private var title: String? = null
    private var content: String? = null
    private var closeListener: (() -> Unit)? = null

    companion object {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mView is only set in createContentView, so this does nothing if no content view was
        // built. The 600 is in raw pixels, not dp.
        mView?.let {
            val lp = it.layoutParams
            lp.width = 600
            it.layoutParams = lp
        }
    }

    override fun createContentView(context: Context): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.yzwidget_bubble_tip, null)
        if (title != null) {
            view.findViewById<TextView>(R.id.tv_title).apply {
                visibility = View.VISIBLE
                text = title
            }
        }
        if (content != null) {
            view.findViewById<TextView>(R.id.tv_content).apply {
                text = content
                // The content text colour changes only when a title is also shown.
                if (title != null) {
                    setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n6))
                }
            }
        }
        // The close icon is shown only when a close listener exists. On a tap the dialog is
        // dismissed first, allowing state loss, and then the listener runs.
        if (closeListener != null) {
            view.findViewById<ImageView>(R.id.iv_close).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    this@BubbleTip.dismissAllowingStateLoss()
                    closeListener!!.invoke()
                }
            }
        }
        setTriangleHeight(view.resources.getDimension(R.dimen.yzwidget_bubble_triangle_height).toInt())
        setBubbleColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
        mView = view
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
