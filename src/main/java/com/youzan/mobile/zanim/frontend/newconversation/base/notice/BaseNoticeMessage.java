/*
 * Abstract base for notice messages, a sibling of BaseChatMessage under BaseMessage.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.notice;

import com.youzan.mobile.zanim.frontend.newconversation.base.message.BaseMessage;

public abstract class BaseNoticeMessage extends BaseMessage {
}
