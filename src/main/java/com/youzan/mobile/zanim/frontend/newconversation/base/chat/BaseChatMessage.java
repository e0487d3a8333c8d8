/*
 * Abstract base for chat messages that adds content and view-type fields to BaseMessage.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.chat;

import com.youzan.mobile.zanim.frontend.newconversation.base.message.BaseMessage;

import org.jetbrains.annotations.NotNull;

public abstract class BaseChatMessage extends BaseMessage {

  @NotNull
  private final String content = "";

  /**
   * Final with a constant initializer, so it is 1 on every instance.
   */
  private final int viewType = 1;
}
