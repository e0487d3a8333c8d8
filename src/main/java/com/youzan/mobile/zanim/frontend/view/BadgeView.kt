/*
 * Builds a white-on-red pill badge entirely in code, needing no layout attributes. The init block
 * fixes the text style, padding, minimum size and rounded background, and setBadgeCount is the
 * call that later changes its text and visibility.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View

/**
 * The red unread-count bubble of the conversation and notification lists: hidden at 0 or less,
 * the count up to 99, "99+" beyond.
 */
class BadgeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        val padding = ViewUtils.dpToPx(context, 4f)
        setPadding(padding, 0, padding, 0)
        minWidth = ViewUtils.dpToPx(context, 16f)
        minHeight = ViewUtils.dpToPx(context, 16f)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#F44444"))
            // The radius is half the 16dp minimum height, so a one-digit badge is a circle and
            // wider counts stretch into a pill.
            cornerRadius = ViewUtils.dpToPx(context, 8f).toFloat()
        }
        // Starts hidden, so nothing shows until setBadgeCount is given a positive count.
        visibility = View.GONE
    }

    fun setBadgeCount(count: Int) {
        if (count <= 0) {
            text = ""
            visibility = View.GONE
        } else {
            // For example, 5 shows "5", 99 shows "99" and 150 shows "99+".
            text = if (count > 99) "99+" else count.toString()
            visibility = View.VISIBLE
        }
    }
}
