package com.youzan.ovulaovum.model;

/**
 * A copy to the clipboard: the text copied (copyTitle), and when copyEnabled, the message then
 * shown (copyText, or the default one when empty).
 */
public class CopyInfo extends ShareInfo {

    private String copyTitle;
    private String copyText;
    private boolean copyEnabled;

    public CopyInfo() {
        setPlatform(SharePlatform.CLIPBOARD);
    }

    public String getCopyTitle() {
        return copyTitle;
    }

    public void setCopyTitle(String copyTitle) {
        this.copyTitle = copyTitle;
    }

    public String getCopyText() {
        return copyText;
    }

    public void setCopyText(String copyText) {
        this.copyText = copyText;
    }

    public boolean isCopyEnabled() {
        return copyEnabled;
    }

    public void setCopyEnabled(boolean copyEnabled) {
        this.copyEnabled = copyEnabled;
    }
}
