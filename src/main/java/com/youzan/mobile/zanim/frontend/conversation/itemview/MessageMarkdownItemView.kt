/*
 * Creates view holders for markdown message rows, always inflating the target-side markdown layout
 * and giving the holder the link click callback, which defaults to a lambda that does nothing.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageMarkdownItemViewHolder

class MessageMarkdownItemView(
        private val resend: ((item: MessageEntity) -> Unit)? = null,
        private val linkClickListener: ((link: String) -> Unit) = {},
        private val userSelect: ((item: MessageEntity) -> Unit)? = null
) : BaseItemView<MessageMarkdownItemViewHolder>() {

    override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageMarkdownItemViewHolder {
        // Unlike the sibling item views, this holder takes the link callback first and the
        // inflated view second.
        return MessageMarkdownItemViewHolder(
                linkClickListener,
                layoutInflater.inflate(R.layout.zanim_message_item_markdown_target, viewGroup, false))

    }

}
