/*
 * Default channel name shared by ConversationEvent and ConversationEventManager.
 */
package com.youzan.mobile.zanim.frontend.newconversation

internal const val DKFEventChannel: String = "DKFEventChannel"
