/*
 * Final, concrete entity typed by a BaseMessage subtype; it adds nothing to BaseMessageEntity.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.entity;

import com.youzan.mobile.zanim.frontend.newconversation.base.message.BaseMessage;

public final class NewMessageEntity<T extends BaseMessage> extends BaseMessageEntity<T> {
}
