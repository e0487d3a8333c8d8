/*
 * Base class for text message rows. Subclasses fix the answer of isSelf, and createViewHolder uses
 * it to choose between the self and target layouts and to decide the new mark. It then hands host
 * and the optional callbacks to MessageTextItemViewHolder. In the subclasses shown, self variants
 * supply resend and target variants supply userSelect, leaving the other callback null.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageTextItemViewHolder
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationFragment

/**
 * Both callbacks default to null, so a subclass may pass only the one that fits its side; the
 * holder receives whichever are null unchanged.
 */
abstract class MessageTextItemView(private val showUnread: Boolean,
                                   private val host: BaseConversationFragment,
                                   private val userSelect: ((MessageEntity) -> Unit)? = null,
                                   private val resend: ((MessageEntity) -> Unit)? = null): BaseItemView<MessageTextItemViewHolder>() {
    override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageTextItemViewHolder {
        // The when covers both Boolean values, so no else branch is needed; a self item inflates
        // the self text layout and any other inflates the target one.
        val view: View =
                layoutInflater.inflate(when(isSelf()) {
                    true -> R.layout.zanim_message_item_text_self
                    false -> R.layout.zanim_message_item_text_target
                }, viewGroup, false)
        // 展示“新”字标记的信息
        val showNew = (isSelf() && showUnread)
        // The holder gets the view, the computed flag, the host fragment and both callbacks in
        // this order.
        return MessageTextItemViewHolder(view, showNew, host, userSelect, resend)
    }

    /**
     * Read on each createViewHolder call to choose the layout and the mark; every subclass shown
     * returns a constant.
     */
    protected abstract fun isSelf(): Boolean
}
