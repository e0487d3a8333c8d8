/*
 * Popup listing three statuses with a check mark on the one passed in. Tapping a row reports its
 * status through onSelected and then closes the popup. The "rest" row maps to BUSY. The popup is
 * focusable and touchable outside with a background set, so a tap outside dismisses it without a
 * selection.
 */
package com.youzan.mobile.zanim.frontend.msglist.online

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

import com.youzan.mobile.zanim.R

/**
 * The caller owns what a selection does. The fragment passes a callback that shows loading and
 * calls the presenter.
 */
class OnlineStatusMenu(private val context: Activity, private val status: MobileOnlineStatus, private val onSelected: (MobileOnlineStatus) -> Unit): PopupWindow(context), View.OnClickListener {
    private val onlineItem: View
    private val restItem: View
    private val holdItem: View

    private val onlineCheck: ImageView
    private val restCheck: ImageView
    private val holdCheck: ImageView

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        contentView = LayoutInflater.from(context).inflate(R.layout.zanim_popup_window_online_status, null)
        onlineItem = contentView.findViewById(R.id.online)
        restItem = contentView.findViewById(R.id.rest)
        holdItem = contentView.findViewById(R.id.hold)

        onlineCheck = contentView.findViewById(R.id.online_check)
        restCheck = contentView.findViewById(R.id.rest_check)
        holdCheck = contentView.findViewById(R.id.hold_check)

        onlineItem.setOnClickListener(this)
        restItem.setOnClickListener(this)
        holdItem.setOnClickListener(this)

        // Unchecked marks are INVISIBLE rather than GONE, so they keep their space and the rows
        // stay aligned whichever one is checked.
        when (status) {
            MobileOnlineStatus.ONLINE -> {
                onlineCheck.visibility = View.VISIBLE
                restCheck.visibility = View.INVISIBLE
                holdCheck.visibility = View.INVISIBLE
            }
            MobileOnlineStatus.HOLD -> {
                onlineCheck.visibility = View.INVISIBLE
                restCheck.visibility = View.INVISIBLE
                holdCheck.visibility = View.VISIBLE
            }
            MobileOnlineStatus.BUSY -> {
                onlineCheck.visibility = View.INVISIBLE
                restCheck.visibility = View.VISIBLE
                holdCheck.visibility = View.INVISIBLE
            }
        }
        animationStyle = android.R.style.Animation_Dialog
        // Elevation exists only from API 21, so older devices show the popup flat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 30f
        }
    }

    override fun onClick(v: View?) {
        // Compares the clicked view with the three stored rows. Any other view reports nothing.
        when (v) {
            onlineItem -> {
                onSelected(MobileOnlineStatus.ONLINE)
            }
            restItem -> {
                onSelected(MobileOnlineStatus.BUSY)
            }
            holdItem -> {
                onSelected(MobileOnlineStatus.HOLD)
            }
        }
        // Closes the popup after every click, whether or not a status was reported.
        dismiss()
    }
}
