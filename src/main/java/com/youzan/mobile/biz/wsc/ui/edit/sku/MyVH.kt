/*
 * Holds the name text and selection icon of one value row, failing fast if the inflated layout
 * lacks either view.
 */
package com.youzan.mobile.biz.wsc.ui.edit.sku

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.xwray.groupie.ViewHolder
import com.youzan.mobile.biz.R

internal class MyVH(rootView: View) : ViewHolder(rootView) {
    val nameView: TextView = rootView.findViewById<TextView>(R.id.tab_value_name)!!
    val iconView: ImageView = rootView.findViewById<ImageView>(R.id.select_icon)!!
}
