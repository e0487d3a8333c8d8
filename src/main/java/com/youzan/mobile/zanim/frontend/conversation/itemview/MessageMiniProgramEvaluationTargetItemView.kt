/*
 * Target-side variant of the mini program evaluation item view, passing resend straight to the
 * base class.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

/**
 * mini program evaluation item for target message
 */
class MessageMiniProgramEvaluationTargetItemView(
    resend: ((item: MessageEntity) -> Unit)? = null
) : MessageMiniProgramEvaluationItemView(resend) {

    /**
     * Starts false and is never reassigned in this class, so the base class inflates the target
     * evaluation layout.
     */
    private var self: Boolean = false
    override fun isSelf(): Boolean {
        return self
    }

}
