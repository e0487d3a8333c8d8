// Stand-in for OPPO push (com.coloros.mcssdk, not served): one alias/tag/account subscription result.
package com.coloros.mcssdk.mode;

public class SubscribeResult {
    private String content;
    private String subscribeId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubscribeId() {
        return subscribeId;
    }

    public void setSubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }
}
