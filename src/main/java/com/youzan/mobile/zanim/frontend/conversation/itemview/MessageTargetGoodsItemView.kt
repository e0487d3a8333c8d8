/*
 * Goods card for the other party's messages: false goes first, userSelect is forwarded, null goes
 * third, and isSelf returns false.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageTargetGoodsItemView(userSelect: ((MessageEntity) -> Unit)):
        MessageGoodsItemView(false, userSelect, null) {

    private val self = false

    override fun isSelf(): Boolean {
        return self
    }
}
