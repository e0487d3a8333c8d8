package com.dornevik.kdt.medium.im

import android.content.Context
import android.support.v7.widget.Toolbar

import com.youzan.mobile.zanim.config.IMConversationConfig

/**
 * 注入消息会话逻辑。
 */
class WSCIMConversationConfig : IMConversationConfig {
    override fun openConversation(context: Context?, conversationId: String?, fromMsgId: String?) {
    }

    override fun setupToolbar(toolbar: Toolbar?) {
    }
}
