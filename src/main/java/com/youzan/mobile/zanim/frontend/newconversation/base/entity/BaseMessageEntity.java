/*
 * Abstract entity bound to one BaseMessage subtype; it implements IMessageEntity and adds no
 * members.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.entity;

import com.youzan.mobile.zanim.frontend.newconversation.base.message.BaseMessage;

public abstract class BaseMessageEntity<T extends BaseMessage> implements IMessageEntity {
}
