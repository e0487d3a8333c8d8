/*
 * Binds notice messages in a multitype list by passing each one to its view holder's bindMessage.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.notice

import me.drakeet.multitype.ItemViewBinder

internal abstract class BaseNoticeItemView<VH : BaseNoticeViewHolder> : ItemViewBinder<BaseNoticeMessage, VH>() {

    override fun onBindViewHolder(holder: VH, chatMessage: BaseNoticeMessage) {
        holder.bindMessage(chatMessage)
    }
}
