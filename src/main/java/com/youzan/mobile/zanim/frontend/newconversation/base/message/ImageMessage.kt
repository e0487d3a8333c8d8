/*
 * Chat message type holding a single callback that takes a BaseMessage.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.message

import com.youzan.mobile.zanim.frontend.newconversation.base.chat.BaseChatMessage

data class ImageMessage(
    val resend: (BaseMessage) -> Unit
) : BaseChatMessage()
