/*
 * Supplies the conversation list with holders for service-account message cards. Each holder
 * inflates its own row layout and gets the same click callback, which it later calls with the
 * tapped view and that card's item.
 */
package com.youzan.mobile.mercury.connection.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.mercury.R
import com.youzan.mobile.mercury.ui.remote.PanamaGuideItem
import com.youzan.mobile.zanim.frontend.conversation.itemview.BaseItemView

/**
 * 服务号的消息卡片
 * @var clickListener  点击了按钮
 */
class PanamaServiceCardItemView(
    private val clickListener: (view: View, reply: PanamaGuideItem) -> Unit
) : BaseItemView<PanamaServiceCardItemViewHolder>() {

    override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): PanamaServiceCardItemViewHolder {
        // attachToRoot is false, so the view comes back unattached and the parent only supplies
        // layout params.
        val itemView = layoutInflater.inflate(R.layout.zanim_panama_message_item_service_card, viewGroup, false)
        return PanamaServiceCardItemViewHolder(itemView, clickListener)
    }
}
