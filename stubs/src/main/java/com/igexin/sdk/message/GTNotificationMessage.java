// Stand-in for Getui push (com.igexin.sdk, not served): a notification message.
package com.igexin.sdk.message;

import java.io.Serializable;

/**
 * Holds only id, title, content; Getui's also carries task, app ids.
 */
public class GTNotificationMessage implements Serializable {
    private String messageId;
    private String title;
    private String content;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
