/*
 * Empty public interface for the chat manager; it declares no methods.
 */
package com.easefun.polyvsdk.rtmp.chat;

public interface IPolyvChatManager {

}
