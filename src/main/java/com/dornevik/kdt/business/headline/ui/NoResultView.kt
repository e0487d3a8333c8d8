package com.dornevik.kdt.business.headline.ui

import android.content.Context
import android.support.annotation.DrawableRes
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Empty state of the headline topic lists: an image, a message and an optional retry text. A tap
 * anywhere on the view reports a retry to the listener while a retry text is shown.
 */
class NoResultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnClickListener {
        fun onRetryClick()
    }

    val imageview: ImageView = ImageView(context)
    private val emptyTextView: TextView = TextView(context)
    private val retryTextView: TextView = TextView(context)
    private var listener: OnClickListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val padding = (resources.displayMetrics.density * 24).toInt()
        setPadding(padding, padding, padding, padding)
        addView(imageview, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        emptyTextView.gravity = Gravity.CENTER
        emptyTextView.setTextColor(0xFF646566.toInt())
        addView(emptyTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        retryTextView.gravity = Gravity.CENTER
        retryTextView.setTextColor(0xFF155BD4.toInt())
        retryTextView.visibility = View.GONE
        addView(retryTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener {
            if (retryTextView.visibility == View.VISIBLE) {
                listener?.onRetryClick()
            }
        }
    }

    fun setOnClickListener(listener: OnClickListener?) {
        this.listener = listener
    }

    fun setEmptyText(text: String?) {
        emptyTextView.text = text
    }

    /** An empty text hides the retry line, and taps then do nothing. */
    fun setRetryText(text: String?) {
        retryTextView.text = text
        retryTextView.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    /** The image shown above the message. */
    fun setBackground(@DrawableRes resId: Int) {
        imageview.setImageResource(resId)
    }
}
