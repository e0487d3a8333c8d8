/*
 * Abstract factory for mini program evaluation message rows: the subclass's isSelf answer chooses
 * between the self and target evaluation layouts, and MessageMiniProgrameViewHolder receives the
 * optional resend callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageMiniProgrameViewHolder

abstract class MessageMiniProgramEvaluationItemView(
    private val resend: ((item: MessageEntity) -> Unit)? = null
) : BaseItemView<MessageMiniProgrameViewHolder>() {
    /**
     * Called on each createViewHolder; the Self and Target subclasses in this package return true
     * and false respectively.
     */
    protected abstract fun isSelf(): Boolean

    override fun createViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageMiniProgrameViewHolder {
        // The row is inflated with attachToRoot false, so viewGroup supplies layout params only
        // and is not modified.
        return MessageMiniProgrameViewHolder(
            layoutInflater.inflate(
                if (isSelf()) R.layout.zanim_message_item_miniprogram_evaluation_self else R.layout.zanim_message_item_miniprogram_evaluation_target,
                viewGroup,
                false
            ),
            resend)
    }
}
