package com.youzan.ovulaovum.model;

/**
 * A Weibo share: the post's text, and whether a picture goes as a file (when the Weibo app is
 * installed) or as a decoded bitmap.
 */
public class WBShareInfo extends ShareInfo {

    private String text;
    private boolean sendAsImage;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSendAsImage() {
        return sendAsImage;
    }

    public void setSendAsImage(boolean sendAsImage) {
        this.sendAsImage = sendAsImage;
    }
}
