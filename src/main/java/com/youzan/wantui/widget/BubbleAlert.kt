/*
 * Builds a white bubble dialog whose content view holds an optional title, a message and up to two
 * buttons, each wired to its own callback. createContentView fills the inflated layout and stores
 * that view in mView. onViewCreated later uses mView to force the width, so it changes nothing if
 * the content view was never created.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.youzan.wantui.R

/**
 * @desc Bubble Dialog
 */
class BubbleAlert : CommonBubbleDialog() {

    companion object {}

    /**
     * When one of these texts is null, createContentView skips its view and leaves the layout's
     * defaults.
     */
    private var title: String? = null
    private var content: String? = null
    private var secondaryText: String? = null
    private var primaryText: String? = null
    private var onSecondaryClick: (() -> Unit)? = null
    private var onPrimaryClick: (() -> Unit)? = null

    private var mView: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView?.run {
            // Sets a fixed width of 800 raw pixels, which is not scaled by density. Assigning the
            // params back makes the change apply.
            layoutParams.width = 800
            layoutParams = layoutParams
        }
    }

    override fun createContentView(context: Context): View? {
        val view = (LayoutInflater.from(context).inflate(R.layout.yzwidget_bubble_alert, null)).apply {
            title?.run {
                findViewById<TextView>(R.id.tv_title).apply {
                    text = title
                    visibility = View.VISIBLE
                }
            }

            content?.run {
                findViewById<TextView>(R.id.tv_content).apply {
                    text = content
                    // Without a title, the message switches to the base_n8 color.
                    if (title == null) {
                        setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                    }
                }
            }

            secondaryText?.run {
                findViewById<LoadingButton>(R.id.btn_secondary).apply {
                    setText(secondaryText)
                    // The callback is read at click time, so a button whose callback is null does
                    // nothing when clicked.
                    setOnClickListener {
                        onSecondaryClick?.invoke()
                    }

                }
            }

            primaryText?.run {
                findViewById<LoadingButton>(R.id.btn_primary).apply {
                    setText(primaryText)
                    setOnClickListener {
                        onPrimaryClick?.invoke()
                    }
                }
            }
            // The float dimension is truncated to whole pixels.
            setTriangleHeight(resources.getDimension(R.dimen.yzwidget_bubble_triangle_height).toInt())
            setBubbleColor(ContextCompat.getColor(context, R.color.yzwidget_base_w))
            Log.i("BubbleDialog", "getAddView: width: ${this.width} height: ${this.height}")
            mView = this
        }
        return view
    }

}
