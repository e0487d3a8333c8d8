/*
 * Supplies the conversation config, which may be null, read fresh from the manager's IM config on
 * every call.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.config.IMConversationConfig

internal object ConversationConfigGetter : () -> IMConversationConfig? {
    override fun invoke(): IMConversationConfig? = ZanIMManager.imConfig.conversationConfig
}
