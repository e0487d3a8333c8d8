/*
 * Holds one row's name text and select icon; the !! makes construction throw if the inflated
 * layout lacks either view.
 */
package com.youzan.mobile.biz.retail.ui.phone.multisku

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xwray.groupie.ViewHolder
import com.youzan.mobile.biz.R

class MyVH(rootView: View) : ViewHolder(rootView) {
    val nameView: TextView = rootView.findViewById<TextView>(R.id.tab_value_name)!!
    val selectIcon: ImageView = rootView.findViewById<ImageView>(R.id.select_icon)!!
}
