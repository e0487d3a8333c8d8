package com.youzan.ovulaovum.model;

/**
 * A text message: what goes in it (handed to the messaging app as its body).
 */
public class SMSInfo extends ShareInfo {

    private String recipients;

    public SMSInfo() {
        setPlatform(SharePlatform.SMS);
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }
}
