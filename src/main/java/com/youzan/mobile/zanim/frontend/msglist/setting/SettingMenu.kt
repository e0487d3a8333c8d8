/*
 * Builds a popup menu with one vertically stacked row per option, each row showing an icon and a
 * title. Everything is built and measured in the constructor, so getContentWidth returns a real
 * width before the popup is shown, for example when positioning it. Tapping a row closes the popup
 * and then runs that option's action.
 */
package com.youzan.mobile.zanim.frontend.msglist.setting

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.resolveThemeAttr

class SettingMenu(private val fragment: Fragment, private val options: List<SettingMenuOption>) : PopupWindow(fragment.activity) {

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Touches outside the popup dismiss it, and focus lets it receive key events such as back.
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        contentView = LinearLayout(fragment.context)
        (contentView as LinearLayout).orientation = LinearLayout.VERTICAL
        options.forEach {
            val item = LayoutInflater.from(fragment.activity)
                .inflate(R.layout.zanim_item_popup_window_setting_menu, null, false)
            val icon = item.findViewById<ImageView>(R.id.icon)
            val title = item.findViewById<TextView>(R.id.title)
            val root = item.findViewById<LinearLayout>(R.id.root)

            val kitIconResId = it.themeValue
            // -1 is the default and means no theme attribute, so the plain icon is used; otherwise
            // the attribute, resolved against the activity theme, takes precedence.
            if (kitIconResId != -1) {
                icon.setImageResource(fragment.activity.resolveThemeAttr(kitIconResId))
            } else {
                icon.setImageResource(it.icon)
            }
            title.text = it.title
            // Dismisses the popup first, then calls doWhat with the tapped view's context.
            root.setOnClickListener { v ->
                dismiss()
                it.doWhat(v.context)
            }
            (contentView as LinearLayout).addView(item)
        }
        animationStyle = android.R.style.Animation_Dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 30F
        }
        // Measuring with UNSPECIFIED lets the content take its natural size, which getContentWidth
        // reports.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    }

    fun getContentWidth(): Int = contentView.measuredWidth

}
