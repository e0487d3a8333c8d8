/*
 * Receives tap and long-press events for a single message, each with the non-null MessageEntity it
 * concerns.
 */
package com.youzan.mobile.zanim.frontend.newconversation;

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity;

import org.jetbrains.annotations.NotNull;

public interface IMessageClickEvent {
    /**
     * 单击事件
     *
     * @param messageEntity 消息体
     */
    void onMessageClick(@NotNull MessageEntity messageEntity);

    /**
     * 长按事件
     *
     * @param messageEntity 消息体
     */
    void onMessageLongClick(@NotNull MessageEntity messageEntity);
}
