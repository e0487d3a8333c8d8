/*
 * Shows recommended goods in a grid: each bind builds a fresh GridViewAdapter from the
 * MessageGoodsList in the entity's meta map and sets it on the GridView.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.view.View
import android.widget.GridView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageGoodsList

class MessageRecommendGoodsViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private var gridView: GridView = itemView.findViewById(R.id.gridView)

    override fun bind(message: MessageEntity) {
        val data = message.meta["CONTENT_DATA"] as MessageGoodsList
        // A null list becomes an empty one, so the adapter always gets a list.
        val recommendGoodsList = data.recommendGoodsList ?: emptyList()
        val adapter = GridViewAdapter(gridView, recommendGoodsList)
        gridView.adapter = adapter
    }

    override fun isShowUnread(): Boolean = false

    override fun setTimeLayoutVisible(expand: Boolean) {
    }
}
