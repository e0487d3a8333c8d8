/*
 * Common base for messages, holding a timestamp, a status and two identifiers; only the timestamp
 * has a getter.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.message;

import org.jetbrains.annotations.NotNull;

public class BaseMessage {

  private long timestamp;

  /**
   * Final with a constant initializer, so it stays -1 on every instance.
   */
  private final int status = -1;

  @NotNull
  private final String messageId = "";

  @NotNull
  private final String clientMsgId = "";

  public final long getTimestamp() {
    return this.timestamp;
  }

}
