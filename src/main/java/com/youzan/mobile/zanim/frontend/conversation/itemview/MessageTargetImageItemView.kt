/*
 * Image item for the other party's messages: it forwards userSelect, thumbnail and showImages, and
 * passes null for resend. The last slot, which the self variant fills with showUnread, gets false,
 * and isSelf returns false.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageTargetImageItemView(userSelect: ((MessageEntity) -> Unit),
                                 showThumbnail: Boolean = true,
                                 showImages: ((MessageEntity) -> Unit)):
        MessageImageItemView(userSelect, showThumbnail, showImages, null, false) {

    private val self = false

    override fun isSelf(): Boolean {
        return self
    }
}
