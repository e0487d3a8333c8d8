package com.dornevik.kdt.medium.biz.im.model;

import java.io.Serializable;

/**
 * Who a chat with a customer is with: the customer's user id and register type, and the
 * conversation, name and avatar shown for it.
 */
public class ChatSessionInfo implements Serializable {

    private final String userId;
    private final String registerType;
    private String conversationId;
    private String nickname;
    private String avatar;

    public ChatSessionInfo(String userId, String registerType) {
        this.userId = userId;
        this.registerType = registerType;
    }

    public String getUserId() {
        return userId;
    }

    public String getRegisterType() {
        return registerType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
