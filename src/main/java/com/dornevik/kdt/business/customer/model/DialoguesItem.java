/*
 * Holds one message as Gson reads it from snake_case JSON keys. The sender's avatar and name are
 * public fields read directly, while the other four go through getters and setters. Being
 * Serializable, an item can be put whole into an Intent or Bundle.
 */
package com.dornevik.kdt.business.customer.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One message of a customer-service conversation: who sent it, in which conversation, what kind
 * of message and its content.
 */
@Keep
public class DialoguesItem implements Serializable {

    @SerializedName("sender_avatar")
    public String senderAvatar;

    @SerializedName("sender_name")
    public String senderName;

    @SerializedName("register_type")
    private String registerType;

    @SerializedName("conversation_id")
    private String conversationId;

    @SerializedName("content")
    private String content;

    /**
     * message_type and register_type both stay the raw strings from the JSON; nothing here checks
     * or converts them.
     */
    @SerializedName("message_type")
    private String messageType;

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
