/*
 * Image item for the user's own messages: it passes null in the first slot, where the target
 * variant passes its select callback. It forwards resend, thumbnail and unread settings, and
 * isSelf answers true.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageSelfImageItemView(showUnread: Boolean, resend: (MessageEntity) -> Unit,
                               showThumbnail: Boolean = true,
                               showImages: ((MessageEntity) -> Unit)):
        MessageImageItemView(null,showThumbnail, showImages, resend, showUnread) {

    private val self = true

    override fun isSelf(): Boolean {
        return self
    }
}
