/*
 * Shows a white popup, sized to its content, with a single settings entry; tapping it closes the
 * popup and opens NotificationSettingsActivity from the owning activity. All setup happens in the
 * constructor, so a caller only has to show the popup at a position of its choosing. The popup
 * takes focus and accepts touches outside it, and it uses the platform dialog animation.
 */
package com.youzan.mobile.notice.frontend.main

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.notice.R
import com.youzan.mobile.notice.frontend.setting.NotificationSettingsActivity

class NotificationSettingMenu(private val activity: Activity) : PopupWindow(activity){

    private val notificationSettingView: View
    private val pageSizes = arrayOf(10, 20, 50, 100, 200)

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        contentView = LayoutInflater.from(activity)
                .inflate(R.layout.zanim_notice_popup_window_notification_setting_menu, null, false)
        notificationSettingView = contentView.findViewById(R.id.notification_setting)
        // The tap is reported to AutoTrackHelper first, then the popup is dismissed before the
        // settings screen starts, so it does not stay open behind the new activity.
        notificationSettingView.setOnClickListener(object : View.OnClickListener{
            @AutoTrackInstrumented
            override fun onClick(view: View?) { AutoTrackHelper.trackViewOnClick(view)
                dismiss()
                val intent = Intent(activity, NotificationSettingsActivity::class.java)
                activity.startActivity(intent)
            }
        })
        animationStyle = android.R.style.Animation_Dialog

        // Elevation exists only from Lollipop, so the shadow is applied on those versions only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 30f
        }
    }
}
