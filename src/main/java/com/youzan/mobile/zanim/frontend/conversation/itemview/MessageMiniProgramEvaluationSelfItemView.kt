/*
 * Self-side variant of the mini program evaluation item view, passing resend straight to the base
 * class.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

/**
 * mini program evaluation item for self message
 */
class MessageMiniProgramEvaluationSelfItemView(
    resend: ((item: MessageEntity) -> Unit)? = null
) : MessageMiniProgramEvaluationItemView(resend) {

    /**
     * Fixed true, so the base class always inflates the self evaluation layout.
     */
    private val self = true
    override fun isSelf(): Boolean {
        return self
    }

}
