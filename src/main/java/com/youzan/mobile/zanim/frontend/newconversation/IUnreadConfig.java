/*
 * Answers whether the conversation with the given id counts as unread.
 */
package com.youzan.mobile.zanim.frontend.newconversation;

import org.jetbrains.annotations.NotNull;

public interface IUnreadConfig {
    boolean isUnread(@NotNull String conversationId);
}
