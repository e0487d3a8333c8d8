package com.youzan.mobile.group_purchase.ui.share

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One target in the share dialog: its icon above its name.
 */
class ShareIconItemView(context: Context, icon: ShareIcon) : LinearLayout(context) {

    /** A share target's name and icon drawable. */
    data class ShareIcon(val title: String, val iconRes: Int)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val density = resources.displayMetrics.density
        val padding = (8 * density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(ImageView(context).apply {
            setImageResource(icon.iconRes)
            layoutParams = LayoutParams((48 * density).toInt(), (48 * density).toInt())
        })
        addView(TextView(context).apply {
            text = icon.title
            setTextColor(Color.parseColor("#323233"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            gravity = Gravity.CENTER
            setPadding(0, (6 * density).toInt(), 0, 0)
        })
    }
}
