package com.youzan.mobile.biz.common.module.property

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.widget.ConfirmActionView

/**
 * Holder for one goods property row: the name and value panels open their editors, the action
 * view reveals the confirm view, which removes the property.
 */
class ItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val cvView: ConfirmActionView = itemView.findViewById(R.id.confirm_action_view)
    val nameClickPanel: View = itemView.findViewById(R.id.name_click_panel)
    val valueClickPanel: View = itemView.findViewById(R.id.value_click_panel)
    val nameContent: TextView = itemView.findViewById(R.id.name_content)
    val valueContent: TextView = itemView.findViewById(R.id.value_content)
    val actionView: View = itemView.findViewById(R.id.item_sdk_retail_action_view)
    val confirmView: View = itemView.findViewById(R.id.item_sdk_retail_confirm_view)
}
