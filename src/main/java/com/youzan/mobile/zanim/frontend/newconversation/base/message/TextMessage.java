/*
 * Final, concrete chat message type that adds nothing to BaseChatMessage.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.message;

import com.youzan.mobile.zanim.frontend.newconversation.base.chat.BaseChatMessage;

public final class TextMessage extends BaseChatMessage {
}
