/*
 * Builds the row for a goods-source entry by inflating the goods source layout and wrapping it in
 * its holder. It passes no flags or callbacks, so any binding happens in
 * MessageSourceGoodsItemViewHolder.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageSourceGoodsItemViewHolder

class MessageSourceGoodsItemView: BaseItemView<MessageSourceGoodsItemViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageSourceGoodsItemViewHolder {
        // Inflating against parent with attachToRoot false applies the parent's layout params
        // without adding the view, so attaching it is left to the caller.
        val view: View = inflater.inflate(R.layout.zanim_message_item_goods_source, parent, false)

        return MessageSourceGoodsItemViewHolder(view)
    }
}
