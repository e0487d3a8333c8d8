/*
 * Creates view holders for recommended goods rows by inflating the recommend goods layout, with no
 * callbacks passed to the holder.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageRecommendGoodsViewHolder

class MessageRecommendGoodsItemView : BaseItemView<MessageRecommendGoodsViewHolder>() {

    override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageRecommendGoodsViewHolder {
        // attachToRoot false means viewGroup only supplies layout params; the holder wraps the
        // detached row view.
        return MessageRecommendGoodsViewHolder(
                layoutInflater.inflate(R.layout.zanim_message_item_recommend_goods, viewGroup, false)
        )
    }

}
